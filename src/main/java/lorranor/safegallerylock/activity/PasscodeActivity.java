/*
 * Shows a four-digit passcode screen whose value is kept in the "MyPref" shared preferences under
 * "pass", and runs one of four flows: first-time setup, unlock, changing the passcode, or setting
 * a new one after the security question is answered. onCreate reads the isChange extra, runs the
 * permission check and creates the preferences editor, then bindView reads the saved passcode and
 * wallpaper index and attaches the text listener. MyTextListener acts only once four digits are
 * entered, and fields such as firstPasscode, changeStep and isOldConfirm record which step of a
 * two-entry confirmation it is on. The options icon opens a popup whose forgot-password item shows
 * a dialog that, on a correct answer, switches the screen into the reset flow.
 */
package lorranor.safegallerylock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import lorranor.safegallerylock.Passcode.PassCodeView;
import lorranor.safegallerylock.R;
import lorranor.safegallerylock.StartActivity;
import lorranor.safegallerylock.util.PermissionModelUtil;

public class PasscodeActivity extends AppCompatActivity {

    private ImageView iv_options;
    private PassCodeView passCodeView;
    PermissionModelUtil permissionUtil;

    TextView promptView;
    private RelativeLayout rlMainPass;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;

    /**
     * Holds the stored passcode, or "no" when none is stored; displaysecurityDialogue sets it to
     * "" so the listener no longer takes the setup branch.
     */
    String savedPasscode;
    private MyApplication application;
    /**
     * Index into ChangeWallpaperActivity.Image for the background, read from "wallpaper_position"
     * with a default of 0.
     */
    private int position;
    /**
     * Copied from the "isChange" intent extra; isForgot becomes true only after a correct security
     * answer.
     */
    private boolean isChange;
    private boolean isForgot;
    /**
     * First of the two matching entries; in the setup and forgot flows null means no first entry
     * has been taken yet, while the change flow uses "" and changeStep instead.
     */
    String firstPasscode;
    /**
     * Change flow only: "" means the next four digits are the new passcode, non-empty means they
     * are its confirmation.
     */
    String changeStep = "";
    String confirmPasscode;
    /**
     * Set once the current passcode has been matched in the change flow, so later entries are
     * treated as the new passcode.
     */
    private boolean isOldConfirm;
    String newPasscode;
    /**
     * Must run after passCodeView has been looked up, which is why bindView calls it last.
     */
    private void bindEvents() {
        passCodeView.setOnTextChangeListener(new MyTextListener());
    }

    class MyTextListener implements PassCodeView.TextChangeListener {

