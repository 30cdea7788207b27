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

public class Engineer_Calculator extends Activity {

    private static final String SHARED_PREFS_NAME = "DEG_RAD_GRAD_MODE";

    private EditText display;
    private EditText calcEdit;
    private Button buttonShift;
    private Button buttonIntegral;
    private Button buttonLn;
    private Button buttonSinh;
    private Button buttonSin;
    private Button buttonDms;
    private Button buttonCosh;
    private Button buttonCos;
    private Button buttonPi;
    private Button bracketButton;
    private Button buttonTan;
    private Button buttonCubeRoot;
    private Button buttonTenPowX;
    private Button buttonAngleMode;
    private Button fmeButton;
    private Button buttonMemoryClear;
    private Button buttonMemoryStore;
    private Button buttonMemoryAdd;
    private Button buttonMemorySubtract;
    private Button buttonMemoryMultiply;
    private Button buttonCubed;
    private Button buttonSquared;
    private Button buttonPowerY;
    private Button buttonYRoot;
    private Button backButton;
    private Button buttonOpenParen;
    private Button buttonCloseParen;
    private ImageButton imageButtonF;
    private ImageButton imageButtonG;
    private ImageButton imageButtonH;
    private ImageButton redoButton;
    private LinearLayout infoLayout;
    private LinearLayout digitLayout;
    private TextView degreesInfoText;
    private Boolean atExpressionEnd = true;
    private float resultTextSize;
    private float expressionTextSize;
    private int cursorPosition = 0;
    private int bracketColor;
    private int convertUnitTo;
    private int convertUnitFactor;
    private int convertUnitFrom;
    private int counterU;
    private LayoutAnimationController layoutAnimation;
    private boolean hasPendingInput = false;
    private boolean resultShown = false;
    private Boolean flagL;
    private Cursor historyCursor = null;
    private int themeIndex = 0;
    private HistoryDatabase historyDatabase;
    private int countS = 0;
    private CalcTextFormatter calcEngine;
    private ExpressionEvaluator displayState;
    private MyApp app;

    private void restoreState() {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        // When nothing is stored, the default is 1 (DEG). A stored value outside 1..3 still
        // becomes the angle mode, but none of the branches below runs, so both labels keep
        // whatever text they had.
        displayState.angleMode = prefs.getInt("MODE_INDEX", 1);

        if (displayState.angleMode == 1) {
            buttonAngleMode.setText(String.format("%s", "DEG"));
            degreesInfoText.setText(String.format("%s", "DEG"));
        } else if (displayState.angleMode == 2) {
            buttonAngleMode.setText(String.format("%s", "RAD"));
            degreesInfoText.setText(String.format("%s", "RAD"));
        } else if (displayState.angleMode == 3) {
            buttonAngleMode.setText(String.format("%s", "GRAD"));
            degreesInfoText.setText(String.format("%s", "GRAD"));
        }

        // This holds only an unfinished expression. saveState writes an empty string for anything
        // else, so a completed calculation is not brought back on the next start.
        String expression = prefs.getString("ENGINEER_CALC_EDIT_INDEX", "");
        if (!TextUtils.isEmpty(expression)) {
            display.setText(expression);
            calcEngine.autoSizeTextWith(display, "", expressionTextSize);
            // The operators are colourised before evaluating so the restored text shows the same
            // highlighting it had when saved. The cursor is moved to the end only after calculate
            // has run.
            restoreSelection();
            // Empty arguments re-evaluate the restored text as it stands, without inserting
            // anything, so the preview result matches the expression.
            calculate("", "", "", false, false, false);
            display.setSelection(display.length());
        }
    }

