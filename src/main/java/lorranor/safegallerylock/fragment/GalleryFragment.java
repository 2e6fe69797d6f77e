/*
 * Shows a three-column grid of albums, and tapping an album swaps it for a grid of that album's
 * images. A lock mode, kept in MainActivity.lockGalleryflag and flipped by lockAllImage, shows or
 * hides the private bar. The lock button counts the checked entries of
 * ImageByAlbumAdapter.imageList and opens a full-screen confirm dialog. On confirm, a worker
 * thread copies each checked image into the NOMEDIA folder on external storage, deletes the
 * original only when its copy succeeded, and posts counters; the UI thread then drops the removed
 * entries. Views, adapters and paths are static so the static helpers can reach them.
 */
package lorranor.safegallerylock.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.adapter.AlbumAdapterById;
import lorranor.safegallerylock.adapter.ImageByAlbumAdapter;
import lorranor.safegallerylock.model.ImageData;
import lorranor.safegallerylock.util.OnItemClickListner;

public class GalleryFragment extends Fragment {
    /**
     * Static, so lockAllImage, viewSelectIcon and other classes can switch between the album grid
     * and the image grid without a fragment instance.
     */
    public static RecyclerView rvAlbum;
    public static RecyclerView rvAlbumImage;
    public static AlbumAdapterById albumAdapter;
    /**
     * Null until an album is first opened by OpenAlbumListener, so the select-all, lock and cancel
     * paths that call selectall on it depend on an album having been opened.
     */
    public static ImageByAlbumAdapter albumImagesAdapter;
    private ImageView iv_lock, iv_lock_cancle;
    /**
     * Written only through viewSelectIcon, so it stays in step with the select-all icon.
     */
    public static boolean isSelectAll;
    private static ImageView iv_select_all;
    public static LinearLayout ll_private;
    /**
     * Set only when a lock is confirmed in the dialog; both folders sit directly under external
     * storage.
     */
    public static File myDirectory,myResDirectory;
    /**
     * The destination folder string that moveFile copies into, built from the same parts as
     * myDirectory.
     */
    public static String hiddenImagePath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);
        ll_private = (LinearLayout) v.findViewById(R.id.ll_private);
        iv_lock = (ImageView) v.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) v.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) v.findViewById(R.id.iv_lock_cancle);
        rvAlbum=(RecyclerView)v.findViewById(R.id.rvAlbum);
        rvAlbum.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        albumAdapter=new AlbumAdapterById(getActivity());
        rvAlbum.setAdapter(albumAdapter);
        // This grid gets no adapter here; OpenAlbumListener attaches a new one each time an album
        // is tapped.
        rvAlbumImage=(RecyclerView)v.findViewById(R.id.rvAlbumImage);
        rvAlbumImage.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        albumAdapter.setOnItemClickListner(new OpenAlbumListener(this));

        iv_lock.setOnClickListener(new LockClickListener(this));
        iv_lock_cancle.setOnClickListener(new LockCancelClickListener(this));
        iv_select_all.setOnClickListener(new SelectAllClickListener(this));

        return v;
    }

    /**
     * Toggles between every image checked and none checked, keeping the icon and isSelectAll in
     * step through viewSelectIcon.
     */
    class SelectAllClickListener implements View.OnClickListener {
        final  GalleryFragment fragment;
        SelectAllClickListener(GalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            if (isSelectAll) {
                albumImagesAdapter.selectall(false);
                viewSelectIcon(false);
            } else {
                albumImagesAdapter.selectall(true);
                viewSelectIcon(true);
            }
        }
    }

    /**
     * lockAllImage flips lock mode, so while the mode is on this button leaves it, clearing the
     * selection and hiding the private bar.
     */
    class LockCancelClickListener implements View.OnClickListener {
        final  GalleryFragment fragment;
        LockCancelClickListener(GalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            lockAllImage();
        }
    }

    class LockClickListener implements View.OnClickListener {
        final  GalleryFragment fragment;
        LockClickListener(GalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // Counts the checked images for the dialog text; a null or empty list gives 0, and the
            // dialog still opens with 0.
            int selected = 0;
            if (ImageByAlbumAdapter.imageList!=null && ImageByAlbumAdapter.imageList.size()>0) {
                for (int i = 0; i < ImageByAlbumAdapter.imageList.size(); i++) {
                    if (ImageByAlbumAdapter.imageList.get(i).getCheck()) {
                        selected++;
                    }
                }
            }
            fragment.ShowLockDialog(fragment.getActivity(),selected);
        }
    }

    /**
     * Hides the album grid, shows the image grid and its lock icon, then attaches a fresh
     * ImageByAlbumAdapter that is given only the activity.
     */
    class OpenAlbumListener implements OnItemClickListner<Object> {
        final  GalleryFragment fragment;
        OpenAlbumListener(GalleryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view) {
            rvAlbum.setVisibility(View.GONE);
            rvAlbumImage.setVisibility(View.VISIBLE);
            MainActivity.viewLockicon(true);

            albumImagesAdapter = new ImageByAlbumAdapter(fragment.getActivity());
            rvAlbumImage.setAdapter(albumImagesAdapter);
            albumImagesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the image grid is up, it is refilled from the selected folder; if that folder now
        // has no images, onBackPressed runs, which in lock mode only leaves lock mode and
        // otherwise returns to the album grid.
        if (rvAlbumImage.getVisibility()==View.VISIBLE){
            MyApplication myGalleryImages = new MyApplication();
            if (myGalleryImages.getImageByAlbum(myGalleryImages.getSelectedFolderId()) != null && myGalleryImages.getImageByAlbum(myGalleryImages.getSelectedFolderId()).size() > 0) {
                albumImagesAdapter.reset(myGalleryImages.getImageByAlbum(myGalleryImages.getSelectedFolderId()));
            } else {
                onBackPressed();
            }

            MainActivity.viewLockicon(true);
        }else{
            MainActivity.viewLockicon(false);
        }

        // The private bar follows the shared flag, so it is shown again after a resume if lock
        // mode was still on.
        if (MainActivity.lockGalleryflag){
            ll_private.setVisibility(View.VISIBLE);
        }else{
            ll_private.setVisibility(View.GONE);
        }

    }

    /**
     * Back is two-stage: in lock mode the first call only leaves lock mode through lockAllImage;
     * otherwise it returns from the image grid to a refreshed album grid and resets longflag and
     * the lock flag. While the album grid is showing it does nothing.
     */
    public void onBackPressed() {
        if(rvAlbumImage.getVisibility()==View.VISIBLE ){
            if (MainActivity.lockGalleryflag){
                lockAllImage();
            }else{
                ImageByAlbumAdapter.longflag=false;
                rvAlbumImage.setVisibility(View.GONE);
                MainActivity.viewLockicon(false);
                rvAlbum.setVisibility(View.VISIBLE);
                albumAdapter.reset();
                ll_private.setVisibility(View.GONE);
                MainActivity.lockGalleryflag=false;
            }

        }
    }

    /**
     * Needs iv_select_all from onCreateView; true shows the deselect-all icon, since everything is
     * then checked.
     */
    public static void viewSelectIcon(boolean flag) {

        isSelectAll = flag;
        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        } else {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }

    /**
     * Does nothing unless the image grid is visible. Each call flips lock mode and always clears
     * the selection. For example, with the flag false a call sets it true and shows the private
     * bar; the next call sets it false and hides the bar.
     */
    public static void lockAllImage() {
        if(rvAlbumImage.getVisibility()==View.VISIBLE ){
            if (MainActivity.lockGalleryflag){
                MainActivity.lockGalleryflag=false;
            }else{
                MainActivity. lockGalleryflag=true;
            }
            viewSelectIcon(false);
            albumImagesAdapter.selectall(false);

            if (MainActivity.lockGalleryflag){
                ll_private.setVisibility(View.VISIBLE);
            }else{
                ll_private.setVisibility(View.GONE);
            }

        }
    }

    private void ShowLockDialog(Context mContext, final int selected){
        final Dialog dialog = new Dialog(mContext,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        // The dialog can be dismissed only until a lock starts; the lock handler turns both
        // options off so the copy is not interrupted by back or an outside tap.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog fill the screen
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        LinearLayout llmain=dialog.findViewById(R.id.llMainDailog);
        final TextView txtQue=dialog.findViewById(R.id.txtQue);
        final TextView txtSelected=dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText=dialog.findViewById(R.id.txtLockText);
        TextView txtcancel=dialog.findViewById(R.id.txtCancle);
        TextView txtlock=dialog.findViewById(R.id.txtLock);
        TextView txtcomplete=dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

        final LinearLayout llbuttons=dialog.findViewById(R.id.llButtons);
        final LinearLayout llprogress=dialog.findViewById(R.id.llProgress);
        final LinearLayout llcomplete=dialog.findViewById(R.id.llComplete);

        final TextView txtRunning=dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess=dialog.findViewById(R.id.txtSuccess);

        txtSelected.setText("(Selected : "+selected+")");
        txtQue.setText("Do you want to lock images?");
        txtLockText.setText("Do not stop the process while locking images.");

        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtcomplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llbuttons.setVisibility(View.GONE);
                llprogress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing locked...");
                txtLockText.setText("Do not stop processing while you are locking images.");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                // The hidden folder and the restore folder are created on demand, and the restore
                // path is stored in Globals.pathRestore for use elsewhere.
                myDirectory = new File(Environment.getExternalStorageDirectory(), Globals.NOMEDIA);
                hiddenImagePath = Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA;
                Log.e("Path :", "" + hiddenImagePath);
                if (!myDirectory.exists()) {
                    myDirectory.mkdirs();
                }

                myResDirectory = new File(Environment.getExternalStorageDirectory(), Globals.RESTORE);
                Globals.pathRestore = Environment.getExternalStorageDirectory() + "/" + Globals.RESTORE;
                Log.e("Path :", "" + Globals.pathRestore);
                if (!myResDirectory.exists()) {
                    myResDirectory.mkdirs();
                }

                // The counters start at "selected / 0" and are rewritten after each checked image.
                txtRunning.setText("("+selected+" / 0)");
                txtSuccess.setText("Success 0 / Error 0");

                // The files are copied on a worker thread, so the screen keeps responding and the
                // counters follow each file; the list and the dialog are then updated on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // After each checked image, success plus error equals count. For example,
                        // with 3 checked and one failed copy, the dialog ends at "(3 / 3)" and
                        // "Success 2 / Error 1".
                        int success=0,error=0,count=0;
                        for (int i=0;i<ImageByAlbumAdapter.imageList.size();i++){
                            if (ImageByAlbumAdapter.imageList.get(i).getCheck()){
                                // moveFile only copies; the original is deleted just below, so a
                                // failed copy leaves it in place and it is counted as an error.
                                boolean copy = moveFile(ImageByAlbumAdapter.imageList.get(i).getImagePath(), new File(ImageByAlbumAdapter.imageList.get(i).getImagePath()).getName(), hiddenImagePath, 0);
                                File file = new File(ImageByAlbumAdapter.imageList.get(i).getImagePath());
                                boolean delete=false;
                                // The original is removed only once its copy is in the hidden
                                // folder.
                                if (copy && file.exists()) {
                                    delete = file.delete();
                                }
                                if (copy && delete){
                                   success++;
                                }else{
                                    error++;
                                }

                                count=count+1;
                                // This runs on the worker thread, so the text goes through
                                // Globals.postText instead of being set on the views directly.
                                Globals.postText(txtRunning, "("+selected+" / "+count+")");
                                Globals.postText(txtSuccess, "Success "+success+" / Error "+error);

                                // Asks the media scanner to rescan the original path, which no
                                // longer holds a file once the lock has succeeded.
                                MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                            }
                        }

                        // Posting to a view runs this on the UI thread after every checked image
                        // has been handled.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ImageData> iterator = ImageByAlbumAdapter.imageList.iterator();

                                while(iterator.hasNext()){
                                    // An image whose lock failed is still in its album, so it stays
                                    // listed.
                                    ImageData imageData = iterator.next();
                                    // Only entries that are checked and whose file is gone are
                                    // removed, and removal goes through the iterator so the loop
                                    // does not hit a ConcurrentModificationException.
                                    if(imageData.getCheck() && !new File(imageData.getImagePath()).exists()){
                                        iterator.remove();
                                        albumImagesAdapter.notifyDataSetChanged();
                                    }
                                }

                                // If every image of the album was locked, the screen goes back to
                                // the refreshed album grid and lock mode ends.
                                if (ImageByAlbumAdapter.imageList!=null && ImageByAlbumAdapter.imageList.size()<=0) {
                                    rvAlbumImage.setVisibility(View.GONE);
                                    MainActivity.viewLockicon(false);
                                    rvAlbum.setVisibility(View.VISIBLE);
                                    albumAdapter.reset();
                                    ll_private.setVisibility(View.GONE);
                                    MainActivity.lockGalleryflag = false;
                                }

                                // The bar jumps straight to full at the end; it does not advance
                                // with each file.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                llcomplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Images are locked...");
                                txtLockText.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });
        dialog.show();
    }

    /**
     * Copies the file into fromInternlPath under a free name, adds a MediaStore row and asks the
     * scanner to scan the copy, then returns true. The source is never deleted here. Any exception
     * is logged and returns false, so the caller counts an error and keeps the original.
     */
    private boolean moveFile(String file, String fileName, String fromInternlPath, int moveCount) {
        InputStream in;
        OutputStream out;
        try {
            in = new FileInputStream(file);
            // A file of the same name already in the folder is kept; the copy takes a free name.
            String name = fileName;
            // For example, if "a.jpg" is taken, "1_a.jpg" is tried, then "2_a.jpg", and so on; the
            // prefix is always added to the first name, never stacked.
            for (int n = 1; new File(fromInternlPath, fileName).exists(); n++) {
                fileName = n + "_" + name;
            }
            out = new FileOutputStream(fromInternlPath + "/" + fileName);

            byte[] buffer = new byte[1024];
            int read;


            // read returns -1 at the end of the stream, and only the bytes read in each pass are
            // written, so a short last block copies correctly.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();

            out.flush();
            out.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, new File(fromInternlPath).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // The application context, as the copy runs on a worker that may outlive the screen.
            MyApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // The scan points at the copy under its final name, which may carry a number prefix.
            MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fromInternlPath + "/" + fileName))));
            return true;
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }
    }

    /**
     * True as soon as one direct entry ends in .jpg, .png, .jpeg or .webp, in any letter case.
     * Subfolders are not searched, so a folder whose images are only nested returns false. A null
     * or unreadable folder returns false.
     */
    private boolean hasImages(File folder) {

        if (folder != null && folder.list()!=null && folder.list().length >0) {
            for (String path : folder.list()) {
                if (path != null && (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png")|| path.toLowerCase().endsWith(".jpeg")
                        || path.toLowerCase().endsWith(".webp"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Recursive entry point: a directory is copied only if it directly holds an image, and a file
     * only if it has an image extension. For example, "IMG.JPG" passes because the path is
     * lowercased first, while "notes.txt" is skipped.
     */
    public void copy(File src, File dst) {
        if (src.isDirectory()) {
            if (hasImages(src)) {
                copyDirectory(src, dst);
            }
        } else {
            if (src.getPath() != null && (src.getPath().toLowerCase().endsWith(".jpg") || src.getPath().toLowerCase().endsWith(".png")|| src.getPath().toLowerCase().endsWith(".jpeg")
                    || src.getPath().toLowerCase().endsWith(".webp"))) {
                copyFile(src, dst);
            }
        }
    }

    /**
     * mkdir creates one level only; nested targets work because the recursion creates each parent
     * before its children.
     */
    private void copyDirectory(File sourceLocation, File targetLocation) {
        if (!targetLocation.exists()) {
            targetLocation.mkdir();
        }

        for (String fileName : sourceLocation.list()) {
            File sourceFile = new File(sourceLocation, fileName);
            File targetFile = new File(targetLocation, fileName);

            // Each child goes back through copy, so nested folders and non-image files get the
            // same filter.
            copy(sourceFile, targetFile);
        }
    }

    /**
     * Errors are only printed, and nothing is returned, so callers cannot tell whether the copy
     * succeeded.
     */
    private void copyFile(File src, File dst) {
        try{
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte blocks until read reports no more data.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
