/*
 * Reads the MediaStore image table and groups non-GIF images into albums keyed by bucket id, held
 * in static lists shared with other classes. onCreate stores the instance and loads the albums
 * only when no permission check is needed. getImageByAlbum then looks up one album's images.
 * selectedFolderId starts as the bucket of the query's first row.
 */
package lorranor.safegallerylock.activity;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import lorranor.safegallerylock.model.GalleryAlbumData;
import lorranor.safegallerylock.model.ImageData;
import lorranor.safegallerylock.util.PermissionModelUtil;

public class MyApplication extends Application {
    /**
     * Set in onCreate; null until the platform creates the application.
     */
    private static MyApplication instance;
    /**
     * Distinct bucket ids seen by the last getFolderList call.
     */
    private ArrayList<String> allFolder;
    public static ArrayList<GalleryAlbumData> allAlbum;
    public static String selectedFolderId = "";
    /**
     * Shared list that addSelectedImage appends to.
     */
    public static ArrayList<ImageData> selectedImages = new ArrayList<>();


    public static MyApplication getInstance() {
        return instance;
    }

    private void init() {
        PermissionModelUtil permissionUtil = new PermissionModelUtil(this);
        // comes here only when permission granted
        if (!permissionUtil.needPermissionCheck()) {
            getFolderList(this);
        }
    }

    /**
     * Appends without checking for duplicates and increments that item's imageCount, so adding the
     * same item twice counts it twice.
     */
    public void addSelectedImage(ImageData data) {
        selectedImages.add(data);
        data.imageCount++;
    }

    public ArrayList<GalleryAlbumData> getAllAlbum() {
        return allAlbum;
    }

    /**
     * Rebuilds both lists from scratch, so each call drops the earlier albums. Rows arrive sorted
     * by bucket name, descending. Each non-GIF row joins the album with the same bucket id or
     * starts a new one, whose path is the parent directory of that row's file.
     */
    public void getFolderList(Context context) {
        allFolder = new ArrayList<>();
        allAlbum = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.DATE_TAKEN};
        // query can return null, and moveToFirst below would then throw.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " DESC");

        if (cursor.moveToFirst()) {
            int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int dateColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);
            // The first row in sort order sets the selected folder, even when that row is a GIF.
            setSelectedFolderId(cursor.getString(bucketIdColumn));
            do {

                ImageData imageData = new ImageData();
                imageData.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String parentPath = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))).getParent();

                // GIF images are left out of the albums
                if (!imageData.imagePath.toLowerCase().endsWith(".gif")) {

                    String date = cursor.getString(dateColumn);
                    String folderName = cursor.getString(bucketNameColumn);
                    String folderid = cursor.getString(bucketIdColumn);

                    // Each bucket id is added only once.
                    if (!allFolder.contains(folderid)) {
                        allFolder.add(folderid);
                    }
                    ArrayList<ImageData> imgpath = null;
                    // The loop does not stop at a match, but ids in allAlbum are unique because an
                    // album is added only when none matched, so at most one album receives the
                    // row.
                    for (int i = 0; i < allAlbum.size(); i++) {
                        if (allAlbum.get(i).getFolderid() != null && allAlbum.get(i).getFolderid().equals(folderid)) {
                            imgpath = allAlbum.get(i).getImageDataArrayList();
                            imageData.folderName = folderName;
                            imgpath.add(imageData);
                            allAlbum.get(i).setImageDataArrayList(imgpath);
                        }
                    }

                    // No album matched, so this row starts one. For example, the first image of
                    // bucket B creates B's album holding one image, and later B rows append to it.
                    if (imgpath == null) {
                        imgpath = new ArrayList<>();
                        imageData.folderName = folderName;
                        imgpath.add(imageData);
                        allAlbum.add(new GalleryAlbumData(folderid, parentPath, imgpath));
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Linear search by bucket id; an unknown id returns a new empty list, not null. getFolderList
     * must have run first, because allAlbum starts as null.
     */
    public ArrayList<ImageData> getImageByAlbum(String folderId) {
        ArrayList<GalleryAlbumData> list = getAllAlbum();
        for (GalleryAlbumData galleryAlbumData : list) {
            if (galleryAlbumData.getFolderid() != null && galleryAlbumData.getFolderid().equals(folderId)) {
                return galleryAlbumData.getImageDataArrayList();
            }
        }
        return new ArrayList<>();
    }

    public String getSelectedFolderId() {
        return selectedFolderId;
    }

    /**
     * The instance is stored before init, so getInstance already works while the albums load.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        init();
    }

    public void setSelectedFolderId(String selectedFolderId) {
        MyApplication.selectedFolderId = selectedFolderId;
    }
}
