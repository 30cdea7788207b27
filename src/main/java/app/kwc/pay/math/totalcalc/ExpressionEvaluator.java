/*
 * Turns a space-separated calculator expression into one result string. toPostfix splits the input
 * on spaces, marks a percent sign that has no right operand as "$", and reorders the tokens into
 * postfix with a shunting-yard pass. That pass keeps one operator stack for the top level and a
 * second one for each parenthesized group and the function written before it. evaluate walks the
 * postfix list with a stack of strings, parsing operands into BigDecimal, BigInteger or double for
 * each operator or function and pushing each result back as text. The public mode fields and the
 * separator settings of the CalcEngine instance are read during each call. Most problems come back
 * as result strings: "", "ZERO_DIV", "FACT_LEN_ERROR", "Infinity" or "NaN".
 */
package app.kwc.pay.math.totalcalc;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * Holds the angle, integer and output settings as plain public fields, so a caller can change them
 * between calls; evaluate reads them afresh each time.
 */
class ExpressionEvaluator {

    /**
     * Exact names of the one-argument functions; toPostfix matches tokens with indexOf, which
     * compares with String.equals, so "sin" never matches inside "sinh" and any non-function token
     * gives -1.
     */
    private final ArrayList<String> functionNames;

    public Integer angleMode; // 1 = degrees, 2 = radians, 3 = gradians
    public Integer exactMode; // 0 = decimal arithmetic, otherwise integer arithmetic in the current radix
    /**
     * Base for every BigInteger parse and toString in evaluate, used by the bitwise operators, Not
     * and, when exactMode is non-zero, by + - × ÷. BigInteger only accepts bases 2 to 36, so this
     * must be set before any of those operations run, since the constructor leaves it at 0.
     */
    public Integer radix;
    public Integer decimalPlaces; // Number of decimal places for output, 0 keeps all digits
    /**
     * Supplies commaDecimal and decimalSeparatorText: toPostfix replaces the separator text with
     * "." on input, and evaluate puts it back in place of "." on the final result.
     */
    private CalcEngine settings;

    /**
     * Defaults are degrees, decimal arithmetic, radix 0 and output with all digits kept; a new
     * CalcEngine is created for the separator settings.
     */
    public ExpressionEvaluator() {
        // Names of all functions that take one argument
        String[] functions = new String[] {
                "sqrt", "sinh", "sin", "cosh", "cos", "tanh", "tan", "Exp", "log", "sqr", "cube", "Int", "ln", "asinh", "asin", "acosh", "acos", "atan", "atanh", "powe", "dms", "deg", "frac", "fact", "Not", "abs", "\u221a"
        };
        // Wrapped in an ArrayList so toPostfix can look tokens up with indexOf.
        functionNames = new ArrayList<>(Arrays.asList(functions));

        angleMode = 1;
        exactMode = 0;
        radix = 0;
        decimalPlaces = 0;
        settings = new CalcEngine();
    }

    // Calculating factorial function
    private BigDecimal factorial(double factornum, MathContext newPrecision) {
        // Multiplies 1·2·…·n and rounds each partial product to newPrecision, so large inputs keep
        // only that many significant digits; for 5 the products are 1, 2, 6, 24, 120. For 0 the
        // loop never runs and ONE is returned. A fractional input stops at its floor, so 3.5 gives
        // 6, though the callers in evaluate reject fractions first.
        BigDecimal result = BigDecimal.ONE;

        // Negative input gives zero
        if (factornum < 0) {
            return BigDecimal.ZERO;
        }

        // Gives the same value the loop would; only one multiplication is saved.
        if (factornum == 1) {
            return BigDecimal.ONE;
        }

        for (int i = 1; i <= factornum; i++) {
            result = result.multiply(BigDecimal.valueOf(i), newPrecision);
        }

        return result;
    }

    // Rounds away a run of nines or zeros in the fractional part
    private BigDecimal trimRoundingNoise(BigDecimal num, int threshold) {
        // Works on the string form of num, so the indices below are character positions in that
        // string and the chosen scale is counted from the decimal point.
        String numString = num.toString();
        int period = numString.indexOf(".");
        // A number with no decimal point has no fractional digits to clean and is returned as it
        // is.
        if (period > -1) {
            // For a pure fraction the search starts after the leading zeros
            int searchFrom = period;
            // Without this skip, the leading zeros of 0.000123 would count as a run of three zeros
            // and the value would be cut to 0.000.
            if (numString.substring(0, period).equals("0")) {
                for (int i = period + 1; i < numString.length(); i++) {
                    if (numString.charAt(i) != '0') {
                        searchFrom = i;
                        break;
                    }
                }
            }

            // find the first run of nines of the threshold length
            String stringOfNine = "9999999999999999";
            // The search starts one character after searchFrom, so in a pure fraction the first
            // significant digit never starts a run, while in other numbers the first fractional
            // digit can. threshold must be at most 16, the length of the nine and zero templates.
            int ninesAt = numString.indexOf(stringOfNine.substring(0, threshold), searchFrom + 1);
            if (ninesAt > -1) {
                // ninesAt - period is the fraction position of the first nine, and adding
                // threshold - 1 reaches the last nine of the run; rounding UP at that scale
                // carries the run away. With threshold 3, 3.9999999999999996 finds 999 at index 2,
                // so newScale is 1 + 2 = 3 and the value becomes 4.000. For 0.0001999999 the
                // search starts after the 1 at index 5, finds 999 at 6, gives newScale 7, and
                // yields 0.0002000.
                int newScale = (ninesAt - period) + (threshold - 1);
                if (newScale > 0) {
                    num = num.setScale(newScale, RoundingMode.UP);
                }
            } else {
                // find the first run of zeros of the threshold length
                String stringOfZeros = "0000000000000000";
                // Tried only when no run of nines exists; a run of zeros is cut with DOWN at the
                // same scale, so 2.0000000001 with threshold 3 finds 000 at index 2 and becomes
                // 2.000.
                int zerosAt = numString.indexOf(stringOfZeros.substring(0, threshold), searchFrom + 1);
                if (zerosAt > -1) {
                    int newScale = (zerosAt - period) + (threshold - 1);
                    if (newScale > 0) {
                        num = num.setScale(newScale, RoundingMode.DOWN);
                    }
                }
            }
        }
        // num comes back unchanged when no run is found or the computed scale is not positive.
        return num;
    }

