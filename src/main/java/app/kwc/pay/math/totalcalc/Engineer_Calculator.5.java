package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Locale;

public class Engineer_Calculator extends Activity {

    private MyApp app;
    private MemoryDbAdapter dbHelper;
    private HistoryDbAdapter historyDatabase;
    private CalcTextFormatter calcEngine;
    private ExpressionEvaluator displayState;
    private int historyIndex;
    private int convertUnitFrom;
    private int convertUnitTo;
    private int convertUnitFactor;
    private char lastChar;
    private float resultTextSize;
    private float expressionTextSize;
    private int themeIndex = 0;
    private int countS = 0;
    private Boolean afterEqual;
    private Boolean errorState;
    private boolean pendingFlag = false;
    private boolean busyFlag = false;
    private boolean hasPendingInput = false;
    private boolean resultShown = false;
    private String expression = "";
    /**
     * 34 significant digits are used for evaluation and for formatting the result.
     */
    private final MathContext mathContext = new MathContext(34);
    private final ArrayList<DataItem> entries = new ArrayList<>();
    private final ArrayList<String> memoryValues = new ArrayList<>();
    private final ArrayList<String> historyEntries = new ArrayList<>();
    private Cursor historyCursor = null;
    private EditText display;
    private EditText calcEdit;
    private LinearLayout rootLayout;
    private Button fmeButton;
    private Button ansButton;
    private Button buttonAngleMode;
    private Button clearButton;
    private Button backButton;
    private Button bracketButton;
    private ImageButton imageButtonF;
    private ImageButton imageButtonG;
    private ImageButton redoButton;
    private TextView infoLabel2;
    private TextView hintLabel;

    /**
     * The new entry records the current cursor position, and historyIndex moves to it as the
     * newest entry.
     */
    private void addHistoryEntry(String historyText) {
        DataItem item = new DataItem();
        item.setText(historyText);
        item.setIndex(display.getSelectionStart());
        entries.add(item);
        historyIndex = entries.size() - 1;
    }

