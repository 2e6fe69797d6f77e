/*
 * Robolectric tests of the security-question screen shown after setup and of the settings reached
 * from the main screen's options menu: saving a question and answer, changing the passcode,
 * re-picking the question in a dialog, and choosing a wallpaper. Each test drives the UI through
 * AppTestBase helpers. It checks the values stored in "MyPref" under "securityQue", "securityAns",
 * "pass" and "wallpaper_position".
 */
package lorranor.safegallerylock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import lorranor.safegallerylock.activity.ChangeEmailActivity;
import lorranor.safegallerylock.activity.ChangeWallpaperActivity;
import lorranor.safegallerylock.activity.MainActivity;
import lorranor.safegallerylock.activity.PasscodeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    /**
     * Opens the app's own preferences file in private mode so stored values can be asserted.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("MyPref", 0);
    }

    @Test
    public void securityQuestionScreenSavesAnswerThenOpensMain() {
        ChangeEmailActivity screen = start(ChangeEmailActivity.class, null);
        // Done with no answer typed must only toast and stay on the screen.
        click(screen.findViewById(R.id.ivDone));
        assertEquals("Please Enter Answer !", toast());
        ((Spinner) screen.findViewById(R.id.spinner_question)).setSelection(2);
        ((EditText) screen.findViewById(R.id.etAnswer)).setText("Rex");
        // With spinner index 2 and an answer, done stores that entry's question text rather than
        // its index, then opens MainActivity.
        click(screen.findViewById(R.id.ivDone));
        next(screen, MainActivity.class);
        assertEquals("What is the name of your first pet?", prefs().getString("securityQue", null));
        assertEquals("Rex", prefs().getString("securityAns", null));

        ChangeEmailActivity again = start(ChangeEmailActivity.class, null);
        // On a fresh instance, the back arrow just finishes the screen.
        click(again.findViewById(R.id.imgBack));
        assertTrue(again.isFinishing());
    }

    @Test
    public void changePasscodeNeedsTheCurrentOneThenConfirmsTheNew() {
        MainActivity main = openMain();
        // From the menu the passcode screen opens in its three-step change mode: current, new,
        // confirm.
        menu(main, R.id.iv_options, "Change Password");
        PasscodeActivity change = next(main, PasscodeActivity.class);
        TextView prompt = (TextView) change.findViewById(R.id.promptview);
        assertEquals("Enter current Password", prompt.getText().toString());
        // A wrong current code toasts; the correct "1234" that follows is the code this setup
        // leaves saved.
        type(change, "9999");
        assertEquals("Wrong Password!!!", toast());
        type(change, "1234");
        assertEquals("New Password", prompt.getText().toString());
        type(change, "5678");
        assertEquals("Confirm Password", prompt.getText().toString());
        type(change, "5678");
        // After a matching confirmation the activity finishes rather than starting another screen,
        // and the new code replaces the old one.
        assertTrue(change.isFinishing());
        assertEquals("5678", prefs().getString("pass", null));
    }

    @Test
    public void securityQuestionDialogPreselectsSavedQuestionAndSavesNewAnswer() {
        MainActivity main = openMain();
        menu(main, R.id.iv_options, "Change Security Question");
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner question = (Spinner) dialog.findViewById(R.id.spinner_question);
        // The spinner opens on the saved question, not its first entry; index 0 holds "What is
        // your favourite colour?", as the stored value below shows.
        assertEquals("In which city were you born?", question.getSelectedItem().toString());
        // A preselected question alone is not enough; an empty answer is still rejected.
        click(dialog.findViewById(R.id.txtDone));
        assertEquals("Please Enter Answer !", toast());
        question.setSelection(0);
        ((EditText) dialog.findViewById(R.id.editAnswer)).setText("Blue");
        click(dialog.findViewById(R.id.txtDone));
        assertFalse(dialog.isShowing());
        assertEquals("What is your favourite colour?", prefs().getString("securityQue", null));
        assertEquals("Blue", prefs().getString("securityAns", null));
    }

    @Test
    public void chosenWallpaperIsMarkedSavedAndShownBehindThePasscode() {
        MainActivity main = openMain();
        menu(main, R.id.iv_options, "Change Background");
        ChangeWallpaperActivity screen = next(main, ChangeWallpaperActivity.class);
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.gridWallPaper);
        // Six wallpapers in two columns, with the first marked as chosen while no position has
        // been saved.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.layDone).getVisibility());

        // Tapping the fourth tile asks for confirmation; the positive button saves position 3 and
        // moves the marker to that tile.
        click(grid.getChildAt(3).findViewById(R.id.ivWallpaper));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(3, prefs().getInt("wallpaper_position", 0));
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.layDone).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.layDone).getVisibility());

        PasscodeActivity passcode = start(PasscodeActivity.class, null);
        RelativeLayout background = (RelativeLayout) passcode.findViewById(R.id.rlMainPass);
        // Compares the drawable resource that the passcode screen's root layout was given as its
        // background, read through the drawable's Robolectric shadow.
        assertEquals(R.drawable.applock_0, shadowOf(background.getBackground()).getCreatedFromResId());
    }
}
