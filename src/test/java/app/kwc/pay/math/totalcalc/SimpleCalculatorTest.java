/*
 * Drives the simple calculator screen: keys are clicked one at a time, the main looper is idled
 * after each, and the expression line (calcEdit) and result line (calcInputEdit) are read back.
 * Besides arithmetic it covers held and long-pressed keys, undo and redo, and the slide panel with
 * its history keys. It also covers screens started for a result, whose returned extras are fed
 * back in, the popup menu and the back key. Timed behaviour is checked by advancing the main
 * looper with idleFor instead of waiting.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class SimpleCalculatorTest {
    /** A fixed skin, where the app's default would draw one at random. */
    @Before
    public void fixTheme() {
        // commit writes synchronously, so the theme is on disk before any test calls start().
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit()
                .putInt("THEME_INDEX", 1).putBoolean("THEME_RANDOM_AT", false).commit();
    }

    /**
     * Set by start(), which each test calls itself after the theme has been fixed.
     */
    private Simple_Calculator act;

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Simple_Calculator.class);
        // windowFocusChanged(true) gives the built activity window focus, and the idle afterwards
        // runs anything the screen posted while starting.
        act = Robolectric.buildActivity(Simple_Calculator.class, intent).setup().windowFocusChanged(true).get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int... ids) {
        for (int id : ids) {
            act.findViewById(id).performClick();
            // Idling after every click lets handlers that post work finish before the next key.
            idle();
        }
    }

    private String expr() {
        return ((EditText) act.findViewById(R.id.calcEdit)).getText().toString();
    }

    private String result() {
        return ((EditText) act.findViewById(R.id.calcInputEdit)).getText().toString();
    }

    private void back() {
        // A full down and up pair, as a real key press sends, so handlers acting on either event
        // run.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private void menu(int itemId) {
        press(R.id.popmenubtn);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup button created the menu; its listener is then called directly with the chosen
        // item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void digitsDotAndOperatorsEvaluateWithPrecedence() {
        start();
        // Multiplication and division bind tighter: 12 + 12 − 0.5 = 23.5.
        press(R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.mlpbtn, R.id.num4btn,
                R.id.minusbtn, R.id.num1btn, R.id.dotbtn, R.id.num5btn, R.id.divbtn, R.id.num3btn, R.id.equalbtn);
        assertEquals("12+3×4-1.5÷3", expr());
        assertEquals("23.5", result());
    }

    @Test
    public void repeatedEqualsRepeatsLastOperation() {
        start();
        // The second = reapplies "+3" to the result 5, so the expression becomes 5+3 and the
        // result 8.
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.equalbtn);
        assertEquals("5+3", expr());
        assertEquals("8", result());
    }

    @Test
    public void equalsAfterOperatorDropsTheOperator() {
        start();
        // A trailing operator is dropped when = is pressed.
        press(R.id.num7btn, R.id.plusbtn, R.id.equalbtn);
        assertEquals("7", expr());
        assertEquals("7", result());
    }

    @Test
    public void percentKeyAndLongPress() {
        start();
        // 10% after 200+ means 10% of 200, so 200 + 20 = 220.
        press(R.id.num2btn, R.id.num0btn, R.id.num0btn, R.id.plusbtn, R.id.num1btn, R.id.num0btn, R.id.persentbtn, R.id.equalbtn);
        assertEquals("200+10%", expr());
        assertEquals("220", result());

        press(R.id.plusbtn, R.id.num1btn, R.id.num0btn);
        // A long press on % with 220+10 typed replaces the 10 by 10% of 220, giving 220+22 = 242.
        act.findViewById(R.id.persentbtn).performLongClick();
        idle();
        assertEquals("220+22", expr());
        assertEquals("242", result());
    }

    @Test
    public void clearEmptiesBothFieldsAndRecordsTheCompleteExpression() {
        start();
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.clearbtn);
        assertEquals("", expr());
        assertEquals("", result());

        // After clear, the panel's history-left key brings back 2+3 with result 5, so clearing
        // recorded the expression.
        press(R.id.slidebtn, R.id.hleftbtn);
        assertEquals("2+3", expr());
        assertEquals("5", result());
    }

    @Test
    public void deleteRepeatsWhileHeld() {
        start();
        press(R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn);
        View del = act.findViewById(R.id.delbtn);
        long t = SystemClock.uptimeMillis();
        // Pressing down deletes one character at once.
        del.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals("12+", expr());
        // Holding for 1250 ms repeats the delete, so by the release two more characters have gone;
        // "1" is also shown as the live result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        del.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertEquals("1", expr());
        assertEquals("1", result());
    }

    @Test
    public void ansSuppliesTheLastResultAsOperand() {
        start();
        // Ans after + inserts the previous result 5, so = gives 5+5 = 10.
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn, R.id.plusbtn, R.id.ansbtn);
        assertEquals("20", act.findViewById(R.id.ansbtn).getTag());
        press(R.id.equalbtn);
        assertEquals("5+5", expr());
        assertEquals("10", result());
    }

    @Test
    public void undoAndRedo() {
        start();
        // Each undo takes back one key, 12+3 to 12+ to 12; each redo puts one back, and the result
        // follows the restored expression.
        press(R.id.num1btn, R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.undobtn, R.id.undobtn);
        assertEquals("12", expr());
        press(R.id.redobtn);
        assertEquals("12+", expr());
        press(R.id.redobtn);
        assertEquals("12+3", expr());
        assertEquals("15", result());
    }

    @Test
    public void historyKeysStepThroughEarlierResults() {
        start();
        // Two calculations fill the history, then the slide panel is opened for its history keys.
        press(R.id.num2btn, R.id.plusbtn, R.id.num3btn, R.id.equalbtn,
                R.id.num4btn, R.id.mlpbtn, R.id.num5btn, R.id.equalbtn, R.id.slidebtn);
        TextView count = act.findViewById(R.id.hstcnt_txt);
        press(R.id.hleftbtn);
        assertEquals("4×5", expr());
        // The counter reads as the number of entries, then the one shown: 2/2 is the newer of two,
        // 2/1 the older.
        assertEquals("2/2", count.getText().toString());
        press(R.id.hleftbtn);
        assertEquals("2+3", expr());
        assertEquals("5", result());
        assertEquals("2/1", count.getText().toString());
        // Right steps forward again to the newer entry.
        press(R.id.hrightbtn);
        assertEquals("4×5", expr());
        assertEquals("20", result());
    }

    @Test
    public void slidePanelOpensAndClosesByItselfAfterIdleSeconds() {
        start();
        View panel = act.findViewById(R.id.smp_calc_layout);
        // The panel starts hidden, opens on slidebtn, and hides again once seven seconds of looper
        // time pass without a key.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        press(R.id.slidebtn);
        assertEquals(View.VISIBLE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void spreadPanelShowsTheExpression() {
        start();
        // The spread key shows the expression in a separate panel, and a second press hides it.
        press(R.id.num4btn, R.id.mlpbtn, R.id.num5btn, R.id.calcSpreadBtn);
        View panel = act.findViewById(R.id.calc_text_inear);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("4×5", ((EditText) act.findViewById(R.id.calcText)).getText().toString());
        press(R.id.calcSpreadBtn);
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void longPressOnResultCopiesToClipboard() {
        start();
        press(R.id.num4btn, R.id.mlpbtn, R.id.num5btn, R.id.equalbtn);
        // The long press opens a dialog whose first item copies the expression and the result
        // joined by "=".
        act.findViewById(R.id.calcInputEdit).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4×5=20", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void historyScreenReturnsALineIntoTheDisplay() {
        start();
        press(R.id.slidebtn, R.id.historybtn);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(HistoryAct.class.getName(), started.intent.getComponent().getClassName());
        // A returned "TRAN_OUT" line is split at "=" into the expression and the result.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("TRAN_OUT", "7×6=42"));
        idle();
        assertEquals("7×6", expr());
        assertEquals("42", result());
    }

    @Test
    public void memoryScreenValueComesBack() {
        start();
        press(R.id.num9btn, R.id.equalbtn);
        press(R.id.clearbtn);
        menu(R.id.menumemory);
        IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals("app.kwc.pay.math.totalcalc.CalcMemory", started.intent.getComponent().getClassName());
        // The memory screen is expected to be started with request code 4.
        assertEquals(4, started.requestCode);
        // With the display cleared, a returned "+25" shows as 25, without the leading plus.
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("MEMORY_OUT", "+25"));
        idle();
        assertEquals("25", expr());
    }

    @Test
    public void menuOpensThemeSettingsAndHelpScreens() {
        start();
        int[] items = {R.id.menutheme, R.id.menuoptions, R.id.menu_help};
        String[] screens = {"ThemeSetting", "Preferences", "HelpItemListActivity"};
        for (int i = 0; i < items.length; i++) {
            // Each menu item is expected to start the screen named at the same index.
            menu(items[i]);
            assertEquals("app.kwc.pay.math.totalcalc." + screens[i],
                    shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void nextAndPreviousThemeReskinTheKeys() {
        start();
        ImageButton plus = act.findViewById(R.id.plusbtn);
        // getCreatedFromResId tells which drawable the plus key shows; the theme fixed in fixTheme
        // draws ic_calc_plus_ong.
        assertEquals(R.drawable.ic_calc_plus_ong, shadowOf(plus.getDrawable()).getCreatedFromResId());
        menu(R.id.menu_next_theme);
        // Next theme switches the key to ic_calc_plus_blue and previous switches it back; 500 ms
        // of looper time lets the reskin finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_calc_plus_blue, shadowOf(plus.getDrawable()).getCreatedFromResId());
        menu(R.id.menu_prev_theme);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_calc_plus_ong, shadowOf(plus.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        start();
        // With the slide panel open, the first back only hides it and the activity keeps running;
        // the second back finishes it.
        press(R.id.slidebtn);
        back();
        assertEquals(View.INVISIBLE, act.findViewById(R.id.smp_calc_layout).getVisibility());
        assertFalse(act.isFinishing());
        back();
        assertTrue(act.isFinishing());
    }
}
