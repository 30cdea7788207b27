/*
 * Tests the interest calculator's three tabs: deposit, savings and loan. Every figure goes in the
 * way a user would enter it, by touching a field, which opens the keypad on that field, and then
 * pressing keypad buttons. Results are read back from the summary texts and from the schedule
 * lists, which are flattened into strings by rows. All the expected figures come from a small set
 * of inputs: 1,000,000 deposited for 12 months at 3 %, 100,000 saved monthly for 1 year at 12 %,
 * and 1,200,000 borrowed over 12 months at 12 %. The comments below trace how each checked number
 * is derived from these inputs. Other tests cover the tax rate setting screen, keeping the inputs
 * across a restart, tab colours and the back key.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterestCalculatorTest {
    private ActivityController<Interest_Calculator> controller;
    private Interest_Calculator activity;

    @Before
    public void start() {
        // A fresh controller is built for every test. Tests that restart the activity keep this
        // field so they can pause, stop and destroy it themselves.
        controller = Robolectric.buildActivity(Interest_Calculator.class, new Intent()).setup();
        activity = controller.get();
        // Running the main looper lets the tab pages attach their fragments before tab looks them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page classes are indexed by tab position, and tab uses them to find the fragment for the
     * selected tab.
     */
    private static final Class<?>[] PAGES = {DepositFragment.class, SavingsCalcFragment.class, LoanInterestFragment.class};

    private View tab(int page) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(page).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment manager can hold several pages at once. The first instance of the wanted
        // class that has a view is taken as the shown page.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (PAGES[page].isInstance(f) && f.getView() != null) return f.getView();
        }
        throw new AssertionError("no page " + page);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int... ids) {
        for (int id : ids) root.findViewById(id).performClick();
    }

    /** Touches the field, which opens the keypad on it, then presses the keys. */
    private static void type(View root, int field, int... keys) {
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent, at point (1, 1). The field opens the keypad on this event,
        // and the key clicks that follow type into it.
        root.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        click(root, keys);
    }

    /** Each shown row's columns joined by "|", rows by "/". */
    private static String rows(View root, int listId, int... cols) {
        ListView lv = root.findViewById(listId);
        // Laying the list out 2000 pixels tall attaches all twelve or thirteen schedule rows, so
        // every row is included in the flattened string.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 2000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (i > 0) sb.append("/");
            // With no rows, rows returns "", which is what the tests compare against after a
            // clear.
            for (int c = 0; c < cols.length; c++) sb.append(c > 0 ? "|" : "").append(text(lv.getChildAt(i), cols[c]));
        }
        return sb.toString();
    }

    private static final int[] DEPOSIT_COLS = {R.id.deposit_text_1, R.id.deposit_text_2, R.id.deposit_text_3, R.id.deposit_text_4};
    private static final int[] SAVINGS_COLS = {R.id.savings_text_1, R.id.savings_text_2, R.id.savings_text_3, R.id.savings_text_4};
    private static final int[] LOAN_COLS = {R.id.loan_text_00, R.id.loan_text_11, R.id.loan_text_12, R.id.loan_text_21, R.id.loan_text_22, R.id.loan_text_31, R.id.loan_text_32};

    private static void enterDeposit(View v) {
        // The keys 1, 00, 00, 00 type 1000000, which is then shown with grouping separators as
        // 1,000,000.
        type(v, R.id.deposit_value1edit, R.id.kp_1btn, R.id.kp_00btn, R.id.kp_00btn, R.id.kp_00btn);
        type(v, R.id.deposit_value2edit, R.id.kp_1btn, R.id.kp_2btn);
        type(v, R.id.deposit_value3edit, R.id.kp_3btn);
    }

    private static void enterLoan(View v) {
        // The keys 1, 2, 00, 00, 0 type 1200000. The period and rate are then 12 months and 12 %.
        type(v, R.id.loan_amt_edit, R.id.kp_1btn, R.id.kp_2btn, R.id.kp_00btn, R.id.kp_00btn, R.id.kp_0btn);
        type(v, R.id.loan_period_edit, R.id.kp_1btn, R.id.kp_2btn);
        type(v, R.id.loan_rate_edit, R.id.kp_1btn, R.id.kp_2btn);
    }

    @Test
    public void depositSimpleAndCompoundInterest() {
        View v = tab(0);
        enterDeposit(v);
        assertEquals("1,000,000", text(v, R.id.deposit_value1edit));
        assertEquals("1,000,000", text(v, R.id.principal_amt_txt));
        assertEquals("30,000", text(v, R.id.interest_amt_txt));
        // Simple interest is 1,000,000 × 3 % = 30,000. Each row applies one tax rate to that
        // amount: 15.4 % of 30,000 is 4,620, which leaves 25,380, and the untaxed row keeps all
        // 30,000.
        assertEquals("Taxed 15.4%|1,025,380|25,380|(4,620)/Taxed 9.5%|1,027,150|27,150|(2,850)"
                + "/Taxed 1.4%|1,029,580|29,580|(420)/Untaxed|1,030,000|30,000|(0)", rows(v, R.id.deposit_listview, DEPOSIT_COLS));
        click(v, R.id.deposit_rate_rb_2);
        // Monthly compounding gives 1,000,000 × 1.0025^12 ≈ 1,030,416, so the interest is 30,416.
        // The 15.4 % tax on that is 4,684.06, shown as 4,684, leaving 25,732.
        assertEquals("30,416", text(v, R.id.interest_amt_txt));
        assertEquals("Taxed 15.4%|1,025,732|25,732|(4,684)", rows(v, R.id.deposit_listview, DEPOSIT_COLS).split("/")[0]);
        click(v, R.id.deposit_year_rb);
        // Switching the unit to years converts the 12 months to "1" but leaves the interest as it
        // was.
        assertEquals("1", text(v, R.id.deposit_value2edit));
        assertEquals("30,416", text(v, R.id.interest_amt_txt));
    }

    @Test
    public void savingsSimpleAndCompoundInterest() {
        View v = tab(1);
        type(v, R.id.savings_value1edit, R.id.kp_1btn, R.id.kp_00btn, R.id.kp_0btn, R.id.kp_00btn);
        type(v, R.id.savings_value2edit, R.id.kp_1btn);
        click(v, R.id.savings_year_rb);
        assertEquals("1", text(v, R.id.savings_value2edit));
        type(v, R.id.savings_value3edit, R.id.kp_1btn, R.id.kp_2btn);
        // The principal is 100,000 × 12 payments = 1,200,000. Simple interest on the monthly
        // payments is 1,000 per payment-month: 100,000 × 1 % over 12 + 11 + … + 1 = 78
        // payment-months, which gives 78,000.
        assertEquals("1,200,000", text(v, R.id.principal_amt_txt));
        assertEquals("78,000", text(v, R.id.interest_amt_txt));
        assertEquals("Taxed 15.4%|1,265,988|65,988|(12,012)/Taxed 9.5%|1,270,590|70,590|(7,410)"
                + "/Taxed 1.4%|1,276,908|76,908|(1,092)/Untaxed|1,278,000|78,000|(0)", rows(v, R.id.savings_listview, SAVINGS_COLS));
        click(v, R.id.savings_rate_rb_2);
        assertEquals("80,933", text(v, R.id.interest_amt_txt));
        click(v, R.id.savings_month_rb);
        // Switching back to months turns the period of "1" year into "12", and the interest is
        // again unchanged.
        assertEquals("12", text(v, R.id.savings_value2edit));
        assertEquals("80,933", text(v, R.id.interest_amt_txt));
    }

    @Test
    public void loanScheduleForEachMethodWithGracePeriod() {
        View v = tab(2);
        enterLoan(v);
        String[] annuity = rows(v, R.id.loan_listview, LOAN_COLS).split("/");
        assertEquals(12, annuity.length);
        // The columns are round, principal, interest, payment, cumulative principal, balance and
        // cumulative interest. With equal payments at 1 % a month the payment is 106,619, and the
        // first interest is 12,000, so the first principal is 94,619.
        assertEquals("1|94,619|12,000|106,619|94,619|1,105,381|12,000", annuity[0]);
        assertEquals("12|105,558|1,056|106,619|1,200,000|0|79,423", annuity[11]);
        assertEquals("79,423", text(v, R.id.interest_amt_txt));

        click(v, R.id.repayment_method_2_rb);
        // With equal principal, 100,000 is repaid each month, so the interest runs 12,000, 11,000,
        // … down to 1,000, a total of 78,000.
        assertEquals("78,000", text(v, R.id.interest_amt_txt));
        type(v, R.id.hold_period_edit, R.id.kp_2btn);
        String[] graced = rows(v, R.id.loan_listview, LOAN_COLS).split("/");
        // A 2-month grace period charges interest only, 12,000 a month. The remaining 10 rounds
        // then repay 120,000 each.
        assertEquals("2|0|12,000|12,000|0|1,200,000|24,000", graced[1]);
        assertEquals("3|120,000|12,000|132,000|120,000|1,080,000|36,000", graced[2]);
        // Interest is 24,000 for the grace period plus 1,200 × (10 + 9 + … + 1) = 66,000, which
        // gives 90,000.
        assertEquals("90,000", text(v, R.id.interest_amt_txt));

        click(v, R.id.repayment_method_3_rb);
        // Bullet repayment collapses the grace period row to a height of 0, since there is nothing
        // to defer.
        assertEquals(0, v.findViewById(R.id.hold_linear).getLayoutParams().height);
        String[] bullet = rows(v, R.id.loan_listview, LOAN_COLS).split("/");
        assertEquals("11|0|12,000|12,000|0|1,200,000|132,000", bullet[10]);
        // Each month pays 12,000 interest, and the last month also repays the whole 1,200,000, so
        // the interest totals 144,000.
        assertEquals("12|1,200,000|12,000|1,212,000|1,200,000|0|144,000", bullet[11]);
        assertEquals("144,000", text(v, R.id.interest_amt_txt));
    }

    @Test
    public void stepClearAndKeypadKeysOnEachTab() {
        View d = tab(0);
        enterDeposit(d);
        // The rate steps by 0.1, so two presses take 3 to 3.2. The period steps by one month, so
        // 12 becomes 11.
        click(d, R.id.deposit_rate_plus_btn, R.id.deposit_rate_plus_btn, R.id.deposit_ym_minus_btn);
        assertEquals("3.2", text(d, R.id.deposit_value3edit));
        assertEquals("11", text(d, R.id.deposit_value2edit));
        // Deleting twice from "3.2" leaves "3". A decimal point and 5 then give "3.5".
        type(d, R.id.deposit_value3edit, R.id.kp_delbtn, R.id.kp_delbtn, R.id.kp_dotbtn, R.id.kp_5btn);
        assertEquals("3.5", text(d, R.id.deposit_value3edit));
        type(d, R.id.deposit_value1edit, R.id.kp_delbtn);
        // Delete drops the last digit of 1000000 and the rest is regrouped. The amount field
        // ignores the decimal point key.
        assertEquals("100,000", text(d, R.id.deposit_value1edit));
        click(d, R.id.kp_dotbtn);
        assertEquals("100,000", text(d, R.id.deposit_value1edit));
        click(d, R.id.kp_completebtn);
        assertFalse(d.findViewById(R.id.kp_completebtn).isShown());
        click(d, R.id.deposit_clear1btn);
        assertEquals("", text(d, R.id.interest_amt_txt));

        View s = tab(1);
        // The clear key empties the field, and a leading 0 typed afterwards is dropped, so the
        // field shows "7".
        type(s, R.id.savings_value3edit, R.id.kp_4btn, R.id.kp_clearbtn, R.id.kp_0btn, R.id.kp_7btn);
        assertEquals("7", text(s, R.id.savings_value3edit));
        click(s, R.id.savings_rate_minus_btn, R.id.savings_ym_plus_btn, R.id.savings_ym_plus_btn);
        assertEquals("6.9", text(s, R.id.savings_value3edit));
        // Two period steps on this tab give "2".
        assertEquals("2", text(s, R.id.savings_value2edit));

        View l = tab(2);
        enterLoan(l);
        click(l, R.id.loan_ym_plus_btn, R.id.hold_ym_plus_btn, R.id.hold_ym_minus_btn, R.id.hold_ym_minus_btn, R.id.loan_rate_minus_btn);
        assertEquals("13", text(l, R.id.loan_period_edit));
        // The grace period steps up to 1 and then down twice. It never goes below 0.
        assertEquals("0", text(l, R.id.hold_period_edit));
        assertEquals("11.9", text(l, R.id.loan_rate_edit));
        // Lengthening the loan to 13 months adds one schedule row.
        assertEquals(13, rows(l, R.id.loan_listview, LOAN_COLS).split("/").length);
        click(l, R.id.loan_clear1btn);
        assertEquals("", rows(l, R.id.loan_listview, LOAN_COLS));
    }

    @Test
    public void savedTaxRatesChangeTheResults() {
        View d = tab(0);
        enterDeposit(d);
        click(d, R.id.taxratebtn);
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        InterestRateSetting rates = Robolectric.buildActivity(InterestRateSetting.class, sent).setup().get();
        // The tax screen opens showing the first rate as 15.4.
        assertEquals("15.4", text(rates.getWindow().getDecorView(), R.id.value1edit));
        ((EditText) rates.findViewById(R.id.value1edit)).setText("20.");
        ((EditText) rates.findViewById(R.id.value3edit)).setText("");
        rates.findViewById(R.id.savebtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rates).getResultCode());
        // A null data intent is enough, so the calculator must reread the saved rates itself
        // rather than take them from the result.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        String[] rows = rows(d, R.id.deposit_listview, DEPOSIT_COLS).split("/");
        // 20 % of 30,000 is 6,000, which leaves 24,000.
        assertEquals("Taxed 20.0%|1,024,000|24,000|(6,000)", rows[0]);
        assertEquals("Taxed 0.0%|1,030,000|30,000|(0)", rows[2]);

        View s = tab(1);
        type(s, R.id.savings_value1edit, R.id.kp_1btn, R.id.kp_00btn, R.id.kp_0btn, R.id.kp_00btn);
        type(s, R.id.savings_value2edit, R.id.kp_1btn, R.id.kp_2btn);
        type(s, R.id.savings_value3edit, R.id.kp_1btn, R.id.kp_2btn);
        click(s, R.id.taxratebtn);
        sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InterestRateSetting.class.getName(), sent.getComponent().getClassName());
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        // The new rate reaches the savings tab too: 20 % of 78,000 is 15,600, which leaves 62,400.
        assertEquals("Taxed 20.0%|1,262,400|62,400|(15,600)", rows(s, R.id.savings_listview, SAVINGS_COLS).split("/")[0]);
    }

    @Test
    public void inputsAreKeptAcrossARestart() {
        enterDeposit(tab(0));
        click(tab(0), R.id.deposit_year_rb);
        View l = tab(2);
        enterLoan(l);
        click(l, R.id.repayment_method_2_rb);
        // Destroying the activity and building a new one only shows the inputs again if the pages
        // save them outside the activity instance.
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(Interest_Calculator.class, new Intent()).setup();
        activity = controller.get();
        View d = tab(0);
        assertEquals("1,000,000", text(d, R.id.deposit_value1edit));
        assertEquals("1", text(d, R.id.deposit_value2edit));
        // The deposit was left in years, but the simple interest is still 30,000.
        assertEquals("30,000", text(d, R.id.interest_amt_txt));
        l = tab(2);
        assertEquals("1,200,000", text(l, R.id.loan_amt_edit));
        assertEquals("78,000", text(l, R.id.interest_amt_txt));
    }

    @Test
    public void keypadStillTypesAfterAPause() {
        View l = tab(2);
        // The keypad must still attach to fields after a pause and resume, or the typing below
        // would do nothing.
        controller.pause().resume();
        enterLoan(l);
        assertTrue(l.findViewById(R.id.kp_completebtn).isShown());
        assertEquals("79,423", text(l, R.id.interest_amt_txt));
    }

    @Test
    public void switchingTabsRecoloursAndRebuildsPages() {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Each tab sets its own background colour on the tab strip, and the first tab starts in
        // blue.
        assertEquals(ContextCompat.getColor(activity, R.color.user_dfn_blue_dark_1), ((ColorDrawable) tabs.getBackground()).getColor());
        tab(2);
        assertEquals(ContextCompat.getColor(activity, R.color.user_dfn_navy_dark_2), ((ColorDrawable) tabs.getBackground()).getColor());
        tab(1);
        assertEquals(ContextCompat.getColor(activity, R.color.user_dfn_green_dark_1), ((ColorDrawable) tabs.getBackground()).getColor());
        tab(0);
        View l = tab(2);
        enterLoan(l);
        assertEquals("79,423", text(l, R.id.interest_amt_txt));
        // The first back press only closes the keypad that enterLoan left open. The second one
        // closes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesKeypadThenScreen() {
        View s = tab(1);
        type(s, R.id.savings_value1edit);
        assertTrue(s.findViewById(R.id.kp_completebtn).isShown());
        activity.onBackPressed();
        assertFalse(s.findViewById(R.id.kp_completebtn).isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void periodOverHundredYearsIsRefused() {
        View d = tab(0);
        enterDeposit(d);
        type(d, R.id.deposit_value2edit, R.id.kp_0btn, R.id.kp_1btn);
        // The typed digits are appended to "12", which gives 1201 months. The field keeps this
        // value, but the results are cleared.
        assertEquals("1201", text(d, R.id.deposit_value2edit));
        assertEquals("The period may be at most 1200 months (100 years)", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.interest_amt_txt));
        assertEquals("", rows(d, R.id.deposit_listview, DEPOSIT_COLS));
    }

    @Test
    public void deleteInAPeriodFieldLeavesWholeMonthsForItsStepKey() {
        // Each entry is a tab position, a period field and that field's plus-one key.
        int[][] fields = {{0, R.id.deposit_value2edit, R.id.deposit_ym_plus_btn}, {1, R.id.savings_value2edit, R.id.savings_ym_plus_btn},
                {2, R.id.loan_period_edit, R.id.loan_ym_plus_btn}, {2, R.id.hold_period_edit, R.id.hold_ym_plus_btn}};
        for (int[] f : fields) {
            View v = tab(f[0]);
            // Typing 12345 and deleting leaves 1234, and the step key then makes it 1235.
            type(v, f[1], R.id.kp_1btn, R.id.kp_2btn, R.id.kp_3btn, R.id.kp_4btn, R.id.kp_5btn, R.id.kp_delbtn);
            click(v, f[2]);
            assertEquals("1235", text(v, f[1]));
        }
    }

    @Test
    public void backAfterARotationReachesTheShownTab() {
        // After a recreate, one back press must finish the activity. This means no keypad or page
        // state has been left behind that would take the first press.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
