/*
 * Runs a calculator screen whose keys all lead into handleClick, either through clickListener,
 * through longClickListener with a fixed tag of "20" or "99", or through the repeating CE and DEL
 * touch listeners. handleClick updates flags such as resultShown, operandReady and pendingOperator
 * and calls evaluateInput. That method lets CalcEngine.handleKeyInput edit the expression field
 * (display), then evaluates the expression with ExpressionEvaluator and writes the formatted
 * answer into the result field (calcEdit). Undo snapshots live in historyEntries, and finished
 * "expr=result" lines wait in historyEntries2 until HistoryDbAdapter saves them. Memory values go
 * to memoryList and MemoryDbAdapter. onResume rebuilds the skin with temporary tags, then restores
 * the "10"/"20" state tags.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All calculator state sits in fields of this activity, and every handler runs on the main thread.
 * handleClick, evaluateInput and the history and memory helpers read and write the same flags in
 * turn, so the order of flag changes inside a branch matters. For example, equals sets resultShown
 * before it evaluates, so that a division by zero shows an error message.
 */
public class Gen_Calculator extends Activity {
    // ── App & engine ─────────────────────────────────────────────────────────
    private MyApp               app;
    private MyApp myApp;
    /**
     * Created in onCreate and shared by nearly every method. It owns resultLines (the wrapped
     * expression lines that undo snapshots are built from), the formats, the preference values
     * that onResume loads, and the text-fitting and colouring helpers used after each evaluation.
     */
    private CalcEngine          calcEngine;
    private ExpressionEvaluator expressionEvaluator;
    private HistoryDbAdapter    historyDb;
    private MemoryDbAdapter     dbHelper;
    /**
     * Sixteen significant digits are used for every evaluation, for formatResult, and for the
     * BigDecimal parse in the FE toggle. onCreate gives the same object to calcEngine.mathContext,
     * so the engine and this class round alike.
     */
    private final MathContext   mathContext = new MathContext(16);

    // ── Calculator state ─────────────────────────────────────────────────────
    private boolean resultShown          = false;
    /**
     * True after equals, after a recalled history result while Ans is on, and after a memory or
     * unit-conversion value arrives. While it is set, the next operator, closing bracket or ppm
     * key uses the result field's number as its first operand instead of the expression text.
     */
    private boolean operandReady         = false;
    /**
     * Set true when handleMemoryAction starts and false at its end for the M+, M-, MC, MS and
     * memory-screen actions. MR and unknown types return earlier with it still true. handleClick
     * reads it afterwards to decide whether the expression is recoloured.
     */
    private boolean autoClear            = true;
    /**
     * Text that certain keys queue for the next evaluation. Equals clears it, then may set it to
     * the shown result so that the result fills in after a trailing operator. The dot key passes
     * it to the engine as its input text.
     */
    private String  pendingInput         = "";
    /**
     * Equals captures the trailing number of the evaluated expression here. A later equals press,
     * while a result is shown, appends it again after pendingOperator to repeat the last
     * operation.
     */
    private String  lastOperand          = "";
    /**
     * Holds the operator text of the last operator key, such as "+", "yroot" or "Mod". Closing
     * brackets, bracket suggestions and a new equals clear it. Repeated equals only reuses it for
     * the four basic operators.
     */
    private String  pendingOperator      = "";
    /**
     * Goes false when the clear key's fade animation starts and true again when it ends, so a
     * second clear press during the 200 ms fade does nothing.
     */
    private boolean inputEnabled         = true;
    private boolean ansSelected          = false;
    /**
     * Last character of the expression, read by handleClick before each key. A trailing 'r' is
     * replaced by the character before it. Equals uses it to tell whether the expression ends in
     * an operator, bracket or constant.
     */
    private char    lastChar;
    private String  lastExpression;
    /**
     * The intent extra CALL_CALC_IN. When it is non-empty, the back key returns the result field's
     * text to the caller as CALL_CALC_OUT.
     */
    private String  callExpression;

    // ── History / memory ─────────────────────────────────────────────────────
    private final ArrayList<DataItem> historyEntries = new ArrayList<>();
    /**
     * Memory values as signed strings such as "+12" or "-3". MR joins them in list order into one
     * expression and evaluates it, so the list's sum is the recalled value. refreshMemoryLabel
     * rebuilds the list from the memory database.
     */
    private final ArrayList<String>   memoryList     = new ArrayList<>();
    /**
     * Finished "expression=result" lines waiting to be written. The history arrow keys,
     * openHistory and onDestroy pass the list to historyDb.saveHistory with
     * calcEngine.historySize.
     */
    private final ArrayList<String>   historyEntries2= new ArrayList<>();
    /**
     * Cursor over all saved history rows. The left and right history keys step through it, and it
     * is requeried after each save and after the history screen returns. onDestroy closes it.
     */
    private Cursor                    historyCursor  = null;
    /**
     * The history, undo, redo and ans keys reset it to zero, so any use of the panel restarts the
     * auto-hide countdown.
     */
    private int                       historyStep    = 0;                   // seconds since the slide panel was shown
    /**
     * Position in historyEntries of the snapshot being shown. saveHistoryEntry moves it to the
     * newest entry, clearHistory sets it to -1, and DEL or CE on an emptied field sets it to the
     * list size so undo steps back to the last entry.
     */
    private int                       historyIndex;
    private int                       editedFromHistoryIndex = -1;
    private int                       historyIndex2  = -1;
    /**
     * Set when showHistoryEntry fills the fields. The next key other than ans and the two history
     * arrows clears historyCountText and resets this flag.
     */
    private boolean                   displayReset   = false;
    /**
     * Set by undo and redo. While it is set and historyIndex is not the last snapshot, the next
     * input first appends the current result lines as a new snapshot. The edited state then
     * becomes the newest entry instead of being lost.
     */
    private boolean                   editedFromHistory     = false;
    private boolean                   editedFromHistory2    = false;

    // ── Preferences / settings ───────────────────────────────────────────────
    private int     buttonSoundId   = 0;
    private int     changeSoundId   = 0;
    /**
     * Computed at the start of handleClick as cursor position equals expression length.
     * clearInput, handleDigitInput and the post-result branches only wipe the expression when this
     * is true, so typing in the middle of an old expression edits it in place.
     */
    private Boolean cursorAtEnd     = true;
    private int     cursorPosition  = 0;
    /**
     * Skin number read from the application in onResume and after a theme menu item. Values 1 to 9
     * are the light skins, 10 and 11 the dark ones. Any other value falls through each theme chain
     * without styling.
     */
    private int     themeIndex      = 0;
    /**
     * Used as a one-shot flag by the history arrows. It goes true whenever historyCursor has just
     * been requeried and moved to its last row, so the next arrow press shows that row instead of
     * moving first, then clears the flag.
     */
    private Boolean animationsEnabled;
    private boolean animationsEnabled2 = true;
    /**
     * Set true when showHistoryEntry loads an entry. Equals and the clear animation reset it.
     * While it is true, clear and onDestroy do not record the shown expression again as a new
     * history line.
     */
    private Boolean operatorPending;
    /**
     * Set true by evaluateInput just before evaluating, and false on an empty result, an error or
     * an exception. Clear, equals and onDestroy only add an "expr=result" line to historyEntries2
     * while it is true.
     */
    private Boolean active;
    /**
     * True from onCreate until the first onWindowFocusChanged. onResume applies font sizes only
     * while it is set and skips the layout animation on the first theme build.
     */
    private Boolean initialLayoutPending;
    /**
     * Style resource chosen by resolveDialogTheme for the current skin. Every AlertDialog built
     * here is given this theme.
     */
    private int     dialogTheme        = 0;

    // ── UI: top bar ──────────────────────────────────────────────────────────
    private HorizontalScrollView historyScroll;
    private LinearLayout  infoPanel;
    private LinearLayout  editPanel;
    /**
     * Bound to meminfo_txt. It shows the memory count as "M(n)", or nothing when memoryList is
     * empty.
     */
    private TextView      historyLabel;
    private TextView      angleModeLabel;
    /**
     * Shows "rowCount/position" after a history entry is loaded, e.g. "5/3". The next ordinary key
     * clears it through displayReset.
     */
    private TextView      historyCountText;
    /**
     * Shows "H(ON)" or "H(OFF)" in onResume, depending on whether calcEngine.historySize is above
     * zero.
     */
    private TextView      historyInfoText;
    private TextView memoryText;
    private TextView modeText;
    private TextView      etcInfoText;
    /**
     * Toggles mainPanel, which shows a copy of the expression in calcTextEdit.
     */
    private ImageButton   spreadBtn;
    /**
     * Toggles historyScroll, the slide panel that hideHandler closes after
     * calcEngine.slideCloseTime seconds.
     */
    private ImageButton   slideButton;
    /**
     * Bound to the undo key's view and restyled with the undo icon in applyTheme.
     */
    private ImageButton   btnHistoryIcon;
    /**
     * Bound to the redo key's view and restyled with the redo icon in applyTheme.
     */
    private ImageButton   btnSettingsIcon;

    // ── UI: main panel ───────────────────────────────────────────────────────
    private LinearLayout      mainPanel;
    private RelativeLayout    displayPanel2;
    private LinearLayout      displayPanel;
    /**
     * Bound to the view with id calcInputEdit. It holds the evaluated result, which fitTextToWidth
     * writes and colorizeDecimalParts colours. Its text feeds memory actions, repeated equals and
     * the caller's returned value.
     */
    private EditText          calcEdit;
    /**
     * Bound to the view with id calcEdit. It holds the expression being typed, and the engine
     * edits it through handleKeyInput and wrapTextToWidth. Its selection start is the cursor
     * position that handleClick records.
     */
    private EditText          display;         // calcInputEdit
    private EditText          inputEdit;
    /**
     * Pages of keys. The next and previous keys flip it, and showPreviousPage flips back after
     * one-shot function and constant keys.
     */
    private ViewFlipper       viewFlipper;
    private LinearLayout      digitPanel;
    private LinearLayout      digitPanel2;
    private LinearLayout      mainPanel2;
    private LinearLayout      addButtonRow;
    /**
     * Read-only copy of the expression, shown in mainPanel. copyDisplayToResult refills it
     * whenever the panel opens or a history entry loads while the panel is visible.
     */
    private EditText          calcTextEdit;

    // ── UI: operator top row buttons ─────────────────────────────────────────
    private Button actionButton;
    /**
     * Bound to fmebtn. Its tag, "10" for plain output or "20" for scientific, is passed to every
     * formatResult call, so changing it changes how each later result is printed.
     */
    private Button angleModeButton;
    private Button secondaryButton;
    /**
     * Bound to degreesbtn. toggleAngleMode reads its text ("DEG", "RAD" or "GRAD") to decide the
     * next mode, so the text and expressionEvaluator.angleMode must stay in step.
     */
    private Button angleModeButton2;
    private Button dmsButton;
    private Button yrootxButton;
    private Button x3SquareButton;
    private Button operatorButton;
    private Button operatorButton2;
    private Button operatorButton3;

    // ── UI: bottom panel ─────────────────────────────────────────────────────
    private Button tenPowerSquareButton;
    private Button sinButton;
    private Button cosButton;
    private Button tanButton;
    private Button sinhButton;
    private Button coshButton;
    private Button tanhButton;
    private Button xySquareButton;
    private Button bracketButton;
    /**
     * Its tag "10" means Ans is off and "20" means on. With Ans on, a recalled history entry
     * replaces only the result, and the arrows set operandReady so the result can start the next
     * operation.
     */
    private Button ansButton;
    private Button popMenuButton;
    /**
     * Bound to the "1" key. Only its isSoundEffectsEnabled state is read in onResume, as the
     * current state of every digit key's system click sound.
     */
    private Button btnSoundToggle;
    /**
     * Bound to invbtn. Its tag "10" or "20" records whether the trig, ln, Int and dms keys show
     * their inverse labels. toggleInverseLabels flips it.
     */
    private Button btnSpecial;
    private Button positionButton;

    // ── UI: digit / operator buttons ─────────────────────────────────────────
    private Button btnDigitThree;
    /**
     * Scratch reference to whichever configurable button setFunctionLabel should relabel. Callers
     * assign it right before each setFunctionLabel call, and the button-change screen's result is
     * applied to the button stored here by the long-click listener.
     */
    private Button btnOpMultiply;
    /**
     * Last pressed key other than the action, arithmetic and equals keys. Digit input sends its
     * label text, and the operator branch falls back to its label for keys that have no explicit
     * mapping.
     */
    private Button btnOpDivide;
    private Button startBracketButton;
    private Button endBracketButton;

    // ── Bottom paging controls ────────────────────────────────────────────────
    private ImageButton previousBtn;
    private ImageButton clearBtn;
    private ImageButton nextBtn;

    // ── Animations ───────────────────────────────────────────────────────────
    private Animation flipInNext;
    private Animation flipOutNext;
    private Animation flipInPrevious;
    private Animation flipOutPrevious;
    /**
     * Loaded in onCreate. animateLayouts plays it on both digit panels and the info panel after a
     * theme rebuild.
     */
    private LayoutAnimationController layoutAnimation;
    private LayoutAnimationController layoutAnimationController;

    // ── Misc ─────────────────────────────────────────────────────────────────
    private DisplayMetrics      displayMetrics;
    /**
     * Created with two streams. It plays changeSoundId for the page and panel keys and
     * buttonSoundId for every other key.
     */
    private SoundPool           soundPool;
    private Vibrator            vibrator;

    /**
     * Expression text size in pixels. Each reset of the expression field restores it, and a
     * digital font increases it once in onResume.
     */
    private float   baseTextSize;
    /**
     * Result text size in pixels, restored whenever the result field is cleared and passed to
     * fitTextToWidth as its starting size.
     */
    private float   resultTextSize;
    /**
     * Margin in pixels for keys in every skin except theme 11.
     */
    private int     buttonMargin1;
    private float   calcTextFontSize;
    /**
     * Margin in pixels used instead of buttonMargin1 by theme 11.
     */
    private int     buttonMargin2;
    private float   textSizeStep;
    private int     defaultSelectionStart;
    /**
     * Holds a colour value, not a count. applyTheme sets it from the skin's result colour
     * resource, and it is passed to colorizeDecimalParts.
     */
    private int     decimalPlaces;
    /**
     * Colour from the skin's dot resource, passed to colorizeDecimalParts with the other two
     * result colours.
     */
    private int     decimalStyle;
    private int     digitDotColor;
    /**
     * Skin colour for operators in the expression. refreshDisplay uses it only while
     * calcEngine.baseColorEnabled is true, and calcEngine.baseColor1 otherwise.
     */
    private int     operatorColor;
    /**
     * Skin colour for brackets, used the same way as operatorColor, with calcEngine.baseColor2 as
     * the alternative.
     */
    private int     bracketColor;
    /**
     * Set in onResume to true only on API 21 and above with calcEngine.rippleEffectEnabled.
     * applyTheme then picks the _v21 selector drawables.
     */
    private boolean useLollipopStyle;
    /**
     * Starts at -1, so the first onResume comparison with the application's theme index triggers a
     * full skin build unless that index is also -1.
     */
    private int     lastThemeId = -1;
    /**
     * Starts at -1, so the first onResume loads the button sound for any configured key other than
     * -1.
     */
    private int     lastSoundId = -1;

