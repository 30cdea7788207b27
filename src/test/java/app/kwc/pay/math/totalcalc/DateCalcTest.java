/*
 * Robolectric tests for the date calculator's two tabs. The first tab holds the day range between
 * two dates, and the second holds a base date shifted by years, months and days. Helpers switch
 * the ViewPager page and pick dates through the real DatePickerDialog. They also drive the
 * on-screen keypad and lay list views out so saved rows can be read. rowMenu runs a saved row's
 * long-press menu, including the round trip through the comment editor activity.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateCalcTest {
    private DateCalc activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(DateCalc.class, new Intent()).setup().get();
        // Idles the main looper so work the activity posted during setup has run before a test
        // touches the pages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(int page) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the page fragment by class, since the pager creates its fragments itself and the
        // test holds no reference to them.
        Class<?> type = page == 0 ? DateCalcFragment.class : DateCalcFragment2.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + page);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void pickDate(View root, int buttonId, int y, int m, int d) {
        root.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based as in Calendar, so (2024, 0, 1) is 1 January 2024.
        dialog.updateDate(y, m, d);
        // The result is applied only through the dialog's positive button. Idling afterwards lets
        // any posted update reach the result fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View root, int... ids) {
        for (int id : ids) root.findViewById(id).performClick();
    }

    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN focuses the field. The test expects it to open the keypad, whose
        // digits and sign key then write into that field.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private ListView list(View root, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = root.findViewById(id);
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    /** Long-presses row `position`, picks the menu item, and for a comment returns it through TabStroageComment. */
    private void rowMenu(ListView lv, int position, int item, String comment) {
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Menu item 1 deletes the row after a confirmation dialog. Every other item is treated as
        // editing the comment.
        if (item == 1) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        // The comment item starts TabStroageComment for a result. The test runs that activity on
        // the same intent, saves the text, and hands its result intent back to the date activity
        // as if it had returned.
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        TabStroageComment editor = Robolectric.buildActivity(TabStroageComment.class, sent).setup().get();
        ((EditText) editor.findViewById(R.id.commentEdit)).setText(comment);
        editor.findViewById(R.id.savebtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    @Test
    public void daysBetweenTwoDatesWithAndWithoutFirstDay() {
        View v = tab(0);
        pickDate(v, R.id.sdatebtn, 2024, 0, 1);
        pickDate(v, R.id.edatebtn, 2024, 2, 1);
        // 2024 is a leap year, so 31 January days plus 29 February days give 60 between 1 January
        // and 1 March.
        assertEquals("2m ", text(v, R.id.rstedit1));
        assertEquals("60d", text(v, R.id.rstedit2));
        click(v, R.id.include_chk_1);
        // Counting the first day as well adds one, giving 61.
        assertEquals("61d", text(v, R.id.rstedit2));
        pickDate(v, R.id.edatebtn, 2025, 1, 20);
        // 1 January 2024 to 20 February 2025 is 1 year, 1 month and 19 days, and 19 days shows as
        // 2w 5d.
        assertEquals("1y 1m 2w 5d ", text(v, R.id.rstedit1));
        pickDate(v, R.id.sdatebtn, 2025, 2, 1);
        assertEquals("-1w 2d ", text(v, R.id.rstedit1));
        // Moving the start to 1 March 2025, after the end, gives a negative span: 9 days back,
        // shown as -1w 2d and -9d.
        assertEquals("-9d", text(v, R.id.rstedit2));
    }

    @Test
    public void saveCommentAndDeleteRangeRows() {
        View v = tab(0);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 10);
        pickDate(v, R.id.edatebtn, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(v, R.id.savebtn);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        c.add(Calendar.DATE, 10);
        pickDate(v, R.id.edatebtn, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(v, R.id.savebtn);
        ListView lv = list(v, R.id.datecalc1_listview);
        assertEquals(2, lv.getCount());
        // The newest save is listed first: the 20-day row (2w 6d) sits above the 10-day row.
        assertEquals("20d", text(lv.getChildAt(0), R.id.result3_txt));
        assertEquals("10d", text(lv.getChildAt(1), R.id.result3_txt));
        assertEquals("2w 6d ", text(lv.getChildAt(0), R.id.result1_txt));

        rowMenu(lv, 0, 0, "rent due");
        lv = list(v, R.id.datecalc1_listview);
        assertEquals("rent due", text(lv.getChildAt(0), R.id.comment_txt));
        assertEquals("", text(lv.getChildAt(1), R.id.comment_txt));

        rowMenu(lv, 0, 1, null);
        lv = list(v, R.id.datecalc1_listview);
        assertEquals(1, lv.getCount());
        assertEquals("10d", text(lv.getChildAt(0), R.id.result3_txt));
    }

    @Test
    public void addAndSubtractFromBaseDate() {
        View v = tab(1);
        // From 31 January 2024 the test adds one year and one month, and sets the day field to 5
        // and then flips its sign.
        pickDate(v, R.id.bdatebtn, 2024, 0, 31);
        touch(v.findViewById(R.id.ycntedit));
        click(v, R.id.kp_1btn);
        click(v, R.id.mplusbtn);
        touch(v.findViewById(R.id.dcntedit));
        click(v, R.id.kp_5btn, R.id.kp_mpbtn);
        assertEquals("-5", text(v, R.id.dcntedit));
        // 31 January plus one year and one month lands on 28 February 2025, and minus 5 days gives
        // 23 February. That is 389 days after the base: 366 days for the leap year plus 23. The
        // regex accepts month-first or year-first date formats.
        assertTrue(text(v, R.id.rstedit1), text(v, R.id.rstedit1).matches(".*02.23.2025.*|.*2025.02.23.*"));
        assertEquals("389d", text(v, R.id.rstedit2));
        click(v, R.id.yminusbtn, R.id.yminusbtn, R.id.mminusbtn, R.id.mminusbtn, R.id.dclearbtn);
        // After the year and month fields drop to −1 and the day field is cleared, the result is
        // 31 December 2022. That is 365 + 31 = 396 days before the base.
        assertTrue(text(v, R.id.rstedit1), text(v, R.id.rstedit1).matches(".*12.31.2022.*|.*2022.12.31.*"));
        assertEquals("-396d", text(v, R.id.rstedit2));
    }

    @Test
    public void saveCommentAndDeleteOffsetRows() {
        View v = tab(1);
        pickDate(v, R.id.bdatebtn, 2024, 0, 1);
        click(v, R.id.dplusbtn, R.id.savebtn);
        click(v, R.id.mplusbtn, R.id.savebtn);
        ListView lv = list(v, R.id.datecalc_listview);
        assertEquals(2, lv.getCount());
        assertEquals("1", text(lv.getChildAt(0), R.id.input_month_txt));
        // The newest row is 1 month plus 1 day from 1 January 2024, which is 31 + 1 = 32 days.
        assertEquals("32d", text(lv.getChildAt(0), R.id.result2_txt));
        assertEquals("1d", text(lv.getChildAt(1), R.id.result2_txt));

        rowMenu(lv, 0, 0, "invoice");
        lv = list(v, R.id.datecalc_listview);
        assertEquals("invoice", text(lv.getChildAt(0), R.id.comment_txt));
        assertEquals("", text(lv.getChildAt(1), R.id.comment_txt));

        rowMenu(lv, 0, 1, null);
        lv = list(v, R.id.datecalc_listview);
        assertEquals(1, lv.getCount());
        assertEquals("1d", text(lv.getChildAt(0), R.id.result2_txt));
    }

    @Test
    public void backHidesKeypadThenCloses() {
        View v = tab(1);
        touch(v.findViewById(R.id.mcntedit));
        View keypad = v.findViewById(R.id.kp_completebtn);
        assertTrue(keypad.isShown());
        activity.onBackPressed();
        // The first back only hides the keypad and leaves the activity running. The second back
        // closes it.
        assertFalse(keypad.isShown());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithoutResultIsRefused() {
        View v = tab(0);
        click(v, R.id.savebtn);
        assertEquals("No result to save", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(v, R.id.datecalc1_listview).getCount());
    }

    @Test
    public void spansOverTheDaylightSavingStartCountWholeDays() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Rebuilds the activity after changing the default zone, so the dates it creates use
            // that zone. The finally block restores the zone for later tests.
            start();
            View v = tab(0);
            pickDate(v, R.id.sdatebtn, 2024, 2, 1);
            pickDate(v, R.id.edatebtn, 2024, 3, 1);
            assertEquals("31d", text(v, R.id.rstedit2));
            v = tab(1);
            pickDate(v, R.id.bdatebtn, 2024, 2, 1);
            click(v, R.id.mplusbtn);
            assertEquals("31d", text(v, R.id.rstedit2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLoneMinusFromTheSignKeyCountsAsZero() {
        View v = tab(1);
        touch(v.findViewById(R.id.ycntedit));
        click(v, R.id.kp_mpbtn, R.id.include_chk_2);
        // The sign key on an empty field leaves a bare "-". Ticking the first-day box does not
        // change that text.
        assertEquals("-", text(v, R.id.ycntedit));
        click(v, R.id.yplusbtn);
        // The bare "-" is read as 0, so the year plus button gives 1.
        assertEquals("1", text(v, R.id.ycntedit));
    }

    @Test
    public void afterARotationACommentAndBackReachTheShownTab() {
        ActivityController<DateCalc> controller = Robolectric.buildActivity(DateCalc.class, new Intent()).setup();
        activity = controller.get();
        View v = tab(1);
        pickDate(v, R.id.bdatebtn, 2024, 0, 1);
        click(v, R.id.dplusbtn, R.id.savebtn);
        ListView lv = list(v, R.id.datecalc_listview);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        controller.recreate();
        activity = controller.get();
        // The result goes to the recreated activity with request code 11 and the comment under
        // TRAN_STR_OUT. The comment must still land on the row in the tab that is shown. A later
        // back must still finish the activity.
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().putExtra("TRAN_STR_OUT", "invoice"));
        assertEquals("invoice", text(list(tab(1), R.id.datecalc_listview).getChildAt(0), R.id.comment_txt));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
