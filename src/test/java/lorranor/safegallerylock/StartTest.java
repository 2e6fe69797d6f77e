/*
 * Checks that the start button opens the passcode screen in new-password mode, which shows only in
 * its prompt text.
 */
package lorranor.safegallerylock;

import android.widget.TextView;

import org.junit.Test;

import lorranor.safegallerylock.activity.PasscodeActivity;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestBase {

    @Test
    public void startButtonOpensPasscodeScreenForNewPassword() {
        StartActivity start = start(StartActivity.class, null);
        click(start.findViewById(R.id.btnStart));
        PasscodeActivity passcode = next(start, PasscodeActivity.class);
        assertEquals("Enter New Password.", ((TextView) passcode.findViewById(R.id.promptview)).getText().toString());
    }
}
