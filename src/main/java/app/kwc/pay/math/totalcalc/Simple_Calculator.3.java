package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.MathContext;
import java.util.ArrayList;

/**
 * Calculator screen: keeps the input expression in calcEdit, shows the live result in
 * calcInputEdit and keeps an in-memory list of past result lines for stepping back.
 */
public class Simple_Calculator extends Activity {

    private ExpressionEvaluator evaluator;
    private CalcEngine calcEngine;

    private LinearLayout calcTextLayout;

    private Boolean isError;
    private Boolean evaluating;

    private int bracketColor;
    private int fixedWidth;
    private int gravityX;
    private int dotDigitColor;
    private int displayMode;

    private EditText calcEdit;
    private EditText calcInputEdit;
    private Button clearButton, delButton, ansButton, copyBtn;
    private EditText calcText;
    private TextView countLabel;

    private int historyIndex;
    private MyApp app;
    private float inputTextSize;
    private float resultTextSize;
    private char decimalSeparator;
    private final MathContext BigDecCtx = new MathContext(16);

    private boolean hasResult = false;
    private boolean ansActive = false;
    private final ArrayList<DataItem> history = new ArrayList<>();
    private Cursor historyCursor = null;
    private boolean historyMode = false;
    private boolean historyEdited = false;
    private Boolean replaceOnAns = true;
    private int cursorPosition = 0;
    private int themeIndex = 0;
    private int dialogStyleRes = 0;

    /**
     * Adds the entry at the end and points historyIndex at it, so the newest entry is always the
     * current one. The caret position is stored with the text so it can be put back.
     */
    private void saveToHistory(String expr) {
        DataItem item = new DataItem();
        item.setText(expr);
        item.setIndex(calcEdit.getSelectionStart());
        history.add(item);
        historyIndex = history.size() - 1;
    }

    /**
     * Shown when a digit is typed while a result is on screen. Entry 0 starts a new expression
     * with the digit alone. Entries 1 to 4 put the shown result (input2) in place of "ANS", so
     * picking "ANS × 5" with result 12 evaluates "12×5".
     */
    private void showExpressionPicker(String input1, String input2) {
        final CharSequence[] items = {input1, "ANS + " + input1, "ANS - " + input1, "ANS × " + input1, "ANS ÷ " + input1};

        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getResources().getString(R.string.select_expression))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String expression = items[item].toString();
                        if (item != 0) {
                            expression = expression.replace("ANS", input2);
                        }
                        // The previous result lines and input are dropped before evaluating, so
                        // the chosen expression starts from a blank field.
                        calcEngine.resultLines.clear();
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                        decimalSeparator = ' ';
                        hasResult = false;

