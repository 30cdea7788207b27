package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;

/**
 * 공학용 계산기 화면입니다.
 */
public class Engineer_Calculator extends Activity {
    private Button invButton;
    private Button degreesButton;
    private Button fmeButton;
    private Button sinButton;
    private float expressionSize;
    private float resultSize;
    private boolean inputFlag = false;
    private boolean equalFlag = false;
    private MyApp myApp;
    private LinearLayout keypadLayout;
    private String operator = "";
    private String operatorInq = "";
    private char lastDisplayChar;
    private int entriesIndex;
    private final ArrayList<ExpressionState> entries = new ArrayList<>();
    private final ArrayList<String> autMemo = new ArrayList<>();
    private final ArrayList<String> historyEntries = new ArrayList<>();
    private HistoryDatabase historyDatabase;
    private EditText display;
    private Cursor historyCursor = null;
    private EditText calcEdit;
    private final MathContext mathContext = new MathContext(34);
    private Button btn;
    private Button cosButton;
    private CalcEngine calcEngine;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private ImageButton historyButton;
    private Button tanButton;
    private Button sinhButton;
    private Boolean flagL;
    private Button coshButton;
    private Boolean afterCalc;
    private Boolean errorMsg;
    private TextView memoryCountText;
    private TextView memoHint;
    private Button tanhButton;
    private int convertUnitFrom;
    private int convertUnitTo;
    private int convertUnitFactor;
    private Button logButton;
    private Button ansButton;
    private Button lnButton;
    private int percentPressCount = 0;
    private boolean fromEngMark = false;
    private String preSuffix = "";
    private boolean busyFlag = false;
    private Boolean atExpressionEnd = true;
    private int cursorPosition = 0;
    private int themeState = 0;
    private boolean enabledT = true;

