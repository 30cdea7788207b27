/*
 * Exercises the programmer calculator through its on-screen buttons and checks the input line, the
 * expression line and the binary digit rows after each step. JUnit builds a new instance per test,
 * so the controller field gives every test a fresh activity, and press, choose and text act on it.
 * choose opens the radix or word-size dialog from its button and clicks an item by index. result
 * clears first, so each expression is evaluated from an empty display. Expected values are written
 * in the current radix, hex unless a test switches, grouped as the calculator shows them.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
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

@RunWith(RobolectricTestRunner.class)
public class ProgrammerCalculatorTest {
    /** A fixed skin, where the app's default would draw one at random. */
    @Before
    public void fixTheme() {
        // commit writes synchronously, unlike apply, so the values are on disk as soon as this
        // returns.
        RuntimeEnvironment.getApplication().getSharedPreferences("THEME_INDEX", 0).edit()
                .putInt("THEME_INDEX", 1).putBoolean("THEME_RANDOM_AT", false).commit();
    }

    // Radix dialog items: 0 hex, 1 decimal, 3 octal, 9 binary. Word dialog: 0 QWord .. 3 Byte.
    private ActivityController<Programmer_Calculator> controller =
            Robolectric.buildActivity(Programmer_Calculator.class).setup();
    /**
     * The controller is kept so the restart test can take this first activity through pause, stop
     * and destroy.
     */
    private Programmer_Calculator activity = controller.get();

    /**
     * Clicks each view in order without idling the looper, so each assertion reads the display
     * exactly as the click handlers left it.
     */
    private void press(int... ids) {
        for (int id : ids)
            activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void choose(int key, int item) {
        press(key);
        // The dialog opened by the key is the latest alert dialog, and clickOnItem picks an entry
        // by its list index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The two rows together hold the low eight bits, higher half first; for example 0xA5 reads
     * "10100101".
     */
    private String byteBits() {
        return text(R.id.bin12text) + text(R.id.bin11text);
    }

    private String result(int... ids) {
        // Clearing first makes each call independent of whatever the previous expression left on
        // screen.
        press(R.id.clearbtn);
        press(ids);
        return text(R.id.calcInputEdit);
    }

    @Test
    public void typesInSeveralRadicesAndConvertsOnSwitch() {
        // Hex is the starting radix, so A then 5 give A5.
        press(R.id.eabtn, R.id.num5btn);
        assertEquals("A5", text(R.id.calcInputEdit));
        assertEquals("10100101", byteBits());
        // Switching to decimal converts A5 to 165 and disables the letter keys.
        choose(R.id.hexbtn, 1);
        assertEquals("10 base", text(R.id.hexbtn));
        assertEquals("165", text(R.id.calcInputEdit));
        assertFalse(activity.findViewById(R.id.eabtn).isEnabled());
        // Appending 4 gives 1654, shown with a thousands comma.
        press(R.id.num4btn);
        assertEquals("1,654", text(R.id.calcInputEdit));
        // 1654 in octal is 3166 (3·512 + 1·64 + 6·8 + 6), grouped in threes, and the 8 key is
        // disabled there.
        choose(R.id.hexbtn, 3);
        assertEquals("3 166", text(R.id.calcInputEdit));
        assertFalse(activity.findViewById(R.id.num8btn).isEnabled());
        // In binary 1654 is 110 0111 0110; appending 1 makes 1100 1110 1101, which is 3309, and
        // 3309 in hex is CED.
        choose(R.id.hexbtn, 9);
        press(R.id.num1btn);
        assertEquals("1100 1110 1101", text(R.id.calcInputEdit));
        choose(R.id.hexbtn, 0);
        assertEquals("CED", text(R.id.calcInputEdit));
    }

    @Test
    public void wordSizesCutTheValueAndShowItsBits() {
        // Decimal 300 is 0x12C, and the row parts asserted here hold its upper bits 0001 0010.
        choose(R.id.hexbtn, 1);
        press(R.id.num3btn, R.id.num0btn, R.id.num0btn);
        assertEquals("00010010", text(R.id.bin13text) + text(R.id.bin12text).substring(0, 4));
        // Byte keeps only the low eight bits, 0x2C = 44, and hides the rows above them.
        choose(R.id.wordbtn, 3);
        assertEquals("Byte", text(R.id.wordbtn));
        assertEquals("44", text(R.id.calcInputEdit));
        assertEquals("00101100", byteBits());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bin13text).getVisibility());
        // In decimal, ± shows the byte as the signed value -44.
        press(R.id.pmbtn);
        assertEquals("-44", text(R.id.calcInputEdit));
        // Widening to Word keeps -44, so the new upper byte fills with ones (0xFFD4), and only the
        // rows within 16 bits stay visible.
        choose(R.id.wordbtn, 2);
        assertEquals("Word", text(R.id.wordbtn));
        assertEquals("-44", text(R.id.calcInputEdit));
        assertEquals("11111111", text(R.id.bin14text) + text(R.id.bin13text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bin14text).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bin15text).getVisibility());
        choose(R.id.wordbtn, 1);
        assertEquals("Dwd", text(R.id.wordbtn));
        // At Qwd the value is still -44 and the top row shows ones as well.
        choose(R.id.wordbtn, 0);
        assertEquals("Qwd", text(R.id.wordbtn));
        assertEquals("-44", text(R.id.calcInputEdit));
        assertEquals("1111", text(R.id.bin28text));
    }

    @Test
    public void operatorsBracketsAndEquals() {
        // 6 × 7 = 42 = 0x2A, while the expression line keeps what was typed.
        assertEquals("2A", result(R.id.num6btn, R.id.mlpbtn, R.id.num7btn, R.id.equalbtn));
        assertEquals("6×7", text(R.id.calcEdit));
        // 0x2A ÷ 7 = 42 ÷ 7 = 6.
        assertEquals("6", result(R.id.num2btn, R.id.eabtn, R.id.divbtn, R.id.num7btn, R.id.equalbtn));
        // 9 + 8 − 3 = 14 = 0xE.
        assertEquals("E", result(R.id.num9btn, R.id.plusbtn, R.id.num8btn, R.id.minusbtn, R.id.num3btn,
                R.id.equalbtn));
        // 0xF0 OR 0xF = 0xFF, 0xF XOR 3 = 0xC, and 6 AND 3 = 2.
        assertEquals("FF", result(R.id.efbtn, R.id.num0btn, R.id.orbtn, R.id.efbtn, R.id.equalbtn));
        assertEquals("C", result(R.id.efbtn, R.id.xorbtn, R.id.num3btn, R.id.equalbtn));
        assertEquals("2", result(R.id.num6btn, R.id.andbtn, R.id.num3btn, R.id.equalbtn));
        // 1 shifted left by 4 is 0x10, and 0x10 shifted right by 1 is 8.
        assertEquals("10", result(R.id.num1btn, R.id.lshbtn, R.id.num4btn, R.id.equalbtn));
        assertEquals("8", result(R.id.num1btn, R.id.num0btn, R.id.rshbtn, R.id.num1btn, R.id.equalbtn));
        // At the starting word size NOT flips all 64 bits of 5, giving FFFF FFFF FFFF FFFA.
        assertEquals("FFFF FFFF FFFF FFFA", result(R.id.notbtn, R.id.num5btn, R.id.equalbtn));
        // 0x1E + 2: the hex digit E before '+' is not an exponent.
        assertEquals("20", result(R.id.num1btn, R.id.eebtn, R.id.plusbtn, R.id.num2btn, R.id.equalbtn));
        // Nested brackets: 2 × (3 + (4 − 1)) = 12 = 0xC, and the expression line shows the
        // brackets as typed.
        assertEquals("C", result(R.id.num2btn, R.id.mlpbtn, R.id.sbrackbtn, R.id.num3btn, R.id.plusbtn,
                R.id.sbrackbtn, R.id.num4btn, R.id.minusbtn, R.id.num1btn, R.id.ebrackbtn,
                R.id.ebrackbtn, R.id.equalbtn));
        assertEquals("2×(3+(4-1))", text(R.id.calcEdit));
        // The same bracket handling in decimal, with brackets opening the expression: ((1+2))×3 =
        // 9.
        choose(R.id.hexbtn, 1);
        assertEquals("9", result(R.id.sbrackbtn, R.id.sbrackbtn, R.id.num1btn, R.id.plusbtn, R.id.num2btn,
                R.id.ebrackbtn, R.id.ebrackbtn, R.id.mlpbtn, R.id.num3btn, R.id.equalbtn));
        assertEquals("((1+2))×3", text(R.id.calcEdit));
    }

    @Test
    public void plusMinusIsTwosComplementOutsideDecimal() {
        // In Byte, hex ± negates 5 as 256 − 5 = 251 = 0xFB, bits 11111011, and a second ± restores
        // 5.
        choose(R.id.wordbtn, 3);
        press(R.id.num5btn, R.id.pmbtn);
        assertEquals("FB", text(R.id.calcInputEdit));
        assertEquals("11111011", byteBits());
        press(R.id.pmbtn);
        assertEquals("5", text(R.id.calcInputEdit));
        // Decimal shows the same bit pattern as the signed value -5.
        choose(R.id.hexbtn, 1);
        press(R.id.pmbtn);
        assertEquals("-5", text(R.id.calcInputEdit));
        assertEquals("11111011", byteBits());
    }

    @Test
    public void rotatesBitsLeftAndRight() {
        // 0x81 is 10000001; rotating left carries the top bit round to the bottom, giving 00000011
        // = 3.
        choose(R.id.wordbtn, 3);
        press(R.id.num8btn, R.id.num1btn, R.id.rolbtn);
        assertEquals("00000011", byteBits());
        assertEquals("3", text(R.id.calcInputEdit));
        // Two right rotations move the low bits to the top: 3 becomes 10000001, then 11000000 =
        // 0xC0.
        press(R.id.rorbtn, R.id.rorbtn);
        assertEquals("11000000", byteBits());
        assertEquals("C0", text(R.id.calcInputEdit));
    }

    @Test
    public void deleteClearEntryAndClear() {
        // Delete removes only the last digit of the current entry, so 123 becomes 12, with bits
        // 00010010.
        press(R.id.num5btn, R.id.plusbtn, R.id.num1btn, R.id.num2btn, R.id.num3btn, R.id.delbtn);
        assertEquals("12", text(R.id.calcInputEdit));
        assertEquals("00010010", byteBits());
        // CE empties only the entry and keeps the pending "5+", so 7 then = gives 5 + 7 = 12 =
        // 0xC.
        press(R.id.cebtn);
        assertEquals("", text(R.id.calcInputEdit));
        assertEquals("5+", text(R.id.calcEdit));
        assertEquals("00000000", byteBits());
        press(R.id.num7btn, R.id.equalbtn);
        assertEquals("C", text(R.id.calcInputEdit));
        // Clear empties both lines and resets the bit rows.
        press(R.id.clearbtn);
        assertEquals("", text(R.id.calcEdit));
        assertEquals("", text(R.id.calcInputEdit));
        assertEquals("00000000", byteBits());
    }

    @Test
    public void copiesBitsExpressionOrBoth() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // In Byte, 6 × 7 gives 0x2A; the copy dialog's items copy the bits in groups of four with
        // a trailing space, the expression with its result, or both joined by a "[binary]" line.
        choose(R.id.wordbtn, 3);
        press(R.id.num6btn, R.id.mlpbtn, R.id.num7btn, R.id.equalbtn);
        choose(R.id.cpbtn, 0);
        assertEquals("0010 1010 ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(R.id.cpbtn, 1);
        assertEquals("6×7=2A", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        choose(R.id.cpbtn, 2);
        assertEquals("6×7=2A\n[binary]\n0010 1010 ",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void optionsMenuOpensThemeSettingsHelpAndRate() {
        // A PopupMenu only supplies an empty Menu to inflate into; its anchor view serves just its
        // constructor.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.hexbtn)).getMenu();
        activity.onCreateOptionsMenu(menu);
        // The memory item is hidden on this screen.
        assertFalse(menu.findItem(R.id.menumemory).isVisible());
        int[] items = {R.id.menutheme, R.id.menuoptions, R.id.menu_help};
        Class<?>[] screens = {ThemeSetting.class, Preferences.class, HelpItemListActivity.class};
        // Each menu item is expected to start the screen class at the same index.
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The rating item starts an activity whose data is a market details URI for this package.
        shadowOf(activity).clickMenuItem(R.id.menugrade);
        assertEquals("market://details?id=app.kwc.pay.math.totalcalc",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void radixAndWordSizeAreKeptAcrossRestart() {
        // Octal and Word are chosen, then this activity is destroyed and a new one built, which is
        // expected to show both settings again.
        choose(R.id.hexbtn, 3);
        choose(R.id.wordbtn, 2);
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(Programmer_Calculator.class).setup().get();
        assertEquals("8 base", text(R.id.hexbtn));
        assertFalse(activity.findViewById(R.id.num8btn).isEnabled());
        assertEquals("Word", text(R.id.wordbtn));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bin15text).getVisibility());
    }

    @Test
    public void valueTooLargeForTheWordIsRefused() {
        // In Byte, hex 1 and 0 fit, but a third digit would make 0x100, more than eight bits, so
        // it is ignored.
        choose(R.id.wordbtn, 3);
        press(R.id.num1btn, R.id.num0btn, R.id.num0btn);
        assertEquals("10", text(R.id.calcInputEdit));
        // In decimal the 8 of 128 is refused the same way, and 12 stays.
        choose(R.id.hexbtn, 1);
        press(R.id.cebtn, R.id.num1btn, R.id.num2btn, R.id.num8btn);
        assertEquals("12", text(R.id.calcInputEdit));
        assertEquals("00001100", byteBits());
    }

    @Test
    public void divisionByZeroShowsTheErrorAndKeepsTheExpression() {
        // 5 ÷ 0 keeps the expression, empties the input and shows a toast that starts with "Not an
        // expression".
        press(R.id.num5btn, R.id.divbtn, R.id.num0btn, R.id.equalbtn);
        assertEquals("5÷0", text(R.id.calcEdit));
        assertEquals("", text(R.id.calcInputEdit));
        assertEquals(true, ShadowToast.getTextOfLatestToast().startsWith("Not an expression"));
    }

    @Test
    public void deletingDownToTheSignKeepsItForTheNextDigit() {
        // Deleting the 5 of -5 leaves the minus sign alone, and the next digit is appended after
        // it.
        choose(R.id.hexbtn, 1);
        press(R.id.num5btn, R.id.pmbtn, R.id.delbtn);
        assertEquals("-", text(R.id.calcInputEdit));
        press(R.id.num7btn);
        assertEquals("-7", text(R.id.calcInputEdit));
    }
}
