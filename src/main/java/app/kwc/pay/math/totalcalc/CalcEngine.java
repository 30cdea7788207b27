/*
 * Turns calculator key presses into edits of a multi-line formula EditText, keeps numbers grouped,
 * wraps long formulas at operators and brackets, and sizes and colors the text. handleKeyInput is
 * the hub: it rebuilds the formula from the engine's own copy of the shown lines (resultLines),
 * classifies the text before the cursor with parseLastToken into the shared lastToken object,
 * rewrites the number around the cursor, then rewraps through wrapTextToWidth and finds the cursor
 * again by counting characters. normalizeExpression and suggestBrackets rework formula text for
 * evaluation, and formatResult turns a computed value into display text. loadPreferences must run
 * before handleKeyInput because it sets autoAddOperator, and resultFormat and the two width fields
 * need values before the formatting and sizing methods can do their work.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Most methods change shared fields (resultLines, lastToken) without any locking, and many touch
 * Views, which Android allows only on the UI thread.
 */
class CalcEngine {
    /**
     * Every token searched for when coloring or spacing a formula; multi-letter names such as Mod
     * or yroot are found as plain substrings. Order matters in normalizeExpression and
     * spaceAllOperators, because spaces inserted around one token change the characters that later
     * tokens see next to them; '-' comes first, so its sign test sees the unspaced text.
     */
    private final String[] operatorTokens = {
            "-", "×", "+", "÷", "√", "(", ")", "^", "Mod", "nPr", "nCr", "%", "Or", "Xor", "And", "Rsh", "Lsh", "yroot"
    };
    /**
     * Operators that spaceBinaryOperators pads with spaces. '-' is first, so its sign test
     * compares against the raw preceding character before any other operator has been spaced out.
     */
    private final String[] binaryOperators = {
            "-", "+", "×", "÷", "/", "^", "yroot", "Mod", "nPr", "nCr", "%"
    };
    /**
     * Taken from the default locale's DecimalFormatSymbols; every parser and formatter here
     * compares against these separators rather than a fixed '.' and ','.
     */
    Character decimalSeparator;
    Character groupingSeparator;
    String decimalSeparatorText;
    String groupingSeparatorText;
    /**
     * True when the locale's decimal separator is not '.'. formatResult then swaps that separator
     * for '.' before parsing, because BigDecimal accepts only '.'.
     */
    Boolean commaDecimal = false;
    Boolean keepScreenOn;
    boolean buttonSoundEnabled;
    boolean rippleEffectEnabled;
    boolean autoCalculation;
    boolean baseColorEnabled;
    int baseColor1;
    int baseColor2;
    int buttonSoundKey;
    int calcWindowFont;
    int vibrateStrength;
    int soundVolume;
    int decimalPlaces;
    int historySize;
    int slideCloseTime;
    int firstExecuteScreen;
    /**
     * Formats integer parts with grouping in formatWithGrouping, formatGroupingBefore,
     * formatResult and the percent step; it has no initializer, so it must be assigned before any
     * of those run.
     */
    DecimalFormat resultFormat;
    float minTextSize;
    /**
     * Upper bound on the length of one typed number in handleKeyInput, counted without grouping
     * separators; a decimal separator or a sign still counts toward the 17.
     */
    int maxDigits = 17;
    /**
     * ICU formatter for values too long for plain display: one integer digit, up to 29 fraction
     * digits that are dropped when zero, and an exponent that always shows its sign.
     */
    final android.icu.text.DecimalFormat scientificFormat = new android.icu.text.DecimalFormat("0.#############################E+0");
    /**
     * The engine's copy of the lines shown in the result view, without newlines. handleKeyInput
     * joins them with '\n' and refuses input when that text's length differs from the view's;
     * wrapTextToWidth, splitTextLines, autoSizeTextWith and handleKeyInput rebuild it.
     */
    final ArrayList<String> resultLines = new ArrayList<>();
    /**
     * Scratch result of parseLastToken, overwritten on every call and read right afterwards by
     * handleKeyInput.
     */
    private final LastToken lastToken = new LastToken();
    /**
     * Set only by the Context constructor; formatResult and the percent step show their error
     * toasts with it.
     */
    private Context context;
    /**
     * Set only by the Context constructor; dpToPx reads it, so that method needs that constructor.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Pixel widths available to a formula line (maxLineWidth) and to a result (maxResultWidth);
     * while a width is 0 or less, the sizing methods that read it return without changing
     * anything.
     */
    int maxLineWidth;
    int maxResultWidth;
    /**
     * Operator inserted automatically when a digit, function or '(' follows ')' or a number.
     * loadPreferences sets it, and the value NO_SET makes handleKeyInput refuse such keys instead.
     */
    private String autoAddOperator;
    /**
     * Starts at 16 significant digits. formatResult raises its plain-display limit from 16 to 34
     * digits when it is handed a 34-digit context, and the percent step evaluates with this
     * context.
     */
    MathContext mathContext;
    /**
     * Values 1 to 4 choose the slide-in animation in fitTextToWidth; 0 or any other value shows
     * the text without one.
     */
    private int resultAnimation;

    /**
     * Reads display metrics for dpToPx and keeps the context for toasts. Both widths start at 0,
     * so the sizing methods do nothing until maxLineWidth and maxResultWidth are given positive
     * values.
     */
    public CalcEngine(Context context) {

        this.displayMetrics = context.getResources().getDisplayMetrics();

        mathContext = new MathContext(16); // 기본 정밀도

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
        if (decimalSeparator == null) decimalSeparator = '.';
        if (groupingSeparator == null) groupingSeparator = ',';

        decimalSeparatorText = String.valueOf(decimalSeparator);
        groupingSeparatorText = String.valueOf(groupingSeparator);

        commaDecimal = decimalSeparator != '.' ? true : false;

        this.context = context;

        maxLineWidth = 0;
        maxResultWidth = 0;
    }

    /**
     * Sets up only the separators and the precision; context and displayMetrics stay null, so
     * dpToPx and the toast paths need the other constructor.
     */
    public CalcEngine() {
        mathContext = new MathContext(16); // 기본 정밀도

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        decimalSeparator = symbols.getDecimalSeparator();
        groupingSeparator = symbols.getGroupingSeparator();
        if (decimalSeparator == null) decimalSeparator = '.';
        if (groupingSeparator == null) groupingSeparator = ',';

        decimalSeparatorText = String.valueOf(decimalSeparator);
        groupingSeparatorText = String.valueOf(groupingSeparator);

        commaDecimal = decimalSeparator != '.' ? true : false;
    }

    /**
     * Counts matches of substring in source, overlapping ones included, because each search
     * restarts one character after the previous hit: "aaa" holds "aa" twice. An empty source or
     * substring gives 0. handleKeyInput uses this count to know which occurrence of a character
     * sits at the cursor.
     */
    private int countSubstring(String source, String substring) {

        int count = 0;

        if (TextUtils.isEmpty(source)) return count;

        if (substring.isEmpty()) return count;

        int fromIndex = -1;

        while ((fromIndex = source.indexOf(substring, ++fromIndex)) >= 0) {
            ++count;
        }

        return count;
    }

    // nth 번째로 나온 value 의 끝 위치를 돌려준다. 찾지 못하면 -1
    private int indexOfNth(String str, String value, int nth) {

        // Returns the index just past the nth match of value. It returns -1 when there are fewer
        // than nth matches or nth is 0 or less, and 0 for empty input. Matches do not overlap
        // here, unlike in countSubstring. Example: str "12,345", value "5", nth 1 gives 6.
        // handleKeyInput adds the result to start_number to place the cursor again.
        if (TextUtils.isEmpty(str)) return 0;
        if (TextUtils.isEmpty(value)) return 0;

        int offset = 0;
        int count = 0;
        int index = -1;

        boolean flag = true;

        while (flag) {

            try {
                offset = str.indexOf(value, offset);

                if (offset == -1) {
                    flag = false;
                } else {
                    ++count;
                    if ((nth > 0 && count == nth) || nth == 1) {
                        index = offset + value.length();
                        flag = false;
                    } else {
                        offset += value.length();
                    }
                }
            } catch (StringIndexOutOfBoundsException e) {
                Log.e("getSpcStrPos", e.getMessage());
                break;
            }
        }

        return index;
    }

    /**
     * Walks left from endPosition down to startPosition and returns the first character that is
     * not a grouping separator or a newline, as a one-character string, or "" if there is none.
     * Those two characters appear and vanish when a number is regrouped or rewrapped, so they
     * cannot anchor a cursor.
     */
    private String findPrevChar(String str, int endPosition, int startPosition) {

        String prevChar = "";

        while (endPosition >= startPosition) {

            if (str.charAt(endPosition) != groupingSeparator && str.charAt(endPosition) != '\n') {
                return String.valueOf(str.charAt(endPosition));
            }

            --endPosition;
        }

        return prevChar;
    }

    /**
     * Counts matches of substring that start before endPosition, overlapping ones included; the
     * scan stops at the first match at or past endPosition. Example: source "1,121", substring
     * "1", endPosition 3 gives 2 (the matches at indices 0 and 2).
     */
    private int countSubstringBefore(String source, String substring, int endPosition) {

        int count = 0;

        if (TextUtils.isEmpty(source)) return count;

        if (substring.isEmpty()) return count;

        int fromIndex = -1;

        while ((fromIndex = source.indexOf(substring, ++fromIndex)) >= 0 && fromIndex < endPosition) {
            ++count;
        }

        return count;
    }

    /**
     * Number of '(' minus number of ')', ignoring order: "((1)" gives 1 and ")(" gives 0.
     */
    private int bracketBalance(String source) {

        int count1 = 0;
        int count2 = 0;

        if (TextUtils.isEmpty(source)) return 0;

        for (int i = 0; i < source.length(); ++i) {
            if (source.charAt(i) == '(') {
                ++count1;
            } else if (source.charAt(i) == ')') {
                ++ count2;
            }
        }

        return count1 - count2;
    }

    /**
     * Describes what sits just left of cursor and stores it in lastToken. type is OPER for an
     * operator, FUNC for a function name with its '(', ETC for anything else, and NONE for empty
     * text or cursor 0. length is the token's length, count the length of the number run ending
     * there, and character the character just before the cursor.
     */
    private void parseLastToken(final String formula, int cursor) {

        int length = 0, count = 0;
        String token = "";
        String type = "NONE";
        Boolean hasExponent = false;
        int endPosition = -1;
        Character character = ' ';

        // The fields are reset first, so an early return or a caught exception leaves a NONE token
        // whose character is a space, not stale data from the previous call.
        lastToken.length = length;
        lastToken.type = type;
        lastToken.count = count;
        lastToken.hasExponent = hasExponent;
        lastToken.character = character;

        if (formula.isEmpty() || cursor <= 0) return;

        // cursor is a caret position, so the character before it sits at cursor - 1.
        endPosition = cursor - 1; // 위치값이기때문에 -1 해준다.
        type = "OPER";

        try {
            // Single-character operators are tested first, then names from longest to shortest.
            // "asinh(" must be tried before "sinh(", and "asin(" before "sin(", or the shorter
            // name would match the tail of the longer one and DEL would leave the leading letters
            // behind.
            if (endPosition >= 0 && (formula.charAt(endPosition) == '+' || formula.charAt(endPosition) == '-' ||
                    formula.charAt(endPosition) == '÷' || formula.charAt(endPosition) == '×' ||
                    formula.charAt(endPosition) == '%' || formula.charAt(endPosition) == '^')) {

                token = formula.substring(endPosition, cursor);
                type = "OPER";
            } else if (cursor - 3 >= 0 && (formula.substring(cursor - 3, cursor).equals("nPr") ||
                    formula.substring(cursor - 3, cursor).equals("nCr") ||
                    formula.substring(cursor - 3, cursor).equals("Mod"))) {
                token = formula.substring(cursor - 3, cursor);
                type = "OPER";
            } else if (cursor - 5 >= 0 && formula.substring(cursor - 5, cursor).equals("yroot")) {
                token = formula.substring(cursor - 5, cursor);
                type = "OPER";
            } else if (cursor - 6 >= 0 && (formula.substring(cursor - 6, cursor).equals("asinh(") ||
                    formula.substring(cursor - 6, cursor).equals("acosh(") ||
                    formula.substring(cursor - 6, cursor).equals("atanh("))) {
                token = formula.substring(cursor - 6, cursor);
                type = "FUNC";
            } else if (cursor - 5 >= 0 && (formula.substring(cursor - 5, cursor).equals("cube(") ||
                    formula.substring(cursor - 5, cursor).equals("asin(") ||
                    formula.substring(cursor - 5, cursor).equals("acos(") ||
                    formula.substring(cursor - 5, cursor).equals("atan(") ||
                    formula.substring(cursor - 5, cursor).equals("sinh(") ||
                    formula.substring(cursor - 5, cursor).equals("cosh(") ||
                    formula.substring(cursor - 5, cursor).equals("tanh(") ||
                    formula.substring(cursor - 5, cursor).equals("fact(") ||
                    formula.substring(cursor - 5, cursor).equals("powe(") ||
                    formula.substring(cursor - 5, cursor).equals("frac("))) {
                token = formula.substring(cursor - 5, cursor);
                type = "FUNC";
            } else if (cursor - 4 >= 0 && (formula.substring(cursor - 4, cursor).equals("log(") ||
                    formula.substring(cursor - 4, cursor).equals("dms(") ||
                    formula.substring(cursor - 4, cursor).equals("Int(") ||
                    formula.substring(cursor - 4, cursor).equals("abs(") ||
                    formula.substring(cursor - 4, cursor).equals("sin(") ||
                    formula.substring(cursor - 4, cursor).equals("cos(") ||
                    formula.substring(cursor - 4, cursor).equals("sqr(") ||
                    formula.substring(cursor - 4, cursor).equals("tan(") ||
                    formula.substring(cursor - 4, cursor).equals("deg("))) {
                token = formula.substring(cursor - 4, cursor);
                type = "FUNC";
            } else if (cursor - 3 >= 0 && formula.substring(cursor - 3, cursor).equals("ln(")) {
                token = formula.substring(cursor - 3, cursor);
                type = "FUNC";
            } else if (cursor - 2 >= 0 && formula.substring(cursor - 2, cursor).equals("√(")) {
                token = formula.substring(cursor - 2, cursor);
                type = "FUNC";
            } else {
                // Anything else is a one-character ETC token. For these, the loop below also
                // measures the number run that ends at the cursor (digits, separators and
                // newlines, plus an "E+" or "E-" pair), so that CE can delete the whole number.
                token = endPosition >= 0 ? formula.substring(endPosition, cursor) : "";
                type = "ETC";

                // 숫자 토큰 (정수 또는 실수) 계산
                int j = endPosition;
                boolean loop = true;

                count = 0;

                // Trace for "1.5E+3" with the cursor at the end: '3' counts 1; '+' preceded by 'E'
                // adds 2 and steps over the E; then '5', '.' and '1' bring count to 6, the whole
                // text, with hasExponent true. A '+' or '-' that is not preceded by 'E' ends the
                // run.
                while (j >= 0 && loop) {
                    if ((j >= 0 && (formula.charAt(j) >= '0' && formula.charAt(j) <= '9')) ||
                            formula.charAt(j) == decimalSeparator || formula.charAt(j) == groupingSeparator ||
                            formula.charAt(j) == '\n') {
                        ++count;
                    } else {
                        if (j >= 0) {
                            if (formula.charAt(j) == '+') {
                                if (j - 1 >= 0 && formula.charAt(j - 1) == 'E') {
                                    count += 2;
                                    --j;
                                    hasExponent = true;
                                } else {
                                    loop = false;
                                }
                            } else if (formula.charAt(j) == '-') {
                                if (j - 1 >= 0 && formula.charAt(j - 1) == 'E') {
                                    count += 2;
                                    --j;
                                    hasExponent = true;
                                } else {
                                    loop = false;
                                }
                            } else {
                                loop = false;
                            }
                        } else {
                            loop = false;
                        }
                    }

                    --j;
                }
            }

            // For ETC tokens this is 1; count stays 0 for OPER and FUNC tokens.
            length = token.length();

            lastToken.length = length;
            lastToken.type = type;
            lastToken.count = count;
            lastToken.hasExponent = hasExponent;

            // character is taken from the text whatever the type, so handleKeyInput can test
            // directly for ')', '(' or a newline before the cursor.
            if (endPosition >= 0 && endPosition < formula.length()) {
                lastToken.character = formula.charAt(endPosition);
            } else {
                lastToken.character = character;
            }

        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcLastStrPos", e.getMessage());
        }
    }

