// Stand-in for the phone's media store (the "media" content provider), which Robolectric does not
// have. At each query it indexes the image and video files under external storage, as a phone's
// media scanner would, and runs the caller's query on them with SQLite.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "webp"};
    private static final String[] VIDEOS = {"mp4", "3gp", "mkv", "webm"};
    private static final String COLUMNS = "_id INTEGER, _data TEXT, _display_name TEXT, mime_type TEXT,"
            + " _size INTEGER, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER,"
            + " date_added INTEGER, date_modified INTEGER, duration INTEGER";
    /** Each file keeps its id for as long as the process runs, as rows do on a phone. */
    private final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] kinds = kinds(uri);
        if (kinds == null) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (" + COLUMNS + ")");
        index(db, Environment.getExternalStorageDirectory(), kinds == VIDEOS);
        if (isItem(uri)) {
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[selectionArgs == null ? 1 : selectionArgs.length + 1];
            args[0] = String.valueOf(ContentUris.parseId(uri));
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void index(SQLiteDatabase db, File folder, boolean videos) {
        File[] files = folder.listFiles();
        if (files == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                index(db, file, videos);
            } else if (extensionIn(file.getName(), videos ? VIDEOS : IMAGES)) {
                ContentValues row = new ContentValues();
                row.put("_id", idOf(file.getAbsolutePath()));
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", file.getName());
                row.put("mime_type", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName())));
                row.put("_size", file.length());
                row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put("bucket_display_name", folder.getName());
                row.put("datetaken", file.lastModified());
                row.put("date_added", file.lastModified() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                if (videos) {
                    // Durations come only from an MP4 movie header in this stub, so mkv and webm
                    // files get none, unlike a phone's media scanner, which also reads the length
                    // of other video formats.
                    row.put("duration", mp4Duration(file));
                }
                db.insert("media", null, row);
            }
        }
    }

    /** The movie's length in ms from the MP4 "mvhd" box inside "moov", or null when there is none. */
    static Long mp4Duration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long position = 0;
            while (position + 8 <= end) {
                in.seek(position);
                long size = in.readInt() & 0xFFFFFFFFL;
                String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - position;
                }
                if (size < header) {
                    return null;
                }
                if (type.equals("moov")) {
                    end = position + size;
                    position += header;
                    continue;
                }
                if (type.equals("mvhd")) {
                    int version = in.readByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xFFFFFFFFL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xFFFFFFFFL;
                    return timescale == 0 ? null : duration * 1000 / timescale;
                }
                position += size;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (kinds(uri) == null) {
            return null;
        }
        String path = values.getAsString("_data");
        if (path == null) {
            // A new file such as MediaStore.Images.Media.insertImage makes: the caller writes it
            // through openFile.
            String name = values.getAsString("_display_name");
            String mime = values.getAsString("mime_type");
            if (name == null) {
                name = String.valueOf(System.currentTimeMillis());
            }
            if (extension(name).isEmpty() && mime != null) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                name = name + "." + ("jpg".equals(ext) ? "jpeg" : ext);
            }
            path = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + name).getAbsolutePath();
        } else if (!new File(path).isFile() || !extensionIn(path, kinds(uri))) {
            return null;
        }
        return ContentUris.withAppendedId(uri, idOf(path));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = pathOf(ContentUris.parseId(uri));
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports one changed row for a known item id but stores none of the values and ignores
        // the selection, whereas the real media provider writes the values to its row.
        return isItem(uri) && pathOf(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes only by item id; a collection URI with a selection deletes nothing here, while
        // the real provider removes every matching row.
        if (!isItem(uri)) {
            return 0;
        }
        String path = pathOf(ContentUris.parseId(uri));
        return path != null && new File(path).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        // Always null in this stub, whereas the real media provider returns a MIME type for its
        // image and video URIs.
        return null;
    }

    private static String[] kinds(Uri uri) {
        String path = uri.getPath();
        if (path.contains("/images/media")) {
            return IMAGES;
        }
        return path.contains("/video/media") ? VIDEOS : null;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+");
    }

    private synchronized long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private synchronized String pathOf(long id) {
        for (Map.Entry<String, Long> entry : ids.entrySet()) {
            if (entry.getValue() == id) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean extensionIn(String name, String[] extensions) {
        for (String extension : extensions) {
            if (extension.equals(extension(name))) {
                return true;
            }
        }
        return false;
    }
}