    /**
     * Central click dispatcher for every keypad button. buttonId selects the key's alternate
     * meaning: "10" is the primary function, "20" the inverse layer, "30" the memory layer and
     * "99" the long-press form. Each branch returns on its own. Only the delete and CE branches
     * fall through to the flag reset at the end.
     */
    private void handleButton(View v, Object buttonId) {

        // The cursor position is captured before any branch edits the display. Operator and digit
        // keys later use atExpressionEnd to decide whether to start a new expression or insert at
        // the cursor.
        cursorPosition = display.getSelectionStart();

        atExpressionEnd = (cursorPosition == display.length());

        // The memory hint set by fromEngMark survives only the ANS and history-navigation keys.
        // Any other key clears the flag and empties the hint before the key is handled.
        if (v.getId() != R.id.ansbtn &&
                v.getId() != R.id.hleftbtn &&
                v.getId() != R.id.hrightbtn &&
                fromEngMark) {
            fromEngMark = false;
            memoHint.setText("");
        }

        Editable editable = display.getText();

        // Keys that are ImageButtons or are fully handled by id are excluded here, because casting
        // them to Button would throw. The operator keys and equals are also excluded and never
        // read btn. As a result, btn can still hold the previously pressed Button when one of
        // these keys is pressed.
        if (v.getId() != R.id.slidebtn &&
                v.getId() != R.id.delbtn &&
                v.getId() != R.id.undobtn &&
                v.getId() != R.id.redobtn &&
                v.getId() != R.id.plusbtn &&
                v.getId() != R.id.minusbtn &&
                v.getId() != R.id.mlpbtn &&
                v.getId() != R.id.divbtn &&
                v.getId() != R.id.equalbtn)
            btn = (Button) findViewById(v.getId());

        // The result length is captured now, before any calculate call in this pass changes
        // calcEdit. The equals branch relies on this pre-press value to reject "(" with no result.
        final int calcEditLength = calcEdit.length();
        int exprlen = display.length();
        if (exprlen > 0) {
            // lastDisplayChar is the last character of the expression, but a trailing 'r' is
            // skipped. For example, "5nPr" ends in 'r', so 'P' is checked instead, which the
            // equals key treats as a dangling operator. An empty display yields ' ', which matches
            // none of the operator characters.
            lastDisplayChar = display.getText().toString().charAt(exprlen - 1);
            if (lastDisplayChar == 'r' && exprlen > 1) {
                //마지막 문자가 'r'이면 그 앞 문자를 기준으로 한다.
                lastDisplayChar = display.getText().toString().charAt(exprlen - 2);
            }
        } else {
            lastDisplayChar = ' ';
        }


        if (v.getId() == R.id.delbtn) {
            //DEL버튼
            if (display.getText().toString().isEmpty()) {
                return;
            }
            // After DEL removes the last character, the undo index is moved past the end of the
            // stored states. This keeps a following undo stepping back from the newest entry.
            calculate("", "", "DEL", false, true, true);

            if (display.getText().toString().isEmpty()) {
                entriesIndex = entries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
            }
        } else if (v.getId() == R.id.clearbtn) {
            //전체 지우기 버튼
            if (!enabledT) {
                return;
            }

            if (display.getText().toString().isEmpty() && calcEdit.getText().toString().isEmpty())
                return;

            int disp = display.getText().toString().length();

            // Before wiping, a finished-looking expression is evaluated and recorded in history.
            // The expression must end in a digit, or in ')' with brackets balanced. The history
            // line is added only when errorMsg is true after the calculation.
            if (calcEngine.autoResultLines > 0) {
                if (!busyFlag && !inputFlag && !afterCalc && !TextUtils.isEmpty(display.getText().toString())) {
                    // By operator precedence the ')' test is ANDed only with the bracket balance.
                    // The digit test stands on its own.
                    if ((display.getText().toString().charAt(disp - 1) >= '0' && display.getText().toString().charAt(disp - 1) <= '9') ||
                            display.getText().toString().charAt(disp - 1) == ')' && calcEngine.bracketBalance(display.getText()) == 0) {
                        calculate("", "", "", false, true, false);
                        if (errorMsg) {
                            historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                        }
                    }
                }
            }

            // The actual clearing happens in onAnimationEnd, after the 200 ms fade. Until then the
            // old text stays visible and enabledT stays false.
            AlphaAnimation ca = new AlphaAnimation(1.0f, 0f);
            ca.setDuration(200);
            ca.setRepeatMode(Animation.REVERSE);
            ca.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
            ca.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    Engineer_Calculator.this.enabledT = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Engineer_Calculator.this.display.setText("");
                    Engineer_Calculator.this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, Engineer_Calculator.this.expressionSize);
                    Engineer_Calculator.this.calcEdit.setText("");
                    Engineer_Calculator.this.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Engineer_Calculator.this.resultSize);
                    Engineer_Calculator.this.calcEngine.autlist.clear();
                    Engineer_Calculator.this.clearHistory();
                    Engineer_Calculator.this.lastDisplayChar = ' ';
                    Engineer_Calculator.this.inputFlag = false;
                    Engineer_Calculator.this.equalFlag = false;
                    Engineer_Calculator.this.afterCalc = false;
                    Engineer_Calculator.this.enabledT = true;
                }
            });
            display.startAnimation(ca);
            calcEdit.startAnimation(ca);
            return;

        } else if (v.getId() == R.id.cebtn) {
            //CE버튼
            if (display.getText().toString().isEmpty()) {
                return;
            }
            // CE behaves like DEL but passes the "CEDEL" mode. The empty-display cleanup that
            // follows is the same as in the DEL branch.
            calculate("", "", "CEDEL", false, true, true);

            if (display.getText().toString().isEmpty()) {
                entriesIndex = entries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
            }

        } else if (v.getId() == R.id.invbtn) {
            //INV버튼
            toggleInverse();
            return;

        } else if (v.getId() == R.id.degreesbtn) {
            degreeButton();
            return;

        } else if (v.getId() == R.id.ppmbtn) {
            // With the memory layer active, this key opens the memory screen and passes the
            // current result. Request code 4 identifies that screen's reply.
            if (buttonId.equals("30")) {
                //메모리 화면 열기
                Intent intent = new Intent(this, CalcMemory.class);
                intent.putExtra("CALC_RESULT", calcEdit.getText().toString());
                startActivityForResult(intent, 4);
                return;
            }
            //PPM버튼
            if (inputFlag) clearInput();
            // The ternary is the whole if condition. With no pending result the multiplier is
            // appended to the expression; otherwise the result is multiplied by 0.000001. The
            // toast appears only when calculate returns false.
            if (!inputFlag && !equalFlag || calcEdit.getText().toString().isEmpty()
                    ? calculate("×0.000001", "", "PPM", false, true, true)
                    : calculate(calcEdit.getText().toString() + "×0.000001", "", "PPM", false, true, true)) {
                return;
            }
            Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
            return;

        } else if (v.getId() == R.id.rootbtn) {
            if (inputFlag) clearInput();
            // preSuffix remembers the prefix just typed. A later '=' or '.' can reuse it.
            preSuffix = "√(";
            if (!calculate("√(", "", "ROOT", false, true, true))
                return;
            moveCursorToLast();
            return;
        } else if (v.getId() == R.id.persentbtn && buttonId.equals("99")) {
            if (display.getText().toString().isEmpty()) return;
            //percent button
            if (!calculate("", "", "PERSENT", false, true, true)) return;
            equalFlag = false;
            inputFlag = false;
            return;
        } else if (v.getId() == R.id.plusbtn ||
                v.getId() == R.id.minusbtn ||
                v.getId() == R.id.mlpbtn ||
                v.getId() == R.id.divbtn ||
                v.getId() == R.id.xysquarebtn ||
                v.getId() == R.id.yrootxbtn ||
                (v.getId() == R.id.trootxbtn && buttonId.equals("10")) ||
                v.getId() == R.id.modbtn ||
                (v.getId() == R.id.persentbtn && !buttonId.equals("99"))

                ) {
            //플러스, 곱하기 등등 연산자.
            afterCalc = false;
            // On the memory layer, Mod replaces all memory with the current result. The list is
            // cleared before adding, so the count always shows M(1) afterwards.
            if ((v.getId() == R.id.modbtn) && buttonId.equals("30")) {
                //현재 결과를 메모리에 새로 저장
                if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                    autMemo.clear();
                    autMemo.add(calcEdit.getText().toString());
                    // After an add, the size is at least 1, so the else branch never runs here.
                    // The same holds in the other memory branches.
                    if (autMemo.size() > 0) {
                        memoryCountText.setText(String.format("M(%s)", String.valueOf(autMemo.size())));
                    } else {
                        memoryCountText.setText("");
                    }
                    memorialClear();
                    memorial(calcEdit.getText().toString());
                }
                return;
            } else {
                if ((v.getId() == R.id.xysquarebtn) && buttonId.equals("10")) {
                    operator = "^";
                } else if ((v.getId() == R.id.yrootxbtn) && buttonId.equals("10")) {
                    operator = "yroot";
                } else if ((v.getId() == R.id.trootxbtn) && buttonId.equals("10")) {
                    operator = "yroot3";
                } else if ((v.getId() == R.id.yrootxbtn) && buttonId.equals("30")) {
                    operator = "nPr";
                } else if (v.getId() == R.id.modbtn) {
                    operator = "Mod";
                } else if ((v.getId() == R.id.xysquarebtn) && buttonId.equals("30")) {
                    operator = "nCr";
                } else if (v.getId() == R.id.plusbtn) {
                    operator = "+";
                } else if (v.getId() == R.id.minusbtn) {
                    operator = "-";
                } else if (v.getId() == R.id.mlpbtn) {
                    operator = "×";
                } else if (v.getId() == R.id.divbtn) {
                    operator = "÷";
                } else {
                    // For keys without an explicit mapping, such as the short percent press, the
                    // button's own label becomes the operator.
                    operator = btn.getText().toString();
                }

                // An operator pressed right after a result, with the cursor at the end, starts a
                // fresh expression. The result is then reinserted as the first operand by the
                // DGT_OPER calls below.
                if (inputFlag && atExpressionEnd) {
                    calcEngine.autlist.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionSize);
                    lastDisplayChar = ' ';
                }

                if (calcEdit.getText().toString().isEmpty() || (!inputFlag && !equalFlag)) {
                    if (!calculate("", operator, "OPER", false, true, true)) return;
                } else {
                    // Results in scientific notation are passed through unchanged. Otherwise they
                    // are first reformatted with the current fme mode. The cube-root key appends
                    // its operator to the operand text instead of passing it as the operator
                    // argument.
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        if (v.getId() == R.id.trootxbtn) {
                            if (!calculate(calcEdit.getText().toString() + operator, "",
                                    "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if (!calculate(calcEdit.getText().toString(), operator, "DGT_OPER", false, true, true))
                                return;
                        }
                    } else {
                        if (v.getId() == R.id.trootxbtn) {
                            if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(),
                                            fmeButton.getTag().toString(), mathContext) + operator, "",
                                    "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext),
                                    operator, "DGT_OPER", false, true, true))
                                return;
                        }
                    }
                }
                inputFlag = false;
                equalFlag = false;

                moveCursorToLast();
                return;
            }
        } else if (v.getId() == R.id.sinhbtn ||
                v.getId() == R.id.sinbtn ||
                v.getId() == R.id.coshbtn ||
                v.getId() == R.id.cosbtn ||
                v.getId() == R.id.tanhbtn ||
                v.getId() == R.id.tanbtn ||
                v.getId() == R.id.factbtn ||
                v.getId() == R.id.xsquarebtn ||
                v.getId() == R.id.x3squarebtn ||
                v.getId() == R.id.tennsquarebtn ||
                v.getId() == R.id.logbtn ||
                v.getId() == R.id.onexbtn ||
                v.getId() == R.id.intbtn ||
                (v.getId() == R.id.trootxbtn && buttonId.equals("20")) ||
                v.getId() == R.id.lnbtn ||
                v.getId() == R.id.dmsbtn) {
            //함수 처리
            if (v.getId() == R.id.logbtn && buttonId.equals("30")) {
                //현재 결과를 메모리에 더함
                if (calcEdit.getText().toString().equals("") || calcEdit.getText().toString().equals("-")) return;
                //양수에는 '+' 부호를 붙여 메모리에 저장
                String mt = "";
                // Memory entries are stored as signed terms, for example "+12" or "-3.5".
                // Concatenating them forms an expression that the recall key can evaluate.
                if (calcEdit.getText().toString().charAt(0) == '-') {
                    mt = calcEdit.getText().toString();
                } else {
                    mt = "+" + calcEdit.getText().toString();
                }
                autMemo.add(mt);
                if (autMemo.size() > 0) {
                    memoryCountText.setText(String.format("M(%s)", String.valueOf(autMemo.size())));
                } else {
                    memoryCountText.setText("");
                }
                memorial(mt);
                return;
            } else if (v.getId() == R.id.factbtn && buttonId.equals("30")) {
                //현재 결과를 메모리에서 뺌
                if (calcEdit.getText().toString().equals("") || calcEdit.getText().toString().equals("-")) return;
                String mt = "";
                // Subtracting from memory stores the negated value. For example, "-4" becomes "+4"
                // and "7" becomes "-7".
                mt = calcEdit.getText().toString().charAt(0) == '-' ? "+" + calcEdit.getText().toString().substring(1) : "-" + calcEdit.getText().toString();
                autMemo.add(mt);
                if (autMemo.size() > 0) {
                    memoryCountText.setText(String.format("M(%s)", String.valueOf(autMemo.size())));
                } else {
                    memoryCountText.setText("");
                }
                memorial(mt);
                return;
            } else {
                //기타 함수 버튼 단일 처리
                Button button = (Button) findViewById(v.getId());
                String funcName;
                if (v.getId() == R.id.xsquarebtn) {
                    funcName = "sqr";
                } else if (v.getId() == R.id.x3squarebtn) {
                    funcName = "cube";
                } else if (v.getId() == R.id.tennsquarebtn) {
                    funcName = "10^";
                } else if (v.getId() == R.id.onexbtn) {
                    funcName = "1÷";
                } else if (v.getId() == R.id.trootxbtn) {
                    funcName = "abs";
                } else if ((v.getId() == R.id.factbtn)) {
                    funcName = "fact";
                } else if ((v.getId() == R.id.sinbtn)) {
                    // These checks use == on strings, so they depend on buttonId being the same
                    // String instance as the literal, not merely equal text. If neither identity
                    // matches, funcName is null and the prefix becomes "null(".
                    if (buttonId == "20") {
                        funcName = "asin";
                    } else if (buttonId == "10") {
                        funcName = "sin";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.cosbtn)) {
                    if (buttonId == "20") {
                        funcName = "acos";
                    } else if (buttonId == "10") {
                        funcName = "cos";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.tanbtn)) {
                    if (buttonId == "20") {
                        funcName = "atan";
                    } else if (buttonId == "10") {
                        funcName = "tan";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.sinhbtn) && buttonId == "20") {
                    funcName = "asinh";
                } else if ((v.getId() == R.id.coshbtn) && buttonId == "20") {
                    funcName = "acosh";
                } else if ((v.getId() == R.id.tanhbtn) && buttonId == "20") {
                    funcName = "atanh";
                } else if ((v.getId() == R.id.lnbtn) && buttonId == "20") {
                    funcName = "powe";
                } else if ((v.getId() == R.id.dmsbtn) && buttonId == "20") {
                    funcName = "deg";
                } else if ((v.getId() == R.id.intbtn) && buttonId == "20") {
                    funcName = "frac";
                } else {
                    // Functions without an inverse-layer mapping use the button label as the
                    // function name.
                    funcName = button.getText().toString();
                }

                if (inputFlag) {
                    clearInput();
                }
                preSuffix = funcName + "(";
                if (calculate(preSuffix, "", "FUNC", false, true, true))
                    return;
                Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.ebtn) {
            //E버튼
            if (buttonId.equals("30")) {
                //메모리 비우기
                operator = "";
                operatorInq = "";
                autMemo.clear();
                memoryCountText.setText("");
                memorialClear();
                return;
            } else {
                if (inputFlag) clearInput();

                preSuffix = "e";

                // The fourth argument is true for constants such as e and π, while other inputs
                // pass false.
                if (calculate("e", "", "NE", true, true, true))
                    return;
                Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.pibtn) {
            //PI버튼
            if (inputFlag) {
                clearInput();
            }
            if (buttonId.equals("20")) {
                preSuffix = "2π";
                if (calculate("2π", "", "PI2", true, true, true))
                    return;
            } else {
                preSuffix = "π";
                if (calculate("π", "", "PI", true, true, true))
                    return;
            }
            Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
            return;
        } else if (v.getId() == R.id.fmebtn) {
            // Memory recall concatenates all stored terms and drops one leading '+'. For example,
            // ["+5","-2","+3"] becomes "5-2+3", and that expression is evaluated and inserted.
            if (buttonId.equals("30")) {
                //메모리 합계 불러오기
                if (autMemo.size() <= 0) return;
                StringBuilder mt = new StringBuilder();
                for (int i = 0; i < autMemo.size(); i++) {
                    mt.append(autMemo.get(i));
                }
                if (mt.length() > 0 && mt.charAt(0) == '+') {
                    mt = new StringBuilder(mt.substring(1));
                }
                appendInput(evaluateExpression(mt.toString()));
                return;
            } else {
                //fme버튼. 포맷변경
                if (fmeButton.getTag() == "10") {
                    fmeButton.setTag("20");
                    calcEngine.fitTextToWidth(this, calcEdit, calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext), resultSize, false);
                    if (themeState == 1) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                    } else if (themeState == 2) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                    } else if (themeState == 3 || themeState == 4) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                    } else if (themeState == 5) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                    } else if (themeState == 6) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                    } else if (themeState == 7) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                    }  else if (themeState == 10 || themeState == 11) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                    }  else if (themeState == 8) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                    } else if (themeState == 9) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                    }
                } else {
                    fmeButton.setTag("10");
                    if (themeState == 10 || themeState == 11) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                    } else {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                    }
                    if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                        // Switching back to "10" re-parses the shown result with grouping
                        // separators removed. Scientific format is chosen when the significant
                        // fraction digits exceed 34 with more than 2 leading zeros beyond the
                        // precision, or when an integer result has more than 34 digits. This
                        // matches the 34-digit MathContext.
                        BigDecimal tmpResult = new BigDecimal(calcEdit.getText().toString().replace(calcEngine.groupingSeparatorText, ""), MathContext.DECIMAL128);

                        int trEndZC = calcEngine.countTrailingZeros(tmpResult.toPlainString());

                        if (((tmpResult.scale()) - trEndZC > 34 && (tmpResult.scale() - trEndZC) - tmpResult.precision() > 2) || (tmpResult.scale() - trEndZC) <= 0 && tmpResult.toPlainString().replace(calcEngine.decimalSeparatorText, "").length() > 34) {
                            calcEngine.fitTextToWidth(this, calcEdit, calcEngine.scientificFormat.format(tmpResult), resultSize, false);
                        } else {
                            calcEngine.fitTextToWidth(this, calcEdit, calcEngine.resultFormat.format(tmpResult), resultSize, false);
                        }
                    }
                }
                // Decimal coloring is reapplied after either format change, because fitTextToWidth
                // replaces the text.
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                return;
            }
        } else if (v.getId() == R.id.sbrackbtn) {
            //( 좌괄호
            if (buttonId == "99") {
                if (TextUtils.isEmpty(display.getText().toString())) return;
                // suggestBrackets returns the literal string "false" when no completion applies.
                // Any other return value replaces the display.
                String brackets = calcEngine.suggestBrackets(display.getText(), 1);
                if (brackets.equals("false"))
                    return;
                // If the user had undone to an earlier state, the current lines are recorded as a
                // new history entry before the auto-bracketed text overwrites them.
                if (busyFlag && entries.size() > 0) {
                    if (entriesIndex != -1 && entriesIndex != entries.size() - 1 && calcEngine.autlist.size() > 0) {
                        addHistoryEntry(calcEngine.autlist.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                    }
                }
                calcEngine.wrapTextToWidth(display, brackets, expressionSize);
                moveCursorToLast();
                display.setSelection(display.length());
                busyFlag = false;
                if (!calculate("", "", "SBRACK", false, true, false))
                    return;
                inputFlag = false;
                operator = "";
                operatorInq = "";
                display.setSelection(display.length());
                return;
            } else {
                if (inputFlag) clearInput();
                handleInput(display, "(", "", "SBRACK", expressionSize);
                return;
            }

        } else if (v.getId() == R.id.ebrackbtn) {
            //) 우괄호.
            if (buttonId == "99") {
                if (TextUtils.isEmpty(display.getText().toString())) return;
                String brackets = calcEngine.suggestBrackets(display.getText(), 2);
                if (brackets.equals("false"))
                    return;
                if (busyFlag && entries.size() > 0) {
                    if (entriesIndex != -1 && entriesIndex != entries.size() - 1 && calcEngine.autlist.size() > 0) {
                        addHistoryEntry(calcEngine.autlist.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                    }
                }
                calcEngine.wrapTextToWidth(display, brackets, expressionSize);
                moveCursorToLast();
                display.setSelection(display.length());

                busyFlag = false;
                if (!calculate("", "", "EBRACK", false, true, false))
                    return;
                inputFlag = false;
                display.setSelection(display.length());
            } else {
                // A ')' is refused when there is no open bracket to close, and also when the
                // result is only a sign.
                if (calcEngine.countBracketBalance(display.getText()) == 0) return;
                if (calcEdit.getText().toString().equals("-")) return;
                if (calcEdit.getText().toString().isEmpty() || (!inputFlag && !equalFlag)) {
                    if (!calculate(")", "", "EBRACK", false, true, true))
                        return;
                } else {
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        if (!calculate(calcEdit.getText().toString() + ")", "", "", true, true, true))
                            return;
                    } else {
                        if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext) + ")",
                                "", "", true, true, true))
                            return;
                    }
                }
            }
            operator = "";
            operatorInq = "";
            return;
        } else if (v.getId() == R.id.ansbtn) {
            percentPressCount = 0;
            //ANS버튼
            ansTag(ansButton.getTag().toString());
            return;
        } else if (v.getId() == R.id.hleftbtn) {
            percentPressCount = 0;
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.autoResultLines);

                    // Before requerying, the new history is saved and the old cursor is closed.
                    // After a fresh query the cursor sits on the last row, and flagL makes the
                    // first back-press show that row instead of skipping it.
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDatabase.queryAll();

                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        flagL = true;
                    }
                } catch (SQLException e) {
                    Log.e("history fail", e.toString());
                }
            }

            // historyCursor is used without a null check. This branch expects a cursor to have
            // been opened earlier when historyEntries was non-empty.
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            }
            if (historyCursor.isFirst() || flagL) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
                flagL = false;
                return;
            }
            if (historyCursor.moveToPrevious()) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
            }
            // The ANS tag "20" means a recalled history entry counts as a completed result, so the
            // next '=' repeats the last operation.
            if (!ansButton.getTag().equals("20"))
                return;
            equalFlag = true;
            return;
        } else if (v.getId() == R.id.hrightbtn) {
            percentPressCount = 0;
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.autoResultLines);

                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDatabase.queryAll();

                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        flagL = true;
                    }
                } catch (SQLException e) {
                    Log.e("history fail", e.toString());
                }
            }
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            }

            if ((historyCursor.isLast()) || flagL) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
                flagL = false;
                return;
            }
            if (historyCursor.moveToNext()) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
            }
            if (!ansButton.getTag().equals("20"))
                return;
            equalFlag = true;
            return;
        } else if (v.getId() == R.id.historybtn) {
            //History버튼
            percentPressCount = 0;
            showHistory();
            return;
        } else if (v.getId() == R.id.undobtn) {
            //undo버튼
            percentPressCount = 0;
            // Undo stops at index 0, the oldest state. Each step replaces the display and
            // reselects the cursor index saved with that state, or the end when the saved index is
            // out of range.
            if (entries.size() <= 0) return;
            if (entriesIndex <= 0) return;
            entriesIndex--;

            String fmt2 = entries.get(entriesIndex).getText();
            int fmt3 = entries.get(entriesIndex).getIndex();

            display.setText("");
            calcEngine.autlist.clear();
            calcEngine.autoSizeTextWith(display, fmt2, expressionSize);
            moveCursorToLast();

            // Passing false for the fifth argument leaves the undo list untouched while
            // recomputing.
            if (calcEngine.autoCalculation || !calcEngine.getLastOperator(fmt2, 0).isEmpty() || fmt2.length() >= 1 && (fmt2.charAt(fmt2.length() - 1) == '%' || fmt2.charAt(fmt2.length() - 1) == ')')) {
                //퍼센트, 괄호로 끝나는 식은 다시 계산한다.
                calculate("", "", "", false, false, false);
            }
            if (fmt3 >= 0 && fmt3 <= display.length()) {
                display.setSelection(fmt3);
            } else {
                display.setSelection(display.length());
            }
            inputFlag = false;
            equalFlag = false;
            // busyFlag marks that the display shows a restored undo or redo state. The bracket
            // keys use it to save the live lines before overwriting them.
            busyFlag = true;
            return;

        } else if (v.getId() == R.id.redobtn) {
            //redo버튼
            percentPressCount = 0;
            // Redo stops at the newest state, entries.size() - 1.
            if (entries.size() <= 0 || entriesIndex + 1 > entries.size() - 1) return;
            entriesIndex++;
            String fmt2 = entries.get(entriesIndex).getText();
            int fmt3 = entries.get(entriesIndex).getIndex();
            display.setText("");
            calcEngine.autlist.clear();
            calcEngine.autoSizeTextWith(display, fmt2, expressionSize);
            moveCursorToLast();
            if (calcEngine.autoCalculation || !calcEngine.getLastOperator(fmt2, 0).isEmpty() || fmt2.length() >= 1 && (fmt2.charAt(fmt2.length() - 1) == '%' || fmt2.charAt(fmt2.length() - 1) == ')')) {
                //퍼센트, 괄호로 끝나는 식은 다시 계산한다.
                calculate("", "", "", false, false, false);
            }
            if (fmt3 >= 0 && fmt3 <= display.length()) {
                display.setSelection(fmt3);
            } else {
                display.setSelection(display.length());
            }
            inputFlag = false;
            equalFlag = false;
            busyFlag = true;
            return;
        } else if (v.getId() == R.id.equalbtn) {
            calcEngine.moveCursorToEnd(display);
            preSuffix = "";
            afterCalc = false;
            // inputFlag true means a result is shown. Pressing '=' again rebuilds "result op" and
            // reapplies operatorInq. For example, with 2+3 shown as 5, it computes 5+3. This
            // applies only to the four basic operators.
            if (inputFlag) {
                //결과가 나온 상태에서 '='을 다시 누르면 마지막 연산을 반복한다.
                if (operator.equals("+") || operator.equals("-") || operator.equals("×") || operator.equals("÷")) {
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionSize);
                    calcEngine.autlist.clear();
                    display.setText(String.format("%s%s", calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext), operator));
                    calcEngine.autlist.add(display.getText().toString());
                    calcEngine.moveCursorToEnd(display);
                    calculate(operatorInq, "", "", true, true, true);
                }
                if (errorMsg && calcEngine.autoResultLines > 0 && !TextUtils.isEmpty(calcEdit.getText().toString())) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                return;
            } else {
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;

                if (lastDisplayChar == '+' ||
                        lastDisplayChar == '-' ||
                        lastDisplayChar == '÷' ||
                        lastDisplayChar == '×' ||
                        lastDisplayChar == '^' ||
                        lastDisplayChar == 't' ||
                        lastDisplayChar == 'C' ||
                        lastDisplayChar == 'P' ||
                        lastDisplayChar == 'd' ||
                        lastDisplayChar == '(' ||
                        lastDisplayChar == '%' ||
                        lastDisplayChar == 'π' ||
                        lastDisplayChar == 'e'
                ) {

                    // If the expression ends with a dangling operator or opener, a pending result
                    // is reused as its operand. Otherwise the trailing operator is deleted. A lone
                    // "(" with no result does nothing.
                    if (lastDisplayChar == '(' && calcEditLength == 0) return;
                    String formatted = !calcEdit.getText().toString().contains("E+") && !calcEdit.getText().toString().contains("E-") ?
                            calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext) : calcEdit.getText().toString();

                    if (equalFlag)
                        preSuffix = formatted;
                    else {
                        String fmt = calcEngine.getOperatorBefore(display.getText().toString(), 0);
                        String fmtpm = calcEngine.getOperatorBefore(display.getText().toString(), 1);
                        // fmt holds the trailing operator text, and fmtpm checks one position
                        // further. The deletion only happens when a single operator is dangling.
                        if (!fmt.isEmpty() && fmtpm.isEmpty()) {
                            //식 끝에 남은 연산자를 지운다.
                            editable.delete(exprlen - fmt.length(), exprlen);
                            calcEngine.replaceText(display, editable.toString());
                        }
                    }
                }

                if (preSuffix.isEmpty() && lastDisplayChar == '(')
                    return;

                equalFlag = true;
                inputFlag = true;
                // Any unclosed brackets are completed by operatorInductionParentheses before
                // evaluation. After that, getLastOperation records operatorInq so the
                // repeated-equals path can use it.
                if (!calculate(preSuffix + calcEngine.operatorInductionParentheses(display.getText()), "", "", true, true, true))
                    return;

                operatorInq = calcEngine.getLastOperation(display.getText());

                if (errorMsg && calcEngine.autoResultLines > 0 && !TextUtils.isEmpty(calcEdit.getText().toString())) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                return;
            }
        } else {
            // Typing a digit after a result starts a new expression. The sign key is excluded
            // because it acts on the shown result.
            if (inputFlag && v.getId() != R.id.pmbtn && atExpressionEnd) {
                calcEngine.autlist.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionSize);
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
                lastDisplayChar = ' ';
                inputFlag = false;
            }
            if (v.getId() == R.id.dotbtn) {
                //. 버튼
                calculate(preSuffix, "", "DOT", false, true, true);
                return;
            }
            if (v.getId() == R.id.pmbtn) {
                //부호 전환 버튼
                preSuffix = calcEdit.getText().toString();
                if (inputFlag && !preSuffix.isEmpty() && atExpressionEnd) {
                    calcEngine.autlist.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionSize);
                    // The sign toggle on a result flips the leading '-'. For example, "5" becomes
                    // "-5" and "-5" becomes "5". The new value starts a fresh expression.
                    preSuffix = preSuffix.charAt(0) == '-' ? preSuffix.substring(1) : "-" + preSuffix;
                    if (!calculate(preSuffix, "", "DIGIT", false, true, true))
                        return;
                } else {
                    calculate("", "", "PM", false, true, true);
                }
            } else {
                // btn holds the Button resolved at the top of this call, so its label is the digit
                // entered.
                calculate(btn.getText().toString(), "", "DIGIT", false, true, true);
            }
            inputFlag = false;
            equalFlag = false;
            return;
        }
        inputFlag = false;
        equalFlag = false;
    }
}
