/*
 * Shows the images of one album in a swipeable pager, starting at the index passed in the
 * launching intent, and lets the user share, rotate, delete or auto-advance through them. The
 * image list is loaded in onCreate from the album path extra and is shared by the pager adapter,
 * the page-change listener and every button action. The listener keeps viewPagerposition current,
 * and share, rotate and save act on the entry at that index. Rotating opens a full-screen dialog
 * whose framed preview is captured to a bitmap and written over the file, after which the list and
 * adapter are rebuilt. A Timer-driven slideshow posts page advances to the pager and is stopped
 * when toggled off, when the last image is deleted, or on destroy.
 */
package lorranor.safegallerylock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lorranor.safegallerylock.R;
import lorranor.safegallerylock.model.ImageData;

public class GalleryImageShowActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * viewPagerposition is written by the scroll callback and read by share, rotate and save;
     * galleryposition is the starting index from the intent.
     */
    private int viewPagerposition, galleryposition, rotatei;
    private ArrayList<ImageData> gallerylist;
    private Uri rotateuri;
    private ImageView iv_imageuri;
    private TextView txt_imgname;
    private MyApplication application;
    private ImagePagerAdapter imagePagerAdapter;

    /**
     * currentImageView is overwritten by each instantiateItem call, so it points at the most
     * recently built page, which may be a preloaded neighbour rather than the visible one.
     */
    ImageView shareButton, currentImageView, rotateButton, slideshowButton, deleteButton;
    Timer slideshowTimer;
    /**
     * True while no slideshow runs, so the next press of the slideshow button starts one.
     */
    private boolean flagslide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_image_show);
        Bundle extras = getIntent().getExtras();
        application = new MyApplication();
        // The album path extra is only read when the intent carries extras at all.
        if (extras != null) {
            gallerylist=application.getImageByAlbum(getIntent().getStringExtra("GalleryPath"));
        }
        // Defaults to the first image when no position is passed.
        galleryposition = getIntent().getIntExtra("position", 0);
        bindView();
    }

    private void bindView() {
        txt_imgname=(TextView)findViewById(R.id.txt_imgname);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);
        rotateButton = (ImageView) findViewById(R.id.iv_rotate);
        rotateButton.setOnClickListener(this);
        slideshowButton = (ImageView) findViewById(R.id.iv_slideshow);
        slideshowButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The activity is passed both as the owning activity and as the Context used to get the
        // layout inflater.
        imagePagerAdapter = new ImagePagerAdapter(this,GalleryImageShowActivity.this, gallerylist);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(galleryposition);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        final GalleryImageShowActivity activity;

        PageChangeListener(final GalleryImageShowActivity galleryImageShowActivity) {
            activity = galleryImageShowActivity;
        }

        public void onPageScrollStateChanged(int pos) {
        }

        /**
         * ViewPager reports the leftmost visible page while a drag is in progress, so the index
         * and name label follow that page; dragging from page 3 toward page 4 reports 3 until the
         * pager settles on 4.
         */
        public void onPageScrolled(int pos, float posOffset, int posOffsetpix) {
            activity.viewPagerposition = pos;
            File imgfile=new File(gallerylist.get(viewPagerposition).getImagePath());
            txt_imgname.setText(imgfile.getName());
        }

        public void onPageSelected(int pos) {
        }
    }

    class SlideshowTask extends TimerTask {
        final GalleryImageShowActivity activity;

        SlideshowTask(final GalleryImageShowActivity galleryImageShowActivity) {
            activity = galleryImageShowActivity;
        }

        /**
         * Timer tasks run on the timer's background thread, so the page change is posted to the
         * pager to run on the UI thread.
         */
        public void run() {
            viewPager.post(new PageAdvanceRunnable(this));
        }

        class PageAdvanceRunnable implements Runnable {
            final SlideshowTask task;

            PageAdvanceRunnable(final SlideshowTask slideshowTask) {
                task = slideshowTask;
            }

            public void run() {
                // The index wraps around the list: with 5 images, page 4 advances to (4 + 1) % 5 =
                // 0, so the slideshow loops back to the first image.
                task.activity.viewPager.setCurrentItem((task.activity.viewPager.getCurrentItem() + 1) % task.activity.gallerylist.size());
            }
        }
    }

    /**
     * The adapter holds the same list object the activity passes in, so removals made through the
     * activity's field show up in getCount once notifyDataSetChanged is called.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        final GalleryImageShowActivity activity;
        private ArrayList<ImageData> gallerylist;
        Context context;
        LayoutInflater inflater;

        public ImagePagerAdapter(final GalleryImageShowActivity galleryImageShowActivity, final Context context, final ArrayList<ImageData> images) {
            super();
            activity = galleryImageShowActivity;
            this.context = context;
            gallerylist = images;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void destroyItem(final ViewGroup container, final int i, final Object object) {
            // The object is the page view returned by instantiateItem; the cast requires that view
            // to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }

        public int getCount() {
            return gallerylist.size();
        }

        public Object instantiateItem(final ViewGroup container, final int i) {
            // The page is inflated without attaching and then added by hand, and the returned view
            // is the key that isViewFromObject compares against.
            View itemView = inflater.inflate(R.layout.vp_image, container, false);
            activity.currentImageView = (ImageView) itemView.findViewById(R.id.iv_imgview);
            activity.currentImageView.setImageURI(Uri.parse(gallerylist.get(i).getImagePath()));
            container.addView(itemView);
            return itemView;
        }

        public boolean isViewFromObject(final View view, final Object o) {
            // Pages are matched by identity with the object returned from instantiateItem.
            return view == o;
        }

        /**
         * Every page is rebuilt after a change, so a deleted image does not stay on screen.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void reset(ArrayList<ImageData> list) {
            gallerylist = list;
            notifyDataSetChanged();
        }
    }

    private void rotateDialog() {
        final Dialog dialog = new Dialog(GalleryImageShowActivity.this, R.style.FullScreenDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rotation_layout);

        iv_imageuri = (ImageView) dialog.findViewById(R.id.iv_imageuri);
        // The preview is freshly inflated for each dialog, so its rotation starts at 0 and the
        // rotate buttons step it from there.
        iv_imageuri.setImageURI(Uri.parse(gallerylist.get(viewPagerposition).getImagePath()));

        ImageView iv_cancel = (ImageView) dialog.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView iv_rotate_left = (ImageView) dialog.findViewById(R.id.iv_rotate_left);
        iv_rotate_left.setOnClickListener(new RotateLeftListener());
        ImageView iv_rotate_right = (ImageView) dialog.findViewById(R.id.iv_rotate_right);
        iv_rotate_right.setOnClickListener(new RotateRightListener());
        ImageView iv_done = (ImageView) dialog.findViewById(R.id.iv_done);
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bitmap is sized to the frame view and records the preview as it is drawn,
                // rotation included, so the saved image takes the frame's dimensions rather than
                // the original file's.
                Bitmap bitmap = getBitmapFromView(dialog.findViewById(R.id.frm));
                // Also inserts the captured bitmap into the system image store as a separate entry
                // and keeps the returned URI.
                rotateuri = getImageUri(bitmap);
                saveImage(bitmap);
                // The list is reloaded from the album path and a new adapter is built, so the
                // pager shows the files as they now are on disk; the pager then returns to the
                // starting index from the intent.
                gallerylist = application.getImageByAlbum(getIntent().getStringExtra("GalleryPath"));
                dialog.dismiss();
                imagePagerAdapter=new ImagePagerAdapter(GalleryImageShowActivity.this,GalleryImageShowActivity.this,gallerylist);
                viewPager.setAdapter(imagePagerAdapter);
                viewPager.setCurrentItem(galleryposition);
            }
        });
        dialog.show();
    }

    class RotateLeftListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // getRotation returns a float that is compared exactly against the four right angles;
            // left steps counter-clockwise: 0 to 270 to 180 to 90 to 0.
            if (iv_imageuri.getRotation() == 0) {
                iv_imageuri.setRotation(270);
            } else if (iv_imageuri.getRotation() == 270) {
                iv_imageuri.setRotation(180);
            } else if (iv_imageuri.getRotation() == 180) {
                iv_imageuri.setRotation(90);
            } else if (iv_imageuri.getRotation() == 90) {
                iv_imageuri.setRotation(0);
            }
        }
    }

    class RotateRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Right steps clockwise through the same values: 0 to 90 to 180 to 270 to 0.
            if (iv_imageuri.getRotation() == 0) {
                iv_imageuri.setRotation(90);
            } else if (iv_imageuri.getRotation() == 90) {
                iv_imageuri.setRotation(180);
            } else if (iv_imageuri.getRotation() == 180) {
                iv_imageuri.setRotation(270);
            } else if (iv_imageuri.getRotation() == 270) {
                iv_imageuri.setRotation(0);
            }
        }
    }

    private void saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        // The rotated image is written beside the original, which it replaces only once it is
        // complete, so a failed write leaves the original in place.
        File newfile = new File(gallerylist.get(viewPagerposition).getImagePath() + ".tmp");
        String path = gallerylist.get(viewPagerposition).getImagePath();
        try {
            OutputStream out = new FileOutputStream(newfile);
            // compress reports failure by returning false rather than throwing, so that result is
            // turned into an exception below and the catch path removes the partial .tmp file.
            boolean written = finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (!written) {
                throw new IOException("The rotated image was not written");
            }
            // Only after a complete write is the original deleted and the temporary file renamed
            // onto its path.
            File fdelete = new File(path);
            if (fdelete.exists()) {
                fdelete.delete();
            }
            newfile.renameTo(fdelete);
            // The scan is sent for the original path so the system media index picks up the
            // rewritten content.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Broadcast the Media Scanner Intent to trigger it
            mediaScanIntent.setData(Uri.fromFile(new File(path)));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the temporary file and tells the user, leaving the original
            // untouched.
            newfile.delete();
            Toast.makeText(GalleryImageShowActivity.this, "The rotated image could not be saved.", Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The shared stream is a file URI for the image at viewPagerposition, offered through a
        // chooser.
        Uri myUri = Uri.fromFile(new File(gallerylist.get(viewPagerposition).getImagePath()));
        share.putExtra(Intent.EXTRA_STREAM, myUri);
        GalleryImageShowActivity.this.startActivity(Intent.createChooser(share, "Share Image using"));
    }

    public Bitmap getBitmapFromView(View view) {
        // createBitmap throws IllegalArgumentException for a zero width or height, so the view
        // must already be laid out when this is called.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap as a new store entry titled "Title" and returns that entry's
        // content URI as a string.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slideshow's timer would otherwise keep paging a screen that is gone.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_rotate:
                rotateDialog();
                break;
            case R.id.iv_slideshow:
                // Pressing the button toggles between starting and stopping the slideshow and
                // swaps its icon to match.
                if (flagslide) {
                    TimerTask timerTask = new SlideshowTask(this);
                    // A cancelled Timer cannot schedule again, so each start creates a new one;
                    // the first advance comes after 2000 ms, then one every 2000 ms.
                    slideshowTimer = new Timer();
                    slideshowTimer.schedule(timerTask, 2000, 2000);
                    flagslide = false;
                    slideshowButton.setImageResource(R.drawable.ic_pause_slideshow);
                } else {
                    slideshowTimer.cancel();
                    flagslide = true;
                    slideshowButton.setImageResource(R.drawable.ic_play_slideshow);
                }
                break;
            case R.id.iv_delete:
                // Deleting removes the file, then the list entry, and notifies the adapter;
                // because getItemPosition returns POSITION_NONE, every page is rebuilt from the
                // shortened list.
                File fdelete = new File(gallerylist.get(viewPager.getCurrentItem()).getImagePath());
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                gallerylist.remove(viewPagerposition);
                imagePagerAdapter.notifyDataSetChanged();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
                // With the list empty, the timer is cancelled before finishing because its next
                // advance would take a modulo by size 0 and throw ArithmeticException.
                if (gallerylist.size() == 0) {
                    if (slideshowTimer != null) {
                        slideshowTimer.cancel();
                    }
                    finish();
                }else{
                    imagePagerAdapter.notifyDataSetChanged();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fdelete)));
                    // The pager steps back one page: deleting index 3 of 6 leaves 5 images and
                    // shows index 2; from index 0 the pager clamps -1 to 0.
                    viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
                    Toast.makeText(GalleryImageShowActivity.this,"Image deleted successfully.",Toast.LENGTH_LONG).show();

                }

                break;
        }
    }
}
