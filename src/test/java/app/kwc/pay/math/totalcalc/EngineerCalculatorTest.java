/*
 * Drives Engineer_Calculator through Robolectric by clicking its keys and reading the expression
 * field calcEdit and the result field calcInputEdit. Each test starts a fresh activity under a
 * chosen theme index, and every click is followed by running the main looper so posted work has
 * finished before an assertion. Screens the calculator opens for a result are never launched: the
 * test reads the started intent and feeds a hand-made reply back through receiveResult. Restarting
 * with a new controller checks what the activity keeps across destruction.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class EngineerCalculatorTest {
    /**
     * Kept in a field so a test can pause, stop and destroy the activity before starting a new
     * one.
     */
    private ActivityController<Engineer_Calculator> ctl;
    private Engineer_Calculator act;

    // As the main menu starts it: no extras. The window then gets focus, which measures the fields.
    private void start(int theme) {
        ((MyApp) RuntimeEnvironment.getApplication()).setThemeIndex(theme);
        // setup runs the activity through create, start and resume, so the layout exists before
        // the focus call.
        ctl = Robolectric.buildActivity(Engineer_Calculator.class,
                new Intent(RuntimeEnvironment.getApplication(), Engineer_Calculator.class)).setup();
        ctl.windowFocusChanged(true);
        act = ctl.get();
        idle();
    }

    // C clears after a 200 ms fade and a menu theme change re-skins after 500 ms.
    private void idle() {
        // idle runs only tasks already due; delayed ones such as the clear fade need wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void press(int... ids) {
        for (int id : ids) {
            act.findViewById(id).performClick();
            // 250 ms leaves margin past the clear key's fade, so the fields are empty before the
            // next key.
            if (id == R.id.clearbtn) wait(250); else idle();
        }
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private String expr() {
        return text(R.id.calcEdit);
    }

    private String result() {
        return text(R.id.calcInputEdit);
    }

    private void pickDialogItem(int pos) {
        // Takes the newest dialog, so it must directly follow the action that opened the list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(pos);
        idle();
    }

    @Test
    public void arithmeticWithEqualsAndRepeatedEquals() {
        start(1);
        press(R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.mlpbtn, R.id.num4btn, R.id.equalbtn);
        assertEquals("12+3×4", expr());
        // Standard precedence: 3 × 4 = 12 first, then 12 + 12 = 24.
        assertEquals("24", result());
        // 7 - 2 = 5, and the second equals repeats the last operation on that result: 5 - 2 = 3.
        press(R.id.clearbtn, R.id.num7btn, R.id.minusbtn, R.id.num2btn, R.id.equalbtn, R.id.equalbtn);
        assertEquals("3", result());
    }

    @Test
    public void brackets() {
        start(1);
        press(R.id.sbrackbtn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.ebrackbtn, R.id.mlpbtn, R.id.num4btn, R.id.equalbtn);
        assertEquals("(2+3)×4", expr());
        assertEquals("20", result());
    }

    @Test
    public void functionsAndTheirInverseLayer() {
        start(1);
        press(R.id.logbtn, R.id.num1btn, R.id.num0btn, R.id.num0btn, R.id.equalbtn);
        assertEquals("log(100)", expr());
        assertEquals("2", result());
        // INV relabels the function keys to their inverse layer, and a second press restores the
        // labels.
        press(R.id.clearbtn, R.id.invbtn);
        assertEquals("sin-1", text(R.id.sinbtn));
        press(R.id.sinbtn, R.id.num0btn, R.id.dotbtn, R.id.num5btn, R.id.equalbtn);
        assertEquals("asin(0.5)", expr());
        // The default angle mode is degrees, so asin(0.5) is 30 rather than about 0.5236.
        assertEquals("30", result());
        press(R.id.invbtn);
        assertEquals("sin", text(R.id.sinbtn));
    }

    @Test
    public void angleModeCyclesAndRecalculates() {
        start(1);
        press(R.id.invbtn, R.id.sinbtn, R.id.num1btn, R.id.equalbtn);
        assertEquals("90", result());
        // Changing the angle mode recomputes the shown result at once: asin(1) = 90 becomes π/2 in
        // RAD. Two more presses come back to DEG, so the cycle has three states.
        press(R.id.degreesbtn);
        assertEquals("RAD", text(R.id.degreesbtn));
        assertEquals("RAD", text(R.id.degreesinfo_txt));
        assertTrue(result(), result().startsWith("1.5707963267"));
        press(R.id.degreesbtn, R.id.degreesbtn);
        assertEquals("DEG", text(R.id.degreesbtn));
    }

    @Test
    public void formatKeySwitchesToExponentAndBack() {
        start(1);
        press(R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.num4btn, R.id.num5btn, R.id.num6btn, R.id.equalbtn);
        assertEquals("123,456", result());
        // FE switches the same result to exponent form, and a second press returns to grouped
        // digits.
        press(R.id.fmebtn);
        assertTrue(result(), result().startsWith("1.23456E"));
        press(R.id.fmebtn);
        assertEquals("123,456", result());
    }

    @Test
    public void navyThemeGivesTheFormatKeyTheNavyColour() {
        start(4);
        press(R.id.fmebtn);
        assertEquals(ContextCompat.getColor(act, R.color.clr_edt2_navy_skin_result),
                ((TextView) act.findViewById(R.id.fmebtn)).getCurrentTextColor());
    }

    @Test
    public void constantsPiAndE() {
        start(1);
        press(R.id.pibtn);
        // π fills the result without equals; only the leading digits are compared.
        assertTrue(result(), result().startsWith("3.14159265358979"));
        press(R.id.clearbtn, R.id.ebtn);
        // e goes into the expression as the letter itself, while the result shows its value.
        assertEquals("e", expr());
        assertTrue(result(), result().startsWith("2.71828182845904"));
    }

    @Test
    public void undoAndRedo() {
        start(1);
        // Each undo removes one key, so from 12+3 two undos leave 12; redo brings back only the
        // last undone step, the +.
        press(R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.undobtn, R.id.undobtn);
        assertEquals("12", expr());
        press(R.id.redobtn);
        assertEquals("12+", expr());
    }

    @Test
    public void historyStripAndHistoryScreenTransferBack() {
        start(1);
        // After C, the strip's left key recalls the last calculation into both fields, and the
        // counter reads 1/1 for the only entry.
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.clearbtn, R.id.hleftbtn);
        assertEquals("2+3", expr());
        assertEquals("5", result());
        assertEquals("1/1", text(R.id.hstcnt_txt));
        press(R.id.historybtn);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(HistoryAct.class.getName(), started.intent.getComponent().getClassName());
        // The reply's TRAN_OUT is one string, expression=result, which the calculator splits back
        // into the two fields.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("TRAN_OUT", "7×6=42"));
        idle();
        assertEquals("7×6", expr());
        assertEquals("42", result());
    }

    @Test
    public void ansInsertsThePreviousAnswer() {
        start(1);
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.clearbtn);
        // Ans does not change the visible expression, yet equals completes it with the earlier
        // answer 5, giving 4×5 = 20. The key's tag already holds 20 after the strip step.
        press(R.id.num4btn, R.id.mlpbtn, R.id.slidebtn, R.id.ansbtn, R.id.hleftbtn);
        assertEquals("20", act.findViewById(R.id.ansbtn).getTag());
        assertEquals("4×", expr());
        press(R.id.equalbtn);
        assertEquals("4×5", expr());
        assertEquals("20", result());
    }

    @Test
    public void memoryKeys() {
        start(1);
        // With INV on, the log key becomes M+; two M+ presses on 5 and a press of the fact key
        // leave the indicator at M(3).
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.invbtn);
        assertEquals("M+", text(R.id.logbtn));
        press(R.id.logbtn, R.id.logbtn, R.id.factbtn);
        assertEquals("M(3)", text(R.id.meminfo_txt));
        // Under INV the fme key opens a list dialog; its second item puts 5+5 into the expression.
        // The mod and e keys then bring the indicator to M(1) and to empty.
        press(R.id.fmebtn);
        pickDialogItem(1);
        assertEquals("5+5", expr());
        assertEquals("10", result());
        press(R.id.modbtn);
        assertEquals("M(1)", text(R.id.meminfo_txt));
        press(R.id.ebtn);
        assertEquals("", text(R.id.meminfo_txt));
    }

    @Test
    public void memoryScreenTransferBack() {
        start(1);
        press(R.id.num8btn, R.id.equalbtn, R.id.invbtn, R.id.ppmbtn);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(CalcMemory.class.getName(), started.intent.getComponent().getClassName());
        // The memory screen is opened with request code 4 and the current result as CALC_RESULT.
        assertEquals(4, started.requestCode);
        assertEquals("8", started.intent.getStringExtra("CALC_RESULT"));
        // The returned +7 is not inserted at once: a dialog follows, and its first item puts 7
        // into the expression.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("MEMORY_OUT", "+7"));
        idle();
        pickDialogItem(0);
        assertEquals("7", expr());
    }

    @Test
    public void popupAndOptionsMenu() {
        start(1);
        press(R.id.popmenubtn);
        // Only visibility is checked on the popup; the items are then clicked through the options
        // menu.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_next_theme).isVisible());
        shadowOf(act).clickMenuItem(R.id.menu_next_theme);
        // 600 ms covers the 500 ms delay before re-skinning.
        wait(600);
        // From theme 1, next gives index 2 and the blue info colour; previous returns to the
        // orange colour.
        assertEquals(2, ((MyApp) RuntimeEnvironment.getApplication()).getThemeIndex());
        assertEquals(ContextCompat.getColor(act, R.color.clr_info2_blue_skin_img_fnt),
                ((TextView) act.findViewById(R.id.degreesinfo_txt)).getCurrentTextColor());
        shadowOf(act).clickMenuItem(R.id.menu_prev_theme);
        wait(600);
        assertEquals(ContextCompat.getColor(act, R.color.clr_info2_ong_skin_img_fnt),
                ((TextView) act.findViewById(R.id.degreesinfo_txt)).getCurrentTextColor());
        shadowOf(act).clickMenuItem(R.id.menugrade);
        assertEquals("market://details?id=app.kwc.pay.math.totalcalc", shadowOf(act).getNextStartedActivity().getDataString());
        shadowOf(act).clickMenuItem(R.id.menumemory);
        assertEquals(CalcMemory.class.getName(), shadowOf(act).getNextStartedActivityForResult().intent.getComponent().getClassName());
        shadowOf(act).clickMenuItem(R.id.menu_help);
        assertEquals(HelpItemListActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        shadowOf(act).clickMenuItem(R.id.menutheme);
        assertEquals(ThemeSetting.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        shadowOf(act).clickMenuItem(R.id.menuoptions);
        assertEquals(Preferences.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unitConverterTransferBack() {
        start(1);
        press(R.id.num1btn, R.id.num2btn, R.id.equalbtn);
        shadowOf(act).clickMenuItem(R.id.menuunit);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(UnitConverter.class.getName(), started.intent.getComponent().getClassName());
        // The current result goes out as CALL_UNIT_CONVERT_IN, and the returned value replaces
        // only the result field.
        assertEquals("12", started.intent.getStringExtra("CALL_UNIT_CONVERT_IN"));
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CALL_UNIT_CONVERT_OUT", "30.48"));
        idle();
        assertEquals("30.48", result());
    }

    @Test
    public void longPressOnResultCopiesExpressionAndResult() {
        start(1);
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn);
        // A long press on the result opens a copy list whose first item copies expression=result.
        act.findViewById(R.id.calcInputEdit).performLongClick();
        pickDialogItem(0);
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2+3=5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void unfinishedExpressionAndAngleModeComeBackAfterRestart() {
        start(1);
        press(R.id.degreesbtn, R.id.num1btn, R.id.num2btn, R.id.plusbtn);
        // The new controller gets no saved-instance bundle, so 12+ and RAD must be restored from
        // something the activity keeps outside it.
        ctl.pause().stop().destroy();
        start(1);
        assertEquals("12+", expr());
        assertEquals("RAD", text(R.id.degreesbtn));
    }

    @Test
    public void divisionByZeroShowsItsMessage() {
        start(1);
        press(R.id.num5btn, R.id.divbtn, R.id.num0btn, R.id.equalbtn);
        // 5 ÷ 0 shows a message in the result field instead of a number.
        assertEquals("Cannot calculate", result());
    }
}
