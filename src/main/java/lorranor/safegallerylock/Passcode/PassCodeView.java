/*
 * Builds a four-dot passcode pad entirely in code, with no layout file: a row of dots, then keypad
 * rows of three buttons. Every key runs the same listener. It appends a digit while fewer than
 * four are entered, or drops the last one on Delete. It then clears the error state, redraws the
 * dots and reports the whole entry. The dot images come only from setEmptyDrawable and
 * setFilledDrawable, so the host sets both before the pad shows anything useful. setError and
 * reset clear the entry without telling the listener.
 */
package lorranor.safegallerylock.Passcode;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A 4-digit passcode entry: a row of dots over a keypad of the digits and a delete key. Every key
 * press reports the whole entry to the listener.
 */
public class PassCodeView extends LinearLayout {
    private static final int DIGITS = 4;
    private static final String DELETE = "Delete";

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    private final ImageView[] dots = new ImageView[DIGITS];
    /**
     * Eleven keys, in the order of the labels array: the digits 1 to 9, then 0, then Delete at
     * index 10.
     */
    private final Button[] keys = new Button[11];
    private String text = "";
    private int emptyDrawable;
    private int filledDrawable;
    private boolean error;
    private TextChangeListener listener;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout dotRow = new LinearLayout(context);
        dotRow.setGravity(Gravity.CENTER);
        for (int i = 0; i < DIGITS; i++) {
            dots[i] = new ImageView(context);
            // Each dot is 24 dp square with an 8 dp margin on every side, since 24 / 3 is 8.
            int size = (int) (24 * density);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 3, size / 3, size / 3, size / 3);
            dotRow.addView(dots[i], params);
        }
        addView(dotRow);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", DELETE};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            // A new row starts at every third key, so 1-3, 4-6 and 7-9 fill three rows and 0 with
            // Delete (indexes 9 and 10) share a fourth.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setGravity(Gravity.CENTER);
                addView(row);
            }
            keys[i] = new Button(context);
            keys[i].setText(labels[i]);
            keys[i].setOnClickListener(new KeyClickListener(labels[i]));
            // Delete is 144 dp wide, twice a digit key, so the last row (72 + 144 = 216 dp) is as
            // wide as a row of three 72 dp keys.
            row.addView(keys[i], new LayoutParams(i == 10 ? (int) (144 * density) : (int) (72 * density), (int) (64 * density)));
        }
    }

    class KeyClickListener implements View.OnClickListener {
        private final String label;

        KeyClickListener(String label) {
            this.label = label;
        }

        @Override
        public void onClick(View view) {
            if (label.equals(DELETE)) {
                if (text.length() > 0) {
                    text = text.substring(0, text.length() - 1);
                }
            } else if (text.length() < DIGITS) {
                text = text + label;
            }
            // Any key press clears the red error state that setError left on the dots.
            error = false;
            showDots();
            if (listener != null) {
                listener.onTextChanged(text);
            }
        }
    }

    private void showDots() {
        for (int i = 0; i < DIGITS; i++) {
            // Dot i is filled while i is below the entry's length, so "12" fills the first two of
            // four.
            dots[i].setImageResource(i < text.length() ? filledDrawable : emptyDrawable);
            if (error) {
                dots[i].setColorFilter(Color.RED);
            } else {
                dots[i].clearColorFilter();
            }
        }
    }

    public void setEmptyDrawable(int resId) {
        emptyDrawable = resId;
        showDots();
    }

    public void setFilledDrawable(int resId) {
        filledDrawable = resId;
        showDots();
    }

    public void setKeyTextColor(int colorResId) {
        for (Button key : keys) {
            key.setTextColor(ContextCompat.getColor(getContext(), colorResId));
        }
    }

    public void setOnTextChangeListener(TextChangeListener listener) {
        this.listener = listener;
    }

    /** Clears the entry without calling the listener. */
    public void reset() {
        text = "";
        showDots();
    }

    /** Shows the dots in red and clears the entry, so the user can try again. */
    public void setError(boolean error) {
        this.error = error;
        text = "";
        showDots();
    }
}
