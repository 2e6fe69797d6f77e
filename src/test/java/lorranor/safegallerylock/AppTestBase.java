package lorranor.safegallerylock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Random;

import host.MediaStoreProvider;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.PasscodeActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the start runner does: storage granted, the media store stand-in registered and
 * a fixed external storage folder (the app keeps its folder paths in statics) emptied per test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    /**
     * One fixed folder for every test, because the app reads its paths from statics built once.
     */
    protected static final File STORAGE = new File("target/test-storage").getAbsoluteFile();
    protected Application app;

    @Before
    public void setUpStorage() throws IOException {
        // Emptied before each test, so files from an earlier test never show as albums.
        deleteAll(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the permission explanation dialog never opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the provider under the "media" authority, so the app's MediaStore queries and
        // inserts go to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // These statics live across tests in the same JVM, so each test resets them.
        MainActivity.lockGalleryflag = false;
        MainActivity.lockVideoflag = false;
        MainActivity.lockSafePhotoflag = false;
        MainActivity.lockSafeVideoflag = false;
    }

    /**
     * Children go first, because File.delete fails on a folder that is not empty. A missing file
     * is a no-op.
     */
    protected static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    protected void savePasscode(String passcode) {
        // The app reads "pass" and the security question and answer from these keys. commit()
        // writes synchronously, so the values are there before any activity starts.
        app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("pass", passcode)
                .putString("securityQue", "In which city were you born?").putString("securityAns", "Paris").commit();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start and resume to visible.
        T activity = controller.setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last and checks its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means the activity started nothing.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return start(type, intent);
    }

    /** Runs the main thread's due work and the next frames (layout and binding). */
    protected static void idle() {
        // Advances the paused main looper by 100 ms, running posted and delayed tasks that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens the main screen the way a user does: Start, then the saved passcode. */
    protected MainActivity openMain() {
        savePasscode("1234");
        StartActivity start = start(StartActivity.class, null);
        click(start.findViewById(R.id.btnStart));
        PasscodeActivity passcode = next(start, PasscodeActivity.class);
        type(passcode, "1234");
        return next(passcode, MainActivity.class);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // Both events share the down time. The point (5, 5) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second is past the default long-press timeout, so the long click fires before the
        // finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Types the digits on the passcode keypad. */
    protected static void type(Activity activity, String digits) {
        View pad = activity.findViewById(R.id.pass_code_view);
        for (char digit : digits.toCharArray()) {
            click(find(pad, String.valueOf(digit)));
        }
    }

    protected static TextView find(View root, String text) {
        // Depth-first, returning the first view whose text matches exactly.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The RecyclerView row that holds the given text. */
    protected static View row(RecyclerView list, String text) {
        // Only rows attached to the list are searched, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** Waits for Glide, which decodes on its own threads, to put a picture into the view. */
    protected static void awaitImage(ImageView view) throws InterruptedException {
        // Waits at most about 5 s (500 × 10 ms). On timeout it returns quietly and leaves the
        // check to the caller.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static int iconOf(View view) {
        // The resource id the drawable was made from, for comparing icons.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Opens the lock or restore dialog, confirms it and waits for the files to be moved. */
    protected static Dialog confirm(View button) throws InterruptedException {
        click(button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View complete = dialog.findViewById(R.id.llComplete);
        // txtLock is the dialog's confirm action.
        dialog.findViewById(R.id.txtLock).performClick();
        // the files are moved off the UI thread, so the click returns before they are done
        assertEquals(View.GONE, complete.getVisibility());
        // Polls for up to about 5 s until the completion view shows.
        for (int i = 0; i < 500 && complete.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        return dialog;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the options menu behind the button and picks the item with the given title. */
    protected static void menu(Activity activity, int button, String title) {
        click(activity.findViewById(button));
        // The popup menu has a window of its own, so every window is searched, not just the
        // activity's.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View item = find(root, title);
            // Climbs from the title text to the row that is a direct child of the list, since the
            // item click needs that row.
            while (item != null && !(item.getParent() instanceof AbsListView)) {
                item = (View) item.getParent();
            }
            if (item != null) {
                AbsListView list = (AbsListView) item.getParent();
                list.performItemClick(item, list.getPositionForView(item), 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    protected static String toast() {
        // Null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A JPEG of random pixels, well over the 1 KB that the safe tabs require. */
    protected static File image(String folder, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Seeded by the name, so the same name always gives the same pixels. Noise at quality 100
        // compresses poorly, keeping the file large.
        Random random = new Random(name.hashCode());
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File file = new File(STORAGE, folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** An MP4 skeleton whose "mvhd" box gives the duration, padded to the given size. */
    protected static File video(String folder, String name, long durationMs, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each box starts with its size in bytes, header included, then its four-letter type. This
        // first box is 16 bytes.
        out.writeInt(16);
        out.writeBytes("ftypisom");
        out.writeInt(512);
        // 116 is 8 bytes of header plus the 108-byte mvhd box.
        out.writeInt(116);
        out.writeBytes("moov");
        // 108 = 8 header + 4 version and flags + 4 creation + 4 modification + 4 timescale + 4
        // duration + 80.
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        // A timescale of 1000 units a second makes the duration field count milliseconds. Values
        // past Integer.MAX_VALUE wrap when cast.
        out.writeInt(1000);
        out.writeInt((int) durationMs);
        out.write(new byte[80]);
        // 132 bytes are written by now. This mdat size makes the whole file exactly size bytes;
        // for example, 60000 gives a 59868-byte mdat. A size under 140 makes the array length
        // below negative and throws.
        out.writeInt(size - bytes.size());
        out.writeBytes("mdat");
        out.write(new byte[size - bytes.size()]);
        File file = new File(STORAGE, folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(bytes.toByteArray());
        }
        return file;
    }
}
