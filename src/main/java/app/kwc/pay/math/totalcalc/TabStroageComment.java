/*
 * Lets the user enter or edit a comment for a record. The screen receives an info string and any
 * existing comment through intent extras and shows them; on save, it returns the edited text as
 * "TRAN_STR_OUT" with RESULT_OK. A CalcEngine loads preferences and styles the operators in the
 * info text with one of two color pairs. Both buttons share one listener, which hides the keyboard
 * before finishing.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class TabStroageComment extends Activity {
    private EditText commentEdit;
    private final Handler handler = new Handler();

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_storage_comment);

        CalcEngine textFormatter = new CalcEngine(this);
        // Called before baseColorEnabled and the base colors are read below.
        textFormatter.loadPreferences(this);

        TextView infoText = findViewById(R.id.s_text1);

        findViewById(R.id.savebtn).setOnClickListener(clickListener);
        findViewById(R.id.cancelbtn).setOnClickListener(clickListener);

        commentEdit = findViewById(R.id.commentEdit);
        commentEdit.setHorizontallyScrolling(true);

        Intent intent = getIntent();
        infoText.setText(intent.getStringExtra("TRAN_INFO_STR"));
        String previousComment = intent.getStringExtra("TRAN_COMMENT_STR");
        // A missing or empty comment leaves the field blank; otherwise the existing text is shown
        // with the cursor placed at its end.
        if (!TextUtils.isEmpty(previousComment)) {
            commentEdit.setText(previousComment);
            commentEdit.setSelection(commentEdit.length());
        }

        int color1,color2;

        // When the base-color option is on, the operators get fixed green and magenta; otherwise
        // they get the two colors loaded from preferences.
        if (textFormatter.baseColorEnabled) {
            color1 = Color.GREEN;
            color2 = Color.MAGENTA;
        } else {
            color1 = textFormatter.baseColor1;
            color2 = textFormatter.baseColor2;
        }

        textFormatter.styleOperators(infoText, color1, color2);

        // Show the soft keyboard after a short delay.
        handler.postDelayed(new Runnable() {
            // Runs 500 ms after onCreate so the edit field is laid out first; flag 2 is
            // InputMethodManager.SHOW_FORCED.
            public void run() {
                ((InputMethodManager)getSystemService("input_method")).showSoftInput(commentEdit,2);
            }
        }, 500l);
    }

    // Listener's onClick() method will run when a button is clicked.
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before either button finishes the activity.
            imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

            if (view.getId() == R.id.savebtn) {
                // Returns the comment to the caller and ends the Activity.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("TRAN_STR_OUT", commentEdit.getText().toString());
                setResult(RESULT_OK, resultIntent);

                finish();
            } else if (view.getId() == R.id.cancelbtn) {
                // Cancel sets no result, so the caller receives RESULT_CANCELED and no data.
                finish();
            }
        }
    };
}