    // Cuts the number at the last run of zeros or nines of the given length in the fractional part
    private BigDecimal cleanTrailingDigits(BigDecimal num, int threshold, int limit, Boolean roundUp) {

        // Finds the last run of limit zeros and the last run of limit nines in the fraction, keeps
        // whichever starts later, and cuts the value just before it: DOWN for zeros, UP for nines.
        // A nonzero integer part always allows the cut; for values whose integer part is 0,
        // threshold and roundUp decide. Trailing zeros are stripped first so they never form the
        // zero run, while the cut is applied to the original num.
        BigDecimal result = num.stripTrailingZeros();

        // toPlainString avoids exponent notation, so a small value such as 1.2E-16 is searched as
        // 0.00000000000000012… with its leading zeros in place.
        int fractionalpartAt = result.toPlainString().indexOf(".");

        // Whole values, including those that became whole after stripping, return with their
        // original scale.
        if (fractionalpartAt == -1) {
            return num;
        }

        String fractionalpartString = result.toPlainString().substring(fractionalpartAt + 1);

        String zeros = "0000000000";
        // limit is the run length and may be at most 10, the length of the templates. The index
        // found is a position inside the fraction, and that position is also the number of
        // fractional digits the cut keeps.
        int zerosAt = fractionalpartString.lastIndexOf(zeros.substring(0, limit));

        String nines = "9999999999";
        int ninesAt = fractionalpartString.lastIndexOf(nines.substring(0, limit));

        // 0 = no run found, 1 = run of zeros is last, 2 = run of nines is last
        int c = 0;

        // When both runs exist the later one wins; for a positive limit the two starts cannot be
        // equal, because the characters differ.
        if (zerosAt == -1 && ninesAt != -1) {
            c = 2;
        } else if (zerosAt != -1 && ninesAt == -1) {
            c = 1;
        } else if (zerosAt != -1 && ninesAt != -1) {

            if (zerosAt < ninesAt) {
                c = 2;
            } else if (zerosAt > ninesAt) {
                c = 1;
            }

        }

        // longValue truncates toward zero, so -0.5 counts as integer part 0 in the tests below.
        long integerpart = 0;

        if (c != 0) {
            integerpart = num.longValue();
        }

        if (c == 1) {

            Boolean willRound = false;

            // With a nonzero integer part the cut always happens: 2.5000001 with limit 3 has its
            // last 000 at index 3 and becomes 2.500.
            if (integerpart != 0) {
                willRound = true;
            } else if (integerpart == 0 && zerosAt != 0) {

                // check is there nonZero before that in fractional part
                Boolean nonZero = false;

                // Scans back from the run to the start of the fraction for any digit other than 0.
                for (int firstZero = zerosAt - 1; firstZero >= 0; firstZero--) {
                    if (fractionalpartString.charAt(firstZero) != '0') {
                        nonZero = true;
                        break;
                    }
                }

                // With roundUp true a value below 1 is cut when a nonzero digit precedes the run
                // or the run starts at index threshold or later. With roundUp false it is cut only
                // when the fraction before the run is all zeros and the run starts at index
                // threshold or later. For 0.30000000000000004 with limit 3 and roundUp true, the
                // last 000 starts at 13, the 3 precedes it, and the result is 0.3000000000000.
                if ((roundUp && (nonZero || zerosAt >= threshold)) || (!roundUp && !nonZero && zerosAt >= threshold)) {
                    willRound = true;
                }

            } else if (integerpart == 0 && zerosAt == 0 && threshold == 0) {
                // A run at the very start of the fraction, as in 0.000123, is cut only when
                // threshold is 0, which sets the scale to 0 and the value to zero.
                willRound = true;
            }

            if (willRound) {
                // Keeps the zerosAt digits in front of the run; DOWN drops the run and everything
                // after it.
                return num.setScale(zerosAt, RoundingMode.DOWN);
            }

        } else if (c == 2) {

            Boolean willRoundNine = false;

            // The nine branch mirrors the zero branch, with 9 in place of 0 and UP in place of
            // DOWN.
            if (integerpart != 0) {
                willRoundNine = true;
            } else if (integerpart == 0 && ninesAt != 0) {

                // check is there nonNine before that in fractional part
                Boolean nonNine = false;

                for (int firstNine = ninesAt - 1; firstNine >= 0; firstNine--) {
                    if (fractionalpartString.charAt(firstNine) != '9') {
                        nonNine = true;
                        break;
                    }
                }

                // 0.49999999 with limit 3 and roundUp true has its last 999 at index 5 with a 4
                // before it, so it is rounded UP at scale 5 to 0.50000.
                if ((roundUp && (nonNine || ninesAt >= threshold)) || (!roundUp && !nonNine && ninesAt >= threshold)) {
                    willRoundNine = true;
                }

            } else if (integerpart == 0 && ninesAt == 0 && threshold == 0) {
                willRoundNine = true;
            }

            if (willRoundNine) {
                // UP carries the dropped nines into the last kept digit.
                num = num.setScale(ninesAt, RoundingMode.UP);
            }

        }

        // When no run is found, or a value below 1 fails the checks above, num is returned
        // unchanged.
        return num;
    }

    /**
     * Computes the square root of mainNumber to the precision of the given MathContext. A double
     * estimate serves as the seed, and for 16 or more digits Newton steps refine the root together
     * with 1/(2·root) at rising precisions. Zero is returned rounded, a negative number throws
     * ArithmeticException and precision 0 throws IllegalArgumentException.
     */
    private BigDecimal squareRoot(BigDecimal mainNumber, MathContext precision) {
        BigDecimal constantO2 = new BigDecimal(2);
        int sign = mainNumber.signum();

        if (sign == -1) {
            throw new ArithmeticException("\nSquare root of a negative number: " + mainNumber);
        } else if (sign == 0) {
            return mainNumber.round(precision);
        }

        int desiredPrecision = precision.getPrecision();

        if (desiredPrecision == 0) {
            throw new IllegalArgumentException("\nMost roots won't have infinite precision = 0");
        }

        // Working precision for the seed, set above the roughly 17 significant digits a double
        // carries.
        MathContext simulantPrecision = new MathContext(18, RoundingMode.HALF_DOWN);

        // Shift the unscaled value right by an even bit count so that it fits a double
        BigInteger mainIntPart = mainNumber.unscaledValue();
        int bitLength = mainIntPart.bitLength();
        // The shift is always even: a bitLength of 63 gives 63 - 62 + 1 = 2, 64 gives 2, and
        // anything up to 62 bits gives 0. An even shift lets the root be restored by multiplying
        // by 2^(shift/2).
        int shift = Math.max(0, bitLength - 62 + (bitLength % 2 == 0 ? 0 : 1));

        // Create first rough guess for square root:
        double dSquareRootApprox = Math.sqrt(mainIntPart.shiftRight(shift).doubleValue());

        // 2^(shift/2) undoes the right shift, since sqrt(u) = sqrt(u >> shift) · 2^(shift/2) apart
        // from the dropped low bits.
        BigDecimal constantOshift = new BigDecimal(BigInteger.ONE.shiftLeft(shift / 2));

        // The scale counts the decimal places of the unscaled value, and the root has about half
        // as many.
        int mainExponent = mainNumber.scale();

        // An odd scale needs an extra factor of sqrt(10)
        if (mainExponent % 2 == 1) {
            dSquareRootApprox *= 3.1622776601683795;
        }

        // For an even scale the root's point moves left by half the scale: 3.25 is 325 with scale
        // 2, the double root is about 18.03, and moving the point one place left gives about
        // 1.803.
        int sciChange = (int) (Math.floor((double) mainExponent / 2));

        BigDecimal seedResult = new BigDecimal(dSquareRootApprox, simulantPrecision).multiply(constantOshift, simulantPrecision);

        if (sciChange != 0) {
            seedResult = seedResult.movePointLeft(sciChange);
        }

        // Below 16 digits the double seed is already close enough and is only rounded.
        if (desiredPrecision < 16) {
            return seedResult.round(precision);
        }

        // Newton iteration on the root and on its inverse 1/(2x), with the precision rising step by step
        BigDecimal inverse = BigDecimal.ONE.divide(constantO2.multiply(seedResult), simulantPrecision);
        // Target precisions from the final one down, each about half the last plus a margin: a
        // request for 40 digits gives 41, then 2 + 20 = 22, and stops once a value would be 16 or
        // less. A request for 16 digits gives only 17.
        ArrayList<Integer> precisions = new ArrayList<>();
        for (int p = desiredPrecision + 1; p > 16; p = (p > 100 ? 1 : 2) + p / 2) {
            precisions.add(p);
        }

        // Walks the list from the lowest precision up, so each Newton step works at about twice
        // the digits of the one before; the rounding mode alternates with the parity of the step.
        for (int step = precisions.size() - 1; step > -1; step--) {
            MathContext stepPrecision = new MathContext(precisions.get(step),
                    step % 2 == 1 ? RoundingMode.HALF_UP : RoundingMode.HALF_DOWN);
            // residual = N - x², computed at the step's precision.
            BigDecimal residual = mainNumber.subtract(seedResult.multiply(seedResult, stepPrecision), stepPrecision);
            // The last step applies the correction at the caller's precision and skips the inverse
            // update, which nothing uses after the loop.
            if (step == 0) {
                seedResult = seedResult.add(residual.multiply(inverse, precision), precision);
                break;
            }
            // Newton step x += (N - x²)·inverse, where inverse is close to 1/(2x).
            seedResult = seedResult.add(residual.multiply(inverse, stepPrecision));
            // Newton step for the reciprocal, inverse += (1 - 2x·inverse)·inverse, which keeps it
            // close to 1/(2x) for the new x.
            inverse = inverse.add(BigDecimal.ONE.subtract(constantO2.multiply(seedResult).multiply(inverse, stepPrecision))
                    .multiply(inverse, stepPrecision));
        }

        return seedResult;
    }