    private void appendInput(String data) {
        // The cursor position is read fresh on every call because the user can move it between key
        // presses.
        cursorPosition = display.getSelectionStart();
        // A result is on screen and the cursor sits at the end. The user is asked how to combine
        // the new input with the previous answer instead of having it appended directly.
        if (hasPendingInput && atExpressionEnd) {
            showAnsDialog(data, calcEdit.getText().toString());
            return;
        }
        // This looks at the character just before the cursor. With "12+" and the cursor at 3,
        // index is 2. At position 0 the index stays 0 rather than going negative.
        int index = cursorPosition > 0 ? cursorPosition - 1 : cursorPosition;
        String op = calcEngine.getOperatorAt(display.getText().toString(), index);

        char checkBracket = ' ';
        // The character is read only when no operator sits at that index. An operator there means
        // the new input may be inserted as a digit directly.
        if (op.trim().isEmpty()) {
            checkBracket = display.getText().toString().charAt(index);
        }
        // After a digit, constant or closing bracket, the user must choose an operator before this
        // value can be added. Input goes straight in when the display is empty, an operator
        // precedes the cursor, or an opening bracket does.
        if (!display.getText().toString().isEmpty() && op.trim().isEmpty() && checkBracket != '(') {
            showOperatorDialog(data);
        } else {
            calculate(data, "", "DIGIT", false, true, true);
        }
    }

    private void setFunctionLabels() {
        // Html.fromHtml turns the sup and small tags into styled spans, so exponents and root
        // indices appear raised and smaller on the keys.
        buttonCubed.setText(Html.fromHtml(("X<small><sup>3</sup></small>")));
        buttonSquared.setText(Html.fromHtml(("X<small><sup>2</sup></small>")));
        buttonPowerY.setText(Html.fromHtml(("X<small><<sup>y</sup></small>")));
        buttonOpenParen.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
        buttonCloseParen.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
        buttonYRoot.setText(Html.fromHtml(("<small><sup>y</sup></small>\u221AX")));
        buttonCubeRoot.setText(Html.fromHtml(("<small><sup>3</sup></small>\u221AX")));
        buttonTenPowX.setText(Html.fromHtml(("10<small><sup>x</sup></small>")));
    }

    private void restoreSelection() {
        // Operators and brackets are coloured with the user's chosen colours when baseColorEnabled
        // is set. Otherwise the formatter's own base colours are used.
        calcEngine.colorizeOperators(calcEngine.baseColorEnabled ? display : display, calcEngine.baseColorEnabled ? counterU : calcEngine.baseColor1, calcEngine.baseColorEnabled ? bracketColor : calcEngine.baseColor2);
    }

    private void resolveDialogStyle() {
        // Theme 8 maps to red and 7 to pink, out of numeric order. Themes 0, 10, 11 and any
        // unlisted index all fall through to the black dialog style.
        countS = themeIndex == 1 ? R.style.MyAlertDialogStyleOrange : themeIndex == 2 ? R.style.MyAlertDialogStyleBlue1 : themeIndex == 3 ? R.style.MyAlertDialogStyleBlue2 : themeIndex == 4 ? R.style.MyAlertDialogStyleNavy : themeIndex == 5 ? R.style.MyAlertDialogStyleGreen1 : themeIndex == 6 ? R.style.MyAlertDialogStyleGreen2 : themeIndex == 8 ? R.style.MyAlertDialogStyleRed : themeIndex == 7 ? R.style.MyAlertDialogStylePink : themeIndex == 9 ? R.style.MyAlertDialogStylePurple : R.style.MyAlertDialogStyleBlack;
    }

    private void animateLayouts() {
        // The running animation is cleared first so a repeated call restarts the layout animation
        // from the beginning instead of being ignored mid-run.
        infoLayout.clearAnimation();
        infoLayout.setLayoutAnimation(layoutAnimation);
        infoLayout.startLayoutAnimation();
        digitLayout.clearAnimation();
        digitLayout.setLayoutAnimation(layoutAnimation);
        digitLayout.startLayoutAnimation();
    }

