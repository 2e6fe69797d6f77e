/*
 * Lets the user pick a security question from a string-array resource and type an answer, then
 * saves both into the private "MyPref" shared preferences under "securityQue" and "securityAns".
 * onCreate inflates the layout and calls init, which fills the spinner and attaches three listener
 * inner classes. Each listener holds the activity and reaches its fields directly. A successful
 * save clears the input, hides the keyboard, opens MainActivity and finishes this screen, while
 * the back icon only finishes it.
 */
package lorranor.safegallerylock.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import lorranor.safegallerylock.R;

public class ChangeEmailActivity extends AppCompatActivity {

    ImageView doneButton, backButton;
    EditText answerInput;
    Spinner questionSpinner;
    /**
     * Both prefs and editor point at the same "MyPref" file: prefs reads the saved question,
     * editor writes the new pair.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_changeemail);

        init();
    }

    public void init() {
        prefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit();

        doneButton = (ImageView) findViewById(R.id.ivDone);
        backButton = (ImageView) findViewById(R.id.imgBack);
        questionSpinner = (Spinner) findViewById(R.id.spinner_question);
        answerInput = (EditText) findViewById(R.id.etAnswer);

        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, this.getResources()
                .getStringArray(R.array.array_question));
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionSpinner.setAdapter(spinnerAdapter);

        // Preselects the saved question; getPosition returns -1 when the stored text, or the empty
        // default used when nothing is saved, matches no array item.
        questionSpinner.setSelection(spinnerAdapter
                .getPosition(prefs.getString("securityQue", "")));

        questionSpinner
                .setOnItemSelectedListener(new QuestionSelectedListener(
                        ChangeEmailActivity.this));
        backButton.setOnClickListener(new BackClickListener(ChangeEmailActivity.this));
        doneButton.setOnClickListener(new DoneClickListener(ChangeEmailActivity.this));

    }

    /**
     * Selection changes are ignored here; the chosen question is read from the spinner only when
     * Done is tapped.
     */
    class QuestionSelectedListener implements AdapterView.OnItemSelectedListener {

        ChangeEmailActivity activity;

        QuestionSelectedListener(ChangeEmailActivity activity) {
            this.activity = activity;
        }

        public void onItemSelected(AdapterView<?> adapterView, View view,
                                   int position, long rowid) {
        }

        public void onNothingSelected(final AdapterView<?> adapterView) {
        }
    }

    class BackClickListener implements View.OnClickListener {

        ChangeEmailActivity activity;

        BackClickListener(ChangeEmailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            activity.finish();
        }
    }

    class DoneClickListener implements View.OnClickListener {

        ChangeEmailActivity activity;

        DoneClickListener(ChangeEmailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Only an exactly empty answer is rejected; whitespace is not trimmed, so a
            // blank-looking answer is saved.
            if (activity.answerInput.getText().toString().equals("")) {
                Toast.makeText(activity, "Please Enter Answer !",
                        Toast.LENGTH_LONG).show();
            } else {
                activity.editor.putString("securityQue", activity.questionSpinner.getSelectedItem().toString());
                // Each apply pushes the edits made so far to the in-memory preferences at once and
                // writes to disk in the background, so the question is stored before the answer.
                activity.editor.apply();
                activity.editor.putString("securityAns", activity.answerInput.getText().toString());
                activity.editor.apply();
                Toast.makeText(activity, "Successfully updated security question.", Toast.LENGTH_LONG).show();
                activity.answerInput.setText("");
                InputMethodManager inputManager = (InputMethodManager) activity.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                // The keyboard is hidden using the answer field's window token before leaving the
                // screen.
                inputManager.hideSoftInputFromWindow(activity.answerInput.getWindowToken(), 0);
                // MainActivity is started and this activity finished, so this screen does not stay
                // on the back stack.
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