    // Shunting Yard: converts the space separated input into postfix order
    private ArrayList<String> toPostfix(String input) {
        // Splits on single spaces, so each number, operator, parenthesis and function name must be
        // its own token, and two spaces in a row give an empty token. Operators outside any group
        // use stack; a "(" hands control to an inner loop that consumes the whole group with
        // stack2 and flushes it to output when the group closes, so each group lands in output as
        // one finished postfix run.
        Stack<String> stack = new Stack<>();
        // stack2 serves only the group being read and any function just before it; stack holds
        // top-level operators.
        Stack<String> stack2 = new Stack<>();
        ArrayList<String> output = new ArrayList<>();
        ArrayList<String> molded = new ArrayList<>();
        input = input.trim();

        // Done before splitting, so operands parse as BigDecimal with "." as the separator.
        if (settings.commaDecimal.booleanValue()) {
            input = input.replace(settings.decimalSeparatorText, ".");
        }

        // cl is the index of the token just added to molded, ck the position of the next space,
        // and cm the index of the last token.
        int cl = -1, ck, cm;
        String str;
        String spaceDelim = " ";
        int i = 0;
        // A "%" directly followed by an operator or ")" is marked as "$"
        while ((ck = input.indexOf(spaceDelim, i)) > 0) {
            molded.add(input.substring(i, ck));
            i = ck + 1;
            // ++cl makes the first token index 0, which has no predecessor to inspect.
            if (++cl != 0) {
                // The operator test is a substring search in one joined string, so a token such as
                // "×", "Mod" or "Rsh" matches. A percent followed by an operator or ")" has no
                // right operand and becomes the one-operand "$".
                if (molded.get(cl - 1).equals("%") && ("-+\u00d7\u00f7^yrootModnCrnPrOrXorAndRshLsh".contains(molded.get(cl)) || molded.get(cl).equals(")"))) {
                    molded.set(cl - 1, "$");
                }
            }
        }
        // The loop stops at the last space, so the final token is added here, and a percent at the
        // very end also becomes "$". Input without a space is taken whole; empty input adds
        // nothing.
        if (i < input.length()) {
            molded.add(input.substring(i));
            cm = molded.size() - 1;
            if (molded.get(cm).equals("%")) {
                molded.set(cm, "$");
            } else if (cm >= 1) {
                if (molded.get(cm - 1).equals("%") && ("-+\u00d7\u00f7^yrootModnCrnPrOrXorAndRshLsh".contains(molded.get(cm)) || molded.get(cm).equals(")"))) {
                    molded.set(cm - 1, "$");
                }
            }
        }
        // depth counts the open parentheses of the group being read; it is set to 0 only here.
        int depth = 0;
        i = 0;
        while (i < molded.size()) {
            String mods = molded.get(i);
            // A function name goes on stack2 and leaves for output when the group after it is
            // flushed; the next token is read at once, so a following "(" starts that group. The
            // push happens only when stack2 is empty, which is always so after a flush.
            if (functionNames.indexOf(mods) != -1) { // function seen
                if (stack2.empty()) {
                    stack2.push(mods);
                }
                // A function as the last token ends the scan.
                if (molded.size() <= ++i) {
                    break;
                }
                mods = molded.get(i);
            }
            // Starts a group: "(" is pushed and the inner loop consumes tokens up to the matching
            // ")".
            if (mods.equals("(")) {
                ++depth;
                stack2.push(mods);
                while (true) {
                    // Running out of tokens inside a group ends it as if closed; mods becomes "",
                    // which the top-level code below ignores.
                    if (molded.size() <= i + 1) {
                        mods = "";
                        break;
                    }
                    mods = molded.get(++i);
                    // the closing parenthesis of the outermost group ends the group
                    if (mods.equals(")") && --depth <= 0) {
                        // --depth runs only for ")", because && short-circuits; a nested ")"
                        // leaves depth above 0 and falls through to the ")" branch below.
                        break;
                    }
                    // A function inside a group goes on stack2 above the group's "(", to be
                    // emitted by the closing parenthesis of its own argument.
                    if (functionNames.indexOf(mods) != -1) {
                        stack2.push(mods);
                    } else if (mods.equals("+") || mods.equals("-") || mods.equals("\u00f7") || mods.equals("/") || mods.equals("\u00d7") || mods.equals("%") || mods.equals("$") || mods.equals("^") || mods.equals("yroot") || mods.equals("nCr") || mods.equals("nPr") || mods.equals("Mod") || mods.equals("Or") || mods.equals("Xor") || mods.equals("And") || mods.equals("Lsh") || mods.equals("Rsh")) {
                        // An empty stack2 takes the operator as it is; otherwise the switch first
                        // pops the operators that bind at least as tightly, so each level is
                        // left-associative. From tightest to loosest the levels are: % and $; ^,
                        // yroot, nCr and nPr; ×, ÷, Mod, Lsh and Rsh; + and -; And; Or and Xor. No
                        // pop goes past a "(" on stack2.
                        if (!stack2.empty()) {
                            switch (mods) {
                                case "+":
                                case "-":
                                    if (!stack2.empty() && !stack2.peek().equals("Or") && !stack2.peek().equals("Xor") && !stack2.peek().equals("And") && !stack2.peek().equals("(")) {
                                        while (!stack2.empty() && !stack2.peek().equals("Or") && !stack2.peek().equals("Xor") && !stack2.peek().equals("And") && !stack2.peek().equals("(")) {
                                            output.add(stack2.pop());
                                        }
                                    }
                                    stack2.push(mods);
                                    break;
                                case "%":
                                case "$":
                                    if (!stack2.empty() && (stack2.peek().equals("%") || stack2.peek().equals("$"))) {
                                        while (!stack2.empty() && (stack2.peek().equals("%") || stack2.peek().equals("$"))) {
                                            output.add(stack2.pop());
                                        }
                                    }
                                    stack2.push(mods);
                                    break;
                                case "yroot":
                                case "^":
                                case "nCr":
                                case "nPr":
                                    if (!stack2.empty() && (stack2.peek().equals("yroot") || stack2.peek().equals("nPr") || stack2.peek().equals("nCr") || stack2.peek().equals("%") || stack2.peek().equals("$") || stack2.peek().equals("^"))) {
                                        while (!stack2.empty() && (stack2.peek().equals("yroot") || stack2.peek().equals("nPr") || stack2.peek().equals("nCr") || stack2.peek().equals("%") || stack2.peek().equals("$") || stack2.peek().equals("^"))) {
                                            output.add(stack2.pop());
                                        }
                                    }
                                    stack2.push(mods);
                                    break;
                                case "\u00d7":
                                case "\u00f7":
                                case "Mod":
                                case "Lsh":
                                case "Rsh":
                                    if (!stack2.empty() && (stack2.peek().equals("\u00f7") || stack2.peek().equals("\u00d7") || stack2.peek().equals("Mod") || stack2.peek().equals("%") || stack2.peek().equals("$") || stack2.peek().equals("^") || stack2.peek().equals("Lsh") || stack2.peek().equals("Rsh") || stack2.peek().equals("nPr") || stack2.peek().equals("nCr") || stack2.peek().equals("yroot"))) {
                                        while (!stack2.empty() && (stack2.peek().equals("\u00f7") || stack2.peek().equals("\u00d7") || stack2.peek().equals("Mod") || stack2.peek().equals("%") || stack2.peek().equals("$") || stack2.peek().equals("^") || stack2.peek().equals("Lsh") || stack2.peek().equals("Rsh") || stack2.peek().equals("nPr") || stack2.peek().equals("nCr") || stack2.peek().equals("yroot"))) {
                                            output.add(stack2.pop());
                                        }
                                    }
                                    stack2.push(mods);
                                    break;
                                case "Or":
                                case "Xor":
                                    // Or and Xor bind loosest, so everything above the group's "("
                                    // is emitted first.
                                    while (!stack2.empty() && !stack2.peek().equals("(")) {
                                        output.add(stack2.pop());
                                    }
                                    stack2.push(mods);
                                    break;
                                case "And":
                                    if (!stack2.empty() && !stack2.peek().equals("Or") && !stack2.peek().equals("Xor") && !stack2.peek().equals("(")) {
                                        while (!stack2.empty() && !stack2.peek().equals("Or") && !stack2.peek().equals("Xor") && !stack2.peek().equals("(")) {
                                            output.add(stack2.pop());
                                        }
                                    }
                                    stack2.push(mods);
                                    break;
                                default:
                                    // "/" is not pushed here
                                    break;
                            }
                        } else {
                            stack2.push(mods);
                        }
                    } else if (mods.equals(")")) {
                        // Pop until the matching left parenthesis, then the function before it
                        while (!stack2.empty()) {
                            // Pops into output until the matching "(", which is dropped.
                            str = stack2.pop();
                            if (str.equals("(")) {
                                // After a nested group closes, a function written before it is
                                // emitted, so sin ( 30 ) inside a group gives 30 sin. The
                                // enclosing group's "(" is still below, so stack2 is not empty at
                                // this peek.
                                if (functionNames.indexOf(stack2.peek()) != -1) {
                                    output.add(stack2.pop());
                                }
                                break;
                            } else {
                                output.add(str);
                            }
                        }
                    } else if (mods.equals("(")) {
                        // A nested "(" raises depth so that its ")" is not taken as the end of the
                        // group.
                        ++depth;
                        stack2.push(mods);
                    } else {
                        // Operands go straight to output.
                        output.add(mods);
                    }
                }
                // The group is closed: everything left on stack2 is emitted, including a function
                // pushed before the group, so sin ( 1 + 2 ) gives 1 2 + sin.
                while (!stack2.empty()) {
                    str = stack2.pop();
                    if (!str.equals("(")) {
                        output.add(str);
                    }
                }
            }

            // Top-level operators use the same levels as in a group but have no "(" to stop at: 2
            // ^ 3 ^ 2 gives 2 3 ^ 2 ^, and 2 + 3 × 4 gives 2 3 4 × +. After a group, mods is ")"
            // or "" and no branch here acts on it.
            if (mods.equals("+") || mods.equals("-") || mods.equals("\u00f7") || mods.equals("/") || mods.equals("\u00d7") || mods.equals("%") || mods.equals("^") || mods.equals("nCr") || mods.equals("nPr") || mods.equals("yroot") || mods.equals("Mod") || mods.equals("$") || mods.equals("Or") || mods.equals("Xor") || mods.equals("And") || mods.equals("Lsh") || mods.equals("Rsh")) { // if token is operator
                if (stack.empty()) {
                    stack.push(mods);
                } else {
                    switch (mods) {
                        case "+":
                        case "-":
                            if (!stack.empty() && !stack.peek().equals("Or") && !stack.peek().equals("Xor") && !stack.peek().equals("And")) {
                                while (!stack.empty() && !stack.peek().equals("Or") && !stack.peek().equals("Xor") && !stack.peek().equals("And")) {
                                    output.add(stack.pop());
                                }
                            }
                            stack.push(mods);
                            break;
                        case "%":
                        case "$":
                            if (!stack.empty() && (stack.peek().equals("%") || stack.peek().equals("$"))) {
                                while (!stack.empty() && (stack.peek().equals("%") || stack.peek().equals("$"))) {
                                    output.add(stack.pop());
                                }
                            }
                            stack.push(mods);
                            break;
                        case "yroot":
                        case "^":
                        case "nCr":
                        case "nPr":
                            if (!stack.empty() && (stack.peek().equals("yroot") || stack.peek().equals("nPr") || stack.peek().equals("nCr") || stack.peek().equals("$") || stack.peek().equals("^") || stack.peek().equals("%"))) {
                                while (!stack.empty() && (stack.peek().equals("yroot") || stack.peek().equals("nPr") || stack.peek().equals("nCr") || stack.peek().equals("$") || stack.peek().equals("^") || stack.peek().equals("%"))) {
                                    output.add(stack.pop());
                                }
                            }
                            stack.push(mods);
                            break;
                        case "\u00d7":
                        case "\u00f7":
                        case "Mod":
                        case "Lsh":
                        case "Rsh":
                            if (!stack.empty() && (stack.peek().equals("\u00f7") || stack.peek().equals("\u00d7") || stack.peek().equals("Mod") || stack.peek().equals("%") || stack.peek().equals("$") || stack.peek().equals("^") || stack.peek().equals("Lsh") || stack.peek().equals("Rsh") || stack.peek().equals("nCr") || stack.peek().equals("nPr") || stack.peek().equals("yroot"))) {
                                while (!stack.empty() && (stack.peek().equals("\u00f7") || stack.peek().equals("\u00d7") || stack.peek().equals("Mod") || stack.peek().equals("%") || stack.peek().equals("$") || stack.peek().equals("^") || stack.peek().equals("Lsh") || stack.peek().equals("Rsh") || stack.peek().equals("nCr") || stack.peek().equals("nPr") || stack.peek().equals("yroot"))) {
                                    output.add(stack.pop());
                                }
                            }
                            stack.push(mods);
                            break;
                        case "Or":
                        case "Xor":
                            // Or and Xor empty the whole stack before being pushed.
                            while (!stack.empty()) {
                                output.add(stack.pop());
                            }
                            stack.push(mods);
                            break;
                        case "And":
                            if (!stack.empty() && !stack.peek().equals("Or") && !stack.peek().equals("Xor")) {
                                while (!stack.empty() && !stack.peek().equals("Or") && !stack.peek().equals("Xor")) {
                                    output.add(stack.pop());
                                }
                            }
                            stack.push(mods);
                            break;
                        default:
                            // "/" is not pushed here
                            break;
                    }
                }
            } else if (!mods.equals(")") && !mods.equals("")) {
                // Numbers and any unrecognised word go to output as operands; ")" and empty tokens
                // are dropped.
                output.add(mods);
            }
            ++i;
        }
        // Remaining operators come off in the reverse order of their pushes.
        while (!stack.empty()) {
            str = stack.pop();
            if (!str.equals("(")) {
                output.add(str);
            }
        }
        return output;
    }

