package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Lifecycle order matters here: onCreate finds the views and reads the saved indexes, onResume
 * applies fonts, theme, radix and word size, the first focus change measures the field widths
 * once, and onPause saves the indexes.
 */
public class Programmer_Calculator extends Activity {

    /**
     * calcEdit shows the expression with word operators spelled out, such as Or, Xor and Lsh, and
     * Not followed by its bracket; calcInputEdit shows one value in the current radix, grouped
     * with spaces outside decimal and with the settings grouping in decimal.
     */
    private EditText   calcEdit, calcInputEdit;
    private ImageButton deleteButton;
    /**
     * Sixteen cells of four bits each; index 0 holds the least significant nibble, so every reader
     * walks from index 15 down to 0 to get the bits most significant first. Only cells left
     * visible by the word size take part: 16 for 64 bits, 8 for 32, 4 for 16 and 2 for 8.
     */
    private TextView[] bitViews;
    /**
     * applyTheme walks displayLayout2 row by row to restyle tagged buttons; both layouts and
     * binTable get panel backgrounds from the theme.
     */
    private LinearLayout displayLayout1, displayLayout2;
    private TableLayout binTable;
    /**
     * hexButton shows the current radix and wordButton the current word size; both open selection
     * dialogs instead of entering text.
     */
    private Button hexButton, wordButton;
    /**
     * The six letter keys, enabled only when changeRadix selects radix 16 and grayed for every
     * other radix.
     */
    private Button hexAButton, hexBButton, hexCButton, hexDButton, hexEButton, hexFButton;
    /**
     * changeRadix enables or grays keys 2 to 9 by radix; num1Button is never disabled, and
     * onResume reads its sound-effects flag as the current state of the system click.
     */
    private Button num1Button, num2Button, num3Button, num4Button, num5Button, num6Button, num7Button, num8Button, num9Button;
    /**
     * Remembered by onButtonPressed so the digit branch can read the pressed key's text.
     */
    private Button lastButton;
    /**
     * pendingClear is set by equals so the next digit, bracket, Not or operator starts a new
     * expression; justOperated is set after an operator, bracket or Not so the next digit replaces
     * the lower field instead of appending to it.
     */
    private boolean pendingClear = false, justOperated = false;
    // Helpers
    private ExpressionEvaluator evaluator; // expression solver
    /**
     * Holds the loaded preference values, the measured width limits and the helper methods this
     * screen calls for grouping, coloring, sizing, bracket counting and clipboard work.
     */
    private CalcEngine settings; // Utility class
    /**
     * hexItemIndex selects the radix in radixValues (0 is 16, 1 is 10, 9 is 2), and wordItemIndex
     * selects both the width in bitWidths and the decimal limit in maxValues; 0 for each means hex
     * and 64 bits.
     */
    private int hexItemIndex, wordItemIndex;
    /**
     * Written by convertNumber: the value rewritten in the current radix when the input was wider
     * than the word or negative outside decimal, and empty otherwise; a call that returns false
     * before that step leaves the previous text in place.
     */
    private String convertedText;
    /**
     * Base text sizes in pixels, truncated to whole pixels when read, raised once in onResume for
     * the digital fonts and restored whenever a field is cleared.
     */
    private float  edit1FontSize, edit2FontSize;
    /**
     * Radix for each dialog position, in the same order as the options of showRadixDialog; decimal
     * at index 1 is the only radix that toRadixString and convertNumber show as signed.
     */
    private final int[] radixValues  = {16, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * Word widths in bits for wordItemIndex 0 to 3; each is a multiple of four, so the bits fill
     * whole cells in showBits.
     */
    private final int[] bitWidths    = {64, 32, 16, 8};
    /**
     * Largest signed value for each width (2^63−1, 2^31−1, 2^15−1, 2^7−1); onButtonPressed uses
     * these only to refuse decimal digits that would pass the limit.
     */
    private final String[] maxValues = {"9223372036854775807", "2147483647", "32767", "127"};

    // Preferences and theme
    private MyApp app;
    /**
     * Filled in onCreate; onResume reads its density to size the digital fonts.
     */
    private DisplayMetrics displayMetrics;
    /**
     * One pool for the custom key sound, loaded in onResume and played by the listener.
     */
    private SoundPool soundPool;
    /**
     * Start at -1 so the first onResume treats the sound key and the theme as changed.
     */
    private int lastThemeIndex = -1, lastSoundIndex = -1;
    private float lastSoundVolume = -1;
    /**
     * soundId is the SoundPool sample id from the last load; the five colors are set by applyTheme
     * and read whenever a field is colored.
     */
    private int soundId = 0, operatorColor, brackColor, resultColor, dotDigitColor, dotColor;
    /**
     * Used by the listener for key feedback.
     */
    private Vibrator vibrator;
    /**
     * Pixel margins read from dimensions: the small one for most skins, the large one for tagged
     * buttons in theme 11.
     */
    private int buttonMarginSmall, buttonMarginLarge;
    /**
     * Passed to the evaluator as a precision of 34 significant digits.
     */
    private final MathContext mathContext = new MathContext(34);
    /**
     * firstResume limits font setup to one resume per instance; useLollipopSkin picks the ripple
     * drawables when the API level is 21 or more and ripples are enabled.
     */
    private boolean firstResume, useLollipopSkin;
    /**
     * True until the first focus change, when the fields have been laid out and their widths are
     * real.
     */
    private boolean widthsPending = true;
    /**
     * Current theme number read from the application object in onResume; applyTheme and
     * changeRadix branch on it.
     */
    private int themeIndex = 0;

    /**
     * Gives every key its haptic and sound feedback first, then sends the three dialog keys to
     * their dialogs and all others to onButtonPressed.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The strength value is passed as the vibration length in milliseconds; zero skips
            // vibration.
            if (settings.vibrateStrength > 0)
                vibrator.vibrate(settings.vibrateStrength);
            // The custom sound plays only when a sound key is chosen; the volume is divided by 20
            // to fit SoundPool's 0 to 1 range, so a setting of 10 plays at 0.5 on both channels.
            if (settings.buttonSoundEnabled &&  settings.buttonSoundKey != 0)
                soundPool.play(soundId, settings.soundVolume / 20.0f,
                        settings.soundVolume / 20.0f, 1, 0, 1.0f);
            // Radix, word size and copy keys only open dialogs; their choices come back through
            // the dialog listeners.
            if (view.getId() == R.id.hexbtn)
                showRadixDialog();
            else if (view.getId() == R.id.wordbtn)
                showWordSizeDialog();
            else if (view.getId() == R.id.cpbtn)
                showCopyDialog();
            else
                onButtonPressed(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.programmer_calculator);
        // The application object supplies the theme index and a stored ripple flag that onResume
        // compares with the settings.
        app = (MyApp)getApplication();
        firstResume = true;
        evaluator = new ExpressionEvaluator();
        // settings is created and loaded before the views so that later steps here can write
        // minTextSize and resultFormat into it.
        settings = new CalcEngine(this);
        settings.loadPreferences(this);

        // Display density from these metrics scales the extra font size for the digital fonts in
        // onResume.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // getDimension returns pixels; the cast drops any fraction.
        buttonMarginSmall = (int) getResources().getDimension(R.dimen.button_margine1);
        buttonMarginLarge = (int) getResources().getDimension(R.dimen.button_margine2);

        calcEdit      = findViewById(R.id.calcEdit);
        calcInputEdit = findViewById(R.id.calcInputEdit);
        displayLayout1 = findViewById(R.id.prg_dsp_linear1);
        displayLayout2 = findViewById(R.id.prg_dsp_linear2);
        binTable = findViewById(R.id.bin_table);

        num1Button = findViewById(R.id.num1btn);
        hexButton = findViewById(R.id.hexbtn);
        wordButton = findViewById(R.id.wordbtn);

        // The sizes are cast to int before being stored as float, so they are whole pixels.
        edit1FontSize = (int) getResources().getDimension(R.dimen.eng_edit1_font_size);
        edit2FontSize = (int) getResources().getDimension(R.dimen.eng_edit2_font_size);
        // minTextSize is the floor for automatic shrinking, and it grows along with the fonts in
        // onResume.
        settings.minTextSize = (int) getResources().getDimension(R.dimen.edit1_font_min_size);
        deleteButton = findViewById(R.id.delbtn);
        // Array order follows the layout ids bin11 to bin18 then bin21 to bin28, so bin11text is
        // the lowest nibble and bin28text the highest.
        bitViews = new TextView[16];
        bitViews[0] = findViewById(R.id.bin11text);
        bitViews[1] = findViewById(R.id.bin12text);
        bitViews[2] = findViewById(R.id.bin13text);
        bitViews[3] = findViewById(R.id.bin14text);
        bitViews[4] = findViewById(R.id.bin15text);
        bitViews[5] = findViewById(R.id.bin16text);
        bitViews[6] = findViewById(R.id.bin17text);
        bitViews[7] = findViewById(R.id.bin18text);
        bitViews[8] = findViewById(R.id.bin21text);
        bitViews[9] = findViewById(R.id.bin22text);
        bitViews[10] = findViewById(R.id.bin23text);
        bitViews[11] = findViewById(R.id.bin24text);
        bitViews[12] = findViewById(R.id.bin25text);
        bitViews[13] = findViewById(R.id.bin26text);
        bitViews[14] = findViewById(R.id.bin27text);
        bitViews[15] = findViewById(R.id.bin28text);
        // Needs the array filled; sets every cell to 0000 before any value is shown.
        clearBinary();
        // Register listeners for all the buttons
        hexAButton = findViewById(R.id.eabtn);
        hexBButton = findViewById(R.id.ebbtn);
        hexCButton = findViewById(R.id.ecbtn);
        hexDButton = findViewById(R.id.edbtn);
        hexEButton = findViewById(R.id.eebtn);
        hexFButton = findViewById(R.id.efbtn);
        num2Button = findViewById(R.id.num2btn);
        num3Button = findViewById(R.id.num3btn);
        num4Button = findViewById(R.id.num4btn);
        num5Button = findViewById(R.id.num5btn);
        num6Button = findViewById(R.id.num6btn);
        num7Button = findViewById(R.id.num7btn);
        num8Button = findViewById(R.id.num8btn);
        num9Button = findViewById(R.id.num9btn);
        // Every key, whether digit, operator or dialog key, shares one listener, and the view id
        // decides the action.
        findViewById(R.id.num1btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num2btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num3btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num4btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num5btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num6btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num7btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num8btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num9btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num0btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.num00btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.eabtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.ebbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.ecbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.edbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.eebtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.efbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.sbrackbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.ebrackbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.minusbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.plusbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.divbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.mlpbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.delbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.cebtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.clearbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.equalbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.pmbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.hexbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.wordbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.cpbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.rolbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.rorbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.notbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.orbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.xorbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.andbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.lshbtn).setOnClickListener(buttonClickListener);
        findViewById(R.id.rshbtn).setOnClickListener(buttonClickListener);

        // Vibrator used by the listener for key feedback.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Defaults of hex and 64 bits, replaced by the saved indexes when loadPreferences runs at
        // the end of this method.
        hexItemIndex = 0;
        wordItemIndex = 0;

        // A grouped pattern with up to forty fraction digits, stored in settings for formatting
        // results.
        settings.resultFormat = new DecimalFormat("#,##0.########################################");

        // API level 21 and later build the pool with the builder; older levels use the constructor
        // with the music stream. Both allow a single stream.
        if (Build.VERSION.SDK_INT >= 21) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        }
        else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        // Reads the saved radix and word indexes into the fields; the keys and cells follow them
        // when onResume calls changeRadix and setWordSize.
        loadPreferences();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Widths are zero before layout, so they are taken on the first focus change and never
        // again.
        if (widthsPending) {
            // Both limits subtract 20 pixels and 6 dp converted by settings.dpToPx; if that is 12
            // px, a 700 px field gives a limit of 668.
            int hlen = settings.dpToPx(6.0f);
            settings.maxLineWidth = calcEdit.getWidth() - 20 - hlen;
            settings.maxResultWidth = calcInputEdit.getWidth() - 20 - hlen;
            // Rereads the saved indexes into the fields only; keys, labels and bit cells are not
            // updated here.
            loadPreferences();
            widthsPending = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calcmenu, menu);
        // Three entries of the shared menu resource are hidden on this screen.
        menu.findItem(R.id.menuchg).setVisible(false);
        menu.findItem(R.id.menumemory).setVisible(false);
        menu.findItem(R.id.menuunit).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new navigator is built for each selection with the current lower field text; items it
        // does not handle fall back to the framework.
        MenuNavigator handler = new MenuNavigator(this, calcInputEdit.getText().toString());
        if (handler.onMenuItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the radix and word indexes are saved; the contents of the fields are not stored
        // here.
        savePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads preferences on each resume so values changed while away are picked up.
        settings.loadPreferences(this);
        // With no custom sound chosen, the system click follows the sound setting; with a custom
        // sound chosen, the system click is turned off so only the SoundPool sound plays.
        if (num1Button.isSoundEffectsEnabled() != settings.buttonSoundEnabled
                && settings.buttonSoundKey == 0)
            settings.setButtonSoundEnabled(displayLayout2, settings.buttonSoundEnabled);
        else if (num1Button.isSoundEffectsEnabled() && settings.buttonSoundKey != 0)
            settings.setButtonSoundEnabled(displayLayout2, false);
        // Loads a new sample only when the key changed; keys other than 1 and 2 leave soundId as
        // it was.
        if (lastSoundIndex != settings.buttonSoundKey) {
            if (settings.buttonSoundKey == 1)
                soundId = soundPool.load(this, R.raw.btn_sound_1,1);
            else if (settings.buttonSoundKey == 2)
                soundId = soundPool.load(this, R.raw.btn_sound_2,1);
            lastSoundIndex = settings.buttonSoundKey;
        }
        // Only records the volume; the listener reads settings.soundVolume directly at each press.
        if (lastSoundVolume != settings.soundVolume)
            lastSoundVolume = settings.soundVolume;
        // Fonts and sizes are set once per instance, because the digital fonts add 4 dp to each
        // size and repeating that on every resume would keep growing the text.
        if (firstResume) {
            if (settings.calcWindowFont == 0) {
                calcEdit.setTypeface(null);
                calcInputEdit.setTypeface(null);
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            }
            else if (settings.calcWindowFont == 1 || settings.calcWindowFont == 2) {
                // Font 1 uses the upright asset and font 2 the italic one; font 0 keeps the
                // default typeface.
                Typeface typeface = Typeface.createFromAsset(getAssets(),
                        settings.calcWindowFont == 1 ? "digital_font1.ttf" :
                                "digital_font1_ital.ttf");
                calcEdit.setTypeface(typeface);
                calcInputEdit.setTypeface(typeface);
                // 4 dp in pixels, e.g. 8 px at density 2, added to both sizes and to the shrink
                // floor.
                edit1FontSize += 4.0f * displayMetrics.density;
                edit2FontSize += 4.0f * displayMetrics.density;
                settings.minTextSize += 4.0f * displayMetrics.density;
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            }
        }
        // The keep-on flag is added when enabled and is not cleared here.
        if (settings.keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        useLollipopSkin = Build.VERSION.SDK_INT  >= 21 && settings.rippleEffectEnabled;
        // Check the current theme to adjust the screen
        themeIndex = app.getThemeIndex();
        // Restyles when the theme changed or when the ripple setting differs from the flag stored
        // on the application object, then recolors an existing expression and its result.
        if (lastThemeIndex != themeIndex || settings.rippleEffectEnabled != app.isReady()) {
            applyTheme(displayLayout2);
            if (!calcEdit.getText().toString().equals("")) {
                applyTextColors();
                settings.colorizeDecimalParts(calcInputEdit, resultColor, dotColor, dotDigitColor);
            }
            // Records what was applied so later resumes skip the restyle unless something changes.
            lastThemeIndex = app.getThemeIndex();
            app.setReady(settings.rippleEffectEnabled);
        }
        // An old index of -1 never equals a real one, so the keys are always reset; the -1 also
        // stops changeRadix before it rebuilds the display.
        changeRadix(hexItemIndex, -1);
        // Index 0 is skipped; for the others the -1 sets cell visibility and the label without
        // sign padding or display refresh.
        if (wordItemIndex != 0)
            setWordSize(wordItemIndex, -1);
        // Later resumes leave the font setup alone.
        firstResume = false;
    }

    // Convert the number to binary [String] using [WordItemIndex]
// value of individual text view's.
// At last set the output to the bin TextViews
    private Boolean convertNumber(String dispText, int radixIndex, boolean checkMask) {
        // Empty input returns false without touching the cells or convertedText.
        if (TextUtils.isEmpty(dispText))
            return false;
        boolean isNeg = false;
        StringBuilder binText = new StringBuilder();
        String numText, base2Text;
        // Grouping spaces and the grouping separator from settings are removed so BigInteger can
        // parse the digits; a digit outside the radix makes the parse throw NumberFormatException,
        // which this method does not catch.
        dispText = dispText.replace(" ", "");
        dispText = dispText.replace
                (settings.groupingSeparatorText, "");
        // A leading minus is removed and remembered; a lone "-" becomes empty and returns false.
        if (dispText.charAt(0) == '-') {
            dispText = dispText.substring(1);
            isNeg = true;
        }
        if (TextUtils.isEmpty(dispText))
            return false;
        // 1. Convert the HEX and other numbers to Base2 text value
        base2Text = new BigInteger(dispText, radixValues[radixIndex]).toString(2);
        // With checkMask, as used for typed digits, a value wider than the word is refused before
        // anything changes; e.g. hex FF1 needs 12 bits and is refused in Byte mode.
        if (checkMask && (base2Text.length() > bitWidths[wordItemIndex]))
            return false;
        // Cleared only here, after the early returns.
        convertedText = "";
        // Too wide without checkMask, as for evaluation results, only the low bits are kept; e.g.
        // 300 decimal is 100101100, and in Byte mode the low eight bits 00101100 give 44.
        if (base2Text.length() > bitWidths[wordItemIndex]) {
            numText = base2Text.substring(base2Text.length() - bitWidths[wordItemIndex]);
            // A positive truncated value is rewritten in the current radix here; a negative one is
            // rewritten after negation below.
            if (!isNeg)
                convertedText = new BigInteger(numText, 2).toString(radixValues[radixIndex])
                        .toUpperCase(Locale.getDefault());
        }
        else
            numText = settings.padLeft(base2Text, bitWidths[wordItemIndex], "0");
        // 2. If the Number is negative
        if (isNeg) {
            // Two's complement of the magnitude: flip every bit, then add one below; e.g. -5 in
            // Byte: 00000101 flips to 11111010, and adding one gives 11111011.
            for (int m = 0; m < numText.length(); m++) {
                if (numText.charAt(m) == '1') // If we encounter 1 append "0"
                    binText.append("0");
                else
                    binText.append("1");
            }
            // Parsed back as binary so one can be added with BigInteger, which drops any leading
            // zeros.
            BigInteger biText = new BigInteger(binText.toString(), 2);
            // add 1 to the number
            BigInteger biFormat1 = new BigInteger("1", 2);
            biText = biText.add(biFormat1);
            base2Text = biText.toString(2);
            // Padded again because of those dropped zeros; e.g. -200 in Byte: 11001000 flips to
            // 00110111, adding one gives 111000, and padding makes it 00111000.
            numText = settings.padLeft(base2Text, bitWidths[wordItemIndex], "0");
            // Convert to the selected radix
            if (radixIndex != 1)
                convertedText = biText.toString(radixValues[radixIndex]).
                        toUpperCase(Locale.getDefault());
        }
        // Paints the word-width bit string into the cells; done for every accepted value, negative
        // or not.
        showBits(numText);
        return true;
    }

    /**
     * Reads only the two indexes, defaulting to hex and 64 bits; it does not update keys, labels
     * or cells.
     */
    private void loadPreferences() {
        SharedPreferences preferences =
                getSharedPreferences("PROGRAM_CALC", MODE_PRIVATE);
        hexItemIndex = preferences.getInt("HEX_ITEM_INDEX", 0);
        wordItemIndex = preferences.getInt("WORD_ITEM_INDEX", 0);
    }

    // Rotate the bits by 1 either left or right
// Direction : 1=left, 2=right
// First we fetch the string from the Bin Text views i.e. [binStr]
// Next we convert it to char array [binChars[]] and based on the [direction]
// we rotated by shifting all the array elements {+1 or -1}
// And finally covert the [binChars[]] to [String] and update the binStr
// which is set in the bin TextViews.
    private void rotateBits(int direction) {
        // Collects the visible cells most significant first, so the array length equals the word
        // width when the visible cells match it.
        StringBuilder alldata = new StringBuilder();
        for (int i = 0; i< 16; i++) {
            if (bitViews[15-i].getVisibility() == View.VISIBLE)
                alldata.append(bitViews[15-i].getText().toString());
        }
        String sta = alldata.toString();
        char [] binChars = sta.toCharArray();
        // Left: every bit moves one place toward the most significant end and the top bit wraps
        // into the lowest position; e.g. 10000001 in Byte becomes 00000011.
        if (direction == 1) {
            char temp = binChars[0];
            System.arraycopy(binChars, 1, binChars,
                    0, binChars.length - 1);
            binChars[bitWidths[wordItemIndex] - 1] = temp;
        }
        else {
            // Right: the lowest bit wraps to the top, so 10000001 becomes 11000000.
            char temp = binChars[bitWidths[wordItemIndex] - 1];
            System.arraycopy(binChars, 0, binChars,
                    1, binChars.length - 1);
            binChars[0] = temp;
        }
        // The rotated bits go to the cells and are then converted to the current radix for the
        // lower field, leaving the expression line as it is.
        alldata = new StringBuilder(String.valueOf(binChars));
        showBits(alldata.toString());
        refreshDisplay(alldata.toString(), false);
    }
    // Set the Number system (Base Conversion HEX, DEC, BIN etc..)
// Parameters : 1. newHexIndex : the base which is to be set as current
// 2. oldHexIndex : the current base to which the newIndex is compared and
// acted on.
    private void changeRadix(int newHexIndex, int oldHexIndex) {
        // When the old and new base text are same then do not do anything
        if (newHexIndex == oldHexIndex)
            return;
        // Labels the key with the radix number followed by the notation string, e.g. "16" and the
        // string for hex.
        hexButton.setText(String.format("%s %s", Integer.toString(radixValues[newHexIndex])
                , getString(R.string.notation)));
        // Enable all <num> buttons. This prevents Disabling stuff wrong
        num2Button.setEnabled(true);
        num3Button.setEnabled(true);
        num4Button.setEnabled(true);
        num5Button.setEnabled(true);
        num6Button.setEnabled(true);
        num7Button.setEnabled(true);
        num8Button.setEnabled(true);
        num9Button.setEnabled(true);
        // Re-Color the buttons according to skin
        int theme;

        // Black skins 10 and 11 use their own digit color and the other themes the common one; the
        // gray applied below then overrides the keys the new radix rejects.
        theme = themeIndex;
        if (theme == 10 || theme == 11)
        {
            hexAButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            hexBButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            hexCButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            hexDButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            hexEButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            hexFButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num2Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num3Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num4Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num5Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num6Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num7Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num8Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
            num9Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_blk_skin_fnt));
        }
        else {
            hexAButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            hexBButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            hexCButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            hexDButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            hexEButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            hexFButton.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num2Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num3Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num4Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num5Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num6Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num7Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num8Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
            num9Button.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_dgt_common_skin_fnt));
        }
        // The radix cases fall through: each lower radix disables its own first invalid digit and
        // then every key above it, and all end in default, which disables A to F; decimal at index
        // 1 reaches default directly.
        switch (newHexIndex) {
            case 0 :
                // Only hex enables the letter keys; 2 to 9 were enabled above.
                hexAButton.setEnabled(true);
                hexBButton.setEnabled(true);
                hexCButton.setEnabled(true);
                hexDButton.setEnabled(true);
                hexEButton.setEnabled(true);
                hexFButton.setEnabled(true);
                break;
            // E.g. index 6 is base 5: it enters at case 6 and disables 5 through 9 and then A to
            // F.
            case 9 :
                // Disable 2 and above
                num2Button.setEnabled(false);
                num2Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 8 :
                // Disable 3 and above
                num3Button.setEnabled(false);
                num3Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 7 :
                // Disable 4 and above
                num4Button.setEnabled(false);
                num4Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 6 :
                // Disable 5 and above
                num5Button.setEnabled(false);
                num5Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 5:
                // Disable 6 and above
                num6Button.setEnabled(false);
                num6Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 4:
                // Disable 7 and above
                num7Button.setEnabled(false);
                num7Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                // switch is falling down here
            case 3:
                // Disable 8 and 9
                num8Button.setEnabled(false);
                num8Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
            case 2:
                // Disable 9
                num9Button.setEnabled(false);
                num9Button.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
            default:
                // Every base below 16 disables the hex digits
                hexAButton.setEnabled(false);
                hexBButton.setEnabled(false);
                hexCButton.setEnabled(false);
                hexDButton.setEnabled(false);
                hexEButton.setEnabled(false);
                hexFButton.setEnabled(false);
                hexAButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                hexBButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                hexCButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                hexDButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                hexEButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                hexFButton.setTextColor(ContextCompat.getColor(this, R.color.darkgray));
                break;
        }
        // Stored before any refresh because toRadixString reads hexItemIndex to choose the output
        // radix.
        hexItemIndex = newHexIndex; // Set this as current position
        // Nothing to convert when the lower field is empty.
        if (TextUtils.isEmpty(calcInputEdit.getText().
                toString()))
            return;
        // An old index of -1, as from onResume, only sets the keys and label.
        if (oldHexIndex == -1)
            return;
        // Rebuilds the lower field from the bit cells in the new radix and clears the expression;
        // e.g. cells holding 11111011 show FB in hex and -5 in decimal.
        refreshDisplay(null, true);
    }
    /**
     * Handles every key except the dialog keys: it classifies the last token of the expression,
     * edits the two fields by key, and every branch that does not return recolors the expression
     * through applyTextColors at the end.
     */
    private void onButtonPressed(View view) {
        Editable amount = calcEdit.getText();
        Editable digits = calcInputEdit.getText();
        // Lengths are taken before any edit; later deletions use these counts even after the
        // fields change.
        int  digitsLength = calcInputEdit.length(),
            amountLength = calcEdit.length();
        // Zero means the expression is empty; otherwise it holds one character standing for the
        // last token.
        char lastLexema = 0;
        // The excluded keys are ImageButtons in applyTheme and cannot be held in the Button field
        // lastButton; every other key is remembered here.
        if (view.getId() != R.id.delbtn && view.getId() != R.id.plusbtn &&
                view.getId() != R.id.minusbtn && view.getId() != R.id.mlpbtn &&
                view.getId() != R.id.divbtn && view.getId() != R.id.equalbtn)
            lastButton = findViewById(view.getId());
        // Word operators are reduced to one letter: Or to O, Xor to X, And to N, and Lsh and Rsh
        // to L and R; hex letters are upper case, so they do not collide with the lower-case
        // endings tested here.
        if (amountLength > 0) {
            lastLexema = calcEdit.getText().toString().charAt(amountLength - 1);
            // For a trailing r, the letter two back tells Or (an O) from Xor (an o before the r).
            if (lastLexema == 'r' && amountLength > 1) {
                if (calcEdit.getText().toString().
                        charAt(amountLength - 2) == 'O')
                    lastLexema = 'O';
                else if (calcEdit.getText().
                        toString().charAt(amountLength - 2) == 'o')
                    lastLexema = 'X';
            }
            // Lsh and Rsh end in h, and the letter three back is L or R; And ends in d and is
            // marked N.
            if (lastLexema == 'h' && amountLength > 2)
                lastLexema = calcEdit.getText().toString().charAt(amountLength - 3);
            else if (lastLexema == 'd' && amountLength > 1)
                lastLexema = 'N';
        }
        // Delete edits only the lower field, regroups it and redraws the bits from the shortened
        // value.
        if (view.getId() == R.id.delbtn) {
            if (digitsLength > 0) {
                String result;
                settings.deleteLastDigit(calcInputEdit.getText());
                if (hexItemIndex == 1)
                    settings.formatGroupingBefore(calcInputEdit.
                            getText(), calcInputEdit.length());
                else
                    groupDigits(calcInputEdit, hexItemIndex);
                // Cells are zeroed first so that an empty result, which convertNumber refuses,
                // leaves every cell at 0000.
                clearBinary();
                result = calcInputEdit.getText().toString();
                // checkMask is false, so a value still wider than the word is truncated instead of
                // refused.
                convertNumber(result, hexItemIndex, false);
            }
        }
        else if (view.getId() == R.id.clearbtn)
        {
            // Clear resets both fields, their sizes, the bits and pendingClear.
            calcEdit.setText("");
            calcInputEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            pendingClear = false;
            clearBinary();
        }
        else if (view.getId() == R.id.cebtn)
        {
            // Clear-entry empties only the lower field and the bits; the expression stays.
            calcInputEdit.setText("");
            pendingClear = false;
            clearBinary();
        }
        else if (view.getId() == R.id.pmbtn)
        {
            // +/- swaps the sign.
            String result;
            // Toggles a leading minus, then lets convertNumber give the signed form; outside
            // decimal the text is replaced by the two's complement in the current radix, e.g. hex
            // 5 in 64 bits becomes FFFFFFFFFFFFFFFB, and pressing again turns it back into 5.
            if (calcInputEdit.getText().toString().length() > 0) {
                if ((calcInputEdit.getText().toString().charAt(0)) == '-') // IF '-' then remove
                    digits.delete(0, 1);
                else
                    digits.insert(0,"-");
                result = calcInputEdit.getText().toString();
                convertNumber(result, hexItemIndex, false);
                if (!TextUtils.isEmpty(convertedText))
                    calcInputEdit.setText(convertedText);
                // Decimal keeps its own grouping helper; other radices are grouped with spaces by
                // groupDigits.
                if (hexItemIndex == 1)
                    settings.formatGroupingBefore(calcInputEdit.
                            getText(), calcInputEdit.length());
                else
                    groupDigits(calcInputEdit, hexItemIndex);
            }
            return; // Do not call colorizeOperators !!
        }
        else if (view.getId() == R.id.rolbtn)
        {
            // Rotations work on the bit cells and rewrite the lower field from them.
            rotateBits(1);
        }
        else if (view.getId() == R.id.rorbtn)
        {
            rotateBits(2);
        }
        else if (view.getId() == R.id.notbtn)
        {
            // After equals, Not starts a new expression.
            if (pendingClear)
            {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                pendingClear = false;
                lastLexema = 0;
            }
            // Not is a prefix operator, so it is refused right after a number or a closing
            // bracket.
            if (lastLexema >= '0' && lastLexema <= '9' ||
                    lastLexema >= 'A' && lastLexema <= 'F' || lastLexema == ')')
                return;
            // Appends Not with its opening bracket, so the last token then reads as '('.
            calcEdit.setText(String.format("%s%s(",
                    calcEdit.getText().toString(), "Not"));
            settings.autoSizeText(calcEdit, edit2FontSize);
            justOperated = true;
        }
        else if (view.getId() == R.id.sbrackbtn)
        {
            // After equals an opening bracket starts a new expression; otherwise it is refused
            // right after a number or a closing bracket.
            if (pendingClear)
            {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                pendingClear = false;
            }
            else
            {
                if (lastLexema == ')' || lastLexema >= '0' && lastLexema <= '9'
                        || lastLexema >= 'A' && lastLexema <= 'F')
                    return; // discard other than digits before;;
            }
            // Only the bracket is added; the operand inside arrives with the next operator or
            // closing bracket.
            calcEdit.setText(String.format("%s(",
                    calcEdit.getText().toString()));
            justOperated = true;
        }
        else if (view.getId() == R.id.ebrackbtn)
        {
            String newIn;
            // A closing bracket needs an unmatched opening one and a usable operand in the lower
            // field.
            if (settings.countBracketBalance(calcEdit.getText()) == 0)
                return;
            if (calcInputEdit.getText().toString().equals(""))
                return;
            // A single '-' is an error;
            if (calcInputEdit.getText().toString().equals("-"))
                return;
            // After an operator or '(' the pending operand goes in with the bracket, e.g. 2+(3×
            // with 4 typed gives 2+(3×4); after a number or ')' only the bracket is added.
            if (lastLexema  != ')' && (lastLexema < '0' || lastLexema > '9')
                    && (lastLexema < 'A' || lastLexema > 'F'))
                newIn = String.format("%s%s)", calcEdit.getText().toString(),
                        calcInputEdit.getText().toString());
            else
                newIn = String.format("%s)", calcEdit.getText().toString());
            // The whole expression is then evaluated so the lower field shows its value so far.
            calcEdit.setText(newIn);
            // After pressing end-bracket, evaluate the whole expression
            evaluateExpression(calcEdit.getText().toString());
            justOperated = true;
        }
        else if (view.getId() == R.id.equalbtn)
        {
            String newIn;
            // A single '-' is an error;
            if (calcInputEdit.getText().toString().equals("-"))
                return; // no: don't let =
            // Equals with no expression does nothing; a number typed on its own stays as it is.
            if (calcEdit.getText().toString().equals(""))
                return; // no: don't let =
            // Append the pending operand, or drop a trailing operator
            if (lastLexema == '+' || lastLexema == '-' || lastLexema  == '\u00f7'
                    || lastLexema == '\u00d7' || lastLexema == 'O'
                    || lastLexema == 'X' || lastLexema == 'N' ||
                    lastLexema == 'L' || lastLexema == 'R' || lastLexema == '(') {
                newIn = calcInputEdit.getText().toString(); // digits = input
                // With a pending operand it is appended; with none the trailing operator is cut by
                // its token length, two characters for Or, three for Xor, And, Lsh and Rsh, one
                // otherwise, so 12Xor with an empty field becomes 12.
                if (digitsLength != 0)
                    calcEdit.setText(String.format("%s%s",
                            calcEdit.getText().toString(), newIn));
                else
                    amount.delete(amountLength - ((lastLexema == 'O') ? 2 :
                                    (lastLexema == 'X' || lastLexema == 'N' ||
                                            lastLexema == 'L' || lastLexema == 'R') ? 3 : 1) ,
                            amountLength); // remove the '+' or '-' or... followed by '='
            }
            // The text from settings.getMissingClosingBrackets is added before evaluation, e.g.
            // one ')' for 2×(3+4.
            calcEdit.setText(String.format("%s%s",
                    calcEdit.getText().toString(),
                    settings.getMissingClosingBrackets(calcEdit.getText())));
            // The line itself is evaluated here because evaluateExpression reads the line and then
            // writes back the same text.
            evaluateExpression(calcEdit.getText().toString());
            // pendingClear makes the next digit start fresh and the next operator reuse the result
            // as its first operand.
            pendingClear = true;
        }
        else if (view.getId() == R.id.plusbtn || view.getId() == R.id.minusbtn ||
                view.getId() == R.id.mlpbtn || view.getId() == R.id.divbtn ||
                view.getId() == R.id.orbtn || view.getId() == R.id.xorbtn ||
                view.getId() == R.id.andbtn || view.getId() == R.id.lshbtn ||
                view.getId() == R.id.rshbtn) {
            // A second operator replaces the previous one
            String newIn;
            // Picks the text appended for the key: arithmetic keys use one symbol, and word keys
            // use the spelled names whose endings the token classification relies on.
            if (view.getId() == R.id.plusbtn || view.getId() == R.id.minusbtn ||
                    view.getId() == R.id.mlpbtn || view.getId() == R.id.divbtn )
            {
                 if (view.getId() == R.id.plusbtn)
                    newIn = "+";
                else if (view.getId() == R.id.minusbtn)
                    newIn = "-";
                else if (view.getId() == R.id.mlpbtn)
                    newIn = "\u00d7";
                else // divbtn
                    newIn = "\u00f7";
            }
            else
            {
                if (view.getId() == R.id.orbtn)
                    newIn = "Or";
                else if (view.getId() == R.id.xorbtn)
                    newIn = "Xor";
                else if (view.getId() == R.id.andbtn)
                    newIn = "And";
                else if (view.getId() == R.id.lshbtn)
                    newIn = "Lsh";
                else if (view.getId() == R.id.rshbtn)
                    newIn = "Rsh";
                else
                    newIn = lastButton.getText().toString();
            }
            // A lone minus is not an operand.
            if (calcInputEdit.getText().toString().equals("-"))
                return; // no: don't let -
            // An operator right after an operator replaces it: the old token is cut by its length
            // and the new one appended, e.g. 2+ followed by Xor becomes 2Xor.
            if (((justOperated || TextUtils.isEmpty(calcInputEdit.getText().toString()))
                    && (lastLexema == '+' || lastLexema == '-' || lastLexema ==  '\u00d7' ||
                    lastLexema == '\u00f7' || lastLexema == 'O' || lastLexema == 'X'
                    || lastLexema == 'L' || lastLexema == 'R' || lastLexema == 'N') )) {
                amount.delete(amountLength - ((lastLexema == 'O') ? 2 :
                                (lastLexema == 'X' || lastLexema == 'N' ||
                                        lastLexema == 'L' || lastLexema == 'R') ? 3 : 1) ,
                        amountLength); // remove the previous + - * / followed by opr key
                calcEdit.setText(String.format("%s%s", calcEdit.getText().toString(), newIn));
                // Shrinks the expression from its base size if it no longer fits.
                settings.autoSizeText(calcEdit, edit1FontSize);
                pendingClear = false;
            }
            else if (!pendingClear && justOperated && ((lastLexema >= '0' && lastLexema <= '9')
                    || ((lastLexema >= 'A' && lastLexema <= 'F') || lastLexema == ')')))
            {
                // After a closing bracket the operator follows it; evaluateExpression computes the
                // line as it stands, then writes this longer text, operator included, back into
                // the line.
                newIn = calcEdit.getText().toString() + newIn;
                evaluateExpression(newIn); // add opr to previous result
                pendingClear = false;;
            }
            else
            {
                // An operator with nothing typed is refused.
                if (digitsLength == 0)
                    return; // no: don't let op at start
                // After equals the expression is dropped, and setting the token to zero sends the
                // flow to the branch that appends the shown result as the first operand.
                if (pendingClear)
                {
                    calcEdit.setText("");
                    pendingClear = false;
                    lastLexema = 0;
                }
                // After a number or ')' only the operator is added.
                if (lastLexema >= '0' && lastLexema <= '9' || lastLexema >= 'A' && lastLexema <= 'F'
                        || lastLexema == ')')
                    calcEdit.setText(String.format("%s%s", calcEdit.getText().toString(), newIn));
                else
                {
                    // Otherwise the typed operand joins the expression, the value so far is
                    // computed and the operator appended; e.g. typing 2, +, 3, × leaves 2+3× above
                    // and the value of 2+3 below.
                    calcEdit.setText(String.format("%s%s",
                            calcEdit.getText().toString(), calcInputEdit.getText().toString()));
                    newIn = calcEdit.getText().toString() + newIn;
                    evaluateExpression(newIn); // add opr to previous number
                    // The next digit will then clear the lower field.
                    justOperated = true;
                }
            }
        }
        else {
            // A lone zero takes no further zeros.
            if (view.getId() == R.id.num0btn && calcInputEdit.getText().toString().equals("0"))
                return;
            if (view.getId() == R.id.num00btn && calcInputEdit.getText().toString().equals("0"))
                return;
            // After equals a digit starts a new calculation.
            if (pendingClear)
            {
                calcEdit.setText("");
                calcInputEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
                pendingClear = false;
            }
            else if (lastLexema == ')')
            {
                // After a closing bracket, a digit starts over when brackets are balanced;
                // otherwise settings.deleteLastTerm cuts the last term, and the lower field is
                // cleared when that empties the expression.
                if (settings.countBracketBalance(calcEdit.getText()) == 0)
                {
                    calcEdit.setText("");
                    calcInputEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                    calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
                }
                else if (settings.deleteLastTerm(calcEdit.getText())
                        && calcEdit.getText().toString().length() == 0)
                {
                    calcInputEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
                    calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
                }
            }
            // The first digit after an operator replaces the shown value.
            if (justOperated)
            {
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
                justOperated = false;;
            }
            String result;
            // "00" into an empty field gives just "0"; a field holding "0" is replaced by the key
            // text; otherwise the key text is appended.
            if (TextUtils.isEmpty(calcInputEdit.getText().toString()) && (view.getId() == R.id.num00btn))
                result = calcInputEdit.getText().toString() + "0";
            else
                if (calcInputEdit.getText().toString().equals("0"))
                    result = lastButton.getText().toString(); // just put the digit in place
            else
                    result = calcInputEdit.getText().toString() +
                            lastButton.getText().toString(); // append the digit
            // Decimal input is checked against the signed limit for the word and kept when the
            // limit minus the number is not negative; e.g. in Byte, 12 then 7 gives 127 and is
            // kept, while 12 then 8 gives 128, 127−128 is −1, and the key is ignored.
            if (hexItemIndex == 1)
            {
                BigInteger number;
                // The separator is removed first, since BigInteger does not accept grouped text.
                number = new BigInteger(result.replace
                        (settings.groupingSeparatorText, ""));
                BigInteger maxNumber = new BigInteger(maxValues[wordItemIndex]);
                String remainder = maxNumber.subtract(number).toString();
                if (TextUtils.isEmpty(remainder) || remainder.charAt(0) != '-') {
                    calcInputEdit.setText(result);
                    settings.formatGroupingBefore(calcInputEdit.
                            getText(), calcInputEdit.length());
                    // The limit check already decided, so the mask result is not used here.
                    convertNumber(calcInputEdit.getText().toString(), hexItemIndex, true);
                }
            }
            else {
                // Other radices are accepted only if the new value fits the word; otherwise the
                // field and the cells keep their last value.
                if (convertNumber(result, hexItemIndex, true)) {
                    calcInputEdit.setText(result);
                    groupDigits(calcInputEdit, hexItemIndex);
                }
                // Long grouped text, over 37 characters, is shrunk; 64 binary digits grouped in
                // fours reach 79.
                if (calcInputEdit.length() > 37)
                    settings.autoSizeText(calcInputEdit, edit2FontSize);
            }
            // Digit keys skip the recoloring below.
            return;
        }
        // Recolors operators and brackets in the expression after the other keys.
        applyTextColors();
    }

    /**
     * Sets the same margin on all four sides; the cast requires the button to sit in a
     * LinearLayout.
     */
    private void setButtonMargin(View button, int margin) {
        LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)
                button.getLayoutParams();
        lparams.setMargins(margin, margin, margin, margin);
        // Reassigned so the layout picks up the new margins.
        button.setLayoutParams(lparams);
    }

    /**
     * Groups digits from the right with spaces: every four for hex, base 9 and binary, every three
     * for bases 8 to 3. Decimal keeps a count of zero and only loses its spaces, since callers
     * group decimal with settings.formatGroupingBefore.
     */
    private void groupDigits(EditText editText, int hexIndex) {
        // padding count
        int padCount = 0;
        // switch on the base index
        switch (hexIndex) {
            case 0 : // HEX -- group each 4th
            case 2 : // Nona -- group each 4th
            case 9 : // Binary -- group each 4th
                padCount = 4;
                break;
            case 3 : // Octal 000,000
            case 4 : // Septenary   000,000
            case 5 : // Senary 000,000
            case 6 : // base 5  000,000
            case 7 : // base 4  000,000
            case 8 : // base 3  000,000
                padCount = 3;
                break;
        }
        // Old spaces are removed first, so grouping the same text twice gives the same result.
        editText.setText(editText.getText().toString().replace(" ", ""));
        boolean hasMore;
        Editable numericString = editText.getText();
        int padChar = 0, stringLength = numericString.length();
        // Text no longer than one group gets no space.
        if (stringLength < padCount + 1) // no need to pad!
            return;
        // NOTE:: This loop never inserts grouping sep. at the
        // start of the number
        int  i = stringLength - 1;
        // Walks from the last character leftward; inserting at i only shifts text to the right of
        // i, so positions still to visit stay valid.
        hasMore = true;
        while (hasMore) {
            // i is the decrementing count of numeric original string
            // padChar is the counting for the padded character positions
            padChar++;
            // After each full group a space goes in front of it; e.g. binary 101010101 becomes 1
            // 0101 0101.
            if (padChar == padCount) // add a space
            {
                // No space goes before the first character, so 12345678 becomes 1234 5678.
                if (i != 0)
                    numericString.insert(i, " ");
                padChar = 0;  // now reset the counter for next padding
            }
            i--;
            if (i < 0) // end of the original string
                hasMore = false;
        }
    }

    /**
     * Styles the image keys, the two fields, the panels and every tagged button for the current
     * themeIndex, and sets the operator, bracket, result and dot colors later used on text. Themes
     * 1 to 9 share one pattern with their own drawables, and 10 and 11 are black skins that take
     * their colors from a shared block. A theme number with no branch leaves the fields and stored
     * colors unchanged, though its tagged digit buttons still get the white skin.
     */
    private void applyTheme(LinearLayout layout) {
        // stays 0 for the themes without the common skin colors
        int dotDigitResources = 0;
        // Without a layout nothing is styled, the image keys included.
        if (layout == null)
            return;
        int theme;

        theme = themeIndex;
        // Orange skin: each image key gets the orange selector, the ripple variant when
        // useLollipopSkin is set, its orange icon and the small margin.
        if (theme == 1) {
            // Change the ImageButton properties also for Orange
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_ong);
            // The delete key keeps the same margin as the other image keys in this skin.
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_ong);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_ong);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_ong);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_ong);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            // The equals key uses the filled orange selector and a shared black icon rather than
            // the key selector.
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_orange_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_orange_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            // The fields take the common colors that themes 1 to 9 share.
            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_operator);
            // Bracket and result colors are specific to this skin.
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
            // Kept as a resource id and resolved after the branches, where the common dot color is
            // also set.
            dotDigitResources = R.color.clr_edt2_ong_skin_dot_dgt;
        }
        else if (themeIndex == 2) {
            // Blue skin: the same steps as orange, with blue drawables and icons.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_blue);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_blue);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_blue);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_blue);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_blue);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_blue_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_blue_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
            // brackColor colors brackets and operatorColor operators in the expression when theme
            // colors are enabled.
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
            dotDigitResources = R.color.clr_edt2_blue_skin_dot_dgt;
        }
        else if (themeIndex == 3) {
            // Second blue skin, using the blue2 drawables.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_blue2);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_blue2);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_blue2);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_blue2);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_blue2);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_blue2_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_blue2_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
            dotDigitResources = R.color.clr_edt2_blue2_skin_dot_dgt;
        }
        else if (themeIndex == 4) {
            // Navy skin.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_navy);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_navy);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_navy);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_navy);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_navy);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_navy_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_navy_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
            dotDigitResources = R.color.clr_edt2_navy_skin_dot_dgt;
        }
        else if (themeIndex == 5) {
            // Green skin.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_green);
            setButtonMargin(deleteButton, buttonMarginSmall);
            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_green);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_green);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_green);
            setButtonMargin(plusButton, buttonMarginSmall);
            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_green);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_green_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_green_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
            dotDigitResources = R.color.clr_edt2_green_skin_dot_dgt;
        }
        else if (themeIndex == 6) {
            // Second green skin.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_green2);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_green2);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_green2);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_green2);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_green2);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_green2_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_green2_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
            dotDigitResources = R.color.clr_edt2_green2_skin_dot_dgt;
        }
        else if (themeIndex == 10) {
            // First black skin: only the image keys are set here, and the field and panel colors
            // come from the black block below; its delete key uses the clear selector and the
            // others the calc selector.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_clear_blk_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_blk);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_blk);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_blk);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_blk);
            setButtonMargin(minusButton, buttonMarginSmall);
            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);
        }
        else if (themeIndex == 11) {
            // Second black skin: no ripple variants and no margins for the image keys; its tagged
            // buttons get the large margin in the loop below.
            deleteButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_blk);
            ImageButton mulButton = findViewById(R.id.mlpbtn);
            mulButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_blk);
            ImageButton divButton = findViewById(R.id.divbtn);
            divButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_blk);
            ImageButton plusButton = findViewById(R.id.plusbtn);
            plusButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_blk);
            ImageButton minusButton = findViewById(R.id.minusbtn);
            minusButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_blk);
            ImageButton equalButton = findViewById(R.id.equalbtn);
            equalButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
        }
        else if (themeIndex == 8) {
            // Red skin; number 8 is tested before 7 in this chain.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_red);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_red);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_red);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_red);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_red);
            setButtonMargin(minusButton, buttonMarginSmall);
            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_red_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_red_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
            dotDigitResources = R.color.clr_edt2_red_skin_dot_dgt;
        }
        else if (themeIndex == 7) {
            // Pink skin.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_pink);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_pink);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_pink);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_pink);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_pink);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_pink_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_pink_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
            dotDigitResources = R.color.clr_edt2_pink_skin_dot_dgt;
        }
        else if (themeIndex == 9) {
            // Purple skin.
            if (useLollipopSkin)
                deleteButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            else
                deleteButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            deleteButton.setImageResource(R.drawable.ic_left_clear_purple);
            setButtonMargin(deleteButton, buttonMarginSmall);

            ImageButton mulButton = findViewById(R.id.mlpbtn);
            if (useLollipopSkin)
                mulButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            else
                mulButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            mulButton.setImageResource(R.drawable.ic_calc_mul_purple);
            setButtonMargin(mulButton, buttonMarginSmall);

            ImageButton divButton = findViewById(R.id.divbtn);
            if (useLollipopSkin)
                divButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            else
                divButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            divButton.setImageResource(R.drawable.ic_calc_div_purple);
            setButtonMargin(divButton, buttonMarginSmall);

            ImageButton plusButton = findViewById(R.id.plusbtn);
            if (useLollipopSkin)
                plusButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            else
                plusButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            plusButton.setImageResource(R.drawable.ic_calc_plus_purple);
            setButtonMargin(plusButton, buttonMarginSmall);

            ImageButton minusButton = findViewById(R.id.minusbtn);
            if (useLollipopSkin)
                minusButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            else
                minusButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            minusButton.setImageResource(R.drawable.ic_calc_minus_purple);
            setButtonMargin(minusButton, buttonMarginSmall);

            ImageButton equalButton = findViewById(R.id.equalbtn);
            if (useLollipopSkin)
                equalButton.setBackgroundResource(R.drawable.selector_purple_skin_v21);
            else
                equalButton.setBackgroundResource(R.drawable.selector_purple_skin);
            equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
            setButtonMargin(equalButton, buttonMarginSmall);

            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_common_skin_fnt));
            // Colors of the input panel
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_common_skin_fnt));
            // Update the operator colors
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
            dotDigitResources = R.color.clr_edt2_purple_skin_dot_dgt;
        }
        // Both black skins share these field, panel and text colors, including the dot color.
        if (themeIndex == 10 || themeIndex == 11) {
            // Colors of the black skins
            calcEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_blk_skin_bck));
            calcEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt1_blk_skin_fnt));
            calcInputEdit.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_blk_skin_bck));
            calcInputEdit.setTextColor(ContextCompat.getColor(this,
                    R.color.clr_edt2_blk_skin_fnt));
            operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
            brackColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
            resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
            dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
            dotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
            findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_main_pnl_blk_skin));
            displayLayout1.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_dsp_pnl_blk_skin));
            displayLayout2.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_dsp_pnl_blk_skin));
            binTable.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_dsp_pnl_blk_skin));
        }
        else if (dotDigitResources != 0) {
            // Themes 1 to 9 resolve their dot digit color here and share the common dot color and
            // panel colors.
            dotDigitColor = ContextCompat.getColor(this, dotDigitResources);
            dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
            findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_main_pnl_common_skin));
            displayLayout1.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_dsp_pnl_common_skin));
            displayLayout2.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_main_pnl_common_skin));
            binTable.setBackgroundColor(ContextCompat.getColor(this,
                    R.color.clr_dsp_pnl_common_skin));
        }
        // Each child of the layout is taken as a row LinearLayout; image keys and untagged
        // children are skipped and the rest are treated as Buttons.
        for (int i = 0; i < layout.getChildCount(); i++) {
            int j;
            LinearLayout row = (LinearLayout) layout.getChildAt(i);
            // A missing row ends the whole method, not just the loop.
            if (row == null)
                return;
            for (j = 0; j < row.getChildCount(); j++) {
                // The class name in the view's string form identifies image keys, which cannot be
                // cast to Button.
                if (row.getChildAt(j).toString().contains("ImageButton"))
                    continue;
                if (row.getChildAt(j).getTag() == null)
                    continue;
                Button aButton = (Button) row.getChildAt(j);
                // Theme 11 uses the large margin for tagged buttons; all other themes the small
                // one.
                setButtonMargin(aButton, themeIndex == 11 ? buttonMarginLarge : buttonMarginSmall);
                // DIGIT tag: black skins get their digit selectors, and every other theme,
                // including a number with no branch above, gets the white digit selector with the
                // black digit font.
                if (aButton.getTag().toString().equals("DIGIT")) {
                    if (themeIndex == 10) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_digit_blk_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_blk_skin_fnt));
                    }
                    else if (themeIndex == 11) {
                        aButton.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_blk_skin_fnt));
                    }
                    else {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_digit_white_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_digit_white_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_black_skin_fnt));
                    }
                }
                else if(aButton.getTag().toString().equals("CLEAR")) {
                    // CLEAR tag: each colored theme reuses its key selector with the common font,
                    // and theme 10 uses the clear selector with its own font.
                    if (themeIndex == 1) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_orange_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 2) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 3) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 4) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 5) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 6) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 8) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 7) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 9) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_common_skin_fnt));
                    }
                    else if (themeIndex == 10) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_clear_blk_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_clear_skin_fnt));
                    }
                    else if (themeIndex == 11) {
                        // Theme 11 has no ripple variant here either.
                        aButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_dgt_blk_skin_fnt));
                    }
                }
                else if(row.getChildAt(j).getTag().toString().equals("SPCB")) {
                    // SPCB tag: colored themes use the filled selector with white text, like the
                    // equals key; black skins use their special selectors and font.
                    if (themeIndex == 1)
                    {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_orange_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_orange_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 2) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_blue_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_blue_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 3) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_blue2_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_blue2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 4) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_navy_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_navy_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 5) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_green_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_green_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 6) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_green2_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_green2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 8) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_red_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_red_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 7) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_pink_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_pink_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 9) {
                        if (useLollipopSkin)
                            aButton.setBackgroundResource(R.drawable.selector_purple_skin_v21);
                        else
                            aButton.setBackgroundResource(R.drawable.selector_purple_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.white));
                    }
                    else if (themeIndex == 10) {
                        // Theme 10 has no ripple variant for these buttons.
                        aButton.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_spcb_skin_fnt));
                    }
                    else if (themeIndex == 11) {
                        aButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                        aButton.setTextColor(ContextCompat.getColor(this,
                                R.color.clr_spcb_skin_fnt));
                    }
                }
            }
        }
    }

    /**
     * Evaluates the current expression line, not its argument: the argument is written back into
     * the line only after success, so callers pass the line plus a new operator to show the value
     * so far while keeping the operator. On any error a message is shown, the lower field is
     * cleared and the argument goes back on the line.
     */
    private void evaluateExpression(String calcon) {
        // evaluate the whole expression
        String dispText;
        // An empty argument does nothing, even when the line is not empty.
        if (calcon.length() == 0)
            return;
        // Spaces left from digit grouping are removed before spaceAllOperators adds its own
        // spacing around operators; the evaluator wants single spaces, so runs are folded.
        calcEdit.setText(calcEdit.getText().toString().replace(" ", ""));
        dispText = settings.spaceAllOperators(calcEdit.getText()).trim().replaceAll(" +", " ");
        try
        {
            // Gives the evaluator the radix both as a mode number, the index plus one, and as the
            // radix value, e.g. mode 1 and radix 16 for hex.
            evaluator.exactMode = hexItemIndex + 1;
            evaluator.radix = radixValues[hexItemIndex];
            // The grouping separator is removed so the evaluator gets bare digits.
            dispText = evaluator.evaluate(dispText.
                    replace(settings.groupingSeparatorText, ""), mathContext);
            // An empty result clears the lower field; the finally block still recolors and
            // resizes.
            if (TextUtils.isEmpty(dispText))
            {
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
                return;
            }
            // Only the integer part is kept; e.g. with '.' as the separator, 7.5 becomes 7, while
            // a result starting with the separator is left whole.
            int dpos = dispText.indexOf(settings.decimalSeparatorText);
            if (dpos != -1 && dpos != 0)
                dispText = dispText.substring(0, dpos);
            calcEdit.setText("");
            calcInputEdit.setText("");
            // The line is set to the argument, which may end with the operator just pressed.
            calcEdit.setText(calcon);
            // Produce binary output by converting number
            convertNumber(dispText.toUpperCase(Locale.getDefault()), hexItemIndex, false);
            // The result is fitted to the word by convertNumber and, outside decimal or when too
            // wide, shown from convertedText; e.g. -5 in hex Byte shows FB while decimal keeps -5.
            if (TextUtils.isEmpty(convertedText))
                calcInputEdit.setText(dispText.toUpperCase(Locale.getDefault()));
            else
                calcInputEdit.setText(convertedText.toUpperCase(Locale.getDefault()));
            // Decimal goes through settings.formatResult and other radices through groupDigits.
            if (hexItemIndex == 1)
            {
                dispText = calcInputEdit.getText().toString();
                dispText = settings.
                        formatResult(dispText, "10", MathContext.DECIMAL128);
                calcInputEdit.setText(dispText);
            }
            else
                groupDigits(calcInputEdit, hexItemIndex);
        }
        catch (NumberFormatException nfe)
        {
            // NumberFormatException must be caught before Exception, of which it is a subclass;
            // BigInteger throws it for a digit outside the radix.
            Toast.makeText(this, getString(R.string.
                    operation_not_expression) + " : " + nfe.getMessage(), Toast.LENGTH_LONG).show();
            calcEdit.setText("");
            calcInputEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            calcEdit.setText(calcon);
        }
        catch (Exception e)
        {
            // Any other exception gets the same handling.
            Toast.makeText(this, getString(R.string.
                    operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
            calcEdit.setText("");
            calcInputEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            calcEdit.setText(calcon);
        }
        catch (OutOfMemoryError oom)
        {
           // Running out of memory on huge values is caught too, with a limit message.
           Toast.makeText(this, getString(R.string.
                    amount_exceeding_the_limit) + " : " + oom.getMessage(), Toast.LENGTH_LONG).show();
            calcEdit.setText("");
            calcInputEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit1FontSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, edit2FontSize);
            calcEdit.setText(calcon);
        }
        finally {
            // apply decimal normal color of common skin
            settings.colorizeDecimalParts(calcInputEdit, resultColor, dotColor, dotDigitColor);
            // Both fields are resized after every outcome.
            settings.autoSizeText(calcInputEdit, edit2FontSize);
            settings.autoSizeText(calcEdit, edit1FontSize);
        }

    }

    /**
     * Rewrites the lower field from a bit string, or from the visible cells when text is null, in
     * the current radix; clear also empties the expression.
     */
    private void refreshDisplay(String text, boolean clear) {
        // The text if passed null then get it from the bin views.
        if (clear)
        {
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,  edit1FontSize);
        }
        calcInputEdit.setText("");
        calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX,  edit2FontSize);
        // toRadixString does the conversion and the sign handling.
        String displayText = toRadixString(text);
        calcInputEdit.setText(displayText);
        // Regrouped the same way as typed input.
        if (hexItemIndex == 1)
            settings.formatGroupingBefore(calcInputEdit.
                    getText(), calcInputEdit.length());
        else
            groupDigits(calcInputEdit, hexItemIndex);
        settings.autoSizeText(calcInputEdit, edit2FontSize);
    }

    /**
     * Converts a word-width bit string to the current radix: decimal reads it as signed two's
     * complement, other radices as unsigned.
     */
    private String toRadixString(String text) {
        StringBuilder base2Text = new StringBuilder();
        StringBuilder binText = new StringBuilder();
        String result;
        // Null or empty text reads the visible cells, most significant first.
        if (TextUtils.isEmpty(text))
        {
            for (int i = 0; i < 16; i++) {
                if (bitViews[15 - i].getVisibility() == View.VISIBLE)
                    base2Text.append(bitViews[15 - i].getText().toString()); // obtain the binary
            }
        }
        else
            base2Text = new StringBuilder(text);
        // In decimal a leading 1 is the sign: the bits are flipped and one is added to get the
        // magnitude; e.g. 11111011 flips to 00000100, plus one is 5, giving -5.
        if (hexItemIndex == 1 && base2Text.charAt(0) == '1') {
            // Create negation before radix
            for (int m = 0; m < base2Text.length(); m++) {
                if (base2Text.charAt(m) == '1') // If we encounter 1 append 0
                    binText.append("0");
                else
                    binText.append("1");
            }
            BigInteger biText = new BigInteger(binText.toString(), 2);
            // add 1 to the number
            BigInteger biFormat1 = new BigInteger("1", 2);
            biText = biText.add(biFormat1);
            // Decimal digits need no upper-casing.
            result = "-" + biText.toString(radixValues[hexItemIndex]);
            }
        else {
            // Unsigned value in upper case; e.g. 11111011 is FB in hex and 373 in octal.
            result = new BigInteger(base2Text.
                    toString(), 2).toString(radixValues
                    [hexItemIndex]).toUpperCase(Locale.getDefault());
        }
        return result;
    }

    /**
     * Offers three copy choices, the bit groups, the expression with its result, or both, and
     * hands the chosen text to settings.copyToClipboard.
     */
    private void showCopyDialog() {
        CharSequence options[] = new CharSequence[] {getResources().
                getString(R.string.cp_1), getResources().getString(R.string.cp_2),
                getResources().getString(R.string.cp_3)};
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                                                    R.layout.custom_dialog_item, options);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String result = "";
                        switch (which) {
                            case 0:
                                // Bits most significant first, each group followed by a space;
                                // nothing is copied when no cell is visible.
                                result = collectBits(" ");
                                if (TextUtils.isEmpty(result))
                                    return;
                                break;
                            case 1:
                                // The expression, an equals sign and the lower field, e.g. 2+3=5.
                                result = calcEdit.getText().toString() + "=" +
                                            calcInputEdit.getText().toString();
                                if (TextUtils.isEmpty(result))
                                    return;
                                break;
                            case 2:
                                result = calcEdit.getText().toString() + "=" +
                                        calcInputEdit.getText().toString();
                                // Adds a [binary] line and then the bit groups after the
                                // expression.
                                result += "\n[binary]\n" + collectBits(" ");
                                break;
                            default:
                                return;
                        }
                        settings.copyToClipboard(getApplicationContext(), result);
                    }
                }).show();
    }

    // Size of word can be QWord, DWord, Word, Byte
