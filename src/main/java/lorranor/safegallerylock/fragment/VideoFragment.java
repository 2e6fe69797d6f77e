/*
 * Lists the device's video albums from the media store in a three-column grid, shows one album's
 * videos when an album is tapped, and lets the user select videos and move them into a lock folder
 * on external storage. Loading starts in onCreateView and passes through the storage permission
 * check to GetAlbumList, which fills the album list and preloads the first album through
 * GetVideoList; albumClick then swaps the album grid for the video grid. Selection mode is toggled
 * by lockAllImage, tracked in MainActivity.lockVideoflag, and shown through ll_private. The lock
 * button counts the checked videos and opens ShowLockDialog, whose worker thread copies each
 * checked video with moveFile, deletes the original and then prunes the list on the UI thread.
 * Views, adapters and lists sit in static fields so the static methods can reach them, and the
 * public ones are also open to other classes; they hold whatever the most recently created view
 * set.
 */
package lorranor.safegallerylock.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lorranor.safegallerylock.Global.Globals;
import lorranor.safegallerylock.R;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.MyApplication;
import lorranor.safegallerylock.adapter.AlbumListAdapter;
import lorranor.safegallerylock.adapter.VideoListAdapter;
import lorranor.safegallerylock.model.AlbumData;
import lorranor.safegallerylock.model.GalleryData;
import lorranor.safegallerylock.util.MediaDAO;

public class VideoFragment extends Fragment implements AlbumListAdapter.AlbumListner,VideoListAdapter.VideoListner {

    /**
     * Tags the storage permission request so onRequestPermissionsResult can match its answer.
     */
    private static final int MY_REQUEST_CODE = 22;
    private ImageView iv_lock,iv_lock_cancle;
    /**
     * Bar shown while selection mode is on, that is while MainActivity.lockVideoflag is true;
     * lockAllImage, onBackPressed, onResume and the end of a lock run keep it in step with that
     * flag.
     */
    public static LinearLayout ll_private;
    private static ImageView iv_select_all;
    /**
     * Mirrors the select-all icon; it changes only through viewSelectIcon, and
     * SelectAllClickListener reads it to decide which way to toggle.
     */
    public static boolean isSelectAll;

    public static AlbumListAdapter albumListAdapter;
    public static VideoListAdapter videoListAdapter;