    // ── Handler for auto-hide slide panel ─────────────────────────────────────
    @SuppressLint("HandlerLeak")
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts as a one-second ticker. Each message adds one to historyStep, and the panel
            // closes once the count reaches calcEngine.slideCloseTime. With a close time of 5, the
            // fifth tick after opening hides it. A close time of zero or less stops the ticking.
            if (calcEngine.slideCloseTime > 0) {
                historyStep++;
                if (historyStep >= calcEngine.slideCloseTime
                        && historyScroll.getVisibility() == View.VISIBLE) {
                    animateExit(historyScroll);
                    historyScroll.setVisibility(View.INVISIBLE);
                    // Any other queued tick is removed so the ticker stops with the panel.
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }
                    // Closing the panel also turns Ans off: applyAnsState with "20" takes its off
                    // branch and resets the tag to "10".
                    if (ansButton.getTag().equals("20")) {
                        applyAnsState("20");
                    }
                } else {
                    // Not yet due, so the ticker schedules itself one second later.
                    hideHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        }
    };

    // ── Long-click listener ────────────────────────────────────────────────────
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // A long press on the expression field (id calcEdit) opens the history screen. A long
            // press on the result field (id calcInputEdit) offers the copy dialog.
            if (view.getId() == R.id.calcEdit) {
                openHistory();
            } else if (view.getId() == R.id.calcInputEdit) {
                showCopyDialog();
            } else if (view.getId() == R.id.msbtn
                    || view.getId() == R.id.mplusbtn
                    || view.getId() == R.id.mminusbtn
                    || view.getId() == R.id.pmbtn
                    || view.getId() == R.id.rootbtn
                    || view.getId() == R.id.onexbtn) {
                // Open the button-change screen for this button
                btnOpMultiply = findViewById(view.getId());
                // btnOpMultiply now holds the pressed configurable button, and request code 0
                // brings back the chosen slot. onActivityResult then relabels this same button
                // through setFunctionLabel, so btnOpMultiply must not be reassigned while the
                // change screen is open.
                Intent intent = new Intent(Gen_Calculator.this, CalcBtnChangeAct.class);
                intent.putExtra("ACT_IN", String.valueOf(view.getId()));
                startActivityForResult(intent, 0);
            } else if (view.getId() == R.id.sinbtn
                    || view.getId() == R.id.sinhbtn
                    || view.getId() == R.id.cosbtn
                    || view.getId() == R.id.coshbtn
                    || view.getId() == R.id.tanbtn
                    || view.getId() == R.id.tanhbtn
                    || view.getId() == R.id.lnbtn
                    || view.getId() == R.id.intbtn
                    || view.getId() == R.id.dmsbtn) {
                // The fixed tag "20" makes handleClick send the inverse function even while the
                // keys show normal labels, e.g. a long press on sin gives "asin(" and on ln gives
                // "powe(".
                handleClick(view, "20");
            } else if (view.getId() == R.id.sbrackbtn
                    || view.getId() == R.id.ebrackbtn
                    || view.getId() == R.id.persentbtn) {
                // The tag "99" selects the long-press variants: automatic bracket suggestion for
                // the bracket keys and a direct percent evaluation for persentbtn. handleClick
                // matches the same literal.
                handleClick(view, "99");
            }
            // Returning true consumes the gesture, so the ordinary click does not fire as well.
            return true;
        }
    };

    // ── Click listener ────────────────────────────────────────────────────────
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view's own tag is passed on as obj. For the trig keys it is "10" or "20", which
            // picks the normal or inverse function in handleClick.
            Object buttonTag = view.getTag();

            // Vibrate
            if (calcEngine.vibrateStrength > 0) {
                // The vibration length comes from preferences, and zero disables it.
                vibrator.vibrate(calcEngine.vibrateStrength);
            }

            // Sound
            if (calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey != 0) {
                // The page, slide and spread keys play changeSoundId. The other keys play the
                // user's chosen button sound. soundVolume is divided by 20, so a setting of 10
                // plays at volume 0.5.
                if (view.getId() == R.id.nextbtn
                        || view.getId() == R.id.previousbtn
                        || view.getId() == R.id.slidebtn
                        || view.getId() == R.id.calcSpreadBtn) {
                    soundPool.play(changeSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
                } else if (calcEngine.buttonSoundKey != 0) {
                    soundPool.play(buttonSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
                }
            }

            // The slide key toggles the history panel. Opening it resets historyStep and starts
            // the one-second ticker only when an auto-close time is set.
            if (view.getId() == R.id.slidebtn) {
                if (historyScroll.getVisibility() == View.INVISIBLE) {
                    historyScroll.setVisibility(View.VISIBLE);
                    animateEnter(historyScroll);
                    // Restarts the countdown so the full close time counts from this opening.
                    historyStep = 0;
                    if (calcEngine.slideCloseTime > 0) {
                        hideHandler.sendEmptyMessageDelayed(0, 1000L);
                    }
                } else {
                    animateExit(historyScroll);
                    historyScroll.setVisibility(View.INVISIBLE);
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }
                    if (ansButton.getTag().equals("20")) {
                        applyAnsState("20");
                    }
                }
            } else if (view.getId() == R.id.calcSpreadBtn) {
                // Opening the expression panel first closes the history panel and stops its
                // ticker, then copies the current expression into calcTextEdit before fading the
                // panel in.
                if (mainPanel.getVisibility() == View.INVISIBLE) {
                    if (historyScroll.getVisibility() == View.VISIBLE) {
                        animateExit(historyScroll);
                        historyScroll.setVisibility(View.INVISIBLE);
                        if (hideHandler.hasMessages(0)) {
                            hideHandler.removeMessages(0);
                        }
                    }
                    // Copies the expression first, so the panel never shows stale text while it
                    // animates in.
                    copyDisplayToResult();
                    mainPanel.setVisibility(View.VISIBLE);
                    fadeSlideIn(mainPanel);
                } else {
                    // The panel slides up and fades out, then is marked invisible. The animation
                    // still runs on the view even though the visibility changes straight after.
                    playFadeSlide((ViewGroup) mainPanel);
                    mainPanel.setVisibility(View.INVISIBLE);
                }
            } else {
                // Every other key goes to handleClick with its tag.
                handleClick(view, buttonTag);
            }
        }
    };

    /**
     * Clears the expression field only when the cursor was at the end at the last handleClick, so
     * a result followed by typing mid-text keeps the old expression. resultShown is always
     * cleared. cursorAtEnd must be computed before this call.
     */
    private void clearInput() {
        if (this.cursorAtEnd) {
            this.calcEngine.resultLines.clear();
            this.display.setText("");
            this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
            this.lastChar = ' ';
        }
        this.resultShown = false;
    }
    /**
     * Carries out the memory action for a slot number: 14 adds the result, 15 subtracts it, 16
     * clears memory, 17 recalls the sum, 18 stores the result alone, and 19 opens the memory
     * screen. Other numbers do nothing.
     */
    private void handleMemoryAction(int type) {
        String val;
        // Starts true, and the actions that reach the end set it false. handleClick then skips
        // refreshing the expression for them.
        autoClear = true;
        // Opens the memory screen with the current result. Request code 4 returns the chosen value
        // to onActivityResult.
        if (type == 19) {
            Intent intent = new Intent(Gen_Calculator.this, CalcMemory.class);
            intent.putExtra("CALC_RESULT", calcEdit.getText().toString());
            startActivityForResult(intent, 4);

        } else if (type == 14) {
            // An empty result or a lone minus sign is not a number, so M+ ignores it.
            if (!Gen_Calculator.this.calcEdit.getText().toString().equals("") && !Gen_Calculator.this.calcEdit.getText().toString().equals("-")) {
                // A value keeps its own sign and an unsigned one gets "+", e.g. "12" is stored as
                // "+12" and "-3" as "-3". The later MR join then reads as a sum.
                if (Gen_Calculator.this.calcEdit.getText().toString().charAt(0) == '-') {
                    val = Gen_Calculator.this.calcEdit.getText().toString();
                } else {
                    val = "+" + Gen_Calculator.this.calcEdit.getText().toString();
                }
                // Each M+ appends an entry, so the list keeps every addition rather than a running
                // total.
                Gen_Calculator.this.memoryList.add(val);
                if (Gen_Calculator.this.memoryList.size() > 0) {
                    Gen_Calculator.this.historyLabel.setText(String.format("M(%s)", new Object[]{String.valueOf(Gen_Calculator.this.memoryList.size())}));
                } else {
                    Gen_Calculator.this.historyLabel.setText("");

                }
                // Each memory change is also written to the memory database under kind "1", so
                // refreshMemoryLabel can rebuild the list after the memory screen returns.
                Gen_Calculator.this.logEvent(val);
            }
        } else if (type == 15) {
            if (!Gen_Calculator.this.calcEdit.getText().toString().equals("") && !Gen_Calculator.this.calcEdit.getText().toString().equals("-")) {
                if (Gen_Calculator.this.calcEdit.getText().toString().charAt(0) == '-') {
                    // M- stores the negated value: "-3" becomes "+3" and "12" becomes "-12".
                    val = "+" + Gen_Calculator.this.calcEdit.getText().toString().substring(1);
                } else {
                    val = "-" + Gen_Calculator.this.calcEdit.getText().toString();
                }
                Gen_Calculator.this.memoryList.add(val);
                if (Gen_Calculator.this.memoryList.size() > 0) {
                    Gen_Calculator.this.historyLabel.setText(String.format("M(%s)", new Object[]{String.valueOf(Gen_Calculator.this.memoryList.size())}));
                } else {
                    Gen_Calculator.this.historyLabel.setText("");
                }
                Gen_Calculator.this.logEvent(val);
            }
        } else if (type == 16) {
            // MC empties the list, the queued input, the repeat operand and the label, and deletes
            // every kind "1" row.
            Gen_Calculator.this.pendingInput = "";
            Gen_Calculator.this.lastOperand = "";
            Gen_Calculator.this.memoryList.clear();
            Gen_Calculator.this.historyLabel.setText("");
            Gen_Calculator.this.clearMemory();
        } else if (type == 17) {
            // MR joins the entries in order and drops one leading "+" so the expression starts
            // with a number. For ["+12", "-3"] the join is "+12-3", the evaluated text is "12-3",
            // and the 9 from computeResult goes through handleDigitInput.
            if (Gen_Calculator.this.memoryList.size() > 0) {
                StringBuilder sumExpr = new StringBuilder();
                for (int i = 0; i < Gen_Calculator.this.memoryList.size(); i++) {
                    sumExpr.append(Gen_Calculator.this.memoryList.get(i));
                }
                StringBuilder cleaned = (sumExpr.length() <= 0 || sumExpr.charAt(0) != '+') ? sumExpr : new StringBuilder(sumExpr.substring(1));
                Gen_Calculator.this.handleDigitInput(Gen_Calculator.this.computeResult(cleaned.toString()));
            }
            // MR returns before autoClear is reset, so handleClick recolours the expression as
            // usual.
            return;
        } else if (type == 18) {
            if (!TextUtils.isEmpty(Gen_Calculator.this.calcEdit.getText().toString())) {

                // MS replaces all entries with the result itself, without adding a sign, and
                // deletes the old rows before writing the new one.
                Gen_Calculator.this.memoryList.clear();
                Gen_Calculator.this.memoryList.add(Gen_Calculator.this.calcEdit.getText().toString());
                if (Gen_Calculator.this.memoryList.size() > 0) {
                    Gen_Calculator.this.historyLabel.setText(String.format("M(%s)", new Object[]{String.valueOf(Gen_Calculator.this.memoryList.size())}));
                } else {
                    Gen_Calculator.this.historyLabel.setText("");
                }
                Gen_Calculator.this.clearMemory();
                val = Gen_Calculator.this.calcEdit.getText().toString();
                Gen_Calculator.this.logEvent(val);
            }
        } else {
            return;
        }
        // Reached by types 14, 15, 16, 18 and 19 and tells handleClick not to recolour the
        // expression.
        Gen_Calculator.this.autoClear = false;
    }


    /** Sets the same margin on all four sides of a view. */
    private void setViewMargins(View targetView, int dp) {
        LinearLayout.LayoutParams buttonParams =
                (LinearLayout.LayoutParams) targetView.getLayoutParams();
        // The value is applied as pixels; callers pass buttonMargin1 or buttonMargin2 from
        // getDimension. The view's layout params must be LinearLayout params, or the cast fails.
        buttonParams.setMargins(dp, dp, dp, dp);
        targetView.setLayoutParams(buttonParams);
    }

    /**
     * Single dispatcher for every key. obj is the view's tag or a fixed "20"/"99" from the
     * long-click listener. Each branch adjusts the state flags and routes text to evaluateInput or
     * applyInput, and many return early when evaluateInput reports failure, leaving the flags
     * unchanged.
     */
    private void handleClick(View v, Object obj) {
        // checks which key was pressed and applies its action
        cursorPosition = display.getSelectionStart();
        // Computed per key, because clearInput and the post-result branches rely on it to decide
        // whether to wipe the old expression.
        cursorAtEnd = cursorPosition == display.length();
        // Only the configurable keys carry a slot number as their tag, written by
        // setFunctionLabel. It is parsed here so, for instance, a configurable key with slot 10
        // acts like the root key and slot 4 like x². For every other key it stays 0.
        int tagValue = 0;
        if (v.getId() == R.id.pmbtn
                || v.getId() == R.id.msbtn
                || v.getId() == R.id.msbtn
                || v.getId() == R.id.mplusbtn
                || v.getId() == R.id.mminusbtn
                || v.getId() == R.id.rootbtn || v.getId() == R.id.onexbtn)
            tagValue = Integer.valueOf(v.getTag().toString());
        // Any key other than ans and the history arrows clears the "n/m" history counter once a
        // history entry has been shown.
        if ((v.getId() != R.id.ansbtn && v.getId() != R.id.hleftbtn && v.getId() != R.id.hrightbtn)
                && displayReset) {
            displayReset = false;
            historyCountText.setText("");
        }
        // The next key flips to the following page with its own animation and does nothing else.
        if (v.getId() == R.id.nextbtn) {
            viewFlipper.setInAnimation(flipInNext);
            viewFlipper.setOutAnimation(flipOutNext);
            viewFlipper.showNext();
            return;
        } else if (v.getId() == R.id.previousbtn) {
            showPreviousPage();
            return;
        }

        // Kept so the equals branch can delete a trailing operator straight from the field's
        // editable text.
        Editable etext = display.getText();
        // remember the pressed key, except for action and operator keys
        if (v.getId() != R.id.slidebtn
                && v.getId() != R.id.delbtn
                && v.getId() != R.id.undobtn
                && v.getId() != R.id.redobtn
                && v.getId() != R.id.plusbtn
                && v.getId() != R.id.minusbtn
                && v.getId() != R.id.mlpbtn
                && v.getId() != R.id.divbtn
                && v.getId() != R.id.equalbtn)
            btnOpDivide = findViewById(v.getId());
        // Length of the result text. Equals uses it to reject an expression ending in "(" when
        // there is no result to fill in.
        int tlen = calcEdit.length();
        int disLen = display.length();
        // get the last character
        if (disLen > 0) {
            // Reads the expression's last character. When it is 'r' and at least two characters
            // exist, the one before it is taken instead.
            lastChar = display.getText().toString().charAt(disLen - 1);
            if (lastChar == 'r' && disLen > 1)
                lastChar = display.getText().toString().charAt(disLen - 2);
        } else
            lastChar = ' ';

        // DEL lets the engine remove text at the cursor through the "DEL" type. When that empties
        // the expression, the result field clears and historyIndex moves past the end, so the next
        // undo shows the last snapshot.
        if (v.getId() == R.id.delbtn) { // Del
            if (display.getText().toString().isEmpty())
                return;
            evaluateInput("", "", "DEL", false, true, true);
            if (display.getText().toString().isEmpty()) {
                historyIndex = historyEntries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            // After a deletion the result on screen is a live preview, not a finished answer, so
            // both flags drop.
            resultShown = false;
            operandReady = false;

        } else if (v.getId() == R.id.clearbtn) {

            // Ignores clear while a previous clear's fade is still running.
            if(!inputEnabled) {
                return;
            }
            // nothing to clear when both fields are empty
            if (display.getText().toString().isEmpty()
                    && calcEdit.getText().toString().isEmpty())
                return;
            /*
             * / if this clear operation clear something from the window .. add
             * it components to the history .. and shows it in the calcEdit
             */
            int x = display.getText().toString().length();
            // Before clearing, an expression that ends in a digit or a balanced ")" and is not
            // already a shown result or a loaded history entry is evaluated once and saved as
            // "expr=result". For example "2+3" is recorded as "2+3=5". This only happens when
            // history is enabled.
            if (calcEngine.historySize > 0 && !editedFromHistory && !resultShown && !operatorPending 
                    && !TextUtils.isEmpty(display.getText().toString())
                    && (display.getText().toString().charAt(x - 1) >= '0' && display.getText().toString().charAt(x - 1) <= '9' || (display.getText().toString().charAt(x - 1) == ')' && calcEngine.countBracketBalance(display.getText()) == 0))){
                // execFlag2 false means no key is applied, and the call only re-evaluates the
                // current text and stores a snapshot.
                evaluateInput("", "", "", false, true, false);
                if (active)
                    // add the lines to the history
                    historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());

            }

            // The fields fade out over 200 ms and are wiped only when the fade ends, so the reset
            // happens after the visual effect.
            Animation animationHide = new AlphaAnimation(1.0f, 0.0f);
            animationHide.setDuration(200);
            animationHide.setRepeatMode(Animation.REVERSE);
            animationHide.setInterpolator(AnimationUtils.loadInterpolator(
                    this, android.R.anim.decelerate_interpolator));
            animationHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    inputEnabled = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // / reset the calculator to zero
                    display.setText("");
                    // The reset returns both fields to their base sizes, empties the engine's
                    // lines and the undo list, and clears every state flag.
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    calcEngine.resultLines.clear();
                    // Undo snapshots from the cleared expression are discarded, so undo cannot
                    // bring it back.
                    clearHistory();
                    lastChar = ' ';
                    resultShown = false;
                    operandReady = false;
                    operatorPending = false;
                    inputEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //do nothing
                }
            });
            // / start the animation
            display.startAnimation(animationHide);
            // The same animation object runs on both fields, so its listener fires for the shared
            // animation.
            calcEdit.startAnimation(animationHide);

        } else if (v.getId() == R.id.invbtn) {
            toggleInverseLabels();
        } else if (v.getId() == R.id.degreesbtn) {
            toggleAngleMode();

        } else if (v.getId() == R.id.cebtn) { // ce
            // CE works like DEL, but with the "CEDEL" input type, which the engine interprets.
            if (display.getText().toString().isEmpty())
                return;
            // Re-evaluation follows the same manual-mode rule as DEL in evaluateInput, so the
            // preview updates only when the remaining text ends in an operator, "%" or ")".
            evaluateInput("", "", "CEDEL", false, true, true);
            if (display.getText().toString().isEmpty()) {
                historyIndex = historyEntries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            resultShown = false;
            operandReady = false;

        } else if (v.getId() == R.id.ppmbtn) {
            // press on ppm
            if (resultShown)
                clearInput(); 
            // With a result available, ppm multiplies that result, e.g. a result of 5 becomes
            // "5×0.000001". Otherwise "×0.000001" is appended to the expression.
            if((resultShown || operandReady) && !calcEdit.getText().toString().isEmpty()){
                // apply ppm to the shown result
                if(!evaluateInput(calcEdit.getText().toString() + "×0.000001", "", "PPM", false, true, true))
                    return;            
            } else {
                if(!evaluateInput("×0.000001", "", "PPM", false, true, true))
                    return;
            }
            // Constant and one-shot keys on the second page return the flipper to the previous
            // page after use.
            showPreviousPage();

        }else if (v.getId() == R.id.ebtn) {  
            // press the exponential e
            if (resultShown)
                clearInput();
            // Recorded as pending input before the engine receives "e" with the "NE" type.
            pendingInput = "e";   
            if(!evaluateInput("e", "", "NE", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.pibtn) {
            // press on  ==== pi
            if (resultShown)
                clearInput();
            // The pi key follows the same pattern as e with the "PI" type.
            pendingInput = "π";
            if(!evaluateInput("π", "", "PI", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.pi2btn) {
            // /2π
            if (resultShown)
                clearInput(); 
            // Same as pi, sending "2π" with the "PI2" type.
            pendingInput = "2π";
            if(!evaluateInput("2π", "", "PI2", true, true, true))
                return;
            showPreviousPage();

        } else if (v.getId() == R.id.sbrackbtn) {
            // /case ==============> (
            if (obj == "99") {
                // the button was long pressed
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;
                // A long press asks the engine to rewrite the expression with an opening bracket
                // placed for it. The literal string "false" means there is no suggestion and
                // nothing changes.
                String sText = calcEngine.suggestBrackets(display.getText(), 1);
                if (sText.equals("false"))
                    return;
                // When an undo or redo state is being edited, the current lines are appended as a
                // snapshot first, so that state stays reachable by undo.
                if (editedFromHistory && historyEntries.size() > 0
                        && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
                    if (calcEngine.resultLines.size() > 0)
                        saveHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }

                // The suggested text replaces the expression, wrapped to the field's width.
                calcEngine.wrapTextToWidth(display, sText, baseTextSize);
                refreshDisplay();
                display.setSelection(display.length());
                editedFromHistory = false;
                // No new key is applied, so execFlag2 is false. This call only evaluates the
                // rewritten expression and records a snapshot.
                if(!evaluateInput("", "", "SBRACK", false, true, false))
                    return;

                // The bracket rewrite starts a fresh edit: the result is no longer final and
                // repeat-equals data is dropped.
                resultShown = false;
                pendingOperator = "";
                lastOperand = "";
                display.setSelection(display.length());   
            } else {
                if (resultShown)
                    clearInput();
                // A short press inserts "(" through applyInput, which also records an undo
                // snapshot when the field is not empty.
                applyInput(display, "(", "", "SBRACK", baseTextSize);
            }
        } else if (v.getId() == R.id.ebrackbtn) {
            // )
            if (obj == "99") {
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;
                // Same as the opening bracket long press, with suggestion kind 2 for a closing
                // bracket.
                String sText = calcEngine.suggestBrackets(display.getText(), 2);
                if (sText.equals("false"))
                    return;
                if (editedFromHistory && historyEntries.size() > 0
                        && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
                    if (calcEngine.resultLines.size() > 0)
                        saveHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }

                calcEngine.wrapTextToWidth(display, sText, baseTextSize);
                refreshDisplay();
                display.setSelection(display.length());
                editedFromHistory = false;
                if(!evaluateInput("", "", "EBRACK", false, true, false))
                    return;

                resultShown = false;
                display.setSelection(display.length());
            } else {
                // )
                if (calcEngine.countBracketBalance(display.getText()) == 0)
                    return; 
                // A lone "-" in the result field is not a usable value, so the bracket is refused.
                // The line before also refuses it when no bracket is open.
                if (calcEdit.getText().toString().equals("-"))
                    return;
                // After a result, ")" is appended to the result value, so the result becomes the
                // last operand before the bracket. Text in E notation is sent as is, and other
                // values are reformatted first.
                if ((resultShown || operandReady) && !calcEdit.getText().toString().isEmpty()) {
                    if(!evaluateInput((calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) ? calcEdit.getText().toString() + ")" : calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext) + ")", "", "", true, true, true))
                        return;                    

                } else {
                    if(!evaluateInput(")", "", "EBRACK", false, true, true))
                        return;
                    
                }
            }
            // A closing bracket ends the operand that repeated equals would reuse, so both repeat
            // fields are cleared.
            pendingOperator = "";
            lastOperand = "";
        } else if (v.getId() == R.id.fmebtn) {
            // press on FE

            if (angleModeButton.getTag() == "10") {
                // Switching to scientific output: the tag becomes "20", and the current result is
                // reprinted through formatResult with the new tag.
                angleModeButton.setTag("20");
                // Reformats the result from its current text, so the switch shows at once without
                // re-evaluating the expression.
                calcEngine.fitTextToWidth(this, calcEdit, calcEngine.formatResult
                        (calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), resultTextSize, false);
                // color the button according to the theme
                int k=themeIndex;    if (k == 1) {
                    // The FE key's text colour marks the scientific state in the skin's result
                    // colour.
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_result));}
                else if (themeIndex ==2) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blue_skin_result));}
                else if (themeIndex ==3) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blue2_skin_result));}
               else if (themeIndex ==4) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_navy_skin_result));}
               else if (themeIndex ==5) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_green_skin_result));}
               else if (themeIndex ==6) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_green2_skin_result));}
              else if (themeIndex ==10) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_etc_blk_skin_fnt2));}
              else if (themeIndex ==11) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_etc_blk_skin_fnt2));}
               else  if (themeIndex ==8) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_red_skin_result));}
               else if (themeIndex ==7) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_pink_skin_result));}
              else if (themeIndex ==9) {
                    angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_purple_skin_result));}
             else  {
                    // A skin without a listed colour still recolours the result, then returns,
                    // because the shared recolouring below would only repeat it.
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                    return;
                }
            } else {
                // Switching back to plain output: the tag becomes "10" and the key returns to the
                // normal key colour.
                angleModeButton.setTag("10");
               int k=themeIndex;    if (k == 10) {
                      angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_dgt_blk_skin_fnt));}
                 else  if (themeIndex ==11) {
                       angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_dgt_blk_skin_fnt));}
                    else {
                       angleModeButton.setTextColor(ContextCompat.getColor(this,R.color.clr_dgt_common_skin_fnt)); }
                if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                    // Grouping separators are removed so BigDecimal can parse the shown result,
                    // e.g. "1,234.5" becomes "1234.5" when the separator is a comma.
                    BigDecimal inputObj = new BigDecimal(calcEdit.getText().toString().replace(calcEngine.groupingSeparatorText, ""), mathContext);
                    int zerotail = calcEngine.countTrailingZeros(inputObj.toPlainString());
                    // Scientific format is kept for very long numbers: a fraction part over 34
                    // significant places that begins more than 2 places past the point, or a whole
                    // number over 34 digits. For 1E-40 (scale 40, precision 1), if
                    // countTrailingZeros gives 0, 40 > 34 and 39 > 2, so scientific format is
                    // chosen.
                    String result = (((inputObj.scale() - zerotail) > 34 && (inputObj.scale() - zerotail - inputObj.precision()) > 2) || ((inputObj.scale() - zerotail) <= 0 && inputObj.toPlainString().replace(calcEngine.decimalSeparatorText, "").length() > 34)) ? calcEngine.scientificFormat.format(inputObj) : calcEngine.resultFormat.format(inputObj);
                    calcEngine.fitTextToWidth(this, calcEdit, result, resultTextSize, false);
                }
            }
            // Both directions end by recolouring the decimal parts of the new result text.
            calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
        } else if (v.getId() == R.id.root2btn || tagValue == 10) {
            // normal..root2
            if (resultShown)
                clearInput();
            // Root is queued as "√(" and sent with the "ROOT" type.
            pendingInput = "√(";
            if(!evaluateInput("√(", "", "ROOT", false, true, true))
                return;

            // tagValue 0 means the real root2btn on the second page was pressed, so the page
            // closes. A configurable key with slot 10 stays on its page.
            if (tagValue == 0) {
                // //close the pad immediately
                showPreviousPage();
            }
            // Recolours the expression after the root text is inserted.
            refreshDisplay();

        } else if (v.getId() == R.id.sinhbtn
                || v.getId() == R.id.sinbtn
                || v.getId() == R.id.coshbtn
                || v.getId() == R.id.cosbtn
                || v.getId() == R.id.tanhbtn
                || v.getId() == R.id.tanbtn
                || v.getId() == R.id.factbtn
                || v.getId() == R.id.xsquarebtn
                || v.getId() == R.id.x3squarebtn
                || v.getId() == R.id.tennsquarebtn
                || v.getId() == R.id.logbtn
                || v.getId() == R.id.lnbtn
                || v.getId() == R.id.intbtn
                || v.getId() == R.id.dmsbtn
                || v.getId() == R.id.absbtn
                || tagValue == 4
                || tagValue == 5
                || tagValue == 9
                || tagValue == 11) {
            // Used for the label fallback below, so function keys not named in the chain send
            // their own label as the function name.
            Button pressedButton = findViewById(v.getId());
            String functionName = null;
            // x², x³, 10^x and 1/x come either from their own keys or from a configurable key
            // holding slot 4, 5, 9 or 11. Keys without an explicit name, such as log, send their
            // label, so "log" becomes "log(".
            if (v.getId() == R.id.xsquarebtn
                    || tagValue == 4) {
                functionName = "sqr";
            } else if (v.getId() == R.id.x3squarebtn
                    || tagValue == 5) {
                functionName = "cube";
            } else if (v.getId() == R.id.tennsquarebtn
                    || tagValue == 9) {
                functionName = "10^";
            } else if (v.getId() == R.id.onexbtn
                    || tagValue == 11) {
                functionName = "1÷";
            } else if (v.getId() == R.id.factbtn) {
                functionName = "fact";
            } else if (v.getId() == R.id.absbtn) {
                functionName = "abs";
            } else if (v.getId() == R.id.sinbtn) {
                // The tag "10" picks the normal function and "20" the inverse one. The hyperbolic,
                // ln, int and dms keys only map the "20" case here and otherwise fall to their
                // label.
                if (obj == "20")
                    functionName = "asin";
                else if (obj == "10")
                    functionName = "sin";
            } else if (v.getId() == R.id.cosbtn){
                if (obj == "20")
                    functionName = "acos";
                else if (obj == "10")
                    functionName = "cos";
            } else if (v.getId() == R.id.tanbtn){
                if (obj == "20")
                    functionName = "atan";
                else if (obj == "10")
                    functionName = "tan";
            } else if (v.getId() == R.id.sinhbtn
                    && obj == "20")
                functionName = "asinh";
            else if (v.getId() == R.id.coshbtn
                    && obj == "20")
                functionName = "acosh";
            else if (v.getId() == R.id.tanhbtn
                    && obj == "20")
                functionName = "atanh";
            else if (v.getId() == R.id.lnbtn
                    && obj == "20")
                functionName = "powe";   
            else if (v.getId() == R.id.dmsbtn
                    && obj == "20")
                functionName = "deg";   
            else if (v.getId() == R.id.intbtn
                    && obj == "20")
                functionName = "frac";  
            else
                functionName = pressedButton.getText().toString();

            // A function key after a result starts a new expression when the cursor is at the end.
            if (resultShown)
                clearInput();
            // The name plus "(" becomes the inserted text, e.g. "asin(".
            pendingInput =functionName+ "(";
            // The return value is ignored here, so the page still closes even when the engine
            // refuses the text.
            evaluateInput(pendingInput, "", "FUNC", false, true, true);
            // As with root, only the real key on the function page closes it, and configurable
            // keys do not.
            if (tagValue == 0) {
                // // close the pup
                showPreviousPage();
            }

        } else if (v.getId() != R.id.msbtn
                && v.getId() != R.id.mplusbtn
                && v.getId() != R.id.mminusbtn
                && v.getId() != R.id.rootbtn
                && v.getId() != R.id.onexbtn
                || tagValue != 19
                && tagValue != 15
                && tagValue != 14
                && tagValue != 16
                && tagValue != 17
                && tagValue != 18) {
            // This branch catches every key except configurable keys whose slot is a memory action
            // from 14 to 19. Those go to handleMemoryAction in the last branch. pmbtn is not in
            // that id list, so it always arrives here and is checked for memory slots in the digit
            // branch.
            if (v.getId() == R.id.ansbtn) {
                // Ans toggles between off ("10") and on ("20") through applyAnsState, and the
                // auto-close countdown restarts.
                historyStep = 0;
                // // recall the last answer
                applyAnsState(ansButton.getTag().toString());

            } else if (v.getId() == R.id.hleftbtn){
                // The left arrow steps back through saved history. Pending lines are first written
                // to the database and the cursor is requeried at its last row, so the newest line
                // is shown first.
                historyStep = 0;
                if (historyEntries2.size() > 0) {
                    try {
                        // The database call is given historySize, so stored history can be kept
                        // within the configured count.
                        historyDb.saveHistory(historyEntries2, calcEngine.historySize);
                        if (historyCursor != null && !historyCursor.isClosed()) {
                            historyCursor.close();
                        }
                        historyCursor = historyDb.queryAll();
                        if (historyCursor.getCount() > 0) {
                            historyCursor.moveToLast();
                            // Marks that the cursor was just placed, so the next check shows the
                            // last row instead of stepping past it.
                            animationsEnabled = true;
                        }
                    } catch (SQLException ex) {
                        Log.e("history fail", ex.toString());
                    }
                }
                // historyCursor is opened in onCreate and requeried after each save, so it is
                // present here. An empty result shows the no-history toast.
                if (historyCursor.getCount() > 0) {
                    // On the first row, or straight after a requery, the current row is shown
                    // without moving, so repeated presses at the oldest entry keep showing it.
                    if (historyCursor.isFirst() || animationsEnabled) {
                        showHistoryEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        animationsEnabled = false;
                        return;

                    } else {
                        if (historyCursor.moveToPrevious()) {
                            showHistoryEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        }
                        // With Ans on, the shown result becomes the operand for the next operator
                        // key.
                        if (ansButton.getTag().equals("20")) {
                            operandReady = true;
                        }

                    }

                } else
                    // show empty list .. toast
                    Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                // History browsing returns here, so none of the later shared steps run.
                return;


            } else if (v.getId() == R.id.historybtn) {
                // // pull up history
                historyStep = 0;
                // Opens the history screen, which returns a chosen line with request code 1.
                openHistory();
            } else if (v.getId() == R.id.hrightbtn) {
                // The right arrow mirrors the left one, but steps forward and stops at the last
                // row.
                historyStep = 0;
                if(historyEntries2.size()>0){
                try {
                    historyDb.saveHistory(historyEntries2, calcEngine.historySize);
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }
                    historyCursor = historyDb.queryAll();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        animationsEnabled = true;
                    }
                } catch (SQLException ex) {
                    Log.e("history fail", ex.toString());
                }
                }
                if (historyCursor.getCount() > 0) {
                    // At the last row, or just after a requery, the row is shown without moving
                    // the cursor.
                    if (historyCursor.isLast() || animationsEnabled) {
                        showHistoryEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        animationsEnabled = false;
                        return;

                    } else {
                        if (historyCursor.moveToNext()) {
                            showHistoryEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                        }
                        if (ansButton.getTag().equals("20")) {
                            operandReady = true;
                        }

                    }

                } else
                    // show empty list .. toast
                    Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                // Returns for the same reason as the left arrow.
                return;

            } else if (v.getId() == R.id.undobtn) {
                historyStep = 0;

                // Undo moves one snapshot back. With three snapshots and historyIndex 2, it shows
                // entry 1. At index 0 it does nothing.
                if (historyEntries.size() > 0 && historyIndex > 0) {
                    // The index is decremented before reading, so undo never shows the current
                    // snapshot again.
                    String hContent = historyEntries.get(--historyIndex).getText();
                    // The snapshot's saved cursor position is reapplied after the text is
                    // restored.
                    int resStart = historyEntries.get(historyIndex).getIndex();

                    display.setText("");
                    calcEngine.resultLines.clear();
                    calcEngine.wrapTextToWidth(display, hContent, baseTextSize);

                    refreshDisplay();
                    // The result is recalculated when auto-calculation is on, or when the text
                    // ends in an operator, "%" or ")". These are the same cases that trigger
                    // evaluation in manual mode.
                    if (calcEngine.autoCalculation || !calcEngine.getLastOperator(hContent, 0).isEmpty()
                            || (hContent.length() >= 1 && (hContent.charAt(hContent.length() - 1) == '%'
                            || hContent.charAt(hContent.length() - 1) == ')'))) {
                        // All flags false: no key, no new snapshot, only a fresh result for the
                        // restored text.
                        evaluateInput("", "", "",  false, false, false);
                    }
                    // The saved cursor position is used only if it still lies inside the restored
                    // text, otherwise the cursor goes to the end.
                    if (resStart >= 0 && resStart <= display.length())
                        display.setSelection(resStart);
                    else
                        display.setSelection(display.length());
                    resultShown=false;
                    operandReady =false;
                    // Marks the state as restored, so the next input first saves the current text
                    // as a new snapshot and keeps the redo trail reachable.
                    editedFromHistory=true;
                }
            } else if (v.getId() == R.id.redobtn) {
                historyStep = 0;

                // Redo moves forward while a later snapshot exists. With three snapshots and index
                // 1 it shows entry 2, and at index 2 it does nothing.
                if (historyEntries.size() > 0 && historyIndex + 1 <= historyEntries.size() - 1) {
                    // The index is incremented before reading, the reverse of undo.
                    String hContent = historyEntries.get(++historyIndex).getText();
                    int resStart = historyEntries.get(historyIndex).getIndex();
                    display.setText("");
                    calcEngine.resultLines.clear();
                    calcEngine.wrapTextToWidth(display, hContent, baseTextSize);

                    refreshDisplay();
                    if (calcEngine.autoCalculation || !calcEngine.getLastOperator(hContent, 0).isEmpty()
                            || (hContent.length() >= 1 && (hContent.charAt(hContent.length() - 1) == '%'
                            || hContent.charAt(hContent.length() - 1) == ')'))) {
                        evaluateInput( "", "", "",  false,false, false);
                    }
                    if (resStart >= 0 && resStart <= display.length())
                        display.setSelection(resStart);
                    else
                        display.setSelection(display.length());
                    resultShown=false;
                    operandReady =false;
                    editedFromHistory=true;
                }
            } else if (v.getId() == R.id.equalbtn) {
                // make cursor at end
                calcEngine.moveCursorToEnd(display);
                // The queued input is cleared first. The branch below may refill it with the
                // result when the expression ends in an operator.
                pendingInput="";
                operatorPending=false;
                // Repeated equals: with a result shown and a basic operator remembered, the
                // expression becomes "result op lastOperand". After "2+3" gives 5 with lastOperand
                // "3", a second press builds "5+" then "5+3" and shows 8.
                if (resultShown) {
                    // case .. there is a operator waiting to apply as the first operand as replace
                    if ((pendingOperator.equals("+")) || (pendingOperator.equals("-")) || (pendingOperator.equals("×")) || (pendingOperator.equals("÷"))) {
                        display.setText("");
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                        calcEngine.resultLines.clear();
                        // The formatted result plus the operator replaces the expression and is
                        // stored as the engine's only line.
                        display.setText(String.format("%s%s", calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), pendingOperator));
                        calcEngine.resultLines.add(display.getText().toString());
                        calcEngine.moveCursorToEnd(display);
                        // Appends the remembered operand and evaluates, with the same flags as a
                        // typed digit.
                        evaluateInput( lastOperand, "", "", true, true, true);
                    }
                    // Each repeated equals adds its own "expr=result" line when history is on and
                    // the last evaluation succeeded.
                    if (active && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString()))
                        historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                else {
                    // Equals on an empty expression does nothing.
                    if (TextUtils.isEmpty(display.getText().toString()))
                        return;
                   // An expression ending in an operator, "(", "%", a constant or one of the
                   // listed letters needs handling before evaluation: fill in the result, or drop
                   // a lone trailing operator.
                   if (lastChar == '+' || lastChar == '-' || lastChar == '÷' || lastChar == '×' || lastChar == '^'
                                || lastChar == 't' || lastChar == 'C' || lastChar == 'P' || lastChar == 'd' || lastChar == '(' || lastChar=='%' || lastChar=='π' || lastChar=='e') {
                        // An open bracket with no result to put inside it cannot be evaluated.
                        if(lastChar=='(' && tlen == 0)
                            return;
				// E-notation results are used as shown, and other results are reformatted so they
				// can go back into an expression.
				String tempString = (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) ? calcEdit.getText().toString()
                                : calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext);
                        // pending input will be an suitable operation to be continued on
                        if (operandReady ) {
                            // The result fills the gap after the trailing operator, e.g. "2+" with
                            // result 8 is evaluated as "2+8".
                            pendingInput=tempString;
                        } else {
                            // Otherwise a single trailing operator is removed: the check needs an
                            // operator found at position 0 and none at position 1.
                            String Operator = calcEngine.getOperatorBefore(display.getText().toString(), 0);
                            String Operator2 = calcEngine.getOperatorBefore(display.getText().toString(), 1);
                            if (!Operator.isEmpty() && Operator2.isEmpty()) {
                                etext.delete(disLen - Operator.length(), disLen);
                                calcEngine.splitTextLines(display, etext.toString());
                            }
                        }

                    }
                    // Still ending in "(" with nothing to insert, so the press is ignored.
                    if (pendingInput.isEmpty() && lastChar == '(')
                        return;
                    // Both flags are set before evaluation, so a division by zero inside
                    // evaluateInput shows its error text, since that branch checks resultShown.
                    // Failure paths reset them.
                    operandReady = true;
                    resultShown = true;

                    // Missing closing brackets are appended before evaluation, e.g. "(2+3" is
                    // evaluated as "(2+3)".
                    if(!evaluateInput(pendingInput + calcEngine.getMissingClosingBrackets(display.getText()), "", "", true, true, true))
                        return;
                    // lastOperand must be assigned here
                    lastOperand = calcEngine.getTrailingNumber(display.getText());

                    // The finished line is recorded only when history is on and evaluateInput kept
                    // active true.
                    if (active && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString()))
                        historyEntries2.add(display.getText().toString() + "=" + calcEdit.getText().toString());

                }
            }

            else if (v.getId() == R.id.persentbtn && obj.equals("99")) {
                // The percent long press evaluates the expression with the "PERSENT" type and
                // leaves it open for further input.
                if (display.getText().toString().isEmpty()) {
                    return;
                }
                // In manual mode "PERSENT" is one of the types that forces evaluation.
                if(!evaluateInput("", "", "PERSENT", false, true, true))
                    return;
                operandReady = false;
                resultShown = false;

            } else if (v.getId() != R.id.plusbtn
                    && v.getId() != R.id.minusbtn
                    && v.getId() != R.id.mlpbtn
                    && v.getId() != R.id.divbtn
                    && v.getId() != R.id.xysquarebtn
                    && v.getId() != R.id.yrootxbtn
                    && v.getId() != R.id.trootxbtn
                    && v.getId() != R.id.modbtn
                    && v.getId() != R.id.ncrbtn
                    && v.getId() != R.id.nprbtn
                    && (v.getId() != R.id.persentbtn || obj.equals("99"))
                    && tagValue != 3
                    && tagValue != 6
                    && tagValue != 7
                    && tagValue != 8) {
                // digits, dot and the +/- key
                if (v.getId() == R.id.pmbtn
                        && Integer.valueOf(v.getTag().toString()) != 13) {
                    // the +/- key carries a memory action
                    handleMemoryAction(Integer.valueOf(v.getTag().toString()));
                    // pmbtn with a slot other than 13 carries a memory action. handleMemoryAction
                    // runs it and the expression is recoloured. Slot 13 means the ordinary sign
                    // key below.
                    if (autoClear)
                        refreshDisplay();
                    refreshDisplay();
                    return;
                }
                // A digit after a result starts a new expression, but only when the cursor is at
                // the end. pmbtn is left out because it negates the shown result instead.
                if (resultShown && v.getId() != R.id.pmbtn && cursorAtEnd) {
                    // start a new expression after a result
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    lastChar = ' ';
                    resultShown = false;
                }
                // The dot goes to the engine as "DOT" with any queued input, and the flags are
                // left as they are.
                if (v.getId() == R.id.dotbtn) {
                    evaluateInput(pendingInput, "", "DOT", false, true, true);
                    return;
                }
                // After a result, the sign key rebuilds the expression as the negated result: "5"
                // becomes "-5" and "-5" becomes "5".
                if (v.getId() == R.id.pmbtn) {
                    pendingInput = calcEdit.getText().toString();
                    if (resultShown && !pendingInput.isEmpty() && cursorAtEnd) {
                        calcEngine.resultLines.clear();
                        display.setText("");
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                        // Removes or adds a leading minus on the result text.
                        pendingInput = pendingInput.charAt(0) == '-' ? pendingInput.substring(1) : "-" + pendingInput;
                        if(!evaluateInput(pendingInput, "", "DIGIT", false, true, true))
                            return;

                    } else {
                        // Without a shown result, the engine flips the sign of the number at the
                        // cursor through the "PM" type.
                        evaluateInput("", "", "PM", false, true, true);
                    }
                } else
                    evaluateInput(btnOpDivide.getText().toString(), "", "DIGIT", false, true, true);
                // Any digit or sign change makes the shown result a preview again.
                resultShown = false;
                operandReady = false;

            } else {
                // operators
                operatorPending = false;
                // Maps each operator key, or a configurable key with slot 6, 7, 8 or 3, to the
                // operator text the engine and evaluator expect.
                if (v.getId() == R.id.xysquarebtn
                        || tagValue == 6) {
                    pendingOperator = "^";
                } else if (v.getId() == R.id.yrootxbtn
                        || tagValue == 7) {
                    pendingOperator = "yroot";
                } else if (v.getId() == R.id.trootxbtn
                        || tagValue == 8) {
                    pendingOperator = "yroot3";
                } else if (v.getId() == R.id.modbtn
                        || tagValue == 3) {
                    pendingOperator = "Mod";
                } else if (v.getId() == R.id.ncrbtn) {
                    pendingOperator = "nCr";
                } else if (v.getId() == R.id.nprbtn) {
                    pendingOperator = "nPr";
                } else if (v.getId() == R.id.plusbtn) {
                    pendingOperator = "+";
                } else if (v.getId() == R.id.minusbtn) {
                    pendingOperator = "-";
                } else if (v.getId() == R.id.mlpbtn) {
                    pendingOperator = "×";
                } else if (v.getId() == R.id.divbtn) {
                    pendingOperator = "÷";
                } else {
                    // Keys not named above use the label of the last key stored in btnOpDivide.
                    pendingOperator = btnOpDivide.getText().toString();
                }
                // After a result with the cursor at the end, the old expression is wiped so the
                // result can start a new one.
                if (resultShown && cursorAtEnd) {
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    lastChar = ' ';
                }
                // With a result available, it becomes the left operand. The operator goes in as
                // the second argument, so the engine joins them under "DGT_OPER".
                if (!calcEdit.getText().toString().isEmpty() && (resultShown || operandReady)) {
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        // The cube-root operator is appended straight after the value instead of
                        // being passed as the operator argument.
                        if (v.getId() == R.id.trootxbtn
                                || tagValue == 8) {
                            if(!evaluateInput(calcEdit.getText().toString() + pendingOperator, "", "DGT_OPER", false, true, true))
                                return;
                        } else {
                            // E-notation results are passed without formatResult, so their
                            // exponent form is kept.
                            if(!evaluateInput(calcEdit.getText().toString(), pendingOperator, "DGT_OPER", false, true, true))
                                return;
                        }
                    } else {
                        if (v.getId() == R.id.trootxbtn
                                || tagValue == 8) {
                            if(!evaluateInput(calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext) + pendingOperator, "", "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if(!evaluateInput(calcEngine.formatResult(calcEdit.getText().toString(), angleModeButton.getTag().toString(), mathContext), pendingOperator, "DGT_OPER", false, true, true))
                                return;
                        }
                    }
                } else {
                    // Without a result, only the operator is added to the expression, under
                    // "OPER".
                    if(!evaluateInput("", pendingOperator, "OPER", false, true, true))
                        return; 

                }
                // After an operator, the result field is a preview, and the next equals must
                // evaluate again.
                resultShown = false;
                operandReady = false;
                // These operator keys live on the second page, so it closes after use.
                if (v.getId() == R.id.xysquarebtn
                        || v.getId() == R.id.yrootxbtn
                        || v.getId() == R.id.trootxbtn
                        || v.getId() == R.id.modbtn
                        || v.getId() == R.id.ncrbtn
                        || v.getId() == R.id.nprbtn) {
                    showPreviousPage();
                }
                // Recolours the expression with the skin's operator and bracket colours.
                refreshDisplay();
            }
        } else {
            // A configurable key whose slot is a memory action ends up here.
            handleMemoryAction(tagValue);
            // A false autoClear means the memory changed, and the expression is left uncoloured
            // this time.
            if (!autoClear)
                return;
            refreshDisplay();
        }
    }

    /**
     * Fades the group out while sliding it up by its own height, both over 800 ms. It is used when
     * hiding mainPanel.
     */
    private void playFadeSlide(ViewGroup group) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation fadeOut = new AlphaAnimation(2.0F, 0.0F);
        fadeOut.setDuration(800);
        animationSet.addAnimation(fadeOut);

        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, -1.0F);
        slideUp.setDuration(800);
        animationSet.addAnimation(slideUp);

        group.startAnimation(animationSet);
    }

    /**
     * Inserts typed text through the engine. The first parameter is the field the engine edits.
     * The others go to handleKeyInput unchanged, as text, extra expression and input type, with
     * the base text size.
     */
    private void applyInput(EditText input, String type, String regx, String typx, float zer) {
        // Editing a restored undo state first appends the current lines as a snapshot and clears
        // the restored-state flag.
        if (editedFromHistory && historyEntries.size() > 0 && historyIndex != -1 && historyIndex != historyEntries.size() - 1) {
            if (calcEngine.resultLines.size() > 0) {
                // if currently editing a history entry, save the current result lines to history
                String currentText = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                saveHistoryEntry(currentText);
            }
            editedFromHistory = false;
        }

        // Input the engine handles itself ends the method here, so the display is not recoloured and no
        // history entry is saved.
        if (calcEngine.handleKeyInput(input, type, regx, typx, zer)) {
            // The display is then left as the engine made it.
            return;
        }

        // Recolours operators and brackets in the expression.
        refreshDisplay();

        // The snapshot always takes the expression field's text and current cursor, and only when
        // the edited field is not empty.
        if(!input.getText().toString().isEmpty())
            saveHistoryEntry(display.getText().toString());
    }

    /**
     * Styles each child of the extra button row for the current skin. Every child is cast to
     * Button, so the row must hold only buttons. Skins outside 1 to 11 leave the buttons
     * unchanged.
     */
    private void applySkin(LinearLayout layout) {
        // A missing row is ignored.
        if (layout == null) return;
        for (int i = 0; i < layout.getChildCount(); i++) {
            Button btn = (Button) layout.getChildAt(i);
            int bgResId = 0;
            int textColor = 0;
            if (themeIndex == 1) {
                bgResId = R.drawable.selector_addbtn_orange_skin;
            } else if (themeIndex == 2) {
                bgResId = R.drawable.selector_addbtn_blue_skin;
            } else if (themeIndex == 3) {
                bgResId = R.drawable.selector_addbtn_blue2_skin;
            } else if (themeIndex == 4) {
                bgResId = R.drawable.selector_addbtn_navy_skin;
            } else if (themeIndex == 5) {
                bgResId = R.drawable.selector_addbtn_green_skin;
            } else if (themeIndex == 6) {
                bgResId = R.drawable.selector_addbtn_green2_skin;
            } else if (themeIndex == 7) {
                bgResId = R.drawable.selector_addbtn_pink_skin;
            } else if (themeIndex == 8) {
                bgResId = R.drawable.selector_addbtn_red_skin;
            } else if (themeIndex == 9) {
                bgResId = R.drawable.selector_addbtn_purple_skin;
            } else if (themeIndex == 10) {
                bgResId = R.drawable.selector_addbtn_blk_skin;
                textColor = ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_fnt);
            } else if (themeIndex == 11) {
                bgResId = R.drawable.selector_addbtn_blk_skin;
                textColor = ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_fnt);
            } else {
                // An unknown skin skips the child, keeping its old background and text colour.
                continue;
            }
            btn.setBackgroundResource(bgResId);
            // Light skins 1 to 9 share one text colour, and the dark skins 10 and 11 keep the one
            // set above.
            if (themeIndex != 10 && themeIndex != 11) {
                textColor = ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt);
            }
            btn.setTextColor(textColor);
        }
    }

	/**
	 * Applies the current skin. With ptr 1 it first styles the fixed controls, panels and colour
	 * fields. With any ptr it restyles every tagged text button in the rows of pnl according to
	 * its tag "DIGIT", "CLEAR" or "SPCB", so callers set those tags beforehand.
	 */
	private void applyTheme(LinearLayout pnl, int ptr) {

		if( pnl == null )return;
		// The global styling runs once per rebuild, through the call with ptr 1. The second
		// panel's call only restyles its buttons.
		if( ptr==1 ){

			// Skin 1: white slide buttons, orange clear and operator keys, and the common
			// backgrounds. Each light skin block below repeats this structure with its own
			// resources.
			if( themeIndex==1 )	{
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_ong);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);

				clearBtn.setImageResource(R.drawable.ic_left_clear_ong);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				// With ripple effects in use, the _v21 selector drawables replace the plain ones.
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_orange_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				// The operator and equals keys are ImageButtons, so the row loop at the end skips
				// them. They are styled here, each by its id.
				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_ong);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_ong);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_ong);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_orange_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_ong);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_orange_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_orange_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				// The expression and result fields and their surrounding layouts get background
				// and text colours for the light skins.
				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
				calcTextEdit.setBackgroundResource(R.drawable.textview_border);

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				// These colour fields feed refreshDisplay and colorizeDecimalParts. A theme change
				// must set them before the fields are recoloured.
				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
				// decimalStyle uses the same common resource in every light theme; only the dark
				// themes 10 and 11 use their own.
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				// The info, edit and main panels share one common colour across the light skins.
				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				// The labels in the info bar take the skin's accent colours.
				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info2_ong_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));

			} else if( themeIndex==2 )	{
				// Skin 2 uses blue resources in the same layout as skin 1.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_blue);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blue);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blue);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blue);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blue);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blue);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_blue_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_blue_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info2_blue_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));


			} else if( themeIndex==3 )	{
				// Skin 3 uses the second blue set. Its info labels all share one default colour.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_blue2);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blue2);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blue2);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blue2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blue2);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blue2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_blue2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_blue2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_theme_blue2_default));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));


			} else if( themeIndex==4 )	{
				// Skin 4 uses navy resources, with one shared label colour.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_navy);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_navy);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_navy_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_navy);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_navy);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_navy);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_navy);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_navy_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_navy_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_theme_navy_default));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));


			} else if( themeIndex==5 )	{
				// Skin 5 uses green resources, with separate colours for each info label.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_green);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_green);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_green);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);

				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_green);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_green);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_green);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_green_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_green_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info2_green_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));

			} else if( themeIndex==6 ) {
				// Skin 6 uses the second green set, with one shared label colour.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_green2);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);

				clearBtn.setImageResource(R.drawable.ic_left_clear_green2);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_green2_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_green2);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_green2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_green2);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_green2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_green2);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_green2_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_green2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_theme_green2_default));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));


			}else if( themeIndex==8 ){
				// Skin 8 uses red resources. It comes before 7 in this chain, but each index is
				// tested on its own, so the order does not change the outcome.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_red);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_red);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_red_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_red);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_red);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_red);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_red_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_red);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_red_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_red_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info2_red_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));

			}else if( themeIndex==7 ){
				// Skin 7 uses pink resources, with one shared label colour.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_pink);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_pink);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_pink_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_pink);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_pink);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_pink);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_pink_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_pink);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_pink_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_pink_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_theme_pink_default));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));


			}else if( themeIndex==9 ){ //9 purple
				// Skin 9 uses purple resources, with separate colours for each info label.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				slideButton.setImageResource(R.drawable.ic_slide_purple);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_black);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_black);

				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread);


				clearBtn.setImageResource(R.drawable.ic_left_clear_purple);
				setViewMargins(clearBtn, buttonMargin1);

				nextBtn.setImageResource(R.drawable.ic_next_black);
				previousBtn.setImageResource(R.drawable.ic_previous_black);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ){
					clearBtn.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin_v21);
				}else{
					clearBtn.setBackgroundResource(R.drawable.selector_calc_purple_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_common_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_purple);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_purple);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_purple);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle )btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
				else  btnB.setBackgroundResource(R.drawable.selector_calc_purple_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_purple);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle )btnA.setBackgroundResource(R.drawable.selector_purple_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_purple_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));

				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));

				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info2_purple_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));


			}else if( themeIndex==10 )	{
				// Skin 10 is dark: white icons, dark selectors with ripple variants, and its own
				// dot colour for decimalStyle.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				slideButton.setImageResource(R.drawable.ic_slide);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_white);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_white);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);


				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread_white);


				clearBtn.setImageResource(R.drawable.ic_left_clear_blk);
				setViewMargins(clearBtn, buttonMargin1);
				nextBtn.setImageResource(R.drawable.ic_next_white);
				previousBtn.setImageResource(R.drawable.ic_previous_white);
				setViewMargins(nextBtn, buttonMargin1);
				setViewMargins(previousBtn, buttonMargin1);
				if( useLollipopStyle ) {
					clearBtn.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin_v21);
				}else {
					clearBtn.setBackgroundResource(R.drawable.selector_clear_blk_skin);
					nextBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin);
					previousBtn.setBackgroundResource(R.drawable.selector_digit_blk_skin);
				}

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blk);
				setViewMargins(btnA, buttonMargin1);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				if( useLollipopStyle ) btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blk);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blk);
				setViewMargins(btnA, buttonMargin1);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				if( useLollipopStyle ) btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnB.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blk);
				setViewMargins(btnB, buttonMargin1);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				if( useLollipopStyle ) btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
				else btnA.setBackgroundResource(R.drawable.selector_calc_blk_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin1);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));


				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info1_blk_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));



				// The dark skins colour the outer and popup layouts and every panel here. The
				// light skins do so after the chain.
				findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));




				displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				displayPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				digitPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				digitPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
				viewFlipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

			}else if( themeIndex==11 )	{
				// Skin 11 is dark like 10, but uses the "blk2" selectors without ripple variants
				// and the larger buttonMargin2.
				slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnHistoryIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				btnSettingsIcon.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				slideButton.setImageResource(R.drawable.ic_slide);
				btnHistoryIcon.setImageResource(R.drawable.ic_undo_white);
				btnSettingsIcon.setImageResource(R.drawable.ic_redo_white);
				popMenuButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);


				spreadBtn.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
				spreadBtn.setImageResource(R.drawable.ic_spread_white);

				// The clear key's background is set before its icon. The margin follows, using
				// buttonMargin2.
				clearBtn.setBackgroundResource(R.drawable.selector_clear_blk2_skin);

				clearBtn.setImageResource(R.drawable.ic_left_clear_blk);
				setViewMargins(clearBtn, buttonMargin2);
				nextBtn.setImageResource(R.drawable.ic_next_white);
				previousBtn.setImageResource(R.drawable.ic_previous_white);
				setViewMargins(nextBtn, buttonMargin2);
				setViewMargins(previousBtn, buttonMargin2);

				nextBtn.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
				previousBtn.setBackgroundResource(R.drawable.selector_digit_blk2_skin);

				ImageButton btnA = (ImageButton)findViewById(R.id.mlpbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_mul_blk);
				setViewMargins(btnA, buttonMargin2);
				ImageButton btnB = (ImageButton)findViewById(R.id.divbtn);
				btnB.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnB.setImageResource(R.drawable.ic_calc_div_blk);
				setViewMargins(btnB, buttonMargin2);
				btnA = (ImageButton)findViewById(R.id.plusbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_plus_blk);
				setViewMargins(btnA, buttonMargin2);
				btnB = (ImageButton)findViewById(R.id.minusbtn);
				btnB.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnB.setImageResource(R.drawable.ic_calc_minus_blk);
				setViewMargins(btnB, buttonMargin2);
				btnA = (ImageButton)findViewById(R.id.equalbtn);
				btnA.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
				btnA.setImageResource(R.drawable.ic_calc_equeal_blk);
				setViewMargins(btnA, buttonMargin2);

				display.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
				display.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));

				calcTextEdit.setBackgroundResource(R.drawable.textview_blk_border);
				calcTextEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
				calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
				calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));


				operatorColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
				bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
				decimalPlaces= ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
				digitDotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
				decimalStyle  = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);

				infoPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
				editPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
				mainPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));

				angleModeLabel.setTextColor(ContextCompat.getColor(this,  R.color.clr_info1_blk_skin_img_fnt));
				historyLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
				historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
				etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
				historyCountText.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));



				findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));




				displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				displayPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
				digitPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				digitPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
				addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
				viewFlipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));

			}

			// panels shared by the light themes 1 to 9
			if( themeIndex>=1 && themeIndex<=9 ){
				// Panel backgrounds shared by the light skins 1 to 9. For 10 and 11 they were set
				// inside their own blocks.
				findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
				findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));

				displayPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
				displayPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
				digitPanel.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
				digitPanel2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
				addButtonRow.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
				viewFlipper.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
			}
		}



		// restyle the text buttons of each row by their tag
		for( int i=0 ; i<pnl.getChildCount() ; i++ ) {
			// Each child of pnl is cast to LinearLayout as a row of buttons, so non-row children
			// would fail the cast.
			LinearLayout pll = (LinearLayout)pnl.getChildAt(i);
			// A null child ends the scan of this panel.
			if( pll==null )break;
			for( int j=0 ; j<pll.getChildCount() ; j++ ) {
				// ImageButtons are skipped by their class name in toString. Their styling is done
				// above, by id.
				if( pll.getChildAt(j).toString().contains("ImageButton")) continue;
				// Buttons without a tag are not restyled.
				if( pll.getChildAt(j).getTag()==null ) continue;
				Button btn = (Button)pll.getChildAt(j);

				// Every tagged text button gets the skin's margin, even when its tag is unknown
				// and it is skipped below.
				int mn = buttonMargin1;
				if( themeIndex== 11 ) mn = buttonMargin2;
				setViewMargins(btn, mn);

				int btnBackground;
				int btnFontColor;
				// "DIGIT" buttons use the digit selector: dark for skin 10, blk2 for 11, and white
				// for all others.
				if( pll.getChildAt(j).getTag().toString().equals("DIGIT") ) {

					if( themeIndex== 10 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_digit_blk_skin_v21 :
								R.drawable.selector_digit_blk_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground =  R.drawable.selector_digit_blk2_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					}else{
						btnBackground = useLollipopStyle ?
								R.drawable.selector_digit_white_skin_v21 :
								R.drawable.selector_digit_white_skin;
						btnFontColor = R.color.clr_dgt_black_skin_fnt;
					}

				} else if( pll.getChildAt(j).getTag().toString().equals("CLEAR") ){

					// "CLEAR" buttons match the skin's clear key. An unknown skin leaves them as
					// they are.
					if( themeIndex== 1 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_orange_skin_v21 :
								R.drawable.selector_calc_orange_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 2 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_blue_skin_v21 :
								R.drawable.selector_calc_blue_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 3 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_blue2_skin_v21 :
								R.drawable.selector_calc_blue2_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 4 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_navy_skin_v21 :
								R.drawable.selector_calc_navy_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 5 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_green_skin_v21 :
								R.drawable.selector_calc_green_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 6 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_green2_skin_v21 :
								R.drawable.selector_calc_green2_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 8 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_red_skin_v21 :
								R.drawable.selector_calc_red_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 7 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_pink_skin_v21 :
								R.drawable.selector_calc_pink_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 9 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_calc_purple_skin_v21 :
								R.drawable.selector_calc_purple_skin;
						btnFontColor = R.color.clr_dgt_common_skin_fnt;
					} else if( themeIndex== 10 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_clear_blk_skin_v21 :
								R.drawable.selector_clear_blk_skin;
						btnFontColor = R.color.clr_clear_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground = R.drawable.selector_clear_blk2_skin;
						btnFontColor = R.color.clr_dgt_blk_skin_fnt;
					} else continue;

				} else if(pll.getChildAt(j).getTag().toString().equals("SPCB") ) {

					// "SPCB" buttons take the skin's accent selector with white text on the light
					// skins, and special dark selectors on 10 and 11.
					if( themeIndex== 1 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_orange_skin_v21 :
								R.drawable.selector_orange_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 2 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_blue_skin_v21 :
								R.drawable.selector_blue_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 3 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_blue2_skin_v21 :
								R.drawable.selector_blue2_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 4 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_navy_skin_v21 :
								R.drawable.selector_navy_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 5 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_green_skin_v21 :
								R.drawable.selector_green_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 6 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_green2_skin_v21 :
								R.drawable.selector_green2_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 8 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_red_skin_v21 :
								R.drawable.selector_red_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 7 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_pink_skin_v21 :
								R.drawable.selector_pink_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 9 ){
						btnBackground = useLollipopStyle ?
								R.drawable.selector_purple_skin_v21 :
								R.drawable.selector_purple_skin;
						btnFontColor = R.color.white;
					} else if( themeIndex== 10 ){
						btnBackground =  R.drawable.selector_spc_blk_skin;
						btnFontColor = R.color.clr_spcb_skin_fnt;
					} else if( themeIndex== 11 ){
						btnBackground = R.drawable.selector_calc_blk2_skin;
						btnFontColor = R.color.clr_spcb_skin_fnt;
					} else continue;
				} else continue;

				// btnFontColor holds a color resource id, not a color value, so it is resolved
				// through ContextCompat before being applied. Both variables are always assigned on
				// every path that reaches here, since every other path continues first.
				btn.setBackgroundResource(btnBackground);
				btn.setTextColor(ContextCompat.getColor(this, btnFontColor));
			}
		}
	}

    /**
     * Appends an undo snapshot holding the given text and the expression's current cursor
     * position, then points historyIndex at it. Nothing checks for duplicates or limits the list,
     * and clearHistory is the only reset.
     */
    private void saveHistoryEntry(String entryText) {
        DataItem tmpHistoryInfo = new DataItem();

        tmpHistoryInfo.setText(entryText);
        tmpHistoryInfo.setIndex(display.getSelectionStart());
        historyEntries.add(tmpHistoryInfo);
        historyIndex = (historyEntries.size() - 1);
    }

    /**
     * Offers the new number either as typed or combined with the current result by one of four
     * operators. The list order must match the item indexes used below.
     */
    private void showOperatorChoices(String currentExpression, String sanitized) {
        CharSequence[] list = new CharSequence[]{
                currentExpression,
                "ANS + " + currentExpression,
                "ANS - " + currentExpression,
                "ANS × " + currentExpression,
                "ANS ÷ " + currentExpression
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, dialogTheme);
        builder.setTitle(getResources().getString(R.string.select_expression));
        builder.setItems(list, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                String resultText = list[item].toString();
                // Item 0 keeps the number. The others replace "ANS" with the result text, e.g. a
                // result of 12 and a number of 7 gives "12 + 7". evaluateInput later strips the
                // spaces.
                if (item != 0) {
                    String tmp_ans = sanitized;
                    resultText = resultText.replace("ANS", tmp_ans);                  // Replace ANS with the actual value
                }

                // The old expression is discarded, so the chosen text becomes the whole new
                // expression.
                calcEngine.resultLines.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                lastChar = ' ';
                resultShown = false;
                evaluateInput(resultText, "", "OPER_DGT", false, true, true);
            }
        });
        builder.show();
    }

    /**
     * Evaluates the expression in the input field and shows the result.
     *
     * @param tmp_dp             : Input text
     * @param tmp_expression     : Additional input text
     * @param fixed_exp          : Type of input button
     * @param changeEditTextSize : Passed on when fitting the result text
     * @param execFlag           : Whether the result lines are saved to history
     * @param execFlag2          : Whether the input is applied first
     */

    private boolean evaluateInput(String tmp_dp, String tmp_expression, String fixed_exp,
                                  Boolean changeEditTextSize, Boolean execFlag, Boolean execFlag2) {
        // Returns false when the engine refused the key, when the expression is empty, or when
        // evaluation gave no usable result. Many callers then return at once. It returns true when
        // the key was accepted and either no evaluation was needed or the result was shown.
        StringBuilder expressionBuilder;
        int myEditCount = 0;

        // Spaces are stripped from both inputs before the engine sees them.
        String expressionText = tmp_expression.replace(" ", "");
        String text = tmp_dp.replace(" ", "");

        // Before the first change to a restored undo state, the current lines are saved as a new
        // snapshot if execFlag is set. The flag is cleared either way.
        if ((editedFromHistory == true) && historyEntries.size() > 0) {
            if ((historyIndex != -1) && (historyIndex != (historyEntries.size() - 1))) {
                String tmp_string;
                if (execFlag == true) {
                    if (calcEngine.resultLines.size() > 0) {
                        tmp_string = (String) calcEngine.resultLines.toString();
                        tmp_string = tmp_string.replace("[", "");
                        tmp_string = tmp_string.replace("]", "");
                        tmp_string = tmp_string.replace(", ", "\n");
                        saveHistoryEntry(tmp_string);
                    }
                }
                editedFromHistory = false;
            }
        }

        // Prevent invalid input from updating the display.
        if (execFlag2 == true) {
            // When handleKeyInput returns true, nothing further is done: no recolouring, no
            // snapshot and no evaluation.
            if (calcEngine.handleKeyInput(display, text, expressionText, fixed_exp, baseTextSize) == true) {
                return false;
            }
            refreshDisplay();
        }

        // The post-key state becomes an undo snapshot. resultLines joined with newlines gives its
        // text, e.g. lines [2+3, ×4] become "2+3\n×4".
        if (execFlag == true) {
            // Generate the history display string
            if (calcEngine.resultLines.size() > 0) {
                String tmp_string = (String) calcEngine.resultLines.toString();
                tmp_string = tmp_string.replace("[", "");
                tmp_string = tmp_string.replace("]", "");
                tmp_string = tmp_string.replace(", ", "\n");
                saveHistoryEntry(tmp_string);
            }
        }

        boolean auto_flg = false;
        boolean bs_auto_flg = false;
        boolean omit_flg = false;

        // With auto-calculation on, every accepted key is evaluated. Manual mode decides below.
        auto_flg = calcEngine.autoCalculation;
        if (auto_flg == false) {         // Manual calculation: decide whether this input triggers evaluation

            // After DEL or CE in manual mode, the expression is re-evaluated if it still ends in
            // an operator, "%" or ")". A bare number left over is not.
            if ((fixed_exp.equals("DEL")) || (fixed_exp.equals("CEDEL"))) {
                String operatorText = "";
                String tmpOperator = calcEngine.getLastOperator(display.getText().toString(), 0);
                operatorText = tmpOperator;
                myEditCount = display.getText().toString().length();

                // No trailing operator: an empty field gives no evaluation, and otherwise only "%"
                // or ")" at the end triggers it.
                if (operatorText.isEmpty()) {
                    if (myEditCount < 1) {
                        omit_flg = false;
                    } else {
                        if ((display.getText().toString().charAt(
                                myEditCount - 1) == '%')
                                || (display.getText().toString()
                                .charAt(myEditCount - 1) == ')')) {
                            omit_flg = true;                // Perform calculations
                        } else {
                            omit_flg = false;
                        }
                    }
                } else {
                    // A trailing operator remains, and it is stripped before evaluation below.
                    omit_flg = true;
                }
            } else if ((fixed_exp.equals("OPER")) || (fixed_exp.equals("PERSENT")) || (fixed_exp.equals("DGT_OPER")) || (fixed_exp.isEmpty()) || (fixed_exp.equals("EBRACK"))) {
                // Operators, percent, operand-and-operator input, closing brackets and the empty
                // type (re-evaluation) always evaluate in manual mode. Digits do not.
                omit_flg = true;                                // Perform calculations
            }
        }

        // Evaluation works on a copy of the expression, so the field itself keeps any trailing
        // operator.
        if ((auto_flg == true) || (omit_flg == true)) {        // Evaluate the expression
            expressionBuilder = new StringBuilder(display.getText().toString());
            if (expressionBuilder.toString().isEmpty()) {
                return false;
            }

            // A trailing operator is cut off, so a partial expression such as "2+3×" is evaluated
            // as "2+3".
            String tmp_dp1 = calcEngine.getLastOperator(
                    expressionBuilder.toString(), 0);
            if (tmp_dp1.isEmpty()) {
                bs_auto_flg = false;
            } else {
                bs_auto_flg = true;
            }

            if (bs_auto_flg == true) {
                expressionBuilder.delete(
                        (expressionBuilder.length() - tmp_dp1.length()),
                        expressionBuilder.length());
            }

            // Nothing left after the cut, so the result field is cleared.
            if (expressionBuilder.toString().isEmpty()) {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else {
                // An expression ending in "(" cannot be evaluated. It still counts as accepted,
                // and the old result stays unless the key was a deletion.
                if (expressionBuilder.charAt(expressionBuilder.length() - 1) == '(') {
                    if ((fixed_exp.equals("DEL")) || (fixed_exp.equals("CEDEL"))) {
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    }
                    return true;
                }

                // A lone "-" is not evaluated, and the result field clears.
                if (((expressionBuilder.length() - 1) == 0) && (expressionBuilder.charAt(expressionBuilder.length() - 1) == '-')) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return true;
                }
            }

            // Set before evaluation and cleared by every failure branch, so callers can tell
            // whether this expression produced a result.
            active = true;

            // Wrapped lines contain newlines, which are joined back into one expression.
            text = expressionBuilder.toString();
            text = text.replace("\n", "");
            lastExpression = calcEngine.normalizeExpression(text);
            try {
                // Grouping separators are removed so the evaluator only sees digits, operators and
                // the decimal separator.
                String resultText = expressionEvaluator.evaluate(
                        lastExpression.replace(calcEngine.groupingSeparatorText, ""), mathContext);
                // The evaluator reports problems with marker strings: empty, "ZERO_DIV",
                // "Infinity", "NaN" or "FACT_LEN_ERROR". Each clears the flags and either blanks
                // the result or shows an error text.
                if (resultText.isEmpty() == true) { // No operation to be evaluated
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } else if (resultText.equals("ZERO_DIV")) { // Divide by zero
                    // The division-by-zero text is shown only after equals, which set resultShown
                    // earlier. Live previews just blank the result.
                    if (resultShown == true) {
                        calcEdit.setText(getResources().getString(
                                R.string.calc_rst_err_msg1));
                    } else {
                        calcEdit.setText("");
                    }
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } else if (resultText.equals("Infinity")) { // Infinity
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText(getResources().getString(
                            R.string.calc_rst_err_msg2));
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } else if (resultText.equals("NaN")) {  // NaN
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText(getResources().getString(
                            R.string.calc_rst_err_msg1));
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } else if (resultText.equals("FACT_LEN_ERROR")) { // Invalid factorial input
                    resultShown = false;
                    operandReady = false;
                    active = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    Toast.makeText(this, getString(R.string.fact_input_error),
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Success: the raw result is formatted for the FE state, fitted to the field
                    // width and coloured.
                    String tmpResultText = calcEngine.formatResult(
                            resultText, angleModeButton.getTag().toString(), mathContext);
                    calcEngine.fitTextToWidth(this, calcEdit, tmpResultText, resultTextSize, changeEditTextSize);
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                }
            } catch (NumberFormatException numberformatexception) {
                // Any exception from normalising, evaluating or formatting leaves an empty result
                // and returns false.
                resultShown = false;
                operandReady = false;
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                active = false;
                return false;
            }
            catch (Exception exception) {
                resultShown = false;
                operandReady = false;
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                active = false;
                return false;
            } catch (OutOfMemoryError outofmemoryerror) {
                // An out-of-memory error during evaluation is caught as well and reported in a
                // toast.
                resultShown = false;
                operandReady = false;
                Toast.makeText(
                        this,
                        getString(R.string.amount_exceeding_the_limit)
                                + " : " + outofmemoryerror.getMessage(),
                        Toast.LENGTH_SHORT).show();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                active = false;
                return false;
            }
        }
        // Reached when the key was accepted and either no evaluation was needed or the result was
        // shown.
        return true;
    }

    /**
     * Returns the flipper to the previous page. Inverse labels are switched back to normal first,
     * so the page never stays in the inverse state after a one-shot key.
     */
    private void showPreviousPage() {
        if (btnSpecial.getTag() == "20") {
            toggleInverseLabels();
        }

        viewFlipper.setInAnimation(flipInPrevious);
        viewFlipper.setOutAnimation(flipOutPrevious);
        viewFlipper.showPrevious();
    }

    /**
     * Saves whether configurable buttons show the long-press hint icon: 1 shows it under each
     * button and 2 removes it. applyButtonIcons reads the same IMAGE_EXPRESS value at the next
     * rebuild.
     */
    private void setMemoryButtonStyle(int imageExpressFlg) {
        SharedPreferences btnChgSPref = getSharedPreferences("BtnChgPref", 0);
        SharedPreferences.Editor editor = btnChgSPref.edit();
        editor.putInt("IMAGE_EXPRESS", imageExpressFlg);
        editor.apply();
        if (imageExpressFlg == 1) {
            btnOpMultiply = (Button) findViewById(R.id.msbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.mplusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.mminusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.pmbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.rootbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
            btnOpMultiply = (Button) findViewById(R.id.onexbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
        } else if (imageExpressFlg == 2) {
            btnOpMultiply = (Button) findViewById(R.id.msbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.mplusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.mminusbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.pmbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.rootbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnOpMultiply = (Button) findViewById(R.id.onexbtn);
            btnOpMultiply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

    }

    /**
     * The panel slides in from its own width to the left while fading in, over 700 ms.
     */
    private void animateEnter(ViewGroup viewGroup) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(700);
        animationSet.addAnimation(enterAnimation);

        enterAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, +0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(700);
        animationSet.addAnimation(enterAnimation);

        viewGroup.startAnimation(animationSet);
    }

    private void logEvent(String string) {
        // Memory values are stored with kind "1", the same kind that refreshMemoryLabel reads and
        // clearMemory deletes.
        dbHelper.insertMemory("1", string);
    }

    /**
     * Evaluates a standalone expression, such as the MR sum, without touching the expression
     * field, and returns the formatted result. Empty input or an empty evaluation result gives "",
     * the latter with a toast.
     */
    private String computeResult(String expression) {
        String resultText = "";
        String fixedExpression = expression.replace(" ", "");
        if (fixedExpression.length() == 0)
            return "";
        // Newlines are removed and the expression is normalised the same way as in evaluateInput.
        lastExpression = calcEngine.normalizeExpression(fixedExpression.replace("\n", ""));
        try {
            resultText = expressionEvaluator.evaluate(
                    lastExpression.replace(calcEngine.groupingSeparatorText, ""), mathContext);
            if (resultText.isEmpty()) {
                Toast.makeText(this, getString(R.string.operation_error),
                        Toast.LENGTH_SHORT).show();
                return "";
            }
            // Formatting follows the FE state, just like results shown in the field.
            return calcEngine.formatResult(resultText, angleModeButton.getTag().toString(), mathContext);
        } catch (NumberFormatException numberformatexception) {
            Toast.makeText(this,
                    getString(R.string.operation_error) + " : "
                            + numberformatexception.getMessage(), Toast.LENGTH_SHORT)
                    .show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (Exception exception) {
            Toast.makeText(this,
                    getString(R.string.operation_error) + " : "
                            + exception.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (OutOfMemoryError outofmemoryerror) {
            Toast.makeText(
                    this,
                    getString(R.string.amount_exceeding_the_limit) + " : "
                            + outofmemoryerror.toString(), Toast.LENGTH_SHORT)
                    .show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        }
        // Reached only after an exception. resultText is then "" if evaluate itself failed, or the
        // unformatted result if formatting failed.
        return resultText;
    }

    // Navigate to the history screen.
    private void openHistory() {
        // Save current history entries.
        if (historyEntries2.size() > 0) {
            // Pending lines are written first so the history screen reads them from the database.
            historyDb.saveHistory(
                    historyEntries2,
                    calcEngine.historySize
            );
        }

        Intent intent = new Intent(this, HistoryAct.class);
        calcEngine.getClass();
        // Request code 1: a chosen line comes back as TRAN_OUT and is shown by showHistoryEntry.
        startActivityForResult(intent, 1);
    }


    /**
     * Gives btnOpMultiply the label for a slot and stores the slot number as its tag. handleClick
     * later parses that tag into tagValue. An unknown slot keeps the old label but still replaces
     * the tag.
     */
    private void setFunctionLabel(int styleFlag) {
        switch (styleFlag) {
            case 1:
                btnOpMultiply.setText("(");
                break;
            case 2:
                btnOpMultiply.setText(")");
                break;
            case 3:
                btnOpMultiply.setText(String.format("%s", "Mod"));
                break;
            case 4:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>2</sup></small>"));
                break;
            case 5:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>3</sup></small>"));
                break;
            case 6:
                btnOpMultiply.setText(Html
                        .fromHtml("X<small><sup>y</sup></small>"));
                break;
            case 7:
                btnOpMultiply
                        .setText(Html.fromHtml("<small><sup>y</sup></small>√X"));
                break;
            case 8:
                btnOpMultiply
                        .setText(Html.fromHtml("<small><sup>3</sup></small>√X"));
                break;
            case 9:
                btnOpMultiply.setText(Html
                        .fromHtml("10<small><sup>x</sup></small>"));
                break;
            case 10:
                btnOpMultiply.setText("√");
                break;
            case 11:
                btnOpMultiply.setText("1/x");
                break;
            case 13:
                btnOpMultiply.setText("±");
                break;
            case 14:
                btnOpMultiply.setText("M+");
                break;
            case 15:
                btnOpMultiply.setText("M-");
                break;
            case 16:
                btnOpMultiply.setText(String.format("%s", "MC"));
                break;
            case 17:
                btnOpMultiply.setText(String.format("%s", "MR"));
                break;
            case 18:
                btnOpMultiply.setText(String.format("%s", "MS"));
                break;

            case 19:
                btnOpMultiply.setText(String.format("%s", "MM"));
                break;

            default:
                break;

        }
        // The tag is written even for unmatched slots, so handleClick sees the new number.
        btnOpMultiply.setTag(String.valueOf(styleFlag));
    }

    /**
     * The panel slides out to the left by its own width while fading, over 700 ms.
     */
    private void animateExit(ViewGroup viewGroup) {
        AnimationSet animationSet = new AnimationSet(true);

        Animation exitAnimation = new AlphaAnimation(2.0f, 0.0f);
        exitAnimation.setDuration(700);
        animationSet.addAnimation(exitAnimation);

        exitAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, +0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        exitAnimation.setDuration(700);
        animationSet.addAnimation(exitAnimation);

        viewGroup.startAnimation(animationSet);
    }

    /**
     * Empties the undo snapshots and sets historyIndex to -1, so undo has nothing to step to.
     */
    private void clearHistory() {
        historyEntries.clear();
        historyIndex = -1;
    }

	private void fadeSlideIn(ViewGroup root) {
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(800L);
		set.addAnimation(fade);
		// In TranslateAnimation the value 1 is RELATIVE_TO_SELF, so the group slides down from one
		// own-height above while fading in over 800 ms.
		Animation slide = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, -1.0f, 1, 0.0f);
		slide.setDuration(800L);
		set.addAnimation(slide);
		root.startAnimation(set);
	}

	/**
	 * Toggles Ans. Tag "10" turns it on with the skin's pressed colour and tag "20". Any other
	 * tag, including "20", turns it off and sets "10". hideHandler and the back key pass "20" to
	 * force it off.
	 */
	private void applyAnsState(String tag) {
		// Tag "10" means Ans is off: switch it on with the skin's pressed colour
		if (tag.equals("10")) {
			if (themeIndex == 1) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
			} else if (themeIndex == 2) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
			} else if (themeIndex == 3) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
			} else if (themeIndex == 4) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
			} else if (themeIndex == 5) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
			} else if (themeIndex == 6) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
			} else if (themeIndex == 10 || themeIndex == 11) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
			} else if (themeIndex == 8) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
			} else if (themeIndex == 7) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
			} else if (themeIndex == 9) {
				ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
			}
			this.ansSelected = true;
			this.ansButton.setTag("20");
		} else {
			// Off always uses the common text colour, whatever the skin.
			this.ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
			this.ansSelected = false;
			this.ansButton.setTag("10");
		}
	}

	private void clearMemory() {
		try {
			// Deletes every kind "1" row. Failures are only printed, so the in-memory list and
			// database can then disagree.
			this.dbHelper.deleteByKind("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads a history line of the form "expression=result". Empty lines and lines without "=" are
	 * ignored.
	 */
	private void showHistoryEntry(String entry) {
		if (TextUtils.isEmpty(entry)) {
			return;
		}
		// The first "=" splits the line, so a line such as "2+3=5" gives "2+3" and "5".
		int pos = entry.indexOf("=");
		if (pos <= -1) {
			return;
		}

		this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
		this.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.resultTextSize);

		String result;
		// With Ans off, the expression is replaced by the line's expression. With Ans on, the
		// current expression stays and only the result changes.
		if (this.ansButton.getTag().equals("10")) {
			this.display.setText("");
			this.calcEngine.resultLines.clear();
			this.display.setText(entry.substring(0, pos));
			this.calcEdit.setText("");
			result = this.calcEngine.formatResult(
				entry.substring(pos + 1),
				this.angleModeButton.getTag().toString(),
				this.mathContext
			);
			this.resultShown = false;
		} else {
			this.calcEdit.setText("");
			result = this.calcEngine.formatResult(
				entry.substring(pos + 1),
				this.angleModeButton.getTag().toString(),
				this.mathContext
			);
		}

		// Marks a loaded history state, so clear and onDestroy do not record it again.
		this.operatorPending = true;
		this.calcEngine.autoSizeTextWith(this.display, "", this.baseTextSize);
		refreshDisplay();

		// Expressions without sin, cos or tan show the stored result. Trig expressions are
		// re-evaluated because the angle mode may have changed since the line was saved.
		if (!this.display.getText().toString().contains("sin(")
			&& !this.display.getText().toString().contains("cos(")
			&& !this.display.getText().toString().contains("tan(")) {
			this.calcEngine.fitTextToWidth(this, this.calcEdit, result, this.resultTextSize, false);
			this.calcEngine.colorizeDecimalParts(
				this.calcEdit, this.decimalPlaces, this.decimalStyle, this.digitDotColor);
		} else if (!evaluateInput("", "", "", false, true, false)) {
			return;
		}

		// The next ordinary key clears the counter shown below.
		this.displayReset = true;
		// Shows the row count and the one-based position, e.g. 5 rows with the cursor at index 2
		// give "5/3".
		this.historyCountText.setText(String.format(Locale.getDefault(), "%d%s%d",
			this.historyCursor.getCount(), "/", this.historyCursor.getPosition() + 1));

		// When the expression panel is open, its copy is refreshed too.
		if (this.mainPanel.getVisibility() == View.VISIBLE) {
			copyDisplayToResult();
		}
		// Places the cursor at the end so typing continues after the loaded expression.
		this.display.setSelection(this.display.length());
	}

	/**
	 * Rebuilds memoryList from the kind "1" rows in database order, reading column 2, then updates
	 * the "M(n)" label.
	 */
	private void refreshMemoryLabel() {
		try {
			this.memoryList.clear();
			Cursor c = this.dbHelper.queryByKind("1");
			// Reads at most getCount rows and stops early if moveToNext fails.
			if (c.getCount() > 0 && c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					this.memoryList.add(c.getString(2));
					if (!c.moveToNext()) {
						break;
					}
				}
			}
			// The cursor is closed only when no SQLException is thrown first.
			c.close();
			if (this.memoryList.size() > 0) {
				Object[] args = new Object[1];
				args[0] = String.valueOf(this.memoryList.size());
				this.historyLabel.setText(String.format("M(%s)", args));
			} else {
				this.historyLabel.setText("");
			}
		} catch (SQLException e) {
			Log.e("memory data read fail", e.toString());
			e.printStackTrace();
		}
	}

	private void showOperatorDialog(String digit) {
		// Must stay in the same order as the operater_list array resource, because the dialog
		// gives back only the item position.
		CharSequence[] operatorValues = {"+", "-", "\u00d7", "\u00f7"};
		new AlertDialog.Builder(this, this.dialogTheme)
			.setTitle(getResources().getString(R.string.select_operator))
			.setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					// The chosen operator is sent as the second argument, so the engine inserts it
					// before the number under "OPER_DGT".
					String operator = (String) operatorValues[position];
					if (!operator.isEmpty()) {
						evaluateInput(digit, operator, "OPER_DGT", false, true, true);
					}
				}
			})
			.show();
	}

	/**
	 * Each configurable button is set as btnOpMultiply before setFunctionLabel, which labels
	 * whichever button is current. Moving either line breaks the labelling. The stored slot is
	 * keyed by the button's resource id, with a fixed default slot for each button.
	 */
	private void applyButtonIcons() {
		try {
			SharedPreferences prefs = this.getSharedPreferences("BtnChgPref", MODE_PRIVATE);
			// The default 2 means no hint icon under the configurable buttons.
			int order = prefs.getInt("IMAGE_EXPRESS", 2);
			int slot;

			// Default slots when none has been saved: msbtn 14 (M+), mplusbtn 17 (MR), mminusbtn
			// 19 (MM), pmbtn 13 (±), rootbtn 10 (√) and onexbtn 11 (1/x).
			slot = prefs.getInt(String.valueOf(R.id.msbtn), 14);
			Button msBtn = (Button)findViewById(R.id.msbtn);
			btnOpMultiply = msBtn;
			if (order == 1) {
				msBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				msBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// Relabels the button stored just before, which is why each block assigns
			// btnOpMultiply first.
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.mplusbtn), 17);
			Button mpBtn = (Button)findViewById(R.id.mplusbtn);
			btnOpMultiply = mpBtn;
			if (order == 1) {
				mpBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				mpBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.mminusbtn), 19);
			Button mmBtn = (Button)findViewById(R.id.mminusbtn);
			btnOpMultiply = mmBtn;
			if (order == 1) {
				mmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				mmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.pmbtn), 13);
			Button pmBtn = (Button)findViewById(R.id.pmbtn);
			btnOpMultiply = pmBtn;
			if (order == 1) {
				pmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				pmBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.rootbtn), 10);
			Button rootBtn = (Button)findViewById(R.id.rootbtn);
			btnOpMultiply = rootBtn;
			if (order == 1) {
				rootBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				rootBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);

			slot = prefs.getInt(String.valueOf(R.id.onexbtn), 11);
			Button oneXBtn = (Button)findViewById(R.id.onexbtn);
			btnOpMultiply = oneXBtn;
			if (order == 1) {
				oneXBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.long_click);
			} else {
				oneXBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			setFunctionLabel(slot);
		} catch (Exception e) {
			// Any failure while reading the saved slots or finding a button is only logged,
			// leaving later buttons unlabelled.
			Log.e("pre", "pre", e);
		}
	}

	/**
	 * Inserts a number produced outside the keys, such as a memory recall. cursorAtEnd is not
	 * recomputed here and keeps the value from the last handleClick.
	 */
	private void handleDigitInput(String digit) {
		this.cursorPosition = this.display.getSelectionStart();
		// A shown result with the cursor at the end goes to the ANS choices. Otherwise the text
		// before the cursor decides whether an operator must be chosen first.
		if (!this.resultShown || !this.cursorAtEnd) {
			int cursorPos = this.cursorPosition;
			// Looks one character left of the cursor, since that character decides what may
			// follow.
			if (cursorPos > 0) cursorPos--;
			String operator = this.calcEngine.getOperatorAt(
				this.display.getText().toString(), cursorPos);
			// On an empty display getOperatorAt gives "NONE", so charAt is read only from a
			// non-empty text.
			char nextChar = operator.trim().isEmpty()
				? this.display.getText().toString().charAt(cursorPos)
				: ' ';
			// A number may not follow a number or ")" directly, so the operator dialog is shown.
			// After an operator or "(", or in an empty field, the number goes in straight away.
			if (!this.display.getText().toString().isEmpty()
					&& operator.trim().isEmpty()
					&& nextChar != '(') {
				showOperatorDialog(digit);
			} else {
				evaluateInput(digit, "", "DIGIT", false, true, true);
			}
		} else {
			// Offers the number alone or combined with the shown result.
			showOperatorChoices(digit, this.calcEdit.getText().toString());
		}
	}

	private void showCopyDialog() {
		new AlertDialog.Builder(this, this.dialogTheme)
			.setTitle(getString(R.string.text_copy))
			.setItems(R.array.clipboard_items2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					String text;
					// Positions 0 to 2 follow the clipboard_items2 array: both fields as
					// "expr=result", the expression only, or the result only.
					switch (position) {
						case 0:
							text = display.getText().toString() + "=" + calcEdit.getText().toString();
							break;
						case 1:
							text = display.getText().toString();
							break;
						case 2:
							text = calcEdit.getText().toString();
							break;
						default:
							return;
					}
					calcEngine.copyToClipboard(getApplicationContext(), text);
				}
			})
			.show();
	}

	/**
	 * Called once from onWindowFocusChanged, after line widths are known. It restores the angle
	 * mode and any unfinished expression saved by saveState.
	 */
	private void restoreState() {
		SharedPreferences prefs = getSharedPreferences("DEG_RAD_GRAD_MODE", MODE_PRIVATE);
		// Default mode 1 is DEG. Modes 2 and 3 give RAD and GRAD, and any other saved value leaves
		// the labels unchanged.
		this.expressionEvaluator.angleMode = prefs.getInt("MODE_INDEX", 1);

		if (this.expressionEvaluator.angleMode.intValue() == 1) {
			this.angleModeButton2.setText(String.format("%s", "DEG"));
			this.angleModeLabel.setText(String.format("%s", "DEG"));
		} else if (this.expressionEvaluator.angleMode.intValue() == 2) {
			this.angleModeButton2.setText(String.format("%s", "RAD"));
			this.angleModeLabel.setText(String.format("%s", "RAD"));
		} else if (this.expressionEvaluator.angleMode.intValue() == 3) {
			this.angleModeButton2.setText(String.format("%s", "GRAD"));
			this.angleModeLabel.setText(String.format("%s", "GRAD"));
		}

		String savedExpr = prefs.getString("GEN_CALC_EDIT_INDEX", "");
		// A saved expression is wrapped, coloured and evaluated without a new snapshot, then the
		// cursor goes to its end.
		if (!TextUtils.isEmpty(savedExpr)) {
			this.display.setText(savedExpr);
			this.calcEngine.autoSizeTextWith(this.display, "", this.baseTextSize);
			refreshDisplay();
			evaluateInput("", "", "", false, false, false);
			this.display.setSelection(this.display.length());
		}
	}

	/**
	 * Gives the power, root and bracket keys their superscript labels through Html.fromHtml. It
	 * runs in onCreate twice.
	 */
	private void setFunctionHtml() {
		x3SquareButton.setText(Html.fromHtml("X<small><sup>3</sup></small>"));
		operatorButton.setText(Html.fromHtml("X<small><sup>2</sup></small>"));
		xySquareButton.setText(Html.fromHtml("X<small><<sup>y</sup></small>"));
		startBracketButton.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
		endBracketButton.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
		yrootxButton.setText(Html.fromHtml("<small><sup>y</sup></small>\u221aX"));
		secondaryButton.setText(Html.fromHtml("<small><sup>3</sup></small>\u221aX"));
		tenPowerSquareButton.setText(Html.fromHtml("10<small><sup>x</sup></small>"));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 0 comes from the button-change screen: the returned ACT_OUT slot relabels
        // btnOpMultiply, which still holds the long-pressed button.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // 함수버튼설정
                setFunctionLabel(Integer.valueOf(data.getStringExtra("ACT_OUT")));
            }
        } else if (requestCode == 1) {
            // Request code 1 comes from the history screen: a chosen TRAN_OUT line is loaded.
            if (resultCode == RESULT_OK) {
                // 반환된 데이터를 처리
                String result = data.getStringExtra("TRAN_OUT");
                showHistoryEntry(result);
            }

            // 히스토리 갱신
            if (historyCursor != null && !historyCursor.isClosed()) historyCursor.close();
            // The history cursor is requeried whatever the outcome, because the history screen may
            // have changed the rows. It is moved to the last row when rows exist.
            historyCursor = historyDb.queryAll();
            if (historyCursor.getCount() > 0) {
                historyCursor.moveToLast();
                animationsEnabled = true;
            }
        } else if (requestCode == 4) {
            // Request code 4 comes from the memory screen: the chosen value is inserted like a
            // typed number.
            if (resultCode == RESULT_OK) {
                String val = data.getStringExtra("MEMORY_OUT");
                // A leading "+" is dropped from values longer than one character, e.g. "+5"
                // becomes "5", while a lone "+" is kept.
                if (val.length() > 1) {
                    if (val.charAt(0) == '+') {
                        val = val.substring(1);
                    }
                }
                // 📌 결과 상태에서 MR 눌렀을 때: 결과창을 깨끗이 지우고 새로 시작
                if (resultShown) {
                    // With a result shown, the old expression is cleared first, so the value
                    // starts a new one.
                    display.setText("");
                    calcEngine.resultLines.clear();
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                }
                handleDigitInput(val);
                // The recalled value can start the next operation.
                operandReady = true;
            }
            // The label is refreshed on every return, since the memory screen may have edited
            // entries.
            refreshMemoryLabel();
        } else if (requestCode == 3) {
            // Request code 3 returns a converted value, which is shown straight in the result
            // field as the next operand.
            if (resultCode == RESULT_OK) {
                String s = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                if (!TextUtils.isEmpty(s)) {
                    if (resultShown) {
                        display.setText("");
                        calcEngine.resultLines.clear();
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    }
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    calcEngine.fitTextToWidth(this, calcEdit, s, resultTextSize, false);
                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle, digitDotColor);
                    operandReady = true;
                }
            }
        }
    }

    /**
     * Recolours the expression: the skin's operator and bracket colours when baseColorEnabled is
     * true, the engine's base colours otherwise.
     */
    private void refreshDisplay() {
        calcEngine.colorizeOperators(
                display,
                calcEngine.baseColorEnabled ? operatorColor : calcEngine.baseColor1,
                calcEngine.baseColorEnabled ? bracketColor : calcEngine.baseColor2
        );
    }

    /**
     * Refills the panel copy from the current expression and colours it when text exists.
     */
    private void copyDisplayToResult() {
        calcTextEdit.setText("");
        calcEngine.wrapTextLines(calcTextEdit, display.getText().toString());
        if (!calcTextEdit.getText().toString().isEmpty()) refreshResult();
    }

    /**
     * Colours the panel copy with the same colour choice as refreshDisplay.
     */
    private void refreshResult() {
        calcEngine.colorizeOperators(
                calcTextEdit,
                calcEngine.baseColorEnabled ? operatorColor : calcEngine.baseColor1,
                calcEngine.baseColorEnabled ? bracketColor : calcEngine.baseColor2
        );
    }

    /**
     * Restores every configurable button to its default slot, both in the saved preferences and on
     * screen. Each pair assigns btnOpMultiply before setFunctionLabel.
     */
    private void bindMemoryButtons() {
        SharedPreferences.Editor editor = getSharedPreferences("BtnChgPref", 0).edit();
        editor.putInt(String.valueOf(R.id.msbtn), 14);
        btnOpMultiply = findViewById(R.id.msbtn); setFunctionLabel(14);
        editor.putInt(String.valueOf(R.id.mplusbtn), 17);
        btnOpMultiply = findViewById(R.id.mplusbtn); setFunctionLabel(17);
        editor.putInt(String.valueOf(R.id.mminusbtn), 19);
        btnOpMultiply = findViewById(R.id.mminusbtn); setFunctionLabel(19);
        editor.putInt(String.valueOf(R.id.pmbtn), 13);
        btnOpMultiply = findViewById(R.id.pmbtn); setFunctionLabel(13);
        editor.putInt(String.valueOf(R.id.rootbtn), 10);
        btnOpMultiply = findViewById(R.id.rootbtn); setFunctionLabel(10);
        editor.putInt(String.valueOf(R.id.onexbtn), 11);
        btnOpMultiply = findViewById(R.id.onexbtn); setFunctionLabel(11);
        editor.apply();
    }

    /**
     * Picks the dialog style for the skin. Skins 10, 11 and any other unlisted value get the black
     * style.
     */
    private void resolveDialogTheme() {
        // 스킨 인덱스에 맞는 대화상자 스타일 선택
        int resId;
        if (themeIndex == 1) resId = R.style.MyAlertDialogStyleOrange;
        else if (themeIndex == 2) resId = R.style.MyAlertDialogStyleBlue1;
        else if (themeIndex == 3) resId = R.style.MyAlertDialogStyleBlue2;
        else if (themeIndex == 4) resId = R.style.MyAlertDialogStyleNavy;
        else if (themeIndex == 5) resId = R.style.MyAlertDialogStyleGreen1;
        else if (themeIndex == 6) resId = R.style.MyAlertDialogStyleGreen2;
        else if (themeIndex == 8) resId = R.style.MyAlertDialogStyleRed;
        else if (themeIndex == 7) resId = R.style.MyAlertDialogStylePink;
        else if (themeIndex == 9) resId = R.style.MyAlertDialogStylePurple;
        else resId = R.style.MyAlertDialogStyleBlack;

        dialogTheme = resId;
    }

    /**
     * Replays the layout animation on both digit panels and the info panel, after a skin rebuild.
     */
    private void animateLayouts() {
        digitPanel.clearAnimation();
        digitPanel.setLayoutAnimation(layoutAnimation);
        digitPanel.startLayoutAnimation();

        digitPanel2.clearAnimation();
        digitPanel2.setLayoutAnimation(layoutAnimation);
        digitPanel2.startLayoutAnimation();

        infoPanel.clearAnimation();
        infoPanel.setLayoutAnimation(layoutAnimation);
        infoPanel.startLayoutAnimation();
    }

    private void toggleAngleMode() {
        // 1) 토글 (각도 모드 상태 반전)
        String prevMode = angleModeButton2.getText().toString();

        // The angle mode cycles DEG, RAD, GRAD, DEG, driven by the button's text. Unknown text
        // changes nothing.
        switch (prevMode) {
            case "DEG":
                angleModeButton2.setText(String.format("%s", "RAD"));
                expressionEvaluator.angleMode = 2;
                angleModeLabel.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                angleModeButton2.setText(String.format("%s", "GRAD"));
                expressionEvaluator.angleMode = 3;
                angleModeLabel.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                angleModeButton2.setText(String.format("%s", "DEG"));
                expressionEvaluator.angleMode = 1;
                angleModeLabel.setText(String.format("%s", "DEG"));
                break;
        }

        // 2) 표달식이 비어 있으면 여기서 종료 (해석할 대상이 없음)
        if (display.getText().toString().isEmpty()) return;

        // 3) 표달식에 함수식이 포함되어 있을 경우에만 재평가
        if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
            // Only expressions containing sin, cos or tan depend on the angle mode, so only they
            // are re-evaluated.
            evaluateInput("", "", "", false, true, false);
        }
    }

    /**
     * Toggles the scientific keys between normal labels (tag "10") and inverse labels (tag "20")
     * and sets their colour. handleClick reads these tags to pick, e.g., sin or asin.
     */
    private void toggleInverseLabels() {
        int color;

        // Tag "10" switches to inverse labels. Each key is tagged "20" so a short press sends the
        // inverse function.
        if (btnSpecial.getTag() == "10") {
            btnSpecial.setTag("20");
            bracketButton.setTag("20");
            bracketButton.setText(String.format("%s", "frac"));
            btnDigitThree.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            btnDigitThree.setTag("20");
            sinhButton.setText(Html.fromHtml("sinh<small><sup>-1</sup></small>"));
            sinhButton.setTag("20");
            sinButton.setText(Html.fromHtml("sin<small><sup>-1</sup></small>"));
            sinButton.setTag("20");
            coshButton.setText(Html.fromHtml("cosh<small><sup>-1</sup></small>"));
            coshButton.setTag("20");
            cosButton.setText(Html.fromHtml("cos<small><sup>-1</sup></small>"));
            cosButton.setTag("20");
            tanhButton.setText(Html.fromHtml("tanh<small><sup>-1</sup></small>"));
            tanhButton.setTag("20");
            tanButton.setText(Html.fromHtml("tan<small><sup>-1</sup></small>"));
            tanButton.setTag("20");
            dmsButton.setText(String.format("%s", "deg"));
            dmsButton.setTag("20");

            // Inverse labels use the skin's result colour. An unknown skin returns after the
            // labels and tags have changed, without recolouring.
            if (themeIndex == 1) {
                color = R.color.clr_edt2_ong_skin_result;
            } else if (themeIndex == 2) {
                color = R.color.clr_edt2_blue_skin_result;
            } else if (themeIndex == 3) {
                color = R.color.clr_edt2_blue2_skin_result;
            } else if (themeIndex == 4) {
                color = R.color.clr_edt2_navy_skin_result;
            } else if (themeIndex == 5) {
                color = R.color.clr_edt2_green_skin_result;
            } else if (themeIndex == 6) {
                color = R.color.clr_edt2_green2_skin_result;
            } else if (themeIndex == 10 || themeIndex == 11) {
                color = R.color.clr_etc_blk_skin_fnt2;
            } else if (themeIndex == 8) {
                color = R.color.clr_edt2_red_skin_result;
            } else if (themeIndex == 7) {
                color = R.color.clr_edt2_pink_skin_result;
            } else if (themeIndex == 9) {
                color = R.color.clr_edt2_purple_skin_result;
            } else return;
        } else if (btnSpecial.getTag() == "20") {
            // Tag "20" switches back to normal labels and tags "10", using the normal key colour
            // of a light or dark skin.
            btnSpecial.setTag("10");
            bracketButton.setTag("10");
            bracketButton.setText(String.format("%s", "Int"));
            btnDigitThree.setText(String.format("%s", "ln"));
            btnDigitThree.setTag("10");
            sinhButton.setText(String.format("%s", "sinh"));
            sinhButton.setTag("10");
            sinButton.setText(String.format("%s", "sin"));
            sinButton.setTag("10");
            dmsButton.setText(String.format("%s", "dms"));
            dmsButton.setTag("10");
            coshButton.setText(String.format("%s", "cosh"));
            coshButton.setTag("10");
            cosButton.setText(String.format("%s", "cos"));
            cosButton.setTag("10");
            tanhButton.setText(String.format("%s", "tanh"));
            tanhButton.setTag("10");
            tanButton.setText(String.format("%s", "tan"));
            tanButton.setTag("10");
            // Dark skins 10 and 11 use their own normal text colour.
            if (themeIndex == 10 || themeIndex == 11)
                color = R.color.clr_dgt_blk_skin_fnt;
            else color = R.color.clr_dgt_common_skin_fnt;
        } else return;

        // The same colour goes to all nine toggled keys.
        bracketButton.setTextColor(ContextCompat.getColor(this, color));
        btnDigitThree.setTextColor(ContextCompat.getColor(this, color));
        sinhButton.setTextColor(ContextCompat.getColor(this, color));
        sinButton.setTextColor(ContextCompat.getColor(this, color));
        coshButton.setTextColor(ContextCompat.getColor(this, color));
        cosButton.setTextColor(ContextCompat.getColor(this, color));
        tanhButton.setTextColor(ContextCompat.getColor(this, color));
        tanButton.setTextColor(ContextCompat.getColor(this, color));
        dmsButton.setTextColor(ContextCompat.getColor(this, color));
    }

    /**
     * Saves the angle mode and, when the expression is unfinished, its text, which restoreState
     * reloads. A shown result or an empty expression saves "".
     */
    private void saveState() {
        SharedPreferences.Editor prefsEditor = getSharedPreferences("DEG_RAD_GRAD_MODE", 0).edit();
        prefsEditor.putInt("MODE_INDEX", expressionEvaluator.angleMode);
        if (!display.getText().toString().isEmpty() && !resultShown) {
            int len = display.length();
            // Only an expression ending in "%", ending in an operator, or with unbalanced brackets
            // is kept. "2+" is saved, while "2+3" is cleared.
            if (display.getText().toString().charAt(len - 1) == '%' ||
                    !calcEngine.getOperatorBefore(display.getText().toString(), 0).isEmpty() ||
                    calcEngine.hasUnbalancedBrackets(display.getText().toString())) {
                prefsEditor.putString("GEN_CALC_EDIT_INDEX", display.getText().toString());
            } else prefsEditor.putString("GEN_CALC_EDIT_INDEX", "");
        } else {
            prefsEditor.putString("GEN_CALC_EDIT_INDEX", "");
        }
        // apply writes in the background, so onDestroy does not wait for the disk.
        prefsEditor.apply();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gen_calculator);

		// The application object supplies the skin index and the stored ripple flag.
		app = (MyApp) this.getApplication();

		initialLayoutPending = true;
		// The engine must exist before any view handler runs, because nearly every method uses it.
		calcEngine = new CalcEngine(this);

		// Both share one MathContext, and the engine works with at most 16 digits.
		calcEngine.mathContext = mathContext;    
		calcEngine.maxDigits = 16;
		historyIndex = -1 ;

		// The view with id calcEdit is the expression field and the one with id calcInputEdit is
		// the result field. Every later method relies on this mapping.
		display = findViewById(R.id.calcEdit);
		calcEdit = findViewById(R.id.calcInputEdit);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and above, the expression field keeps focus and cursor without opening the
			// soft keyboard.
			display.setShowSoftInputOnFocus(false);

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_background_color));
		} else {
			// Older versions make the text selectable instead.
			display.setTextIsSelectable(true);
		}
		
		Intent mCalledintetnt = getIntent();
		// A non-empty extra means another screen opened this calculator and expects a result back
		// on the back key.
		callExpression = mCalledintetnt.getStringExtra("CALL_CALC_IN");

		// Find views

		historyScroll = (HorizontalScrollView) findViewById(R.id.gen_calc_layout);

		editPanel = (LinearLayout) findViewById(R.id.gen_edt_linear);
		infoPanel = (LinearLayout) findViewById(R.id.gen_info_linear);
		digitPanel = (LinearLayout) findViewById(R.id.gen_dgt_linear1);
		digitPanel2 = (LinearLayout) findViewById(R.id.gen_dgt_linear2);
		addButtonRow = (LinearLayout) findViewById(R.id.gen_addbtn_linear);
		displayPanel = (LinearLayout) findViewById(R.id.gen_dsp_linear1);
		displayPanel2 = (RelativeLayout) findViewById(R.id.gen_dsp_linear2);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		mainPanel = (LinearLayout) findViewById(R.id.calc_text_inear);

		calcTextEdit = (EditText) findViewById(R.id.calcText);
		calcTextEdit.setFocusable(false);

		// The hint appears at half the field's text size.
		SpannableString str = new SpannableString("LongClick : History");
		str.setSpan(new RelativeSizeSpan(0.5f), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		display.setHint(str);
		
		layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_controller_center_slow);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Resources res = getResources();

		// getDimension returns pixels, and the casts drop any fraction.
		buttonMargin1 = (int) res.getDimension(R.dimen.button_margine1);
		buttonMargin2 = (int) res.getDimension(R.dimen.button_margine2);
		baseTextSize = (int) res.getDimension(R.dimen.gen_edit1_font_size);
		resultTextSize = (int) res.getDimension(R.dimen.gen_edit2_font_size);
		calcTextFontSize = (int) res.getDimension(R.dimen.gen_calc_text_font_size);

		// Lower bound for the engine's text shrinking. A digital font raises it in onResume.
		calcEngine.minTextSize = (int) res.getDimension(R.dimen.edit1_font_min_size);
		// 폰트 크기의 minimum limit을 설정
		
		expressionEvaluator = new ExpressionEvaluator();
		// Copied again in onResume after preferences load.
		expressionEvaluator.decimalPlaces = calcEngine.decimalPlaces;
	
		historyScroll.setHorizontalScrollBarEnabled(false);

		// Grouping with up to 16 fraction digits, e.g. 1234.5 prints as "1,234.5" where the locale
		// groups with commas.
		calcEngine.resultFormat = new DecimalFormat("#,##0.################");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Two streams let a click sound overlap the previous one.
			soundPool = new SoundPool.Builder()
					.setMaxStreams(2)
					.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		// The change sound is loaded once, while the button sound is loaded in onResume when the
		// setting changes.
		changeSoundId = soundPool.load(this, R.raw.btn_chg_sound, 1);

		btnSoundToggle = (Button) findViewById(R.id.num1btn);
		slideButton = (ImageButton) findViewById(R.id.slidebtn);
		btnHistoryIcon = (ImageButton) findViewById(R.id.undobtn);
		btnSettingsIcon = (ImageButton) findViewById(R.id.redobtn);

		etcInfoText = (TextView) findViewById(R.id.etcinfo_txt);
		historyLabel = (TextView) findViewById(R.id.meminfo_txt);
		angleModeLabel = (TextView) findViewById(R.id.degreesinfo_txt);
		historyInfoText = (TextView) findViewById(R.id.hstinfo_txt);
		historyCountText = (TextView) findViewById(R.id.hstcnt_txt);
		
		btnSpecial = (Button) findViewById(R.id.invbtn);
		btnDigitThree = (Button) findViewById(R.id.lnbtn);
		bracketButton = (Button) findViewById(R.id.intbtn);
		dmsButton = (Button) findViewById(R.id.dmsbtn);

		sinhButton = (Button) findViewById(R.id.sinhbtn);
		sinButton = (Button) findViewById(R.id.sinbtn);
		coshButton = (Button) findViewById(R.id.coshbtn);
		cosButton = (Button) findViewById(R.id.cosbtn);
		tanhButton = (Button) findViewById(R.id.tanhbtn);
		tanButton = (Button) findViewById(R.id.tanbtn);

		angleModeButton = (Button) findViewById(R.id.fmebtn);
		secondaryButton = (Button) findViewById(R.id.trootxbtn);
		yrootxButton = (Button) findViewById(R.id.yrootxbtn);
		operatorButton = (Button) findViewById(R.id.xsquarebtn);
		x3SquareButton = (Button) findViewById(R.id.x3squarebtn);
		xySquareButton  = (Button) findViewById(R.id.xysquarebtn);
		tenPowerSquareButton = (Button) findViewById(R.id.tennsquarebtn);
		angleModeButton2 = (Button) findViewById(R.id.degreesbtn);
		actionButton = (Button) findViewById(R.id.persentbtn);
		
		spreadBtn = (ImageButton) findViewById(R.id.calcSpreadBtn); // spread
		nextBtn = (ImageButton) findViewById(R.id.nextbtn); // next
		previousBtn = (ImageButton) findViewById(R.id.previousbtn); // previous
		clearBtn = (ImageButton) findViewById(R.id.delbtn);
		
		startBracketButton = (Button) findViewById(R.id.sbrackbtn);
		endBracketButton = (Button) findViewById(R.id.ebrackbtn);
		
		popMenuButton = (Button) findViewById(R.id.popmenubtn);
        popMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

                // Check app's background color and set right popup style common in API 21 and under
                Context mWrapper = null;
                // The popup menu gets a theme wrapper matching the skin, with a default style for
                // skins without one.
                switch(Gen_Calculator.this.themeIndex){
				case 1:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuOrange);
					break;
				case 2:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuBlue);
					break;
				case 3:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuBlue2);
					break;
	            case 4:
	            	mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuNavy);
	                break;
	            case 5:
		            mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuGreen);
		            break;
				case 6:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuGreen2);
					break;
				case 8:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuRed);
					break;
				case 7:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuPink);
					break;
				case 9:
					mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuPurple);
					break;

                default:
                	mWrapper = new ContextThemeWrapper(getBaseContext(), R.style.PopupMenuDefault);
                		
                break;
		}
         
			PopupMenu popup = new PopupMenu(mWrapper, popMenuButton);              

			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.calcmenu, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// Menu picks go through onOptionsItemSelected, so the popup and the options
					// menu share one handler.
					return onOptionsItemSelected(item);

				}
			});

			popup.show();
			}
        });
        
        // Starting tags: inverse marked on ("20"), plain output ("10") and percent ("10"). The
        // next calls depend on them.
        btnSpecial.setTag("20");
        angleModeButton.setTag("10");
        actionButton.setTag("10");

        // The tags above must be set before these calls, since applyButtonIcons and toggleInverseLabels run
        // with the tags already in place.
        applyButtonIcons();
        // Because btnSpecial starts at "20", this switches the scientific keys to normal labels
        // and tags them "10".
        toggleInverseLabels();
        setFunctionHtml();
        
        // The ans button is looked up after toggleInverseLabels and given its own tag here, apart from the
        // group above.
        ansButton = (Button) findViewById(R.id.ansbtn);
        // Ans starts off.
        ansButton.setTag("10");
        
        // CE and DEL use a touch listener instead of clickListener, so this callback does its own
        // vibration and sound before calling handleClick.
        findViewById(R.id.cebtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new View.OnClickListener(){
            @Override
			public void onClick(View aView){
            	cursorPosition = display.getSelectionStart();

            	// Nothing lies left of the cursor, so there is nothing to delete.
            	if(cursorPosition <= 0)
                    return ;  
        		
        		vibrator.vibrate(calcEngine.vibrateStrength);
        		
        		if (calcEngine.buttonSoundEnabled) {
        			// Sound key 0 uses the system click, and other keys play the loaded sound.
        			if (calcEngine.buttonSoundKey == 0) {
                        aView.playSoundEffect(SoundEffectConstants.CLICK);
                    } else {
                        soundPool.play(buttonSoundId, calcEngine.soundVolume/20.f,
                        		calcEngine.soundVolume/20.f, 1, 0, 1f);
                        
                    }
                }
        		
				handleClick(aView, aView.getTag());
				}
        }));
        // DEL has the same repeating setup as CE.
        findViewById(R.id.delbtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new View.OnClickListener(){
            @Override
			public void onClick(View aView){
            	cursorPosition = display.getSelectionStart();

            	if(cursorPosition <= 0)
                    return ;  
        		
        		vibrator.vibrate(calcEngine.vibrateStrength);
        		
        		if (calcEngine.buttonSoundEnabled) {
        			if (calcEngine.buttonSoundKey == 0) {
                        aView.playSoundEffect(SoundEffectConstants.CLICK);
                    } else {
                        soundPool.play(buttonSoundId, calcEngine.soundVolume/20.f,
                        		calcEngine.soundVolume/20.f, 1, 0, 1f);
                        
                    }
                }
        		
				handleClick(aView, aView.getTag());
				}
        }));
    
        // Each key shares clickListener, which handles feedback and passes the key to handleClick.
        findViewById(R.id.num1btn).setOnClickListener(clickListener);
		findViewById(R.id.num2btn).setOnClickListener(clickListener);
		findViewById(R.id.num3btn).setOnClickListener(clickListener);
		findViewById(R.id.num4btn).setOnClickListener(clickListener);
		findViewById(R.id.num5btn).setOnClickListener(clickListener);
		findViewById(R.id.num6btn).setOnClickListener(clickListener);
		findViewById(R.id.num7btn).setOnClickListener(clickListener);
		findViewById(R.id.num8btn).setOnClickListener(clickListener);
		findViewById(R.id.num9btn).setOnClickListener(clickListener);
		findViewById(R.id.num0btn).setOnClickListener(clickListener);
		findViewById(R.id.num00btn).setOnClickListener(clickListener);

		findViewById(R.id.minusbtn).setOnClickListener(clickListener);
		findViewById(R.id.plusbtn).setOnClickListener(clickListener);
		findViewById(R.id.divbtn).setOnClickListener(clickListener);
		findViewById(R.id.mlpbtn).setOnClickListener(clickListener);
		findViewById(R.id.clearbtn).setOnClickListener(clickListener);
		findViewById(R.id.equalbtn).setOnClickListener(clickListener);
		findViewById(R.id.dotbtn).setOnClickListener(clickListener);

		findViewById(R.id.onexbtn).setOnClickListener(clickListener);
		findViewById(R.id.sbrackbtn).setOnClickListener(clickListener);
		findViewById(R.id.ebrackbtn).setOnClickListener(clickListener);
		
		findViewById(R.id.msbtn).setOnClickListener(clickListener);
		findViewById(R.id.mplusbtn).setOnClickListener(clickListener);
		findViewById(R.id.mminusbtn).setOnClickListener(clickListener);
		findViewById(R.id.pmbtn).setOnClickListener(clickListener);
		findViewById(R.id.rootbtn).setOnClickListener(clickListener);
		findViewById(R.id.persentbtn).setOnClickListener(clickListener);
		

		findViewById(R.id.lnbtn).setOnClickListener(clickListener);
		findViewById(R.id.sinhbtn).setOnClickListener(clickListener);
		findViewById(R.id.sinbtn).setOnClickListener(clickListener);
		findViewById(R.id.intbtn).setOnClickListener(clickListener);
		findViewById(R.id.coshbtn).setOnClickListener(clickListener);
		findViewById(R.id.cosbtn).setOnClickListener(clickListener);
		findViewById(R.id.dmsbtn).setOnClickListener(clickListener);
		findViewById(R.id.tanhbtn).setOnClickListener(clickListener);
		findViewById(R.id.tanbtn).setOnClickListener(clickListener);
		
		findViewById(R.id.pibtn).setOnClickListener(clickListener);
		findViewById(R.id.pi2btn).setOnClickListener(clickListener);
		findViewById(R.id.ebtn).setOnClickListener(clickListener);
		findViewById(R.id.ppmbtn).setOnClickListener(clickListener);
		findViewById(R.id.nprbtn).setOnClickListener(clickListener);
		findViewById(R.id.ncrbtn).setOnClickListener(clickListener);

		findViewById(R.id.fmebtn).setOnClickListener(clickListener);
		findViewById(R.id.invbtn).setOnClickListener(clickListener);
		findViewById(R.id.degreesbtn).setOnClickListener(clickListener);

		findViewById(R.id.root2btn).setOnClickListener(clickListener);
		findViewById(R.id.trootxbtn).setOnClickListener(clickListener);
		findViewById(R.id.yrootxbtn).setOnClickListener(clickListener);
		findViewById(R.id.logbtn).setOnClickListener(clickListener);
		findViewById(R.id.modbtn).setOnClickListener(clickListener);
		findViewById(R.id.xsquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.x3squarebtn).setOnClickListener(clickListener);
		findViewById(R.id.xysquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.tennsquarebtn).setOnClickListener(clickListener);

		findViewById(R.id.factbtn).setOnClickListener(clickListener);
		findViewById(R.id.ncrbtn).setOnClickListener(clickListener);
		findViewById(R.id.nprbtn).setOnClickListener(clickListener);
		findViewById(R.id.absbtn).setOnClickListener(clickListener);

		findViewById(R.id.nextbtn).setOnClickListener(clickListener);
		findViewById(R.id.previousbtn).setOnClickListener(clickListener);
		findViewById(R.id.slidebtn).setOnClickListener(clickListener);
		findViewById(R.id.undobtn).setOnClickListener(clickListener);
		findViewById(R.id.redobtn).setOnClickListener(clickListener);
		findViewById(R.id.hleftbtn).setOnClickListener(clickListener);
		findViewById(R.id.hrightbtn).setOnClickListener(clickListener);
		findViewById(R.id.ansbtn).setOnClickListener(clickListener);
		findViewById(R.id.historybtn).setOnClickListener(clickListener);
		spreadBtn.setOnClickListener(clickListener);
		
		// Long presses on the fields, the configurable keys, the scientific keys, the brackets and
		// percent go to longClickListener.
		findViewById(R.id.calcInputEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.calcEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.msbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.mplusbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.mminusbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.pmbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.rootbtn).setOnLongClickListener(longClickListener);
		
		findViewById(R.id.onexbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.sinbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.sinhbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.cosbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.coshbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.tanbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.tanhbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.lnbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.intbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.dmsbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.persentbtn).setOnLongClickListener(longClickListener);
		
		startBracketButton.setOnLongClickListener(longClickListener);
		endBracketButton.setOnLongClickListener(longClickListener);

		// With a comma decimal setting, the dot key shows the engine's decimal separator.
		if (calcEngine.commaDecimal) {
			Button dpButton = (Button) findViewById(R.id.dotbtn);
			dpButton.setText(calcEngine.decimalSeparatorText);
		}

		// The page flip animations are loaded once and reused on each flip.
		flipInNext = AnimationUtils.loadAnimation(this, R.anim.flipinnext);
		flipOutNext = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
		flipInPrevious = AnimationUtils.loadAnimation(this, R.anim.flipinprevious);
		flipOutPrevious = AnimationUtils.loadAnimation(this, R.anim.flipoutprevious);
		
		// degrees mode
		expressionEvaluator.angleMode = 1;
        // DEG is the starting mode. restoreState later replaces it with the saved mode.
        angleModeLabel.setText(String.format("%s", "DEG"));
        setFunctionHtml();
		
		// Both panels start hidden.
		historyScroll.setVisibility(View.INVISIBLE);
		mainPanel.setVisibility(View.INVISIBLE);
		
		// The history database stays open for the activity's life and is closed in onDestroy.
		historyDb = new HistoryDbAdapter(this);
		historyDb.open();
		// The cursor starts at the last row for the first history arrow press.
		historyCursor = historyDb.queryAll();
		historyCursor.moveToLast();
	
		// The memory database is opened before refreshMemoryLabel reads it.
		dbHelper = new MemoryDbAdapter(this);
		dbHelper.open();
		
		refreshMemoryLabel();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
		// Starting flags: no history entry loaded, results allowed into history, and the history
		// cursor marked as freshly placed.
		operatorPending = false;
		active = true;
		animationsEnabled = true;
	}

    /**
     * アクティビティが破棄される際に呼ばれます。
     */
    @Override public void onDestroy() {
        // 末尾が数字か、括弧の釣り合った閉じ括弧であれば、未確定の式を計算して履歴に加えます。
        if (!TextUtils.isEmpty(display.getText().toString())) {
            // On exit, an expression ending in a digit or a balanced ")" is evaluated once and
            // recorded, following the same rule as the clear key.
            int inputSize = display.getText().toString().length();
            if ((calcEngine.historySize > 0) && !resultShown &&
                    !editedFromHistory && !operatorPending &&
                    !TextUtils.isEmpty(display.getText().toString()) &&
                    ((display.getText().toString().charAt(inputSize - 1) >= '0' &&
                            display.getText().toString().charAt(inputSize - 1) <= '9') ||
                            (display.getText().toString().charAt(inputSize - 1) == ')' &&
                                    (calcEngine.countBracketBalance(display.getText()) == 0)))) {
                // Re-evaluates without applying a key or storing a snapshot.
                evaluateInput("", "", "",
                        false, false, false);
                if (active) {
                    historyEntries2.add(display.getText().toString() + "=" +
                            calcEdit.getText().toString());
                }
            }
        }

        // 結果履歴配列を DB に保存
        if (historyEntries2.size() > 0) {
            try {
                // Pending lines are written before the databases close.
                historyDb.saveHistory(historyEntries2, calcEngine.historySize);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // カーソルを閉じる
        if (historyCursor != null && !historyCursor.isClosed()) {
            // The cursor is closed before its database.
            historyCursor.close();
        }
        // DB をクローズ
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (historyDb != null) {
            historyDb.close();
        }

        // Angle mode and any unfinished expression are saved last.
        saveState();
        super.onDestroy();
    }


    /** ハードキーによる操作をフックします。
     * <br>戻るキーで開いているパネルを閉じます。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 呼び出し元がある場合は計算結果を返します。
                if (!TextUtils.isEmpty(callExpression)) {
                    // A caller receives the result field's text, whatever else the back key does.
                    Intent intentBack = new Intent();
                    intentBack.putExtra("CALL_CALC_OUT", calcEdit.getText().toString());
                    setResult(RESULT_OK, intentBack);
                }
                // 式履歴表示中ならばパネルを引っ込めます。
                if (historyScroll.getVisibility() == View.VISIBLE) {
                    // An open history panel closes first, stopping its ticker and turning Ans off.
                    // The key is consumed.
                    animateExit(historyScroll);
                    historyScroll.setVisibility(View.INVISIBLE);
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }

                    if (ansButton.getTag().equals("20")) {
                        applyAnsState("20");
                    }

                    return true;
                    // メインパネル表示中ならば引っ込めます。
                } else if (mainPanel.getVisibility() == View.VISIBLE) {
                    // Otherwise an open expression panel closes, and the key is consumed.
                    playFadeSlide((ViewGroup) mainPanel);
                    mainPanel.setVisibility(View.INVISIBLE);
                    return true;
                }
                // With no panel open, the default handling runs, which can close the screen.
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * メニューオプション選択時に呼び出されます。
     * MenuNavigator が処理した場合、続けて個別処理を行います。
     * テーマ変更は少し遅らせて画面を組み直します。
     * @param item Menu の個別要素
     * @return メニューが処理されれば true です。
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // MenuNavigator handles each item first. The follow-up steps below run only for items it
        // reports as handled.
        MenuNavigator navigator = new MenuNavigator(this, calcEdit.getText().toString());
        if (navigator.onMenuItemSelected(item)) {
            // The reset item returns the configurable buttons to their default slots.
            if (item.getItemId() == R.id.menu_chg_init) {
                bindMemoryButtons();
            } else if (item.getItemId() == R.id.menu_chg_on) {
                // Turning hint icons on also explains long-press configuration in a dialog.
                setMemoryButtonStyle(1);
                new AlertDialog.Builder(this, dialogTheme).
                        setTitle(getString(R.string.information)).
                        setMessage(getString(R.string.button_change_infomation)).
                        setNegativeButton(getString(R.string.confirmation), null).show();
            } else if (item.getItemId() == R.id.menu_chg_off) {
                setMemoryButtonStyle(2);
            } else if (item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme) {
                // A theme change is applied 500 ms later, after MenuNavigator has handled the
                // item.
                new Handler().postDelayed(
                        new Runnable(){
                            @Override public void run(){
                                // Stored as the last applied theme, so the next onResume does not
                                // rebuild again.
                                lastThemeId = app.getThemeIndex();
                                themeIndex = app.getThemeIndex();
                                resolveDialogTheme();

                                // Temporary tags let applyTheme restyle these keys: btnSpecial as
                                // "SPCB", the rest as "DIGIT".
                                btnSpecial.setTag("SPCB");
                                angleModeButton.setTag("DIGIT");
                                actionButton.setTag("DIGIT");

                                bracketButton.setTag("DIGIT");
                                btnDigitThree.setTag("DIGIT");
                                sinhButton.setTag("DIGIT");
                                sinButton.setTag("DIGIT");
                                coshButton.setTag("DIGIT");
                                cosButton.setTag("DIGIT");
                                tanhButton.setTag("DIGIT");
                                tanButton.setTag("DIGIT");
                                dmsButton.setTag("DIGIT");

                                findViewById(R.id.msbtn).setTag("DIGIT");
                                findViewById(R.id.mplusbtn).setTag("DIGIT");
                                findViewById(R.id.mminusbtn).setTag("DIGIT");
                                findViewById(R.id.pmbtn).setTag("DIGIT");
                                findViewById(R.id.rootbtn).setTag("DIGIT");
                                findViewById(R.id.onexbtn).setTag("DIGIT");

                                // The ptr 1 call styles the whole screen and the first panel's
                                // buttons, and the ptr 2 call only the second panel's buttons.
                                applyTheme(digitPanel, 1);
                                applyTheme(digitPanel2, 2);

                                // 追加ボタンスキン
                                applySkin(addButtonRow);

                                // 表示内容がある場合のみ再表示します
                                if (!TextUtils.isEmpty(display.getText().toString())) {
                                    // Existing text is recoloured with the new skin colours.
                                    refreshDisplay();
                                    calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle,
                                                                digitDotColor);
                                }

                                // actionButton must carry "10" before applyButtonIcons runs, and
                                // the other tags are restored only after it.
                                actionButton.setTag("10");
                                // Relabels the configurable keys, which also replaces their
                                // temporary "DIGIT" tags with slot numbers.
                                applyButtonIcons();

                                // Resets the inverse tag to "20", so toggleInverseLabels switches
                                // the keys to normal labels with "10" tags.
                                btnSpecial.setTag("20");
                                angleModeButton.setTag("10");
                                toggleInverseLabels();

                                animateLayouts();
                            }
                        }, 500L);
            }
            // Handled items stop here, and unhandled ones go to the default handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * このアクティビティが非アクティブになるときに呼ばれます。
     */
    @Override public void onPause() {
        // 式履歴表示中は、パネルを引っ込めます。
        if (historyScroll.getVisibility() == View.VISIBLE) {
            // A visible history panel is hidden without animation and its ticker stops when the
            // screen loses focus.
            historyScroll.setVisibility(View.INVISIBLE);
            if (hideHandler.hasMessages(0)) {
                hideHandler.removeMessages(0);
            }
        }
        super.onPause();
    }

    /**
     * このアクティビティがアクティブになるときに呼ばれます。
     */
    @Override public void onResume() {
        // Preferences are reloaded on every resume, so changes from a settings screen take effect
        // here.
        super.onResume();

        // 設定の読み込み
        calcEngine.loadPreferences(this);

        // The evaluator's rounding follows the reloaded setting.
        expressionEvaluator.decimalPlaces = calcEngine.decimalPlaces;

        // 設定値変更によるボタン押下音の反映
        if ((btnSoundToggle.isSoundEffectsEnabled() != calcEngine.buttonSoundEnabled)
                && calcEngine.buttonSoundKey == 0) {
            // With the system click selected, each key's sound setting is synced when it differs
            // from the preference, judged by the "1" key.
            calcEngine.setButtonSoundEnabled(digitPanel, calcEngine.buttonSoundEnabled);
            calcEngine.setButtonSoundEnabled(digitPanel2, calcEngine.buttonSoundEnabled);
            calcEngine.setChildButtonSounds(addButtonRow, calcEngine.buttonSoundEnabled);

            slideButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            btnHistoryIcon.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            btnSettingsIcon.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
        }

        // 独自の押下音を使う場合は、標準の効果音を止めます
        if (btnSoundToggle.isSoundEffectsEnabled() && calcEngine.buttonSoundKey != 0) {
            // A custom sound disables the system click, so each press plays only one sound.
            calcEngine.setButtonSoundEnabled(digitPanel, false);
            calcEngine.setButtonSoundEnabled(digitPanel2, false);
            calcEngine.setChildButtonSounds(addButtonRow, false);

            slideButton.setSoundEffectsEnabled(false);
            btnHistoryIcon.setSoundEffectsEnabled(false);
            btnSettingsIcon.setSoundEffectsEnabled(false);
        }

        // 押下音サウンドの都度割り当て
        if (lastSoundId != calcEngine.buttonSoundKey) {
            // Loads the chosen sound only when the setting changed. Keys other than 1 and 2 keep
            // the previously loaded id.
            if (calcEngine.buttonSoundKey == 1) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            } else if (calcEngine.buttonSoundKey == 2) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }
            lastSoundId = calcEngine.buttonSoundKey;
        }

        // フォント設定の反映
        if (initialLayoutPending) {
            // Font setup runs only before the first focus change, so the size increase is not
            // applied twice across resumes.
            switch (calcEngine.calcWindowFont) {
                case 0: // default font
                    display.setTypeface(null);
                    calcEdit.setTypeface(null);
                    calcTextEdit.setTypeface(null);
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    break;
                case 1: // digital font
                    // The digital fonts come from the app's assets.
                    Typeface font = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");
                    display.setTypeface(font);
                    calcEdit.setTypeface(font);
                    calcTextEdit.setTypeface(font);
                    // Digital fonts add 4 dp to every text size, e.g. 8 px at density 2.0.
                    baseTextSize += (4 * this.displayMetrics.density);
                    resultTextSize += (4 * this.displayMetrics.density);
                    calcTextFontSize += (4 * this.displayMetrics.density);
                    calcEngine.minTextSize += (4 * this.displayMetrics.density);
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    break;
                case 2: // digital font (italic)
                    Typeface font2 = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");
                    display.setTypeface(font2);
                    calcEdit.setTypeface(font2);
                    calcTextEdit.setTypeface(font2);
                    baseTextSize += (4 * this.displayMetrics.density);
                    resultTextSize += (4 * this.displayMetrics.density);
                    calcTextFontSize += (4 * this.displayMetrics.density);
                    calcEngine.minTextSize += (4 * this.displayMetrics.density);
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    break;
            }
            // 未知のフォント設定ではサイズを変えません
            if (calcEngine.calcWindowFont >= 0 && calcEngine.calcWindowFont <= 2) {
                // The result and panel sizes are applied for the three known font settings, and
                // unknown values change nothing.
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                calcTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcTextFontSize);
            }
        }

        // 画面を点灯したままにする
        if (calcEngine.keepScreenOn) {
            // Keep-screen-on is only ever added here.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 履歴モードの表示
        if (calcEngine.historySize > 0) {
            // History is on whenever the saved history size is above zero.
            historyInfoText.setText(String.format("%s", "H(ON)"));
        } else {
            historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        // リップルエフェクトの反映
        useLollipopStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && calcEngine.rippleEffectEnabled);

        // テーマかリップル設定が変わった場合は画面を組み直します
        themeIndex = app.getThemeIndex();           // 現在の参照テーマ
        // A rebuild happens when the skin changed or when the ripple setting differs from the flag
        // stored in the application.
        if ((lastThemeId != themeIndex) || (calcEngine.rippleEffectEnabled != app.isReady())) {
            resolveDialogTheme();
            // Same temporary tag scheme as the delayed theme change, so applyTheme restyles these
            // keys.
            btnSpecial.setTag("SPCB");
            angleModeButton.setTag("DIGIT");
            actionButton.setTag("DIGIT");

            bracketButton.setTag("DIGIT");
            btnDigitThree.setTag("DIGIT");
            sinhButton.setTag("DIGIT");
            sinButton.setTag("DIGIT");
            coshButton.setTag("DIGIT");
            cosButton.setTag("DIGIT");
            tanhButton.setTag("DIGIT");
            tanButton.setTag("DIGIT");
            dmsButton.setTag("DIGIT");

            findViewById(R.id.msbtn).setTag("DIGIT");
            findViewById(R.id.mplusbtn).setTag("DIGIT");
            findViewById(R.id.mminusbtn).setTag("DIGIT");
            findViewById(R.id.pmbtn).setTag("DIGIT");
            findViewById(R.id.rootbtn).setTag("DIGIT");
            findViewById(R.id.onexbtn).setTag("DIGIT");

            // Builds the skin with ptr 1 first, then restyles the second panel's buttons.
            applyTheme(digitPanel, 1);
            applyTheme(digitPanel2, 2);

            // 追加ボタンスキン
            applySkin(addButtonRow);

            // 表示内容がある場合のみ再表示します
            if (!TextUtils.isEmpty(display.getText().toString())) {
                refreshDisplay();
                calcEngine.colorizeDecimalParts(calcEdit, decimalPlaces, decimalStyle,
                                            digitDotColor);
            }
            // Records what was applied, so the next resume rebuilds only after another change.
            lastThemeId = app.getThemeIndex();
            // Stores the ripple setting in the application as the reference for the next
            // comparison.
            app.setReady(calcEngine.rippleEffectEnabled);

            // Restored before applyButtonIcons, which replaces the configurable keys' tags.
            actionButton.setTag("10");
            applyButtonIcons();

            // "20" here makes toggleInverseLabels switch to normal labels.
            btnSpecial.setTag("20");

            angleModeButton.setTag("10");
            toggleInverseLabels();

            // 初回表示時はアニメーションを再生しません。
            if (!initialLayoutPending) {
                // After the first build, each rebuild replays the layout animation.
                animateLayouts();
            }
        }
    }

    /**
     * 初回のフォーカス取得時に、表示欄の幅から文字の配置幅を決めます。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs its body once, at the first focus change, when the fields have been measured.
        if (initialLayoutPending) {
            int padding = calcEngine.dpToPx(6.0F);
            // Usable line widths are the field widths less 20 px and a 6 dp padding. If dpToPx(6)
            // gives 18, a 1000 px field leaves 962 px per line.
            calcEngine.maxLineWidth = display.getWidth() - 20 - padding;
            calcEngine.maxResultWidth = calcEdit.getWidth() - 20 - padding;
            // The saved expression is restored only now, so wrapping uses real widths.
            restoreState();
            // Later focus changes skip this block, and onResume stops its first-time font setup.
            initialLayoutPending = false;
        }
    }

}
