/*
 * Checks the calculation core without a screen. Space-separated token strings go through
 * ExpressionEvaluator or, for base and bitwise work, through CalcFuncBig. CalcEngine.formatResult
 * then turns raw result text into display text. Robolectric supplies the context CalcEngine needs
 * and records its error toast.
 */
package app.kwc.pay.math.totalcalc;

import static org.junit.Assert.*;

import java.math.MathContext;
import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The expression engine the calculators share: ExpressionEvaluator, CalcFuncBig and CalcEngine's formatting. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * Sixteen significant digits, which is why the seventeen-digit 12345678901234567 comes back
     * rounded below.
     */
    private final MathContext mc = new MathContext(16);

    private String eval(String expression) {
        return new ExpressionEvaluator().evaluate(expression, mc);
    }

    @Test
    public void evaluatesWithPrecedenceBracketsAndFunctions() {
        assertEquals("14", eval("2 + 3 × 4"));
        assertEquals("20", eval("( 2 + 3 ) × 4"));
        // Powers chain left to right: (2 ^ 3) ^ 2 = 64, whereas 2 ^ (3 ^ 2) would give 512.
        assertEquals("64", eval("2 ^ 3 ^ 2"));
        assertEquals("120", eval("fact ( 5 )"));
        assertEquals("10", eval("5 nCr 2"));
        assertEquals("1", eval("7 Mod 3"));
        // 10 % of 200 is 20, so the sum is 220, returned with a .0 scale the integer cases lack.
        assertEquals("220.0", eval("200 + 10 %"));
    }

    @Test
    public void divisionByZeroAndMalformedInputReachTheirErrorPaths() {
        assertEquals("ZERO_DIV", eval("1 ÷ 0"));
        assertEquals("", eval("2 +"));
        try {
            // The double space leaves an empty token, which throws instead of returning an error
            // string.
            eval("( 2 +  3 )");
            fail("an empty token inside brackets must not evaluate");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void calcFuncBigBitwiseOperatorsInHex() {
        CalcFuncBig big = new CalcFuncBig();
        // Method 1 with base 16 reads and prints hexadecimal, lowercase on output: A × B = 10 × 11
        // = 110 = 6e.
        big.calculation_method = 1;
        big.calculation_jinsu_value = 16;
        assertEquals("6e", big.calculation("A × B", mc));
        assertEquals("ff", big.calculation("F0 Or 0F", mc));
        assertEquals("30", big.calculation("F0 And 3C", mc));
        assertEquals("f", big.calculation("F0 Xor FF", mc));
        // Not 0 is -1 because every bit is inverted; 100 hex is 256, and 256 >> 4 = 16 = 10 hex.
        assertEquals("-1", big.calculation("Not ( 0 )", mc));
        assertEquals("10", big.calculation("1 Lsh 4", mc));
        assertEquals("10", big.calculation("100 Rsh 4", mc));
    }

    @Test
    public void formatResultGroupsDigitsAndSwitchesToScientific() {
        CalcEngine engine = new CalcEngine(RuntimeEnvironment.getApplication());
        engine.resultFormat = new DecimalFormat("#,##0.################");
        assertEquals("1,234,567.5", engine.formatResult("1234567.5", "10", mc));
        // Grouped input parses the same; only the second argument moves the same value into
        // scientific form.
        assertEquals("1,234,567.5", engine.formatResult("1,234,567.5", "10", mc));
        assertEquals("1.2345675E+6", engine.formatResult("1234567.5", "20", mc));
        assertEquals("1.234567890123457E+16", engine.formatResult("12345678901234567", "10", mc));
        engine.resultFormat = new DecimalFormat("#,##0.00");
        assertEquals("3.14", engine.formatResult("3.14159", "10", mc));
    }

    @Test
    public void formatResultOfTextThatIsNoNumberShowsTheErrorAndGivesZero() {
        CalcEngine engine = new CalcEngine(RuntimeEnvironment.getApplication());
        engine.resultFormat = new DecimalFormat("#,##0.################");
        assertEquals("0", engine.formatResult("abc", "10", mc));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Operation error"));
    }
}