    /**
     * GetAlbumList replaces this list with a new object rather than refilling it, so an adapter
     * built on an earlier list keeps pointing at the old one; that is why GetAlbumList builds a
     * fresh adapter.
     */
    public static ArrayList<AlbumData> albumDataArrayList = new ArrayList<>();
    /**
     * Videos of the album last opened through GetVideoList, in adapter order; videoClick indexes
     * into it by position, and the lock thread reads each item's check flag.
     */
    public static ArrayList<GalleryData> galleryDataArrayList = new ArrayList<>();
    public static RecyclerView video_list,rvAlbum;
    /**
     * String form of the lock folder path, set when Lock is pressed in the dialog and passed to
     * moveFile as its target folder.
     */
    public static String hiddenVideoPath;
    private File myDirectory,myResDirectory;
    /**
     * Row count of the last GetVideoList query, including rows later dropped by the size filter.
     */
    int videoCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_fragment, container, false);

        ll_private = (LinearLayout) view.findViewById(R.id.ll_private);
        iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
        iv_select_all = (ImageView) view.findViewById(R.id.iv_select_all);
        iv_lock_cancle = (ImageView) view.findViewById(R.id.iv_lock_cancle);

        rvAlbum = (RecyclerView) view.findViewById(R.id.rvAlbum);
        // Both grids use three columns and scroll vertically.
        rvAlbum.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // Bound to whatever list the static field holds right now, possibly one left by an earlier
        // view; GetAlbumList swaps in a new adapter once its query finds albums.
        albumListAdapter = new AlbumListAdapter(getActivity(), albumDataArrayList,this);
        rvAlbum.setAdapter(albumListAdapter);


        // The video grid gets no adapter here; GetVideoList attaches one only when the album has
        // videos.
        video_list = (RecyclerView)view.findViewById(R.id.video_list);
        video_list.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));


        iv_lock.setOnClickListener(new LockButtonClickListener());
        iv_lock_cancle.setOnClickListener(new LockAllClickListener());
        iv_select_all.setOnClickListener(new SelectAllClickListener());

        // With the permission already held, the media store queries run right here on the UI
        // thread; otherwise loading waits for onRequestPermissionsResult.
        showVideoListWithPermission();

        return view;
    }

    /**
     * Below Android 6 storage permission is granted at install time, so the albums load at once.
     * From Android 6 the runtime grant is checked, and the third condition is the exact opposite
     * of the second, so a missing grant always leads to a request.
     */
    private void showVideoListWithPermission() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            GetAlbumList();
        }
        else if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            GetAlbumList();
        }
        else if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
        }
    }

    /*Click listener that counts the selected videos and opens the lock dialog*/
    class LockButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Stays 0 for an empty list; the dialog still opens and shows that count.
            int selectedCount = 0;
            if(galleryDataArrayList !=null && galleryDataArrayList.size() > 0) {

                for (int i = 0; i < galleryDataArrayList.size(); i++) {
                    if (galleryDataArrayList.get(i).getCheck()) {
                        selectedCount++;
                    }
                }
            }

            // Opened even with nothing selected; pressing Lock then copies nothing and goes
            // straight to the finished state.
            ShowLockDialog(getActivity(), selectedCount);
        }
    }

    private void ShowLockDialog(Context context, final int selectedCount)
    {
        // The translucent theme lets the dialog be stretched over the whole screen below.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.private_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The window's own attributes are copied first so only width and height change; the dialog
        // then fills the screen and llMainDailog serves as its backdrop.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        final LinearLayout llMainDailog = (LinearLayout) dialog.findViewById(R.id.llMainDailog);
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

        // The count is taken when the dialog opens and is not recounted later.
        txtSelected.setText("(Selected : "+selectedCount+")");


        txtQue.setText("Do you want to lock videos?");
        txtLockText.setText("Do not stop the process while locking videos.");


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

        // Because the dialog fills the screen, this backdrop listener stands in for a touch
        // outside the content.
        llMainDailog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the confirm buttons for the progress area once locking starts.
                llButtons.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);

                txtSelected.setVisibility(View.GONE);


                txtQue.setText("Processing locked...");
                txtLockText.setText("Do not stop processing while you are locking videos.");

                // From here on, the back key and touches outside no longer close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                // The lock and restore folders sit at the root of external storage. They are
                // created on demand, and hiddenVideoPath and Globals.pathRestore1 keep their string
                // paths for other screens.
                myDirectory = new File(Environment.getExternalStorageDirectory(), Globals.NOMEDIA1);
                // Same location as myDirectory, kept as a string because moveFile takes string
                // paths.
                hiddenVideoPath = Environment.getExternalStorageDirectory()+"/"+Globals.NOMEDIA1;
                if (!myDirectory.exists()) {
                    myDirectory.mkdirs();
                }

                myResDirectory =  new File(Environment.getExternalStorageDirectory(),Globals.RESTORE1);
                Globals.pathRestore1 =Environment.getExternalStorageDirectory()+"/"+Globals.RESTORE1;
                if(!myResDirectory.exists())
                {
                    myResDirectory.mkdirs();
                }

                // The format is "(total / done)", so three selected videos start as "(3 / 0)".
                txtRunning.setText("("+selectedCount+" / 0)");
                txtSuccess.setText("Success 0 / Error 0");

                // The videos are copied on a worker thread, so the screen keeps responding and the
                // counters follow each video; the list and the dialog are then updated on the UI
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // success counts videos both copied and deleted, error counts every other
                        // checked video, and complete counts both; with three checked and one copy
                        // failing, the labels end as "(3 / 3)" and "Success 2 / Error 1".
                        int success =0,error =0,complete = 0;
                        for(int i=0; i<galleryDataArrayList.size(); i++)
                        {
                            if(galleryDataArrayList.get(i).getCheck())
                            {
                                /*Copy the video into the lock folder*/
                                boolean copy = moveFile(galleryDataArrayList.get(i).getPath(), new File(galleryDataArrayList.get(i).getPath()).getName(), hiddenVideoPath, 0);
                                /*Delete the original video*/
                                File fdelete = new File(galleryDataArrayList.get(i).getPath());
                                // A copy that succeeds while the original is missing or cannot be
                                // deleted still counts as an error, and that copy stays in the
                                // lock folder.
                                boolean delete = false;
                                // The original is removed only once its copy is in the lock folder.
                                if(copy && fdelete.exists())
                                    delete = fdelete.delete();


                                if(copy && delete)
                                {
                                    success++;
                                }else
                                {
                                    error++;
                                }

                                complete++;
                                // Both labels are refreshed after every checked video, whatever
                                // its outcome.
                                Globals.postText(txtRunning, "("+selectedCount+" / "+complete+")");
                                Globals.postText(txtSuccess, "Success "+success+" / Error "+error);


                                // The scan request is for the original's path, so once it is
                                // deleted the media store can drop its entry and other gallery apps
                                // stop listing it.
                                MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(fdelete)));
                            }

                        }

                        // Posting through a view of the dialog queues this block on the UI thread,
                        // where the list, adapter and views may be changed.
                        txtRunning.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removal goes through the iterator because removing from the list
                                // inside a for-each would throw ConcurrentModificationException. A
                                // checked video whose lock failed is still in its album, so it
                                // stays listed.
                                Iterator<GalleryData> sIterator = galleryDataArrayList.iterator();
                                while (sIterator.hasNext()){
                                    GalleryData galleryData = sIterator.next();
                                    // Whether the file still exists, not the counters, decides
                                    // removal, so a checked video whose delete failed stays in the
                                    // list and stays checked.
                                    if(galleryData.getCheck() && !new File(galleryData.getPath()).exists()){
                                        sIterator.remove();
                                        videoListAdapter.notifyDataSetChanged();
                                    }
                                }

                                // When videos remain, the video grid stays up. When the album was
                                // emptied, the screen returns to the album grid and leaves
                                // selection mode by the same steps as onBackPressed; the album
                                // list is reattached as it stands, without running GetAlbumList
                                // again.
                                if (galleryDataArrayList != null & galleryDataArrayList.size() > 0) {

                                } else {
                                    video_list.setVisibility(View.GONE);
                                    rvAlbum.setVisibility(View.VISIBLE);
                                    MainActivity.viewLockicon(false);
                                    rvAlbum.setAdapter(albumListAdapter);
                                    ll_private.setVisibility(View.GONE);
                                    MainActivity.lockVideoflag = false;
                                }

                                // The bar does not advance per video; it jumps straight to full
                                // when the run ends.
                                progressBar.setMax(100);
                                progressBar.setProgress(100);

                                // Shows the completion area; txtComplete's listener is what closes
                                // the dialog now that back and outside touches are disabled.
                                llComplete.setVisibility(View.VISIBLE);
                                txtQue.setText("Videos are locked...");
                                txtLockText.setVisibility(View.GONE);
                            }
                        });
                    }
                }).start();
            }
        });
        dialog.show();
    }

    //    Copy the file into another folder and register it with the media store
    private boolean moveFile(String inputPath, String inputFile, String outputPath,int  out) {

        // Copies the file rather than moving it; the caller deletes the original. True is returned
        // only after the copy, the media store insert and the scan request all succeed, and any
        // exception along the way yields false, so the caller then keeps the original.
        InputStream in = null;
        OutputStream fout = null;
        try {
            in = new FileInputStream(inputPath);
            // A file of the same name already in the folder is kept; the copy takes a free name.
            String name = inputFile;
            // The prefix is always built on the original name, so if "clip.mp4" exists the copy
            // becomes "1_clip.mp4", and if that also exists it becomes "2_clip.mp4".
            for (int n = 1; new File(outputPath, inputFile).exists(); n++) {
                inputFile = n + "_" + name;
            }
            fout = new FileOutputStream(outputPath + "/" + inputFile);

            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                fout.write(buffer, 0, read);
            }
            // The input is closed before the output is flushed and closed.
            in.close();
            in = null;

            // write the output file
            fout.flush();
            fout.close();
            fout = null;

            ContentValues values = new ContentValues();
            // DATA here holds the absolute path of outputPath, the lock folder, while the scan
            // request below names the copied file itself.
            values.put(MediaStore.Video.Media.DATA, new File(outputPath).getAbsolutePath());
            // The new file is registered with the media store, and a scan is also requested for
            // the copied file's own path. The application context is used, as the copy runs on a
            // worker that may outlive the screen.
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            // The returned row is not kept; if the insert throws, the method returns false even
            // though the copy is already on disk.
            MyApplication.getInstance().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            MyApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(outputPath+"/"+inputFile))));
            return true;
        }
        catch (FileNotFoundException fnfe1) {

            // Raised when the source cannot be opened or the target file cannot be created.
            return false;
        }
        catch (Exception e)
        {
            return false;
        }

    }

    /**
     * Byte-for-byte copy of one file; any error is printed and swallowed, so the caller cannot
     * tell whether it worked.
     */
    private void copyFile(File src, File dst) {

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Stops when read returns 0 or -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

            in.close();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the target folder one level deep if needed, then hands each entry to copy, which
     * recurses into subfolders.
     */
    private void copyDirectory(File src, File dst) {
        if (!dst.exists()) {
            dst.mkdir();
        }

        for (String temp : src.list()) {
            copy(new File(src, temp), new File(dst, temp));
        }
    }

    /**
     * Entry point of the tree copy: folders go to copyDirectory, and everything else to copyFile.
     */
    public void copy(File src, File dst) {
        if (src.isDirectory())
            copyDirectory(src, dst);
        else
            copyFile(src, dst);
    }

    /**
     * Builds one AlbumData per media store bucket. Rows come sorted by bucket id, so all videos of
     * a bucket are adjacent and a new album starts only when the id changes; ids 5, 5, 9 give
     * albums 5 and 9.
     */
    private void GetAlbumList() {

        List<String> ids = new ArrayList<>();
        Log.e("TT", ids.toString());
        ids.clear();

        albumDataArrayList = new ArrayList<>();
        // Only the path, folder name and bucket id columns are fetched.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,MediaStore.Video.Media.BUCKET_ID},
          null,
          null,
          MediaStore.Video.Media.BUCKET_ID);

        // The previous bucket id starts at 0, so the first row always opens an album unless its
        // bucket id is 0.
        long bucketLast = 0;
        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

        albumDataArrayList = new ArrayList<>();
        albumDataArrayList.clear();


        if(cursor.getCount()<0)
        {
            rvAlbum.setVisibility(View.GONE);
        }else
        {
            albumDataArrayList.clear();

            while (cursor.moveToNext()) {
                // The bucket id is read with getInt and widened to long.
                long bucketId = cursor.getInt(bucketIdColumn);
                if(bucketLast!=bucketId)
                {
                    AlbumData albumData = new AlbumData();
                    albumData.bucketid = bucketId;
                    albumData.bucketname = cursor.getString(bucketNameColumn);
                    String thumb= MediaDAO.getVideoMediaThumbnailsPathByBucket(getActivity(),albumData.bucketid);
                    albumData.thumb = thumb;
                    albumData.counter = MediaDAO.getNumber(getActivity(),albumData.bucketid);
                    String full_path = cursor.getString(dataColumn);
                    // The album folder is the video path up to its last slash, so
                    // "/sdcard/Movies/clip.mp4" gives "/sdcard/Movies".
                    String path = full_path.substring(0, full_path.lastIndexOf('/'));
                    albumData.fullpath = path;
                    albumData.setSelected(false);
                    File file = new File(albumData.fullpath);
                    // An album is listed only when its folder exists on disk, yet bucketLast moves
                    // on either way, so the skipped bucket's later rows are not reconsidered.
                    if(file.exists())
                    albumDataArrayList.add(albumData);
                    ids.add(thumb);
                    bucketLast=bucketId;
                }

            }
            cursor.close();
        }



        // With at least one album, the album grid gets a fresh adapter over the new list;
        // otherwise it is hidden.
        if (albumDataArrayList != null & albumDataArrayList.size() > 0) {

            rvAlbum.setVisibility(View.VISIBLE);
            albumListAdapter = new AlbumListAdapter(getActivity(), albumDataArrayList,this);
            rvAlbum.setAdapter(albumListAdapter);
            // The first album's videos are loaded right away, but the video grid stays hidden
            // until an album is tapped.
            GetVideoList(albumDataArrayList.get(0));
            video_list.setVisibility(View.GONE);
        } else {
            rvAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * Queries every column of the videos whose bucket id matches the album, passed as a string
     * selection argument, and turns each row into a GalleryData through
     * Globals.getVideoDetailsModel together with its thumbnail path.
     */
    private void GetVideoList(AlbumData album) {

        galleryDataArrayList = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_ID + " = ?",  new String[] {""+album.bucketid}, null);

        int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
        videoCount = cursor.getCount();
        while (cursor.moveToNext()) {
            int videoId = cursor.getInt(idColumn);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

            String thumb= MediaDAO.getVideoMediaThumbnailsPathByID(getActivity(),videoId);

            GalleryData videoDetailsModel = Globals.getVideoDetailsModel(cursor,thumb);

            // Drops any entry whose formatted size is exactly "0.0 MB".
            if(!"0.0 MB".equals(videoDetailsModel.size))
                galleryDataArrayList.add(videoDetailsModel);
        }
        cursor.close();

        // Each call builds a new adapter over the new list and replaces videoListAdapter, which
        // lockAllImage and the select-all button use.
        if (galleryDataArrayList != null & galleryDataArrayList.size() > 0) {

            video_list.setVisibility(View.VISIBLE);
            video_list.setVerticalScrollBarEnabled(false);
            video_list.setHorizontalScrollBarEnabled(false);
            videoListAdapter = new VideoListAdapter(getActivity(), galleryDataArrayList,this);
            video_list.setAdapter(videoListAdapter);
        } else {
            video_list.setVisibility(View.GONE);
        }
    }

    /*List item click listner of album*/
    @Override
    public void albumClick(AlbumData data, int position) {

        // A null album is ignored; otherwise the video grid replaces the album grid and the main
        // screen's lock icon is shown until the user goes back or the album is emptied.
        if(data != null)
        {
            rvAlbum.setVisibility(View.GONE);
            video_list.setVisibility(View.VISIBLE);
            GetVideoList(data);
            MainActivity.viewLockicon(true);
        }
    }

    @Override
    public void videoClick(int position) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // position must match galleryDataArrayList, which holds the same items in the same order
        // as the video adapter.
        i.setDataAndType(Uri.fromFile( new File(galleryDataArrayList.get(position).path+"")), "video/*");
        startActivity(i);
    }

    /**
     * Toggles selection mode, but only while the video grid is visible. It flips
     * MainActivity.lockVideoflag, clears every selection and shows or hides ll_private to match;
     * the cancel button and onBackPressed both call it.
     */
    public static void lockAllImage() {

        if(video_list.getVisibility() == View.VISIBLE)
        {
            if(MainActivity.lockVideoflag)
            {
                MainActivity.lockVideoflag = false;
            }else
            {
                MainActivity.lockVideoflag = true;
            }
            // Selections are cleared on entering and on leaving selection mode alike.
            videoListAdapter.selectall(false);

            if(MainActivity.lockVideoflag)
            {
                ll_private.setVisibility(View.VISIBLE);
            }else
            {
                ll_private.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sets the select-all state and swaps the icon to match: the deselect icon while everything is
     * selected, the select icon otherwise.
     */
    public static void viewSelectIcon(boolean b)
    {
        isSelectAll = b;
        if(isSelectAll)
        {
            iv_select_all.setImageResource(R.drawable.ic_deselect_all);
        }else
        {
            iv_select_all.setImageResource(R.drawable.ic_select_all);
        }
    }

    /**
     * Toggles between selecting all and selecting none: when isSelectAll is false, one tap checks
     * every video and turns the icon into the deselect icon; the next tap reverses both.
     */
    class SelectAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if(isSelectAll)
            {
                videoListAdapter.selectall(false);
                viewSelectIcon(false);
            }else {
                videoListAdapter.selectall(true);
                viewSelectIcon(true);
            }
        }
    }

    /**
     * Toggles selection mode on and off through lockAllImage.
     */
    class LockAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            lockAllImage();
        }
    }

    /**
     * Not a Fragment override; the host has to call it. With the video grid up, back first leaves
     * selection mode and keeps the grid, and a second back returns to the album grid; with the
     * album grid up it does nothing.
     */
    public  void onBackPressed() {

        if(video_list.getVisibility() == View.VISIBLE)
        {
            if(MainActivity.lockVideoflag)
            {
                lockAllImage();
            }else
            {
                video_list.setVisibility(View.GONE);
                rvAlbum.setVisibility(View.VISIBLE);
                MainActivity.viewLockicon(false);
                rvAlbum.setAdapter(albumListAdapter);
                ll_private.setVisibility(View.GONE);
                MainActivity.lockVideoflag = false;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because exactly one permission is requested; an
        // interrupted request has none. When it is denied, the request is sent again unless the
        // user asked not to be asked again.
        if(requestCode == MY_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GetAlbumList();
            }
            else if(getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // If the user has asked not to be asked again, no new request is made, and the
                // lists stay empty until the view is created again.
                requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
            }
        }
    }

    /**
     * The flag lives in MainActivity and can also be flipped through the public static calls, so
     * the bar is brought in line with it every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(MainActivity.lockVideoflag)
        {
            ll_private.setVisibility(View.VISIBLE);
        }else
        {
            ll_private.setVisibility(View.GONE);
        }
    }
}
