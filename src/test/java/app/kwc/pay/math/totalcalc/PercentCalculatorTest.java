/*
 * Tests Percent_Calculator's two pages, percent and VAT, by touching fields and pressing the
 * keypad's buttons. The page helper selects a position in the ViewPager and takes the fragment at
 * the same index in the fragment manager, so this relies on the fragments being listed in page
 * order. The spinner's position selects the percent formula. Each result checked below is traced
 * from X = 80 and Y = 100 unless stated otherwise. The tests also cover keeping the values across
 * a restart, the VAT rounding options, and the back key closing the keypad before the screen.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The percent and VAT tabs, through Percent_Calculator as the main menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class PercentCalculatorTest {
    private ActivityController<Percent_Calculator> controller;
    private Percent_Calculator activity;

    private void start() {
        controller = Robolectric.buildActivity(Percent_Calculator.class).setup();
        activity = controller.get();
        // The looper is run so the pager's fragments are attached before page reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View page(int position) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment list is indexed by the pager position, so position 0 is the percent page
        // and position 1 is the VAT page.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    private static void touch(View field) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A full down and up pair is sent, which is what makes the field open the keypad.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Touches the field, then presses the keypad keys named by their ids. */
    private static void type(View page, int field, int... keys) {
        touch(page.findViewById(field));
        for (int key : keys) page.findViewById(key).performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void mode(View page, int index) {
        ((Spinner) page.findViewById(R.id.percent_spn)).setSelection(index);
        // The spinner's selection callback is posted to the main looper, so the looper is run
        // before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachPercentFormula() {
        start();
        View tab = page(0);
        type(tab, R.id.value1edit, R.id.kp_8btn, R.id.kp_0btn);
        type(tab, R.id.value2edit, R.id.kp_1btn, R.id.kp_0btn, R.id.kp_0btn);
        assertEquals("80", text(tab, R.id.rstedit));           // X × Y ÷ 100
        mode(tab, 1);
        assertEquals("125%", text(tab, R.id.rstedit));         // Y ÷ X × 100
        mode(tab, 2);
        assertEquals("160", text(tab, R.id.rstedit));          // X plus Y %
        // The second result is the added amount: 80 % of 100 = 80 is added to 80, which gives 160.
        assertEquals("80", text(tab, R.id.rst2edit));
        mode(tab, 3);
        assertEquals("0", text(tab, R.id.rstedit));            // X minus Y %
        mode(tab, 4);
        assertEquals("25%", text(tab, R.id.rstedit));          // change from X to Y
        // From 80 to 100 is a change of 20, and 20 out of 80 is 25 %.
        assertEquals("20", text(tab, R.id.rst2edit));
    }

    @Test
    public void keypadDeleteSignDecimalAndClearKeys() {
        start();
        View tab = page(0);
        type(tab, R.id.value1edit, R.id.kp_1btn, R.id.kp_2btn, R.id.kp_3btn, R.id.kp_4btn, R.id.kp_5btn);
        assertEquals("12,345", text(tab, R.id.value1edit));
        type(tab, R.id.value1edit, R.id.kp_delbtn, R.id.kp_mpbtn, R.id.kp_dotbtn, R.id.kp_5btn);
        // Delete leaves 1234. The sign key makes it negative, and the decimal point and 5 then
        // give -1,234.5.
        assertEquals("-1,234.5", text(tab, R.id.value1edit));
        type(tab, R.id.value2edit, R.id.kp_2btn);
        // -1,234.5 × 2 ÷ 100 = -24.69.
        assertEquals("-24.69", text(tab, R.id.rstedit));
        tab.findViewById(R.id.clear1btn).performClick();
        assertEquals("", text(tab, R.id.value1edit));
        // The first field's clear button empties that field and also its result.
        assertEquals("", text(tab, R.id.rstedit));
        type(tab, R.id.value2edit, R.id.kp_clearbtn);
        assertEquals("", text(tab, R.id.value2edit));
    }

    @Test
    public void emptyXInTheDividingModesComputesNothing() {
        start();
        View tab = page(0);
        mode(tab, 1);
        type(tab, R.id.value2edit, R.id.kp_5btn);
        // With X empty, Y ÷ X would divide by nothing. Both results stay empty instead of showing
        // a number.
        assertEquals("", text(tab, R.id.rstedit));
        assertEquals("", text(tab, R.id.rst2edit));
    }

    @Test
    public void percentAndVatValuesAreKeptAcrossARestart() {
        start();
        View tab = page(0);
        mode(tab, 4);
        type(tab, R.id.value1edit, R.id.kp_8btn, R.id.kp_0btn);
        type(tab, R.id.value2edit, R.id.kp_1btn, R.id.kp_0btn, R.id.kp_0btn);
        View vat = page(1);
        type(vat, R.id.input_amt_edit, R.id.kp_5btn, R.id.kp_0btn, R.id.kp_0btn);
        controller.pause().stop().destroy();

        start();
        tab = page(0);
        // The chosen formula is restored along with the values, so its result of 25 % is shown
        // again without any retyping.
        assertEquals(4, ((Spinner) tab.findViewById(R.id.percent_spn)).getSelectedItemPosition());
        assertEquals("25%", text(tab, R.id.rstedit));
        assertEquals("500", text(page(1), R.id.input_amt_edit));
    }

    @Test
    public void vatAsTotalOrSupplyPriceWithEachRounding() {
        start();
        View vat = page(1);
        type(vat, R.id.input_amt_edit, R.id.kp_1btn, R.id.kp_0btn, R.id.kp_0btn, R.id.kp_5btn);
        // Total 1,005 at 10 %: tax 91.36...
        assertEquals("914", text(vat, R.id.result1_txt));
        assertEquals("91", text(vat, R.id.result2_txt));
        assertEquals("1,005", text(vat, R.id.result3_txt));
        vat.findViewById(R.id.vat_up_rb).performClick();
        // Rounding up turns 91.36 into 92.
        assertEquals("92", text(vat, R.id.result2_txt));
        vat.findViewById(R.id.supply_price_rb).performClick();
        // Supply price 1,005 at 10 %: tax 100.5
        assertEquals("1,005", text(vat, R.id.result1_txt));
        assertEquals("101", text(vat, R.id.result2_txt));
        // 100.5 rounds to 101 here, so the total is 1,005 + 101 = 1,106.
        assertEquals("1,106", text(vat, R.id.result3_txt));
        vat.findViewById(R.id.vat_down_rb).performClick();
        // Rounding down gives 100, and rounding half up gives 101 again.
        assertEquals("100", text(vat, R.id.result2_txt));
        vat.findViewById(R.id.vat_half_up_rb).performClick();
        assertEquals("101", text(vat, R.id.result2_txt));
        // Choosing supply price also renames the input title.
        assertEquals("Supply price", text(vat, R.id.input_title_txt));
    }

    @Test
    public void switchingTabsAndBackHidesTheKeypadFirstThenCloses() {
        start();
        View tab = page(0);
        touch(tab.findViewById(R.id.value1edit));
        View keypad = tab.findViewById(R.id.kp_0btn);
        assertTrue(keypad.isShown());
        page(1);
        // Moving to the VAT page hides the percent page's keypad.
        assertFalse(keypad.isShown());

        View vat = page(1);
        touch(vat.findViewById(R.id.input_amt_edit));
        activity.onBackPressed();
        // The first back press only hides the keypad. The activity finishes on the second press.
        assertFalse(vat.findViewById(R.id.kp_0btn).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterARotationReachesTheShownTab() {
        start();
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
