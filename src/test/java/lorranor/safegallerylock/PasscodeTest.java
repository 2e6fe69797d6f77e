/*
 * Robolectric tests of the passcode screen's flows: first-run setup with a confirmation step,
 * unlocking with a saved code, recovery through the security question, back navigation between the
 * start, passcode and main screens, and the storage-permission prompts. Each test drives
 * activities through helpers inherited from AppTestBase. It then checks the started intents,
 * toasts, prompt text and the "MyPref" shared preferences, where the passcode is kept under
 * "pass". The unlock, recovery and permission tests seed a saved code first, so the passcode
 * screen opens asking for it rather than for a new one.
 */
package lorranor.safegallerylock;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import lorranor.safegallerylock.activity.ChangeEmailActivity;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.PasscodeActivity;
import lorranor.safegallerylock.fragment.GalleryFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasscodeTest extends AppTestBase {

    /**
     * Opens the same preferences file the app writes, in private mode (0), so assertions read the
     * stored passcode directly.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPref", 0);
    }

    /**
     * The prompt label is the only visible sign of which step the passcode screen is on, so the
     * tests read it to tell set, confirm and new-password modes apart.
     */
    private static String prompt(PasscodeActivity activity) {
        return ((TextView) activity.findViewById(R.id.promptview)).getText().toString();
    }

    @Test
    public void firstRunSetsPasscodeAfterMatchingConfirmation() {
        StartActivity start = start(StartActivity.class, null);
        click(start.findViewById(R.id.btnStart));
        PasscodeActivity passcode = next(start, PasscodeActivity.class);
        // A first four-digit entry on first run is not saved yet; it moves the screen to its
        // confirmation step.
        type(passcode, "1234");
        assertEquals("Confirm Password", prompt(passcode));
        // A mismatch must toast and start nothing; retyping the original code afterwards shows the
        // confirmation step stays active after a wrong entry.
        type(passcode, "1235");
        assertEquals("Wrong Password!!!", toast());
        assertNull(shadowOf(passcode).getNextStartedActivity());
        type(passcode, "1234");
        // Only a matching confirmation saves the code and continues to the security-question
        // screen.
        next(passcode, ChangeEmailActivity.class);
        assertEquals("1234", prefs().getString("pass", null));
    }

    @Test
    public void savedPasscodeUnlocksAndWrongOneClearsTheEntry() {
        savePasscode("1234");
        PasscodeActivity passcode = start(PasscodeActivity.class, null);
        type(passcode, "12");
        // Delete removes one digit, leaving "1", so the next three digits complete "1999", a wrong
        // four-digit entry.
        click(find(passcode.findViewById(R.id.pass_code_view), "Delete"));
        type(passcode, "999");
        assertEquals("Wrong Password!!!", toast());
        assertNull(shadowOf(passcode).getNextStartedActivity());
        // The wrong entry must have been cleared, because typing the right code straight after it
        // unlocks to MainActivity.
        type(passcode, "1234");
        next(passcode, MainActivity.class);
    }

    @Test
    public void forgotPasscodeAsksTheQuestionThenSetsANewOne() {
        savePasscode("1234");
        PasscodeActivity passcode = start(PasscodeActivity.class, null);
        menu(passcode, R.id.iv_options, "Forgot Password");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the saved security question; in this setup its accepted answer is
        // "Paris".
        assertEquals("In which city were you born?", ((TextView) dialog.findViewById(R.id.textQuestion)).getText().toString());
        // An empty answer is rejected before any comparison.
        click(dialog.findViewById(R.id.txtDone));
        assertEquals("Please Enter Answer !", toast());
        EditText answer = (EditText) dialog.findViewById(R.id.editAnswer);
        answer.setText("Rome");
        click(dialog.findViewById(R.id.txtDone));
        assertEquals("Answer miss matched...", toast());
        answer.setText("Paris");
        click(dialog.findViewById(R.id.txtDone));
        // The right answer switches the same activity into new-password mode instead of starting
        // another screen.
        assertEquals("New Password", prompt(passcode));
        type(passcode, "4321");
        // The second entry confirms; a match goes straight to MainActivity and overwrites "pass".
        type(passcode, "4321");
        next(passcode, MainActivity.class);
        assertEquals("4321", prefs().getString("pass", null));
    }

    @Test
    public void backGoesFromMainToPasscodeAndFromPasscodeToStart() throws Exception {
        image("Camera", "a.jpg");
        MainActivity main = openMain();
        // Opening an album hides the album list, which the first back press must restore.
        click(row(GalleryFragment.rvAlbum, "Camera"));
        // Inside an album, back only returns to the album list: no activity starts and rvAlbum is
        // visible again.
        main.onBackPressed();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, GalleryFragment.rvAlbum.getVisibility());
        main.onBackPressed();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PasscodeActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK starts the passcode screen in a fresh task with the old back
        // stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        PasscodeActivity passcode = start(PasscodeActivity.class, intent);
        passcode.onBackPressed();
        // The start of StartActivity is looked up on the application's shadow, not the passcode
        // activity's.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionTheScreensExplainThenAsk() {
        savePasscode("1234");
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both screens must behave alike: an explanation dialog first, and only its positive
        // button requests both permissions, in this order, since assertArrayEquals compares by
        // position.
        for (Class<? extends Activity> screen : new Class[]{PasscodeActivity.class, MainActivity.class}) {
            Activity activity = start(screen, null);
            AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(explanation.isShowing());
            click(explanation.getButton(DialogInterface.BUTTON_POSITIVE));
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void videoTabDoesNotAskAgainAfterAnInterruptedOrRefusedRequest() {
        savePasscode("1234");
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An empty results array is what Android passes when a request is interrupted; the second
        // case is an explicit refusal.
        for (int[] results : new int[][]{{}, {PackageManager.PERMISSION_DENIED}}) {
            MainActivity main = start(MainActivity.class, null);
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            // Each pass starts a new MainActivity; the last request must still be the same object,
            // so neither result may trigger another request.
            assertSame(request, shadowOf(main).getLastRequestedPermission());
        }
    }
}
