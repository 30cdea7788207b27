/*
 * Drives the Gen_Calculator activity under Robolectric by clicking and long-pressing its keys,
 * then compares the expression field (calcEdit) and result field (calcInputEdit) with expected
 * strings. Every test starts from a freshly built, focused activity whose theme preference open()
 * fixes beforehand, so the colour and drawable checks always see the same skin. The press helpers
 * drain the main looper after each key, so work a click posts finishes before the next key or
 * assertion. Screens the calculator starts for a result (history, memory, key change, settings)
 * are either answered with a hand-built Intent or built as activities of their own, with their
 * results fed back.
 */
package app.kwc.pay.math.totalcalc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GenCalculatorTest {
    /**
     * Kept so restart() can take the current activity down through pause, stop and destroy before
     * building a new one; start() replaces it.
     */
    private ActivityController<Gen_Calculator> controller;
    /**
     * The activity every helper reads from; start() reassigns it, so views looked up before a
     * restart belong to the old instance.
     */
    private Gen_Calculator act;

    /**
     * commit() writes synchronously, so the theme values are stored before start() builds the
     * activity that reads them.
     */
    @Before
    public void open() {
        // the orange skin (theme 1), not a random one
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit()
                .putInt("THEME_INDEX", 1).putBoolean("THEME_RANDOM_AT", false).commit();
        start();
    }

    private void start() {
        // setup() runs create, start, resume and visible; windowFocusChanged(true) then reports
        // that the window has gained focus.
        controller = Robolectric.buildActivity(Gen_Calculator.class).setup().windowFocusChanged(true);
        act = controller.get();
    }

    private void restart() {
        // A full teardown and rebuild lets tests check what carries over into a new instance, such
        // as the unfinished expression and the angle mode.
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Idling after every click runs whatever that click posted, so keys never overlap and the
     * state is settled before the next key.
     */
    private void press(int... ids) {
        for (int id : ids) {
            act.findViewById(id).performClick();
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Used for keys with a second meaning: closing brackets around the expression on sbrackbtn,
     * percent of the open group on persentbtn, the key-change screen on onexbtn and the copy
     * dialog on calcInputEdit.
     */
    private void hold(int id) {
        act.findViewById(id).performLongClick();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private String expr() {
        return text(R.id.calcEdit);
    }

    /**
     * Holds the answer, which is already live while typing: after 2+3×4 it reads 14 before equals
     * is pressed.
     */
    private String result() {
        return text(R.id.calcInputEdit);
    }

    /**
     * Opens the popup from its button, then passes the item with that id straight to the
     * registered listener, as a tap on that row would; idleFor also runs tasks posted with a delay
     * of up to a second.
     */
    private void menu(int itemId) {
        press(R.id.popmenubtn);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(act, colorRes);
    }

    /**
     * Takes the last ForegroundColorSpan covering the character at index as its effective colour;
     * for "2+3", index 1 is the '+'. If no span covers the index, the array access throws.
     */
    private int colorAt(int viewId, int index) {
        Spanned s = (Spanned) ((TextView) act.findViewById(viewId)).getText();
        ForegroundColorSpan[] spans = s.getSpans(index, index + 1, ForegroundColorSpan.class);
        return spans[spans.length - 1].getForegroundColor();
    }

    /**
     * The first equals keeps "2+3×4" in the expression; the second repeats the last operation on
     * the result, giving "14×4" and 56.
     */
    @Test
    public void arithmeticWithRepeatedEquals() {
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.mlpbtn, R.id.num4btn);
        assertEquals("14", result());
        press(R.id.equalbtn);
        assertEquals("2+3×4", expr());
        press(R.id.equalbtn);
        assertEquals("14×4", expr());
        assertEquals("56", result());
    }

    /**
     * Equals closes a bracket left open, turning "(2+3" into "(2+3)". A long press wraps an
     * unbracketed expression, so ×4 gives 20 instead of the 14 from 2+3×4.
     */
    @Test
    public void bracketsAndAutoBracketsOnLongPress() {
        press(R.id.sbrackbtn, R.id.num2btn, R.id.plusbtn, R.id.num3btn);
        assertEquals("(2+3", expr());
        press(R.id.equalbtn);
        assertEquals("(2+3)", expr());
        press(R.id.clearbtn, R.id.num2btn, R.id.plusbtn, R.id.num3btn);
        hold(R.id.sbrackbtn);
        assertEquals("(2+3)", expr());
        press(R.id.mlpbtn, R.id.num4btn, R.id.equalbtn);
        assertEquals("20", result());
    }

    /**
     * Row i of keys pairs with shown[i]. Each pass clears and presses nextbtn first, so function
     * keys are on their other page; invbtn before a function selects its inverse. The angle mode
     * starts as DEG, so sin(90)=1.
     */
    @Test
    public void functionsInDegRadAndGrad() {
        int[][] keys = {
                {R.id.sinbtn, R.id.num9btn, R.id.num0btn}, {R.id.cosbtn, R.id.num0btn}, {R.id.tanbtn, R.id.num4btn, R.id.num5btn},
                {R.id.invbtn, R.id.sinbtn, R.id.num1btn}, {R.id.invbtn, R.id.cosbtn, R.id.num1btn}, {R.id.invbtn, R.id.tanbtn, R.id.num1btn},
                {R.id.sinhbtn, R.id.num0btn}, {R.id.coshbtn, R.id.num0btn}, {R.id.tanhbtn, R.id.num0btn},
                {R.id.invbtn, R.id.sinhbtn, R.id.num0btn}, {R.id.invbtn, R.id.coshbtn, R.id.num1btn}, {R.id.invbtn, R.id.tanhbtn, R.id.num0btn},
                {R.id.lnbtn, R.id.num1btn}, {R.id.logbtn, R.id.num1btn, R.id.num0btn, R.id.num0btn}, {R.id.factbtn, R.id.num5btn},
                {R.id.absbtn, R.id.num3btn, R.id.minusbtn, R.id.num5btn}, {R.id.xsquarebtn, R.id.num3btn}, {R.id.x3squarebtn, R.id.num2btn},
                {R.id.tennsquarebtn, R.id.num3btn}, {R.id.root2btn, R.id.num1btn, R.id.num6btn}, {R.id.num2btn, R.id.xysquarebtn, R.id.num1btn, R.id.num0btn},
                {R.id.num8btn, R.id.yrootxbtn, R.id.num3btn}, {R.id.num7btn, R.id.modbtn, R.id.num3btn}, {R.id.num5btn, R.id.ncrbtn, R.id.num2btn},
                {R.id.num5btn, R.id.nprbtn, R.id.num2btn}};
        // Results use grouping commas (1,000), and two-operand functions appear infix as yroot,
        // Mod, nCr and nPr.
        String[] shown = {"sin(90)=1", "cos(0)=1", "tan(45)=1", "asin(1)=90", "acos(1)=0", "atan(1)=45", "sinh(0)=0", "cosh(0)=1", "tanh(0)=0",
                "asinh(0)=0", "acosh(1)=0", "atanh(0)=0", "ln(1)=0", "log(100)=2", "fact(5)=120", "abs(3-5)=2", "sqr(3)=9", "cube(2)=8",
                "10^(3)=1,000", "√(16)=4", "2^10=1,024", "8yroot3=2", "7Mod3=1", "5nCr2=10", "5nPr2=20"};
        for (int i = 0; i < keys.length; i++) {
            press(R.id.clearbtn, R.id.nextbtn);
            press(keys[i]);
            press(R.id.equalbtn);
            assertEquals(shown[i], expr() + "=" + result());
        }
        assertEquals("X2 Xy", text(R.id.xsquarebtn) + " " + text(R.id.xysquarebtn));
        // One degreesbtn press moves DEG to RAD, where cos(π) is -1.
        press(R.id.clearbtn, R.id.nextbtn, R.id.degreesbtn, R.id.nextbtn, R.id.cosbtn, R.id.nextbtn, R.id.pibtn, R.id.equalbtn);
        assertEquals("RAD cos(π)=-1", text(R.id.degreesinfo_txt) + " " + expr() + "=" + result());
        // clearbtn keeps the angle mode, so one more press moves RAD to GRAD; 100 grads is a right
        // angle, so sin gives 1.
        press(R.id.clearbtn, R.id.nextbtn, R.id.degreesbtn, R.id.nextbtn, R.id.sinbtn, R.id.num1btn, R.id.num0btn, R.id.num0btn, R.id.equalbtn);
        assertEquals("GRAD sin(100)=1", text(R.id.degreesinfo_txt) + " " + expr() + "=" + result());
    }

    @Test
    public void constantsPiAndE() {
        press(R.id.nextbtn, R.id.pibtn);
        assertEquals("3.141592653589793", result());
        press(R.id.clearbtn, R.id.nextbtn, R.id.ebtn);
        assertEquals("2.718281828459045", result());
    }

    /**
     * fmebtn toggles the result between scientific notation ("1.4E+1") and plain form ("14").
     */
    @Test
    public void feSwitchesPlainAndScientific() {
        press(R.id.num1btn, R.id.num4btn, R.id.equalbtn, R.id.nextbtn, R.id.fmebtn);
        assertEquals("1.4E+1", result());
        press(R.id.fmebtn);
        assertEquals("14", result());
    }

    /**
     * Undo removes the last key's effect: "1+2+3" becomes "1+2+", then "1+2"; redo brings back
     * "1+2+".
     */
    @Test
    public void undoAndRedo() {
        press(R.id.num1btn, R.id.plusbtn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.undobtn);
        assertEquals("1+2+", expr());
        press(R.id.undobtn);
        assertEquals("1+2", expr());
        press(R.id.redobtn);
        assertEquals("1+2+", expr());
    }

    @Test
    public void historyStripAndHistoryScreen() {
        // After 7×6=42 and a clear, slidebtn shows gen_calc_layout, and hleftbtn loads the stored
        // entry with the counter "1/1".
        press(R.id.num7btn, R.id.mlpbtn, R.id.num6btn, R.id.equalbtn, R.id.clearbtn, R.id.slidebtn);
        assertEquals(View.VISIBLE, act.findViewById(R.id.gen_calc_layout).getVisibility());
        press(R.id.hleftbtn);
        assertEquals("7×6=42 1/1", expr() + "=" + result() + " " + text(R.id.hstcnt_txt));

        press(R.id.historybtn);
        ShadowActivity.IntentForResult call = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(HistoryAct.class.getName(), call.intent.getComponent().getClassName());
        // The history screen's answer arrives as TRAN_OUT "9+1=10" and is split at '=' into the
        // expression and the result.
        shadowOf(act).receiveResult(call.intent, Activity.RESULT_OK, new Intent().putExtra("TRAN_OUT", "9+1=10"));
        assertEquals("9+1=10", expr() + "=" + result());
    }

    /**
     * hleftbtn steps back through earlier answers after ansbtn; two presses land on 4 with an
     * empty expression, and the next operator takes 4 as its left operand, giving 4+1=5.
     */
    @Test
    public void ansKeepsTheExpressionAndRecallsAnswers() {
        press(R.id.num2btn, R.id.mlpbtn, R.id.num2btn, R.id.equalbtn, R.id.clearbtn);
        press(R.id.num3btn, R.id.mlpbtn, R.id.num3btn, R.id.equalbtn, R.id.clearbtn);
        press(R.id.ansbtn, R.id.hleftbtn, R.id.hleftbtn);
        assertEquals("=4", expr() + "=" + result());
        press(R.id.plusbtn, R.id.num1btn, R.id.equalbtn);
        assertEquals("4+1=5", expr() + "=" + result());
    }

    /**
     * The long press sends the key's view id as a string in ACT_IN. Confirming row 0 ("Mod")
     * finishes the change screen, and feeding its result back relabels the key and stores index 3
     * under that id in BtnChgPref.
     */
    @Test
    public void keyReassignedThroughChangeScreen() {
        hold(R.id.onexbtn);
        ShadowActivity.IntentForResult call = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(String.valueOf(R.id.onexbtn), call.intent.getStringExtra("ACT_IN"));

        CalcBtnChangeAct change = Robolectric.buildActivity(CalcBtnChangeAct.class, call.intent).setup().get();
        ListView list = change.findViewById(R.id.btnList);
        // Makes the ListView create its rows, so getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.calcbtn_btn).performClick();   // "Mod"
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(true, change.isFinishing());
        shadowOf(act).receiveResult(call.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        assertEquals("Mod", text(R.id.onexbtn));
        press(R.id.num7btn, R.id.onexbtn, R.id.num3btn, R.id.equalbtn);
        assertEquals("7Mod3=1", expr() + "=" + result());
        assertEquals(3, act.getSharedPreferences("BtnChgPref", 0).getInt(String.valueOf(R.id.onexbtn), 0));
    }

    @Test
    public void memoryKeysAndMemoryScreen() {
        // Stored indexes 15 and 18 give pmbtn and rootbtn new functions (M- and MS in the comments
        // below); restart() makes a new instance that picks them up.
        act.getSharedPreferences("BtnChgPref", 0).edit().putInt(String.valueOf(R.id.pmbtn), 15)
                .putInt(String.valueOf(R.id.rootbtn), 18).commit();
        restart();
        press(R.id.num5btn, R.id.equalbtn, R.id.msbtn);                     // M+ 5
        press(R.id.clearbtn, R.id.num2btn, R.id.equalbtn, R.id.pmbtn);      // M- 2
        // M(n) counts stored entries: M+ 5 and M- 2 make two, MR recalls their sum, 3, and MS 8
        // replaces them with one entry.
        assertEquals("M(2)", text(R.id.meminfo_txt));
        press(R.id.clearbtn, R.id.mplusbtn);                                // MR
        assertEquals("3", expr());
        press(R.id.clearbtn, R.id.num8btn, R.id.equalbtn, R.id.rootbtn);    // MS 8
        assertEquals("M(1)", text(R.id.meminfo_txt));

        press(R.id.mminusbtn);                                              // MM
        ShadowActivity.IntentForResult call = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CalcMemory.class.getName(), call.intent.getComponent().getClassName());
        // The memory screen receives the current result, "8", in CALC_RESULT; its answer "+8" in
        // MEMORY_OUT enters the expression as "8".
        assertEquals("8", call.intent.getStringExtra("CALC_RESULT"));
        press(R.id.clearbtn);
        shadowOf(act).receiveResult(call.intent, Activity.RESULT_OK, new Intent().putExtra("MEMORY_OUT", "+8"));
        assertEquals("8", expr());
    }

    @Test
    public void popupMenuJobs() {
        // Each menu item is checked through the activity it starts; grading opens a market: URI
        // for the package.
        menu(R.id.menumemory);
        assertEquals(CalcMemory.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menuoptions);
        assertEquals("app.kwc.pay.math.totalcalc.Preferences", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menutheme);
        assertEquals("app.kwc.pay.math.totalcalc.ThemeSetting", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menu_help);
        assertEquals("app.kwc.pay.math.totalcalc.HelpItemListActivity", shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menugrade);
        assertEquals("market://details?id=app.kwc.pay.math.totalcalc", shadowOf(act).getNextStartedActivity().getDataString());

        // Next theme switches the orange skin to blue, seen in the info text colour and the clear
        // key's background drawable; previous theme switches back.
        menu(R.id.menu_next_theme);
        assertEquals(color(R.color.clr_info2_blue_skin_img_fnt), ((TextView) act.findViewById(R.id.meminfo_txt)).getCurrentTextColor());
        assertEquals(R.drawable.selector_calc_blue_skin_v21, shadowOf(act.findViewById(R.id.clearbtn).getBackground()).getCreatedFromResId());
        menu(R.id.menu_prev_theme);
        assertEquals(R.drawable.selector_calc_orange_skin_v21, shadowOf(act.findViewById(R.id.clearbtn).getBackground()).getCreatedFromResId());
        // After the skin round trip, msbtn still acts as M+.
        press(R.id.num5btn, R.id.equalbtn, R.id.msbtn);                     // key tags restored: M+ works
        assertEquals("M(1)", text(R.id.meminfo_txt));

        menu(R.id.menu_chg_on);
        // Change mode marks changeable keys with a bottom compound drawable (index 3) and shows an
        // information dialog; leaving it removes the marks.
        assertNotNull(((Button) act.findViewById(R.id.msbtn)).getCompoundDrawables()[3]);
        assertEquals(act.getString(R.string.button_change_infomation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        menu(R.id.menu_chg_off);
        assertNull(((Button) act.findViewById(R.id.msbtn)).getCompoundDrawables()[3]);
        // Reset replaces a stored index of 3 with 11 and restores the "1/x" label.
        act.getSharedPreferences("BtnChgPref", 0).edit().putInt(String.valueOf(R.id.onexbtn), 3).commit();
        menu(R.id.menu_chg_init);
        assertEquals("1/x", text(R.id.onexbtn));
        assertEquals(11, act.getSharedPreferences("BtnChgPref", 0).getInt(String.valueOf(R.id.onexbtn), 0));
    }

    @Test
    public void copyDialogCopiesExpressionAndResult() {
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn);
        // A long press on the result opens a dialog whose item 0 copies "expression=result" to the
        // clipboard.
        hold(R.id.calcInputEdit);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ClipboardManager clip = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2+3=5", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unfinishedExpressionRestoredAfterRecreate() {
        // After DEG becomes RAD and "2+" is typed, both come back in the rebuilt activity.
        press(R.id.nextbtn, R.id.degreesbtn, R.id.num2btn, R.id.plusbtn);
        restart();
        assertEquals("2+ RAD", expr() + " " + text(R.id.degreesinfo_txt));
    }

    @Test
    public void factorialOfFractionIsRefused() {
        // The factorial of 2.5 leaves the result empty and shows the fact_input_error toast
        // instead.
        press(R.id.nextbtn, R.id.factbtn, R.id.num2btn, R.id.dotbtn, R.id.num5btn, R.id.equalbtn);
        assertEquals("", result());
        assertEquals(act.getString(R.string.fact_input_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orangeSkinColoursOperatorsWithItsOperatorColour() {
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn);
        assertEquals(color(R.color.clr_edt1_ong_skin_operator), colorAt(R.id.calcEdit, 1));
    }

    @Test
    public void themeChangeRecoloursResultParts() {
        // After the theme round trip the result "2.5" is recoloured by part: the '2' at index 0
        // takes the result colour, and the '5' after the dot, at index 2, takes the dot-digit
        // colour.
        press(R.id.num2btn, R.id.dotbtn, R.id.num5btn);
        menu(R.id.menu_prev_theme);
        menu(R.id.menu_next_theme);
        assertEquals(color(R.color.clr_edt2_ong_skin_result), colorAt(R.id.calcInputEdit, 0));
        assertEquals(color(R.color.clr_edt2_ong_skin_dot_dgt), colorAt(R.id.calcInputEdit, 2));
    }

    /**
     * Builds the settings activity from the intent the menu started, opens the history-size list
     * and picks the entry at index item; pause().resume() then makes the calculator react to the
     * new setting.
     */
    private void pickHistorySize(int item) {
        menu(R.id.menuoptions);
        Preferences settings = Robolectric.buildActivity(Preferences.class, shadowOf(act).getNextStartedActivity()).setup().get();
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++)
            if (screen.getRootAdapter().getItem(i) == screen.findPreference("list_history_write_size")) screen.onItemClick(null, null, i, 0);
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, item, 0);
        shadowOf(getMainLooper()).idle();
        controller.pause().resume();
    }

    @Test
    public void historyOffInSettingsShowsHOffAndSavesNothing() {
        // With index 0 (Off) chosen, hstinfo shows H(OFF) and the history screen lists nothing,
        // even after 2+3 has been calculated.
        pickHistorySize(0);                                                 // Off
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.historybtn);
        assertEquals("H(OFF)", text(R.id.hstinfo_txt));
        HistoryAct history = Robolectric.buildActivity(HistoryAct.class, shadowOf(act).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ListView) history.findViewById(R.id.historyview)).getAdapter().getCount());

        pickHistorySize(2);                                                 // 20
        assertEquals("H(ON)", text(R.id.hstinfo_txt));
    }

    @Test
    public void yrootOfANegativeNumberAndTheZerothRoot() {
        // On this page pmbtn negates the number before it. An odd root of a negative works (-8
        // yroot 3 = -2), an even one gives "Cannot calculate", and a zeroth root gives "Result is
        // infinite".
        press(R.id.nextbtn, R.id.num8btn, R.id.pmbtn, R.id.yrootxbtn, R.id.num3btn, R.id.equalbtn);
        assertEquals("-8yroot3=-2", expr() + "=" + result());
        press(R.id.clearbtn, R.id.nextbtn, R.id.num1btn, R.id.num6btn, R.id.pmbtn, R.id.yrootxbtn, R.id.num2btn, R.id.equalbtn);
        assertEquals("Cannot calculate", result());
        press(R.id.clearbtn, R.id.nextbtn, R.id.num8btn, R.id.yrootxbtn, R.id.num0btn, R.id.equalbtn);
        assertEquals("Result is infinite", result());
    }

    @Test
    public void squareRootOfMinusFourShowsCannotCalculate() {
        // The sign change applies inside the open √, giving √(-4).
        press(R.id.nextbtn, R.id.root2btn, R.id.num4btn, R.id.pmbtn, R.id.equalbtn);
        assertEquals("√(-4)", expr());
        assertEquals("Cannot calculate", result());
    }

    @Test
    public void longPressPercentTakesTheOpenGroupAndTheLocalDecimalMark() {
        // A long press on percent takes the last number as a percent of the open group's value: in
        // (2+(3×4)+10 the group is 2+12=14, and 10% of 14 is 1.4.
        press(R.id.sbrackbtn, R.id.num2btn, R.id.plusbtn, R.id.sbrackbtn, R.id.num3btn, R.id.mlpbtn, R.id.num4btn, R.id.ebrackbtn,
                R.id.plusbtn, R.id.num1btn, R.id.num0btn);
        hold(R.id.persentbtn);
        assertEquals("(2+(3×4)+1.4", expr());
        Locale locale = Locale.getDefault();
        // The default locale is set before restart() so the new activity uses the comma decimal
        // mark: 10% of 2,5 shows as 0,25. The finally block restores the default locale so later
        // tests keep their decimal mark.
        Locale.setDefault(Locale.GERMANY);
        try {
            restart();
            press(R.id.clearbtn, R.id.nextbtn, R.id.num2btn, R.id.dotbtn, R.id.num5btn, R.id.plusbtn, R.id.num1btn, R.id.num0btn);
            hold(R.id.persentbtn);
            assertEquals("2,5+0,25", expr());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void functionsWithACommaDecimalMark() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            restart();
            // Each row is checked with comma input and output: 30,25 degrees is 30°15', shown as
            // 30,15, and frac keeps the fractional part of 2,25.
            int[][] keys = {{R.id.num2btn, R.id.xysquarebtn, R.id.num0btn, R.id.dotbtn, R.id.num5btn},
                    {R.id.dmsbtn, R.id.num3btn, R.id.num0btn, R.id.dotbtn, R.id.num2btn, R.id.num5btn},
                    {R.id.invbtn, R.id.intbtn, R.id.num2btn, R.id.dotbtn, R.id.num2btn, R.id.num5btn}, {R.id.tanbtn, R.id.num4btn, R.id.num5btn}};
            String[] shown = {"2^0,5=1,414213562373095", "dms(30,25)=30,15", "frac(2,25)=0,25", "tan(45)=1"};
            for (int i = 0; i < keys.length; i++) {
                press(R.id.clearbtn, R.id.nextbtn);
                press(keys[i]);
                press(R.id.equalbtn);
                assertEquals(shown[i], expr() + "=" + result());
            }
        } finally {
            Locale.setDefault(locale);
        }
    }
}