                        evaluateAndShow(expression, "", "OPER_DGT", false, true, true);
                    }
                })
                .show();
    }

    /**
     * Returns false when nothing could be shown (empty input, an error result or an exception) and
     * true otherwise. Also returns true early when the key needs no result yet, such as an open
     * bracket. When autoCalculation is set, the key is passed to the engine first, and a true
     * result from the engine ends the call with false.
     */
    private boolean evaluateAndShow(String parmEdit, String parmText, String prevKey, Boolean flag, Boolean addHistory, Boolean autoCalculation) {
        // Spaces are removed from both inputs before they reach the engine.
        String text = parmText.replace(" ", "");
        String edit = parmEdit.replace(" ", "");

        // When history was edited and the current entry is not the last one, the current result
        // lines are saved once as a new entry, and the edited flag is then cleared.
        if(historyEdited && history.size()>0) {
            if (historyIndex != -1 && historyIndex != history.size() - 1) {
                if (addHistory && calcEngine.resultLines.size() > 0) {
                    // The list's toString gives "[a, b]". Removing the brackets and turning ", "
                    // into newlines stores one line per result, such as "a\nb".
                    saveToHistory(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }
                historyEdited = false;
            }
        }
        if(autoCalculation) {
            // handle key input
            if (calcEngine.handleKeyInput(calcEdit, edit, text, prevKey, inputTextSize)) {
                return false;
            }
            applyInputTextSize();
        }
        if(addHistory) {
            if (calcEngine.resultLines.size() > 0) {
                saveToHistory(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
            }
        }

        boolean flgShowValue=false;

        // Without auto-calculation, a result is shown only after certain keys. After a delete, it
        // is shown only if an operator is still present or the text ends in '%' or ')'.
        if(!(calcEngine.autoCalculation)) {
            if (prevKey.equals("DEL") || prevKey.equals("CEDEL")) {
                String hvOper = calcEngine.getLastOperator(calcEdit.getText().toString(), 0);
                int m = calcEdit.getText().toString().length();

                if (hvOper.isEmpty() && m >= 1 && (calcEdit.getText().toString().charAt(m - 1) == '%' || calcEdit.getText().toString().charAt(m - 1) == ')')) {
                    flgShowValue = true;
                } else if (!hvOper.isEmpty()) {
                    flgShowValue = true;
                }

            } else if (prevKey.equals("OPER") || prevKey.equals("PERSENT") || prevKey.equals("DGT_OPER") || prevKey.isEmpty() || prevKey.equals("EBRACK")) {
                flgShowValue = true;
            }
        }

        if(!(calcEngine.autoCalculation)){
            if (!(flgShowValue)) {
                return true;
            }
        }

        // calculation
        StringBuilder sbEdit = new StringBuilder(calcEdit.getText().toString());
        if (sbEdit.toString().isEmpty()) {
            return false;
        }

        // a trailing operator is left out of the evaluation
        String hvOper = calcEngine.getLastOperator(sbEdit.toString(), 0);
        if (!hvOper.isEmpty()) {
            // With "12+3×" the trailing "×" is cut, and "12+3" is evaluated.
            sbEdit.delete(sbEdit.length() - hvOper.length(), sbEdit.length());
        }
        // If the text was only an operator, nothing is left to evaluate and the result field is
        // cleared.
        if (sbEdit.toString().isEmpty()) {
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            return false;
        }

        int LEN = sbEdit.length() - 1;
        // An expression ending in an open bracket cannot be evaluated yet. The old result is
        // cleared only after a delete, so while typing the last result stays on screen.
        if (sbEdit.charAt(LEN) == '(') {
            if(prevKey.equals("DEL") || prevKey.equals("CEDEL")){
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            return true;
        }

        // A lone leading minus has no value yet, so the result field is cleared.
        if (LEN == 0 && sbEdit.charAt(LEN) == '-') {
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            return true;
        }

        evaluating = true;
        String sbExpr = calcEngine.normalizeExpression(sbEdit.toString().replace("\n", ""));

        try {
            // the evaluator reports errors as special result strings
            String evalResult = (evaluator.evaluate(sbExpr.replace(calcEngine.groupingSeparatorText, ""), BigDecCtx));
            // An empty result clears the field without a message.
            if (evalResult.isEmpty()) {
                hasResult = false;
                ansActive = false;
                evaluating = false;
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            }

            if (evalResult.equals("ZERO_DIV")) {
                // A divide-by-zero message is shown only if a result was on screen before.
                // Otherwise the field stays blank.
                if (hasResult) {
                    calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                } else {
                    calcInputEdit.setText("");
                }
                hasResult = false;
                ansActive = false;
                evaluating = false;
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("Infinity")) {
                hasResult = false;
                ansActive = false;
                evaluating = false;
                calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg2));
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("NaN")) {
                hasResult = false;
                ansActive = false;
                evaluating = false;
                calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("FACT_LEN_ERROR")) {
                hasResult = false;
                ansActive = false;
                evaluating = false;
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                Toast.makeText(this, getString(R.string.fact_input_error), Toast.LENGTH_SHORT).show();
                return false;
            }

            // The error strings are handled above, so only numeric text reaches formatting.
            String result = calcEngine.formatResult(evalResult, "10" ,BigDecCtx);

            calcEngine.fitTextToWidth(this, calcInputEdit, result, resultTextSize, flag);

            calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);

        } catch (NumberFormatException e) {
            hasResult = false;
            ansActive = false;
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            evaluating = false;
            return false;
        } catch (Exception e) {
            hasResult = false;
            ansActive = false;
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            evaluating = false;
            return false;

        } catch (OutOfMemoryError e) {
            hasResult = false;
            ansActive = false;

            Toast.makeText(this, getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            evaluating = false;
            return false;

        }

        return true;
    }

    /**
     * A historyIndex of -1 marks that no entry is selected.
     */
    private void clearHistory() {
        history.clear();
        historyIndex = -1;
    }


    /**
     * Fades in while sliding from one width to the left into place over 700 ms.
     */
    private void animateSlideIn(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    private void animateSlideOut(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        // Alpha values above 1 are clamped, so this looks fully opaque until the alpha falls below
        // 1, roughly the second half of the 700 ms.
        Animation animation = new AlphaAnimation(2.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    /**
     * Fades in while dropping from one height above into place over 800 ms.
     */
    private void animateFadeIn(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    // themeIndex picks the skin; buttons are left unchanged for an unknown index
    private void applyButtonSkin(LinearLayout ll) {

        if (ll == null) {
            return;
        }

        // Every child is cast to Button, so ll must hold only Buttons.
        for (int btn = 0; btn < ll.getChildCount(); btn++) {
            Button view = (Button) ll.getChildAt(btn);

            if (themeIndex == 1) {
                view.setBackgroundResource(R.drawable.selector_addbtn_orange_skin);

            } else if (themeIndex == 2) {
                view.setBackgroundResource(R.drawable.selector_addbtn_blue_skin);

            } else if (themeIndex == 3) {
                view.setBackgroundResource(R.drawable.selector_addbtn_blue2_skin);

            } else if (themeIndex == 4) {
                view.setBackgroundResource(R.drawable.selector_addbtn_navy_skin);

            } else if (themeIndex == 5) {
                view.setBackgroundResource(R.drawable.selector_addbtn_green_skin);

            } else if (themeIndex == 6) {
                view.setBackgroundResource(R.drawable.selector_addbtn_green2_skin);

            } else if (themeIndex == 10 || themeIndex == 11) {
                view.setBackgroundResource(R.drawable.selector_addbtn_blk_skin);
                view.setTextColor(ContextCompat.getColor(this,R.color.clr_addbtn_blk_skin_fnt));
                continue;

            } else if (themeIndex == 8) {
                view.setBackgroundResource(R.drawable.selector_addbtn_red_skin);

            } else if (themeIndex == 7) {
                view.setBackgroundResource(R.drawable.selector_addbtn_pink_skin);

            } else if (themeIndex == 9) {
                view.setBackgroundResource(R.drawable.selector_addbtn_purple_skin);

            } else {
                continue;
            }

            // All the other known skins share this text color.
            view.setTextColor(ContextCompat.getColor(this,R.color.clr_addbtn_common_skin_fnt));
        }
    }


    // "10" highlights the ANS button and tags it "20"; any other value resets it and tags it "10"
    private void updateAnsButton(String getVals) {
        // With themeIndex 0 or another unknown value, the text color is left unchanged, but the
        // flag and the tag are still set.
        if (getVals.equals("10")) {
            if(themeIndex==1){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
            }else if(themeIndex==2){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
            }else if(themeIndex==3){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
            }else if(themeIndex==4){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
            }else if(themeIndex==5){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
            }else if(themeIndex==6){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
            }else if(themeIndex==10 || themeIndex==11){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
            }else if(themeIndex==8){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
            }else if(themeIndex==7){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
            }else if(themeIndex==9) {
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
            }
            ansActive = true;
            ansButton.setTag("20");

        } else {
            ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
            ansActive = false;
            ansButton.setTag("10");
        }
    }
    /**
     * Item 0 copies "expression=result", item 1 the expression only, item 2 the result only. Any
     * other index copies nothing.
     */
    private void showCopyDialog(){
        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getString(R.string.text_copy))
                .setItems(R.array.clipboard_items2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String strCopy;
                        switch (item) {
                            case 0:
                                strCopy = calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString();
                                break;

                            case 1:
                                strCopy = calcEdit.getText().toString();

                                break;
                            case 2:
                                strCopy = calcInputEdit.getText().toString();
                                break;
                            default:
                                return;
                        }
                        calcEngine.copyToClipboard(getApplicationContext(), strCopy);
                    }
                })
                .show();
    }

    /**
     * Loads a saved "expression=result" entry. Text without '=' is ignored. Only the first '='
     * splits it, so "2+3=5" gives expression "2+3" and result "5".
     */
    private void loadEntry(String strEntry) {
        if (TextUtils.isEmpty(strEntry)) {
            return;
        }
        int flg_compar_chr = strEntry.indexOf("=");
        if (flg_compar_chr > -1) {

            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            String rslt;
            // A tag of "10" means ANS is not highlighted, so the current input is replaced by the
            // entry's expression. Otherwise only the result field is replaced.
            if (ansButton.getTag().equals("10")) {
                calcEdit.setText("");
                calcEngine.resultLines.clear();
                calcEdit.setText(strEntry.substring(0, flg_compar_chr));
                calcInputEdit.setText("");
                rslt = strEntry.substring(flg_compar_chr +1);
                rslt = calcEngine.formatResult(rslt, "10", BigDecCtx);
                hasResult = false;

            } else {
                calcInputEdit.setText("");
                rslt = strEntry.substring(flg_compar_chr + 1);
                rslt = calcEngine.formatResult(rslt, "10", BigDecCtx);
            }
            isError = true;

            calcEngine.autoSizeTextWith(calcEdit, "", inputTextSize);
            applyInputTextSize();

            // trigonometric expressions are evaluated again instead of using the stored result
            if(calcEdit.getText().toString().contains("sin(") || calcEdit.getText().toString().contains("cos(") || calcEdit.getText().toString().contains("tan(")) {
                if(!evaluateAndShow("", "", "", false, true, false)) {
                    return;
                }
            }else{
                calcEngine.fitTextToWidth(this, calcInputEdit, rslt, resultTextSize, false);
                calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);
            }

            historyMode = true;
            // Shows the total count, then the 1-based position, such as "5/2". This needs
            // historyCursor to be non-null and positioned.
            countLabel.setText(String.format("%s/%s", Integer.toString(historyCursor.getCount()), Integer.toString(historyCursor.getPosition() + 1)));

            // The secondary field is refreshed only while it is visible.
            if(calcTextLayout.getVisibility()==View.VISIBLE){
                updateSecondaryField();
            }

            calcEdit.setSelection(calcEdit.length());
        }
    }

    private void restoreLastInput() {
        // The saved input is read from the "DEG_RAD_GRAD_MODE" preferences under
        // "SIMPLE_CALC_EDIT_INDEX". An empty value leaves the screen unchanged.
        SharedPreferences prefs = this.getSharedPreferences("DEG_RAD_GRAD_MODE", 0);
        String strEdit = prefs.getString("SIMPLE_CALC_EDIT_INDEX", "");

        if (!TextUtils.isEmpty(strEdit)) {
            calcEdit.setText(strEdit);
            calcEngine.autoSizeTextWith(calcEdit, "", inputTextSize);
            applyInputTextSize();

            // Evaluates the text without adding history and without passing a key to the engine.
            evaluateAndShow("", "", "", false, false, false);
            calcEdit.setSelection(calcEdit.length());
        }
    }

    private void appendDigit(String digit) {
        cursorPosition = calcEdit.getSelectionStart();
        String getVal;

        // While a result is shown and replaceOnAns is set, the digit goes through the expression
        // picker instead.
        if (hasResult && replaceOnAns) {
            showExpressionPicker(digit, calcInputEdit.getText().toString());
        } else {
            // The character checked is the one just before the caret. At position 0 it is the
            // first character.
            int index = cursorPosition;
            if (index > 0) {
                index--;
            }
            getVal = calcEngine.getOperatorAt(calcEdit.getText().toString(), index);
            char hvOper=' ';
            if (getVal.trim().isEmpty()) {
                // charAt would throw on an empty text, but the empty case reaches this line only
                // if the operator lookup returns something non-blank for it.
                hvOper = calcEdit.getText().toString().charAt(index);
            }

            // The digit is typed directly into an empty field, after an operator, or after '('.
            // Otherwise an operator must be chosen first.
            if (calcEdit.getText().toString().isEmpty() || (getVal.trim().isEmpty() == false || hvOper=='(')) {
                evaluateAndShow(digit, "", "DIGIT", false, true, true);
            } else { // no operator before the cursor: ask which one to insert
                showOperatorDialog(digit);
            }
        }
    }
    /**
     * The labels come from R.array.operater_list, but the chosen index is mapped through items.
     * Both lists must keep the same order and length.
     */
    private void showOperatorDialog(String digit){
        final CharSequence[] items = {"+", "-", "×", "÷"};

        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getResources().getString(R.string.select_operator))
                .setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String oprSelected = items[item].toString();
                        if (!oprSelected.isEmpty()) {
                            evaluateAndShow(digit, oprSelected, "OPER_DGT", false, true,true);
                        }
                    }
                })
                .show();
    }

    /**
     * Copies the input into the secondary field through the engine's line wrapping, and colors it
     * only if the wrapping produced any text.
     */
    private void updateSecondaryField() {
        calcText.setText("");
        calcEngine.wrapTextLines(calcText, calcEdit.getText().toString());
        if(!calcText.getText().toString().isEmpty()){
            applySecondaryTextSize();
        }
    }

    /**
     * Despite the name, this colors operators in the input field rather than setting a size. When
     * baseColorEnabled is true the colors are fixedWidth and bracketColor; otherwise the engine's
     * base colors are used.
     */
    private void applyInputTextSize(){
        if(calcEngine.baseColorEnabled) {
            calcEngine.colorizeOperators(calcEdit, fixedWidth, bracketColor);
        }else{
            calcEngine.colorizeOperators(calcEdit, calcEngine.baseColor1, calcEngine.baseColor2);
        }
    }
    private void applySecondaryTextSize(){
        if(calcEngine.baseColorEnabled) {
            calcEngine.colorizeOperators(calcText, fixedWidth, bracketColor);
        }else{
            calcEngine.colorizeOperators(calcText, calcEngine.baseColor1, calcEngine.baseColor2);
        }
    }
}
