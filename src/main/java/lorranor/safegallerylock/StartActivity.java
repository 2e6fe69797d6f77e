/*
 * Launcher screen whose only control starts the passcode screen; reaching anything else depends on
 * entering the passcode there.
 */
package lorranor.safegallerylock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import lorranor.safegallerylock.activity.PasscodeActivity;

/**
 * The launcher: one Start button that opens the passcode screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the passcode screen on top without finishing this activity.
                startActivity(new Intent(StartActivity.this, PasscodeActivity.class));
            }
        });
    }
}
