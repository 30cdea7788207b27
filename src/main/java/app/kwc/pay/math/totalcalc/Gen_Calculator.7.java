package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class Gen_Calculator extends Activity
{
    private MyApp app;

    private CalcEngine calcEngine;
    private ExpressionEvaluator angleSettings;
    private HistoryDatabase historyDb;
    private LayoutAnimationController layoutAnimation;
    private LinearLayout digitPanel, digitPanel2, infoPanel;

    private Boolean animationsEnabled;

    private EditText display;
    private EditText calcEdit, calcTextEdit;
    private ImageButton slideButton;
    private Button angleModeButton2, btnSoundToggle, btnSpecial;

    private Button btnDigitThree, btnOpMultiply;

    private Cursor historyCursor = null;

    private TextView historyLabel, historyCountText, etcInfoText, historyInfoText, angleModeLabel;
    private boolean resultShown = false;
    private boolean operandReady = false;

    private int decimalPlaces, decimalStyle, digitDotColor;
    private int operatorColor, bracketColor;
    private Button bracketButton, actionButton, sinButton, cosButton, tanButton, sinhButton, coshButton, tanhButton, dmsButton;

    private float baseTextSize, resultTextSize;

    private int themeIndex = 0;
    private int dialogTheme = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // 함수버튼설정
                setFunctionLabel(Integer.valueOf(data.getStringExtra("ACT_OUT")));
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // 반환된 데이터를 처리
                String result = data.getStringExtra("TRAN_OUT");
                applyTransferred(result);
            }

            // 히스토리 갱신
            if (historyCursor != null && !historyCursor.isClosed()) historyCursor.close();
            historyCursor = historyDb.queryAll();
            // On an empty history the cursor stays before the first row and the animation flag is
            // left unchanged.
            if (historyCursor.getCount() > 0) {
                historyCursor.moveToLast();
                animationsEnabled = true;
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                String val = data.getStringExtra("MEMORY_OUT");
                // A leading '+' is stripped only when more text follows it, so "+5" becomes "5"
                // while a lone "+" is kept unchanged.
                if (val.length() > 1) {
                    if (val.charAt(0) == '+') {
                        val = val.substring(1);
                    }
                }
                // 📌 결과 상태에서 MR 눌렀을 때: 결과창을 깨끗이 지우고 새로 시작
                if (resultShown) {
                    display.setText("");
                    calcEngine.resultLines.clear();
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                }
                applyMemoryValue(val);
                operandReady = true;
            }
            // This runs whether the memory screen returned OK or was cancelled, so memory picking
            // always ends once that screen closes.
            endMemoryPick();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                if (!TextUtils.isEmpty(s)) {
                    // This uses the same reset as the memory recall above, so a converted value
                    // replaces a shown result instead of being appended to it.
                    if (resultShown) {
                        display.setText("");
                        calcEngine.resultLines.clear();
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    }
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    // The converted text is fitted to the field width starting from
                    // resultTextSize, which is why the size is reset just before.
                    calcEngine.fitTextToWidth(this, calcEdit, s, resultTextSize, false);
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                    operandReady = true;
                }
            }
        }
    }

    private void refreshDisplay() {
        calcEngine.colorizeOperators(
                display,
                calcEngine.useCustomColors ? operatorColor : calcEngine.operatorColor,
                calcEngine.useCustomColors ? bracketColor : calcEngine.bracketColor
        );
    }

    private void copyDisplayToResult() {
        calcTextEdit.setText("");
        calcEngine.wrapTextLines(calcTextEdit, display.getText().toString());
        // The result colours are applied only when wrapping produced some text.
        if (!calcTextEdit.getText().toString().isEmpty()) refreshResult();
    }

    private void refreshResult() {
        calcEngine.colorizeOperators(
                calcTextEdit,
                calcEngine.useCustomColors ? operatorColor : calcEngine.operatorColor,
                calcEngine.useCustomColors ? bracketColor : calcEngine.bracketColor
        );
    }

    private void bindMemoryButtons() {
        // Each memory button's id is stored with its function code in BtnChgPref, and its label is
        // set straight away. btnOpMultiply is reassigned on each line so that setFunctionLabel
        // acts on the button just found.
        SharedPreferences.Editor editor = getSharedPreferences("BtnChgPref", 0).edit();
        editor.putInt(String.valueOf(R.id.msbtn), 14);
        btnOpMultiply = findViewById(R.id.msbtn); setFunctionLabel(14);
        editor.putInt(String.valueOf(R.id.mplusbtn), 17);
        btnOpMultiply = findViewById(R.id.mplusbtn); setFunctionLabel(17);
        editor.putInt(String.valueOf(R.id.mminusbtn), 19);
        btnOpMultiply = findViewById(R.id.mminusbtn); setFunctionLabel(19);
        editor.putInt(String.valueOf(R.id.pmbtn), 13);
        btnOpMultiply = findViewById(R.id.pmbtn); setFunctionLabel(13);
        editor.putInt(String.valueOf(R.id.rootbtn), 10);
        btnOpMultiply = findViewById(R.id.rootbtn); setFunctionLabel(10);
        editor.putInt(String.valueOf(R.id.onexbtn), 11);
        btnOpMultiply = findViewById(R.id.onexbtn); setFunctionLabel(11);
        // apply() writes all six mappings in the background as one batch.
        editor.apply();
    }

    private void resolveDialogTheme() {
        // 스킨 인덱스에 맞는 대화상자 스타일 선택
        int resId;
        if (themeIndex == 1) resId = R.style.MyAlertDialogStyleOrange;
        else if (themeIndex == 2) resId = R.style.MyAlertDialogStyleBlue1;
        else if (themeIndex == 3) resId = R.style.MyAlertDialogStyleBlue2;
        else if (themeIndex == 4) resId = R.style.MyAlertDialogStyleNavy;
        else if (themeIndex == 5) resId = R.style.MyAlertDialogStyleGreen1;
        else if (themeIndex == 6) resId = R.style.MyAlertDialogStyleGreen2;
        else if (themeIndex == 8) resId = R.style.MyAlertDialogStyleRed;
        else if (themeIndex == 7) resId = R.style.MyAlertDialogStylePink;
        else if (themeIndex == 9) resId = R.style.MyAlertDialogStylePurple;
        else resId = R.style.MyAlertDialogStyleBlack;

        dialogTheme = resId;
    }

    private void animateLayouts() {
        digitPanel.clearAnimation();
        digitPanel.setLayoutAnimation(layoutAnimation);
        digitPanel.startLayoutAnimation();

        digitPanel2.clearAnimation();
        digitPanel2.setLayoutAnimation(layoutAnimation);
        digitPanel2.startLayoutAnimation();

        infoPanel.clearAnimation();
        infoPanel.setLayoutAnimation(layoutAnimation);
        infoPanel.startLayoutAnimation();
    }

    private void toggleAngleMode() {
        // 1) 토글 (각도 모드 상태 반전)
        String prevMode = angleModeButton2.getText().toString();

        // The modes cycle DEG → RAD → GRAD → DEG and are stored as 1, 2 and 3. Any other button
        // text leaves both the mode and the labels unchanged.
        switch (prevMode) {
            case "DEG":
                angleModeButton2.setText(String.format("%s", "RAD"));
                angleSettings.angleMode = 2;
                angleModeLabel.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                angleModeButton2.setText(String.format("%s", "GRAD"));
                angleSettings.angleMode = 3;
                angleModeLabel.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                angleModeButton2.setText(String.format("%s", "DEG"));
                angleSettings.angleMode = 1;
                angleModeLabel.setText(String.format("%s", "DEG"));
                break;
        }

        // 2) 표달식이 비어 있으면 여기서 종료 (해석할 대상이 없음)
        if (display.getText().toString().isEmpty()) return;

        // 3) 표달식에 함수식이 포함되어 있을 경우에만 재평가
        if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
            evaluateInput("", "", "", false, true, false);
        }
    }

    private void toggleInverseLabels() {
        int color;

        // Tags are compared by reference with ==, so this branch only runs when the tag is the
        // same String instance as the "10"/"20" literals set in this class; a tag built at runtime
        // would match neither branch and nothing changes.
        if (btnSpecial.getTag() == "10") {
            btnSpecial.setTag("20");
            bracketButton.setTag("20");
            bracketButton.setText(String.format("%s", "frac"));
            btnDigitThree.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            btnDigitThree.setTag("20");
            sinhButton.setText(Html.fromHtml("sinh<small><sup>-1</sup></small>"));
            sinhButton.setTag("20");
            sinButton.setText(Html.fromHtml("sin<small><sup>-1</sup></small>"));
            sinButton.setTag("20");
            coshButton.setText(Html.fromHtml("cosh<small><sup>-1</sup></small>"));
            coshButton.setTag("20");
            cosButton.setText(Html.fromHtml("cos<small><sup>-1</sup></small>"));
            cosButton.setTag("20");
            tanhButton.setText(Html.fromHtml("tanh<small><sup>-1</sup></small>"));
            tanhButton.setTag("20");
            tanButton.setText(Html.fromHtml("tan<small><sup>-1</sup></small>"));
            tanButton.setTag("20");
            dmsButton.setText(String.format("%s", "deg"));
            dmsButton.setTag("20");

            if (themeIndex == 1) {
                color = R.color.clr_edt2_ong_skin_result;
            } else if (themeIndex == 2) {
                color = R.color.clr_edt2_blue_skin_result;
            } else if (themeIndex == 3) {
                color = R.color.clr_edt2_blue2_skin_result;
            } else if (themeIndex == 4) {
                color = R.color.clr_edt2_navy_skin_result;
            } else if (themeIndex == 5) {
                color = R.color.clr_edt2_green_skin_result;
            } else if (themeIndex == 6) {
                color = R.color.clr_edt2_green2_skin_result;
            } else if (themeIndex == 10 || themeIndex == 11) {
                color = R.color.clr_etc_blk_skin_fnt2;
            } else if (themeIndex == 8) {
                color = R.color.clr_edt2_red_skin_result;
            } else if (themeIndex == 7) {
                color = R.color.clr_edt2_pink_skin_result;
            } else if (themeIndex == 9) {
                color = R.color.clr_edt2_purple_skin_result;
            } else return;
        } else if (btnSpecial.getTag() == "20") {
            btnSpecial.setTag("10");
            bracketButton.setTag("10");
            bracketButton.setText(String.format("%s", "Int"));
            btnDigitThree.setText(String.format("%s", "ln"));
            btnDigitThree.setTag("10");
            sinhButton.setText(String.format("%s", "sinh"));
            sinhButton.setTag("10");
            sinButton.setText(String.format("%s", "sin"));
            sinButton.setTag("10");
            dmsButton.setText(String.format("%s", "dms"));
            dmsButton.setTag("10");
            coshButton.setText(String.format("%s", "cosh"));
            coshButton.setTag("10");
            cosButton.setText(String.format("%s", "cos"));
            cosButton.setTag("10");
            tanhButton.setText(String.format("%s", "tanh"));
            tanhButton.setTag("10");
            tanButton.setText(String.format("%s", "tan"));
            tanButton.setTag("10");
            if (themeIndex == 10 || themeIndex == 11)
                color = R.color.clr_dgt_blk_skin_fnt;
            else color = R.color.clr_dgt_common_skin_fnt;
        } else return;

        bracketButton.setTextColor(ContextCompat.getColor(this, color));
        btnDigitThree.setTextColor(ContextCompat.getColor(this, color));
        sinhButton.setTextColor(ContextCompat.getColor(this, color));
        sinButton.setTextColor(ContextCompat.getColor(this, color));
        coshButton.setTextColor(ContextCompat.getColor(this, color));
        cosButton.setTextColor(ContextCompat.getColor(this, color));
        tanhButton.setTextColor(ContextCompat.getColor(this, color));
        tanButton.setTextColor(ContextCompat.getColor(this, color));
        dmsButton.setTextColor(ContextCompat.getColor(this, color));
    }

    private void saveState() {
        // The angle mode is always saved, even when the expression is cleared below.
        SharedPreferences.Editor prefsEditor = getSharedPreferences("DEG_RAD_GRAD_MODE", 0).edit();
        prefsEditor.putInt("MODE_INDEX", angleSettings.angleMode);
        // While a result is shown the saved expression is cleared, so a restart begins with an
        // empty input instead of the last finished calculation.
        if (!display.getText().toString().isEmpty() && !resultShown) {
            int len = display.length();
            // The expression is saved only when it still looks unfinished: it ends in '%', has an
            // operator before its end, or has unbalanced brackets. Any other expression is treated
            // as complete and is not restored on the next start.
            if (display.getText().toString().charAt(len - 1) == '%' ||
                    !calcEngine.getOperatorBefore(display.getText().toString(), 0).isEmpty() ||
                    calcEngine.hasUnbalancedBrackets(display.getText().toString())) {
                prefsEditor.putString("GEN_CALC_EDIT_INDEX", display.getText().toString());
            } else prefsEditor.putString("GEN_CALC_EDIT_INDEX", "");
        } else {
            prefsEditor.putString("GEN_CALC_EDIT_INDEX", "");
        }
        prefsEditor.apply();
    }

}