        @Override
        public void onTextChanged(final String text) {

            // "no" is the default passed to getString in bindView, so this branch means no
            // passcode has been saved.
            if (savedPasscode.equals("no")) {

                if (text.length() == 4) {
                    // Example: typing 1234 stores firstPasscode = "1234" and clears the dots;
                    // typing 1234 again saves it and opens ChangeEmailActivity, while 1235 shows
                    // an error and keeps "1234" as the value to confirm against.
                    if (firstPasscode == null) {
                        firstPasscode = text;
                        passCodeView.reset();
                        promptView.setText("Confirm Password");
                    } else {
                        confirmPasscode = text;
                        if (confirmPasscode.equals(firstPasscode)) {
                            newPasscode = firstPasscode;
                            // apply() writes to disk in the background, but the new value is
                            // visible to later reads of this preferences file at once.
                            prefsEditor.putString("pass", newPasscode);
                            prefsEditor.apply();
                            Intent i = new Intent(PasscodeActivity.this, ChangeEmailActivity.class);
                            startActivity(i);
                            finish();
                        } else {
                            passCodeView.setError(true);
                            Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();

                        }
                    }
                }

            } else {

                if (isChange) {

                    if (text.length() == 4) {

                        // Matching the current passcode clears firstPasscode and changeStep to ""
                        // so the next four digits go to the new-passcode step below.
                        if (text.equals(savedPasscode) && !isOldConfirm) {
                            confirmPasscode = "";
                            firstPasscode = "";
                            changeStep = "";
                            isOldConfirm = true;
                            passCodeView.reset();
                            promptView.setText("New Password");
                        } else if (!isOldConfirm) {
                            // current password has not been confirmed yet
                            passCodeView.setError(true);
                            Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();
                        } else if (changeStep != null && changeStep.equals("")) {
                            firstPasscode = text;
                            changeStep = text;
                            passCodeView.reset();
                            promptView.setText("Confirm Password");
                        } else if (changeStep != null && !changeStep.equals("")) {
                            confirmPasscode = text;
                            // Example: new 5678 then 5678 saves and finishes; 5678 then 5679 shows
                            // an error and keeps 5678, so only the confirmation has to be retyped.
                            if (confirmPasscode.equals(firstPasscode)) {
                                newPasscode = firstPasscode;
                                prefsEditor.putString("pass", newPasscode);
                                prefsEditor.apply();
                                // Returns RESULT_OK to the caller instead of opening another
                                // screen, unlike the setup and forgot flows.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                passCodeView.setError(true);
                                Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();

                            }

                        } else {
                            passCodeView.setError(true);
                            Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();
                        }

                    }
                } else if (isForgot) {
                    if (text.length() == 4) {
                        // displaysecurityDialogue sets firstPasscode to null, so the first four
                        // digits after a correct answer become the new passcode.
                        if (firstPasscode == null) {
                            firstPasscode = text;
                            passCodeView.reset();
                            promptView.setText("Confirm Password");
                        } else {
                            confirmPasscode = text;
                            if (confirmPasscode.equals(firstPasscode)) {
                                newPasscode = firstPasscode;
                                prefsEditor.putString("pass", newPasscode);
                                prefsEditor.apply();
                                Intent i = new Intent(PasscodeActivity.this, MainActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                passCodeView.setError(true);
                                Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();

                            }
                        }
                    }


                } else if (text.length() == 4) {


                    // Plain unlock: a match opens MainActivity and closes this screen, a mismatch
                    // only flags an error, with no limit on attempts.
                    if (text.equals(savedPasscode)) {
                        Intent i = new Intent(PasscodeActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } else {
                        passCodeView.setError(true);
                        Toast.makeText(PasscodeActivity.this, "Wrong Password!!!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Relies on onCreate having set isChange first, because the change prompt below depends on it
     * and would otherwise stay at the layout default.
     */
    private void bindView() {
        rlMainPass = (RelativeLayout) findViewById(R.id.rlMainPass);
        passCodeView = (PassCodeView) findViewById(R.id.pass_code_view);
        promptView = (TextView) findViewById(R.id.promptview);
        iv_options = (ImageView) findViewById(R.id.iv_options);
        passCodeView.setKeyTextColor(R.color.black_shade);
        passCodeView.setEmptyDrawable(R.drawable.empty_dot);
        passCodeView.setFilledDrawable(R.drawable.filled_dot);

        prefs = getSharedPreferences("MyPref",
                MODE_PRIVATE);

        savedPasscode = prefs.getString("pass", "no");
        position = prefs.getInt("wallpaper_position", 0);
        // With no passcode stored there is nothing to recover, so the options icon that leads to
        // forgot-password is hidden.
        if (savedPasscode.equals("no")) {

            iv_options.setVisibility(View.GONE);
            promptView.setText("Enter New Password.");

        }
        // Checked after the setup prompt, so with isChange set this text is the one shown.
        if (isChange) {
            promptView.setText("Enter current Password");
        }
        setBackground();

        iv_options.setOnClickListener(new OptionsClickListener());


        bindEvents();
    }
    /**
     * Loads the folder list right away only when no permission check is needed; otherwise the
     * explanation and authorization request are shown instead.
     */
    private void init() {
        permissionUtil = new PermissionModelUtil(this);
        if (permissionUtil.needPermissionCheck()) {
            permissionUtil.showPermissionExplanationThenAuthorization();
        } else {
            application.getFolderList(this);
        }
    }
    private void setBackground() {

        // position comes from preferences and must be a valid index of the Image array, or this
        // line throws.
        rlMainPass.setBackgroundResource(ChangeWallpaperActivity.Image[position]);
    }
    /**
     * If a security answer is already stored this goes straight to MainActivity; otherwise it
     * shows a full-screen dialog that cannot be dismissed until a question and a non-empty answer
     * are saved.
     */
    private void setSecurityDialogue(Context context) {


        if (prefs.getString("securityAns", "") != null && !prefs.getString("securityAns", "").equals("")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();

        } else {

            final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.security_question_dialog);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            final TextView txtDone = (TextView) dialog.findViewById(R.id.txtDone);
            final Spinner spinner_question = (Spinner) dialog.findViewById(R.id.spinner_question);
            final EditText editAnswer = (EditText) dialog.findViewById(R.id.editAnswer);

            ArrayAdapter adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.array_question));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_question.setAdapter(adapter);
            // Preselects the stored question when it matches one of the array entries.
            spinner_question.setSelection(adapter.getPosition(prefs.getString("securityQue", "")));

            spinner_question.setOnItemSelectedListener(new SpinnerSelectionListener());

            txtDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (editAnswer.getText().toString().equals("")) {

                        Toast.makeText(PasscodeActivity.this, "Please Enter Answer !", Toast.LENGTH_LONG).show();

                    } else {

                        // The chosen question and the answer are stored under "securityQue" and
                        // "securityAns", the keys displaysecurityDialogue reads back.
                        prefsEditor.putString("securityQue", spinner_question.getSelectedItem().toString());
                        prefsEditor.apply();

                        prefsEditor.putString("securityAns", editAnswer.getText().toString());
                        prefsEditor.apply();

                        Toast.makeText(PasscodeActivity.this, "Successfully updated security question.", Toast.LENGTH_LONG).show();

                        editAnswer.setText("");

                        // The soft keyboard is hidden before leaving so it does not stay open over
                        // the next screen.
                        InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(editAnswer.getWindowToken(), 0);

                        Intent i = new Intent(PasscodeActivity.this, MainActivity.class);

                        startActivity(i);
                        finish();
                        dialog.dismiss();
                    }
                }
            });


            dialog.show();
        }


    }

    /**
     * Shows the stored question and compares the typed answer with "securityAns" using an exact,
     * case-sensitive String.equals; the dialog can be cancelled by back or an outside tap.
     */
    public void displaysecurityDialogue(Context context) {

        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.forgotpassword_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        final EditText editAnswer = (EditText) dialog.findViewById(R.id.editAnswer);
        TextView txtQuestion = (TextView) dialog.findViewById(R.id.textQuestion);
        txtQuestion.setText(prefs.getString("securityQue", ""));
        TextView txtDone = (TextView) dialog.findViewById(R.id.txtDone);

        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editAnswer.getText().toString().equals("")) {

                    Toast.makeText(getApplicationContext(), "Please Enter Answer !", Toast.LENGTH_LONG).show();

                } else if (editAnswer.getText().toString().equals(prefs.getString("securityAns", ""))) {

                    isForgot = true;
                    // The new passcode is set as after a forgotten one, also on the change screen.
                    isChange = false;
                    // Any value other than "no" keeps the listener out of the setup branch, so
                    // with isForgot set the next entries go through the forgot flow.
                    savedPasscode = "";
                    // Null is what the forgot branch tests to recognise the first of the two
                    // entries.
                    firstPasscode = null;
                    confirmPasscode = "";
                    passCodeView.reset();
                    promptView.setText("New Password");
                    dialog.dismiss();

                } else {
                    Toast.makeText(getApplicationContext(), "Answer miss matched...", Toast.LENGTH_LONG).show();
                }
            }
        });


        dialog.show();
    }

    /**
     * Order matters: the editor must exist before any listener fires, and isChange must be read
     * before bindView sets the prompt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        isChange = getIntent().getBooleanExtra("isChange", false);
        application = new MyApplication();
        init();
        prefsEditor = getSharedPreferences("MyPref",
                MODE_PRIVATE).edit();

        bindView();

    }


    /**
     * Builds the options popup from passcode_menu; item clicks go to ForgotMenuListener.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.passcode_menu, popup.getMenu());

        // makes the internal popup field of the menu accessible
        try {
            Class.forName(popup.getClass().getName()).getDeclaredField("mPopup").setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Menu pMenu = popup.getMenu();
        for (int i = 0; i < pMenu.size(); i++) {
            SubMenu subMenu = pMenu.getItem(i).getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    subMenu.getItem(j);
                }
            }
        }

        popup.setOnMenuItemClickListener(new ForgotMenuListener());
        popup.show();
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), StartActivity.class);
        startActivity(i);
    }

    class OptionsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            showPopup(v);

        }
    }

    /**
     * Returns true for every item, marking the click as handled, though only the forgot-password
     * item does anything.
     */
    class ForgotMenuListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.forgotpassword:

                    displaysecurityDialogue(PasscodeActivity.this);
                    break;
            }
            return true;
        }
    }

    /**
     * Both callbacks are empty; the Done handler reads the spinner's current selection directly.
     */
    class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }

    }
}
