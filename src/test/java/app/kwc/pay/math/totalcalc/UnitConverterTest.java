/*
 * Tests the unit converter both as a screen of its own and as a screen another calculator starts
 * for a result. start builds the converter with a given intent and drains the looper. choose
 * selects a kind first, then the from and to units, by their spinner positions. result reads the
 * output text. The result updates when the value or a unit changes, and the OK button matters only
 * when the converter was started with an input value.
 */
package app.kwc.pay.math.totalcalc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UnitConverterTest {
    /** A fixed skin, where the app's default would draw one at random. */
    @Before
    public void fixTheme() {
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit()
                .putInt("THEME_INDEX", 1).putBoolean("THEME_RANDOM_AT", false).commit();
    }


    private UnitConverter start(Intent intent) {
        UnitConverter a = Robolectric.buildActivity(UnitConverter.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    // As TotalCalculator's unit_cvt_btn starts it: no extras, no result expected.
    private UnitConverter startFromMainMenu() {
        return start(new Intent(RuntimeEnvironment.getApplication(), UnitConverter.class));
    }

    private void choose(Activity a, int kind, int from, int to) {
        ((Spinner) a.findViewById(R.id.unitKindSpinner)).setSelection(kind);
        // This idle between the kind and unit selections lets the from and to spinners take the
        // new kind's units before positions in them are chosen.
        shadowOf(getMainLooper()).idle();
        ((Spinner) a.findViewById(R.id.unitFromSpinner)).setSelection(from);
        ((Spinner) a.findViewById(R.id.unitToSpinner)).setSelection(to);
        shadowOf(getMainLooper()).idle();
    }

    private String result(Activity a) {
        return ((TextView) a.findViewById(R.id.unitResultText)).getText().toString();
    }

    @Test
    public void convertsLengthWeightAndTemperature() {
        UnitConverter a = startFromMainMenu();
        EditText value = a.findViewById(R.id.unitInputEdit);
        // 1 km gives 1,000 m, grouped with a comma, and no button press is needed to update the
        // result.
        choose(a, 0, 3, 2); // km -> m
        value.setText("1");
        assertEquals("1,000", result(a));
        choose(a, 0, 5, 4); // ft -> in
        assertEquals("12", result(a));
        choose(a, 1, 5, 2); // lb -> kg
        // 1 lb is exactly 0.45359237 kg by definition, and it is shown in full.
        assertEquals("0.45359237", result(a));
        value.setText("2.5");
        choose(a, 1, 3, 2); // t -> kg
        assertEquals("2,500", result(a));
        value.setText("100");
        choose(a, 2, 0, 1); // °C -> °F
        // 100 °C is 212 °F. Then -40 °F, the same as -40 °C, gives 233.15 K.
        assertEquals("212", result(a));
        value.setText("-40");
        choose(a, 2, 1, 2); // °F -> K
        assertEquals("233.15", result(a));
    }

    @Test
    public void fromTheStatsMenuTheDisplayedNumberGoesInAndTheResultComesBack() {
        // The stats calculator passes its displayed value 25 under CALL_UNIT_CONVERT_IN, with
        // request code 3.
        Stats_Calculator stats = Robolectric.buildActivity(Stats_Calculator.class).setup().windowFocusChanged(true).get();
        stats.findViewById(R.id.num2btn).performClick();
        stats.findViewById(R.id.num5btn).performClick();
        shadowOf(stats).clickMenuItem(R.id.menuunit);
        ShadowActivity.IntentForResult started = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(3, started.requestCode);
        assertEquals("25", started.intent.getStringExtra("CALL_UNIT_CONVERT_IN"));

        UnitConverter converter = start(started.intent);
        assertEquals("25", ((EditText) converter.findViewById(R.id.unitInputEdit)).getText().toString());
        choose(converter, 1, 2, 1); // kg -> g
        // Started with that extra, the OK button finishes with RESULT_OK. The result, 25 kg as
        // 25,000 g, lands grouped in the stats input.
        converter.findViewById(R.id.unitOkBtn).performClick();
        assertTrue(converter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(converter).getResultCode());

        shadowOf(stats).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(converter).getResultIntent());
        assertEquals("25,000", ((EditText) stats.findViewById(R.id.calcInputEdit)).getText().toString());
    }

    @Test
    public void fromTheMainMenuTheButtonOnlyConverts() {
        UnitConverter a = startFromMainMenu();
        // Without the extra, OK only shows 1.609344 km for one mile. The screen stays open and
        // sets no result.
        choose(a, 0, 7, 3); // mi -> km
        ((EditText) a.findViewById(R.id.unitInputEdit)).setText("1");
        a.findViewById(R.id.unitOkBtn).performClick();
        assertEquals("1.609344", result(a));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void anEmptyOrNonNumericValueConvertsAndReturnsNothing() {
        // A calculator with an empty display sends "NO_INPUT".
        UnitConverter a = start(new Intent(RuntimeEnvironment.getApplication(), UnitConverter.class)
                .putExtra("CALL_UNIT_CONVERT_IN", "NO_INPUT"));
        EditText value = a.findViewById(R.id.unitInputEdit);
        assertEquals("", value.getText().toString());
        a.findViewById(R.id.unitOkBtn).performClick();
        value.setText("-");
        a.findViewById(R.id.unitOkBtn).performClick();
        assertEquals("", result(a));
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getResultIntent());
    }
}
