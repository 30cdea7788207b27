/*
 * Percentage calculator screen with two inputs, X and Y, edited through a custom keypad placed
 * inside the layout; each edit evaluates one of five formulas chosen from a spinner. Key presses
 * go through onKeypadClick to whichever field was last touched. updateResults then puts the field
 * texts into the selected formula string, strips grouping separators, passes the string to
 * ExpressionEvaluator and writes formatted output to two result fields. The spinner index and both
 * inputs are saved to SharedPreferences by saveState in onDestroyView and read back by loadState
 * in onActivityCreated. onActivityCreated must run after onCreateView, because it finds every view
 * through rootView and creates the helpers that updateResults needs.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.MathContext;
import java.text.DecimalFormat;

public class PercentFragment extends Fragment implements Percent_Calculator.BackPressListener {

    /**
     * Set in onAttach only when the context is an Activity and cleared in onDetach, so onBack
     * checks it for null before finishing.
     */
    private Activity hostActivity;
    private RelativeLayout percentLayout;
    /**
     * Keypad layout inflated into percentLayout in onCreateView and removed from it in
     * onDestroyView; its visibility is what isKeypadVisible reports to hideKeypad, showKeypad and
     * onBack.
     */
    private View keypadView;
    private View rootView;
    private CalcEngine inputHelper;
    private ExpressionEvaluator evaluator;
    private EditText value1Edit;
    private EditText value2Edit;
    private EditText result1Edit;
    private EditText result2Edit;
    private TextView commentText;
    /**
     * Names the input the keypad edits: "value1edit" or "value2edit" after a touch, or "" before
     * any touch, in which case onKeypadClick ignores every key.
     */
    private String focusedField;
    /**
     * Spinner position from 0 to 4, used both as the index into formulas and to pick the
     * mode-specific handling in updateResults.
     */
    private int selectedIndex;

    /**
     * Formula templates in spinner order. X and Y are plain letters that String.replace swaps for
     * the whole field text, so every occurrence is replaced; for example template 2 with X=200 and
     * Y=15 becomes 200 + ( 200 × ( 15 ÷ 100 ) ), which evaluates to 230.
     */
    private final String[] formulas = new String[]{
            "X \u00D7 ( Y \u00F7 100 ) ",
            "Y \u00F7 X \u00D7 100 ",
            "X + ( X \u00D7 ( Y \u00F7 100 ) ) ",
            "X - ( X \u00D7 ( Y \u00F7 100 ) ) ",
            "( Y - X ) \u00F7 X \u00D7 100"
    };
    /**
     * Precision of 16 significant digits, shared by every evaluate and formatResult call in
     * updateResults.
     */
    private final MathContext mathContext = new MathContext(16);

    private final View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onKeypadClick(v);
        }
    };

    /**
     * The clear buttons next to each input empty that field and both results without calling
     * updateResults, so the results stay blank until the next keypad press or mode change.
     */
    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText targetEdit = null;

            if (v.getId() == R.id.clear1btn) {
                targetEdit = value1Edit;
            } else if (v.getId() == R.id.clear2btn) {
                targetEdit = value2Edit;
            } else {
                return;
            }

            targetEdit.setText("");
            result1Edit.setText("");
            result2Edit.setText("");
        }
    };

    /**
     * Applies one keypad press to the focused field. Every branch that does not return early ends
     * in updateResults, so the results follow each keystroke.
     */
    private void onKeypadClick(View v) {

        EditText editText = null;

        switch (focusedField) {

            case "value1edit":
                editText = value1Edit;
                break;
            case "value2edit":
                editText = value2Edit;
                break;

            default:
                return;

        }

        // Live Editable of the field, so the delete, replace and insert calls below change the
        // field text in place.
        Editable text = editText.getText();

        if (v.getId() == R.id.kp_clearbtn) {
            editText.setText("");
            result1Edit.setText("");
            result2Edit.setText("");
        } else if (v.getId() == R.id.kp_delbtn) {
            // Guarded so delete on an empty field does nothing. After the last character is
            // removed, the remaining text goes back through formatGroupingBefore, the same as
            // after a digit is appended.
            if (editText.length() > 0) {
                text.delete(editText.length() - 1, editText.length());
                inputHelper.formatGroupingBefore(editText.getText(), editText.length());
            }
        } else if (v.getId() == R.id.kp_completebtn) {
            // Complete clears result1, closes the keypad and recalculates; control then also
            // reaches the updateResults call at the end of the method.
            result1Edit.setText("");
            hideKeypad();
            updateResults();
        } else if (v.getId() == R.id.kp_dotbtn) {
            // The button's own label is appended, so with a comma decimal it is the separator set
            // in onActivityCreated. The dot is added only while isIntegerText accepts the field
            // text, and an empty field becomes 0 followed by the separator.
            Button button = rootView.findViewById(v.getId());
            if (inputHelper.isIntegerText(editText)) {
                editText.setText(
                        editText.getText().toString().length() == 0 ?
                                String.format("0%s", button.getText().toString()) :
                                String.format("%s%s", editText.getText().toString(), button.getText().toString())
                );
                editText.setSelection(editText.length());
            }
        } else if (v.getId() == R.id.kp_mpbtn) {

            String inputStr = editText.getText().toString();
            int startIndex = inputStr.indexOf("E");

            if (startIndex > -1) {

                // In exponent notation the sign of the exponent is toggled
                String plusSign = "+";
                String minusSign = "-";

                int startPos;

                // Example: 1.2E+5 has E at index 3 and length 6, so the + at index 4 becomes -,
                // and the method returns at once so the next check cannot flip it back. The length
                // test requires at least one character after the sign, so 1E+ is left unchanged.
                if (inputStr.length() > (startIndex + 2) && (inputStr.charAt(startIndex + 1) == plusSign.charAt(0))) {
                    startPos = startIndex + 1;
                    text.replace(startPos, startPos + 1, minusSign);
                    editText.setSelection(editText.length());
                    updateResults();
                    return;
                }

                // Reached only when the first check failed, so a - after E becomes +, and control
                // then falls through to the final updateResults.
                if (inputStr.length() > (startIndex + 2) && (inputStr.charAt(startIndex + 1) == minusSign.charAt(0))) {
                    startPos = startIndex + 1;
                    text.replace(startPos, startPos + 1, plusSign);
                }

                editText.setSelection(editText.length());

            } else {

                // Without an exponent the leading minus is toggled: an empty field becomes "-",
                // "-12" becomes "12", and "12" becomes "-12".
                if (editText.getText().toString().length() == 0) {
                    editText.setText("-");
                } else if (editText.getText().toString().charAt(0) == '-') {
                    text.delete(0, 1);
                } else {
                    text.insert(0, "-");
                }
                editText.setSelection(editText.length());

            }
        } else {

            Button button = rootView.findViewById(v.getId());

            // Zero handling keeps at most one leading zero: 00 is ignored on an empty or "0"
            // field, 0 is ignored on "0", and any other key on a field reading "0" clears it
            // first, so "0" followed by 5 gives "5".
            if (v.getId() == R.id.kp_00btn &&
                    (TextUtils.isEmpty(editText.getText().toString()) || editText.getText().toString().equals("0"))
            ) {

                return;

            } else if (v.getId() == R.id.kp_0btn &&
                    editText.getText().toString().equals("0")) {

                return;

            } else if (v.getId() != R.id.kp_0btn &&
                    v.getId() != R.id.kp_0btn &&
                    editText.getText().toString().equals("0")) {

                editText.getText().clear();

            }

            // Appends the label and regroups, then moves the cursor to the end so further typing
            // and deletes act at the end of the text.
            editText.setText(
                    String.format("%s%s",
                            editText.getText().toString(),
                            button.getText().toString()));
            inputHelper.formatGroupingBefore(editText.getText(), editText.length());
            editText.setSelection(editText.length());

        }

        updateResults();
    }

    /**
     * Clears the results, sets the Y hint and the bracketed note for the new mode, then
     * recalculates; the X hint is the same in every mode.
     */
    private void updateForMode(int index) {
        result1Edit.setText("");
        result2Edit.setText("");
        value1Edit.setHint(getResources().getString(R.string.per_hint_1));

        switch (index) {

            case 0: {
                commentText.setText("");
                value2Edit.setHint(getResources().getString(R.string.per_hint_2_1));
                break;
            }

            case 1: {
                commentText.setText("");
                value2Edit.setHint(getResources().getString(R.string.per_hint_2_2));
                break;
            }

            case 2: {
                commentText.setText("[X,Y%]");
                value2Edit.setHint(getResources().getString(R.string.per_hint_2_3));
                break;
            }

            case 3: {
                commentText.setText("[X,Y%]");
                value2Edit.setHint(getResources().getString(R.string.per_hint_2_4));
                break;
            }

            case 4: {
                commentText.setText("[Y-X]");
                value2Edit.setHint(getResources().getString(R.string.per_hint_2_5));
                break;
            }

        }

        updateResults();
    }

    // Evaluates the selected formula into result1Edit; result2Edit receives the last evaluated result
    private void updateResults() {

        // Holds the latest evaluation so the finally block can copy it into result2; it is still
        // null if the first evaluate throws.
        String result;
        String formula = formulas[selectedIndex];

        // Formulas 1 and 4 divide by X, so with X blank nothing is evaluated and both results keep
        // their previous text. This return comes before the try, so the finally block does not run
        // either.
        if ((selectedIndex == 1 || selectedIndex == 4) &&
                value1Edit.getText().toString().equals("")) {
            return;
        }

        // Any other blank input counts as 0; for example mode 0 with only X=50 evaluates 50 × ( 0
        // ÷ 100 ).
        if (value1Edit.getText().toString().equals("")) {
            formula = formula.replace("X", "0");
        } else {
            formula = formula.replace("X", value1Edit.getText().toString());
        }

        if (value2Edit.getText().toString().equals("")) {
            formula = formula.replace("Y", "0");
        } else {
            formula = formula.replace("Y", value2Edit.getText().toString());
        }

        result = null;

        try {

            // Grouping separators are removed after substitution because the field texts keep
            // them; for example 1,234 becomes 1234 when the separator is a comma. An empty string
            // back from evaluate is treated as an error.
            result = evaluator.evaluate(formula.replace(inputHelper.groupingSeparatorText, ""), mathContext);

            if (result.isEmpty()) {
                Toast.makeText(rootView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
            } else {

                result1Edit.setText(result);
                result1Edit.setText(inputHelper.formatResult(result1Edit.getText().toString(), "10", mathContext));

                // Modes 1 and 4 produce a percentage, so a percent sign is added after formatting.
                // For example X=80 and Y=100 in mode 4 give ( 100 - 80 ) ÷ 80 × 100 = 25, shown as
                // 25%.
                if (selectedIndex == 1 || selectedIndex == 4) {
                    result1Edit.setText(String.format("%s%%", result1Edit.getText().toString()));
                }

                // For modes 2 and 3 (X plus or minus Y percent), result2 shows only the amount X ×
                // Y ÷ 100. For example it shows 30 for X=200 and Y=15, while result1 shows 230 or
                // 170.
                if (selectedIndex == 2 || selectedIndex == 3) {

                    formula = formulas[0];// X × ( Y ÷ 100 )

                    if (value1Edit.getText().toString().equals("")) {
                        formula = formula.replace("X", "0");
                    } else {
                        formula = formula.replace("X", value1Edit.getText().toString());
                    }

                    if (value2Edit.getText().toString().equals("")) {
                        formula = formula.replace("Y", "0");
                    } else {
                        formula = formula.replace("Y", value2Edit.getText().toString());
                    }

                    result = evaluator.evaluate(formula.replace(inputHelper.groupingSeparatorText, ""), mathContext);

                    if (!result.isEmpty()) {

                        result2Edit.setText(result);
                        result2Edit.setText(inputHelper.formatResult(result2Edit.getText().toString(), "10", mathContext));

                    } else {
                        Toast.makeText(rootView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
                    }
                }

                // Mode 4 also evaluates the plain difference Y - X, which is 20 for the example
                // above; only the finally block writes it to result2.
                if (selectedIndex == 4) {

                    formula = "Y - X";

                    if (value1Edit.getText().toString().equals("")) {
                        formula = formula.replace("X", "0");
                    } else {
                        formula = formula.replace("X", value1Edit.getText().toString());
                    }

                    if (value2Edit.getText().toString().equals("")) {
                        formula = formula.replace("Y", "0");
                    } else {
                        formula = formula.replace("Y", value2Edit.getText().toString());
                    }

                    result = evaluator.evaluate(formula.replace(inputHelper.groupingSeparatorText, ""), mathContext);

                    if (result.isEmpty()) {
                        Toast.makeText(rootView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
                    }

                }
            }
        } catch (Exception e) {

            // Evaluation errors are shown with their message, and result2 is still overwritten by
            // the finally block.
            Toast.makeText(rootView.getContext(),
                    getString(R.string.operation_error) + " : " + e.getMessage(),
                    Toast.LENGTH_LONG).show();

        } catch (OutOfMemoryError e) {

            // Running out of memory during evaluation gets its own message.
            Toast.makeText(rootView.getContext(),
                    getString(R.string.amount_exceeding_the_limit) + " : " + e.toString(),
                    Toast.LENGTH_LONG).show();

        } finally {

            // Runs on success and on failure, leaving result2 with the last value of result. That
            // is the X × Y ÷ 100 part in modes 2 and 3, Y - X in mode 4, and in modes 0 and 1 the
            // same value as result1 but without the percent sign.
            result2Edit.setText(result);
            result2Edit.setText(inputHelper.formatResult(result2Edit.getText().toString(), "10", mathContext));

        }
    }

    private boolean isKeypadVisible() {
        return  keypadView.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the mode and both inputs, and shows 0 in the results until updateForMode
     * recalculates them.
     */
    private void loadState(){

        SharedPreferences pref = rootView.getContext().getSharedPreferences("PERCENT_CALC", Context.MODE_PRIVATE);

        selectedIndex = pref.getInt("PER_INDEX", 0);
        value1Edit.setText(pref.getString("PER_VALUE1", ""));
        value2Edit.setText(pref.getString("PER_VALUE2", ""));
        result1Edit.setText("0");
        result2Edit.setText("0");

        // In mode 1 or 4 with X blank or 0, updateForMode is skipped, so the results stay at 0
        // instead of evaluating a division by zero. The hint and note for that mode are then not
        // set here.
        if((selectedIndex == 1 || selectedIndex == 4) &&
                (value1Edit.getText().toString().equals("0") || value1Edit.getText().toString().equals(""))){
            return;
        }

        updateForMode(selectedIndex);
    }

    /**
     * Returns whether it actually hid the keypad, which onBack uses to choose between closing the
     * keypad and finishing the activity.
     */
    private boolean hideKeypad() {

        if (isKeypadVisible()) {
            Animation slideDown = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_down);
            keypadView.startAnimation(slideDown);
            keypadView.setVisibility(View.GONE);

            return true;
        }

        return false;
    }

    private void showKeypad() {

        if (!isKeypadVisible()) {

            Animation slideUp = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_up);
            keypadView.startAnimation(slideUp);
            keypadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the inputs exactly as shown, grouping separators included, under the keys loadState
     * reads; apply writes in the background.
     */
    private void saveState() {

        SharedPreferences.Editor editor = rootView.getContext().getSharedPreferences("PERCENT_CALC", Context.MODE_PRIVATE).edit();

        editor.putInt("PER_INDEX", selectedIndex);
        editor.putString("PER_VALUE1", value1Edit.getText().toString());
        editor.putString("PER_VALUE2", value2Edit.getText().toString());
        editor.apply();

    }

    /**
     * State is saved while rootView and the fields are still set. The keypad is then detached from
     * percentLayout because onCreateView added it by hand.
     */
    @Override public void onDestroyView() {
        saveState();

        if (keypadView != null) {
            percentLayout.removeView(keypadView);
        }

        super.onDestroyView();
    }

    /**
     * Drops the activity reference so onBack cannot finish an activity the fragment has already
     * left.
     */
    @Override public void onDetach() {
        super.onDetach();
        hostActivity = null;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_percent, container, false);

        percentLayout = rootView.findViewById(R.id.percent_layout);

        // Inflated with attachToRoot false and added explicitly, then hidden until a field is
        // touched.
        keypadView = inflater.inflate(R.layout.userkeypad, percentLayout, false);
        percentLayout.addView(keypadView);

        keypadView.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Back first closes an open keypad; only when no keypad was open does it finish the host
     * activity, if one is attached.
     */
    @Override public void onBack() {

        if (!hideKeypad()) {
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    }

    @Override public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The helpers are created here, before loadState triggers updateResults, which needs both.
        // evaluator.decimalPlaces is set to 3, and results are formatted with grouping and up to
        // 16 fraction digits.
        inputHelper = new CalcEngine(rootView.getContext());
        evaluator = new ExpressionEvaluator();
        evaluator.decimalPlaces = 3;
        inputHelper.resultFormat = new DecimalFormat("#,##0.################");

        Spinner spinner = rootView.findViewById(R.id.percent_spn);
        value1Edit = rootView.findViewById(R.id.value1edit);
        value2Edit = rootView.findViewById(R.id.value2edit);
        result1Edit = rootView.findViewById(R.id.rstedit);
        result2Edit = rootView.findViewById(R.id.rst2edit);
        Button clear1Button = rootView.findViewById(R.id.clear1btn);
        Button clear2Button = rootView.findViewById(R.id.clear2btn);
        commentText = rootView.findViewById(R.id.cmt4text);
        focusedField = "";

        rootView.findViewById(R.id.kp_0btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_00btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_1btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_2btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_3btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_4btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_5btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_6btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_7btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_8btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_9btn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_delbtn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_completebtn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_dotbtn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_mpbtn).setOnClickListener(keypadClickListener);
        rootView.findViewById(R.id.kp_clearbtn).setOnClickListener(keypadClickListener);

        // With a comma decimal, the dot key shows the locale's decimal separator, which the dot
        // branch of onKeypadClick then inserts.
        if (inputHelper.commaDecimal) {
            Button dotButton = rootView.findViewById(R.id.kp_dotbtn);
            dotButton.setText(inputHelper.decimalSeparatorText);
        }

        value1Edit.setText("");
        value2Edit.setText("");

        clear1Button.setOnClickListener(clearClickListener);
        clear2Button.setOnClickListener(clearClickListener);

        // Items are added in the same order as formulas, so a spinner position also serves as the
        // formula index.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_center);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        adapter.clear();
        adapter.add(getString(R.string.per_value_1));
        adapter.add(getString(R.string.per_value_2));
        adapter.add(getString(R.string.per_value_3));
        adapter.add(getString(R.string.per_value_4));
        adapter.add(getString(R.string.per_value_5));
        adapter.notifyDataSetChanged();
        // loadState runs before the listener is attached, and the listener ignores a position
        // equal to selectedIndex, so reporting the restored selection does not rerun updateForMode
        // or clear the restored results.
        loadState();
        spinner.setSelection(selectedIndex);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                if(selectedIndex != pos){
                    selectedIndex = pos;
                    updateForMode(pos);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Touching a field opens the keypad and sends its keys to this field. Returning true
        // consumes the event so the EditText's default touch handling does not run, and
        // performClick on release still reports the click.
        value1Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    showKeypad();
                    focusedField = "value1edit";
                    value1Edit.requestFocus();
                    value1Edit.setSelection(value1Edit.length());

                } else if (action == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                return true;
            }
        });

        // Same as for value1Edit, but sends keypad input to value2Edit.
        value2Edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    showKeypad();
                    focusedField = "value2edit";
                    value2Edit.requestFocus();
                    value2Edit.setSelection(value2Edit.length());
                } else if (action == MotionEvent.ACTION_UP) {
                    v.performClick();
                }

                return true;
            }
        });

    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The keypad is hidden when the tab stops being visible, and only while getView() is non-null.
        if (!isVisibleToUser) {
            if (getView() != null) {
               hideKeypad();
            }
        }
    }
}
