package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Engineer_Calculator extends Activity {

    /* ===================== CONSTANTS ===================== */

    private static final String BUTTON_NORMAL = "10";
    private static final String BUTTON_SHIFT = "20";

    private static final String TAG_DIGIT = "DIGIT";
    private static final String TAG_SPECIAL = "SPCB";

    /* ===================== CORE STATE ===================== */

    private LinearLayout digitLayout;
    private LinearLayout secondaryLayout;

    private boolean hasPendingInput = false;

    private HistoryDbAdapter historyDatabase;

    // History storage
    private final ArrayList<String> historyEntries = new ArrayList<>();

    private Cursor historyCursor = null;

    private EditText display;   // holds the expression being entered
    private EditText calcEdit;  // holds the calculated result
    private Boolean errorState;
    private Boolean afterEqual;
    // True until the first window focus change has measured the display widths
    private Boolean firstFocusPending;
    // Blocks saving the last pending calculation to history on destroy
    private boolean suppressHistorySave = false;
    private Button bracketButton;

    private ExpressionEvaluator displayState;
    private MyApp app;
    private int appliedThemeIndex = -1;
    private int loadedSoundKey = -1;
    private int convertUnitFrom;
    private int convertUnitTo;
    private int convertUnitFactor;

    // Screen density, used for text sizing
    private DisplayMetrics displayMetrics;

    private Button fmeButton;
    private int themeIndex = 0;

    // Button sound effects
    private SoundPool soundPool;
    private int clickSoundId = 0;

    private boolean busyFlag;
    private float expressionTextSize;
    private float resultTextSize;

    /* ===================== UI WIDGETS ===================== */

    private HorizontalScrollView calcScrollView;

    private ImageButton firstKeyImageButton;
    private ImageButton secondKeyImageButton;
    private ImageButton thirdKeyImageButton;
    private ImageButton redoButton;

    private Button modeButton;
    private Button buttonIntegral;
    private Button buttonPowerY;
    private Button buttonYRoot;
    private Button buttonTenPowX;
    private Button buttonCubeRoot;
    private Button buttonLn;
    private Button buttonSinh;
    private Button buttonSin;
    private Button buttonCosh;
    private Button buttonCos;
    private Button buttonPi;
    private Button buttonMemoryStore;
    private Button buttonMemoryAdd;
    private Button buttonMemorySubtract;
    private Button buttonMemoryClear;
    private Button ansButton;
    private Button buttonMemoryMultiply;
    private TextView historyInfoText;
    private Button buttonShift;
    private Button backButton;
    private CalcEngine calcEngine;
    private Button buttonTan;
    private Button buttonDms;
    private Button clearButton;
    private MemoryDbAdapter dbHelper;

    /* ============================================================= */
    /*                      LIFECYCLE                                */
    /* ============================================================= */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.calcmenu, menu);
        // The menuchg item is always hidden on this screen.
        menu.findItem(R.id.menuchg).setVisible(false);
        return true;
    }

    // Called when the activity is finally finished.
    @Override
    public void onDestroy() {
        // The cursor is closed here without a null check, so historyCursor must be set before the
        // activity is destroyed; the later check only skips a second close.
        historyCursor.close();
        // Close open cursor.

        if (calcEngine.historySize > 0 && !hasPendingInput &&
                !suppressHistorySave &&
                !afterEqual && !TextUtils.isEmpty(display.getText().toString())) {

            // Only an expression that ends in a digit, or in ')' with balanced brackets, is
            // calculated on destroy; anything else (a trailing operator or an open bracket) is
            // left out of history.
            if ((display.getText().toString().charAt(display.getText().toString().length() - 1) >= '0'
                    && display.getText().toString().charAt(display.getText().toString().length() - 1) <= '9')
                    || (display.getText().toString().charAt(display.getText().toString().length() - 1) == ')'
                    && calcEngine.bracketBalance(display.getText()) == 0)) {
                // Calculates silently with empty arguments and all flags false so the pending
                // expression gets a result in calcEdit before it is stored.
                calculate("", "", "", false, false, false); // Calculate result.
                // The entry "expression=result" is added to history only when errorState is true
                // after the calculation.
                if (errorState) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
            }
        }

        // Nothing is written when the list is empty, so the history table is left as it is.
        // saveHistory also receives historySize.
        if (historyEntries.size() > 0) {
            try {
                historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
            } catch (SQLException sqlEx) {
                // A failed history save is only logged, so teardown still closes the adapters and
                // saves state.
                sqlEx.printStackTrace();
            }
        }

        if (historyCursor != null && !historyCursor.isClosed()) {
            historyCursor.close();
        }

        if (dbHelper != null) {
            dbHelper.close();
        }

        if (historyDatabase != null) {
            historyDatabase.close();
        }
        // State is saved after the databases are closed, so saveState must not depend on either
        // adapter.
        saveState();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes a visible calculation scroll view and cancels its pending auto-hide
        // message instead of leaving the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && calcScrollView.getVisibility() == View.VISIBLE) {
            fadeOutSlide(calcScrollView);
            calcScrollView.setVisibility(View.INVISIBLE);
            if (autoHideHandler.hasMessages(0)) {
                autoHideHandler.removeMessages(0);
            }
            // If Ans is in its shifted state, its label is refreshed to match after the panel
            // closes.
            if (ansButton.getTag().equals(BUTTON_SHIFT))
                updateAnsButton(BUTTON_SHIFT);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        MenuNavigator menuNavigator = new MenuNavigator(Engineer_Calculator.this, calcEdit.getText().toString());
        if (menuNavigator.onMenuItemSelected(menuItem)) {

            // A theme change from the menu repeats the same rebuild as onResume. It is delayed 500
            // ms and then reads the new index back from app.
            if (menuItem.getItemId() == R.id.menu_next_theme || menuItem.getItemId() == R.id.menu_prev_theme) {
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        appliedThemeIndex = app.getThemeIndex();
                        themeIndex = app.getThemeIndex();
                        resolveDialogStyle();
                        buttonShift.setTag(TAG_SPECIAL);
                        fmeButton.setTag(TAG_DIGIT);
                        modeButton.setTag(TAG_DIGIT);
                        buttonIntegral.setTag(TAG_DIGIT);
                        buttonLn.setTag(TAG_DIGIT);
                        buttonSinh.setTag(TAG_DIGIT);
                        buttonSin.setTag(TAG_DIGIT);
                        buttonDms.setTag(TAG_DIGIT);
                        buttonCosh.setTag(TAG_DIGIT);
                        buttonCos.setTag(TAG_DIGIT);
                        buttonPi.setTag(TAG_DIGIT);
                        bracketButton.setTag(TAG_DIGIT);
                        buttonTan.setTag(TAG_DIGIT);
                        fmeButton.setTag(TAG_DIGIT);
                        buttonMemoryClear.setTag(TAG_DIGIT);
                        buttonMemoryStore.setTag(TAG_DIGIT);
                        buttonMemoryAdd.setTag(TAG_DIGIT);
                        buttonMemorySubtract.setTag(TAG_DIGIT);
                        buttonMemoryMultiply.setTag(TAG_DIGIT);
                        buttonPowerY.setTag(TAG_DIGIT);
                        buttonYRoot.setTag(TAG_DIGIT);
                        buttonTenPowX.setTag(TAG_DIGIT);
                        buttonCubeRoot.setTag(TAG_DIGIT);
                        applyTheme(digitLayout, 1);
                        applySkinToButtons(secondaryLayout);
                        if (!TextUtils.isEmpty(display.getText().toString())) {
                            restoreSelection();
                            calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                        }
                        // The tags must be restored after skinning, because toggleSecondFunctions
                        // and later key handling compare against BUTTON_NORMAL and BUTTON_SHIFT.
                        modeButton.setTag(BUTTON_NORMAL);
                        buttonShift.setTag(BUTTON_SHIFT);
                        fmeButton.setTag(BUTTON_NORMAL);
                        toggleSecondFunctions();
                        animateLayouts();
                    }
                }, 500);

            }

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible panel is hidden on pause and its auto-hide message is removed, so the message
        // cannot fire while the activity is in the background.
        if (calcScrollView.getVisibility() == View.VISIBLE) {
            calcScrollView.setVisibility(View.INVISIBLE);
            if (autoHideHandler.hasMessages(0)) {
                autoHideHandler.removeMessages(0);
            }
        }
    }

    @Override
    // Called when the activity will start interacting with the user.
    // At this point the activity is at the top of the activity stack, with user input going to it.
    public void onResume() {
        super.onResume();

        calcEngine.loadPreferences(this); // Load shared preference.

        displayState.decimalPlaces = calcEngine.decimalPlaces;

        // With the system click sound (buttonSoundKey 0), each button's sound flag follows the
        // preference. backButton's current flag shows whether this needs changing.
        if (backButton.isSoundEffectsEnabled() != calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey == 0) {
            // Enable/disable layout to apply button click sound on layout switching.
            calcEngine.setButtonSoundEnabled(digitLayout, calcEngine.buttonSoundEnabled);
            calcEngine.setChildButtonSounds(secondaryLayout, calcEngine.buttonSoundEnabled);
            firstKeyImageButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            thirdKeyImageButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            redoButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
        }
        // With a custom sound chosen, the system click is turned off on every button so the two
        // sounds do not play together.
        if (backButton.isSoundEffectsEnabled() && (calcEngine.buttonSoundKey != 0)) {
            // Enable/disable layout to disable button click sound on layout switching.
            calcEngine.setButtonSoundEnabled(digitLayout, false);
            calcEngine.setChildButtonSounds(secondaryLayout, false);
            firstKeyImageButton.setSoundEffectsEnabled(false);
            thirdKeyImageButton.setSoundEffectsEnabled(false);
            redoButton.setSoundEffectsEnabled(false);
        }
        // The sound is reloaded only when the chosen key changes. Key values other than 1 and 2
        // keep the previous clickSoundId.
        if (loadedSoundKey != calcEngine.buttonSoundKey) {
            // MUST DO if sound option changed.
            if (calcEngine.buttonSoundKey == 1)
                clickSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            else if (calcEngine.buttonSoundKey == 2)
                clickSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);

            loadedSoundKey = calcEngine.buttonSoundKey;
        }
        // Fonts and text sizes are applied only before the first focus measurement. This way the 4
        // dp increase is added once and not on every resume; at density 2.0 it adds 8 px each to
        // the expression size, the result size and minTextSize.
        if (firstFocusPending) {
            if (calcEngine.calcWindowFont == 0) {
                display.setTypeface(null);
                calcEdit.setTypeface(null);
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
            } else if (calcEngine.calcWindowFont == 1) {
                Typeface font = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");
                display.setTypeface(font);
                calcEdit.setTypeface(font);
                // Increase text size for digital font.
                expressionTextSize += (4 * displayMetrics.density);
                resultTextSize += (4 * displayMetrics.density);
                calcEngine.minTextSize += (4 * displayMetrics.density);
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
            } else if (calcEngine.calcWindowFont == 2) {
                Typeface font = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");
                display.setTypeface(font);
                calcEdit.setTypeface(font);
                // Increase text size for digital font.
                expressionTextSize += (4 * displayMetrics.density);
                resultTextSize += (4 * displayMetrics.density);
                calcEngine.minTextSize += (4 * displayMetrics.density);
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
            }
            // Only the known font options resize the result field.
            if (calcEngine.calcWindowFont == 0 || calcEngine.calcWindowFont == 1 || calcEngine.calcWindowFont == 2) {
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
        }
        if (calcEngine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (calcEngine.historySize > 0) {
            this.historyInfoText.setText(String.format("%s", "H(ON)"));
        } else {
            this.historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        // This is a reference comparison with the constant, so it only matches when the tag was
        // set from BUTTON_NORMAL itself.
        if (buttonShift.getTag() == BUTTON_NORMAL)
            buttonYRoot.setText(Html.fromHtml("<small><sup>x</sup></small>\u221aY"));
        else
            buttonYRoot.setText(String.format("%s", "nPr"));

        // busyFlag is true only on Lollipop and later with the ripple effect enabled.
        busyFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && calcEngine.rippleEffectEnabled;
        int cachedTheme = app.getThemeIndex();
        this.themeIndex = cachedTheme;

        // The skin is rebuilt only when the theme index or the ripple setting differs from what
        // was last applied. This keeps a plain resume from redrawing every button.
        if (this.appliedThemeIndex != cachedTheme || calcEngine.rippleEffectEnabled != app.isReady()) {
            resolveDialogStyle();
            // Every themed button is first tagged TAG_DIGIT (Shift gets TAG_SPECIAL) so applyTheme
            // and applySkinToButtons skin it. The tags are put back to BUTTON_NORMAL and
            // BUTTON_SHIFT afterwards, because the shift and mode logic reads those values.
            buttonShift.setTag(TAG_SPECIAL);
            fmeButton.setTag(TAG_DIGIT);
            modeButton.setTag(TAG_DIGIT);
            buttonIntegral.setTag(TAG_DIGIT);
            buttonLn.setTag(TAG_DIGIT);
            buttonSinh.setTag(TAG_DIGIT);
            buttonSin.setTag(TAG_DIGIT);
            buttonDms.setTag(TAG_DIGIT);
            buttonCosh.setTag(TAG_DIGIT);
            buttonCos.setTag(TAG_DIGIT);
            buttonPi.setTag(TAG_DIGIT);
            bracketButton.setTag(TAG_DIGIT);
            buttonTan.setTag(TAG_DIGIT);
            fmeButton.setTag(TAG_DIGIT);
            buttonMemoryClear.setTag(TAG_DIGIT);
            buttonMemoryStore.setTag(TAG_DIGIT);
            buttonMemoryAdd.setTag(TAG_DIGIT);
            buttonMemorySubtract.setTag(TAG_DIGIT);
            buttonMemoryMultiply.setTag(TAG_DIGIT);
            buttonPowerY.setTag(TAG_DIGIT);
            buttonYRoot.setTag(TAG_DIGIT);
            buttonTenPowX.setTag(TAG_DIGIT);
            buttonCubeRoot.setTag(TAG_DIGIT);
            applyTheme(digitLayout, 1);
            applySkinToButtons(secondaryLayout);
            if (!TextUtils.isEmpty(display.getText().toString())) {
                restoreSelection();
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
            }
            // The applied theme and ripple state are recorded here, so the next resume skips the
            // rebuild unless something has changed.
            this.appliedThemeIndex = this.themeIndex;
            app.setReady(calcEngine.rippleEffectEnabled);
            modeButton.setTag(BUTTON_NORMAL);
            buttonShift.setTag(BUTTON_SHIFT);
            fmeButton.setTag(BUTTON_NORMAL);
            toggleSecondFunctions();
            // Until the first focus change has measured the displays, the animation is skipped;
            // that first pass still has to run.
            if (!firstFocusPending) animateLayouts();
        }
    }

    @Override
    public void onStop() {
        // Called the activity is no longer visible.
        super.onStop();
    }


    /**
     * Called when the current view's window has (or loses) focus.
     * Helps determine dynamic layout position.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {   // Fires after 'onResume'.
        if (firstFocusPending) {

            // When displaying text is actually displayed, take its width
            // as given in the layout file from the size (max) limit
            // of the text when auto-size it.
            calcEngine.maxLineWidth = display.getWidth() - 20 - calcEngine.dpToPx(6);
            calcEngine.maxResultWidth = calcEdit.getWidth() - 20 - calcEngine.dpToPx(6);

            // Saved state is restored only after the widths exist, so restored text can be sized
            // to fit. The flag is then cleared so this runs once.
            restoreState();
            firstFocusPending = false;
        }
    }
}