    // Evaluating expression
    public String evaluate(String input, MathContext newPrecision) {
        // Evaluates the postfix form of input on a stack of strings: operands are pushed
        // unchanged, and each operator pops its operands and pushes its result as text.
        // newPrecision bounds the BigDecimal multiplications, divisions and powers; the trig, log
        // and hyperbolic cases work in double and keep 16 digits. The single value left at the end
        // is formatted with decimalPlaces and the separator.
        Stack<String> stack = new Stack<>();
        // Stays false in this method; it is passed as roundUp to the sine, cosine and tangent
        // cleanup, which makes those cuts stricter.
        Boolean trimRound = false;

        // π and # become the Double.toString forms of Math.PI and Math.E before tokenizing, so
        // each must stand as a token of its own.
        ArrayList<String> postfix = this.toPostfix(input.replace("\u03c0", Double.toString(Math.PI)).replace("#", Double.toString(Math.E)));

        for (int i = 0; i < postfix.size(); i++) {
            String token = postfix.get(i);

            // A token that is only the decimal separator text ends evaluation with "".
            if (token.equals(settings.decimalSeparatorText)) {
                return "";
            }

            // The token is first mapped to a numeric code that selects the case below; -1, no
            // match, falls to the default and pushes the token as an operand.
            int code = -1;
            switch (token) {
                case "+":
                    code = 4;
                    break;
                case "-":
                    code = 5;
                    break;
                case "\u00f7":
                    code = 2;
                    break;
                case "/":
                    code = 3;
                    break;
                case "\u00d7":
                    code = 0;
                    break;
                case "sin":
                    code = 38;
                    break;
                case "sinh":
                    code = 20;
                    break;
                case "cos":
                    code = 40;
                    break;
                case "cosh":
                    code = 22;
                    break;
                case "asin":
                    code = 39;
                    break;
                case "asinh":
                    code = 21;
                    break;
                case "acos":
                    code = 41;
                    break;
                case "acosh":
                    code = 23;
                    break;
                case "ln":
                    code = 32;
                    break;
                case "log":
                    code = 31;
                    break;
                case "sqr":
                    code = 35;
                    break;
                case "cube":
                    code = 36;
                    break;
                case "Exp":
                    code = 33;
                    break;
                case "powe":
                    code = 34;
                    break;
                case "dms":
                    code = 27;
                    break;
                case "deg":
                    code = 26;
                    break;
                case "frac":
                    code = 28;
                    break;
                case "fact":
                    code = 29;
                    break;
                case "%":
                    code = 1;
                    break;
                case "^":
                    code = 6;
                    break;
                case "yroot":
                    code = 7;
                    break;
                case "nCr":
                    code = 10;
                    break;
                case "nPr":
                    code = 11;
                    break;
                case "tan":
                    code = 42;
                    break;
                case "tanh":
                    code = 24;
                    break;
                case "atan":
                    code = 43;
                    break;
                case "atanh":
                    code = 25;
                    break;
                case "sqrt":
                    code = 18;
                    break;
                case "\u221a":
                    code = 19;
                    break;
                case "abs":
                    code = 30;
                    break;
                case "$":
                    code = 8;
                    break;
                case "Mod":
                    code = 9;
                    break;
                case "Not":
                    code = 17;
                    break;
                case "Or":
                    code = 12;
                    break;
                case "Xor":
                    code = 13;
                    break;
                case "And":
                    code = 14;
                    break;
                case "Lsh":
                    code = 15;
                    break;
                case "Rsh":
                    code = 16;
                    break;
                case "Int":
                    code = 37;
                    break;
                default:
                    break;
            }
            switch (code) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                // Codes 0 to 16 are the operators that pop two values.
                case 16: { // Binary operators
                    // One value on the stack is an error for a two-operand operator, except for
                    // "$", whose base is optional.
                    if (stack.size() == 1 && !token.equals("$")) {
                        return "";
                    }

                    // op1 is the top of the stack, i.e. the right operand, and op2 the left one:
                    // for 7 - 2, op1 is 2.
                    String op1 = "";
                    if (!stack.empty()) {
                        op1 = stack.pop();
                        // In decimal mode a lowercase letter, as in radix digits such as "ff" or
                        // text such as "NaN", gives "". The exponent marker in BigDecimal.toString
                        // is an uppercase E and passes.
                        if (exactMode == 0 && op1.matches(".*[a-z]+.*")) {
                            return "";
                        }
                    }

                    String op2 = "";
                    if (!stack.empty()) {
                        op2 = stack.pop();
                        if (exactMode == 0 && op2.matches(".*[a-z]+.*")) {
                            return "";
                        }
                    }

                    String result = null;

                    // A second mapping picks the arithmetic for the operator token.
                    int code2 = -1;
                    switch (token) {
                        case "+":
                            code2 = 9;
                            break;
                        case "-":
                            code2 = 10;
                            break;
                        case "\u00f7":
                            code2 = 7;
                            break;
                        case "/":
                            code2 = 8;
                            break;
                        case "\u00d7":
                            code2 = 2;
                            break;
                        case "$":
                            code2 = 1;
                            break;
                        case "%":
                            code2 = 0;
                            break;
                        case "yroot":
                            code2 = 4;
                            break;
                        case "^":
                            code2 = 3;
                            break;
                        case "nCr":
                            code2 = 5;
                            break;
                        case "nPr":
                            code2 = 6;
                            break;
                        case "Mod":
                            code2 = 11;
                            break;
                        case "Lsh":
                            code2 = 15;
                            break;
                        case "Rsh":
                            code2 = 16;
                            break;
                        case "Or":
                            code2 = 12;
                            break;
                        case "Xor":
                            code2 = 13;
                            break;
                        case "And":
                            code2 = 14;
                            break;
                        default:
                            break;
                    }

                    switch (code2) {
                        case 0: { // x% of y
                            BigDecimal bd1 = new BigDecimal(op1);
                            BigDecimal bd2 = new BigDecimal(op2);
                            // a % b is a × b / 100, so 200 % 10 gives 20.
                            BigDecimal bd3 = bd1.divide(new BigDecimal("100"), newPrecision);
                            result = bd2.multiply(bd3, newPrecision).toString();
                            break;
                        }
                        case 1: { // trailing percent
                            BigDecimal bd1 = new BigDecimal(op1); // value for percent operation
                            BigDecimal bd2 = BigDecimal.ZERO; // base value (defaults to 0 if nothing input)
                            if (!op2.isEmpty()) {
                                bd2 = new BigDecimal(op2);
                            }
                            // The next postfix token decides what the percentage is taken of.
                            int fl = i + 1;
                            // Followed by + or -, the percent is taken of the base, which is
                            // pushed back for that operator: 200 + 10 % becomes 200 10 $ +, pushes
                            // 200 and 20, and ends as 220. With no base nothing is pushed.
                            if (fl <= postfix.size() - 1 && (postfix.get(fl).equals("+") || postfix.get(fl).equals("-"))) {
                                // percent of the base value when followed by + or -
                                BigDecimal bd3 = bd1.divide(new BigDecimal("100"), newPrecision);
                                if (!op2.isEmpty()) {
                                    stack.push(op2);
                                    result = bd2.multiply(bd3, newPrecision).toString();
                                }
                            } else {
                                // Otherwise the value is only divided by 100 and any base goes
                                // back below it, so 200 × 10 % is 200 × 0.1 = 20.
                                if (!op2.isEmpty()) {
                                    stack.push(op2);
                                }
                                result = bd1.divide(new BigDecimal("100"), newPrecision).toString();
                            }
                            break;
                        }
                        case 2: // Multiplication
                            // Decimal mode multiplies at newPrecision; integer mode parses both
                            // operands in radix.
                            if (exactMode == 0) {
                                result = new BigDecimal(op1).multiply(new BigDecimal(op2), newPrecision).toString();
                            } else {
                                BigInteger bi2 = new BigInteger(op1, radix).multiply(new BigInteger(op2, radix));
                                result = bi2.toString(radix);
                            }
                            break;
                        case 3: // Exponent
                            // An exponent without "." is read as an int for BigDecimal.pow, which
                            // accepts negative exponents and rounds to newPrecision; a fractional
                            // exponent falls back to Math.pow on doubles, so 2 ^ 0.5 gives
                            // 1.4142135623730951.
                            if (!op1.contains(".")) {
                                BigDecimal bd2 = new BigDecimal(op2);
                                result = bd2.pow(Integer.valueOf(op1), newPrecision).toString();
                            } else {
                                result = Double.toString(Math.pow(Double.valueOf(op2), Double.valueOf(op1)));
                            }
                            break;
                        case 4: { // Yroot
                            // d is the degree of the root, the right operand, and base the number
                            // under it.
                            double d = Double.parseDouble(op1);
                            double base = Double.parseDouble(op2);
                            // An odd root of a negative number is the negative root of its size,
                            // so -8 yroot 3 is -2; Math.pow alone gives NaN for a negative base.
                            Double yroot = base < 0 && Math.abs(d % 2) == 1 ? -Math.pow(-base, (1 / d)) : Math.pow(base, (1 / d));
                            // An infinite or NaN root returns at once as the final result,
                            // skipping the rest of the expression.
                            if (yroot.isInfinite()) {
                                return "Infinity";
                            }
                            if (yroot.isNaN()) {
                                return "NaN";
                            }
                            // 64 yroot 3 gives 3.9999999999999996 from Math.pow; when newPrecision
                            // keeps those digits, trimRoundingNoise with threshold 3 finds 999
                            // after the point and rounds the value up to 4.000.
                            result = trimRoundingNoise(new BigDecimal(String.valueOf(yroot), newPrecision), 3).toString();
                            break;
                        }
                        case 5: { // nCr
                            double op1val = Double.parseDouble(op1); // r
                            double op2val = Double.parseDouble(op2); // n
                            BigDecimal valb = new BigDecimal(op1);
                            // r larger than n is answered with FACT_LEN_ERROR.
                            if (op2val < op1val) {
                                return "FACT_LEN_ERROR";
                            }
                            // Both operands must be whole, with scale 0 or below, and the string
                            // of their integer part may have at most four characters, a minus sign
                            // included, so 9999 is the largest accepted value.
                            if (valb.toBigInteger().toString().length() > 4 || valb.scale() > 0) {
                                return "FACT_LEN_ERROR";
                            }
                            valb = new BigDecimal(op2);
                            if (valb.toBigInteger().toString().length() > 4 || valb.scale() > 0) {
                                return "FACT_LEN_ERROR";
                            }

                            // n! / (r!·(n-r)!), each factorial rounded to newPrecision: 5 nCr 2 is
                            // 120 / (2·6) = 10.
                            BigDecimal bd3 = factorial(op2val, newPrecision);
                            BigDecimal bd2 = factorial(op1val, newPrecision).multiply(factorial(op2val - op1val, newPrecision), newPrecision);
                            result = bd3.divide(bd2, newPrecision).toString();
                            break;
                        }
                        case 6: { // nPr
                            double op1valr = Double.parseDouble(op1); // r
                            double op2valr = Double.parseDouble(op2); // n
                            if (op2valr < op1valr) {
                                return "FACT_LEN_ERROR";
                            }
                            BigDecimal valb = new BigDecimal(op1);
                            if (valb.toBigInteger().toString().length() > 4 || valb.scale() > 0) {
                                return "FACT_LEN_ERROR";
                            }
                            valb = new BigDecimal(op2);
                            if (valb.toBigInteger().toString().length() > 4 || valb.scale() > 0) {
                                return "FACT_LEN_ERROR";
                            }

                            // n! / (n-r)!: 5 nPr 2 is 120 / 6 = 20.
                            BigDecimal bd3 = factorial(op2valr, newPrecision);
                            BigDecimal bd2 = factorial(op2valr - op1valr, newPrecision);
                            result = bd3.divide(bd2, newPrecision).toString();
                            break;
                        }
                        case 7:
                        case 8: // Division
                            if (exactMode == 0) {
                                BigDecimal bd1 = new BigDecimal(op1);
                                BigDecimal bd2 = new BigDecimal(op2);

                                // A zero divisor returns "ZERO_DIV" as the whole result.
                                if (bd1.compareTo(BigDecimal.ZERO) == 0) {
                                    return "ZERO_DIV";
                                }

                                // op2 ÷ op1 at newPrecision; with a non-zero precision a
                                // non-terminating quotient such as 1 ÷ 3 is rounded instead of
                                // throwing.
                                result = bd2.divide(bd1, newPrecision).toString();
                            } else {
                                BigInteger bi1 = new BigInteger(op1, radix);
                                BigInteger bi2 = new BigInteger(op2, radix);

                                if (bi1.compareTo(BigInteger.ZERO) == 0) {
                                    return "ZERO_DIV";
                                }
                                // BigInteger division truncates toward zero, so 7 ÷ 2 is 3 in
                                // radix 10.
                                result = bi2.divide(bi1).toString(radix);
                            }
                            break;
                        case 9: // Addition
                            if (exactMode == 0) {
                                // Decimal addition is exact and takes no MathContext.
                                result = new BigDecimal(op1).add(new BigDecimal(op2)).toString();
                            } else {
                                result = new BigInteger(op1, radix).add(new BigInteger(op2, radix)).toString(radix);
                            }
                            break;
                        case 10: // Subtraction
                            if (exactMode == 0) {
                                BigDecimal bd1 = new BigDecimal(op1);
                                // op2 - op1: the value popped first is subtracted from the one
                                // below it.
                                result = new BigDecimal(op2).subtract(bd1).toString();
                            } else {
                                BigInteger bi1 = new BigInteger(op1, radix);
                                result = new BigInteger(op2, radix).subtract(bi1).toString(radix);
                            }
                            break;
                        case 11: { // Mod, the result takes the sign of the modulus
                            BigDecimal bd2 = new BigDecimal(op2);
                            BigDecimal bd1 = new BigDecimal(op1);
                            // (a rem m + m) rem m moves the result to the sign of m: -7 Mod 3
                            // gives -1 + 3 = 2, and 7 Mod -3 gives 1 - 3 = -2.
                            result = bd2.remainder(bd1).add(bd1).remainder(bd1, newPrecision).toString();
                            break;
                        }
                        case 12: { // Or
                            // The bitwise operators always parse in radix, whatever exactMode is.
                            BigInteger bi1 = new BigInteger(op1, radix);
                            result = new BigInteger(op2, radix).or(bi1).toString(radix);
                            break;
                        }
                        case 13: { // Xor
                            BigInteger bi1 = new BigInteger(op1, radix);
                            result = new BigInteger(op2, radix).xor(bi1).toString(radix);
                            break;
                        }
                        case 14: { // And
                            BigInteger bi1 = new BigInteger(op1, radix);
                            result = new BigInteger(op2, radix).and(bi1).toString(radix);
                            break;
                        }
                        case 15: // Lsh
                            // Shifts op2 left by op1 bits, both read in radix: in radix 10, 1 Lsh
                            // 3 is 8. A negative count shifts the other way.
                            result = new BigInteger(op2, radix).shiftLeft(new BigInteger(op1, radix).intValue()).toString(radix);
                            break;
                        case 16: // Rsh
                            // BigInteger.shiftRight rounds toward negative infinity, so -5 Rsh 1
                            // is -3 in radix 10.
                            result = new BigInteger(op2, radix).shiftRight(new BigInteger(op1, radix).intValue()).toString(radix);
                            break;
                        default:
                            break;
                    }

                    // result stays null only for a "$" with no base before + or -, and then
                    // nothing is pushed.
                    if (result != null) {
                        stack.push(result);
                    }
                    break;
                }

                case 17: { // Not
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }

                    // BigInteger.not gives -x - 1, so Not 5 is -6 in radix 10.
                    BigInteger bi = new BigInteger(result, radix);
                    bi = bi.not();

                    result = bi.toString(radix);
                    stack.push(result);
                    break;
                }

                case 18: // Square root
                case 19: { // Square root
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }

                    // Double square root; a negative argument gives NaN and the result "NaN".
                    d = Math.sqrt(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    // String.valueOf gives the shortest decimal form of the double, which is kept
                    // to 16 significant digits and then cleaned with threshold 6, run length 3 and
                    // roundUp true.
                    String result = new BigDecimal(String.valueOf(d), new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }
                case 20: { // Hyperbolic sine
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    // Same rounding and cleanup as the square root case.
                    d = Math.sinh(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(String.valueOf(d), new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }
                case 21: { // Inverse Hyperbolic sine
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    // asinh(d) = ln(d + sqrt(d² + 1)); the root comes from squareRoot at 16 digits
                    // and the log is taken in double, so asinh 0 is ln 1 = 0.
                    BigDecimal big = squareRoot(new BigDecimal(String.valueOf(d)).pow(2).add(BigDecimal.ONE), new MathContext(16)).add(new BigDecimal(String.valueOf(d)), new MathContext(16));
                    // new BigDecimal(double, mc) rounds the exact binary value of the double,
                    // which can differ in the last digit from the String.valueOf form used by the
                    // square root case.
                    big = new BigDecimal(Math.log(big.doubleValue()), new MathContext(16));
                    big = cleanTrailingDigits(big, 6, 3, true);
                    stack.push(big.toString());
                    break;
                }
                case 22: { // Hyperbolic cosine
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    d = Math.cosh(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    // Rounds the exact binary value of the double to 16 digits, unlike the
                    // String.valueOf path of sinh.
                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }
                case 23: { // Inverse Hyperbolic cosine
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }

                    // acosh(d) = ln(d + sqrt(d² - 1)); for |d| < 1 the radicand is negative and
                    // squareRoot throws ArithmeticException.
                    BigDecimal big = squareRoot(new BigDecimal(String.valueOf(d)).pow(2).subtract(BigDecimal.ONE), new MathContext(16)).add(new BigDecimal(String.valueOf(d)), new MathContext(16));
                    big = new BigDecimal(Math.log(big.doubleValue()), new MathContext(16));

                    big = cleanTrailingDigits(big, 6, 3, true);
                    stack.push(big.toString());
                    break;
                }

                case 24: { // Hyperbolic tangent
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    // Math.tanh of a finite input lies between -1 and 1.
                    d = Math.tanh(d);

                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }
                case 25: { // Inverse Hyperbolic tangent
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }

                    // atanh(d) = ½·ln((1 + d) / (1 - d)), computed in double; atanh 0.5 is about
                    // 0.5493.
                    d = Math.log((d + 1) / (1 - d)) / 2;

                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }
                case 26: { // Degrees.MinutesSeconds to decimal degrees
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }
                    // The number is read as degrees, then two digits of minutes, then seconds: the
                    // next two digits are whole seconds and any further digits their fraction.
                    int period = result.indexOf(".");

                    String min;
                    String sub2;
                    if (period > -1) {
                        String degreesPart = result.substring(0, period);
                        // With at least two digits after the point, the first two are the minutes.
                        if (period + 3 <= result.length() - 1) {
                            min = result.substring(period + 1, period + 3);
                            // With more than four digits, the seconds are digits three and four
                            // plus a point and the rest, so 30.304512 gives 45.12 seconds.
                            if (period + 5 <= result.length() - 1) {
                                sub2 = result.substring(period + 3, period + 5);
                                sub2 += ".";
                                sub2 += result.substring(period + 5);
                            } else {
                                sub2 = result.substring(period + 3);
                                // A single second digit is padded as tens, so 30.303 gives 30
                                // seconds.
                                if (sub2.length() == 1) {
                                    sub2 += "0";
                                }
                            }
                        } else {
                            // One fraction digit is padded as tens of minutes, so 30.3 is 30
                            // minutes; "30." gives empty minutes, which become 0 below.
                            min = result.substring(period + 1);
                            if (min.length() == 1) {
                                min += "0";
                            }
                            sub2 = "0";
                        }
                        result = degreesPart;
                    } else {
                        // Without a point the number is whole degrees.
                        sub2 = "0";
                        min = "0";
                    }

                    if (min.isEmpty()) {
                        min = "0";
                    }
                    if (sub2.isEmpty()) {
                        sub2 = "0";
                    }

                    BigDecimal bd1 = new BigDecimal(result);
                    BigDecimal bd2 = new BigDecimal(min);
                    BigDecimal bd4 = new BigDecimal(sub2);

                    // 30.3045 splits into 30, "30" and "45", giving 30 + 30/60 + 45/3600 =
                    // 30.5125.
                    bd2 = bd2.divide(new BigDecimal("60"), newPrecision);
                    bd4 = bd4.divide(new BigDecimal("3600"), newPrecision);
                    BigDecimal bd3 = bd1.add(bd2).add(bd4);

                    stack.push(bd3.toString());
                    break;
                }

                case 27: { // Decimal degrees to Degrees.MinutesSeconds
                    String s = "";
                    if (!stack.empty()) {
                        s = stack.pop();
                    }

                    String fraction;
                    // Splits off the fractional part and keeps it as "0.xxx" for BigDecimal.
                    int period = s.indexOf(".");
                    if (period > -1) {
                        String degrees = s.substring(0, period);
                        fraction = "0" + s.substring(period);
                        s = degrees;
                    } else {
                        fraction = "0";
                    }

                    String minutes;
                    String seconds;
                    if (!fraction.equals("0")) {
                        // The fraction times 60 gives minutes; their integer part is kept and the
                        // remainder times 60 gives seconds. 30.5125 gives 30.7500 minutes, then
                        // 0.7500 × 60 = 45.0000 seconds.
                        minutes = new BigDecimal(fraction).multiply(new BigDecimal("60"), newPrecision).toString();
                        period = minutes.indexOf(".");
                        String secondsFraction;
                        if (period > -1) {
                            secondsFraction = "0" + minutes.substring(period);
                            minutes = minutes.substring(0, period);
                        } else {
                            secondsFraction = "0";
                        }
                        if (!secondsFraction.equals("0")) {
                            seconds = new BigDecimal(secondsFraction).multiply(new BigDecimal("60"), newPrecision).toString();
                        } else {
                            seconds = "";
                        }
                    } else {
                        minutes = "";
                        seconds = "";
                    }

                    // A single-digit field gets a leading zero so each keeps two places: 5 minutes
                    // become 05 and 5.5 seconds 05.5.
                    if (minutes.length() == 1) {
                        minutes = "0" + minutes;
                    }

                    if (seconds.indexOf(".") == 1) {
                        seconds = "0" + seconds;
                    }

                    if (!TextUtils.isEmpty(minutes)) {
                        minutes = "." + minutes;
                    }
                    // Joins degrees, ".", minutes and seconds with their point removed: 30.5125
                    // becomes "30.30450000", which reads as 30.3045 in D.MMSS form.
                    String result = s + minutes + seconds.replace(".", "");

                    stack.push(result);
                    break;
                }

                case 28: { // Fractional part
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }
                    String fraction = "0";
                    int period = result.indexOf(".");
                    if (period > -1) {
                        // Keeps "0" plus the point and the digits after it: 12.345 gives 0.345,
                        // and a whole number gives 0.
                        fraction = "0" + result.substring(period);
                    }
                    BigDecimal bd1 = new BigDecimal(fraction);
                    result = bd1.toString();
                    stack.push(result);
                    break;
                }

                case 29: { // factorial
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }

                    // only whole numbers of up to four digits are accepted
                    BigDecimal valb = new BigDecimal(result);
                    if (valb.toBigInteger().toString().length() > 4 || valb.scale() > 0) {
                        return "FACT_LEN_ERROR";
                    }

                    // Double.valueOf is exact for whole numbers of up to four digits; 5 gives 120.
                    BigDecimal bd3 = factorial(Double.valueOf(result), newPrecision);
                    result = bd3.toString();
                    stack.push(result);
                    break;
                }

