/*
 * Robolectric tests for the calculator memory screen. Each test starts CalcMemory with a
 * CALC_RESULT extra. It then clicks the memory buttons, usually after writing a value into the
 * display with press. The tests check the resulting list rows, the recalled total, and the value
 * handed back through MEMORY_OUT. The helpers lay the list out by hand so its row views exist and
 * can be read.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalcMemoryTest {

    // Started as MenuNavigator.launchCalcMemory does: extra CALC_RESULT, request 4.
    private CalcMemory start(String calcResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalcMemory.class);
        intent.putExtra("CALC_RESULT", calcResult);
        return Robolectric.buildActivity(CalcMemory.class, intent).setup().get();
    }

    private EditText output(Activity a) {
        return a.findViewById(R.id.calcInputEdit);
    }

    /**
     * Writes the value into the display first, so the button acts on that value rather than on the
     * starting one.
     */
    private void press(Activity a, int id, String shown) {
        output(a).setText(shown);
        a.findViewById(id).performClick();
    }

    private ListView list(Activity a) {
        ListView list = a.findViewById(R.id.InputList);
        // Views are not laid out unless the test does it. The ListView has no child rows until it
        // is measured and laid out, so getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String row(Activity a, int i) {
        return ((TextView) list(a).getChildAt(i).findViewById(R.id.memory_list_txt)).getText().toString();
    }

    @Test
    public void msReplacesEntriesAndMplusMminusAppendSignedValues() {
        CalcMemory a = start("12");
        press(a, R.id.mplusbtn, "4");
        a.findViewById(R.id.msbtn).performClick();
        assertEquals(1, list(a).getCount());
        press(a, R.id.mplusbtn, "-5");
        press(a, R.id.mminusbtn, "3");
        press(a, R.id.mminusbtn, "-2");
        assertEquals("4", row(a, 0));
        assertEquals("-5", row(a, 1));
        assertEquals("-3", row(a, 2));
        assertEquals("+2", row(a, 3));
        // Row numbers are 1-based, so the fourth row shows "4".
        assertEquals("4", ((TextView) list(a).getChildAt(3).findViewById(R.id.memory_rownum_txt)).getText().toString());
    }

    @Test
    public void mrSumsEveryEntryAndMcClearsThem() {
        CalcMemory a = start("1200");
        a.findViewById(R.id.mplusbtn).performClick();
        press(a, R.id.mminusbtn, "3");
        press(a, R.id.mplusbtn, "5.5");
        a.findViewById(R.id.mrbtn).performClick();
        // The three entries are +1200 (the starting display), −3 and +5.5. MR adds them to 1202.5
        // and shows the total with a grouping separator.
        assertEquals("1,202.5", output(a).getText().toString());

        a.findViewById(R.id.mcbtn).performClick();
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void deleteButtonRemovesOnlyItsRow() {
        CalcMemory a = start("7");
        a.findViewById(R.id.mplusbtn).performClick();
        press(a, R.id.mplusbtn, "8");
        list(a).getChildAt(0).findViewById(R.id.memory_del_btn).performClick();
        assertEquals(1, list(a).getCount());
        assertEquals("+8", row(a, 0));
    }

    @Test
    public void longPressOnRowSendsItsValueBack() {
        CalcMemory a = start("9");
        a.findViewById(R.id.mminusbtn).performClick();
        ListView list = list(a);
        // Calls the long-click listener directly, standing in for a real long press on the first
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("-9", shadowOf(a).getResultIntent().getStringExtra("MEMORY_OUT"));
    }

    @Test
    public void backAfterMrAsksAndReturnsTheTotal() {
        CalcMemory a = start("10");
        a.findViewById(R.id.mplusbtn).performClick();
        press(a, R.id.mplusbtn, "2.5");
        a.findViewById(R.id.mrbtn).performClick();
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button's click is delivered through a main-looper message, so the looper is
        // idled before checking that the activity finished.
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The two entries are +10 and +2.5, so MR and then the dialog's positive button return
        // 12.5.
        assertEquals("12.5", shadowOf(a).getResultIntent().getStringExtra("MEMORY_OUT"));
    }

    @Test
    public void mrWithNoEntriesClearsTheOutputAndBackClosesWithoutAsking() {
        CalcMemory a = start("5");
        a.findViewById(R.id.mrbtn).performClick();
        assertEquals("", output(a).getText().toString());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With nothing recalled, back finishes without showing a dialog and without setting a
        // result intent.
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(shadowOf(a).getResultIntent());
    }
}
