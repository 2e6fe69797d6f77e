/*
 * Robolectric tests of the video features: the time-format helper, the video tab's albums and
 * list, locking videos into the hidden folder Globals.NOMEDIA1, and the safe-video tab, which
 * plays those videos and restores them to Globals.RESTORE1. Test videos are written under STORAGE
 * by the video helper, which takes a duration in milliseconds and a size in bytes. What the lists
 * show therefore follows from those files on disk. Screens are reached through openTab, and lists
 * and selection bars through static fields of the fragments.
 */
package lorranor.safegallerylock;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.Global.TimeUtils;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.fragment.SafeVideoFragment;
import lorranor.safegallerylock.fragment.VideoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /**
     * Tab indexes used here are 1 for the video tab and 3 for the safe-video tab.
     */
    private MainActivity openTab(int tab) {
        MainActivity main = openMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Lets the work queued by the tab change run, so the fragment's views exist before the
        // caller reads them.
        idle();
        return main;
    }

    @Test
    public void timeIsMinutesAndSecondsBelowAnHourThenWithHours() {
        // 65000 ms is 1 min 5 s, giving "01:05"; 3599999 ms is one millisecond under an hour, so
        // it stays in minutes and seconds with the seconds cut down to 59; 3725000 ms is 1 h 2 min
        // 5 s, so hours appear.
        assertEquals("01:05", TimeUtils.toFormattedTime(65000));
        assertEquals("59:59", TimeUtils.toFormattedTime(3599999));
        assertEquals("01:02:05", TimeUtils.toFormattedTime(3725000));
    }

    @Test
    public void videoTabListsAlbumsThenVideosWithSizeAndDurationAndPlaysOne() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, which the row must show as "1.5 MB"; the duration 65000
        // gives "01:05".
        File movie = video("Movies", "trip.mp4", 65000, 1572864);
        video("Movies", "tiny.mp4", 1000, 3000);
        File raw = new File(STORAGE, "Movies/raw.mp4");
        try (FileOutputStream out = new FileOutputStream(raw)) {
            // Twenty thousand zero bytes carry no movie header, so no duration is known for
            // raw.mp4.
            out.write(new byte[20000]);
        }
        MainActivity main = openTab(1);
        RecyclerView albums = VideoFragment.rvAlbum;
        assertNotNull(find(albums, "Movies"));
        // The album count includes all three files, even though one of them is left out of the
        // list below.
        assertNotNull(find(albums, "(3)"));
        assertEquals(View.GONE, VideoFragment.video_list.getVisibility());

        click(row(albums, "Movies"));
        RecyclerView videos = VideoFragment.video_list;
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_lock).getVisibility());
        // tiny.mp4 is counted in the album but not listed; raw.mp4 is listed with an empty
        // duration.
        assertEquals(2, videos.getAdapter().getItemCount());
        View trip = row(videos, "trip.mp4");
        assertNotNull(find(trip, "1.5 MB"));
        assertNotNull(find(trip, "01:05"));
        assertEquals("", ((TextView) row(videos, "raw.mp4").findViewById(R.id.fileduration)).getText().toString());
        assertNull(find(videos, "tiny.mp4"));

        click(trip);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(movie), play.getData());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void lockMovesSelectedVideosIntoTheHiddenFolder() throws Exception {
        File first = video("Movies", "one.mp4", 5000, 60000);
        File second = video("Movies", "two.mp4", 5000, 60000);
        // locked earlier from another album
        File earlier = video(Globals.NOMEDIA1, "one.mp4", 5000, 30000);
        MainActivity main = openTab(1);
        click(row(VideoFragment.rvAlbum, "Movies"));
        // A long press selects that row and shows the selection bar.
        longPress(VideoFragment.video_list.getChildAt(0));
        View bar = VideoFragment.ll_private;
        assertEquals(R.drawable.ic_check_on, iconOf(VideoFragment.video_list.getChildAt(0).findViewById(R.id.image_check)));
        // Cancel hides the bar; the lock icon on the main screen must bring it back.
        click(bar.findViewById(R.id.iv_lock_cancle));
        assertEquals(View.GONE, bar.getVisibility());
        click(main.findViewById(R.id.iv_lock));
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.iv_select_all));
        assertEquals(R.drawable.ic_check_on, iconOf(VideoFragment.video_list.getChildAt(0).findViewById(R.id.image_check)));
        Dialog dialog = confirm(bar.findViewById(R.id.iv_lock));
        assertEquals("Success 2 / Error 0", text(dialog, R.id.txtSuccess));
        assertEquals("Videos are locked...", text(dialog, R.id.txtQue));
        // Locked videos are moved, not copied: both originals are gone.
        assertFalse(first.exists() || second.exists());
        // A name clash does not overwrite: the earlier one.mp4 keeps its 30000 bytes and the new
        // copy is stored as "1_one.mp4", while two.mp4 keeps its own name.
        assertEquals(30000, earlier.length());
        assertEquals(60000, new File(STORAGE, Globals.NOMEDIA1 + "/1_one.mp4").length());
        assertTrue(new File(STORAGE, Globals.NOMEDIA1 + "/two.mp4").exists());
        // After locking, the tab returns to the album list with the bar hidden.
        assertEquals(View.VISIBLE, VideoFragment.rvAlbum.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void videoThatCannotBeCopiedStaysInItsAlbum() throws Exception {
        File movie = video("Movies", "one.mp4", 5000, 60000);
        // a file where the lock folder should be, so no copy can be written
        new File(STORAGE, ".hiddenFolder").mkdirs();
        // A plain file at the hidden-folder path blocks creating that folder.
        new FileOutputStream(new File(STORAGE, Globals.NOMEDIA1)).close();
        MainActivity main = openTab(1);
        click(row(VideoFragment.rvAlbum, "Movies"));
        click(main.findViewById(R.id.iv_lock));
        click(VideoFragment.ll_private.findViewById(R.id.iv_select_all));
        Dialog dialog = confirm(VideoFragment.ll_private.findViewById(R.id.iv_lock));
        // The failed video is counted as an error, its original is left in place, and it stays in
        // the list.
        assertEquals("Success 0 / Error 1", text(dialog, R.id.txtSuccess));
        assertTrue(movie.exists());
        assertEquals(1, VideoFragment.video_list.getAdapter().getItemCount());
    }

    @Test
    public void safeVideoListsPlaysAndRestoresHiddenVideos() throws Exception {
        // as an earlier lock leaves them: two hidden videos, one under 1 KB, and the restore folder
        File hidden = video(Globals.NOMEDIA1, "one.mp4", 5000, 60000);
        video(Globals.NOMEDIA1, "two.mp4", 5000, 60000);
        video(Globals.NOMEDIA1, "small.mp4", 5000, 500);
        // The restore target folder exists beforehand, as it would after an earlier lock.
        new File(Globals.pathRestore1).mkdirs();
        MainActivity main = openTab(3);
        // The list is reached through the bar's parent view, since only the bar is exposed as a
        // static field.
        RecyclerView list = (RecyclerView) ((View) SafeVideoFragment.ll_private.getParent()).findViewById(R.id.rv_PrivateImages);
        // Only the two larger hidden videos appear.
        assertEquals(2, list.getAdapter().getItemCount());

        click(list.getChildAt(0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // Playback uses the hidden copy, whose path lies under the hidden folder.
        assertTrue(play.getData().getPath().startsWith(new File(STORAGE, Globals.NOMEDIA1).getPath()));

        longPress(list.getChildAt(0));
        View bar = SafeVideoFragment.ll_private;
        // On this tab selection shows through the imageall_lock icon.
        assertEquals(R.drawable.ic_check_on, iconOf(list.getChildAt(0).findViewById(R.id.imageall_lock)));
        click(bar.findViewById(R.id.iv_lock_cancle));
        assertEquals(View.GONE, bar.getVisibility());
        // Here the main screen's unlock icon opens the selection bar, and the bar's iv_lock button
        // performs the restore.
        click(main.findViewById(R.id.iv_unlock));
        assertEquals(View.VISIBLE, bar.getVisibility());
        click(bar.findViewById(R.id.iv_select_all));
        Dialog dialog = confirm(bar.findViewById(R.id.iv_lock));
        assertEquals("Success 2 / Error 0", text(dialog, R.id.txtSuccess));
        // Restoring moves each video out of the hidden folder and keeps its name in RESTORE1.
        assertFalse(hidden.exists());
        assertTrue(new File(STORAGE, Globals.RESTORE1 + "/one.mp4").exists());
        assertTrue(new File(STORAGE, Globals.RESTORE1 + "/two.mp4").exists());
    }
}
