package lorranor.safegallerylock.Global;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import java.io.File;

import lorranor.safegallerylock.model.GalleryData;

/**
 * Folder names under external storage and the video picked last. The hidden folders sit under
 * ".hiddenFolder", which the media store skips; restored files go to visible folders.
 */
public class Globals {
    public static final String NOMEDIA = ".hiddenFolder/Images";
    public static final String NOMEDIA1 = ".hiddenFolder/Videos";
    public static final String RESTORE = "Restored/Images";
    public static final String RESTORE1 = "Restored/Videos";
    /**
     * Built once, when the class loads, from the external storage directory of that moment. A
     * later change of that directory does not reach these paths.
     */
    public static String pathRestore = Environment.getExternalStorageDirectory() + "/" + RESTORE;
    public static String pathRestore1 = Environment.getExternalStorageDirectory() + "/" + RESTORE1;
    public static String video_name;
    public static String video_path;
    public static String video_duration;

    /**
     * Reads the video at the cursor's row: its path, duration in milliseconds (null when the media
     * store has none) and size in megabytes rounded to two decimals, e.g. "1.5 MB".
     */
    public static GalleryData getVideoDetailsModel(Cursor cursor, String thumb) {
        GalleryData data = new GalleryData();
        // The media store's file path. Both the file size below and the returned path come from
        // it.
        data.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        // Can be -1 when the cursor has no duration column, and the value can be NULL. Both cases
        // give a null duration rather than 0.
        int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        data.duration = durationColumn < 0 || cursor.isNull(durationColumn) ? null : String.valueOf(cursor.getLong(durationColumn));
        // File.length() is 0 for a missing file, so such a video shows "0.0 MB". For example,
        // 1,572,864 bytes gives 1.5.
        double length = new File(data.path).length() / 1024.0d / 1024.0d;
        // Rounds to two decimals: 1.23456 becomes 123 hundredths, then 1.23.
        data.size = (Math.round(length * 100.0d) / 100.0d) + " MB";
        data.thumbnailPath = thumb;
        return data;
    }

    /** Sets the view's text on the UI thread, for work that runs on another thread. */
    public static void postText(final TextView view, final String text) {
        // Runs later on the view's UI thread, so the text must not change after this call.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