    /**
     * Finds the last arithmetic operator in the right half of line (from index length/2 onward)
     * and returns the index just after it, or -1. Example: "12+345×(" with length 8 scans indices
     * 7 down to 4, finds '×' at 6 and returns 7, so handleKeyInput moves "(" to a new line; an
     * operator in the left half is never chosen.
     */
    private int findOperatorStart(String line, int length) {

        int index = -1;
        int halfLength = length / 2;

        // Only an empty line has a length equal to its own half, so this returns -1 for length 0.
        if (length == halfLength) return index;

        int endPosition = length - 1;

        while (endPosition >= halfLength) {
            if (line.charAt(endPosition) == '-' || line.charAt(endPosition) == '+' ||
                    line.charAt(endPosition) == '×' || line.charAt(endPosition) == '÷' ||
                    line.charAt(endPosition) == '%' || line.charAt(endPosition) == '^') {
                index = endPosition + 1;
                break;
            }

            --endPosition;
        }

        return index;
    }

    /**
     * Returns the text from the last unclosed '(' to the end, but only when brackets are unbalanced;
     * balanced text or text with no '(' gives "NONE". The percent step uses this to evaluate only
     * the innermost open group.
     */
    private String lastOpenBracketSuffix(String source) {

        String suffix = "NONE";
        int open_parenthesis = 0;

        if (TextUtils.isEmpty(source)) return suffix;
        if (source.length() == 0) return suffix;

        if (bracketBalance(source) != 0) {

            int depth = 0;
            open_parenthesis = -1;

            // Scans from the right: each ')' raises depth, and a '(' met at depth 0 has no partner
            // to its right. Example "2×(3+(4": the first such '(' is at index 5, so the suffix is
            // "(4"; for "(1+2)×(3" it is "(3".
            for (int i = source.length() - 1; i >= 0; --i) {
                if (source.charAt(i) == ')') {
                    ++depth;
                } else if (source.charAt(i) == '(') {
                    if (depth == 0) {
                        open_parenthesis = i;
                        break;
                    }
                    --depth;
                }
            }

            // Unbalanced text can still have no unmatched '(' when there are more ')' than '(',
            // and then the result is NONE.
            if (open_parenthesis == -1) return suffix;

            suffix = source.substring(open_parenthesis);

            if (suffix.isEmpty()) {
                suffix = "NONE";
            }
        }

        return suffix;
    }

    /**
     * Returns the character at index cursor itself, stepping back one when that character is a
     * newline; an out-of-range position gives a space. The PM step passes start_number - 2 to look
     * at the character before a '-' sign.
     */
    private Character charBefore(String formula, int cursor) {

        Character character = ' ';

        if (cursor < 0 || cursor >= formula.length()) return character;

        int index = cursor;

        if (formula.charAt(index) == '\n') --index;

        if (index < 0) return character;

        return formula.charAt(index);
    }

    /**
     * Regroups one number: grouping separators are stripped, a leading '-' is kept, the integer
     * digits go through resultFormat, and the decimal separator and fraction are appended
     * unchanged, so the fraction never gets grouping. Example "-12345.67" with '.' as separator:
     * "-", then 12345 grouped, then ".67". Empty input, or input holding only grouping separators,
     * gives "".
     */
    private String formatWithGrouping(String digits) {
        // 숫자 문자열에 그루핑 기호를 적용 (예: "1234567" -> "1,234,567")
        digits = digits.replace(groupingSeparatorText, "");

        // 문자열이 비어있으면 처리하지 않음
        if (digits.isEmpty()) return "";

        int length = digits.length();
        int i = 0;

        StringBuilder number = new StringBuilder();

        try {
            // 음수 부호를 처리
            if (digits.charAt(i) == '-') {
                number.append("-");
                ++i;
            }

            // The integer part is later cut by position as substring(j, j + count), so it comes
            // out right only when the digits before the separator run unbroken from j, as they do
            // in a number whose separators have been stripped.
            int count = 0;
            int fractionCount = 0;
            int j = i; // 시작 위치 저장, 음수일 경우 1부터 시작
            int decimal_position = i;
            boolean hasDecimal = false;

            while (i < length) {

                if (digits.charAt(i) >= '0' && digits.charAt(i) <= '9') {
                    // 숫자인 경우 처리
                    if (!hasDecimal) {
                        ++count; // 정수 부분의 자리수를 저장
                    } else {
                        ++fractionCount; // 실수 부분의 자리수를 저장
                    }
                } else if (digits.charAt(i) == decimalSeparator) {
                    // 실수 기호를 만나면 해당 위치 저장
                    decimal_position = i;
                    hasDecimal = true;
                }
                ++i;
            }

            if (count > 0) {
                String str1 = digits.substring(j, count + j); // 음수 기호 고려하여 추출
                number.append(resultFormat.format(new BigDecimal(str1)));
            }

            // A trailing separator survives, so "12." keeps its dot while the number is still
            // being typed.
            if (hasDecimal) {
                number.append(decimalSeparatorText);
            }

            if (fractionCount > 0) {
                String fractionText = digits.substring(decimal_position + 1); // 실수 부분 이후의 문자열 추출
                number.append(fractionText);
            }

        } catch (StringIndexOutOfBoundsException e) {
            Log.e("setCommaStr", e.getMessage());
        }

        return number.toString();
    }

    /**
     * Scans from position and returns the index just past the ')' that closes the first '(' it
     * meets; when the brackets never balance, it returns input.length(). normalizeExpression uses
     * it for a sign before a bracket or function: for "-(2+3)×4" from position 1 it returns 6, and
     * for "-sin(30)" from 1 it returns 8, so the whole call gets wrapped.
     */
    private int findClosingBracket(String input, int position) {

        int index = 0;
        int open_parenthesis = 0;
        int close_parenthesis = 0;

        boolean loop = true;

        while (loop) {
            if (position < input.length()) {
                if (input.charAt(position) == '(') {
                    ++open_parenthesis;
                } else if (input.charAt(position) == ')') {
                    ++close_parenthesis;
                }

                // 만약 모든 여는 괄호와 닫는 괄호가 매칭된다면 종료
                if (open_parenthesis != 0 && open_parenthesis == close_parenthesis) {
                    index = position + 1; // 첫 번째 매칭을 찾았으므로 그 지점을 반환
                    break;
                }

                ++position;
            } else {
                loop = false; // 닫히는 괄호를 찾지 못한 경우
            }
        }

        return index != 0 ? index : input.length();
    }

    /**
     * Returns the formula without newlines and with a space on each side of every binary operator,
     * leaving a '-' unspaced when it is a sign; suggestBrackets relies on these spaces to separate
     * terms. Example "3×-2": '-' is handled first and, following '×', counts as a sign; then '×'
     * is spaced, giving "3 × -2".
     */
    private String spaceBinaryOperators(Editable formula) {
        // 이항 연산자 앞뒤로 공백을 넣는 함수 (음수 부호 '-'는 제외)
        int position = 0;
        int index = 0;
        char chr = ' ';
        String result = "";

        if (TextUtils.isEmpty(formula.toString())) return result;

        result = formula.toString().replace("\n", "");
        StringBuilder input = new StringBuilder(result);

        for (int i = 0; i < binaryOperators.length; i++) {
            position = 0;
            index = 0;

            while (position != -1) {

                position = input.toString().indexOf(binaryOperators[i], index);
                if (position != -1) {
                    // A '+' or '-' right after 'E' belongs to an exponent such as 1.5E+3, so it is
                    // skipped.
                    if (position > 0 && input.toString().charAt(position - 1) == 'E') {
                        index = position + binaryOperators[i].length() + 1;
                    } else {
                        chr = position > 0 ? input.toString().charAt(position - 1) : ' ';

                        // A '-' is a sign at the very start, after a space, or after any single
                        // character of that string. indexOf is given one character, so the test
                        // also matches the last letter of names such as Mod or yroot.
                        if (binaryOperators[i].equals("-") &&
                                (position == 0 || "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(chr) > -1 || chr == ' ')) {

                            // 음수 부호 처리 (현재 위치가 음수임을 나타냄)
                            index = position + binaryOperators[i].length() + 1;
                            continue;
                        }

                        // 앞쪽에 공백 추가
                        input.insert(position, " ");
                        index = position + binaryOperators[i].length() + 1;

                        // 뒤쪽에 공백 추가
                        input.insert(index, " ");
                        // The search resumes past the operator and both inserted spaces; the
                        // spaces go in one at a time, which keeps position valid for the second
                        // insert.
                        index = position + binaryOperators[i].length() + 2;
                    }
                }
            }
        }

        return input.toString();
    }

    /**
     * Converts density-independent pixels using the 160 dpi baseline: 8dp on a 480 dpi screen is 8
     * × 3 = 24 px, rounded to the nearest integer.
     */
    public int dpToPx(float dp) {
        return Math.round(dp * (displayMetrics.densityDpi / 160f));
    }

    /**
     * Same count as bracketBalance, taken from an Editable; a positive result means some '(' are
     * still open.
     */
    public int countBracketBalance(Editable formula) {

        int count = 0;
        int count1 = 0;
        int count2 = 0;

        if (TextUtils.isEmpty(formula.toString())) return count;

        for (int i = 0; i < formula.length(); ++i) {
            if (formula.toString().charAt(i) == '(') {
                ++ count1;
            } else if (formula.toString().charAt(i) == ')') {
                ++ count2;
            }
        }

        return count1 - count2;
    }

    /**
     * Counts the '0' characters at the end of a decimal number: "1.2300" gives 2 and "1.000" gives
     * 3, since the separator stops the scan. Text without the decimal separator, or in E notation,
     * gives 0.
     */
    public int countTrailingZeros(String formula) {

        int count = 0;
        boolean flag = true;
        int i = formula.length() - 1;

        if (!formula.contains(decimalSeparatorText)) return count;
        if (formula.contains("E")) return count;

        while (i >= 0 && flag) {
            if (formula.charAt(i) == '0') {
                ++count;
            } else {
                flag = false;
            }
            --i;
        }

        return count;
    }

    /**
     * True only when the text holds neither the decimal separator nor an 'E'; empty text gives
     * false. "-42" counts as an integer, "1E+5" does not.
     */
    public Boolean isIntegerText(EditText editText) {

        int index_of_str = -1;
        int index_of_E = -1;
        final Boolean[] result = {false};
        String value = editText.getText().toString();

        if (TextUtils.isEmpty(value)) return result[0];

        index_of_str = value.indexOf(decimalSeparator);

        index_of_E = value.indexOf('E');

        result[0] = (index_of_str == -1 && index_of_E == -1) ? true : false;

        return result[0];
    }

    /**
     * Returns the first clip item's text, or null when there is no clipboard service, no clip, or
     * the item holds no text.
     */
    public String getClipboardText(Context context) {

        String text = null;
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            final ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence charSequence = clip.getItemAt(0).getText();
                if (charSequence != null) {
                    text = charSequence.toString();
                }
            }
        }