    private void toggleAngleMode() {
        // The next mode is chosen from the button's current label, so labels must be exactly
        // "DEG", "RAD" or "GRAD". Any other text leaves the mode unchanged. The cycle is DEG → RAD
        // → GRAD → DEG, matching angleMode values 1 → 2 → 3 → 1.
        String currentMode = buttonAngleMode.getText().toString();
        switch (currentMode) {
            case "DEG":
                buttonAngleMode.setText(String.format("%s", "RAD"));
                displayState.angleMode = 2;
                degreesInfoText.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                buttonAngleMode.setText(String.format("%s", "GRAD"));
                displayState.angleMode = 3;
                degreesInfoText.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                buttonAngleMode.setText(String.format("%s", "DEG"));
                displayState.angleMode = 1;
                degreesInfoText.setText(String.format("%s", "DEG"));
                break;
        }
        if (!display.getText().toString().isEmpty()) {
            // Only sin, cos and tan depend on the angle unit, so the result is recomputed only
            // when one of them appears. The inverse forms contain the same text, so they match
            // too.
            if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
                calculate("", "", "", false, true, false);
            }
        }
    }

    // Tag "10" marks the primary function labels, "20"/"30" the second set.
    private void toggleSecondFunctions() {
        // Each press flips the whole panel between primary labels (shift tag "10") and
        // second-function labels (shift tag "20"). A shift tag of anything else leaves every
        // button untouched. Click handlers can tell which function a button stands for by its tag,
        // so every relabelled button must get the matching tag along with its new text.
        if (buttonShift.getTag() == "10") {
            buttonShift.setTag("20");

            buttonIntegral.setText(String.format("%s", "frac"));
            buttonIntegral.setTag("20");
            buttonLn.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            buttonLn.setTag("20");
            buttonSinh.setText(Html.fromHtml(("sinh<small><sup>-1</sup></small>")));
            buttonSinh.setTag("20");
            buttonSin.setText(Html.fromHtml(("sin<small><sup>-1</sup></small>")));
            buttonSin.setTag("20");
            buttonDms.setText(String.format("%s", "deg"));
            buttonDms.setTag("20");
            buttonCosh.setText(Html.fromHtml(("cosh<small><sup>-1</sup></small>")));
            buttonCosh.setTag("20");
            buttonCos.setText(Html.fromHtml(("cos<small><sup>-1</sup></small>")));
            buttonCos.setTag("20");
            buttonPi.setText("2\u03C0");
            buttonPi.setTag("20");
            bracketButton.setText(Html.fromHtml(("tanh<small><sup>-1</sup></small>")));
            bracketButton.setTag("20");
            buttonTan.setText(Html.fromHtml(("tan<small><sup>-1</sup></small>")));
            buttonTan.setTag("20");
            fmeButton.setText(String.format("%s", "MR"));
            // The memory buttons take tag "30" so their handlers treat them as memory actions.
            // This differs from the "20" used for second-set math functions.
            fmeButton.setTag("30");
            buttonMemoryClear.setText(String.format("%s", "MC"));
            buttonMemoryClear.setTag("30");
            buttonMemoryStore.setText(String.format("%s", "MS"));
            buttonMemoryStore.setTag("30");
            buttonMemoryAdd.setText("M+");
            buttonMemoryAdd.setTag("30");
            buttonMemorySubtract.setText("M-");
            buttonMemorySubtract.setTag("30");
            buttonMemoryMultiply.setText(String.format("%s", "MM"));
            buttonMemoryMultiply.setTag("30");
            // In the second set, the power and root keys become nCr and nPr and are grouped with
            // the "30" buttons.
            buttonPowerY.setText(String.format("%s", "nCr"));
            buttonPowerY.setTag("30");
            buttonYRoot.setText(String.format("%s", "nPr"));
            buttonYRoot.setTag("30");
            buttonCubeRoot.setText(String.format("%s", "abs"));
            // abs is tagged "20" like the other second-set functions, not "30".
            buttonCubeRoot.setTag("20");
            // In the second set, the relabelled buttons are tinted with the current theme's result
            // colour so they stand out from the primary set. Themes 10 and 11 share one colour.
            // Theme 0 and any unlisted theme keep their existing colour.
            if (themeIndex == 1) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_ong_skin_result));
            } else if (themeIndex == 2) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue_skin_result));
            } else if (themeIndex == 3) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_blue2_skin_result));
            } else if (themeIndex == 4) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_navy_skin_result));
            } else if (themeIndex == 5) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green_skin_result));
            } else if (themeIndex == 6) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_green2_skin_result));
            } else if (themeIndex == 10 || themeIndex == 11) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_etc_blk_skin_fnt2));
            } else if (themeIndex == 7) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_pink_skin_result));
            } else if (themeIndex == 8) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_red_skin_result));
            } else if (themeIndex == 9) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_edt2_purple_skin_result));
            }
        } else if (buttonShift.getTag() == "20") {
            buttonShift.setTag("10");

            buttonIntegral.setText(String.format("%s", "Int"));
            buttonIntegral.setTag("10");
            buttonLn.setText(String.format("%s", "ln"));
            buttonLn.setTag("10");
            buttonSinh.setText(String.format("%s", "sinh"));
            buttonSinh.setTag("10");
            buttonSin.setText(String.format("%s", "sin"));
            buttonSin.setTag("10");
            buttonDms.setText(String.format("%s", "dms"));
            buttonDms.setTag("10");
            buttonCosh.setText(String.format("%s", "cosh"));
            buttonCosh.setTag("10");
            buttonCos.setText(String.format("%s", "cos"));
            buttonCos.setTag("10");
            buttonPi.setText("\u03C0");
            buttonPi.setTag("10");
            bracketButton.setText(String.format("%s", "tanh"));
            bracketButton.setTag("10");
            buttonTan.setText(String.format("%s", "tan"));
            buttonTan.setTag("10");
            fmeButton.setText("F-E");
            fmeButton.setTag("10");
            buttonMemoryClear.setText("e");
            buttonMemoryClear.setTag("10");
            buttonMemoryStore.setText(String.format("%s", "Mod"));
            buttonMemoryStore.setTag("10");
            buttonMemoryAdd.setText(String.format("%s", "log"));
            buttonMemoryAdd.setTag("10");
            buttonMemorySubtract.setText("n!");
            buttonMemorySubtract.setTag("10");
            buttonMemoryMultiply.setText(String.format("%s", "ppm"));
            buttonMemoryMultiply.setTag("10");
            // The primary labels set here must stay in step with setFunctionLabels, which draws
            // the same keys on start.
            buttonPowerY.setText(Html.fromHtml(("X<small><<sup>y</sup></small>")));
            buttonPowerY.setTag("10");
            // In the primary set this key reads x√Y, while setFunctionLabels gives it y√X.
            buttonYRoot.setText(Html.fromHtml(("<small><sup>x</sup></small>\u221AY")));
            buttonYRoot.setTag("10");
            // buttonTenPowX is not changed in the second-function branch. It is only re-set and
            // re-tagged "10" here.
            buttonTenPowX.setText(Html.fromHtml(("10<small><sup>x</sup></small>")));
            buttonTenPowX.setTag("10");
            buttonCubeRoot.setText(Html.fromHtml(("<small><sup>3</sup></small>\u221AX")));
            buttonCubeRoot.setTag("10");
            // Returning to the primary set restores the normal digit font colour: themes 10 and 11
            // use the black-skin colour, every other theme the common one.
            if (themeIndex == 10 || themeIndex == 11) {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_blk_skin_fnt));
            } else {
                buttonIntegral.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonLn.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonSinh.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonSin.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonDms.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonCosh.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonCos.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonPi.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                bracketButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonTan.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                fmeButton.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonMemoryClear.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonMemoryStore.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonMemoryAdd.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonMemorySubtract.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonMemoryMultiply.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonPowerY.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonYRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
                buttonCubeRoot.setTextColor(a.f.d.a_2.a(this, R.color.clr_dgt_common_skin_fnt));
            }
        }
    }

    private void saveState() {
        SharedPreferences.Editor editor = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).edit();
        // The angle mode is always saved, whatever the state of the expression.
        editor.putInt("MODE_INDEX", displayState.angleMode);

        // While a result is shown the expression is finished, so an empty string is stored.
        if (!display.getText().toString().isEmpty() && !hasPendingInput) {
            int index = display.length() - 1;
            // The text is kept only if it still looks unfinished: it ends in '%', has an operator
            // found by getLastOperator, or has unbalanced brackets. Otherwise an empty string is
            // stored and nothing is restored. The check on the last character relies on the
            // non-empty test just above.
            if (display.getText().toString().charAt(index) == '%' || !calcEngine.getLastOperator(display.getText().toString(), 0).isEmpty() || calcEngine.hasUnbalancedBrackets(display.getText().toString())) {
                editor.putString("ENGINEER_CALC_EDIT_INDEX", display.getText().toString());
            } else {
                editor.putString("ENGINEER_CALC_EDIT_INDEX", "");
            }
        } else {
            editor.putString("ENGINEER_CALC_EDIT_INDEX", "");
        }

        // apply writes asynchronously and does not report failure. The values are visible in
        // memory to readers right away.
        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 is the history screen. History is re-queried whatever the result code, since
        // entries may have been deleted even when the screen was cancelled.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                restoreEntry(data.getStringExtra("TRAN_OUT"));
            }
            // The previous cursor is closed before it is replaced so its resources are released.
            if (historyCursor != null && !historyCursor.isClosed()) {
                historyCursor.close();
            }
            historyCursor = historyDatabase.queryAll();
            // flagL is set only when history has rows. On an empty history it keeps its previous
            // value and the cursor is not positioned.
            if (historyCursor.getCount() > 0) {
                // Positioning on the last row leaves the most recent entry ready to be read first.
                historyCursor.moveToLast();
                flagL = true;
            }
        } else if (requestCode == 4) {
            // Value picked from memory
            if (resultCode == RESULT_OK) {
                String valueToInsert = data.getStringExtra("MEMORY_OUT");
                // A leading '+' is dropped only when more follows it: "+12" becomes "12", while a
                // lone "+" is kept as is.
                if (valueToInsert.length() > 1 && valueToInsert.charAt(0) == '+') {
                    valueToInsert = valueToInsert.substring(1);
                }
                // A result is on screen, so the display and result lines are cleared and the text
                // size reset. The recalled value then starts a new expression instead of joining
                // the old one.
                if (hasPendingInput) {
                    display.setText("");
                    calcEngine.resultLines.clear();
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                }
                // appendInput may open a dialog instead of inserting right away. resultShown is
                // set either way.
                appendInput(valueToInsert);
                resultShown = true;
            }
            // The memory count is refreshed even on cancel, because the memory screen may have
            // changed entries before returning.
            refreshMemoryCount();
        } else if (requestCode == 3) {
            // Value returned from unit conversion
            if (resultCode == RESULT_OK) {
                String functionChoice = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                // A null or empty conversion result is ignored, so the display stays as it was.
                if (!TextUtils.isEmpty(functionChoice)) {
                    if (hasPendingInput) {
                        display.setText("");
                        calcEngine.resultLines.clear();
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                    }
                    calcEdit.setText("");
                    // The result field is emptied and its size reset before fitTextToWidth sizes
                    // the new value. A smaller size left over from an earlier long result
                    // therefore does not carry over.
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    calcEngine.fitTextToWidth(this, calcEdit, functionChoice, resultTextSize, false);
                    // The converted value is coloured with the unit-conversion colour fields,
                    // which are not set anywhere in this class.
                    calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                    resultShown = true;
                }
            }
        }
    }

}
