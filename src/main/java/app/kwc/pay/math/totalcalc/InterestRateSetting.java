/*
 * Dialog-style screen for editing three interest rates, which are stored as strings in the
 * INTEREST_RATE_SETTING preferences. onCreate sizes the window, loads the stored values into three
 * fields and wires the buttons. Save normalizes and stores the fields, reports RESULT_OK and
 * closes. Cancel closes without storing anything or setting a result.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class InterestRateSetting extends Activity {
    private EditText rate1Edit;
    private EditText rate2Edit;
    private EditText rate3Edit;

    /**
     * Keys RATE_VALUE1 to RATE_VALUE3 fall back to 15.4, 9.5 and 1.4 when nothing has been saved.
     * Mode 0 is private.
     */
    private void loadRates() { // Display the current saved rate.
        SharedPreferences pref =getSharedPreferences("INTEREST_RATE_SETTING", 0);
        rate1Edit.setText(pref.getString("RATE_VALUE1", "15.4"));
        rate2Edit.setText(pref.getString("RATE_VALUE2", "9.5"));
        rate3Edit.setText(pref.getString("RATE_VALUE3", "1.4"));
    }

    /**
     * Each field gets at most one fix, checked in order: "" or "." becomes "0.0", ".5" becomes
     * "0.5", and "3." becomes "3.0". The fixed text is written back into the field before it is
     * stored, so the stored string matches what the field shows. Other text, such as "12.5", is
     * stored unchanged.
     */
    private void saveRates() { // Save the new rate.
        SharedPreferences.Editor editor = getSharedPreferences("INTEREST_RATE_SETTING", 0).edit();
        if (rate1Edit.getText().toString().isEmpty() || rate1Edit.getText().toString().equals(".")) { // empty input or a lone point becomes 0.0
            rate1Edit.setText("0.0");
        } else if (rate1Edit.getText().length() > 0 && rate1Edit.getText().toString().charAt(0) == '.') {
            rate1Edit.setText(String.format("0%s", rate1Edit.getText().toString())); // Add a leading zero
        } else if (rate1Edit.getText().length() > 0 && rate1Edit.getText().toString().charAt(rate1Edit.getText().length() - 1) == '.') {
            rate1Edit.setText(String.format("%s0", rate1Edit.getText().toString())); // Add a trailing zero
        }
        if (rate2Edit.getText().toString().isEmpty() || rate2Edit.getText().toString().equals(".")) { // empty input or a lone point becomes 0.0
            rate2Edit.setText("0.0");
        } else if (rate2Edit.getText().length() > 0 && rate2Edit.getText().toString().charAt(0) == '.') {
            rate2Edit.setText(String.format("0%s", rate2Edit.getText().toString())); // Add a leading zero
        } else if (rate2Edit.getText().length() > 0 && rate2Edit.getText().toString().charAt(rate2Edit.getText().length() - 1) == '.') {
            rate2Edit.setText(String.format("%s0", rate2Edit.getText().toString())); // Add a trailing zero
        }
        if (rate3Edit.getText().toString().isEmpty() || rate3Edit.getText().toString().equals(".")) { // empty input or a lone point becomes 0.0
            rate3Edit.setText("0.0");
        } else if (rate3Edit.getText().length() > 0 && rate3Edit.getText().toString().charAt(0) == '.') {
            rate3Edit.setText(String.format("0%s", rate3Edit.getText().toString())); // Add a leading zero
        } else if (rate3Edit.getText().length() > 0 && rate3Edit.getText().toString().charAt(rate3Edit.getText().length() - 1) == '.') {
            rate3Edit.setText(String.format("%s0", rate3Edit.getText().toString())); // Add a trailing zero
        }
        editor.putString("RATE_VALUE1", rate1Edit.getText().toString());
        editor.putString("RATE_VALUE2", rate2Edit.getText().toString());
        editor.putString("RATE_VALUE3", rate3Edit.getText().toString());
        // apply writes to disk in the background, but the new values are visible in the in-memory
        // preferences at once.
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { // onCreate Method
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interest_rate_setting);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams wlp = getWindow().getAttributes();
        double width = display.getWidth();
        // The window is 80% of the display width, for example 1080 px gives 864. A height of -2 is
        // WRAP_CONTENT.
        wlp.width = (int) (width * 0.8d);
        wlp.height = -2;
        getWindow().setAttributes(wlp);

        rate1Edit = (EditText) findViewById(R.id.value1edit);
        rate2Edit = (EditText) findViewById(R.id.value2edit);
        rate3Edit = (EditText) findViewById(R.id.value3edit);

        loadRates(); // Display the current saved rate.

        findViewById(R.id.savebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRates(); // Save the new rate.
                // -1 is RESULT_OK, telling the caller that the rates were saved.
                setResult(-1, null);
                finish();
            }
        });
        findViewById(R.id.canclebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