// 0 = QWord, 1 = DWord, 2 = Word, 3 = Byte
    private void setWordSize(int newWordIndex, int oldWordIndex) {
        // Shows the cells for the new width, hides the rest and relabels the key; a wider word
        // gets new high cells filled with copies of the sign bit, and a narrower word drops the
        // high cells, truncating the value.
        int i;
        // Fill for newly shown cells: zeros, unless the word is widened while the top bit is 1.
        String pad = "0000";
        StringBuilder alldata = new StringBuilder();
        // First collect all the binary digits to be padded from MSB
        if (newWordIndex < oldWordIndex) {
            // When switching from lower bit to higher bit, sign bits are first padded from MSBits
            for (i = 0; i < 16; i++) {
                // A smaller index is a wider word, so the current bits are read to find the sign;
                // an old index of -1 never passes the test, so calls from onResume fill with
                // zeros.
                if (bitViews[15 - i].getVisibility() == View.VISIBLE)
                    alldata.append(bitViews[15 - i].getText().toString());
            }
            // Now since those bits are padded from MSB,
            // the left most bit in padding is the sign to be retained.
            if (alldata.charAt(0) == '1')
                pad = "1111"; // alldata starts from MSB
        }
        // Disable the most significant bits whichever is not in Mask
        // Make Visible the bits
        if (newWordIndex == 0) { // QWord
            // Only cells hidden until now get the fill, and visible cells keep their bits; e.g.
            // Byte 11111011 (-5) widened to Word puts 1111 in cells 2 and 3, giving
            // 1111111111111011, still -5.
            for (i = 0; i < 16; i++) {
                if (bitViews[i].getVisibility() == View.INVISIBLE) { // set to visible all int
                    bitViews[i].setVisibility(View.VISIBLE);
                    bitViews[i].setText(pad);
                    // Now set text Color based on Pad text
                    if (pad.equals("1111")) {
                        // The fill is marked red, as showBits marks set bits.
                        Spannable text = (Spannable)bitViews[i].getText();
                        text.setSpan(new ForegroundColorSpan (Color.RED), 0,
                                4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            wordButton.setText(String.format("%s", "Qwd")); // QWORD
            wordItemIndex = 0;
        }
        else if (newWordIndex == 1){ // DWord
            // DWord shows cells 0 to 7 and hides 8 to 15.
            for (i = 0; i < 8; i++) {
                if (bitViews[i].getVisibility() == View.INVISIBLE) { // set to visible all int
                    bitViews[i].setVisibility(View.VISIBLE);
                    bitViews[i].setText(pad);
                    // Now set text Color based on Pad text
                    if (pad.equals("1111")) {
                        Spannable text = (Spannable)bitViews[i].getText();
                        text.setSpan(new ForegroundColorSpan (Color.RED), 0,
                                4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // Hidden cells are reset to 0000, so narrowing drops the high bits; e.g. Word
            // 0000000100101100 (300) narrowed to Byte keeps 00101100, shown as 44.
            for (i = 8; i < 16; i++) {
                if (bitViews[i].getVisibility() == View.VISIBLE) {
                    bitViews[i].setVisibility(View.INVISIBLE); // set invisibility for others
                    bitViews[i].setText(String.format("%s", "0000"));
                }
            }
            wordButton.setText(String.format("%s", "Dwd")); // DWORD
            wordItemIndex = 1;
        }
        else if (newWordIndex == 2){ // Word
            // Word shows cells 0 to 3.
            for (i = 0; i < 4; i++) {
                if (bitViews[i].getVisibility() == View.INVISIBLE) {
                    bitViews[i].setVisibility(View.VISIBLE); // set visibility
                    bitViews[i].setText(pad);
                    // Now set text Color based on Pad text
                    if (pad.equals("1111")) {
                        Spannable text = (Spannable)bitViews[i].getText();
                        text.setSpan(new ForegroundColorSpan (Color.RED), 0,
                                4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            for (i = 4; i < 16; i++) {
                if (bitViews[i].getVisibility() == View.VISIBLE) {
                    bitViews[i].setVisibility(View.INVISIBLE);;
                    bitViews[i].setText(String.format("%s", "0000"));
                }
            }
            wordButton.setText(String.format("%s", "Word")); // WORD
            wordItemIndex = 2;
        }
        else if (newWordIndex == 3) { // Byte (8-bit)
            // Byte shows cells 0 and 1.
            for (i = 0; i < 2; i++) {
                if (bitViews[i].getVisibility() == View.INVISIBLE) {
                    bitViews[i].setVisibility(View.VISIBLE); // set visibility
                    bitViews[i].setText(pad);
                    // Now set text Color based on Pad text
                    if (pad.equals("1111")) {
                        Spannable text = (Spannable)bitViews[i].getText();
                        text.setSpan(new ForegroundColorSpan (Color.RED), 0,
                                4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            for (i = 2; i < 16; i++) {
                if (bitViews[i].getVisibility() == View.VISIBLE) {
                    bitViews[i].setVisibility(View.INVISIBLE);; // set in-visibility
                    bitViews[i].setText(String.format("%s", "0000"));
                }
            }
            wordButton.setText(String.format("%s", "Byte")); // Byte
            wordItemIndex = 3;
        }
        // A call from onResume changes nothing more.
        if (oldWordIndex == -1)
            return;
        // Otherwise the lower field is rebuilt from the new cells and the expression is cleared.
        refreshDisplay(null, true);
    }

    /**
     * Joins the visible cells most significant first, with the separator after each one, the last
     * included; e.g. Byte -5 with a space gives "1111 1011 ".
     */
    private String collectBits(String separator) {
        StringBuilder alldata = new StringBuilder();
        for (int i = 0; i< 16; i++) {
            if (bitViews[15 - i].getVisibility() == View.VISIBLE) {
                alldata.append(bitViews[15 - i].getText().toString());
                alldata.append(separator);
            }
        }
        return alldata.toString();
    }

    /**
     * Lists the ten radices in the order of radixValues, so the chosen position is the new
     * hexItemIndex.
     */
    private void showRadixDialog() {
        CharSequence options[] = new CharSequence[] {getResources().
                getString(R.string.notation_16), getResources().getString(R.string.notation_10),
                getResources().getString(R.string.notation_9),
                getResources().getString(R.string.notation_8), getResources().
                getString(R.string.notation_7), getResources().getString(R.string.notation_6),
                getResources().getString(R.string.notation_5), getResources().getString(R.string.notation_4),
                getResources().getString(R.string.notation_3), getResources().getString(R.string.notation_2)};
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                                                        R.layout.custom_dialog_item, options);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the old index lets changeRadix rebuild the display in the new
                        // radix.
                        if (hexItemIndex != which)
                            changeRadix(which, hexItemIndex);
                    // Sync it with the Evaluator
                    evaluator.exactMode = hexItemIndex + 1;
                    }
                }).show();
    }

    /**
     * Lists four widths from 64 down to 8 bits, in the order of bitWidths, so the position is the
     * new wordItemIndex.
     */
    private void showWordSizeDialog() {
        CharSequence options[] = new CharSequence[] {getResources().
                getString(R.string.uqword), getResources().getString(R.string.udword),
                getResources().getString(R.string.uword), getResources().getString(R.string.ubyte)};
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                R.layout.custom_dialog_item, options);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_select))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing the current size does nothing; the old index lets setWordSize
                        // decide on sign fill and refresh.
                        if (wordItemIndex != which) {
                            setWordSize(which, wordItemIndex);
                        }
                    }
                }).show();
    }

    /**
     * Writes a bit string whose length is a multiple of four into the cells, the first four
     * characters into the highest cell used; cells beyond the string's length are left as they
     * were.
     */
    private void showBits(String numText) {
        // 4 bits per view, the most significant group goes to the highest view
        for (int i = numText.length() / 4, start = 0; i > 0; i--, start += 4) {
            // E.g. 11111011 puts 1111 in cell 1 and 1011 in cell 0.
            bitViews[i - 1].setText(numText.substring
                    (start, start + 4));
            // Set Colors red on all '1' found
            // Count 1 between those 4 bits
            if (bitViews[i - 1].getText().toString().
                    indexOf('1') != -1) {
                // Each set bit gets its own red span; zeros keep the default color.
                Spannable word = (Spannable)bitViews[i - 1].getText();
                for (int k = 0; k < bitViews[i - 1].getText().
                        toString().length(); k++) {
                    if (word.toString().charAt(k) == '1') {
                        word.setSpan(new ForegroundColorSpan(Color.RED),
                                k, k + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Resets all sixteen cells, hidden ones included; the new text replaces the old along with its
     * red marks.
     */
    private void clearBinary() {
        for (int i = 0; i < bitViews.length; i++)
            bitViews[i].setText(String.format("%s", "0000"));
    }

    /**
     * With baseColorEnabled the theme's operator and bracket colors are used; otherwise the two
     * custom colors from settings.
     */
    private void applyTextColors() {
        if (settings.baseColorEnabled)
            settings.colorizeOperators(calcEdit, operatorColor, brackColor);
        else
            settings.colorizeOperators(calcEdit, settings.baseColor1, settings.baseColor2);
    }

    /**
     * Writes the same two keys that loadPreferences reads; apply stores them without blocking the
     * caller.
     */
    private void savePreferences() {
        SharedPreferences.Editor editor =
                getSharedPreferences("PROGRAM_CALC", MODE_PRIVATE).edit();
        editor.putInt("HEX_ITEM_INDEX", hexItemIndex);
        editor.putInt("WORD_ITEM_INDEX", wordItemIndex);
        editor.apply();
    }

}