    private void showAnsDialog(String resultNumber, String ansTextParam) {
        // Index 0 inserts the number alone. The others combine it with the previous answer, whose
        // text replaces "ANS" in the click handler.
        final CharSequence[] items = {resultNumber, "ANS + "+resultNumber, "ANS - "+resultNumber, "ANS × "+resultNumber, "ANS ÷ "+resultNumber};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,countS);
        String select_expression = getResources().getString(R.string.select_expression);
        builder.setTitle(select_expression);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String selectedOperator = (String) items[pos];
                // For example, with ansTextParam "12" and a result of 5, "ANS + 5" becomes "12 +
                // 5". Spaces are stripped again in calculate.
                String replaceTo = (pos == 0)? selectedOperator : selectedOperator.replace("ANS", ansTextParam);
                // The display and result lines are reset before the new expression is entered, so
                // it replaces the old one instead of being appended.
                calcEngine.resultLines.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                lastChar = ' ';
                hasPendingInput = false;
                calculate(replaceTo, "", "OPER_DGT", false, true, true);
            }
        });

        builder.show();
    }

    /**
     * Returns false when the input was rejected, the display is empty, or evaluation ended in an
     * error or blank result. It returns true when evaluation is skipped for an incomplete
     * expression or when the result was shown.
     */
    private boolean calculate(String orgSrc, String source, String tag, Boolean sizeCheck, Boolean isHistory, Boolean isIsFunc) {
        boolean AutoCustomNextContinue;
        String temp2 = source.replace(" ","");
        String orgSrcTemp = orgSrc.replace(" ","");

        // When the user has stepped back in the history (historyIndex is neither -1 nor the last
        // entry), the current result lines are saved as a new entry first, and busyFlag is cleared
        // so this runs once.
        if (busyFlag && entries.size() > 0) {
            if (historyIndex != -1 && historyIndex != entries.size() - 1) {
                if (isHistory && calcEngine.resultLines.size() > 0) {
                    // A list such as [12+3, =15] becomes "12+3\n=15", one history line per result
                    // line.
                    String temp_stry = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                    addHistoryEntry(temp_stry);
                }
                busyFlag = false;
            }
        }

        if (isIsFunc) {
            // A true return means handleKeyInput rejected the key, so nothing is evaluated or
            // recorded.
            Boolean getErrorCheck = calcEngine.handleKeyInput(display, orgSrcTemp, temp2, tag, expressionTextSize);

            if (getErrorCheck) return false;
            restoreSelection();
        }

        if (isHistory) {
            if (calcEngine.resultLines.size() > 0) {
                String temp_stry = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                addHistoryEntry(temp_stry);
            }
        }

        AutoCustomNextContinue = false;

        // With auto calculation off, only these tags trigger a live preview. Other keys leave the
        // result line as it is.
        if (!calcEngine.autoCalculation) {
            if (tag.equals("DEL") || tag.equals("CEDEL")) {

                String temp_del = calcEngine.getLastOperator(display.getText().toString(), 0);
                int displayLeng = display.getText().toString().length();
                // After a delete, evaluate again if a trailing operator remains, or if the text
                // now ends in '%' or ')', since both close a value that can be computed.
                AutoCustomNextContinue = temp_del.isEmpty() ? displayLeng >= 1 && (display.getText().toString().charAt(displayLeng - 1) == '%' || display.getText().toString().charAt(displayLeng - 1) == ')') : true;
            } else if (tag.equals("OPER") || tag.equals("PERSENT") || tag.equals("DGT_OPER") || tag.isEmpty() || tag.equals("EBRACK")) {
                AutoCustomNextContinue = true;
            }
        }

        if (calcEngine.autoCalculation || AutoCustomNextContinue) {
            StringBuilder expr = new StringBuilder(display.getText().toString());

            if (expr.toString().isEmpty()) return false;


            // A trailing operator is cut off before evaluation, so "12+3×" is evaluated as "12+3".
            String temp_convt = calcEngine.getLastOperator(expr.toString(), 0);

            if (!temp_convt.isEmpty()) {
                expr.delete(expr.length() - temp_convt.length(), expr.length());
            }

            String calcProgressKey = expr.toString();

            if (calcProgressKey.isEmpty()) {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (expr.charAt(expr.length() - 1) == '(') {
                if (tag.equals("DEL") || tag.equals("CEDEL")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                return true;
            } else if (expr.length() == 1 && expr.charAt(expr.length() - 1) == '-') {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return true;
            } else {
                // Stays true only when evaluation succeeds. Every failure path below resets it to
                // false.
                errorState = true;
                expression = calcEngine.normalizeExpression(expr.toString().replace("\n", ""));

                try {
                    // The evaluator gets the text without grouping separators, so "1,234" is read
                    // as 1234.
                    calcProgressKey = displayState.evaluate(expression.replace(calcEngine.groupingSeparatorText, ""), mathContext);

                    if (calcProgressKey.isEmpty()) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("ZERO_DIV")) {
                        // A division-by-zero message is shown only while input is pending.
                        // Otherwise the result line is simply cleared.
                        if (hasPendingInput) {
                            calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                        } else {
                            calcEdit.setText("");
                        }

                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;

                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("Infinity")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg2));
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("NaN")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("FACT_LEN_ERROR")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        Toast.makeText(this, getString(R.string.fact_input_error), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        String sendText_3 = calcEngine.formatResult(calcProgressKey, fmeButton.getTag().toString(),mathContext);
                        calcEngine.fitTextToWidth(this, calcEdit, sendText_3, resultTextSize, sizeCheck);
                        calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                    }
                } catch (NumberFormatException ex) {
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } catch (Exception ex) {
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } catch (OutOfMemoryError E) {
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    Toast.makeText(this, getString(R.string.amount_exceeding_the_limit) +" : "+ E.getMessage(), Toast.LENGTH_SHORT).show();
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                }
            }
        }

        return true;
    }

    private void openHistory() {
        if (historyEntries.size() > 0) {
            // The pending entries are written to the database before HistoryAct starts, so the
            // history screen can read them. Request code 1 identifies its result.
            historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
        }

        Intent intent = new Intent(this, HistoryAct.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Fades the layout while sliding it left by its own width. Both animations run together for
     * 700 ms.
     */
    private void fadeOutSlide(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(2.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(700);
        set.addAnimation(animation);
        layout.startAnimation(set);
    }

    private void saveMemory(String value) {
        // Kind "1" is the same key used by queryByKind and deleteByKind, so all memory operations
        // share one set of rows.
        dbHelper.insertMemory("1", value);
    }

    /**
     * Returns "" for blank input or an empty evaluation. The stored expression is normalized the
     * same way calculate does it.
     */
    private String evaluateExpression(String expression) {
        expression = expression.replace(" ", "");
        if (expression.length() == 0) return "";
        this.expression = calcEngine.normalizeExpression(expression.replace("\n", ""));
        String result = "";

        try {
            result = displayState.evaluate(this.expression.replace(calcEngine.groupingSeparatorText, ""), mathContext);

            if (result.isEmpty()) {
                Toast.makeText(this,getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return "";
            }else{
                return calcEngine.formatResult(result, fmeButton.getTag().toString(),mathContext);
            }
        } catch (NumberFormatException ex) {
            Toast.makeText(this, getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (OutOfMemoryError E) {
            String errmsg = getString(R.string.amount_exceeding_the_limit) +" : "+ E.toString();
            Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        }

        return result;
    }

    private void clearHistory() {
        entries.clear();
        // -1 means no entry is selected. calculate checks for this before saving a snapshot.
        historyIndex = -1;
    }

    private void clearMemory() {
        // 메모리 기록 지우기
        try {
            dbHelper.deleteByKind("1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The tag toggles between "10" and "20". Passing "10" shows the pressed colour for the current
     * theme and switches the tag to "20". Any other value restores the plain colour and the tag
     * "10".
     */
    private void updateAnsButton(String s) {
        if (s.equals("10")) {
            if (themeIndex == 1) {
                // [스킨] 오렌지 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
            } else if (themeIndex == 2) {
                //[스킨] 블루 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
            } else if (themeIndex == 3) {
                // [스킨] 블루2 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
            } else if (themeIndex == 4) {
                // [스킨] 네이비 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
            } else if (themeIndex == 5) {
                // [스킨] 그린
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
            } else if (themeIndex == 6) {
                // [스킨] 그린2
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
            } else if (themeIndex == 10 || themeIndex == 11) {
                //[스킨] 블랙 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
            } else if (themeIndex == 7) {
                // [스킨] 핑크 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
            } else if (themeIndex == 8) {
                //[스킨] 레드 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
            } else if (themeIndex == 9) {
                //[스킨] 퍼플 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
            }
            resultShown = true;
            ansButton.setTag("20");
        } else {
            ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
            resultShown = false;
            ansButton.setTag("10");
        }
    }

    private void refreshMemoryCount() {
        // 메모리 수
        try {
            memoryValues.clear();
            Cursor cursor = dbHelper.queryByKind("1");
            // The loop is bounded both by the row count and by moveToNext, so it cannot read past
            // the last row.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Column 2 holds the stored memory value.
                    memoryValues.add(cursor.getString(2));

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
            // The label shows "M(3)" for three memory values and is blank when there are none.
            infoLabel2.setText(memoryValues.size() > 0 ? String.format("M(%s)", String.valueOf(memoryValues.size())) : "");
        } catch (SQLException s) {
            Log.e("memory data read fail", s.toString());
            s.printStackTrace();
        }
    }

    /**
     * Entries are stored as "expression=answer". For example, "3+4=7" puts "3+4" on the display
     * and formats "7" as the answer.
     */
    private void restoreEntry(String entry) {
        if (TextUtils.isEmpty(entry)) return;

        // Only the first '=' splits the entry. Entries without one are ignored.
        int position = entry.indexOf("=");
        if (position > -1) {
            display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);

            String parsedAnswer;
            // Tag "10" means the ANS mode is off, so the stored expression replaces the display.
            // Otherwise the display is kept and only the answer is reloaded.
            if (ansButton.getTag().equals("10")) {
                display.setText("");
                calcEngine.resultLines.clear();
                display.setText(entry.substring(0, position));
                calcEdit.setText("");
                String previous = entry.substring(position + 1);
                parsedAnswer = calcEngine.formatResult(previous, fmeButton.getTag().toString(), mathContext);
                hasPendingInput = false;
            } else {
                calcEdit.setText("");
                String previous = entry.substring(position + 1);
                parsedAnswer = calcEngine.formatResult(previous, fmeButton.getTag().toString(), mathContext);
            }

            afterEqual = true;
            calcEngine.autoSizeTextWith(display, "", expressionTextSize);
            restoreSelection();
            // Expressions with trig functions are evaluated again instead of showing the stored
            // answer, so the answer follows the current angle mode.
            if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
                if (!calculate("", "", "", false, true, false)) return;
            } else {
                calcEngine.fitTextToWidth(this, calcEdit, parsedAnswer, resultTextSize, false);
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
            }
            pendingFlag = true;
            // Shows "count/position", for example "5/2" for the second of five history rows.
            // historyCursor must be open and positioned here.
            hintLabel.setText(String.format(Locale.getDefault(), "%d%s%d", historyCursor.getCount(), "/", historyCursor.getPosition() + 1));
            display.setSelection(display.length());
        }
    }

    private void showCopyDialog() {
        // 선택한 텍스트를 클립보드에 복사한다.
        new android.app.AlertDialog.Builder(this)
                .setTitle("텍스트 복사")
                .setItems(
                        R.array.clipboard_items2,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String copiedString = "";
                                // The positions must match the order of R.array.clipboard_items2:
                                // both, expression only, result only. Any other position copies
                                // nothing.
                                switch (which) {
                                    case 0:
                                        copiedString = display.getText().toString() + "=" + calcEdit.getText().toString();
                                        break;
                                    case 1:
                                        copiedString = display.getText().toString();
                                        break;
                                    case 2:
                                        copiedString = calcEdit.getText().toString();
                                        break;
                                    default:
                                        return;
                                }

                                calcEngine.copyToClipboard(getApplicationContext(), copiedString);
                            }
                        }).show();
    }

    private void showOperatorDialog(String resultNumber) {

        final CharSequence[] items = {"+", "-", "×", "÷"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,countS);
        String select_operator = getResources().getString(R.string.select_operator);
        builder.setTitle(select_operator);
        // The labels come from R.array.operater_list, but the operator is taken from items by the
        // same position, so both must keep the order + - × ÷.
        builder.setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String selectedOperator = (String) items[pos];
                if (!selectedOperator.isEmpty()) {
                    calculate(resultNumber, selectedOperator, "OPER_DGT", false, true, true);
                }
            }
        });

        builder.show();
    }
}
