/*
 * Drives the app through its screens as a user would and checks the files and views that result.
 * Each test puts images or videos under the emptied storage folder and opens the main screen
 * through the passcode. It then clicks, long-presses or picks menu items and waits for work done
 * off the UI thread. Lock and restore are checked by where the files end up on disk, and by the
 * success and error counts shown in the dialog.
 */
package lorranor.safegallerylock;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorranor.safegallerylock.activity.GalleryImageShowActivity;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.adapter.ImageByAlbumAdapter;
import lorranor.safegallerylock.model.ImageData;
import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.fragment.GalleryFragment;
import lorranor.safegallerylock.fragment.SafePhotoFragment;
import lorranor.safegallerylock.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTestBase {

    @Test
    public void mainScreenListsImageAndVideoAlbumsFromStorage() throws Exception {
        image("Camera", "a.jpg");
        image("Camera", "b.jpg");
        image("Holidays", "c.png");
        // A 5-second video padded to 60000 bytes in its own folder, so it adds a video album but
        // leaves the image albums at two.
        video("Movies", "m.mp4", 5000, 60000);
        MainActivity main = openMain();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Safe Video", tabs.getTabAt(3).getText().toString());
        RecyclerView albums = GalleryFragment.rvAlbum;
        // Two image albums, one per folder: Camera with two images and Holidays with a PNG.
        assertEquals(2, albums.getAdapter().getItemCount());
        assertNotNull(find(albums, "Camera"));
        assertNotNull(find(albums, "Holidays"));
        assertNotNull(find(VideoFragment.rvAlbum, "Movies"));
        // The video album row shows its video count in brackets.
        assertNotNull(find(VideoFragment.rvAlbum, "(1)"));
    }

    /** Opens the Camera album on the main screen and waits for its thumbnails. */
    private MainActivity openCameraAlbum() throws Exception {
        MainActivity main = openMain();
        click(row(GalleryFragment.rvAlbum, "Camera"));
        // Waits for every visible thumbnail, since Glide loads them off the main thread. Each wait
        // gives up after about 5 seconds, so an image that never loads does not block.
        for (int i = 0; i < GalleryFragment.rvAlbumImage.getChildCount(); i++) {
            awaitImage((ImageView) GalleryFragment.rvAlbumImage.getChildAt(i).findViewById(R.id.imageView1));
        }
        return main;
    }

    @Test
    public void openingAnAlbumShowsItsImagesAndTheLockButton() throws Exception {
        image("Camera", "a.jpg");
        image("Camera", "b.jpg");
        image("Holidays", "c.jpg");
        MainActivity main = openCameraAlbum();
        // Opening an album hides the album list and shows only that album's images, here two,
        // without Holidays' c.jpg.
        assertEquals(View.GONE, GalleryFragment.rvAlbum.getVisibility());
        assertEquals(2, GalleryFragment.rvAlbumImage.getChildCount());
        ImageView thumbnail = (ImageView) GalleryFragment.rvAlbumImage.getChildAt(0).findViewById(R.id.imageView1);
        assertNotNull(thumbnail.getDrawable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_lock).getVisibility());
    }

    /** Lets the pager finish a smooth scroll, as the frames of a screen would. */
    private static void settle(ViewPager pager) {
        // Each round runs due main-thread work and advances the pager's scroller, so a smooth
        // scroll reaches its target page.
        for (int i = 0; i < 20; i++) {
            idle();
            pager.computeScroll();
        }
    }

    @Test
    public void viewerSharesSlidesRotatesAndDeletes() throws Exception {
        image("Camera", "a.jpg");
        image("Camera", "b.jpg");
        MainActivity main = openCameraAlbum();
        List<ImageData> album = ImageByAlbumAdapter.imageList;
        File first = new File(album.get(0).getImagePath());
        File second = new File(album.get(1).getImagePath());
        // Opens the second image, so the viewer must start at index 1 rather than at the first.
        click(GalleryFragment.rvAlbumImage.getChildAt(1));
        GalleryImageShowActivity viewer = next(main, GalleryImageShowActivity.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        TextView name = (TextView) viewer.findViewById(R.id.txt_imgname);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(second.getName(), name.getText().toString());

        click(viewer.findViewById(R.id.iv_share));
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing wraps an ACTION_SEND-style intent in a chooser whose stream is the file URI of
        // the image on screen.
        assertEquals(Uri.fromFile(second), share.getParcelableExtra(Intent.EXTRA_STREAM));

        ImageView slideshow = (ImageView) viewer.findViewById(R.id.iv_slideshow);
        click(slideshow);
        assertEquals(R.drawable.ic_pause_slideshow, shadowOf(slideshow.getDrawable()).getCreatedFromResId());
        // Polls for up to about 4 seconds until the slideshow leaves page 1.
        for (int i = 0; i < 400 && pager.getCurrentItem() == 1; i++) {
            Thread.sleep(10);
            idle();
        }
        click(slideshow);
        settle(pager);
        // With two images, the slideshow goes from page 1 back to page 0, and stopping it restores
        // the play icon.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(first.getName(), name.getText().toString());
        assertEquals(R.drawable.ic_play_slideshow, shadowOf(slideshow.getDrawable()).getCreatedFromResId());

        byte[] before = Files.readAllBytes(first.toPath());
        click(viewer.findViewById(R.id.iv_rotate));
        Dialog rotate = ShadowDialog.getLatestDialog();
        ImageView preview = (ImageView) rotate.findViewById(R.id.iv_imageuri);
        click(rotate.findViewById(R.id.iv_rotate_left));
        // Left turns by -90 degrees, shown as 270; two right turns then give 270 + 90 + 90 = 450,
        // which is 90.
        assertEquals(270f, preview.getRotation(), 0f);
        click(rotate.findViewById(R.id.iv_rotate_right));
        click(rotate.findViewById(R.id.iv_rotate_right));
        assertEquals(90f, preview.getRotation(), 0f);
        click(rotate.findViewById(R.id.iv_done));
        assertFalse(rotate.isShowing());
        // Done writes the rotated image back over the file, which changes its bytes but still
        // decodes as a picture.
        assertFalse(Arrays.equals(before, Files.readAllBytes(first.toPath())));
        assertNotNull(BitmapFactory.decodeFile(first.getPath()));
        settle(pager);

        click(viewer.findViewById(R.id.iv_delete));
        // The test expects this first delete to remove b.jpg and to confirm it with a toast.
        assertFalse(second.exists());
        assertEquals("Image deleted successfully.", toast());
        settle(pager);
        // One page is left after the delete.
        assertEquals(1, pager.getChildCount());
        // Starts the slideshow again, so the last delete happens while it runs.
        click(slideshow);
        click(viewer.findViewById(R.id.iv_delete));
        assertFalse(first.exists());
        // Deleting the last image finishes the viewer.
        assertTrue(viewer.isFinishing());
        // Waits past two seconds of real time, then runs the main thread's due work, so work the
        // viewer posted with a delay still runs inside this test.
        Thread.sleep(2100);
        idle();
    }

    @Test
    public void imageThatDidNotLoadIsNotOpened() throws Exception {
        File broken = new File(STORAGE, "Camera/broken.jpg");
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // 2048 zero bytes with a .jpg name: over 1 KB but not a decodable image, so its
            // thumbnail never loads.
            out.write(new byte[2048]);
        }
        MainActivity main = openCameraAlbum();
        click(GalleryFragment.rvAlbumImage.getChildAt(0));
        // A tap on an image whose thumbnail did not load shows a toast instead of opening the
        // viewer.
        assertEquals("Image currpted or not support.", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lockMovesCheckedImagesIntoTheHiddenFolder() throws Exception {
        image("Camera", "a.jpg");
        image("Camera", "b.jpg");
        image("Holidays", "c.jpg");
        MainActivity main = openCameraAlbum();
        RecyclerView grid = GalleryFragment.rvAlbumImage;
        View bar = GalleryFragment.ll_private;
        File first = new File(ImageByAlbumAdapter.imageList.get(0).getImagePath());
        File second = new File(ImageByAlbumAdapter.imageList.get(1).getImagePath());

        // The main lock button only shows the selection bar, and its cancel hides the bar again.
        click(main.findViewById(R.id.iv_lock));
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.iv_lock_cancle));
        assertEquals(View.GONE, bar.getVisibility());

        // A long press starts selection with that image checked.
        longPress(grid.getChildAt(0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // With one of two checked, the bar offers select-all. Checking the second makes all
        // checked, so it offers deselect-all.
        assertEquals(R.drawable.ic_select_all, iconOf(bar.findViewById(R.id.iv_select_all)));
        click(grid.getChildAt(1));
        assertEquals(R.drawable.ic_deselect_all, iconOf(bar.findViewById(R.id.iv_select_all)));
        // Pressing it while all are checked clears every check; pressing it again checks all.
        click(bar.findViewById(R.id.iv_select_all));
        assertEquals(R.drawable.ic_check_off, iconOf(grid.getChildAt(0).findViewById(R.id.image_check)));
        click(bar.findViewById(R.id.iv_select_all));
        assertEquals(R.drawable.ic_check_on, iconOf(grid.getChildAt(1).findViewById(R.id.image_check)));

        // Removing b.jpg from disk while it stays checked makes its move fail.
        second.delete();
        // This first press opens a dialog only to read the count; confirm presses again and uses
        // the newer dialog.
        click(bar.findViewById(R.id.iv_lock));
        assertEquals("(Selected : 2)", text(ShadowDialog.getLatestDialog(), R.id.txtSelected));
        Dialog dialog = confirm(bar.findViewById(R.id.iv_lock));
        // One move succeeds and one fails: a.jpg lands in the hidden folder and b.jpg, already
        // gone, is the error.
        assertEquals("Success 1 / Error 1", text(dialog, R.id.txtSuccess));
        assertEquals("Images are locked...", text(dialog, R.id.txtQue));
        assertTrue(new File(STORAGE, Globals.NOMEDIA + "/" + first.getName()).exists());
        assertFalse(first.exists());
        assertEquals(View.VISIBLE, GalleryFragment.rvAlbum.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        // With Camera emptied, the screen returns to the album list and only Holidays is left.
        assertEquals(1, GalleryFragment.rvAlbum.getAdapter().getItemCount());
    }

    @Test
    public void imageThatCannotBeCopiedStaysInItsAlbum() throws Exception {
        File photo = image("Camera", "a.jpg");
        // a file where the hidden folder should be, so no copy can be written
        new File(STORAGE, ".hiddenFolder").mkdirs();
        // A plain file named Images sits where the hidden images folder should be, so no copy can
        // be written there.
        new FileOutputStream(new File(STORAGE, Globals.NOMEDIA)).close();
        MainActivity main = openCameraAlbum();
        click(main.findViewById(R.id.iv_lock));
        click(GalleryFragment.ll_private.findViewById(R.id.iv_select_all));
        Dialog dialog = confirm(GalleryFragment.ll_private.findViewById(R.id.iv_lock));
        // The failed copy counts as an error, and the original stays in the album.
        assertEquals("Success 0 / Error 1", text(dialog, R.id.txtSuccess));
        assertTrue(photo.exists());
        assertEquals(1, GalleryFragment.rvAlbumImage.getAdapter().getItemCount());
    }

    @Test
    public void safePhotoListsPreviewsAndRestoresHiddenImages() throws Exception {
        // as an earlier lock leaves them: two hidden images, one under 1 KB, and the restore folder
        File hidden = image(Globals.NOMEDIA, "a.jpg");
        image(Globals.NOMEDIA, "b.jpg");
        // An empty file, under the 1 KB the safe tabs require, so it must not be listed.
        new FileOutputStream(new File(STORAGE, Globals.NOMEDIA + "/tiny.jpg")).close();
        new File(Globals.pathRestore).mkdirs();
        MainActivity main = openMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        RecyclerView list = SafePhotoFragment.rv_PrivateImages;
        // Only the two hidden images of real size are listed.
        assertEquals(2, list.getAdapter().getItemCount());

        click(list.getChildAt(0));
        ImageView full = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_image);
        assertNotNull(full.getDrawable());
        ShadowDialog.getLatestDialog().dismiss();

        // A long press checks the image and shows the selection bar.
        longPress(list.getChildAt(0));
        View bar = SafePhotoFragment.ll_private;
        assertEquals(R.drawable.ic_check_on, iconOf(list.getChildAt(0).findViewById(R.id.imageall_lock)));
        click(bar.findViewById(R.id.iv_lock_cancle));
        assertEquals(View.GONE, bar.getVisibility());
        // The main unlock button shows the bar in the Safe Photo tab, as the lock button does in
        // the gallery.
        click(main.findViewById(R.id.iv_unlock));
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.iv_select_all));
        Dialog dialog = confirm(bar.findViewById(R.id.iv_lock));
        // Both listed images move to the restore folder and leave the hidden one.
        assertEquals("Success 2 / Error 0", text(dialog, R.id.txtSuccess));
        assertEquals("Images are restored...", text(dialog, R.id.txtQue));
        assertFalse(hidden.exists());
        assertTrue(new File(STORAGE, Globals.RESTORE + "/a.jpg").exists());
        assertTrue(new File(STORAGE, Globals.RESTORE + "/b.jpg").exists());
        assertEquals(View.GONE, bar.getVisibility());
        List<String> registered = new ArrayList<>();
        // Collects the DATA path of every media store insert, so the test can check that a
        // restored file was registered with the media store.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
            registered.add(insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
        }
        assertTrue(registered.contains(new File(STORAGE, Globals.RESTORE + "/a.jpg").getPath()));
    }
}
