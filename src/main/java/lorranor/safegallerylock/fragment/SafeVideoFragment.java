/*
 * Lists the hidden files in a private folder on external storage as a three-column grid and
 * restores a chosen subset to a restore folder. onCreateView scans the folder into the shared
 * static list hiddenVideos and hands that same list to the adapter. A selection mode, held in
 * MainActivity.lockSafeVideoflag, is toggled by lockAllImage and shows the action bar ll_private,
 * while select-all goes through the adapter and viewSelectIcon. The lock button counts the
 * selected entries and opens a dialog whose confirm button copies each selected file on a worker
 * thread via moveFile, deletes the private copy, then prunes the list on the UI thread. The static
 * members only work after onCreateView has assigned adapter, ll_private and iv_select_all.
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
import lorranor.safegallerylock.adapter.PrivateVideoAdapter;
import lorranor.safegallerylock.model.Private;

public class SafeVideoFragment extends Fragment {

    /**
     * Shared list of scanned entries; the adapter, the static helpers and the restore worker all
     * read this one instance, and a new instance is only made in onCreateView.
     */
    public static ArrayList<Private> hiddenVideos = new ArrayList<>();
    /**
     * Static so the static lockAllImage and the listeners can reach it; null until onCreateView
     * runs.
     */
    static PrivateVideoAdapter adapter;
    /**
     * Mirrors the select-all icon: true while the icon offers deselect-all, so the next tap clears
     * the selection.
     */
    public static boolean isSelectAll = false;
    private static ImageView iv_select_all = null;
    /**
     * Action bar that is visible only while selection mode is on; static so lockAllImage can show
     * or hide it.
     */
    public static LinearLayout ll_private = null;
    private ImageView iv_lock = null, iv_lock_cancle = null;
    private RecyclerView rv_PrivateImages = null;
    private LinearLayout llGallery = null;
    private int rr = 0;

    /**
     * Records the select-all state and swaps the icon to offer the opposite action. It must run
     * after onCreateView has set iv_select_all.
     */
    public static void viewSelectIcon(boolean isSelect) {
        isSelectAll = isSelect;
        if (isSelectAll) {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        } else {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }


    /**
     * Back leaves selection mode: when the flag is on, lockAllImage turns it off, clears all
     * selections and hides the bar. Outside selection mode it does nothing.
     */
    public void onBackPressed() {
        if (MainActivity.lockSafeVideoflag) {
            lockAllImage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.safevideo_fragment, container, false);

        // Emptying the old list before replacing it means anything still holding the previous
        // instance sees no entries.
        hiddenVideos.clear();
        hiddenVideos = new ArrayList<>();

        ll_private = (LinearLayout) v.findViewById(R.id.ll_private);
        llGallery = (LinearLayout) v.findViewById(R.id.llGallery);
        iv_lock = (ImageView) v.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) v.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) v.findViewById(R.id.iv_lock_cancle);
        // This fills hiddenVideos before the adapter is created below. The adapter is built on this
        // same list instance, so the order matters.
        listAllImages(new File(Environment.getExternalStorageDirectory() + "/" + Globals.NOMEDIA1 + "/"));
        Log.e("MM ::", "" + hiddenVideos.size());

        rv_PrivateImages = (RecyclerView) v.findViewById(R.id.rv_PrivateImages);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rv_PrivateImages.setLayoutManager(layoutManager);

        adapter = new PrivateVideoAdapter(getActivity(), hiddenVideos);
        rv_PrivateImages.setAdapter(adapter);
        // The gallery area is hidden when the scan found no entry and shown otherwise.
        if (hiddenVideos == null) {
            llGallery.setVisibility(View.GONE);
        } else if (hiddenVideos != null && hiddenVideos.size() <= 0) {
            llGallery.setVisibility(View.GONE);
        } else {
            llGallery.setVisibility(View.VISIBLE);
        }

        iv_lock.setOnClickListener(new ShowDialogListener(this));

        iv_lock_cancle.setOnClickListener(new LockButtonListener(this));

        iv_select_all.setOnClickListener(new SelectAllListener(this));


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the bar in line with the shared flag on every resume, since other code can change
        // that public static flag.
        if (MainActivity.lockSafeVideoflag)
            ll_private.setVisibility(View.VISIBLE);
        else
            ll_private.setVisibility(View.GONE);
    }

    /**
     * Builds a whole-screen translucent dialog with two states: a question with cancel and confirm
     * buttons, then a progress panel. The selected count is only displayed; the worker decides
     * what to restore from each entry's own selected flag.
     */
    private void ShowLockDialog(Context context, final int selected) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // The window's current attributes are copied first so only the width and height change.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


        LinearLayout llMainDailog = (LinearLayout) dialog.findViewById(R.id.llMainDailog);

        final TextView txtQue = (TextView) dialog.findViewById(R.id.txtQue);
        final TextView txtSelected = (TextView) dialog.findViewById(R.id.txtSelected);
        final TextView txtLockText = (TextView) dialog.findViewById(R.id.txtLockText);
        final TextView txtCancle = (TextView) dialog.findViewById(R.id.txtCancle);
        final TextView txtLock = (TextView) dialog.findViewById(R.id.txtLock);
        final TextView txtComplete = (TextView) dialog.findViewById(R.id.txtComplete);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        final LinearLayout llButtons = (LinearLayout) dialog.findViewById(R.id.llButtons);
        final LinearLayout llProgress = (LinearLayout) dialog.findViewById(R.id.llProgress);
        final LinearLayout llComplete = (LinearLayout) dialog.findViewById(R.id.llComplete);
        final TextView txtRunning = (TextView) dialog.findViewById(R.id.txtRunning);
        final TextView txtSuccess = (TextView) dialog.findViewById(R.id.txtSuccess);

        txtSelected.setText("(Selected : " + selected + ")");
        txtQue.setText("Do you want to restore videos?");
        txtLockText.setText("Do not stop the process while restoring videos.");

        txtCancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtComplete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping the background layout dismisses the dialog through its own click listener.
        llMainDailog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                txtSelected.setVisibility(View.GONE);
                txtQue.setText("Processing restoring...");
                txtLockText.setText("Do not stop processing while you are restoring videos.");
                // Back presses and outside touches no longer close the dialog while files are
                // being copied.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The counters start at zero handled, e.g. "(3 / 0)" and "Success 0 / Error 0",
                // before the worker updates them.
                txtRunning.setText("(" + selected + " / " + "0" + ")");
                txtSuccess.setText("Success " + "0" + " / Error " + "0");

                // The videos are copied on a worker thread, so the screen keeps responding and the
                // counters follow each video; the list and the dialog are then updated on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (hiddenVideos != null && hiddenVideos.size() > 0) {

                            int success = 0;
                            int error = 0;
                            int counter = 0;

                            for (int i = 0; i < hiddenVideos.size(); i++) {
                                if (hiddenVideos.get(i).getSelected()) {
                                    File file = new File(hiddenVideos.get(i).getPrivateImagePath());
                                    // moveFile copies into Globals.pathRestore1 under a free name
                                    // and leaves the source in place, which is deleted just below.
                                    boolean copy = moveFile(hiddenVideos.get(i).getPrivateImagePath(), file.getName(), Globals.pathRestore1, 0);
                                    boolean delete = false;
                                    // only remove the private copy once it was restored
                                    if (copy && file.exists()) {
                                        delete = file.delete();
                                    }
                                    // An entry counts as a success only if it was both copied and
                                    // deleted; a copy whose delete fails counts as an error, and
                                    // because its file still exists the UI pass below keeps it in
                                    // the list.
                                    if (copy && delete) {
                                        success++;
                                    } else {
                                        error++;
                                    }
                                    counter++;

                                    // The first figure is the entries selected and the second those
                                    // handled so far. For example, 3 selected with one failure ends
                                    // as "(3 / 3)" and "Success 2 / Error 1".
                                    Globals.postText(txtRunning, "(" + selected + " / " + counter + ")");
                                    Globals.postText(txtSuccess, "Success " + success + " / Error " + error);

                                    // Asks the media scanner about the private path, which no
                                    // longer holds a file after a successful delete.
                                    MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                                }
                            }
                        }

                        // Posting through a view of the dialog runs the pruning and the final
                        // dialog state on the UI thread once every selected entry has been
                        // handled.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                if (hiddenVideos != null && hiddenVideos.size() > 0) {
                                    // Removal uses the iterator so the list can shrink while it is
                                    // walked. Removing by index inside the copy loop above would
                                    // skip the entry that follows each removal. Unselected entries
                                    // are kept, and so are those whose restore failed, as they are
                                    // still hidden.
                                    for (Iterator<Private> iter = hiddenVideos.iterator(); iter.hasNext(); ) {
                                        Private s = iter.next();
                                        if (s.getSelected() && !new File(s.getPrivateImagePath()).exists()) {
                                            iter.remove();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    if (hiddenVideos != null) {

                                        // When nothing is left, selection mode ends and both the
                                        // action bar and the gallery area are hidden.
                                        if (hiddenVideos.size() <= 0) {
                                            MainActivity.lockSafeVideoflag = false;
                                            adapter.selectall(false);
                                            ll_private.setVisibility(View.GONE);
                                            llGallery.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // The bar only jumps to full here; no intermediate progress is set
                                // during the copy.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);

                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Videos are restored...");
                                txtLockText.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });
        dialog.show();
    }


    private void deleteFile(String value) {

        File fdelete = new File(value);
        if (fdelete.exists()) {
            if (fdelete.delete()) {

                notifyAll();
            }
        }

    }

    /**
     * Fills hiddenVideos from a single directory level, walking the listFiles result in reverse so
     * its last entry is added first. listFiles gives null when the path is not a readable
     * directory; the list is then left as it was, which after the reset in onCreateView is empty.
     */
    private void listAllImages(File parentDir) {

        File[] files = parentDir.listFiles();
        if (files != null) {

            hiddenVideos.clear();
            for (int i = files.length - 1; i >= 0; i--) {

                String path = files[i].toString();
                File file = new File(path);
                Log.d(file.length() + "", file.length() + "");
                // files of 1 KB or less are skipped as invalid
                if (file.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (file.toString().contains(".mp4") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                    hiddenVideos.add(new Private(path, false, false));
                }
                System.out.println(path);
            }


        } else {
            System.out.println("Empty Folder");
        }
    }


    /**
     * Copies inputPath into outputPath and registers the result with MediaStore; the source file
     * is not removed. It returns true only when the copy, the insert and the scan broadcast all
     * finished, and false on any exception.
     */
    private boolean moveFile(String inputPath, String inputFile, String outputPath, int loc) {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new FileInputStream(inputPath);
            // A file of the same name already in the folder is kept; the copy takes a free name.
            String name = inputFile;
            // The prefix always goes on the original name, e.g. if "clip.mp4" and "1_clip.mp4"
            // both exist, the copy becomes "2_clip.mp4".
            for (int n = 1; new File(outputPath, inputFile).exists(); n++) {
                inputFile = n + "_" + name;
            }
            out = new FileOutputStream(outputPath + "/" + inputFile);


            // Streams in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();


            ContentValues values = new ContentValues();
            // The row points at the final, possibly renamed, path.
            values.put(MediaStore.Video.Media.DATA, new File(outputPath, inputFile).getAbsolutePath());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            // The application context, as the copy runs on a worker that may outlive the screen.
            MyApplication.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            // Asks the media scanner to index the new file as well.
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
     * Toggles selection mode: if it is on it turns off, and if it is off it turns on only when
     * there is at least one entry. Either way all selections are cleared and the bar is set to
     * match, e.g. off with an empty list stays off and the bar is hidden. Needs adapter and
     * ll_private from onCreateView.
     */
    public static void lockAllImage() {
        if (MainActivity.lockSafeVideoflag) {

            MainActivity.lockSafeVideoflag = false;

        } else {

            if (hiddenVideos != null && hiddenVideos.size() > 0) {
                MainActivity.lockSafeVideoflag = true;
            }
        }
        adapter.selectall(false);
        if (!MainActivity.lockSafeVideoflag)
            ll_private.setVisibility(View.GONE);
        else {
            if (hiddenVideos != null && hiddenVideos.size() > 0)
                ll_private.setVisibility(View.VISIBLE);
        }


    }

    /**
     * The cancel icon toggles selection mode through the static lockAllImage.
     */
    class LockButtonListener implements View.OnClickListener {
        final SafeVideoFragment fragment;

        LockButtonListener(SafeVideoFragment fragment) {

            this.fragment = fragment;
        }

        public void onClick(View view) {

            lockAllImage();
        }
    }

    /**
     * Flips between selecting and clearing every entry, using isSelectAll to decide which, and
     * keeps the icon in step.
     */
    class SelectAllListener implements View.OnClickListener {
        final SafeVideoFragment fragment;

        SelectAllListener(SafeVideoFragment fragment) {

            this.fragment = fragment;
        }

        public void onClick(View view) {
            if (isSelectAll) {
                adapter.selectall(false);
                viewSelectIcon(false);
            } else {
                adapter.selectall(true);
                viewSelectIcon(true);
            }

        }
    }

    /**
     * Counts the entries marked selected and opens the restore dialog with that number, e.g. 5
     * entries with 2 selected show "(Selected : 2)". A count of zero still opens the dialog.
     */
    class ShowDialogListener implements View.OnClickListener {
        final SafeVideoFragment fragment;

        ShowDialogListener(SafeVideoFragment fragment) {

            this.fragment = fragment;
        }

        public void onClick(View view) {
            int selectCount = 0;
            if (hiddenVideos != null && hiddenVideos.size() > 0) {
                for (int i = 0; i < hiddenVideos.size(); i++) {
                    if (hiddenVideos.get(i).getSelected()) {
                        selectCount = selectCount + 1;
                    }
                }
            }
            fragment.ShowLockDialog(fragment.getActivity(), selectCount);
        }
    }

}
