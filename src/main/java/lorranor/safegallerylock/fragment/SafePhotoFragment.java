/*
 * Shows the images kept in a hidden folder on external storage in a three-column grid, and lets
 * the user select some of them and copy them back to a restore folder. At view creation,
 * listAllImages fills the shared static list hiddenImages, and the PrivateAdapter displays that
 * same list, so each removal from it has to be followed by notifyDataSetChanged. The lock icon
 * counts the selected entries and opens a full-screen dialog. Confirming it copies each selected
 * file on a worker thread and deletes the original, then prunes the list on the UI thread.
 * Selection mode lives in MainActivity.lockSafePhotoflag, which lockAllImage toggles and onResume
 * and onBackPressed read; the static views and adapter it touches exist only after onCreateView
 * has run.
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
import java.util.ArrayList;
import java.util.Iterator;

import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.adapter.PrivateAdapter;
import lorranor.safegallerylock.model.Private;

public class SafePhotoFragment extends Fragment {

    private View view;

    /**
     * Panel that is shown only while selection mode is on; it is static so that lockAllImage, a
     * static method, can switch it.
     */
    public static LinearLayout ll_private;
    private LinearLayout llGallery;
    private ImageView iv_lock, iv_lock_cancle;
    private static ImageView iv_select_all;
    /**
     * Which of the two select-all states the icon currently offers; viewSelectIcon sets it and
     * SelectAllListener reads it to decide the next action.
     */
    public static boolean isSelectAll;
    /**
     * Backing list of the grid adapter; each entry starts unselected, and the restore flow removes
     * the entries whose files are gone.
     */
    public static ArrayList<Private> hiddenImages = new ArrayList<>();
    /**
     * Filled by listAllFolders with each non-empty subfolder of a directory, each entry
     * unselected.
     */
    public static ArrayList<Private> ImageAlbumList = new ArrayList<>();
    public static RecyclerView rv_PrivateImages;
    private static PrivateAdapter privateImageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.safephoto_fragment, container, false);

        ll_private = (LinearLayout) view.findViewById(R.id.ll_private);
        llGallery = (LinearLayout) view.findViewById(R.id.llGallery);
        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) view.findViewById(R.id.iv_lock_cancle);

        // Runs before the adapter is built, so the grid starts with the folder's current contents;
        // if the folder cannot be listed, the list is not cleared and keeps its earlier entries.
        listAllImages(new File(Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA + "/"));

        rv_PrivateImages = (RecyclerView) view.findViewById(R.id.rv_PrivateImages);
        rv_PrivateImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        privateImageAdapter = new PrivateAdapter(getActivity(), hiddenImages);
        rv_PrivateImages.setAdapter(privateImageAdapter);

        // The gallery section is hidden when there is nothing to show, for example when the folder
        // holds no qualifying images.
        if (hiddenImages == null) {
            llGallery.setVisibility(View.GONE);
        } else if (hiddenImages != null && hiddenImages.size() <= 0) {
            llGallery.setVisibility(View.GONE);
        } else {
            llGallery.setVisibility(View.VISIBLE);
        }

        iv_lock.setOnClickListener(new ShowLockDialogListener(this));
        iv_lock_cancle.setOnClickListener(new LockCancelListener(this));
        iv_select_all.setOnClickListener(new SelectAllListener(this));

        return view;
    }

    /**
     * Meant to be called by the host on back press: in selection mode, lockAllImage switches the
     * flag off and hides the panel.
     */
    public void onBackPressed() {
        if (MainActivity.lockSafePhotoflag) {
            lockAllImage();
        }
    }

    /**
     * The dialog moves through three states (question with buttons, progress, completion), and
     * selectCounts is used as the total in the progress text.
     */
    private void ShowLockDialog(Context context, final int selectCounts) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The window's current attributes are copied first, so that only width and height change
        // and the translucent theme's other settings stay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        LinearLayout llMainDailog = (LinearLayout) dialog.findViewById(R.id.llMainDailog);
        final TextView txtQue = (TextView) dialog.findViewById(R.id.txtQue);
        final TextView txtSelected = (TextView) dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText = (TextView) dialog.findViewById(R.id.txtLockText);
        TextView txtCancle = (TextView) dialog.findViewById(R.id.txtCancle);
        TextView txtLock = (TextView) dialog.findViewById(R.id.txtLock);
        TextView txtComplete = (TextView) dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final LinearLayout llButtons = (LinearLayout) dialog.findViewById(R.id.llButtons);
        final LinearLayout llProgress = (LinearLayout) dialog.findViewById(R.id.llProgress);
        final LinearLayout llComplete = (LinearLayout) dialog.findViewById(R.id.llComplete);
        final TextView txtRunning = (TextView) dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);

        txtSelected.setText("(Selected : " + selectCounts + ")");

        txtQue.setText("Do you want to restore images?");
        txtLockText.setText("Do not stop the process while restoring images.");

        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llMainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switching to the progress state also makes the dialog non-cancelable, so the
                // back key and outside touches cannot close it while files are being copied.
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing restoring...");
                txtLockText.setText("Do not stop processing while you are restoring images.");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                txtRunning.setText("(" + selectCounts + " / " + 0 + ")");
                txtSuccess.setText("Success " + 0 + " / Error " + 0);

                // The files are copied on a worker thread, so the screen keeps responding and the
                // counters follow each file; the list and the dialog are then updated on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (hiddenImages != null && hiddenImages.size() > 0) {

                            int counter = 0;
                            int success = 0;
                            int restoreError = 0;

                            for (int i = 0; i < hiddenImages.size(); i++) {

                                if (hiddenImages.get(i).getSelected()) {

                                    File imgFile = new File(hiddenImages.get(i).getPrivateImagePath());
                                    // Copies into Globals.pathRestore under the same file name, or
                                    // under a numbered name if that name is already taken there.
                                    boolean copy = moveFile(hiddenImages.get(i).getPrivateImagePath(), imgFile.getName(), Globals.pathRestore, 0);//for restore image
                                    boolean delete = false;
                                    // The hidden original is deleted only after a successful copy,
                                    // so a failed copy leaves the image hidden and still listed.
                                    // For example, 3 selected with one failed copy ends at Success
                                    // 2 / Error 1.
                                    if (copy && imgFile.exists()) {
                                        delete = imgFile.delete();
                                    }
                                    if (copy && delete) {
                                        success++;
                                    } else {
                                        restoreError++;
                                    }

                                    // counter counts only selected entries, so it ends equal to
                                    // selectCounts if the selection did not change while the
                                    // dialog was open.
                                    counter++;
                                    Globals.postText(txtRunning, "(" + selectCounts + " / " + counter + ")");
                                    Globals.postText(txtSuccess, "Success " + success + " / Error " + restoreError);

                                    MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));
                                }
                            }
                        }

                        // Posting through a view runs this block on the UI thread once every
                        // selected file has been processed.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hiddenImages != null && hiddenImages.size() > 0) {
                                    // An image whose restore failed is still hidden, so it stays
                                    // listed.
                                    for (Iterator<Private> iterator = hiddenImages.iterator(); iterator.hasNext(); ) {
                                        Private image = iterator.next();
                                        if (image.getSelected() && !new File(image.getPrivateImagePath()).exists()) {
                                            iterator.remove();
                                            privateImageAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    // Once nothing remains hidden, selection mode is turned off
                                    // and both the selection panel and the gallery section are
                                    // hidden.
                                    if (hiddenImages != null && hiddenImages.size() <= 0) {
                                        MainActivity.lockSafePhotoflag = false;
                                        privateImageAdapter.selectall(true);
                                        ll_private.setVisibility(View.GONE);
                                        llGallery.setVisibility(View.GONE);
                                    }
                                }

                                // The bar is simply filled to its end when processing finishes; it
                                // does not follow individual files.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Images are restored...");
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
     * Dispatches on the source type: directories are copied recursively through copyDirectory, and
     * anything else is copied byte for byte by copyFile.
     */
    public void copy(File source, File target) {
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Creates the target folder if it is missing, then copies each child through copy, which
     * recurses into subfolders; if the source cannot be listed, only the folder is created.
     */
    private void copyDirectory(File sourceLocation, File targetLocation) {

        if (!targetLocation.exists()) {
            targetLocation.mkdir();
            Log.e("mkdir ", " " + targetLocation.getAbsolutePath());
        }

        if (sourceLocation.list() != null && sourceLocation.list().length > 0) {
            for (String fileName : sourceLocation.list()) {
                copy(new File(sourceLocation, fileName), new File(targetLocation, fileName));
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns no more data; any exception is printed and the
     * method returns normally.
     */
    private void copyFile(File sourceLocation, File targetLocation) {
        try {
            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the entries in the reverse of the order listFiles returns and adds only directories
     * that have at least one entry. The list is cleared only when the directory can be listed.
     */
    private void listAllFolders(File directory) {

        File[] fList = directory.listFiles();

        if (fList != null) {

            ImageAlbumList.clear();

            for (int i = fList.length - 1; i >= 0; i--) {

                String path = fList[i].toString();

                File file = new File(path);

                Log.d("" + file.length(), "" + file.length());

                if (file.isDirectory()) {
                    String flist[] = file.list();
                    if (flist != null && flist.length > 0) {
                        ImageAlbumList.add(new Private(path, false, false));
                    }
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Walks the entries in the reverse of the order listFiles returns. A file of 1024 bytes or
     * less is skipped; otherwise it is added if its path contains ".jpg", ".png" or ".jpeg", and
     * the check is case-sensitive. For example, an 800-byte photo.jpg is skipped and a 50 KB
     * photo.jpg is added.
     */
    private void listAllImages(File directory) {

        File[] fList = directory.listFiles();

        if (fList != null) {

            hiddenImages.clear();

            for (int i = fList.length - 1; i >= 0; i--) {

                String path = fList[i].toString();

                File file = new File(path);

                Log.d("" + file.length(), "" + file.length());

                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        hiddenImages.add(new Private(path, false, false));
                    }
                }
                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Toggles selection mode, but it turns the mode on only when there are hidden images: with an
     * empty list and the flag off, the flag stays off. Every call clears the adapter's selection,
     * and the panel is shown only when the mode ends up on and the list is non-empty.
     */
    public static void lockAllImage() {
        if (MainActivity.lockSafePhotoflag) {
            MainActivity.lockSafePhotoflag = false;
        } else {
            if (hiddenImages != null && hiddenImages.size() > 0) {
                MainActivity.lockSafePhotoflag = true;
            }
        }
        privateImageAdapter.selectall(false);

        if (!MainActivity.lockSafePhotoflag) {
            ll_private.setVisibility(View.GONE);
        } else {
            if (hiddenImages != null && hiddenImages.size() > 0) {
                ll_private.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The icon shows the action the next tap will take: deselect-all while everything is selected,
     * select-all otherwise.
     */
    public static void viewSelectIcon(boolean select_all) {
        isSelectAll = select_all;
        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        } else {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }

    /**
     * Returns true only when the copy, the MediaStore insert and the scan broadcast all finish
     * without an exception; any failure is logged and returns false, and the source file is never
     * deleted here.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int index) {

        InputStream in = null;
        OutputStream out = null;

        try {

            in = new FileInputStream(inputPath);

            // A file of the same name already in the folder is kept; the copy takes a free name.
            String name = inputFile;
            // The prefix is always added to the original name, not stacked: with photo.jpg and
            // 1_photo.jpg already present, the copy is written as 2_photo.jpg.
            for (int n = 1; new File(outputPath, inputFile).exists(); n++) {
                inputFile = n + "_" + name;
            }
            out = new FileOutputStream(outputPath + "/" + inputFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

            ContentValues values = new ContentValues();
            // Registers the restored file's absolute path with the media store, so gallery apps
            // can list it.
            values.put(MediaStore.Images.Media.DATA, new File(outputPath, inputFile).getAbsolutePath());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            // The application context, as the copy runs on a worker that may outlive the screen.
            MyApplication.getInstance().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            return false;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Reapplies the panel's visibility from the shared flag, since the flag can change while the
     * fragment is not in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.lockSafePhotoflag) {
            ll_private.setVisibility(View.VISIBLE);
        } else {
            ll_private.setVisibility(View.GONE);
        }
    }

    //OnClick Listeners
    class ShowLockDialogListener implements View.OnClickListener {

        final SafePhotoFragment fragment;

        ShowLockDialogListener(SafePhotoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {

            int count = 0;

            if (hiddenImages != null && hiddenImages.size() > 0) {
                for (int i = 0; i < hiddenImages.size(); i++) {
                    if (hiddenImages.get(i).getSelected()) {
                        count++;
                    }
                }
            }
            fragment.ShowLockDialog(fragment.getActivity(), count);
        }
    }

    /**
     * Calls lockAllImage, which switches selection mode off when it is on and clears the
     * selection.
     */
    class LockCancelListener implements View.OnClickListener {

        final SafePhotoFragment fragment;

        LockCancelListener(SafePhotoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            lockAllImage();
        }
    }

    /**
     * Flips between selecting and deselecting every image, based on isSelectAll, and keeps the
     * icon in step through viewSelectIcon.
     */
    class SelectAllListener implements View.OnClickListener {

        final SafePhotoFragment fragment;

        SelectAllListener(SafePhotoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            if (isSelectAll) {
                privateImageAdapter.selectall(false);
                viewSelectIcon(false);
            } else {
                privateImageAdapter.selectall(true);
                viewSelectIcon(true);
            }
        }
    }
}