        return text;
    }

    /**
     * Looks for an operator that ends at input.length() - position after newlines and spaces are
     * removed, so position counts back from the end and 0 checks the very end. Single-character
     * operators are tried first, then nPr, nCr and Mod, then yroot; '%' is not recognized.
     * Example: "12 nPr" with 0 gives "nPr". The result is "" when nothing matches or position
     * exceeds the length.
     */
    public String getLastOperator(String formula, int position) {

        String operator = "";
        String input = formula.replace("\n", "").replace(" ", "");

        int index = input.length() - position;

        if (index < 0) return operator;

        try {
            if ((index - 1 >= 0 && (input.charAt(index - 1) == '+' || input.charAt(index - 1) == '-' ||
                    input.charAt(index - 1) == '÷' || input.charAt(index - 1) == '×' ||
                    input.charAt(index - 1) == '^'))) {
                operator = String.valueOf(input.charAt(index - 1));
            } else if (index - 3 >= 0 && (input.substring(index - 3, index).equals("nPr") ||
                    input.substring(index - 3, index).equals("nCr") ||
                    input.substring(index - 3, index).equals("Mod"))) {
                operator = input.substring(index - 3, index);
            } else if (index - 5 >= 0 && (input.substring(index - 5, index).equals("yroot"))) {
                operator = input.substring(index - 5, index);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperator", e.getMessage());
        }

        return operator;
    }

    /**
     * Prepends filler until the default-charset byte length reaches length, so a character that
     * encodes to several bytes counts more than once; padLeft("7", 3, "0") gives "007". Each pass
     * adds the whole filler, so a filler longer than one character can go past length.
     */
    public String padLeft(String inputString, int length, String filler) {

        if (inputString.getBytes().length >= length) {
            return inputString;
        }

        StringBuilder sb = new StringBuilder(inputString);

        for (int i = 0; i < length - inputString.getBytes().length; i++) {
            sb.insert(0, filler);
        }

        return sb.toString();
    }

    /**
     * Parses value, with grouping removed and the locale decimal separator turned into '.',
     * rounded to mathContext, and formats it for display. baseValue "20" makes scientificFormat
     * the normal formatter, otherwise resultFormat, unless the number is too long for plain
     * display. Any failure shows a toast and the result stays "0".
     */
    public String formatResult(String value, String baseValue, MathContext mathContext) {

        final String[] result = {"0"};

        if (TextUtils.isEmpty(value)) return result[0];

        int scale = 0, precision = 0;
        int exponent1 = 0;
        int scaleLimit = 0;
        BigDecimal decimal;

        precision = mathContext.getPrecision();

        // The plain-display limit is 34 digits for a 34-digit context, which is the precision of
        // MathContext.DECIMAL128, and 16 for any other precision.
        scaleLimit = precision == 34 ? 34 : 16;

        try {
            if (commaDecimal) {
                decimal = new BigDecimal(value.replace(groupingSeparatorText, "").replace(decimalSeparatorText, "."), mathContext);
            } else {
                decimal = new BigDecimal(value.replace(groupingSeparatorText, ""), mathContext);
            }

            scale = decimal.scale();
            precision = decimal.precision();

            // Length of the plain digits with the minus sign and decimalSeparatorText removed,
            // roughly the number of characters plain display would take.
            exponent1 = decimal.toPlainString().replace(decimalSeparatorText, "").replace("-", "").length();

            java.text.Format formatter = baseValue.equals("20") ? scientificFormat : resultFormat;

            // Scientific notation is forced when the plain digits exceed the limit and either the
            // value is integral or large (scale of 0 or less) or it is a fraction with more than 3
            // zeros right after the point (scale minus precision is that zero count). Example with
            // 16 digits: 12345678901234567890 rounds to 1.234567890123457E+19, scale -4, plain
            // length 20 > 16, so scientific.
            if (((scale > scaleLimit && (scale - precision) > 3) || scale <= 0) && exponent1 > scaleLimit) {
                result[0] = scientificFormat.format(decimal);
            } else {
                result[0] = formatter.format(decimal);
            }
        } catch (NumberFormatException e) {
            Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            Toast.makeText(context, context.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return result[0];
    }

    /**
     * Sets result into resultView, first shrinking the text size 1 px at a time until it fits
     * maxResultWidth, no lower than the field minTextSize, or, when the size is below the
     * parameter minTextSize and the text fits, growing it toward that parameter. resultAnimation
     * then picks an optional animation.
     */
    public void fitTextToWidth(Context context, EditText resultView, String result, float minTextSize, Boolean animation) {

        if (this.maxResultWidth <= 0) return;

        float textSize = resultView.getTextSize();

        Paint paint = new Paint();
        paint.setTypeface(resultView.getTypeface());
        paint.setTextSize(textSize);

        float maxWidth = maxResultWidth, textWidth = paint.measureText(result);
        boolean exact = false;

        // Shrinking stops at the field's floor even if the text still does not fit; in the branch
        // below, the parameter minTextSize acts as the growth ceiling instead.
        if (textSize > this.minTextSize && maxWidth <= textWidth) {
            while (maxWidth <= textWidth) {
                textSize -= 1;

                if (textSize <= this.minTextSize) {
                    textSize = this.minTextSize;
                    break;
                }

                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            exact = true;
        } else if (textSize < minTextSize && maxWidth > textWidth) {
            // Growth trace with start 40 and ceiling 60: if the text stops fitting at 45, 45
            // becomes the reference and 44 is applied; if it still fits at 60, the loop breaks
            // before measuring and 59 is applied. Only an exact width match keeps the reference
            // size itself.
            while (maxWidth > textWidth) {
                textSize += 1;
                if (textSize >= minTextSize) break;
                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            // 폭에 맞은 경우 현재 크기를 기준으로 한다
            if (!(maxWidth > textWidth)) minTextSize = textSize;

            textSize = maxWidth != textWidth ? minTextSize - 1 : minTextSize;
            exact = true;
        }

        // exact stays false when the size already suited the width, so the view keeps its current
        // size.
        if (exact) {
            resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            paint.setTextSize(textSize);
        }

        resultView.setText(result);

        // When animation is false or resultAnimation is 0, the text is shown without animation.
        if (!animation || resultAnimation == 0) return;

        final int resId;
        if (resultAnimation == 1) {
            resId = R.anim.textanimation_right;
        } else if (resultAnimation == 2) {
            resId = R.anim.textanimation_left;
        } else if (resultAnimation == 3) {
            resId = R.anim.textanimation_bottom;
        } else if (resultAnimation == 4) {
            resId = R.anim.textanimation_top;
        } else {
            return;
        }

        Animation animation1 = AnimationUtils.loadAnimation(context, resId);
        resultView.startAnimation(animation1);

    }

    /**
     * Replaces the primary clip with text under the label "text"; nothing happens when the
     * clipboard service is missing.
     */
    public void copyToClipboard(Context context, String text) {

        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Regroups the run of digits that ends at cursor and replaces the Editable's whole content.
     * The run is scanned leftward over digits and grouping separators; reaching a decimal
     * separator means the digits are a fraction, which is left ungrouped. Example "5+1234" with
     * cursor 6: four digits are found, the scan stops at '+', and "1234" is replaced by its
     * resultFormat form.
     */
    public void formatGroupingBefore(Editable formula, int cursor) {

        int position = cursor - 1;
        int count = 0;
        boolean flag = true;
        boolean isDecimal = false;

        StringBuilder input = new StringBuilder(formula.toString());

        // 커서가 맨 앞이면 아무 작업도 하지 않고 종료
        if (cursor == 0) return;

        // 텍스트에서 커서 위치를 기준으로 왼쪽에 있는 숫자만 처리
        while (flag) {

            // position ends on the first character of the run: meeting a character that is not
            // part of a number moves it one step back to the right, while reaching index 0 leaves
            // it there.
            if (input.charAt(position) >= '0' && input.charAt(position) <= '9') {
                ++count;
                if (position  == 0) {
                    flag = false;
                } else {
                    --position;
                }
            } else {
                if (input.charAt(position) != groupingSeparator) {
                    if (input.charAt(position) == decimalSeparator) {
                        // Double Number
                        flag = false;
                        isDecimal = true;
                    } else {
                        ++position; // 숫자와 기호가 아닌 문자를 만나면 처리 종료
                        flag = false;
                    }
                } else if (position == 0) {
                    flag = false;
                } else {
                    --position;
                }
            }
        }

        // 연속된 숫자가 3개 이상이면 쉼표를 추가하고 Double Number가 아닌 경우 정수부만 처리
        if (count != 0) {
            // Runs of fewer than 3 digits are left as they are, and the cursor is not moved here.
            if (count >= 3 && !isDecimal) {
                String num_str = input.subSequence(position, cursor).toString();
                input.delete(position, cursor);

                input.insert(position, resultFormat.format(new BigDecimal(num_str.replace(groupingSeparatorText, ""))));

                formula.clear();
                formula.append(input);
            }
        }
    }

    /**
     * Turns click sounds on or off for buttons two levels down. Each direct child of layout is
     * cast to ViewGroup without a check, so every one must be a ViewGroup, and the method returns
     * at the first null child.
     */
    public void setButtonSoundEnabled(ViewGroup layout, boolean flag) {

        View v;
        String s;
        ViewGroup vg;

        if (layout == null) return;

        for (int i = 0; i < layout.getChildCount(); i++) {
            vg = (ViewGroup) layout.getChildAt(i);

            if (vg == null) return;

            for (int j = 0; j < vg.getChildCount(); j++) {

                v = vg.getChildAt(j);

                s = v.toString();

                // Buttons are found by class name in View.toString(), whose text begins with the
                // package-qualified class name, hence index > 0. ImageButton is tested first
                // because its name also contains "Button".
                if (s.indexOf("ImageButton") > 0) {
                    ((ImageButton) vg.getChildAt(j)).setSoundEffectsEnabled(flag);
                } else if (s.indexOf("Button") > 0) {
                    ((Button) vg.getChildAt(j)).setSoundEffectsEnabled(flag);
                }
            }
        }
    }

    /**
     * Fits editText's own text to its width less 30 px. Text that is too wide shrinks in 2 px
     * steps down to the field minTextSize, then gains back 1 px if it still fits; narrow text
     * grows in 2 px steps toward defaultTextSize. A view that has no width yet, as before layout,
     * is left alone.
     */
    public void autoSizeText(EditText editText, float defaultTextSize) {

        final int width = editText.getWidth() - 30;
        final float startTextSize = editText.getTextSize();

        Paint paint = new Paint();
        paint.setTypeface(editText.getTypeface());
        paint.setTextSize(startTextSize);

        float textSize = startTextSize;
        float textWidth = paint.measureText(editText.getText().toString());
        String result = editText.getText().toString();

        if (width <= 0) return;

        if (width < textWidth) {

            if (textSize <= this.minTextSize) return;

            while (width < textWidth) {

                if (textSize == this.minTextSize) return;
                textSize -= 2;

                if (textSize <= this.minTextSize) {
                    textSize = this.minTextSize;

                    break;
                }

                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            // The loop can overshoot by up to 2 px, so size + 1 is measured and used when the text
            // still fits at it.
            paint.setTextSize(textSize + 1);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, width >= paint.measureText(result) ? textSize + 1 : textSize);
        } else if (width > textWidth) {

            // Text already at or above defaultTextSize is not grown.
            if (textSize >= defaultTextSize) return;

            while (width > textWidth) {

                if (textSize == defaultTextSize) return;

                textSize += 2;

                if (textSize >= defaultTextSize) break;

                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            if (!(width > textWidth)) defaultTextSize = textSize;

            // The final size is the size reached (or defaultTextSize) minus 2, plus 1 when the
            // text still fits at minus 1.
            float endTextSize = defaultTextSize - 2;
            paint.setTextSize(endTextSize + 1);
            if (width >= paint.measureText(result)) endTextSize = endTextSize + 1;
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, endTextSize);

            if (endTextSize != endTextSize) {
                ValueAnimator anim = ValueAnimator.ofFloat(endTextSize, endTextSize);
                anim.setDuration(200);

                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, animatedValue);
                    }
                });

                anim.start();
            }
        }
    }

    /**
     * Adds a ForegroundColorSpan to every operator in editText: brackets get brackets_color, a '-'
     * acting as a sign gets red, other operators get color, and '√' gets no span. Spans go onto
     * the live Editable, so the characters themselves do not change.
     */
    public void colorizeOperators(EditText editText, int color, int brackets_color) {
        // 문자열에서 연산자와 괄호에 색상을 적용하는 함수
        int startPosition = 0;
        int k = 0;
        char chr = ' ';

        // 계산식이 비어있다면 처리하지 않고 함수 종료
        if (TextUtils.isEmpty(editText.toString())) return;

        Spannable spannable = editText.getText();

        int length = spannable.length();

        // An empty formula returns here before any span is set.
        if (length <= 0) return;

        // 각 연산자를 순회하며 텍스트에서 해당 연산자의 위치를 찾음
        for (int i = 0; i < operatorTokens.length; i++) {
            startPosition = 0;
            k = 0;

            while (startPosition != -1) {
                // 연산자의 위치 찾기
                startPosition = spannable.toString().indexOf(operatorTokens[i], k);
                if (startPosition != -1) {

                    // An operator right after 'E' is an exponent sign and stays uncolored.
                    if (startPosition > 0 && spannable.toString().charAt(startPosition - 1) == 'E') {
                        k = startPosition + operatorTokens[i].length();
                        continue;
                    }

                    chr = startPosition > 0 ? spannable.toString().charAt(startPosition - 1) : ' ';

                    // 연산자의 색상을 적용
                    if (operatorTokens[i].equals("(") || operatorTokens[i].equals(")")) {
                        spannable.setSpan(new ForegroundColorSpan(brackets_color), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (!operatorTokens[i].equals("√")) {
                        // Same sign test as in spaceBinaryOperators: the start of the text, a
                        // space, or any single character of the operator string before the '-'.
                        if (operatorTokens[i].equals("-") && (startPosition == 0 ||
                                "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(chr) > -1 || chr == ' ')) {
                            // 음수 부호 색상 적용
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(color), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    k = startPosition + operatorTokens[i].length();
                }
            }
        }
    }

    /**
     * Colors a number in three spans: integer_color up to the first decimal separator,
     * decimal_color on the separator, and exponent_part from just after it to the end; without a
     * separator the whole text takes integer_color.
     */
    public void colorizeDecimalParts(EditText editText, int integer_color, int decimal_color, int exponent_part) {

        int index_of_str = -1;

        if (TextUtils.isEmpty(editText.toString())) return;

        Spannable spannable = editText.getText();

        index_of_str = spannable.toString().indexOf(decimalSeparatorText);

        if (index_of_str != -1) {

            spannable.setSpan(new ForegroundColorSpan(integer_color), 0, index_of_str, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(decimal_color), index_of_str, index_of_str + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(exponent_part), index_of_str + 1, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannable.setSpan(new ForegroundColorSpan(integer_color), 0, editText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rewraps str into lines that fit editText's width less 20 px at the current text size,
     * breaking only just after an operator or a bracket, and sets the result as the view's text. A
     * '+' or '-' after 'E' is never a break point. The lines stay local; resultLines is not
     * touched.
     */
    public void wrapTextLines(EditText editText, String str) {

        int max_line_width = editText.getWidth() - 20;
        float startTextSize = editText.getTextSize();
        ArrayList<String> newResultLines = new ArrayList<>();

        Paint paint = new Paint();
        paint.setTypeface(editText.getTypeface());
        paint.setTextSize(startTextSize);

        str = str.replace("\n", "");

        if (max_line_width <= 0) return;

        String sub_line = "";
        int last_operator_index = 0;
        int bracket_index = 0;
        int line_start_index = 0;

        newResultLines.clear();

        // Trace with room for 5 characters and "12+345×6": at '+', "12+" fits, so the break
        // candidate becomes 3; at '×', "12+345×" is too wide, so "12+" becomes a line and the
        // candidate moves to 7; the tail "345×6" fits and becomes the last line.
        for (int i = 0; i < str.length(); ++i) {

            // 지수표기 문자열(E+, E-)의 부호는 연산기호로 보지 않는다
            if ((str.charAt(i) == '+' || str.charAt(i) == '-' ||
                    str.charAt(i) == '×' || str.charAt(i) == '÷' ||
                    str.charAt(i) == '%' || str.charAt(i) == '^') && i > 0 && str.charAt(i - 1) != 'E') {

                // An operator that still fits only moves the break candidate; one that does not
                // fit closes the line at the previous candidate, as long as that candidate lies
                // past the line start.
                if (max_line_width >= paint.measureText(str.substring(line_start_index, i + 1))) {
                    last_operator_index = i + 1;
                } else if (last_operator_index > 0 && last_operator_index > line_start_index) {
                    sub_line = str.substring(line_start_index, last_operator_index);
                    newResultLines.add(sub_line);

                    line_start_index = last_operator_index;
                    last_operator_index = i + 1;
                    bracket_index = 0;
                }

            } else if (str.charAt(i) == '(' || str.charAt(i) == ')') {

                if (max_line_width >= paint.measureText(str.substring(line_start_index, i + 1))) {
                    bracket_index = i + 1;
                } else {
                    // 기호 위치 중 더 뒤쪽에서 자른다
                    int max_index = last_operator_index > bracket_index ? last_operator_index : bracket_index;

                    // With no break candidate past the line start, the too-wide line is kept and
                    // scanning goes on.
                    if (max_index <= 0) continue;
                    if (max_index <= line_start_index) continue;

                    sub_line = str.substring(line_start_index, max_index);
                    newResultLines.add(sub_line);

                    bracket_index = i + 1;
                    line_start_index = max_index;
                    last_operator_index = 0;
                }
            }
        }

        // 가장 마지막 라인 처리
        int length = str.length();

        // The tail goes in whole when it fits. Otherwise it is cut once, at the operator break or
        // else at the bracket break, and the remainder is added even if it is still too wide.
        if (line_start_index < length) {

            // 부호가 더이상 없는 문자열 전부 부분
            if (max_line_width >= paint.measureText(str.substring(line_start_index, length))) {
                sub_line = str.substring(line_start_index, length);
                newResultLines.add(sub_line);
            } else {
                if (last_operator_index > 0 && line_start_index < last_operator_index) {

                    // 기호 위치까지의 라인 처리
                    sub_line = str.substring(line_start_index, last_operator_index);
                    newResultLines.add(sub_line);

                    line_start_index = last_operator_index;
                } else if (bracket_index > 0 && line_start_index < bracket_index) {
                    sub_line = str.substring(line_start_index, bracket_index);
                    newResultLines.add(sub_line);

                    line_start_index = bracket_index;
                }

                if (line_start_index < length) {
                    sub_line = str.substring(line_start_index, length);
                    newResultLines.add(sub_line);
                }
            }
        }

        // ArrayList.toString gives "[a, b]"; removing the brackets and turning ", " into '\n'
        // joins the lines with newlines.
        if (newResultLines.size() > 0) {
            str = newResultLines.toString();
            str = str.replace("[", "");
            str = str.replace("]", "");
            str = str.replace(", ", "\n");

            // 줄바꿈 처리한 텍스트를 다시 적용
            editText.setText(str);
        }
    }

    /**
     * Wraps result for resultView the way wrapTextLines does, but against maxLineWidth, after
     * first resizing the text as fitTextToWidth does, and it stores the lines in resultLines,
     * which handleKeyInput reads back on the next key. An empty result clears both the view and
     * resultLines.
     */
    public void wrapTextToWidth(EditText resultView, String result, float minTextSize) {

        if (result.isEmpty()) {
            resultView.getText().clear();
            resultLines.clear();

            return;
        }

        // Until maxLineWidth is set, the view and resultLines keep their previous content.
        if (this.maxLineWidth <= 0) return;

        float startTextSize = resultView.getTextSize();

        result = result.replace("\n", "");

        Paint paint = new Paint();
        paint.setTypeface(resultView.getTypeface());
        paint.setTextSize(startTextSize);

        float maxWidth = maxLineWidth, textWidth = paint.measureText(result);
        float textSize = startTextSize;
        boolean flag = true;

        // The size is chosen from the width of the whole unwrapped text, so a long formula shrinks
        // to the floor before any wrapping happens.
        if (textSize > this.minTextSize && maxWidth <= textWidth) {
            while (maxWidth <= textWidth) {
                textSize -= 1;

                if (textSize <= this.minTextSize) {
                    textSize = this.minTextSize;

                    break;
                }
                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            flag = false;
        } else if (textSize < minTextSize && maxWidth > textWidth) {
            while (maxWidth > textWidth) {
                textSize += 1;

                if (textSize >= minTextSize) break;

                paint.setTextSize(textSize);
                textWidth = paint.measureText(result);
            }

            // 폭에 맞은 경우 현재 크기를 기준으로 한다
            if (!(maxWidth > textWidth)) minTextSize = textSize;

            textSize = maxWidth != textWidth ? minTextSize - 1 : minTextSize;
            flag = false;
        }

        if (flag == false) {
            resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            paint.setTextSize(textSize);
        }

        // resultLines is rebuilt from scratch below with the same operator and bracket break rules
        // as wrapTextLines, measured at the size just chosen.
        resultLines.clear();

        String sub_line = "";
        int last_operator_index = 0;
        int bracket_index = 0;
        int line_start_index = 0;

        for (int i = 0; i < result.length(); ++i) {

            // 지수표기 문자열(E+, E-)의 부호는 연산기호로 보지 않는다
            if ((result.charAt(i) == '+' || result.charAt(i) == '-' ||
                    result.charAt(i) == '×' || result.charAt(i) == '÷' ||
                    result.charAt(i) == '%' || result.charAt(i) == '^') && i > 0 && result.charAt(i - 1) != 'E') {

                if (maxLineWidth >= paint.measureText(result.substring(line_start_index, i + 1))) {
                    last_operator_index = i + 1;
                } else if (last_operator_index > 0 && last_operator_index > line_start_index) {
                    sub_line = result.substring(line_start_index, last_operator_index);
                    resultLines.add(sub_line);

                    line_start_index = last_operator_index;
                    last_operator_index = i + 1;
                    bracket_index = 0;
                }

            } else if (result.charAt(i) == '(' || result.charAt(i) == ')') {

                if (maxLineWidth >= paint.measureText(result.substring(line_start_index, i + 1))) {
                    bracket_index = i + 1;
                } else {
                    // 기호 위치 중 더 뒤쪽에서 자른다
                    int max_index = last_operator_index > bracket_index ? last_operator_index : bracket_index;

                    if (max_index <= 0) continue;
                    if (max_index <= line_start_index) continue;

                    sub_line = result.substring(line_start_index, max_index);
                    resultLines.add(sub_line);

                    bracket_index = i + 1;
                    line_start_index = max_index;
                    last_operator_index = 0;
                }
            }
        }

        // 가장 마지막 라인 처리
        int length = result.length();

        if (line_start_index < length) {

            // 부호가 더이상 없는 문자열 전부 부분
            if (maxLineWidth >= paint.measureText(result.substring(line_start_index, length))) {
                sub_line = result.substring(line_start_index, length);
                resultLines.add(sub_line);
            } else {
                if (last_operator_index > 0 && line_start_index < last_operator_index) {

                    // 기호 위치까지의 라인 처리
                    sub_line = result.substring(line_start_index, last_operator_index);
                    resultLines.add(sub_line);

                    line_start_index = last_operator_index;
                } else if (bracket_index > 0 && line_start_index < bracket_index) {
                    sub_line = result.substring(line_start_index, bracket_index);
                    resultLines.add(sub_line);

                    line_start_index = bracket_index;
                }

                if (line_start_index < length) {
                    sub_line = result.substring(line_start_index, length);
                    resultLines.add(sub_line);
                }
            }
        }

        // Joined with newlines and set back on the view, so the view's length matches the joined
        // resultLines, which handleKeyInput checks.
        if (resultLines.size() > 0) {
            result = resultLines.toString();
            result = result.replace("[", "");
            result = result.replace("]", "");
            result = result.replace(", ", "\n");

            // 줄바꿈 처리한 텍스트를 다시 적용
            resultView.setText(result);
        }
    }

    /**
     * Like colorizeOperators, but each operator and bracket is also bolded, except a '-' acting as
     * a sign, which is only colored red; '√' is styled as an operator here. The cast needs a
     * TextView that holds Spannable text, as an EditText does.
     */
    public void styleOperators(TextView resultView, int color, int brackets) {
        // 문자열에서 연산자와 괄호에 색상과 굵게 스타일을 적용하는 함수
        int startPosition = 0;
        int k = 0;
        char chr = ' ';

        // 계산식이 비어있다면 처리하지 않고 함수 종료
        if (TextUtils.isEmpty(resultView.toString())) return;

        Spannable spannable = (Spannable) resultView.getText();

        if (spannable.length() <= 0) return;

        // 각 연산자를 순회하며 텍스트에서 해당 연산자의 위치를 찾음
        for (int i = 0; i < operatorTokens.length; i++) {
            startPosition = 0;
            k = 0;

            while (startPosition != -1) {
                startPosition = spannable.toString().indexOf(operatorTokens[i], k);
                if (startPosition != -1) {

                    // Exponent signs after 'E' are skipped.
                    if (startPosition > 0 && spannable.toString().charAt(startPosition - 1) == 'E') {
                        k = startPosition + operatorTokens[i].length();
                        continue;
                    }

                    chr = startPosition > 0 ? spannable.toString().charAt(startPosition - 1) : ' ';

                    // 연산자의 색상을 적용
                    if (operatorTokens[i].equals("(") || operatorTokens[i].equals(")")) {
                        spannable.setSpan(new ForegroundColorSpan(brackets), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {

                        if (operatorTokens[i].equals("-") && (startPosition == 0 ||
                                "-+×÷(/^yrootModnCrnPr%OrXorAndRshLsh".indexOf(chr) > -1 || chr == ' ')) {
                            // 음수 부호 색상 적용
                            spannable.setSpan(new ForegroundColorSpan(Color.RED), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            spannable.setSpan(new ForegroundColorSpan(color), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + operatorTokens[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    k = startPosition + operatorTokens[i].length();
                }
            }
        }
    }

    /**
     * Applies one key press to the formula in resultView at the cursor: view_tag names the kind of
     * key, value carries its digits or text, and oper_str its operator. It returns true when the
     * key is ignored or refused, and false after the view has been updated. resultLines must
     * mirror the view, and autoAddOperator must already be loaded.
     */
    public boolean handleKeyInput(EditText resultView, String value, String oper_str, String view_tag, float minTextSize) {

        int max_line_width = maxLineWidth;
        int cursor_position = resultView.getSelectionStart();
        // At the end, the new text is appended and the view is set directly; in the middle, the
        // edited number is replaced in place, the whole formula is rewrapped, and the cursor is
        // found again.
        boolean cursor_position_end = cursor_position == resultView.length();
        int input_type = -1;

        float textSize = resultView.getTextSize();

        if (TextUtils.isEmpty(resultLines.toString())) return false;

        // Working copy of the formula: the engine's lines joined with '\n', laid out the same way
        // as the view's text.
        StringBuilder input = new StringBuilder(resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));

        // 엔진의 라인과 화면의 텍스트 길이가 다를 경우 입력 중지
        if (resultView.length() != input.length()) return true;

        // 소수점으로 입력을 끝냈을때 예외 사항 처리
        if (input.length() > 0 && cursor_position > 0) {
            // A number that ends in the decimal separator, such as "12.", loses the separator
            // before an operator, bracket or function is added, giving "12+" rather than "12.+";
            // digits, DEL and CEDEL keep it.
            int temp_cursor_position = cursor_position - 1;
            if (input.charAt(temp_cursor_position) == decimalSeparator && !view_tag.equals("DIGIT") &&
                    !view_tag.equals("DEL") && !view_tag.equals("CEDEL")) {
                if (view_tag.equals("OPER") && input.length() == 1) return true;
                if (temp_cursor_position >= 0) {
                    input.delete(temp_cursor_position, cursor_position);
                    cursor_position = temp_cursor_position;
                } else {
                    return true;
                }
            }
        }

        // From here on, lastToken describes the text before the cursor for all the checks below.
        parseLastToken(input.toString(), cursor_position);

        // A line break just before the cursor comes from wrapping, so the cursor steps over it and
        // the text is classified again; the key is refused when that step would go below 0.
        if (lastToken.character == '\n') {
            int cl = cursor_position - 1;
            if (cl >= 0) {
                cursor_position = cl;
                parseLastToken(input.toString(), cursor_position);
            } else {
                return true;
            }
        }

        // The tag becomes a number for the switch below; an unknown tag stays -1 and reaches the
        // default case.
        switch (view_tag) {
            case "DEL":
                input_type = 0;
                break;
            case "CEDEL":
                input_type = 1;
                break;
            case "DIGIT":
                input_type = 2;
                break;
            case "DGT_OPER":
                input_type = 3;
                break;
            case "DOT":
                input_type = 4;
                break;
            case "OPER":
                input_type = 5;
                break;
            case "SBRACK":
                input_type = 6;
                break;
            case "EBRACK":
                input_type = 7;
                break;
            case "FUNC":
                input_type = 8;
                break;
            case "ROOT":
                input_type = 9;
                break;
            case "PI":
                input_type = 10;
                break;
            case "NE":
                input_type = 11;
                break;
            case "PI2":
                input_type = 12;
                break;
            case "PPM":
                input_type = 13;
                break;
            case "PM":
                input_type = 14;
                break;
            case "PERSENT":
                input_type = 15;
                break;
        }

        // 커서 주변의 숫자 범위를 구할지 여부
        boolean scan_number = false;
        // 바로 앞의 연산기호를 새 기호로 교체했는지 여부
        boolean oper_replaced = false;
        // 숫자 범위를 새 문자열로 교체할지 여부
        boolean replace_number = false;
        // 삭제 후 커서를 숫자 시작 위치로 돌릴지 여부
        boolean restore_cursor = false;
        int start_number = 0;
        String operator_str = "";

        // Each case either refuses the key (return true) or sets flags: scan_number to find the
        // number around the cursor, replace_number to rewrite that whole number, and start_number
        // for where the edit begins.
        switch (input_type) {
            case 0:// Delete Button
                // DEL removes the whole last token: one character of a number, a whole operator
                // such as "Mod", or a function name with its '(' such as "sin(". The key is
                // refused when the cursor sits right after a grouping separator.
                if (cursor_position != 0 && lastToken.length != 0 && cursor_position - lastToken.length >= 0 &&
                        cursor_position <= input.length() &&
                        lastToken.character != groupingSeparator) {

                    input.delete(cursor_position - lastToken.length, cursor_position);

                    if (lastToken.length == -1) return true;

                    cursor_position -= lastToken.length;

                    if (cursor_position < 0) return true;

                    // restore_cursor is set when a deleted decimal separator leaves a '0' just
                    // before the cursor, as when "0." becomes "0"; the cursor then goes to the
                    // start of the number.
                    restore_cursor = lastToken.character == decimalSeparator && cursor_position - 1 >= 0 &&
                            input.charAt(cursor_position - 1) == '0';

                    // 맨 앞에 남은 연산기호는 같이 지운다
                    if (cursor_position == 0) {
                        // An operator left at index 0, as after deleting "5" from "5×3", is
                        // removed as well, giving "3"; getOperatorAt also matches a leading '-'
                        // here.
                        operator_str = getOperatorAt(input.toString(), cursor_position);
                        if (!operator_str.isEmpty() && !operator_str.equals("NONE")) {
                            input.delete(cursor_position, operator_str.length() + cursor_position);
                            cursor_position = 0;
                        }
                    }

                    scan_number = true;
                } else {
                    return true;
                }
                break;
            case 1:// CE Button

                // CE deletes the whole number before the cursor, exponent included, using
                // lastToken.count; when there is no number, it deletes the token as DEL would.
                if (cursor_position != 0 && cursor_position <= input.length() &&
                        lastToken.character != groupingSeparator) {

                    int deleted_length;

                    // 숫자(지수 포함) 부분만 지운다
                    if (cursor_position - lastToken.count >= 0 && (lastToken.count > 0 || lastToken.hasExponent)) {
                        input.delete(cursor_position - lastToken.count, cursor_position);
                        deleted_length = lastToken.count;
                    } else {
                        if (cursor_position - lastToken.length < 0) return true;
                        input.delete(cursor_position - lastToken.length, cursor_position);
                        deleted_length = lastToken.length;
                    }

                    if (deleted_length == -1) return true;

                    cursor_position -= deleted_length;

                    if (cursor_position < 0) return true;

                    // 맨 앞에 남은 연산기호는 같이 지운다
                    if (cursor_position == 0) {
                        operator_str = getOperatorAt(input.toString(), cursor_position);
                        if (!operator_str.isEmpty() && !operator_str.equals("NONE")) {
                            input.delete(cursor_position, operator_str.length() + cursor_position);
                            cursor_position = 0;
                        }
                    }

                    scan_number = true;
                } else {
                    return true;
                }

                break;
            case 2:// Number 0~9

                // 시작부분에서 0을 붙일 수 없도록 처리
                if (cursor_position == 0 && (value.equals("00") || value.equals("0"))) return true;

                // After ')', a digit needs an operator in between: autoAddOperator goes in first
                // under the tag OPER_DGT, or the key is refused when that setting is NO_SET.
                if (lastToken.character == ')') {
                    if (autoAddOperator.equals("NO_SET")) return true;
                    oper_str = autoAddOperator;
                    view_tag = "OPER_DGT"; // 괄호 뒤에 수를 넣을때 OPER_DGT 로 변경
                } else {
                    scan_number = true;
                }

                break;
            case 3:// 숫자와 연산기호를 함께 넣는 버튼
                // A key that carries digits plus an operator acts as a plain operator when the
                // cursor follows a number; its digits are dropped.
                if (lastToken.character != '(' && lastToken.type.equals("ETC")) {
                    view_tag = "OPER";
                    value = "";
                    scan_number = true;
                    replace_number = true;
                } else if (lastToken.character != '(' &&
                        !lastToken.type.equals("OPER") &&
                        !lastToken.type.equals("NONE")) {
                    return true;
                }
                // start_number marks where the insert begins when no number is scanned.
                start_number = cursor_position;
                break;
            case 4:// Add Dot(.)
                // A decimal point cannot follow ')', π or e.
                if (lastToken.character == ')' || lastToken.character == 'π' || lastToken.character == 'e') return true;

                // 숫자 뒤면 소수점만, 아니면 "0." 을 넣는다
                if (lastToken.type.equals("ETC") && !lastToken.type.isEmpty()) {
                    // After a number only the separator is added; elsewhere "0" plus the separator
                    // goes in, so ".5" is never produced. Either way the key then proceeds as
                    // DIGIT, and a number that already holds a separator refuses it further down.
                    value = decimalSeparatorText;
                } else {
                    value = "0" + decimalSeparatorText;
                }

                view_tag = "DIGIT";
                scan_number = true;
                break;
            case 5:// Four Functions 사칙연산, x-sqrt(y), Mod, nPr, nCr

                // An operator needs something before it and cannot follow '('; a second '%' in a
                // row is refused.
                if (lastToken.type.equals("NONE") || lastToken.character == '(') return true;

                // % 까지 들어가있는상태에서는 % 추가 입력 배제시킨다.
                if (lastToken.character == '%' && oper_str.equals("%")) return true;

                // A '-' that is itself a sign, because the character before it is an operator,
                // cannot take another operator after it.
                if (lastToken.character == '-') {
                    String operator = getOperatorAt(input.toString(), cursor_position - 2);

                    if (!operator.isEmpty() && !operator.equals("NONE")) {
                        return true;
                    }
                }

                operator_str = getOperatorAt(input.toString(), cursor_position);

                if (cursor_position_end && !operator_str.isEmpty() && !operator_str.equals("NONE")) return true;

                // % 위에 연산기호 추가하려고하면 추가된다.
                if (lastToken.character == '%' && !oper_str.equals("%")) {
                    // Any operator other than '%' typed after '%' is simply inserted after it.
                    start_number = cursor_position;
                    break;
                }

                // 연산기호가 바로 이전이면 연산기호를 변경해서 다시 넣도록한다.
                if (lastToken.type.equals("OPER")) {

                    // An operator right before the cursor is replaced: it is deleted, lastToken is
                    // recomputed for the shorter text, and the new operator goes in through the
                    // number-rewrite path.
                    input.delete(cursor_position - lastToken.length, cursor_position);
                    cursor_position -= lastToken.length;

                    // 부호를 지운 입력값에 대해 다시 파싱한다.
                    parseLastToken(input.toString(), cursor_position);

                    scan_number = true;
                    oper_replaced = true;
                    replace_number = true;
                } else if (lastToken.type.equals("ETC") && !cursor_position_end) {
                    // An operator typed inside a number splits it, and both halves are regrouped
                    // below.
                    scan_number = true;
                    replace_number = true;
                }

                break;
            case 6:// Functions Open '('
                // '(' after a decimal separator is refused; after ')' or a digit, autoAddOperator
                // goes in first, as it does for functions.
                if (lastToken.character == decimalSeparator) {
                    return true;
                } else if (lastToken.character == ')' ||
                        (lastToken.character >= '0' && lastToken.character <= '9')) {
                    if (autoAddOperator.equals("NO_SET")) return true;
                    oper_str = autoAddOperator;
                    view_tag = "OPER_FUNC";
                }
                start_number = cursor_position;
                break;
            case 7:// ')'
                // ')' is refused right after '(' or after an operator in the middle of the text.
                // At the end, a trailing operator other than '%' is dropped first, so "(2+"
                // followed by ')' becomes "(2)".
                if ((!cursor_position_end && lastToken.type.equals("OPER")) || lastToken.character == '(') {
                    return true;
                }

                if (cursor_position_end &&
                        lastToken.type.equals("OPER") &&
                        lastToken.character != '%') {
                    input.delete(cursor_position - lastToken.length, cursor_position);

                    if (lastToken.length == -1) return true;

                    cursor_position -= lastToken.length;
                    if (cursor_position < 0) return true;
                }

                start_number = cursor_position;
                scan_number = true;
                replace_number = true;
                break;
            case 8:// Functions
                // A function after a digit or ')' gets autoAddOperator in front of it, or is
                // refused when that setting is NO_SET.
                if ((lastToken.character >= '0' && lastToken.character <= '9') || lastToken.character == ')') {
                    if (autoAddOperator.equals("NO_SET")) return true;

                    oper_str = autoAddOperator;
                    view_tag = "OPER_FUNC";
                }
                start_number = cursor_position;
                break;
            case 9:// sqr()
                // At the end, √ is just appended; in the middle, the number around the cursor is
                // rewritten along with it.
                if (!cursor_position_end) {
                    scan_number = true;
                    replace_number = true;
                }
                break;
            case 10:// π Number
            case 11:// e Number
                // π and e cannot follow a decimal separator.
                if (lastToken.character == decimalSeparator) return true;
                scan_number = true;
                replace_number = true;
                break;
            case 12: // NEGATIVE SYMBOL
                // This sign key is allowed only at the start, after an operator, or after '('.
                if (!(lastToken.type.equals("OPER")) && !(lastToken.character == '(') &&
                        !(lastToken.type.equals("NONE"))) return true;

                start_number = cursor_position;
                break;
            case 13:
                // This key is the reverse: it is allowed only after a number-like token and
                // refused at the start, after an operator, or after '('.
                if (!(lastToken.type.equals("OPER")) && !(lastToken.character == '(') &&
                        !(lastToken.type.equals("NONE"))) {
                    start_number = cursor_position;
                } else {
                    return true;
                }
                break;
            case 14:// +/- 부호 전환
                // 닫는 괄호 이후에는 붙일 수 없도록 예외처리 한다.
                if (lastToken.character == ')') return true;

            // PM falls through to here after its ')' check: both it and '%' rewrite the whole
            // number at the cursor.
            case 15:// % - Percentage
                scan_number = true;
                replace_number = true;
                break;

            default:
                break;
        }

        int length = input.length();

        // Keys that received an automatic operator always rewrite the number they touch.
        if (view_tag.equals("OPER_DGT") || view_tag.equals("OPER_FUNC")) {
            scan_number = true;
            replace_number = true;
        }

        int number_count = 0;
        int end_number = 0;
        int row = 0;
        String before_str = "";
        String after_str = "";
        String insert_str = "";
        String search_str;

        try {
            // 커서 주변에 붙어있는 숫자 범위를 구한다
            if (scan_number) {
                // The number range grows left and then right from the cursor over digits,
                // separators and line breaks, so a number split across wrapped lines is taken
                // whole. Example "1,234" with the cursor after "1,2": start_number 0, end_number
                // 5, number_count 5.
                start_number = cursor_position - 1;

                while (start_number >= 0 &&
                        ((input.charAt(start_number) >= '0' && input.charAt(start_number) <= '9') ||
                                input.charAt(start_number) == decimalSeparator ||
                                input.charAt(start_number) == groupingSeparator ||
                                input.charAt(start_number) == '\n')) {
                    ++number_count;
                    --start_number;
                }

                ++start_number;

                end_number = cursor_position;

                while (end_number < length &&
                        ((input.charAt(end_number) >= '0' && input.charAt(end_number) <= '9') ||
                                input.charAt(end_number) == decimalSeparator ||
                                input.charAt(end_number) == groupingSeparator ||
                                input.charAt(end_number) == '\n')) {
                    ++number_count;
                    ++end_number;
                }
            }

            // Operator keys insert oper_str; a digits-plus-operator key inserts both and later
            // finds the cursor by its operator.
            if (view_tag.equals("OPER")) {
                value = oper_str;
                search_str = "";
            } else if (view_tag.equals("DGT_OPER")) {
                value = value + oper_str;
                search_str = oper_str;
            } else {
                search_str = "";
            }

            // 이미 소수점이 있는 숫자에는 소수점을 넣지 않는다
            if ((value.equals(decimalSeparatorText) || value.equals("0" + decimalSeparatorText)) && end_number > start_number &&
                    input.substring(start_number, end_number).contains(decimalSeparatorText)) {
                // A second decimal separator in one number is refused.
                return true;
            }

            // When the cursor touches a number, the edit is rebuilt as text covering the whole
            // range start_number..end_number; otherwise value is inserted as it is.
            if (number_count > 0) {
                if (!view_tag.equals("DEL") && !view_tag.equals("CEDEL")) {
                    // At the end, the old number is put in front of value and later removed from
                    // input: "1,234" followed by "5" gives value "1,2345", which is regrouped to
                    // "12,345".
                    if (cursor_position_end) {
                        if (view_tag.equals("OPER_DGT") || view_tag.equals("OPER_FUNC")) {
                            value = oper_str + value;
                        }

                        insert_str = value;

                        if (end_number > start_number) {
                            value = input.substring(start_number, end_number) + value;
                        }
                    } else {
                        // row records which occurrence of the last inserted character the cursor
                        // will sit after, counted from start_number, because regrouping and
                        // rewrapping change offsets but not the order of characters. Example:
                        // typing "5" after "1,2" in "1,234" gives row 0, and after regrouping to
                        // "12,534" the first '5' past start_number ends at index 4, the new
                        // cursor.
                        if (view_tag.equals("OPER_DGT") || view_tag.equals("OPER_FUNC") || view_tag.equals("DIGIT")) {
                            // An automatic operator at position 0 has no number before it, so the
                            // cursor is found by that operator instead.
                            if (cursor_position != 0 || oper_str.isEmpty()) {
                                int value_count;

                                // 넣는 문자열의 마지막 글자가 몇번째로 나오는지로 커서 위치를 찾는다
                                if (value.length() > 1) {
                                    search_str = value.substring(value.length() - 1);
                                    value_count = countSubstring(value, search_str);
                                } else {
                                    search_str = value;
                                    value_count = 1;
                                }

                                row = countSubstring(input.substring(start_number, cursor_position), search_str) + value_count - 1;
                            } else {
                                search_str = oper_str;
                                row = 0;
                            }
                        }

                        // The new text goes inside or before the number. DIGIT splices value into
                        // it; automatic operators split it into before_str and after_str; PM and
                        // '%' take the whole number as value; and an operator either splits the
                        // number or, after replacing a previous operator, is spliced in with its
                        // row counted.
                        if (cursor_position != 0 && cursor_position != start_number) {
                            if (cursor_position <= start_number) {
                                insert_str = value;
                            } else if (view_tag.equals("DIGIT")) {
                                insert_str = value;
                                value = input.substring(start_number, cursor_position) + value +
                                        input.substring(cursor_position, end_number);
                            } else if (view_tag.equals("OPER_DGT")) {
                                before_str = input.substring(start_number, cursor_position);
                                after_str = value + input.substring(cursor_position, end_number);
                                insert_str = value;
                                value = "";
                            } else if (view_tag.equals("OPER_FUNC")) {
                                before_str = input.substring(start_number, cursor_position);
                                after_str = input.substring(cursor_position, end_number);
                                insert_str = value;
                                value = "";
                            } else if (view_tag.equals("PM") || view_tag.equals("PERSENT")) {
                                insert_str = value;
                                value = input.substring(start_number, end_number);
                            } else if (!view_tag.equals("OPER") || !oper_replaced) {
                                if (replace_number && lastToken.type.equals("ETC")) {
                                    row = countSubstring(input.substring(start_number, cursor_position), value);
                                    before_str = input.substring(start_number, cursor_position);
                                    after_str = input.substring(cursor_position, end_number);
                                }

                                insert_str = value;
                                value = "";
                            } else {
                                row = countSubstring(input.substring(start_number, cursor_position), value);
                                insert_str = value;
                                value = input.substring(start_number, cursor_position) + value +
                                        input.substring(cursor_position, end_number);
                            }
                        } else {
                            // With the cursor at the start of the number, a zero key is refused,
                            // and any other value goes in front of the number.
                            if (value.equals("00") || value.equals("0")) return true;

                            if (view_tag.equals("OPER_DGT") || view_tag.equals("OPER_FUNC")) {
                                value = oper_str + value;
                            }

                            insert_str = value;
                            value = value + input.substring(start_number, end_number);
                        }
                    }
                } else {
                    // For DEL and CEDEL, the remaining number is regrouped as a whole, and the
                    // cursor is found by counting occurrences of the last visible character before
                    // it, skipping separators and line breaks that may move.
                    String number_str = input.substring(start_number, end_number);

                    if (cursor_position > 0 && !cursor_position_end && !restore_cursor) {
                        if (cursor_position <= start_number) {
                            search_str = "";
                        } else {
                            // 커서 바로 앞의 글자가 몇번째로 나오는지로 커서 위치를 찾는다
                            search_str = findPrevChar(input.toString(), cursor_position - 1, start_number);
                            row = countSubstringBefore(number_str, search_str, cursor_position - start_number);
                        }
                    }

                    insert_str = value;
                    value = number_str;
                }
            } else if (view_tag.equals("OPER_DGT") || view_tag.equals("OPER_FUNC")) {
                insert_str = value;
                value = oper_str + value;
            } else {
                insert_str = value;
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("DIGIT_CNT_LOOP", e.getMessage());
            return true;
        }

        // Line breaks inside the rebuilt pieces are dropped so the regrouped text holds none, and
        // rewrapping adds them back. A DEL that leaves two decimal separators in one piece is
        // refused.
        if (!value.isEmpty()) {
            if ((view_tag.equals("DEL") || view_tag.equals("DEL")) && countSubstring(value, decimalSeparatorText) > 1) {
                return true;
            }

            value = value.replace("\n", "");
        }

        if (!before_str.isEmpty()) {
            if ((view_tag.equals("DEL") || view_tag.equals("DEL")) && countSubstring(before_str, decimalSeparatorText) > 1) {
                return true;
            }

            before_str = before_str.replace("\n", "");
        }

        if (!after_str.isEmpty()) {
            if ((view_tag.equals("DEL") || view_tag.equals("DEL")) && countSubstring(after_str, decimalSeparatorText) > 1) {
                return true;
            }

            after_str = after_str.replace("\n", "");
        }

        // Non-digit keys, and deletions that touched no number, finish here; digit keys and
        // deletions inside a number go to the regrouping branch below.
        if (!view_tag.equals("DIGIT") && (!view_tag.equals("DEL") && !view_tag.equals("CEDEL") || number_count <= 0)) {

            if (view_tag.equals("PERSENT")) {

                String str = "";

                if (value.isEmpty()) return true;

                // '%' applies only to a number that follows an operator, another '%' or '(' and
                // that is not an exponent; str is the formula before that operator.
                if (start_number > 0) {

                    operator_str = getOperatorAt(input.toString(), start_number - 1);

                    if (operator_str.isEmpty() &&
                            input.charAt(start_number - 1) != '%' &&
                            input.charAt(start_number - 1) != '(') return true;

                    // 지수 표기 바로 뒤에는 퍼센트를 적용하지 않는다
                    if (start_number > 1 && input.charAt(start_number - 2) == 'E') return true;

                    str = input.substring(0, start_number - operator_str.length());
                }

                // The percentage starts as the number divided by 100 at 34-digit precision, so 10
                // gives 0.1.
                BigDecimal percentage = new BigDecimal(value.replace(groupingSeparatorText, "").replace(decimalSeparatorText, "."))
                        .divide(new BigDecimal("100"), MathContext.DECIMAL128);

                // 덧셈, 뺄셈이면 앞의 식 결과에 대한 백분율로 바꾼다
                if (operator_str.equals("+") || operator_str.equals("-")) {

                    // After '+' or '-', the percentage is taken of the preceding expression:
                    // "200+10" gives 0.1 × 200 = 20, so the formula becomes "200+20". When a
                    // bracket is still open, only the text from the last unclosed '(' is evaluated
                    // instead.
                    String str1 = lastOpenBracketSuffix(str);

                    if (str1.equals("NONE")) {
                        str1 = str.replace("\n", "");
                    } else {
                        str1 = str1.replace("\n", "");
                    }

                    str1 = normalizeExpression(str1);

                    ExpressionEvaluator parser = new ExpressionEvaluator();
                    String str2;

                    try {
                        str2 = parser.evaluate(str1.replace(groupingSeparatorText, ""), mathContext);
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        return true;
                    } catch (OutOfMemoryError e) {
                        Toast.makeText(context, context.getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        return true;
                    }

                    if (str2.isEmpty()) return true;

                    // Any locale decimal separator in the evaluated text is turned into '.' for
                    // BigDecimal before multiplying.
                    percentage = new BigDecimal(str2.replace(decimalSeparatorText, ".")).multiply(percentage);
                }

                // The formatted result replaces the number, and insert_str keeps its first
                // character for placing the cursor.
                value = resultFormat.format(percentage);

                if (value.isEmpty()) return true;

                insert_str = value.substring(0, 1);

            } else if (view_tag.equals("PM")) {

                // PM toggles a sign. A '-' right before the number is removed when it is a sign
                // (at index 0, or after an operator or '('); otherwise '-' is put in front.
                // Removing widens the range one character to the left, so the replacement swallows
                // the '-'.
                int minus_index = start_number - 1;
                boolean remove_minus = false;

                // 이미 음수 부호가 붙어있으면 부호를 없앤다
                if (minus_index == 0 && input.charAt(minus_index) == '-') {
                    remove_minus = true;
                } else if (minus_index >= 0 && input.charAt(minus_index) == '-' &&
                        (!getOperatorAt(input.toString(), start_number - 2).isEmpty() ||
                                charBefore(input.toString(), start_number - 2) == '(')) {
                    remove_minus = true;
                }

                if (remove_minus) {
                    if (cursor_position != 0 && cursor_position != start_number) {
                        search_str = findPrevChar(input.toString(), cursor_position - 1, start_number);
                        row = countSubstringBefore(value, search_str, cursor_position - start_number);
                    } else {
                        search_str = "";
                        row = 0;
                    }

                    if (start_number != 0) --start_number;
                    if (cursor_position != 0) --cursor_position;
                } else {
                    if (cursor_position != 0 && cursor_position != start_number) {
                        search_str = findPrevChar(input.toString(), cursor_position - 1, start_number);
                        row = countSubstringBefore(value, search_str, cursor_position - start_number);
                    } else {
                        // At the start of the number, the cursor is placed after the new '-'.
                        search_str = "-";
                        row = 1;
                    }

                    value = "-" + value;
                }
            } else if (!view_tag.equals("DEL") && !view_tag.equals("CEDEL") && (!before_str.isEmpty() || !after_str.isEmpty())) {

                // An operator inside a number: each half is regrouped on its own, so "12345" with
                // "+" typed after "123" becomes "123+45", each side grouped separately.
                String str1 = formatWithGrouping(before_str);
                String str2 = formatWithGrouping(after_str);

                if (view_tag.equals("OPER") || view_tag.equals("OPER_DGT")) {
                    value = str1 + oper_str + str2;
                } else if (view_tag.equals("OPER_FUNC")) {
                    value = str1 + oper_str + insert_str + str2;
                } else {
                    value = str1 + insert_str + str2;
                }
            }
        } else {
            // Digits and deletions inside a number: the spliced number is regrouped, and a number
            // that grows past maxDigits refuses the key.
            value = formatWithGrouping(value);

            // 최대 자리수를 넘으면 입력하지 않는다
            if (number_count > 0 && view_tag.equals("DIGIT") && value.replace(groupingSeparatorText, "").length() > maxDigits) {
                return true;
            }

            if (number_count > 0) replace_number = true;
        }

        // When typing at the end, the formula is not rewrapped as a whole: the lines are rebuilt
        // from input, the text is resized, and value is appended to the last line or starts a new
        // one.
        if (cursor_position_end) {

            // The old number is removed because value already holds it, regrouped.
            if (replace_number && start_number < end_number) input.delete(start_number, end_number);

            // input is split back into lines at its '\n' characters; text without any becomes a
            // single line.
            int line_end_index = input.indexOf("\n", 0);

            resultLines.clear();

            if (line_end_index != -1) {

                int indexOffset = 0;

                while (line_end_index != -1) {
                    resultLines.add(input.substring(indexOffset, line_end_index));

                    indexOffset = line_end_index + 1;

                    line_end_index = input.indexOf("\n", indexOffset);

                    // 가장 마지막부분 문자열도 라인으로 추가한다
                    if (line_end_index == -1) resultLines.add(input.substring(indexOffset, input.toString().length()));
                }
            } else {
                resultLines.add(input.toString());
            }

            // result is the current text plus the new value, measured only to choose the text
            // size.
            String result = resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n") + value;

            // 문자열 최대길이값(EditText 기준) 확인해서 폰트 사이즈 조절
            Paint paint = new Paint();
            paint.setTypeface(resultView.getTypeface());
            paint.setTextSize(textSize);
            float textWidth = paint.measureText(result);

            if (max_line_width <= 0) return true;

            boolean set_text_size = true;

            // Same resizing rule as fitTextToWidth, measured on the whole formula against
            // maxLineWidth.
            if (textSize > this.minTextSize && max_line_width <= textWidth) {
                while (max_line_width <= textWidth) {
                    textSize -= 1;

                    if (textSize <= this.minTextSize) {
                        textSize = this.minTextSize;
                        break;
                    }

                    paint.setTextSize(textSize);
                    textWidth = paint.measureText(result);
                }
            } else if (textSize < minTextSize && max_line_width > textWidth) {
                while (max_line_width > textWidth) {
                    textSize += 1;
                    if (textSize >= minTextSize) break;

                    paint.setTextSize(textSize);
                    textWidth = paint.measureText(result);
                }

                if (!(max_line_width > textWidth)) minTextSize = textSize;

                textSize = max_line_width != textWidth ? minTextSize - 1 : minTextSize;
            } else {
                set_text_size = false;
            }

            if (set_text_size) {
                resultView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                paint.setTextSize(textSize);
            }

            String strResult = resultView.getText().toString();
            int countResultLines = resultLines.size();

            if (countResultLines > 0) {

                // 마지막 라인에 이어 붙이거나 새 라인으로 추가한다
                int lastIndex = countResultLines - 1;
                String lastLine = resultLines.get(lastIndex);
                int lastLineLength = lastLine.length();
                String lastLinePlus = resultLines.get(lastIndex) + value;

                // value joins the last line when it fits. Otherwise, if the last line ends with
                // '(', the text after its last operator in the line's right half moves down
                // together with value, so the '(' does not stay alone at a line end; failing that,
                // value starts a new line.
                if (!(max_line_width < paint.measureText(lastLinePlus))) {
                    resultLines.set(resultLines.size() - 1, lastLinePlus);
                } else if (lastLineLength > 0 && lastLine.charAt(lastLineLength - 1) == '(') {
                    int lastLineIndex = findOperatorStart(lastLine, lastLineLength);

                    // 여는 괄호가 포함된 항은 다음 라인으로 같이 넘긴다
                    if (lastLineIndex != -1) {
                        resultLines.set(lastIndex, lastLine.substring(0, lastLineIndex));
                        resultLines.add(lastLine.substring(lastLineIndex, lastLineLength) + value);
                    } else {
                        resultLines.add(value);
                    }
                } else {
                    resultLines.add(value);
                }
            } else {
                String lastLine = strResult + value;

                if (!(max_line_width < paint.measureText(lastLine))) {
                    resultLines.add(lastLine);
                } else {
                    if (!strResult.isEmpty()) {
                        resultLines.add(strResult);
                    }

                    resultLines.add(value);
                }
            }

            if (resultLines.size() > 0) {
                result = resultLines.toString();

                result = result.replace("[", "");
                result = result.replace("]", "");
                result = result.replace(", ", "\n");

                resultView.setText(result);
                // The cursor stays at the end, where the edit was made.
                resultView.setSelection(resultView.length());
            }

            return false;
        }

        // In the middle, the rebuilt text replaces the number range or is inserted at the cursor;
        // DEL has already removed its token.
        if (replace_number) {
            input.replace(start_number, end_number, value);
        } else if (!view_tag.equals("DEL")) {
            input.insert(cursor_position, value);
        }

        // Rewrapping rebuilds resultLines and resets the view's text, which moves the cursor, so
        // the cursor is worked out again below.
        wrapTextToWidth(resultView, input.toString(), minTextSize);

        if (resultLines.isEmpty()) {
            resultView.setSelection(0);
            return false;
        }

        String result = resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");

        // 줄바꿈된 결과에서 커서 위치를 다시 구한다
        if (view_tag.equals("DEL") || view_tag.equals("CEDEL") || view_tag.equals("PM")) {
            // After a deletion or a sign toggle, the cursor goes just past the row-th occurrence
            // of search_str counted from start_number; with row 0 it keeps the earlier
            // cursor_position, unless restore_cursor sends it to start_number.
            if (row > 0) {
                int position = indexOfNth(result.substring(start_number), search_str, row);
                if (position != -1) {
                    cursor_position = start_number + position;
                } else {
                    cursor_position = start_number;
                }
            } else if (restore_cursor) {
                cursor_position = start_number;
            }
        } else if (view_tag.equals("PERSENT")) {
            // For '%', the cursor goes after the inserted value, found through its first
            // character.
            int position = indexOfNth(result.substring(start_number), search_str, row + 1);
            if (position < 0) {
                position = value.length();
            } else if (value.length() > 1) {
                position = position + value.length() - 1;
            }
            cursor_position = start_number + position;
        } else {
            // Other keys place the cursor just past occurrence row + 1 of the inserted text, or of
            // search_str when that was set; if none is found, the cursor goes insert_str's length
            // past start_number.
            if (!search_str.isEmpty()) insert_str = search_str;

            int position = indexOfNth(result.substring(start_number), insert_str, row + 1);
            if (position < 0) position = insert_str.length();
            cursor_position = start_number + position;
        }

        // An out-of-range position falls back to the end of the text.
        resultView.setSelection(cursor_position < 0 || cursor_position > result.length() ? result.length() : cursor_position);

        return false;
    }

    /**
     * Alias of countBracketBalance.
     */
    public int countBracketBalance2(Editable formula) {
        // 괄호의 균형을 계산하는 함수
        return countBracketBalance(formula);
    }

    /**
     * Suggests a bracket pair and returns the formula with it and without spaces, or the string
     * "false" when none applies. Mode 1 wraps everything up to the last operator, or the whole
     * formula. Mode 2 starts the pair at a bracket group found scanning from the right, or just
     * after the operator that follows that group, and falls back to mode 1 when no group
     * qualifies. Both work on the spaced text from spaceBinaryOperators.
     */
    public String suggestBrackets(Editable formula, int calculationAndTestMode) {
        // 수식 내의 적절한 위치에 괄호를 추가하는 함수
        StringBuilder stringBuilder = new StringBuilder(spaceBinaryOperators(formula));

        // 빈 문자열이거나 여는 괄호로 끝나는 경우 처리할 필요가 없으므로 종료
        if (stringBuilder.length() == 0 || stringBuilder.charAt(stringBuilder.length() - 1) == '(')
            return "false";

        int index = 0;
        int spaceCount = 0;
        int startPosition = 0;

        // MODE 2: 마지막 괄호 묶음을 기준으로 괄호를 넣을 위치를 찾는다
        if (calculationAndTestMode == 2) {
            // Mode 2 walks right to left: spaceCount2 counts spaces outside brackets (each spaced
            // operator adds two), and closePosition records the ')' of the group being examined.
            int lastIndex = stringBuilder.length() - 1;
            int openPCount = 0;
            int closePCount = 0;
            int spaceCount2 = 0;
            int closePosition = 0;
            boolean frontSpace = true;
            boolean middleBracket = true;

            index = lastIndex;

            while (index >= 0) {
                char chr = stringBuilder.charAt(index);

                if (chr == ' ' && openPCount == closePCount) {
                    ++spaceCount2;
                }

                if (chr == ')') {
                    ++closePCount;

                    if (frontSpace) {
                        closePosition = index;
                        frontSpace = false;
                    }

                    --index;
                    continue;
                }

                // Only a '(' that balances all the ')' counted so far gets past here;
                // short-circuit evaluation means the counter rises only for '('.
                if (chr != '(' || ++openPCount != closePCount) {
                    --index;
                    continue;
                }

                // 닫는 괄호의 수와 여는 괄호의 수가 같다면
                if (spaceCount2 <= 2 && middleBracket && index > 0 && stringBuilder.charAt(index - 1) == ' ') {
                    // The first balanced group that follows a space, while at most two spaces have
                    // been counted, is passed over once, and the search goes on to the left.
                    frontSpace = true;
                    middleBracket = false;
                    --index;
                    continue;
                }

                // A '(' not preceded by a space, such as a function's, does not stop the scan.
                if (index != 0 && stringBuilder.charAt(index - 1) != ' ') {
                    frontSpace = true;
                    --index;
                    continue;
                }

                // With more than four spaces, or exactly four when the text does not end in a
                // space, the pair is anchored at the recorded ')' instead of at this '('.
                if (spaceCount2 > 4 || (spaceCount2 == 4 && stringBuilder.charAt(lastIndex) != ' ')) {
                    index = closePosition;
                }

                break;
            }

            // An index of 0, or one at the last character, sends mode 2 into the mode 1 branch
            // below.
            if (index < 0) index = 0;

            if (index == stringBuilder.length() - 1) index = 0;

            if (index > 0) {
                int openPosition;

                // '(' then goes at the second space after that ')', which puts it before the term
                // that follows the next operator.
                if (spaceCount2 > 4 || (spaceCount2 == 4 && stringBuilder.charAt(lastIndex) != ' ')) {
                    openPosition = index + 1;

                    while (true) {
                        if (openPosition >= stringBuilder.length()) {
                            openPosition = 0;
                            break;
                        }

                        if (stringBuilder.charAt(openPosition) == ' ' && ++spaceCount == 2) {
                            spaceCount = 0;
                            break;
                        }

                        ++openPosition;
                    }
                } else {
                    // Otherwise '(' goes in at the group's own '(', so the new pair encloses that
                    // group.
                    openPosition = index;
                }

                if (openPosition == stringBuilder.length() - 1) openPosition = 0;

                // ')' goes after the last term: just past the last non-space character, or at the
                // second space from the end when the text ends with an operator; a trailing '%'
                // puts it before the final space.
                if (stringBuilder.length() <= 1 || stringBuilder.charAt(stringBuilder.length() - 2) != '%') {
                    startPosition = stringBuilder.length() - 1;

                    while (true) {
                        if (startPosition < 0) {
                            startPosition = 0;
                            break;
                        }

                        if (stringBuilder.charAt(startPosition) != ' ' && spaceCount == 0) {
                            ++startPosition;
                            break;
                        }

                        if (stringBuilder.charAt(startPosition) == ' ' && ++spaceCount == 2) {
                            spaceCount = 0;
                            break;
                        }

                        --startPosition;
                    }
                } else {
                    startPosition = stringBuilder.length() - 1;
                }

                // Equal positions would bracket nothing.
                if (openPosition == startPosition) {
                    return "false";
                }

                // ')' goes in before '(' so that, when it lies further right, its insertion leaves
                // openPosition valid.
                stringBuilder.insert(startPosition, ")");
                stringBuilder.insert(openPosition, "(");
            } else {
                spaceCount = 0;
                startPosition = 0;
            }
        }

        // 특정 모드에서 전체 수식에 괄호 추가
        if (calculationAndTestMode == 1 || (calculationAndTestMode == 2 && index == 0)) {
            // Mode 1 trace: "1+2×" is spaced to "1 + 2 × "; scanning back, the second space is at
            // index 5, so ')' goes there and '(' at 0, giving "(1+2)×". A formula ending in a
            // number gets ')' at the very end, which brackets the whole formula.
            if (stringBuilder.length() <= 1 || stringBuilder.charAt(stringBuilder.length() - 2) != '%') {
                for (int i = stringBuilder.length() - 1; i >= 0; --i) {
                    if (stringBuilder.charAt(i) != ' ' && spaceCount == 0) {
                        startPosition = i + 1;
                        break;
                    }

                    if (stringBuilder.charAt(i) == ' ' && ++spaceCount == 2) {
                        startPosition = i;
                        break;
                    }
                }
            } else {
                // A formula ending in '%' is spaced as "50 % ", so ')' goes before the final
                // space, giving "(50%)".
                startPosition = stringBuilder.length() - 1;
            }

            // ')' at position 0 would make an empty pair, so nothing is suggested.
            if (startPosition == 0) {
                return "false";
            }

            // Same order as above: ')' first, then '(' at index 0.
            stringBuilder.insert(startPosition, ")");
            stringBuilder.insert(0, "(");
        }

        // The spaces added for scanning are stripped, so the result keeps the formula's compact
        // form, without newlines.
        return stringBuilder.toString().replace(" ", "");
    }

    /**
     * Same lookup as getLastOperator: the operator that ends position characters before the end of
     * the text with newlines and spaces removed, or "".
     */
    public String getOperatorBefore(String formula, int position) {
        String operator = "";
        String input = formula.replace("\n", "").replace(" ", "");

        int index = input.length() - position;

        if (index < 0) return operator;

        try {
            if ((index - 1 >= 0 && (input.charAt(index - 1) == '+' || input.charAt(index - 1) == '-' ||
                    input.charAt(index - 1) == '÷' || input.charAt(index - 1) == '×' ||
                    input.charAt(index - 1) == '^'))) {
                operator = String.valueOf(input.charAt(index - 1));
            } else if (index - 3 >= 0 && (input.substring(index - 3, index).equals("nPr") ||
                    input.substring(index - 3, index).equals("nCr") ||
                    input.substring(index - 3, index).equals("Mod"))) {
                operator = input.substring(index - 3, index);
            } else if (index - 5 >= 0 && (input.substring(index - 5, index).equals("yroot"))) {
                operator = input.substring(index - 5, index);
            }
        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperatorLastPos", e.getMessage());
        }

        return operator;
    }

    /**
     * Loads settings from the default SharedPreferences; list settings are stored as strings and
     * parsed to int. A value that does not parse throws, is logged, and leaves that field and
     * every field read after it unchanged.
     */
    public void loadPreferences(Context context) {
        String value;

        try {
            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_touch_vibrate_strength", "10");
            vibrateStrength = Integer.parseInt(value != null ? value : "10");

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_history_write_size", "20");
            historySize = Integer.parseInt(value != null ? value : "20");

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_decimal_place", "0");
            decimalPlaces = Integer.parseInt(value == null ? "0" : value);

            // Stored values 1 to 6 are reset to 0; any other value is kept.
            if (decimalPlaces >= 1 && decimalPlaces <= 6) decimalPlaces = 0;

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_operater_auto_add", "×");
            autoAddOperator = value != null ? value : "×";

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_slide_button_auto_close", "6");
            slideCloseTime = Integer.parseInt(value != null ? value : "6");

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_first_execute_screen", "0");
            firstExecuteScreen = Integer.parseInt(value == null ? "0" : value);

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_result_animation_effect", "1");
            resultAnimation = Integer.parseInt(value != null ? value : "1");

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("list_calculation_window_font", "0");
            calcWindowFont = Integer.parseInt(value == null ? "0" : value);

            value = PreferenceManager.getDefaultSharedPreferences(context).getString("custom_btn_sound_key", "0");
            buttonSoundKey = Integer.parseInt(value != null ? value : "0");

            soundVolume = PreferenceManager.getDefaultSharedPreferences(context).getInt("custom_sound_volume", 10);
            keepScreenOn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chk_screen_on_keep", false);
            buttonSoundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chk_button_sound", true);
            rippleEffectEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chk_button_ripple_effect", true);
            autoCalculation = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chk_auto_calculation", true);
            baseColorEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chk_base_color", true);
            baseColor1 = PreferenceManager.getDefaultSharedPreferences(context).getInt("dialog_color_piker1", Color.GREEN);
            baseColor2 = PreferenceManager.getDefaultSharedPreferences(context).getInt("dialog_color_piker2", Color.MAGENTA);

        } catch (Exception e) {
            Log.e("option", "preference error", e);
        }
    }

    /**
     * Single-level version of setButtonSoundEnabled: toggles click sounds for the direct children
     * of viewGroup, found by class name in toString(), with ImageButton tested before Button.
     */
    public void setChildButtonSounds(ViewGroup viewGroup, boolean isON) {

        View v;
        String string;

        if (viewGroup == null) return;

        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
            v = viewGroup.getChildAt(i);
            string = v.toString();

            if (string.indexOf("ImageButton") > 0) {
                ((ImageButton) viewGroup.getChildAt(i)).setSoundEffectsEnabled(isON);
            } else if (string.indexOf("Button") > 0) {
                ((Button) viewGroup.getChildAt(i)).setSoundEffectsEnabled(isON);
            }
        }
    }

    /**
     * Moves the caret to the end; empty text is left alone.
     */
    public void moveCursorToEnd(EditText singleLine) {

        if (singleLine.length() > 0) {
            singleLine.setSelection(singleLine.length());
        }
    }

    /**
     * Like colorizeDecimalParts, except that the separator itself is always white.
     */
    public void colorizeDecimalPart(EditText editText, int integer_color, int exponent_part) {

        int index_of_str = -1;

        if (TextUtils.isEmpty(editText.toString())) return;

        Spannable spannable = editText.getText();

        index_of_str = spannable.toString().indexOf(decimalSeparatorText);

        if (index_of_str != -1) {

            spannable.setSpan(new ForegroundColorSpan(integer_color), 0, index_of_str, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.WHITE), index_of_str, index_of_str + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(exponent_part), index_of_str + 1, spannable.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannable.setSpan(new ForegroundColorSpan(integer_color), 0, editText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Splits str at '\n', trims each line, stores the lines in resultLines, and sets them back
     * joined by '\n' with the cursor at the end. Empty lines in the middle stay as empty entries,
     * text after the last newline is added only when it is non-empty, and an empty str clears
     * resultLines without changing the view.
     */
    public void splitTextLines(EditText editText, String str) {
        // 문자열을 구분부 기준으로 분리
        int startPosition = 0;
        int endPosition = 0;

        resultLines.clear();

        if (!TextUtils.isEmpty(str)) {

            // 구분부 \n 중심으로 문자열라인 분석
            while (startPosition != -1) {

                startPosition = str.indexOf("\n", endPosition);
                if (startPosition != -1) {

                    resultLines.add(str.substring(endPosition, startPosition).trim());
                    endPosition = startPosition + 1;

                } else {
                    // 가장 마지막부분 문자열
                    int length = str.length();
                    if (length > 0 && endPosition < length) {
                        resultLines.add(str.substring(endPosition, length).trim());
                    }
                }

            }
        }

        if (resultLines.size() > 0) {
            str = resultLines.toString();
            str = str.replace("[", "");
            str = str.replace("]", "");
            str = str.replace(", ", "\n");

            editText.setText(str);
            editText.setSelection(editText.length());
        }
    }

    /**
     * Resizes editText for str, or for its current text when str is empty, against maxLineWidth,
     * then stores str's trimmed lines in resultLines and sets them back. Shrinking stops at the
     * field minTextSize and growing at defaultTextSize; unlike fitTextToWidth, the size is applied
     * even when it did not change, and the cursor is not moved.
     */
    public void autoSizeTextWith(EditText editText, String str, float defaultTextSize) {
        // 결과값 라인처리

        int startPosition = 0;
        int endPosition = 0;

        // 결과값 표시 텍스트 가로폭 최대값
        if (this.maxLineWidth <= 0) return;

        float startTextSize = editText.getTextSize();

        if (TextUtils.isEmpty(str))
            str = editText.getText().toString();

        Paint paint = new Paint();
        paint.setTypeface(editText.getTypeface());
        paint.setTextSize(startTextSize);

        float maxWidth = maxLineWidth, textWidth = paint.measureText(str);
        float textSize = startTextSize;

        if (textSize > this.minTextSize && maxWidth <= textWidth) {
            while (maxWidth <= textWidth) {
                textSize -= 1;

                if (textSize <= minTextSize) {
                    textSize = minTextSize;
                    break;
                }
                paint.setTextSize(textSize);
                textWidth = paint.measureText(str);
            }
        } else if (textSize < defaultTextSize && maxWidth > textWidth) {
            while (maxWidth > textWidth) {
                textSize += 1;

                if (textSize >= defaultTextSize) break;

                paint.setTextSize(textSize);
                textWidth = paint.measureText(str);
            }

            // 폭에 맞은 경우 현재 크기를 기준으로 한다
            if (!(maxWidth > textWidth)) defaultTextSize = textSize;

            // When growth overflows at size s, s - 1 is used; when it reaches defaultTextSize,
            // defaultTextSize - 1 is used, unless the width matched exactly.
            textSize = maxWidth != textWidth ? defaultTextSize - 1 : defaultTextSize;
        }

        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        paint.setTextSize(textSize);

        resultLines.clear();

        if (!str.isEmpty()) {

            // 구분부 \n 중심으로 문자열라인 분석
            while (startPosition != -1) {

                startPosition = str.indexOf("\n", endPosition);
                if (startPosition != -1) {

                    resultLines.add(str.substring(endPosition, startPosition).trim());
                    endPosition = startPosition + 1;

                } else {
                    // 가장 마지막부분 문자열
                    int length = str.length();
                    if (length > 0 && endPosition < length) {
                        resultLines.add(str.substring(endPosition, length).trim());
                    }
                }
            }
        }

        if (resultLines.size() > 0) {
            str = resultLines.toString();
            str = str.replace("[", "");
            str = str.replace("]", "");
            str = str.replace(", ", "\n");

            editText.setText(str);
        }
    }

    /**
     * Compares counts only, so ")(" counts as balanced; empty text gives false.
     */
    public boolean hasUnbalancedBrackets(String str) {
        // '('와 ')' 개수가 일치하는지 확인하는 함수
        int count = 0;

        if (TextUtils.isEmpty(str)) return false;

        int i = -1;
        while ((i = str.indexOf("(", ++i)) >= 0) {
            ++count;
        }

        int j = -1;
        int count2 = 0;
        while ((j = str.indexOf(")", ++j)) >= 0) {
            ++count2;
        }

        // 괄호의 개수가 일치하지 않으면 true 반환
        return count != count2 ? true : false;
    }

    /**
     * Returns the trailing run of digits and separators, such as "3,456" from "12+3,456"; text
     * that ends in anything else gives "". A line break ends the run here, unlike the scans in
     * handleKeyInput.
     */
    public String getTrailingNumber(Editable editable) {
        int positionEnd = editable.length();
        String inputString = editable.toString();
        int nextPosition = positionEnd - 1;
        int count = 0;
        boolean flag = true;
        String str = "";

        while (flag) {

            if (nextPosition >= 0 && ((inputString.charAt(nextPosition) >= '0' && inputString.charAt(nextPosition) <= '9') ||
                    (inputString.charAt(nextPosition) == decimalSeparator) ||
                    (inputString.charAt(nextPosition) == groupingSeparator))) {
                ++count;
                --nextPosition;
            } else {

                if (count > 0) {
                    str = inputString.substring(nextPosition + 1, nextPosition + 1 + count);
                }

                flag = false;
            }
        }

        return str;
    }

    //계산식이 입력된 문자열을 연산기호에 따라 분리합니다.
    public String normalizeExpression(String inputString) {

        // Reworks a formula in four passes: '×' around π and e where they touch an operand,
        // placeholder characters for e and for signs, a sign before a bracket or function
        // rewritten as (-1×…), and spaces around every operator. The placeholders stop later
        // passes from reading a sign as subtraction; '&' turns back into '-' at the end, while
        // '#', used for e, is not changed back.
        int startPosition = 0;
        int startPosition1 = startPosition;

        String result = "";

        if (TextUtils.isEmpty(inputString)) return result;

        StringBuilder input = new StringBuilder(inputString);
        char chr = ' ', chr1 = ' ';

        try {

            // π기호 처리 - 숫자와 π 사이에 기호를 추가
            while (startPosition != -1) {

                // π pass: "2π3" becomes "2×π×3". No '×' goes after π before an operator, ')', '%'
                // or the end, and none goes before it after an operator, '(', '%' or at the start;
                // getOperatorAt returns "NONE" past either end, which counts as an operator here.
                startPosition = input.toString().indexOf("π", startPosition1);
                if (startPosition >= 0) {
                    boolean flag1 = false;

                    // π 뒤에 연산기호, ')', '%' 가 없으면 '×' 를 넣는다
                    if (!(getOperatorAt(input.toString(), startPosition + 1).isEmpty()) ||
                            (startPosition + 1) >= input.length() ||
                            input.charAt(startPosition + 1) == ')' ||
                            input.charAt(startPosition + 1) == '%') {
                        flag1 = false;
                    } else {
                        input.insert(startPosition + 1, "×");
                        flag1 = true;
                    }

                    boolean flag2 = false;

                    // π 앞에 연산기호, '(', '%' 가 없으면 '×' 를 넣는다
                    if (!(getOperatorAt(input.toString(), startPosition - 1).isEmpty()) ||
                            (startPosition - 1) < 0 ||
                            input.charAt(startPosition - 1) == '(' ||
                            input.charAt(startPosition - 1) == '%') {
                        flag2 = false;
                    } else {
                        input.insert(startPosition, "×");
                        flag2 = true;
                    }

                    // The next search starts past π and whatever was inserted: 3 places on with
                    // both signs, 1 with none, 2 with one.
                    if (flag1 && flag2) {
                        startPosition1 = startPosition + 3;
                    } else if (!flag1 && !flag2) {
                        startPosition1 = startPosition + 1;
                    } else {
                        startPosition1 = startPosition + 3 - 1;
                    }

                    if (startPosition1 < input.length()) {
                        continue;
                    } else {
                        break;
                    }
                }
            }

            // e 상수 처리 (함수명에 들어있는 e 는 제외)
            startPosition1 = 0;

            // e pass: an 'e' right after 'w' or 'b', or one between 'd' and 'g', is part of a name
            // and is skipped over.
            do {
                startPosition = input.toString().indexOf("e", startPosition1);
                if (startPosition >= 0) {

                    int length = 0;
                    chr1 = startPosition - 1 >= 0 ? input.charAt(startPosition - 1) : ' ';

                    if (chr1 == 'w' || chr1 == 'b') {
                        length = 2;
                    } else if (chr1 == 'd' && (startPosition + 1) < input.length() && input.charAt(startPosition + 1) == 'g') {
                        length = 3;
                    } else {
                        // A standalone e followed by an operand becomes "#×"; when an operand
                        // precedes it, '×' goes in front, and that '#' becomes "×#" when both
                        // apply; with neither, it becomes "#". length then skips the rewritten
                        // text.
                        boolean flag1 = false;

                        // e 주변에 연산 기호가 있는 경우 처리
                        if (!(getOperatorAt(input.toString(), startPosition + 1).isEmpty()) ||
                                (startPosition + 1) >= input.length() ||
                                input.charAt(startPosition + 1) == ')' ||
                                input.charAt(startPosition + 1) == '%') {
                            flag1 = false;
                        } else {
                            input.replace(startPosition, startPosition + 1, "#×");
                            flag1 = true;
                        }

                        boolean flag2 = false;

                        if (!(getOperatorAt(input.toString(), startPosition - 1).isEmpty()) ||
                                (startPosition - 1) < 0 ||
                                input.charAt(startPosition - 1) == '(' ||
                                input.charAt(startPosition - 1) == '%') {
                            flag2 = false;
                        } else {
                            if (flag1 == false) {
                                input.insert(startPosition, "×");
                            } else {
                                input.replace(startPosition, startPosition + 1, "×#");
                            }
                            flag2 = true;
                        }

                        if (flag1 && flag2) {
                            length = 3;
                        } else if (!flag1 && !flag2) {
                            length = 1;
                            input.replace(startPosition, startPosition + 1, "#");
                        } else {
                            length = 2;
                        }
                    }

                    startPosition1 = startPosition + length;

                    if (startPosition1 < input.length()) {
                        continue;
                    } else {
                        break;
                    }
                }

            } while (startPosition != -1);

            // 음수 부호 처리 - 숫자 앞의 '-' 기호 분리 처리
            startPosition1 = 0;
            // Sign pass: a '-' at the start, or after an operator, '(' or a space, is a sign.
            // Before a digit, π or '#', it becomes '&'; before anything else it becomes "(&1×"
            // with a ')' added after the bracket group that follows, so "-(2+3)" becomes
            // "(&1×(2+3))".
            while ((startPosition1 = input.indexOf("-", startPosition1)) != -1) {

                int fromIndex = startPosition1 + 1;

                if (fromIndex < input.length() &&
                        (input.charAt(fromIndex) < '0' || input.charAt(fromIndex) > '9') &&
                        (startPosition1 == 0 || (startPosition1 >= 1 && !getLastOperator(input.substring(0, startPosition1), 0).isEmpty()) ||
                                (startPosition1 >= 1 && input.charAt(startPosition1 - 1) == '(') ||
                                (startPosition1 >= 1 && input.charAt(startPosition1 - 1) == ' '))) {

                    if (input.charAt(fromIndex) == 'π' || input.charAt(fromIndex) == '#') {

                        input.replace(startPosition1, fromIndex, "&");

                    } else {
                        // '-'를 음수 기호로 처리하며 (-1×...) 형태로 괄호 추가
                        int index = findClosingBracket(input.toString(), fromIndex);

                        if (index <= startPosition1) {
                            break;
                        }

                        input.insert(index, ")");
                        input.replace(startPosition1, fromIndex, "(&1×");
                        // The scan resumes just past "(&1×", inside the new bracket, so a sign
                        // within the wrapped group is still handled.
                        startPosition1 += 4;
                        continue;
                    }

                } else if (((fromIndex < input.length()) && ((input.charAt(fromIndex) >= '0' && input.charAt(fromIndex) <= '9')) &&
                        ((startPosition1 == 0) || (startPosition1 >= 1 && !getLastOperator(input.substring(0, startPosition1), 0).isEmpty()) ||
                                (startPosition1 >= 1 && input.charAt(startPosition1 - 1) == '(') ||
                                (startPosition1 >= 1 && input.charAt(startPosition1 - 1) == ' '))) || startPosition1 == 0) {

                    // '-' 음수 기호만 '&'로 바꿔서 처리하고 마지막에 다시 '-'로 복원
                    input.replace(startPosition1, fromIndex, "&");
                }

                startPosition1 = fromIndex; // 비교위치 조정
            }

            // 연산자 사이에 공백 추가
            for (int i = 0; i < operatorTokens.length; i++) {

                // Spacing pass: every token gets a space on each side, except '√', which only gets
                // " × " in front when a digit or ')' precedes it, as in "2√(9)". A '+' or '-'
                // after 'E' stays attached to its exponent. Signs are '&' by now, so every '-'
                // found here is subtraction.
                startPosition1 = 0;
                while (startPosition1 < input.length()) {

                    startPosition1 = input.indexOf(operatorTokens[i], startPosition1);
                    if (startPosition1 == -1) break; // -1 인덱스를 체크

                    if (operatorTokens[i].equals("√")) {
                        chr = startPosition1 >= 1 ? input.toString().charAt(startPosition1 - 1) : ' ';

                        // √ 앞에 숫자나 ')' 가 있으면 곱하기 기호를 넣는다
                        if (startPosition1 >= 1 && (chr == ')' || (chr >= '0' && chr <= '9'))) {
                            input.insert(startPosition1, " × ");
                            startPosition1 = startPosition1 + 4;
                            continue;
                        }

                        ++startPosition1;
                    } else {
                        if ((operatorTokens[i].equals("+") || operatorTokens[i].equals("-")) && (startPosition1 >= 1 && input.charAt(startPosition1 - 1) == 'E')) {
                            ++startPosition1;
                            continue;
                        } else {
                            input.insert(startPosition1, " ");
                            input.insert(startPosition1 + operatorTokens[i].length() + 1, " ");
                            startPosition1 = startPosition1 + 2 + operatorTokens[i].length();
                        }
                    }
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            // On an index error, the partly processed text is still returned, with '&' restored.
            Log.e("setBlank_str", e.getMessage());
        }

        // 음수 부호(-)를 원래대로 복원
        result = input.toString().trim().replaceAll(" +", " ").replace("&", "-");

        return result;
    }

    /**
     * Returns the operator that starts at position: a one-character arithmetic operator, or nPr,
     * nCr, Mod or yroot, and "" when none starts there. A negative position, or one equal to the
     * length, gives "NONE", and a newline at position is stepped back over. Multi-letter names
     * match only when at least one character follows them, and '%' is not an operator here.
     */
    public String getOperatorAt(String formula, int position) {
        String operator = "";

        if ((position < 0) || (position == formula.length()))
            return "NONE";

        if (formula.charAt(position) == '\n') {
            if ((position - 1) < 0)
                return "NONE";
            else
                --position;
        }

        try {
            if (position < formula.length() && (formula.charAt(position) == '+' || formula.charAt(position) == '-' ||
                    formula.charAt(position) == '÷' || formula.charAt(position) == '×' ||
                    formula.charAt(position) == '^')) {
                operator = String.valueOf(formula.charAt(position));
            } else if (position + 3 < formula.length() && (formula.substring(position, position + 3).equals("nPr") ||
                    formula.substring(position, position + 3).equals("nCr") ||
                    formula.substring(position, position + 3).equals("Mod"))) {
                operator = formula.substring(position, position + 3);
            } else if (position + 5 < formula.length() && (formula.substring(position, position + 5).equals("yroot"))) {
                operator = formula.substring(position, position + 5);
            }

        } catch (StringIndexOutOfBoundsException e) {
            Log.e("getCalcOperatorPos", e.getMessage());
        }

        return operator;
    }

    /**
     * Puts a space on each side of every token in operatorTokens, brackets and '√' included, and
     * keeps the formula's newlines. A '-' stays unspaced as a sign at the start, or when the
     * character before it is neither a digit, ')' nor a letter from A to F; after one of those it
     * counts as subtraction.
     */
    public String spaceAllOperators(Editable formula) {
        // 계산식을 구성하는 모든 연산자와 괄호의 앞뒤로 공백을 추가하는 함수
        int startPosition = 0;
        int index = 0;
        char chr = ' ';
        boolean flag = false;
        String result = "";

        // 계산식(EditText)이 비어있다면 함수 종료
        if (TextUtils.isEmpty(formula.toString())) return result;

        StringBuilder input = new StringBuilder(formula.toString());

        for (int i = 0; i < operatorTokens.length; i++) {
            index = 0;
            startPosition = 0;

            while (index != -1) {
                index = input.toString().indexOf(operatorTokens[i], startPosition);

                if (index != -1) {
                    chr = index > 0 ? input.toString().charAt(index - 1) : ' ';

                    // 음수부호 (-) 처리: 이전 문자가 숫자, A~F 이거나 ')'인 경우 제외
                    if (chr < '0' || chr > '9') {
                        if (chr >= 'A' && chr <= 'F') {
                            flag = false;
                        } else if (chr != ')') {
                            flag = true;
                        } else {
                            flag = false;
                        }
                    } else {
                        flag = false;
                    }

                    // startPosition skips past the token and its inserted spaces before the next
                    // search, so no occurrence is spaced twice.
                    if (operatorTokens[i].equals("-") && (index == 0 || flag || chr == ' ')) {
                        startPosition = index + operatorTokens[i].length() + 1;
                    } else {
                        input.insert(index, " ");
                        startPosition = index + operatorTokens[i].length() + 1;
                        input.insert(startPosition, " ");
                        startPosition = index + operatorTokens[i].length() + 1 + 1;
                    }

                }
            }
        }

        result = input.toString();

        return result;
    }

    /**
     * Removes the last term: everything after the nearest operator, or after the nearest unmatched
     * '(', found right to left outside brackets. "12+3×45" loses "45", and "2×(3+4)" loses "(3+4)"
     * because the operators inside the closed group are ignored. Returns true when the formula
     * changed.
     */
    public boolean deleteLastTerm(Editable formula) {
        // 계산식에서 마지막 계산 항목을 삭제하는 함수
        int startPosition = -1;

        boolean result = false;

        StringBuilder input = new StringBuilder(formula.toString());

        String inputString = formula.toString();
        int calcLength = inputString.length();
        int branchCount = 0;
        int branchCount1 = 0;

        if (calcLength < 1) return result;

        startPosition = calcLength - 1;

        // 괄호 균형과 연산 항목을 기준으로 시작 위치를 찾음
        while (startPosition >= 0) {

            // branchCount counts ')' and branchCount1 the '(' matched to them; an operator counts
            // only while the two are equal, that is, outside any group closed further right.
            if (inputString.charAt(startPosition) == ')') {
                ++branchCount;
            } else if (inputString.charAt(startPosition) == '(') {
                if (branchCount == branchCount1) {
                    startPosition = startPosition + 1;
                    break;
                } else {
                    ++branchCount1;
                }
            } else if ((inputString.charAt(startPosition) == '-' || inputString.charAt(startPosition) == '+' || inputString.charAt(startPosition) == '×' || inputString.charAt(startPosition) == '÷' || inputString.charAt(startPosition) == '^' || inputString.charAt(startPosition) == '%') && branchCount == branchCount1) {
                startPosition = startPosition + 1;
                break;
            } else if (inputString.charAt(startPosition) == 'r' && branchCount == branchCount1) {
                // Multi-letter operators are recognized by their last letters: "Pr" or "Cr" for
                // nPr and nCr, "od" for Mod, and a 't' with a 'y' four places back for yroot;
                // deletion starts just after them.
                if ((startPosition - 1) >= 0 && (inputString.charAt(startPosition - 1) == 'P' || inputString.charAt(startPosition - 1) == 'C')) {
                    startPosition = startPosition + 1;
                    break;
                }
            } else if (inputString.charAt(startPosition) == 'd' && branchCount == branchCount1) {
                if ((startPosition - 1) >= 0 && inputString.charAt(startPosition - 1) == 'o') {
                    startPosition = startPosition + 1;
                    break;
                }
            } else if (inputString.charAt(startPosition) == 't' && branchCount == branchCount1) {
                if ((startPosition - 4) >= 0 && inputString.charAt(startPosition - 4) == 'y') {
                    startPosition = startPosition + 1;
                    break;
                }
            }

            // Reaching index 0 outside any group deletes from 0 and empties the formula; if a ')'
            // is still unmatched there, the loop runs past the start and nothing is deleted.
            if (startPosition == 0 && (branchCount == branchCount1)) {
                break;
            }

            --startPosition;
        }

        if (startPosition >= 0) {
            input.delete(startPosition, calcLength);
            formula.clear();
            formula.append(input);

            result = true;
        }

        return result;
    }

    /**
     * Deletes the last character, but treats a one-digit exponent specially: "1.5E+7" becomes
     * "1.5E+0", and "1.5E+0" loses the whole "E+0", leaving "1.5". Longer exponents lose their
     * last digit in the normal way.
     */
    public void deleteLastDigit(Editable formula) {
        // 계산식에서 마지막 숫자를 삭제하는 함수
        int E_index = -1;
        String calculationValue = "";

        calculationValue = formula.toString();

        if (TextUtils.isEmpty(calculationValue)) return;

        E_index = calculationValue.indexOf("E");

        if (E_index > -1) {
            // True only when exactly one character follows the exponent sign.
            if (((calculationValue.length() - (E_index + 2)) == 1)) {
                if (calculationValue.charAt(E_index + 2) == '0') {
                    formula.delete(E_index, E_index + 3);
                    return;
                } else {
                    formula.replace(E_index + 2, E_index + 3, "0");
                    return;
                }
            }
        }

        formula.delete(formula.toString().length() - 1, formula.toString().length());

    }

    /**
     * Returns one ')' for each '(' that has no partner by count: "((1+2" gives "))", and more ')'
     * than '(' gives "".
     */
    public String getMissingClosingBrackets(Editable formula) {
        // 여는 괄호와 닫는 괄호의 수를 비교하여 부족한 닫는 괄호를 반환하는 함수
        int open_parenthesis = 0;
        int close_parenthesis = 0;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < formula.length(); ++i) {
            if (formula.toString().charAt(i) == '(') {
                ++open_parenthesis;
            } else if (formula.toString().charAt(i) == ')') {
                ++close_parenthesis;
            }
        }

        for (int i = 0; i < (open_parenthesis - close_parenthesis); ++i) {
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Result holder filled by parseLastToken; type is one of NONE, OPER, FUNC or ETC.
     */
    private class LastToken {
        /**
         * Length of the token before the cursor, such as 3 for "Mod", 4 for "sin(" and 1 for a
         * digit; DEL deletes this many characters.
         */
        int length;
        String type;
        /**
         * Length of the number run ending at the cursor, set only for ETC tokens; CE deletes this
         * many characters.
         */
        int count;
        /**
         * True when that number run contains an E+ or E- exponent.
         */
        boolean hasExponent;
        /**
         * The character just before the cursor, or a space when there is none.
         */
        Character character;
    }
}