                case 30: { // Absolute Value
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }
                    BigDecimal bd1 = new BigDecimal(result).abs();
                    result = bd1.toString();
                    stack.push(result);
                    break;
                }

                case 31: { // Log base 10
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    // log10 of 0 is negative infinity and returns "Infinity", while negatives give
                    // "NaN". The double result is pushed without the 16-digit cleanup the natural
                    // log gets.
                    d = Math.log10(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }
                    stack.push(Double.toString(d));
                    break;
                }

                case 32: { // Log base e
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    // Same checks as log10, then rounded to 16 digits and cleaned like the other
                    // functions.
                    d = Math.log(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 33: { // Exp
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }
                    d = Math.exp(d);
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 34: { // pow e
                    double d = 0.0d;
                    if (!stack.empty()) {
                        d = Double.parseDouble(stack.pop());
                    }

                    // Same computation as the Exp case: e raised to the operand.
                    d = Math.exp(d);

                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(d, new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 35: { // sqr
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }

                    BigDecimal bd1 = new BigDecimal(result);
                    // The square is rounded to newPrecision, then cleaned with threshold 6, run
                    // length 3 and roundUp true; cube below does the same.
                    BigDecimal bd3 = bd1.pow(2, newPrecision);
                    result = bd3.toString();

                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 36: { // cube
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }

                    BigDecimal bd1 = new BigDecimal(result);
                    BigDecimal bd3 = bd1.pow(3, newPrecision);
                    result = bd3.toString();

                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 37: { // Integer part
                    String result = "";
                    if (!stack.empty()) {
                        result = stack.pop();
                    }

                    BigDecimal bd1 = new BigDecimal(result);

                    // toBigInteger truncates toward zero, so -2.7 gives -2.
                    BigInteger bi2 = bd1.toBigInteger();
                    BigDecimal bd3 = new BigDecimal(bi2);
                    result = bd3.toString();

                    stack.push(result);
                    break;
                }

                case 38: { // Sine
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }
                    double d;
                    // angleMode sets the unit of x; any value other than 1, 2 or 3 yields 0.
                    if (angleMode == 1) {
                        d = Math.sin(Math.toRadians(x));
                    } else if (angleMode == 2) {
                        d = Math.sin(x);
                    } else if (angleMode == 3) {
                        d = Math.sin(0.015707963267948967 * x); // PI/200
                    } else {
                        d = 0.0d;
                    }
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    BigDecimal bd3 = new BigDecimal(String.valueOf(d), new MathContext(16));

                    // In degrees an exact multiple of 90 uses threshold 0, so sin 180°, about
                    // 1.2246E-16, is cut to zero: its plain fraction starts with fifteen zeros,
                    // the last 000 starts at index 12, and nothing nonzero precedes it. A value
                    // whose first significant digit lies past the 15th decimal is truncated to
                    // zero instead, which covers radian sin π. Everything else is cleaned with
                    // threshold 10 and trimRound.
                    if (angleMode == 1 && x % 90 == 0) {
                        bd3 = cleanTrailingDigits(bd3, 0, 3, true);
                    } else if (bd3.scale() - bd3.precision() >= 15) {
                        // The new scale lies before the first significant digit, so the result is
                        // zero at that scale.
                        bd3 = bd3.setScale(bd3.scale() - bd3.precision(), RoundingMode.DOWN);
                    } else {
                        // With roundUp false and an integer part of 0, the cut happens only if the
                        // fraction before the last run is made entirely of that run's digit and
                        // the run starts at index 10 or later.
                        bd3 = cleanTrailingDigits(bd3, 10, 3, trimRound);
                    }
                    stack.push(bd3.toString());
                    break;
                }

                case 39: { // Arc sine
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }

                    double d = 0.0d;
                    if (angleMode == 1) {
                        // The radian result is converted to the unit of angleMode; other modes
                        // leave 0.
                        d = Math.asin(x) * 57.29577951308232;
                    } else if (angleMode == 2) {
                        d = Math.asin(x);
                    } else if (angleMode == 3) {
                        d = Math.asin(x) * 63.66197723675813;
                    }
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(String.valueOf(d), new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 40: { // Cosine
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }
                    double d;
                    if (angleMode == 1) {
                        d = Math.cos(Math.toRadians(x));
                    } else if (angleMode == 2) {
                        d = Math.cos(x);
                    } else if (angleMode == 3) {
                        d = Math.cos(0.015707963267948967 * x); // PI/200
                    } else {
                        d = 0.0d;
                    }
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    BigDecimal bd3 = new BigDecimal(String.valueOf(d), new MathContext(16));

                    // Same three cleanups as sine; cos 90°, about 6.12E-17, takes the threshold-0
                    // path and becomes zero.
                    if (angleMode == 1 && x % 90 == 0) {
                        bd3 = cleanTrailingDigits(bd3, 0, 3, true);
                    } else if (bd3.scale() - bd3.precision() >= 15) {
                        bd3 = bd3.setScale(bd3.scale() - bd3.precision(), RoundingMode.DOWN);
                    } else {
                        bd3 = cleanTrailingDigits(bd3, 10, 3, trimRound);
                    }
                    stack.push(bd3.toString());
                    break;
                }

                case 41: { // Inverse Cosine
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }
                    double d = 0.0d;
                    if (angleMode == 1) {
                        // Degrees use Math.toDegrees here; the gradian case uses the same factor
                        // as the arc sine.
                        d = Math.toDegrees(Math.acos(x));
                    } else if (angleMode == 2) {
                        d = Math.acos(x);
                    } else if (angleMode == 3) {
                        d = Math.acos(x) * 63.66197723675813;
                    }
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(String.valueOf(d), new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                case 42: { // Tangent
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }

                    double d;
                    if (angleMode == 1) {
                        // odd multiples of 90 degrees have no tangent
                        if (x % 90 == 0 && (x / 90) % 2 != 0) {
                            // 270° gives 3 after the division and -90° gives -1, both nonzero
                            // remainders, so both are infinite.
                            d = Double.POSITIVE_INFINITY;
                        } else {
                            d = Math.tan(Math.toRadians(x));
                        }
                    } else if (angleMode == 2) {
                        d = Math.tan(x);
                    } else if (angleMode == 3) {
                        d = Math.tan(0.015707963267948967 * x); // PI/200
                    } else {
                        d = 0.0d;
                    }

                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    } else if (Double.isNaN(d)) {
                        return "NaN";
                    } else {

                        BigDecimal bd3 = new BigDecimal(String.valueOf(d), new MathContext(16));

                        // values with 16 or more integer digits are treated as undefined
                        if (bd3.scale() < bd3.precision() && bd3.precision() - bd3.scale() >= 16) {
                            // precision - scale is the count of integer digits: the radian tangent
                            // of the double nearest π/2 is about 1.633E16, held as
                            // 1633123935319537 with scale -1, so 16 - (-1) = 17 and "NaN" is
                            // returned.
                            return "NaN";
                        }
                        // Then the same three cleanups as sine and cosine; tan 180°, about
                        // -1.22E-16, becomes zero.
                        if (angleMode == 1 && x % 90 == 0) {
                            bd3 = cleanTrailingDigits(bd3, 0, 3, true);
                        } else if (bd3.scale() - bd3.precision() >= 15) {
                            bd3 = bd3.setScale(bd3.scale() - bd3.precision(), RoundingMode.DOWN);
                        } else {
                            bd3 = cleanTrailingDigits(bd3, 10, 3, trimRound);
                        }
                        stack.push(bd3.toString());
                    }
                    break;
                }

                case 43: { // Inverse tangent
                    double x = 0.0d;
                    if (!stack.empty()) {
                        x = Double.parseDouble(stack.pop());
                    }
                    double d = 0.0d;
                    if (angleMode == 1) {
                        d = Math.atan(x) * 57.29577951308232;
                    } else if (angleMode == 2) {
                        d = Math.atan(x);
                    } else if (angleMode == 3) {
                        d = Math.atan(x) * 63.66197723675813;
                    }
                    if (Double.isInfinite(d)) {
                        return "Infinity";
                    }
                    if (Double.isNaN(d)) {
                        return "NaN";
                    }

                    String result = new BigDecimal(String.valueOf(d), new MathContext(16)).toString();
                    result = cleanTrailingDigits(new BigDecimal(result), 6, 3, true).toString();

                    stack.push(result);
                    break;
                }

                default:
                    // Numbers, including the replaced π and #, are pushed unchanged; parsing waits
                    // until an operator uses them.
                    stack.push(token);
                    break;

            }

        }
        // Exactly one value means the expression reduced fully; leftover operands, as from "2 3"
        // with no operator, or empty input give "".
        if (stack.size() == 1) {

            String op1 = stack.pop();

            if (decimalPlaces != 0) {
                // HALF_UP to decimalPlaces: with 2 places 3.14159 becomes 3.14 and 2.005 becomes
                // 2.01, and shorter values are padded, so 1.5 becomes 1.50.
                op1 = new BigDecimal(op1).setScale(decimalPlaces, RoundingMode.HALF_UP).toString();
            }

            // The separator goes back only into this final string; intermediate values on the
            // stack always use ".".
            if (settings.commaDecimal) {
                op1 = op1.replace(".", settings.decimalSeparatorText);
            }
            return op1;
        } else {
            return "";
        }
    }
}
