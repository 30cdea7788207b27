package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ViewFlipper;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * Calculator activity: keeps the input and result fields, a list of history entries with a
 * navigation index, and the flags that decide when typed input is evaluated.
 */
public class Gen_Calculator extends Activity {
    // Evaluation uses 16 significant digits.
    private final MathContext mathContext = new MathContext(16);

    private EditText calcEdit;
    private EditText display;
    private ViewFlipper viewFlipper;
    private ImageButton slideButton;
    private CalcEngine calcEngine;
    private String lastExpression;

    private Button btnOpMultiply;
    private Button btnOpDivide;

    private Button operatorButton;

    private Button angleModeButton;
    private Button bracketButton;
    private Button actionButton;
    private float defaultTextSize;
    private float baseTextSize;

    private int decimalPlaces;
    private int decimalStyle;
    private int digitDotColor;

    private Button btnSpecial;
    private char lastChar;

    private boolean resultShown = false;
    private boolean operandReady = false;

    private MemoryDbAdapter dbHelper; // I/O of database related to memory
    private HistoryDbAdapter historyDb;  // I/O of database related to history
    private Boolean active;
    private ExpressionEvaluator angleSettings;
    private Animation flipOutPrevious;
    private Animation flipInPrevious;

    private final ArrayList<HistoryEntry> historyEntries = new ArrayList<HistoryEntry>();        // for history display processing
    private final ArrayList<String> historyEntries2 = new ArrayList<String>();   // for saving history

    // Track history navigation.
    private int historyIndex;
    private boolean editedFromHistory = false;

    private int dialogTheme = 0;

    /**
     * Adds an entry that records the display's cursor position, and points historyIndex at it.
     * That makes the new entry the "last" one, which evaluateInput checks against.
     */
    private void saveHistoryEntry(String entryText) {
        HistoryEntry tmpHistoryInfo = new HistoryEntry();

        tmpHistoryInfo.setText(entryText);
        tmpHistoryInfo.setIndex(display.getSelectionStart());
        historyEntries.add(tmpHistoryInfo);
        historyIndex = (historyEntries.size() - 1);
    }

