/*
 * Drives the statistics calculator through its keys and checks the input field, the count label,
 * the list of entered values, and the dialogs, menus and results it produces. Each test builds a
 * fresh activity with start. press clicks keys by id and then drains the main looper, so that
 * posted updates land before input() and count() read the views. add types digits and then presses
 * the add key, so one call enters one list value. The skin preference is fixed before each test so
 * that list rows are skinned the same way every run.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The statistics calculator, started as the main menu starts it. */
@RunWith(RobolectricTestRunner.class)
public class StatsCalculatorTest {
    /** A fixed skin, where the app's default would draw one at random. */
    @Before
    public void fixTheme() {
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit()
                .putInt("THEME_INDEX", 1).putBoolean("THEME_RANDOM_AT", false).commit();
    }

    private ActivityController<Stats_Calculator> controller;
    private Stats_Calculator activity;

    private void start() {
        // Window focus is reported after setup, so any code the activity runs on gaining focus has
        // run before a test starts. The controller is kept so a test can later pause, stop and
        // destroy this instance.
        controller = Robolectric.buildActivity(Stats_Calculator.class).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    private void press(int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
        // Posted main-thread work runs only here, once, after the whole sequence of clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String input() {
        return ((EditText) activity.findViewById(R.id.calcInputEdit)).getText().toString();
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.cntEdit)).getText().toString();
    }

    private void add(int... digits) {
        press(digits);
        press(R.id.addbtn);
    }

    @Test
    public void entersValuesWithDigitsDotSignAndExponentAndAddsThem() {
        start();
        // The digits 1, 2, 3, 4 and then 00 give 123400. The dot and 5 make 123400.5, and the sign
        // key negates it. The field shows the result grouped with commas.
        press(R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.num4btn, R.id.num00btn, R.id.dotbtn, R.id.num5btn, R.id.pmbtn);
        assertEquals("-123,400.5", input());
        press(R.id.addbtn);
        // The keys 2, exponent and 3 show as 2E+03. A count of 2 shows that both values went in,
        // and item 0 keeps the grouped text of the first value.
        press(R.id.num2btn, R.id.expbtn, R.id.num3btn);
        assertEquals("2E+03", input());
        press(R.id.addbtn);
        assertEquals("Count=2", count());
        ListView list = activity.findViewById(R.id.InputList);
        assertEquals("-123,400.5", list.getAdapter().getItem(0));
    }

    @Test
    public void deleteARowAndClearInputOrEverything() {
        start();
        add(R.id.num1btn);
        add(R.id.num2btn);
        ListView list = activity.findViewById(R.id.InputList);
        // A ListView has no child rows until it is measured and laid out, so it is laid out at 480
        // by 800 before row 0 is read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The delete key on row 0 removes the value 1, leaving 2 as the only item.
        list.getChildAt(0).findViewById(R.id.stats_list_btn).performClick();
        assertEquals("Count=1", count());
        assertEquals("2", list.getAdapter().getItem(0));

        // cadbtn clears only the typed input and leaves the count at 1. clearbtn also empties the
        // list, which takes the count to 0.
        press(R.id.num7btn, R.id.cadbtn);
        assertEquals("", input());
        assertEquals("Count=1", count());
        press(R.id.num7btn, R.id.clearbtn);
        assertEquals("", input());
        assertEquals("Count=0", count());
    }

    @Test
    public void statisticsOfTheList() {
        start();
        add(R.id.num2btn);
        add(R.id.num4btn);
        add(R.id.num6btn);
        // With 2, 4 and 6 in the list, the keys give: the mean 4, the sum 12, the mean of squares
        // 56/3 = 18.666…, the sum of squares 56, the population deviation sqrt(8/3) ≈ 1.633 and
        // the sample deviation sqrt(8/2) = 2.
        press(R.id.bxbtn);
        assertEquals("4", input());
        press(R.id.sgxbtn);
        assertEquals("12", input());
        press(R.id.bxsquarebtn);
        assertEquals("18.66666666666667", input());
        press(R.id.sgsquarebtn);
        assertEquals("56", input());
        press(R.id.sdnbtn);
        // Only the leading digits are compared, because the trailing digits of an irrational
        // square root depend on rounding.
        assertTrue(input(), input().startsWith("1.63299316"));
        press(R.id.sdnmonebtn);
        assertEquals("2", input());
        // A statistic key replaces whatever was being typed: 7 is dropped and the mean 4 is shown.
        // The digit 1 then starts a new entry instead of being appended to 4.
        press(R.id.num7btn, R.id.bxbtn, R.id.num1btn);
        assertEquals("1", input());
    }

    @Test
    public void greenThemeSkinsTheRowDeleteKeyGreen() {
        // Index 5 is stored before start and overrides the value written in fixTheme. With index 5
        // the row delete key must get the green selector.
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit().putInt("THEME_INDEX", 5).commit();
        start();
        add(R.id.num1btn);
        ListView list = activity.findViewById(R.id.InputList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // getCreatedFromResId reports which drawable resource the background was inflated from.
        assertEquals(R.drawable.selector_calc_green_skin,
                shadowOf(list.getChildAt(0).findViewById(R.id.stats_list_btn).getBackground()).getCreatedFromResId());
    }

    @Test
    public void statisticOfAnEmptyListAsksForValues() {
        start();
        press(R.id.bxbtn);
        // With no values in the list, a statistic key shows a toast asking for input instead of a
        // result.
        assertEquals(activity.getString(R.string.data_input_add_use), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formatKeySwitchesBetweenPlainAndScientific() {
        start();
        // The format key turns 12345 into 1.2345E+4, and a second press turns it back into 12,345.
        press(R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.num4btn, R.id.num5btn, R.id.fmebtn);
        assertEquals("1.2345E+4", input());
        press(R.id.fmebtn);
        assertEquals("12,345", input());
    }

    @Test
    public void memoryKeysAndLoadingMemoryIntoTheList() {
        start();
        // Each memory key adds an entry (5, +3 and −1), so the label shows M(3) for three entries.
        // Recall gives their sum, 7, and loading them into the list gives three values, with 3 and
        // -1 at positions 1 and 2.
        press(R.id.num5btn, R.id.msbtn, R.id.cadbtn, R.id.num3btn, R.id.mplusbtn, R.id.cadbtn, R.id.num1btn, R.id.mminusbtn);
        assertEquals("M(3)", ((TextView) activity.findViewById(R.id.calcMemory)).getText().toString());
        press(R.id.mrbtn);
        assertEquals("7", input());

        // mlbtn asks for confirmation in an AlertDialog. Only its positive button loads the memory
        // into the list, and the looper is then drained so the list updates.
        press(R.id.mlbtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Count=3", count());
        ListView list = activity.findViewById(R.id.InputList);
        assertEquals("3", list.getAdapter().getItem(1));
        assertEquals("-1", list.getAdapter().getItem(2));
    }

    @Test
    public void memoryScreenFromTheMenuAndItsValueComingBack() {
        start();
        press(R.id.num9btn, R.id.mplusbtn);
        // The menu item starts CalcMemory for a result and passes the current value 9 under
        // CALC_RESULT.
        shadowOf(activity).clickMenuItem(R.id.menumemory);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CalcMemory.class.getName(), started.getComponent().getClassName());
        assertEquals("9", started.getStringExtra("CALC_RESULT"));

        // The memory screen cleared its rows and the user picked an entry it had shown.
        MemoryDbAdapter memory = new MemoryDbAdapter(activity);
        // Rows of kind "1" are removed straight from the database, so the memory label must be
        // blank once the result arrives.
        memory.open();
        memory.deleteByKind("1");
        memory.close();
        // The picked entry arrives as "+12" under MEMORY_OUT, and the input shows 12 without the
        // plus sign. Adding it and summing gives 12, which proves it went in as a number.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("MEMORY_OUT", "+12"));
        assertEquals("12", input());
        assertEquals("", ((TextView) activity.findViewById(R.id.calcMemory)).getText().toString());
        press(R.id.addbtn, R.id.sgxbtn);
        assertEquals("12", input());
    }

    @Test
    public void copyAndPasteThroughTheLongPressDialog() {
        start();
        press(R.id.num4btn, R.id.num2btn);
        activity.findViewById(R.id.calcInputEdit).performLongClick();
        // Item 0 of the long-press dialog copies the input to the clipboard. Item 1, used after
        // clearbtn has emptied the field, pastes 42 back.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        press(R.id.clearbtn);
        activity.findViewById(R.id.calcInputEdit).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("42", input());
    }

    @Test
    public void optionsMenuRateItemOpensTheStorePage() {
        start();
        shadowOf(activity).clickMenuItem(R.id.menugrade);
        assertEquals("market://details?id=app.kwc.pay.math.totalcalc",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void listIsKeptAcrossARestart() {
        start();
        add(R.id.num8btn);
        add(R.id.num9btn);
        // The first activity is destroyed and a new one is built in the same test. So the count
        // and the order of values must come from storage that outlives the activity.
        controller.pause().stop().destroy();
        start();
        assertEquals("Count=2", count());
        assertEquals("9", ((ListView) activity.findViewById(R.id.InputList)).getAdapter().getItem(1));
    }
}
