/*
 * Looks up video rows in the external media store by bucket id or video id. Every query's cursor
 * is closed before returning. A null cursor counts as zero rows or no value. The thumbnail lookup
 * by bucket takes the newest video by date taken, then resolves it by id: first from the
 * thumbnails table, else the video file's own path, else "".
 */
package lorranor.safegallerylock.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Media store lookups for the video albums.
 */
public class MediaDAO {

    /** Number of videos in the bucket. */
    public static int getNumber(Context context, long bucketId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)}, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /** Thumbnail of the bucket's first video. */
    public static String getVideoMediaThumbnailsPathByBucket(Context context, long bucketId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.BUCKET_ID + " = ?",
                new String[]{String.valueOf(bucketId)}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // Stays -1 when the bucket has no rows, and the id lookup then runs with "-1" as its
        // argument.
        int videoId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                videoId = cursor.getInt(0);
            }
            cursor.close();
        }
        // Resolves the id in a second step, so a video without a thumbnail row still yields its
        // own file path.
        return getVideoMediaThumbnailsPathByID(context, videoId);
    }

    /**
     * The video's thumbnail from the thumbnails table, else the video file itself; "" when
     * neither is known.
     */
    public static String getVideoMediaThumbnailsPathByID(Context context, int videoId) {
        String[] args = {String.valueOf(videoId)};
        String path = firstString(context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?", args, null));
        if (path == null) {
            path = firstString(context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA}, MediaStore.Video.Media._ID + " = ?", args, null));
        }
        return path == null ? "" : path;
    }

    private static String firstString(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Reads column 0, so each caller projects exactly the one column it wants.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }
}