    /**
     * Offers the current expression on its own, or combined with the previous answer under each of
     * the four operators. Choice 0 is used as it stands. For the others, every "ANS" in the text
     * is replaced by the sanitized value.
     */
    private void showOperatorChoices(String currentExpression, String sanitized) {
        CharSequence[] list = new CharSequence[]{
                currentExpression,
                "ANS + " + currentExpression,
                "ANS - " + currentExpression,
                "ANS × " + currentExpression,
                "ANS ÷ " + currentExpression
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogTheme);
        builder.setTitle(getResources().getString(R.string.select_expression));
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                String resultText = list[item].toString();
                if (item != 0) {
                    String tmp_ans = sanitized;
                    resultText = resultText.replace("ANS", tmp_ans);                  // Replace ANS with the actual value
                }

                // The previous result lines and display are cleared before the chosen text is
                // applied, so evaluateInput starts from an empty input.
                calcEngine.resultLines.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                lastChar = ' ';
                resultShown = false;
                // execFlag is true here, but resultLines was just cleared, so nothing is saved to
                // history by this call.
                evaluateInput(resultText, "", "OPER_DGT", false, true, true);
            }
        });
        builder.show();
    }

    /**
     * Evaluates the expression in the input field and shows the result.
     *
     * @param tmp_dp             : Input text
     * @param tmp_expression     : Additional input text
     * @param fixed_exp          : Type of input button
     * @param changeEditTextSize : Passed on when fitting the result text
     * @param execFlag           : Whether the result lines are saved to history
     * @param execFlag2          : Whether the input is applied first
     */

    private boolean evaluateInput(String tmp_dp, String tmp_expression, String fixed_exp,
                                  Boolean changeEditTextSize, Boolean execFlag, Boolean execFlag2) {
        StringBuilder expressionBuilder;
        int myEditCount = 0;

        String expressionText = tmp_expression.replace(" ", "");
        String text = tmp_dp.replace(" ", "");

        // Only after an edit made while viewing an older history entry (the index is neither -1
        // nor the last slot): the current result lines are saved once as a new entry, and the flag
        // is cleared so the next input doesn't save again.
        if ((editedFromHistory == true) && historyEntries.size() > 0) {
            if ((historyIndex != -1) && (historyIndex != (historyEntries.size() - 1))) {
                String tmp_string;
                if (execFlag == true) {
                    if (calcEngine.resultLines.size() > 0) {
                        // The result lines are joined from List.toString(): brackets are stripped
                        // and ", " becomes a newline, so ["1+2", "=3"] becomes "1+2\n=3". A line
                        // that itself holds ", " would be split as well.
                        tmp_string = (String) calcEngine.resultLines.toString();
                        tmp_string = tmp_string.replace("[", "");
                        tmp_string = tmp_string.replace("]", "");
                        tmp_string = tmp_string.replace(", ", "\n");
                        saveHistoryEntry(tmp_string);
                    }
                }
                editedFromHistory = false;
            }
        }

        // Prevent invalid input from updating the display.
        if (execFlag2 == true) {
            if (calcEngine.isInputRejected(display, text, expressionText, fixed_exp, baseTextSize) == true) {
                return false;
            }
            refreshDisplay();
        }

        if (execFlag == true) {
            // Generate the history display string
            if (calcEngine.resultLines.size() > 0) {
                String tmp_string = (String) calcEngine.resultLines.toString();
                tmp_string = tmp_string.replace("[", "");
                tmp_string = tmp_string.replace("]", "");
                tmp_string = tmp_string.replace(", ", "\n");
                saveHistoryEntry(tmp_string);
            }
        }

        boolean auto_flg = false;
        boolean bs_auto_flg = false;
        boolean omit_flg = false;

        auto_flg = calcEngine.autoCalculation;
        // With auto calculation off, only some button types trigger evaluation. DEL and CEDEL
        // evaluate only when the display still ends in an operator, '%' or ')'. OPER, PERSENT,
        // DGT_OPER, EBRACK and an empty type always evaluate. All other types fall through and
        // return true with no result shown.
        if (auto_flg == false) {         // Manual calculation: decide whether this input triggers evaluation

            if ((fixed_exp.equals("DEL")) || (fixed_exp.equals("CEDEL"))) {
                String operatorText = "";
                String tmpOperator = calcEngine.getLastOperator(display.getText().toString(), 0);
                operatorText = tmpOperator;
                myEditCount = display.getText().toString().length();

                if (operatorText.isEmpty()) {
                    if (myEditCount < 1) {
                        omit_flg = false;
                    } else {
                        // myEditCount is at least 1 here, so charAt(myEditCount - 1) is in range.
                        if ((display.getText().toString().charAt(
                                myEditCount - 1) == '%')
                                || (display.getText().toString()
                                .charAt(myEditCount - 1) == ')')) {
                            omit_flg = true;                // Perform calculations
                        } else {
                            omit_flg = false;
                        }
                    }
                } else {
                    omit_flg = true;
                }
            } else if ((fixed_exp.equals("OPER")) || (fixed_exp.equals("PERSENT")) || (fixed_exp.equals("DGT_OPER")) || (fixed_exp.isEmpty()) || (fixed_exp.equals("EBRACK"))) {
                omit_flg = true;                                // Perform calculations
            }
        }

        if ((auto_flg == true) || (omit_flg == true)) {        // Evaluate the expression
            expressionBuilder = new StringBuilder(display.getText().toString());
            if (expressionBuilder.toString().isEmpty()) {
                return false;
            }

            String tmp_dp1 = calcEngine.getLastOperator(
                    expressionBuilder.toString(), 0);
            if (tmp_dp1.isEmpty()) {
                bs_auto_flg = false;
            } else {
                bs_auto_flg = true;
            }

            // A trailing operator is cut off before evaluation, so "12+3×" is evaluated as "12+3".
            if (bs_auto_flg == true) {
                expressionBuilder.delete(
                        (expressionBuilder.length() - tmp_dp1.length()),
                        expressionBuilder.length());
            }

            // If cutting the operator leaves nothing, the result field is cleared and false is
            // returned.
            if (expressionBuilder.toString().isEmpty()) {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                return false;
            } else {
                // An expression ending in '(' can't be evaluated yet. It returns true so the input
                // stays, and the old result is cleared only after a delete.
                if (expressionBuilder.charAt(expressionBuilder.length() - 1) == '(') {
                    if ((fixed_exp.equals("DEL")) || (fixed_exp.equals("CEDEL"))) {
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    }
                    return true;
                }

                // A lone "-" is the start of a negative number, not an expression, so it clears
                // the result and counts as accepted input.
                if (((expressionBuilder.length() - 1) == 0) && (expressionBuilder.charAt(expressionBuilder.length() - 1) == '-')) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    return true;
                }
            }

            active = true;

            text = expressionBuilder.toString();
            text = text.replace("\n", "");
            lastExpression = calcEngine.normalizeExpression(text);
            try {
                String resultText = angleSettings.evaluate(
                        lastExpression.replace(calcEngine.groupingSeparatorText, ""), mathContext);
                // The evaluator reports some outcomes as marker strings, not exceptions: an empty
                // string, "ZERO_DIV", "Infinity", "NaN" and "FACT_LEN_ERROR". Each one resets
                // resultShown, operandReady and active, and returns false.
                if (resultText.isEmpty() == true) { // No operation to be evaluated
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    return false;
                } else if (resultText.equals("ZERO_DIV")) { // Divide by zero
                    // The divide-by-zero message is shown only when a result was already on
                    // screen. Otherwise the field is just cleared.
                    if (resultShown == true) {
                        calcEdit.setText(getResources().getString(
                                R.string.calc_rst_err_msg1));
                    } else {
                        calcEdit.setText("");
                    }
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    return false;
                } else if (resultText.equals("Infinity")) { // Infinity
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText(getResources().getString(
                            R.string.calc_rst_err_msg2));
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    return false;
                } else if (resultText.equals("NaN")) {  // NaN
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText(getResources().getString(
                            R.string.calc_rst_err_msg1));
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    return false;
                } else if (resultText.equals("FACT_LEN_ERROR")) { // Invalid factorial input
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                    Toast.makeText(this, getString(R.string.fact_input_error),
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    String tmpResultText = calcEngine.formatResult(
                            resultText, angleModeButton.getTag().toString(), mathContext);
                    // The angle mode button's tag is passed to formatResult, so that tag must
                    // never be null.
                    calcEngine.fitTextToWidth(this, calcEdit, tmpResultText, defaultTextSize, changeEditTextSize);
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                }
            } catch (NumberFormatException numberformatexception) {
                resultShown = false;
                operandReady = false;
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                active = false;
                return false;
            }
            catch (Exception exception) {
                resultShown = false;
                operandReady = false;
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                active = false;
                return false;
            } catch (OutOfMemoryError outofmemoryerror) {
                resultShown = false;
                operandReady = false;
                Toast.makeText(
                        this,
                        getString(R.string.amount_exceeding_the_limit)
                                + " : " + outofmemoryerror.getMessage(),
                        Toast.LENGTH_SHORT).show();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
                active = false;
                return false;
            }
        }
        return true;
    }

    private void showPreviousPage() {
        // The tag is compared by reference, so this matches only when the tag is the same String
        // instance as the literal "20", such as a compile-time constant. A tag built at run time,
        // like the String.valueOf result in setFunctionLabel, won't match.
        if (btnSpecial.getTag() == "20") {
            toggleInverseLabels();
        }

        viewFlipper.setInAnimation(flipInPrevious);
        viewFlipper.setOutAnimation(flipOutPrevious);
        viewFlipper.showPrevious();
    }

    /**
     * Stores the choice under "IMAGE_EXPRESS" before changing the buttons. 1 adds the long-click
     * marker under the six memory and function buttons. 2 removes it. Any other value is stored
     * but changes nothing.
     */
    private void setMemoryButtonStyle(int imageExpressFlg) {
        SharedPreferences btnChgSPref = getSharedPreferences("BtnChgPref", 0);
        SharedPreferences.Editor editor = btnChgSPref.edit();
        editor.putInt("IMAGE_EXPRESS", imageExpressFlg);
        editor.apply();
        if (imageExpressFlg == 1) {
            // btnOpMultiply is reused as a scratch reference, so after this method it points at
            // onexbtn.
            btnOpMultiply = (Button) findViewById(R.id.msbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.mplusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.mminusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.pmbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.rootbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.onexbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
        } else if (imageExpressFlg == 2) {
            btnOpMultiply = (Button) findViewById(R.id.msbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.mplusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.mminusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.pmbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.rootbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.onexbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * Fades in from transparent while sliding in from one width to the left. Both animations run
     * together for 700 ms.
     */
    private void animateEnter(ViewGroup viewGroup) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(700);
        animationSet.addAnimation(enterAnimation);

        enterAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, +0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(700);
        animationSet.addAnimation(enterAnimation);

        viewGroup.startAnimation(animationSet);
    }

    private void logEvent(String string) {
        // Every logged string is stored through the memory database under the key "1".
        dbHelper.insertMemory("1", string);
    }

    /**
     * Unlike evaluateInput, this returns the formatted result instead of displaying it, and shows
     * a toast on errors. It returns "" for blank input and for an empty evaluation, and also on
     * every caught error, because resultText is still "" when it is returned.
     */
    private String computeResult(String expression) {
        String resultText = "";
        String fixedExpression = expression.replace(" ", "");
        if (fixedExpression.length() == 0)
            return "";
        lastExpression = calcEngine.normalizeExpression(fixedExpression.replace("\n", ""));
        try {
            resultText = angleSettings.evaluate(
                    lastExpression.replace(calcEngine.groupingSeparatorText, ""), mathContext);
            // Only the empty marker is treated as an error here. Strings like "ZERO_DIV" or "NaN"
            // go on to formatResult.
            if (resultText.isEmpty()) {
                Toast.makeText(this, getString(R.string.operation_error),
                        Toast.LENGTH_SHORT).show();
                return "";
            }
            return calcEngine.formatResult(resultText, angleModeButton.getTag().toString(), mathContext);
        } catch (NumberFormatException numberformatexception) {
            Toast.makeText(this,
                    getString(R.string.operation_error) + " : "
                            + numberformatexception.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        } catch (Exception exception) {
            Toast.makeText(this,
                    getString(R.string.operation_error) + " : "
                            + exception.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        } catch (OutOfMemoryError outofmemoryerror) {
            Toast.makeText(
                    this,
                    getString(R.string.amount_exceeding_the_limit) + " : "
                            + outofmemoryerror.toString(), Toast.LENGTH_SHORT)
                    .show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
        return resultText;
    }

    // Navigate to the history screen.
    private void openHistory() {
        // Save current history entries.
        if (historyEntries2.size() > 0) {
            historyDb.saveHistory(
                    historyEntries2,
                    calcEngine.historySize
            );
        }

        Intent intent = new Intent(this, HistoryAct.class);
        calcEngine.getClass();
        // Request code 1 identifies the history screen's result when it comes back to this
        // activity.
        startActivityForResult(intent, 1);
    }


    /**
     * Sets the label of the button held in btnOpMultiply and stores styleFlag in its tag as a
     * string. Case 12 and unknown flags leave the text unchanged but still set the tag.
     */
    private void setFunctionLabel(int styleFlag) {
        switch (styleFlag) {
            case 1:
                btnOpMultiply.setText("(");
                break;
            case 2:
                btnOpMultiply.setText(")");
                break;
            case 3:
                btnOpMultiply.setText(String.format("%s", "Mod"));
                break;
            case 4:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>2</sup></small>"));
                break;
            case 5:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>3</sup></small>"));
                break;
            case 6:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>y</sup></small>"));
                break;
            case 7:
                btnOpMultiply
                        .setText(Html.fromHtml("<small><sup>y</sup></small>√X"));
                break;
            case 8:
                btnOpMultiply
                        .setText(Html.fromHtml("<small><sup>3</sup></small>√X"));
                break;
            case 9:
                btnOpMultiply.setText(Html
                        .fromHtml("10<small><sup>x</sup></small>"));
                break;
            case 10:
                btnOpMultiply.setText("√");
                break;
            case 11:
                btnOpMultiply.setText("1/x");
                break;
            case 13:
                btnOpMultiply.setText("±");
                break;
            case 14:
                btnOpMultiply.setText("M+");
                break;
            case 15:
                btnOpMultiply.setText("M-");
                break;
            case 16:
                btnOpMultiply.setText(String.format("%s", "MC"));
                break;
            case 17:
                btnOpMultiply.setText(String.format("%s", "MR"));
                break;
            case 18:
                btnOpMultiply.setText(String.format("%s", "MS"));
                break;

            case 19:
                btnOpMultiply.setText(String.format("%s", "MM"));
                break;

            default:
                break;

        }
        btnOpMultiply.setTag(String.valueOf(styleFlag));
    }

    private void animateExit(ViewGroup viewGroup) {
        AnimationSet animationSet = new AnimationSet(true);

        // AlphaAnimation takes 2.0f as its starting alpha. The view then fades to 0 over the same
        // 700 ms while sliding one full width to the left.
        Animation exitAnimation = new AlphaAnimation(2.0f, 0.0f);
        exitAnimation.setDuration(700);
        animationSet.addAnimation(exitAnimation);

        exitAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, +0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        exitAnimation.setDuration(700);
        animationSet.addAnimation(exitAnimation);

        viewGroup.startAnimation(animationSet);
    }

    /**
     * -1 marks "no entry selected", which evaluateInput treats as not browsing history.
     */
    private void clearHistory() {
        historyEntries.clear();
        historyIndex = -1;
    }

}
