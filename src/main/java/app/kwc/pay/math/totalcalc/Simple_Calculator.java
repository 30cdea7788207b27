/*
 * Runs a keypad calculator screen in which each key press goes through onButtonPress, which edits
 * the expression in calcEdit and calls evaluateAndShow to apply the key through CalcEngine,
 * evaluate the text with ExpressionEvaluator and write the formatted result into calcInputEdit.
 * Each accepted edit appends a DataItem snapshot to the in-memory history list, and the undo and
 * redo keys walk that list through historyIndex. Finished "expression=result" strings are buffered
 * in historyEntries and handed to HistoryDbAdapter before the history screen opens, before
 * stepping through stored entries, and in onDestroy. The flags hasResult, ansActive and
 * replaceOnAns decide whether the next key continues the expression or starts a new one from the
 * shown result. The skin comes from MyApp's theme index and is applied in onResume or after a
 * theme menu item, and the first window focus measures the fields and restores the unfinished
 * input saved by saveCalcState.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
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

import androidx.core.content.ContextCompat;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Calculator screen: keeps the input expression in calcEdit, shows the live result in
 * calcInputEdit and keeps an in-memory list of past result lines for stepping back.
 * Calculator screen whose skin is switched at run time. The views referenced by the fields must be
 * bound before applyTheme runs.
 */
public class Simple_Calculator extends Activity {

    /**
     * Log tag used when saving to or querying the history database throws an SQLException while
     * stepping through stored entries.
     */
    private static final String TAG = "history fail";

    /**
     * Opened in onCreate and closed in onDestroy; it supplies historyCursor and receives the
     * buffered historyEntries through saveHistory.
     */
    private HistoryDbAdapter historyDatabase;
    /**
     * Created in onCreate with decimalPlaces copied from calcEngine; evaluate returns either a
     * number string or one of the marker strings that evaluateAndShow checks for.
     */
    private ExpressionEvaluator evaluator;
    /**
     * Holds the loaded preferences and the resultLines list, and performs the text edits,
     * formatting, sizing and colouring that this screen asks for; it must exist before any handler
     * runs, which onCreate ensures by creating it first.
     */
    private CalcEngine calcEngine;
    private DisplayMetrics displayMetrics;
    /**
     * Panels that applyTheme recolours; they are bound in onCreate and must be bound before any
     * skin is applied.
     */
    private LinearLayout editLayout, displayLayout1, displayLayout2;
    private RelativeLayout displayLayout;
    private LinearLayout infoLayout, digitLayout;
    /**
     * Sliding panel that starts INVISIBLE; while it is VISIBLE the tickHandler chain counts idle
     * seconds and may close it.
     */
    private HorizontalScrollView calcScrollView;
    /**
     * Panel holding calcText, a wrapped copy of the expression; the spread button toggles it and
     * loadEntry refreshes it while it is visible.
     */
    private LinearLayout calcTextLayout;
    /**
     * Boxed flags assigned in onCreate and unboxed by the handlers. historyReloaded marks a cursor
     * that was just moved to its last row, so the next history arrow shows that row instead of
     * moving; isError marks a loaded history entry and blocks automatic history saving;
     * saveHistoryEnabled is cleared by every failed evaluation so that error output is not
     * buffered.
     */
    private Boolean historyReloaded, isError, saveHistoryEnabled;
    private int screenWidth, screenHeight, buttonWidth, buttonHeight, buttonMargin;
    private Vibrator vibrator;
    private int textColor;
    private EditText calcEdit;
    private int buttonColor;
    private EditText calcInputEdit;
    /**
     * True until the first onWindowFocusChanged; it makes the font setup in onResume run once and
     * keeps animateLayouts from running on the first skin application.
     */
    private boolean isFirstLayout;
    /**
     * Last pressed key other than the slide, delete, undo, redo, operator and equals keys; its
     * label supplies the text for the DIGIT branch and the operator text for a percent tap.
     */
    private Button pressedButton, clearButton, ansButton, equalButton, deleteButton;
    private EditText calcEdit2;
    private ImageButton historyButton, spreadButton, undoButton;
    private Boolean isFirstRun;
    private ImageButton redoButton, slideButton;
    private TextView etcInfoText;
    /**
     * Pool of two streams: slideSoundId is loaded once in onCreate, while clickSoundId is loaded
     * in onResume whenever the chosen key sound changes.
     */
    private SoundPool soundPool;
    private TextView info2Text, historyInfoText, countLabel;
    /**
     * Position of the current snapshot in history: -1 at start and after clearHistory, the last
     * index after saveToHistory, and moved by one step by each undo and redo.
     */
    private int historyIndex;
    private MyApp app;
    private LayoutAnimationController layoutAnimation;
    /**
     * Pixel sizes read from dimensions in onCreate and enlarged once in onResume for the digital
     * fonts; the handlers use them to reset the fields to their normal size after clearing.
     */
    private float inputTextSize, resultTextSize, memoryTextSize;
    /**
     * Last character of calcEdit, captured at the start of onButtonPress; a space stands for an
     * empty field.
     */
    private char lastChar;

    /**
     * Sixteen significant digits, shared with calcEngine in onCreate and passed to the evaluator
     * and to every formatResult call.
     */
    private final MathContext mathContext = new MathContext(16);
    /**
     * Set when '=' succeeds; while it is set, a digit or operator typed with the cursor at the end
     * starts a new expression instead of extending the old one.
     */
    private boolean hasResult = false;
    /**
     * Set by the highlighted ANS key, after '=', and when a history arrow loads an entry in ANS
     * mode; while it is set, an operator continues from the shown result and '=' on a trailing
     * operator reuses the result as the missing operand.
     */
    private boolean ansActive = false;
    /**
     * Operator of the last operator key, in the internal symbols + - × ÷ or the percent label; a
     * repeated '=' reapplies it.
     */
    private String currentOperator = "";
    /**
     * Trailing number of the expression at the last successful '='. For example, after "5+3" gives
     * 8, a second '=' builds "8+" and passes "3" on, so the same step is applied again.
     */
    private String lastOperand = "";
    /**
     * Undo and redo snapshots of the expression text together with its cursor position.
     */
    private final ArrayList<DataItem> history = new ArrayList<>();
    /**
     * Pending "expression=result" strings that saveHistory receives each time stored history is
     * used or the screen is destroyed.
     */
    private final ArrayList<String> historyEntries = new ArrayList<>();
    private Cursor historyCursor = null;
    /**
     * Seconds counted by tickHandler while the slide panel is open; any panel key resets it to
     * zero so that the auto-close timer starts over.
     */
    private int idleTicks = 0;
    /**
     * True while a history entry loaded by the arrow keys is shown together with its position in
     * countLabel; the next key other than ANS or an arrow clears both.
     */
    private boolean historyShown = false;
    private int selectionStart = -1;
    private int selectionEnd = -1;
    /**
     * Extra text that '=' puts in front of the missing closing brackets; it is reset to empty at
     * the start of each '=' and holds the shown result when ANS mode completes a trailing
     * operator.
     */
    private String pendingExpression = "";
    /**
     * Set by undo and redo. The next recorded edit on an earlier snapshot first re-saves the
     * current text, and while it is set the clear key and onDestroy do not buffer the expression.
     */
    private boolean historyEdited = false;
    /**
     * Pool sound ids; each stays 0 until its sound is loaded.
     */
    private int clickSoundId = 0;
    private int slideSoundId = 0;
    /**
     * True when the cursor was at the end of calcEdit at the latest key press; only then does
     * input after a result replace the expression.
     */
    private Boolean replaceOnAns = true;
    private int cursorPosition = 0;
    private int lastCursorPosition = 0;
    /**
     * Skin number taken from MyApp in onResume: 1 to 11 select a skin, while any other value
     * leaves the views untouched in applyTheme and applyButtonSkin and selects the black dialog
     * style.
     */
    private int themeIndex = 0;
    /**
     * Cleared while the clear animation runs, so a second clear press cannot start another fade
     * before the fields are reset.
     */
    private boolean inputEnabled = true;
    /**
     * Pixel margin read from the button_margine2 dimension; only skin 11 applies it to its
     * buttons.
     */
    private int altTint;
    /**
     * Colour passed to colorizeOperators for brackets in the current skin.
     */
    private int bracketColor;
    /**
     * Colour passed to colorizeDecimalParts as its last argument; each skin sets its own value.
     */
    private int dotDigitColor;
    /**
     * Colour assigned by applyTheme and passed to colorizeDecimalParts as the third argument.
     */
    private int displayMode;
    /**
     * Colour assigned by applyTheme from the skin's result colour and passed to
     * colorizeDecimalParts as the second argument.
     */
    private int gravityX;
    /**
     * Pixel margin read from button_margine1; every skin except 11 uses it around its buttons.
     */
    private int buttonMarginSmall;
    /**
     * Colour assigned by applyTheme from the skin's operator colour and passed to
     * colorizeOperators when the engine's baseColorEnabled setting is on.
     */
    private int fixedWidth;
    /**
     * Bound to popmenubtn; its click opens the themed popup menu.
     */
    private Button backspaceButton;
    /**
     * Bound to delbtn, the delete key that is driven by the repeat touch listener.
     */
    private ImageButton clearButton2;
    private LinearLayout addButtonLayout;
    /**
     * True on API 21 or later when the ripple preference is on; in that case the _v21 drawables
     * are chosen wherever a skin offers them.
     */
    private boolean useMaterialStyle;
    private EditText calcText;
    /**
     * Bound to the percent key. Its tag switches to "DIGIT" while a skin is applied, so it gets
     * the digit styling, and then returns to "10".
     */
    private Button copyButton;
    /**
     * AlertDialog theme set by applyDialogStyle; it stays 0 until a skin is applied.
     */
    private int dialogStyleRes = 0;
    /**
     * Starts at -1, which is not a skin number, so the first onResume always applies a skin.
     */
    private int lastThemeId = -1;
    /**
     * Starts at -1 so the first onResume always loads the click sound for the chosen key setting.
     */
    private int lastSoundSet = -1;

    /**
     * Message chain for auto-closing the slide panel. Each message adds one to idleTicks and posts
     * the next message one second later, until idleTicks reaches slideCloseTime while the panel is
     * visible. For example, with slideCloseTime 5 the panel closes about five seconds after the
     * last panel key. A zero setting stops the chain at the next message.
     */
    @SuppressLint("HandlerLeak")
    private final Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Auto-collapse the calculator panel after idle seconds
            if (calcEngine.slideCloseTime > 0) {
                ++idleTicks;
                if (idleTicks >= calcEngine.slideCloseTime
                        && calcScrollView.getVisibility() == View.VISIBLE) {
                    // The slide-out animation starts before the view turns invisible, so it still
                    // plays on screen.
                    animateSlideOut(calcScrollView);
                    calcScrollView.setVisibility(View.INVISIBLE);
                    // Drops any queued tick so a later reopening begins with a single chain.
                    if (tickHandler.hasMessages(0)) {
                        tickHandler.removeMessages(0);
                    }
                    // Tag "20" means the ANS key is highlighted; updateAnsButton with "20" takes
                    // its reset branch, so closing the panel also leaves ANS mode.
                    if (ansButton.getTag().equals("20")) {
                        updateAnsButton("20");
                    }
                } else tickHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    // Long-press behaviors:
    //   calcEdit      -> history screen
    //   % button      -> percent
    //   calcInputEdit -> copy
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long-press actions are chosen by view id: history for the expression field,
            // percent for the percent key, and copy for the result field.
            if (v.getId() == R.id.calcEdit) {
                openHistory();
            } else if (v.getId() == R.id.persentbtn) {
                // Passing tag "99" routes the press to the percent branch of onButtonPress,
                // whereas a normal tap on this key takes the operator branch.
                onButtonPress(v, "99");
            } else if (v.getId() == R.id.calcInputEdit) {
                showCopyDialog();
            }
            // Returning true consumes the long press, so no click fires after it.
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Vibrates for the configured number of milliseconds on each press handled here.
            if (calcEngine.vibrateStrength > 0) {
                vibrator.vibrate(calcEngine.vibrateStrength);
            }
            // Key sound: the slide and spread buttons have their own sound
            if (calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey != 0) {
                if (v.getId() == R.id.slidebtn || v.getId() == R.id.calcSpreadBtn) {
                    // The volume is scaled by dividing by 20; for example, a soundVolume of 10
                    // plays at 0.5 on both channels.
                    soundPool.play(slideSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
                } else if (calcEngine.buttonSoundKey != 0) {
                    soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
                }
            }
            // The slide key toggles the panel itself; opening resets idleTicks and starts the tick
            // chain only when an auto-close time is set.
            if (v.getId() == R.id.slidebtn) {
                if (calcScrollView.getVisibility() == View.INVISIBLE) {
                    calcScrollView.setVisibility(View.VISIBLE);
                    animateSlideIn(calcScrollView);
                    idleTicks = 0;
                    if (calcEngine.slideCloseTime > 0) {
                        tickHandler.sendEmptyMessageDelayed(0, 1000);
                    }
                } else {
                    animateSlideOut(calcScrollView);
                    calcScrollView.setVisibility(View.INVISIBLE);
                    if (tickHandler.hasMessages(0)) {
                        tickHandler.removeMessages(0);
                    }
                    if (ansButton.getTag().equals("20")) {
                        updateAnsButton("20");
                    }
                }
            } else if (v.getId() == R.id.calcSpreadBtn) {
                // Before showing the text panel, the spread key closes the slide panel and fills
                // calcText from calcEdit; pressing it again drops the panel away.
                if (calcTextLayout.getVisibility() == View.INVISIBLE) {
                    if (calcScrollView.getVisibility() == View.VISIBLE) {
                        animateSlideOut(calcScrollView);
                        calcScrollView.setVisibility(View.INVISIBLE);
                        if (tickHandler.hasMessages(0)) {
                            tickHandler.removeMessages(0);
                        }
                    }
                    updateSecondaryField();
                    calcTextLayout.setVisibility(View.VISIBLE);
                    animateFadeIn(calcTextLayout);
                } else {
                    animateDrop(calcTextLayout);
                    calcTextLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                // Every other key is passed to onButtonPress together with its view tag.
                onButtonPress(v, v.getTag());
            }
        }
    };

    /**
     * Buffered entries are written first so that the history screen lists them; request code 1
     * makes onActivityResult load the chosen entry and re-query the cursor.
     */
    private void openHistory() {
        // Persist buffered history before opening History UI.
        if (historyEntries.size() > 0) {
            historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
        }

        Intent intent = new Intent(this, HistoryAct.class);
        startActivityForResult(intent, 1);
    }
    /**
     * The layout params must be LinearLayout.LayoutParams, because the cast fails for any other
     * parent type; the same margin is set on all four sides.
     */
    private void setButtonMargin(View button, int m) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(m, m, m, m);
        button.setLayoutParams(params);
    }
    /**
     * Central key dispatcher. It records the cursor, the field lengths and the last character,
     * then branches on the view id. Most branches change calcEdit only through evaluateAndShow,
     * whose prevKey argument (DEL, OPER, DGT_OPER, DIGIT, DOT, PERSENT or empty) tells
     * CalcEngine.handleKeyInput which kind of key to apply; the hasResult and ansActive flags are
     * updated after each branch.
     */
    private void onButtonPress(View v, Object tag) {
        cursorPosition = calcEdit.getSelectionStart();
        int selectTextLength = calcEdit.length();
        // input after a result starts a new expression only when the cursor is at the end
        replaceOnAns = cursorPosition == selectTextLength;
        // ANS and the two history arrows keep the loaded-entry display; any other key clears it.
        if (v.getId() != R.id.ansbtn && v.getId() != R.id.hleftbtn && v.getId() != R.id.hrightbtn) {
            if (historyShown) {
                historyShown = false;
                countLabel.setText("");
            }
        }
        Editable e = calcEdit.getText();
        // The keys excluded here include the ImageButtons that applyTheme looks up by id, and a
        // Button cast on an ImageButton would fail.
        if (v.getId() != R.id.slidebtn && v.getId() != R.id.delbtn && v.getId() != R.id.undobtn &&
                v.getId() != R.id.redobtn && v.getId() != R.id.plusbtn && v.getId() != R.id.minusbtn &&
                v.getId() != R.id.mlpbtn && v.getId() != R.id.divbtn && v.getId() != R.id.equalbtn) {
            pressedButton = (Button) findViewById(v.getId());
        }

        int resultLength = calcInputEdit.length();
        int inputLength = calcEdit.length();

        // lastChar drives the '=' branch, which checks whether the expression ends with an
        // operator, a function letter, '(', '%', 'π' or 'e'.
        if (inputLength > 0) {
            lastChar = calcEdit.getText().toString().charAt(inputLength - 1);
        } else
            lastChar = ' ';

        // === Backspace behavior ===
        if (v.getId() == R.id.delbtn) {
            // Nothing is left to delete.
            if (calcEdit.getText().toString().isEmpty())
                return;

            // DEL with key handling on lets the engine remove a character and refresh the result,
            // and snapshots the new text for undo.
            evaluateAndShow("", "", "DEL", false, true, true);

            // Once the last character is gone, historyIndex points one past the newest snapshot,
            // so the next undo, which steps back first, restores that newest snapshot.
            if (calcEdit.getText().toString().isEmpty()) {
                historyIndex = history.size();
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            hasResult = false;
            ansActive = false;

        } else if (v.getId() == R.id.clearbtn) {
            // Ignored while the clear fade is running.
            if (!inputEnabled) return;
            if (calcEdit.getText().toString().isEmpty() && calcInputEdit.getText().toString().isEmpty())
                return;

            int endLength = calcEdit.getText().toString().length();
            // Before clearing, a finished expression is evaluated and buffered. This happens only
            // when history is on, no undo or redo has happened, no result or loaded entry is
            // showing, and the text ends in a digit or in ')' with balanced brackets. For example,
            // "12+3" is buffered as "12+3=15", while "12+" is not.
            if (calcEngine.historySize > 0 && !historyEdited && !hasResult && !isError &&
                    !TextUtils.isEmpty(calcEdit.getText().toString()) &&
                    ((calcEdit.getText().toString().charAt(endLength - 1) >= '0' && calcEdit.getText().toString().charAt(endLength - 1) <= '9') ||
                    (calcEdit.getText().toString().charAt(endLength - 1) == ')' &&
                        calcEngine.countBracketBalance(calcEdit.getText()) == 0))) {
                // With key handling off, only the result is recomputed from the current text;
                // addHistory true still records a snapshot.
                evaluateAndShow("", "", "", false, true, false);
                // A failed evaluation clears saveHistoryEnabled, so no error output is buffered.
                if (saveHistoryEnabled) {
                    historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
                }
            }

            // Fade out current values before the clear callback resets the fields.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            // A 200 ms fade; the fields are reset only when it ends.
            animation.setDuration(200);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Locks the clear key for the length of the fade.
                    inputEnabled = false;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Resets both fields to their base sizes, empties the engine lines and the
                    // undo list, and clears every result flag.
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                    calcInputEdit.setText("");
                    calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    calcEngine.resultLines.clear();
                    clearHistory();
                    lastChar = ' ';
                    hasResult = false;
                    ansActive = false;
                    isError = false;
                    inputEnabled = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The same Animation instance is started on both fields, so they fade together.
            calcEdit.startAnimation(animation);
            calcInputEdit.startAnimation(animation);

        } else if (v.getId() == R.id.ansbtn) {
            // ANS toggles: tag "10" highlights the key and turns ANS mode on, while tag "20" turns
            // it off.
            idleTicks = 0;
            updateAnsButton(ansButton.getTag().toString());

        } else if (v.getId() == R.id.hleftbtn) {
            idleTicks = 0;
            // Buffered entries are written and the cursor is re-queried so that it includes them;
            // it is placed on the last row with historyReloaded set, so the first press shows the
            // newest entry without moving.
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }
                    historyCursor = historyDatabase.queryAll();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        historyReloaded = true;
                    }
                } catch (SQLException exc) {
                    Log.e(TAG, exc.toString());
                }
            }

            // An empty table only shows a toast.
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            } else if (historyCursor.isFirst() || historyReloaded) {
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                historyReloaded = false;
                return;
            } else if (historyCursor.moveToPrevious())
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
            // With ANS mode on (tag "20"), the loaded result counts as the active answer.
            if (!ansButton.getTag().equals("20")) return;

            ansActive = true;
        } else if (v.getId() == R.id.hrightbtn) {
            idleTicks = 0;
            // Same flush and re-query as the left arrow, so both directions see the buffered
            // entries.
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }
                    historyCursor = historyDatabase.queryAll();
                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        historyReloaded = true;
                    }
                } catch (SQLException exc) {
                    Log.e(TAG, exc.toString());
                }
            }

            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            } else if (historyCursor.isLast() || historyReloaded) {
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                historyReloaded = false;
                return;
            } else if (historyCursor.moveToNext())
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
            if (!ansButton.getTag().equals("20")) return;

            ansActive = true;
        // history open logic
        } else if (v.getId() == R.id.historybtn) {
            // Opening history also restarts the panel idle count.
            idleTicks = 0;
            openHistory();

        // === Undo logic ===
        // Walks backward through the undo snapshot list and restores that prior input state.
        } else if (v.getId() == R.id.undobtn) {
            idleTicks = 0;
            // Only acts while an earlier snapshot exists; at index 0 or with an empty list nothing
            // changes.
            if (history.size() > 0 && historyIndex > 0) {
                historyIndex -= 1;
                String expression = history.get(historyIndex).getText();
                int cursorPos = history.get(historyIndex).getIndex();
                // calcEdit and the engine lines are emptied before the snapshot text is handed to
                // autoSizeTextWith for calcEdit, and the operators are then recoloured.
                calcEdit.setText("");
                calcEngine.resultLines.clear();
                calcEngine.autoSizeTextWith(calcEdit, expression, inputTextSize);
                applyInputTextSize();
                // The result is recomputed when automatic calculation is on, or when
                // getLastOperator finds a trailing operator, or when the text ends with '%' or
                // ')'; in any other case the shown result is left alone.
                if (calcEngine.autoCalculation || !calcEngine.getLastOperator(expression, 0).isEmpty() ||
                        (expression.length() >= 1 && (expression.charAt(expression.length() - 1) == '%' ||
                                expression.charAt(expression.length() - 1) == ')'))) {
                    // addHistory false keeps the restore itself from adding a snapshot.
                    evaluateAndShow("", "", "", false, false, false); //update
                }
                // The saved cursor is reused if it still fits the text; otherwise the cursor goes
                // to the end.
                if (cursorPos >= 0 && cursorPos <= calcEdit.length())
                    calcEdit.setSelection(cursorPos);
                else
                    calcEdit.setSelection(calcEdit.length());
                hasResult = false;
                ansActive = false;
                // Marks that the user is inside the undo list, so the next edit first re-saves the
                // current state.
                historyEdited = true;
            }
        // === Redo logic ===
        } else if (v.getId() == R.id.redobtn) {
            idleTicks = 0;
            // Only acts while a later snapshot exists after historyIndex.
            if (history.size() > 0 && historyIndex + 1 <= history.size() - 1) {
                historyIndex += 1;
                String expression = history.get(historyIndex).getText();
                int cursorPos = history.get(historyIndex).getIndex();
                calcEdit.setText("");
                calcEngine.resultLines.clear();
                calcEngine.autoSizeTextWith(calcEdit, expression, inputTextSize);
                applyInputTextSize();
                if (calcEngine.autoCalculation || !calcEngine.getLastOperator(expression, 0).isEmpty() ||
                        (expression.length() >= 1 && (expression.charAt(expression.length() - 1) == '%' ||
                                expression.charAt(expression.length() - 1) == ')'))) {
                    // The same refresh rule as undo, again without recording a snapshot.
                    evaluateAndShow("", "", "", false, false, false); //update
                }
                if (cursorPos >= 0 && cursorPos <= calcEdit.length())
                    calcEdit.setSelection(cursorPos);
                else
                    calcEdit.setSelection(calcEdit.length());
                hasResult = false;
                ansActive = false;
                historyEdited = true;
            }

        // === = button logic ===
        } else if (v.getId() == R.id.equalbtn) {
            // The cursor moves to the end so that '=' always works on the whole expression.
            calcEngine.moveCursorToEnd(calcEdit);
            pendingExpression = "";
            isError = false;

            // === Chain of logic for repeating same ending operation
            if (hasResult) {
                if (currentOperator.equals("+") || currentOperator.equals("-") ||
                        currentOperator.equals("×") || currentOperator.equals("÷")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                    calcEngine.resultLines.clear();
                    // Results in E notation and plain results alike pass through formatResult with
                    // base "10" here before the operator is appended.
                    calcEdit.setText(String.format("%s%s", calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext), currentOperator));
                    calcEngine.resultLines.add(calcEdit.getText().toString());
                    calcEngine.moveCursorToEnd(calcEdit);

                    evaluateAndShow(lastOperand, "", "", true, true, true);

                }
                // Each repeated result is buffered as a history entry of its own when history is
                // on and the result is not empty.
                if (saveHistoryEnabled) {
                    if (calcEngine.historySize > 0 && !TextUtils.isEmpty(calcInputEdit.getText().toString()))
                        historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
                }
                return;
            }

            // Don't allow '=' for empty Exp text
            if (TextUtils.isEmpty(calcEdit.getText().toString())) {
                return;
            } else if (lastChar == '+' || lastChar == '-' ||    // Other signs
                    lastChar == '÷' || lastChar == '×' || lastChar == '^' ||
                    lastChar == 't' || lastChar == 'C' || lastChar == 'P' ||
                    lastChar == 'd' || lastChar == '(' || lastChar == '%' ||
                    lastChar == 'π' || lastChar == 'e') {
                // A bare '(' with no preview result cannot be completed.
                if (lastChar == '(' && resultLength == 0) return;
                String input;
                // A result in E notation is kept as shown; any other result is reformatted through
                // formatResult with base "10".
                if (calcInputEdit.getText().toString().contains("E+") || calcInputEdit.getText().toString().contains("E-"))
                    input = calcInputEdit.getText().toString();
                else input = calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext);
                // In ANS mode the shown result becomes the missing operand. For example, "6×"
                // previews 6, so '=' evaluates it as "6×6".
                if (ansActive) {
                    pendingExpression = input;
                } else {
                    // Outside ANS mode a single trailing operator is removed (no second operator
                    // before it), e.g. "7+" becomes "7", and the lines are laid out again.
                    String endOper = calcEngine.getOperatorBefore(calcEdit.getText().toString(), 0);
                    String firstOper = calcEngine.getOperatorBefore(calcEdit.getText().toString(), 1);
                    if (!endOper.isEmpty() && firstOper.isEmpty()) {
                        e.delete(inputLength - endOper.length(), inputLength);
                        calcEngine.splitTextLines(calcEdit, e.toString());
                    }
                }
            }
            // An expression that still ends with '(' and has nothing to insert is left
            // unevaluated.
            if (pendingExpression.isEmpty() && lastChar == '(') {
                return;
            }
            ansActive = true;
            hasResult = true;
            // Open brackets are closed before evaluation, e.g. "2×(3+4" is evaluated with the
            // missing ")" added; the error paths of evaluateAndShow have already cleared hasResult
            // and ansActive before it returns false here.
            if (!evaluateAndShow(pendingExpression + calcEngine.getMissingClosingBrackets(calcEdit.getText()), "", "", true, true, true)) {
                return;
            }
            // Kept so that a repeated '=' can apply the same last operand again.
            lastOperand = calcEngine.getTrailingNumber(calcEdit.getText());

            if (saveHistoryEnabled) {
                if (calcEngine.historySize > 0 && !TextUtils.isEmpty(calcInputEdit.getText().toString()))
                    historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
            }
        // === Percent (long press) ===
        } else if (v.getId() == R.id.persentbtn && tag.equals("99")) {

            // The long-press percent does nothing on an empty field; after it runs, the next key
            // continues the expression.
            if (calcEdit.getText().toString().isEmpty())
                return;
            else {
                if (!evaluateAndShow("", "", "PERSENT", false, true, true))
                    return;
            }

            ansActive = false;
            hasResult = false;
        } else if ((v.getId() == R.id.plusbtn || v.getId() == R.id.minusbtn ||
                v.getId() == R.id.mlpbtn || v.getId() == R.id.divbtn) ||
                    (v.getId() == R.id.persentbtn && !tag.equals("99"))) {   // operators
            isError = false;
            // Resolve selected operator into canonical internal symbols.
            currentOperator = v.getId() == R.id.plusbtn ? "+" : v.getId() == R.id.minusbtn ? "-" :
                    ((v.getId() == R.id.mlpbtn) ? "×" :
                            (v.getId() == R.id.divbtn) ? "÷" : pressedButton.getText().toString());

            // After a result, with the cursor at the end, the expression is emptied so that the
            // result can start a new one.
            if (hasResult && replaceOnAns) {
                calcEngine.resultLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                lastChar = ' ';
            }

            // When a result is showing or ANS is on, the result text and the operator are inserted
            // together as DGT_OPER; for example, with 8 shown, '+' gives "8+".
            if (!calcInputEdit.getText().toString().isEmpty() && (hasResult || ansActive)) {
                String input;
                if (calcInputEdit.getText().toString().contains("E+") || calcInputEdit.getText().toString().contains("E-"))
                    input = calcInputEdit.getText().toString();
                else {
                    input = calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext);
                }
                // A rejected key leaves the flags as they were.
                if (!evaluateAndShow(input, currentOperator, "DGT_OPER", false, true, true))
                    return;
            } else {
                if (!evaluateAndShow("", currentOperator, "OPER", false, true, true))
                    return;
            }
            hasResult = false;
            ansActive = false;
            // Recolours operators and brackets in calcEdit after the edit.
            applyInputTextSize();
        } else {
            // A digit or dot typed after a result, with the cursor at the end, replaces both
            // fields and starts a new expression.
            if (hasResult && replaceOnAns) {
                calcEngine.resultLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                lastChar = ' ';
                hasResult = false;
            }
            if (v.getId() == R.id.dotbtn) {
                // The dot key is sent as kind DOT with pendingExpression as its text.
                evaluateAndShow(pendingExpression, "", "DOT", false, true, true);
            } else {
                // The key label is the inserted text, so a multi-character label such as the
                // double-zero key inserts all of its characters.
                evaluateAndShow(pressedButton.getText().toString(), "", "DIGIT", false, true, true);
                hasResult = false;
                ansActive = false;
            }
        }
    }

    /**
     * Fades the panel while moving it up by its own height over 800 ms; callers make the view
     * invisible right after starting it.
     */
    private void animateDrop(ViewGroup layout) {
        final AnimationSet set = new AnimationSet(true);

        AlphaAnimation animation = new AlphaAnimation(2.00f, 0.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation2.setDuration(800);
        set.addAnimation(animation2);

        layout.startAnimation(set);
    }


    // Applies the selected colour skin to the panels, the operator buttons and the tagged buttons of the given keypad.
    private void applyTheme(LinearLayout layout) {
        // Nothing is recoloured when there is no keypad layout.
        if (layout == null) {
            return;
        }

        // Each case sets the same group of views: the panel image buttons, the operator and equals
        // ImageButtons looked up by id, the field colours, the five colour fields later read by
        // colorizeOperators and colorizeDecimalParts, and the panel backgrounds. Only the resource
        // names differ, and any index not listed leaves all of them as they were.
        switch (themeIndex) {
            case 1: // orange
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_ong);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                clearButton2.setImageResource(R.drawable.ic_left_clear_ong);
                setButtonMargin(clearButton2, buttonMarginSmall);
                // The clear key and the four operators share the skin's calc selector, and
                // useMaterialStyle picks its _v21 ripple version.
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                ImageButton mlButton = (ImageButton) findViewById(R.id.mlpbtn);
                mlButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                mlButton.setImageResource(R.drawable.ic_calc_mul_ong);
                setButtonMargin(mlButton, buttonMarginSmall);
                ImageButton divButton = (ImageButton) findViewById(R.id.divbtn);
                divButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                divButton.setImageResource(R.drawable.ic_calc_div_ong);
                setButtonMargin(divButton, buttonMarginSmall);
                ImageButton plusButton = (ImageButton) findViewById(R.id.plusbtn);
                plusButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                plusButton.setImageResource(R.drawable.ic_calc_plus_ong);
                setButtonMargin(plusButton, buttonMarginSmall);
                ImageButton minusButton = (ImageButton) findViewById(R.id.minusbtn);
                minusButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                minusButton.setImageResource(R.drawable.ic_calc_minus_ong);
                setButtonMargin(minusButton, buttonMarginSmall);
                ImageButton equalButton = (ImageButton) findViewById(R.id.equalbtn);
                // In the coloured skins, equals uses the plain skin selector rather than the calc
                // selector that the operators use.
                equalButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                equalButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(equalButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                // fixedWidth and bracketColor feed applyInputTextSize; gravityX, dotDigitColor and
                // displayMode feed colorizeDecimalParts for the result field.
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_ong_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_ong_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_ong_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_ong_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                // In the orange skin both display panels share one background colour.
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 2: // blue
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blue);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                ImageButton mulButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                mulButton.setImageResource(R.drawable.ic_calc_mul_blue);
                setButtonMargin(mulButton, buttonMarginSmall);
                ImageButton divBlueButton = (ImageButton) findViewById(R.id.divbtn);
                divBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                divBlueButton.setImageResource(R.drawable.ic_calc_div_blue);
                setButtonMargin(divBlueButton, buttonMarginSmall);
                ImageButton plusBlueButton = (ImageButton) findViewById(R.id.plusbtn);
                plusBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                plusBlueButton.setImageResource(R.drawable.ic_calc_plus_blue);
                setButtonMargin(plusBlueButton, buttonMarginSmall);
                ImageButton minusBlueButton = (ImageButton) findViewById(R.id.minusbtn);
                minusBlueButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                minusBlueButton.setImageResource(R.drawable.ic_calc_minus_blue);
                setButtonMargin(minusBlueButton, buttonMarginSmall);
                ImageButton blueEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blueEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                blueEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(blueEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blue_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blue_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blue_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blue_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                // From the blue skin on, the second display panel takes the pnl2 colour instead of
                // the colour of the first panel.
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 3: // blue2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blue2);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                ImageButton mulBlue2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                mulBlue2Button.setImageResource(R.drawable.ic_calc_mul_blue2);
                setButtonMargin(mulBlue2Button, buttonMarginSmall);
                ImageButton divBlue2Button = (ImageButton) findViewById(R.id.divbtn);
                divBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                divBlue2Button.setImageResource(R.drawable.ic_calc_div_blue2);
                setButtonMargin(divBlue2Button, buttonMarginSmall);
                ImageButton plusBlue2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                plusBlue2Button.setImageResource(R.drawable.ic_calc_plus_blue2);
                setButtonMargin(plusBlue2Button, buttonMarginSmall);
                ImageButton minusBlue2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusBlue2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                minusBlue2Button.setImageResource(R.drawable.ic_calc_minus_blue2);
                setButtonMargin(minusBlue2Button, buttonMarginSmall);
                ImageButton blue2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blue2EqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                blue2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(blue2EqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blue2_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // In this skin all four info labels share one theme default colour instead of
                // separate per-label colours.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 4: // navy
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_navy);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_navy);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                ImageButton mulNavyButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                mulNavyButton.setImageResource(R.drawable.ic_calc_mul_navy);
                setButtonMargin(mulNavyButton, buttonMarginSmall);
                ImageButton divNavyButton = (ImageButton) findViewById(R.id.divbtn);
                divNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                divNavyButton.setImageResource(R.drawable.ic_calc_div_navy);
                setButtonMargin(divNavyButton, buttonMarginSmall);
                ImageButton plusNavyButton = (ImageButton) findViewById(R.id.plusbtn);
                plusNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                plusNavyButton.setImageResource(R.drawable.ic_calc_plus_navy);
                setButtonMargin(plusNavyButton, buttonMarginSmall);
                ImageButton minusNavyButton = (ImageButton) findViewById(R.id.minusbtn);
                minusNavyButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                minusNavyButton.setImageResource(R.drawable.ic_calc_minus_navy);
                setButtonMargin(minusNavyButton, buttonMarginSmall);
                ImageButton navyEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                navyEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                navyEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(navyEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_navy_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // Like blue2, the navy skin colours all info labels with a single theme colour.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 5: // green
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_green);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                ImageButton mulGreenButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                mulGreenButton.setImageResource(R.drawable.ic_calc_mul_green);
                setButtonMargin(mulGreenButton, buttonMarginSmall);
                ImageButton divGreenButton = (ImageButton) findViewById(R.id.divbtn);
                divGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                divGreenButton.setImageResource(R.drawable.ic_calc_div_green);
                setButtonMargin(divGreenButton, buttonMarginSmall);
                ImageButton plusGreenButton = (ImageButton) findViewById(R.id.plusbtn);
                plusGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                plusGreenButton.setImageResource(R.drawable.ic_calc_plus_green);
                setButtonMargin(plusGreenButton, buttonMarginSmall);
                ImageButton minusGreenButton = (ImageButton) findViewById(R.id.minusbtn);
                minusGreenButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                minusGreenButton.setImageResource(R.drawable.ic_calc_minus_green);
                setButtonMargin(minusGreenButton, buttonMarginSmall);
                ImageButton greenEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                greenEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                greenEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(greenEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // The green skin goes back to separate colours for each info label.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_green_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_green_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_green_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_green_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 6: // green2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_green2);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                ImageButton mulGreen2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                mulGreen2Button.setImageResource(R.drawable.ic_calc_mul_green2);
                setButtonMargin(mulGreen2Button, buttonMarginSmall);
                ImageButton divGreen2Button = (ImageButton) findViewById(R.id.divbtn);
                divGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                divGreen2Button.setImageResource(R.drawable.ic_calc_div_green2);
                setButtonMargin(divGreen2Button, buttonMarginSmall);
                ImageButton plusGreen2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                plusGreen2Button.setImageResource(R.drawable.ic_calc_plus_green2);
                setButtonMargin(plusGreen2Button, buttonMarginSmall);
                ImageButton minusGreen2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusGreen2Button.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                minusGreen2Button.setImageResource(R.drawable.ic_calc_minus_green2);
                setButtonMargin(minusGreen2Button, buttonMarginSmall);
                ImageButton green2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                green2EqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                green2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(green2EqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_green2_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // Green2 uses one theme colour for all info labels.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            // Case 8 is listed before case 7; the order of case labels has no effect on which
            // branch runs.
            case 8: // red
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_red);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_red);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                ImageButton mulRedButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                mulRedButton.setImageResource(R.drawable.ic_calc_mul_red);
                setButtonMargin(mulRedButton, buttonMarginSmall);
                ImageButton divRedButton = (ImageButton) findViewById(R.id.divbtn);
                divRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                divRedButton.setImageResource(R.drawable.ic_calc_div_red);
                setButtonMargin(divRedButton, buttonMarginSmall);
                ImageButton plusRedButton = (ImageButton) findViewById(R.id.plusbtn);
                plusRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                plusRedButton.setImageResource(R.drawable.ic_calc_plus_red);
                setButtonMargin(plusRedButton, buttonMarginSmall);
                ImageButton minusRedButton = (ImageButton) findViewById(R.id.minusbtn);
                minusRedButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                minusRedButton.setImageResource(R.drawable.ic_calc_minus_red);
                setButtonMargin(minusRedButton, buttonMarginSmall);
                ImageButton redEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                redEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                redEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(redEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_red_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_red_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_red_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_red_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_red_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 7: // pink
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_pink);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_pink);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                ImageButton mulPinkButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                mulPinkButton.setImageResource(R.drawable.ic_calc_mul_pink);
                setButtonMargin(mulPinkButton, buttonMarginSmall);
                ImageButton divPinkButton = (ImageButton) findViewById(R.id.divbtn);
                divPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                divPinkButton.setImageResource(R.drawable.ic_calc_div_pink);
                setButtonMargin(divPinkButton, buttonMarginSmall);
                ImageButton plusPinkButton = (ImageButton) findViewById(R.id.plusbtn);
                plusPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                plusPinkButton.setImageResource(R.drawable.ic_calc_plus_pink);
                setButtonMargin(plusPinkButton, buttonMarginSmall);
                ImageButton minusPinkButton = (ImageButton) findViewById(R.id.minusbtn);
                minusPinkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                minusPinkButton.setImageResource(R.drawable.ic_calc_minus_pink);
                setButtonMargin(minusPinkButton, buttonMarginSmall);
                ImageButton pinkEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                pinkEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                pinkEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(pinkEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_pink_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // Pink colours its info labels with one theme default colour.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 9: // purple
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_purple);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                spreadButton.setImageResource(R.drawable.ic_spread);
                clearButton2.setImageResource(R.drawable.ic_left_clear_purple);
                setButtonMargin(clearButton2, buttonMarginSmall);
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                ImageButton mulPurpleButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                mulPurpleButton.setImageResource(R.drawable.ic_calc_mul_purple);
                setButtonMargin(mulPurpleButton, buttonMarginSmall);
                ImageButton divPurpleButton = (ImageButton) findViewById(R.id.divbtn);
                divPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                divPurpleButton.setImageResource(R.drawable.ic_calc_div_purple);
                setButtonMargin(divPurpleButton, buttonMarginSmall);
                ImageButton plusPurpleButton = (ImageButton) findViewById(R.id.plusbtn);
                plusPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                plusPurpleButton.setImageResource(R.drawable.ic_calc_plus_purple);
                setButtonMargin(plusPurpleButton, buttonMarginSmall);
                ImageButton minusPurpleButton = (ImageButton) findViewById(R.id.minusbtn);
                minusPurpleButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                minusPurpleButton.setImageResource(R.drawable.ic_calc_minus_purple);
                setButtonMargin(minusPurpleButton, buttonMarginSmall);
                ImageButton purpleEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                purpleEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                purpleEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(purpleEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_purple_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_common_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                // Purple uses separate colours for each info label.
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_purple_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_purple_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_purple_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_purple_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_common_skin));
                break;
            case 10: // black
                // The black skin switches the panel buttons to dark selectors and white undo, redo
                // and spread icons, and moves every field and panel to the blk colour set.
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                spreadButton.setImageResource(R.drawable.ic_spread_white);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blk);
                setButtonMargin(clearButton2, buttonMarginSmall);
                // Here the clear key gets its own clear selector, while equals shares the operator
                // selector.
                clearButton2.setBackgroundResource(useMaterialStyle ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                ImageButton mulBlkButton = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                mulBlkButton.setImageResource(R.drawable.ic_calc_mul_blk);
                setButtonMargin(mulBlkButton, buttonMarginSmall);
                ImageButton divBlkButton = (ImageButton) findViewById(R.id.divbtn);
                divBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                divBlkButton.setImageResource(R.drawable.ic_calc_div_blk);
                setButtonMargin(divBlkButton, buttonMarginSmall);
                ImageButton plusBlkButton = (ImageButton) findViewById(R.id.plusbtn);
                plusBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                plusBlkButton.setImageResource(R.drawable.ic_calc_plus_blk);
                setButtonMargin(plusBlkButton, buttonMarginSmall);
                ImageButton minusBlkButton = (ImageButton) findViewById(R.id.minusbtn);
                minusBlkButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                minusBlkButton.setImageResource(R.drawable.ic_calc_minus_blk);
                setButtonMargin(minusBlkButton, buttonMarginSmall);
                ImageButton blkEqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blkEqualButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                blkEqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(blkEqualButton, buttonMarginSmall);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_blk_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                // Only the dark skins use their own dot colour; every other skin uses the common
                // dot colour.
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                break;
            case 11: // black2
                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                backspaceButton.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                spreadButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                spreadButton.setImageResource(R.drawable.ic_spread_white);
                // The second black skin has no _v21 drawables, so the ripple setting does not
                // change its buttons.
                clearButton2.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                clearButton2.setImageResource(R.drawable.ic_left_clear_blk);
                // Skin 11 passes altTint to setButtonMargin where every other skin passes
                // buttonMarginSmall. A change to one value does not affect the other skin.
                setButtonMargin(clearButton2, altTint);
                ImageButton mulBlk2Button = (ImageButton) findViewById(R.id.mlpbtn);
                mulBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                mulBlk2Button.setImageResource(R.drawable.ic_calc_mul_blk);
                setButtonMargin(mulBlk2Button, altTint);
                ImageButton divBlk2Button = (ImageButton) findViewById(R.id.divbtn);
                divBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                divBlk2Button.setImageResource(R.drawable.ic_calc_div_blk);
                setButtonMargin(divBlk2Button, altTint);
                ImageButton plusBlk2Button = (ImageButton) findViewById(R.id.plusbtn);
                plusBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                plusBlk2Button.setImageResource(R.drawable.ic_calc_plus_blk);
                setButtonMargin(plusBlk2Button, altTint);
                ImageButton minusBlk2Button = (ImageButton) findViewById(R.id.minusbtn);
                minusBlk2Button.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                minusBlk2Button.setImageResource(R.drawable.ic_calc_minus_blk);
                setButtonMargin(minusBlk2Button, altTint);
                ImageButton blk2EqualButton = (ImageButton) findViewById(R.id.equalbtn);
                blk2EqualButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                blk2EqualButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setButtonMargin(blk2EqualButton, altTint);
                calcEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcText.setBackgroundResource(R.drawable.textview_blk_border);
                calcText.setTextColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_fnt));
                calcInputEdit.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                calcInputEdit.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_fnt));
                fixedWidth = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_brack);
                gravityX = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result);
                dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
                displayMode = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
                infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt_pnl_blk_skin));
                calcTextLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                info2Text.setTextColor(ContextCompat.getColor(this, R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this, R.color.clr_info4_blk_skin_img_fnt));
                countLabel.setTextColor(ContextCompat.getColor(this, R.color.clr_info5_blk_skin_img_fnt));
                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_addbtn_pnl_blk_skin));
                break;
        }

        // Each child of the keypad is treated as one row LinearLayout; a null child ends the whole
        // walk, including the rows after it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            LinearLayout horizontalLayout = (LinearLayout) layout.getChildAt(i);
            if (horizontalLayout == null) {
                return;
            }

            for (int j = 0; j < horizontalLayout.getChildCount(); j++) {
                // Image buttons are skipped by the class name in the view's toString, and untagged
                // views are skipped too; the operators were already styled above, and every
                // remaining tagged Button gets the skin margin.
                if (!horizontalLayout.getChildAt(j).toString().contains("ImageButton") && horizontalLayout.getChildAt(j).getTag() != null) {
                    Button tempButton = (Button) horizontalLayout.getChildAt(j);
                    setButtonMargin(tempButton, themeIndex == 11 ? altTint : buttonMarginSmall);

                    // Digit keys use one of three looks: black, black2, or the white default for
                    // every other skin.
                    if (tempButton.getTag().toString().equals("DIGIT")) {
                        switch (themeIndex) {
                            case 10:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_digit_blk_skin_v21 : R.drawable.selector_digit_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                            case 11:
                                tempButton.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                            default:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_digit_white_skin_v21 : R.drawable.selector_digit_white_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_black_skin_fnt));
                                break;
                        }
                    } else if (tempButton.getTag().toString().equals("CLEAR")) {
                        switch (themeIndex) {
                            case 1:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 2:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 3:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 4:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 5:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 6:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 8:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 7:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 9:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                                break;
                            case 10:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_clear_skin_fnt));
                                break;
                            case 11:
                                tempButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                                break;
                        }
                    } else if (horizontalLayout.getChildAt(j).getTag().toString().equals("SPCB")) {
                        switch (themeIndex) {
                            case 1:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 2:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 3:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 4:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 5:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 6:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 8:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 7:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 9:
                                tempButton.setBackgroundResource(useMaterialStyle ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                                break;
                            case 10:
                                tempButton.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt));
                                break;
                            case 11:
                                tempButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                                tempButton.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the text together with the current cursor and makes the new snapshot current. Any
     * snapshots after the old historyIndex are kept, and the new one goes after them.
     */
    private void saveToHistory(String expr) {
        DataItem item = new DataItem();
        item.setText(expr);
        item.setIndex(calcEdit.getSelectionStart());
        history.add(item);
        historyIndex = history.size() - 1;
    }

    /**
     * Shown when an inserted value arrives while a result is on screen. Item 0 keeps the value
     * alone, and the other items replace "ANS" with the shown result. For example, with value 12
     * and result 5, the third item becomes "5 - 12"; evaluateAndShow strips the spaces, giving
     * "5-12".
     */
    private void showExpressionPicker(String input1, String input2) {
        final CharSequence[] items = {input1, "ANS + " + input1, "ANS - " + input1, "ANS × " + input1, "ANS ÷ " + input1};

        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getResources().getString(R.string.select_expression))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String expression = items[item].toString();
                        if (item != 0) {
                            expression = expression.replace("ANS", input2);
                        }
                        calcEngine.resultLines.clear();
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                        lastChar = ' ';
                        hasResult = false;

                        // The old expression is dropped first, so the chosen text becomes the
                        // whole new expression.
                        evaluateAndShow(expression, "", "OPER_DGT", false, true, true);
                    }
                })
                .show();
    }

    /**
     * Applies one key through the engine and refreshes the result. parmEdit is the text to insert,
     * parmText the operator, and prevKey the key kind; flag is passed on to fitTextToWidth,
     * addHistory records snapshots, and autoCalculation chooses whether handleKeyInput runs. It
     * returns false when the key is rejected, the text is empty or evaluation fails, and true when
     * a result is shown or deliberately left as it is.
     */
    private boolean evaluateAndShow(String parmEdit, String parmText, String prevKey, Boolean flag, Boolean addHistory, Boolean autoCalculation) {
        // Spaces are removed, so the picker texts such as "5 - 12" reach the engine as "5-12".
        String text = parmText.replace(" ", "");
        String edit = parmEdit.replace(" ", "");

        // After undo or redo has moved to an earlier snapshot, the state being edited is recorded
        // first as a new snapshot, so undo can return to it.
        if(historyEdited && history.size()>0) {
            if (historyIndex != -1 && historyIndex != history.size() - 1) {
                if (addHistory && calcEngine.resultLines.size() > 0) {
                    // The list's toString output "[a, b]" becomes "a\nb"; for example, lines "12+"
                    // and "3" are stored as "12+\n3".
                    saveToHistory(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                }
                historyEdited = false;
            }
        }
        // This autoCalculation is the parameter; the engine setting of the same name is read
        // separately below.
        if(autoCalculation) {
            // handle key input
            if (calcEngine.handleKeyInput(calcEdit, edit, text, prevKey, inputTextSize)) {
                return false;
            }
            applyInputTextSize();
        }
        // The snapshot is taken after the edit, so it holds the new text.
        if(addHistory) {
            if (calcEngine.resultLines.size() > 0) {
                saveToHistory(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
            }
        }

        boolean flgShowValue=false;

        // With automatic calculation off, only some key kinds refresh the result: a deletion that
        // leaves an operator or ends in '%' or ')', and the OPER, PERSENT, DGT_OPER, EBRACK and
        // empty kinds. For example, typing "12+3" shows 12 when '+' is pressed, and the 3 is
        // evaluated only on '='.
        if(!(calcEngine.autoCalculation)) {
            if (prevKey.equals("DEL") || prevKey.equals("CEDEL")) {
                String hvOper = calcEngine.getLastOperator(calcEdit.getText().toString(), 0);
                int m = calcEdit.getText().toString().length();

                if (hvOper.isEmpty() && m >= 1 && (calcEdit.getText().toString().charAt(m - 1) == '%' || calcEdit.getText().toString().charAt(m - 1) == ')')) {
                    flgShowValue = true;
                } else if (!hvOper.isEmpty()) {
                    flgShowValue = true;
                }

            } else if (prevKey.equals("OPER") || prevKey.equals("PERSENT") || prevKey.equals("DGT_OPER") || prevKey.isEmpty() || prevKey.equals("EBRACK")) {
                flgShowValue = true;
            }
        }

        if(!(calcEngine.autoCalculation)){
            if (!(flgShowValue)) {
                return true;
            }
        }

        // calculation
        StringBuilder sbEdit = new StringBuilder(calcEdit.getText().toString());
        // An empty expression gives false and leaves the result field as it is.
        if (sbEdit.toString().isEmpty()) {
            return false;
        }

        // a trailing operator is left out of the evaluation
        String hvOper = calcEngine.getLastOperator(sbEdit.toString(), 0);
        if (!hvOper.isEmpty()) {
            sbEdit.delete(sbEdit.length() - hvOper.length(), sbEdit.length());
        }
        // An expression made only of an operator, such as "×", clears the result.
        if (sbEdit.toString().isEmpty()) {
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            return false;
        }

        // Index of the last character left after the trailing operator was removed.
        int LEN = sbEdit.length() - 1;
        // A trailing '(' keeps the previous preview, except after a deletion, where the preview is
        // cleared.
        if (sbEdit.charAt(LEN) == '(') {
            if(prevKey.equals("DEL") || prevKey.equals("CEDEL")){
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            return true;
        }

        // A lone leading minus is not evaluated yet, and the result field is cleared.
        if (LEN == 0 && sbEdit.charAt(LEN) == '-') {
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            return true;
        }

        // Set before evaluation; every error path below clears it again.
        saveHistoryEnabled = true;
        // Line breaks from the multi-line layout are removed before the engine normalises the
        // text.
        String sbExpr = calcEngine.normalizeExpression(sbEdit.toString().replace("\n", ""));

        try {
            // the evaluator reports errors as special result strings
            String evalResult = (evaluator.evaluate(sbExpr.replace(calcEngine.groupingSeparatorText, ""), mathContext));
            // An empty result clears the preview and the result flags.
            if (evalResult.isEmpty()) {
                hasResult = false;
                ansActive = false;
                saveHistoryEnabled = false;
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            }

            // A division by zero shows the first error message only when '=' asked for the result
            // (hasResult was set just before the call); as a live preview it leaves the field
            // blank.
            if (evalResult.equals("ZERO_DIV")) {
                if (hasResult) {
                    calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                } else {
                    calcInputEdit.setText("");
                }
                hasResult = false;
                ansActive = false;
                saveHistoryEnabled = false;
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("Infinity")) {
                hasResult = false;
                ansActive = false;
                saveHistoryEnabled = false;
                calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg2));
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("NaN")) {
                hasResult = false;
                ansActive = false;
                saveHistoryEnabled = false;
                calcInputEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (evalResult.equals("FACT_LEN_ERROR")) {
                hasResult = false;
                ansActive = false;
                saveHistoryEnabled = false;
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                Toast.makeText(this, getString(R.string.fact_input_error), Toast.LENGTH_SHORT).show();
                return false;
            }

            // The result is grouped and trimmed by formatResult in base "10" before it is fitted
            // and coloured.
            String result = calcEngine.formatResult(evalResult, "10" ,mathContext);

            calcEngine.fitTextToWidth(this, calcInputEdit, result, resultTextSize, flag);

            calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);

        } catch (NumberFormatException e) {
            hasResult = false;
            ansActive = false;
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            saveHistoryEnabled = false;
            return false;
        } catch (Exception e) {
            hasResult = false;
            ansActive = false;
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            saveHistoryEnabled = false;
            return false;

        } catch (OutOfMemoryError e) {
            hasResult = false;
            ansActive = false;

            Toast.makeText(this, getString(R.string.amount_exceeding_the_limit) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            calcInputEdit.setText("");
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            saveHistoryEnabled = false;
            return false;

        }

        return true;
    }

    /**
     * Setting historyIndex to -1 makes undo a no-op until new snapshots exist.
     */
    private void clearHistory() {
        history.clear();
        historyIndex = -1;
    }


    /**
     * Slides the panel in from the left by its own width while fading it in over 700 ms.
     */
    private void animateSlideIn(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    /**
     * Slides the panel out to the left over 700 ms while fading it.
     */
    private void animateSlideOut(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(2.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    /**
     * Drops the panel down from one height above while fading it in over 800 ms.
     */
    private void animateFadeIn(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        layout.startAnimation(set);
    }

    // themeIndex picks the skin; buttons are left unchanged for an unknown index
    private void applyButtonSkin(LinearLayout ll) {

        // Nothing is restyled when there is no extra-button layout.
        if (ll == null) {
            return;
        }

        // Every child of this layout is cast to Button, so the layout must hold Buttons only.
        for (int btn = 0; btn < ll.getChildCount(); btn++) {
            Button view = (Button) ll.getChildAt(btn);

            if (themeIndex == 1) {
                view.setBackgroundResource(R.drawable.selector_addbtn_orange_skin);

            } else if (themeIndex == 2) {
                view.setBackgroundResource(R.drawable.selector_addbtn_blue_skin);

            } else if (themeIndex == 3) {
                view.setBackgroundResource(R.drawable.selector_addbtn_blue2_skin);

            } else if (themeIndex == 4) {
                view.setBackgroundResource(R.drawable.selector_addbtn_navy_skin);

            } else if (themeIndex == 5) {
                view.setBackgroundResource(R.drawable.selector_addbtn_green_skin);

            } else if (themeIndex == 6) {
                view.setBackgroundResource(R.drawable.selector_addbtn_green2_skin);

            } else if (themeIndex == 10 || themeIndex == 11) {
                // The dark skins set their own text colour and skip the shared colour below.
                view.setBackgroundResource(R.drawable.selector_addbtn_blk_skin);
                view.setTextColor(ContextCompat.getColor(this,R.color.clr_addbtn_blk_skin_fnt));
                continue;

            } else if (themeIndex == 8) {
                view.setBackgroundResource(R.drawable.selector_addbtn_red_skin);

            } else if (themeIndex == 7) {
                view.setBackgroundResource(R.drawable.selector_addbtn_pink_skin);

            } else if (themeIndex == 9) {
                view.setBackgroundResource(R.drawable.selector_addbtn_purple_skin);

            } else {
                // An unknown skin leaves both the background and the text colour unchanged.
                continue;
            }

            // The coloured skins share one text colour for these keys.
            view.setTextColor(ContextCompat.getColor(this,R.color.clr_addbtn_common_skin_fnt));
        }
    }


    // "10" highlights the ANS button and tags it "20"; any other value resets it and tags it "10"
    private void updateAnsButton(String getVals) {
        // The highlight colour depends on the skin; for an unknown skin the colour stays as it
        // was, but the mode and tag still change.
        if (getVals.equals("10")) {
            if(themeIndex==1){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
            }else if(themeIndex==2){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
            }else if(themeIndex==3){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
            }else if(themeIndex==4){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
            }else if(themeIndex==5){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
            }else if(themeIndex==6){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
            }else if(themeIndex==10 || themeIndex==11){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
            }else if(themeIndex==8){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
            }else if(themeIndex==7){
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
            }else if(themeIndex==9) {
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
            }
            ansActive = true;
            ansButton.setTag("20");

        } else {
            // The reset branch also runs for "20", which is how closing the panel or the back key
            // leaves ANS mode.
            ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
            ansActive = false;
            ansButton.setTag("10");
        }
    }
    /**
     * Item index 0 copies "expression=result", 1 the expression only and 2 the result only; any
     * other index copies nothing.
     */
    private void showCopyDialog(){
        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getString(R.string.text_copy))
                .setItems(R.array.clipboard_items2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String strCopy;
                        switch (item) {
                            case 0:
                                strCopy = calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString();
                                break;

                            case 1:
                                strCopy = calcEdit.getText().toString();

                                break;
                            case 2:
                                strCopy = calcInputEdit.getText().toString();
                                break;
                            default:
                                return;
                        }
                        calcEngine.copyToClipboard(getApplicationContext(), strCopy);
                    }
                })
                .show();
    }

    /**
     * Splits a stored entry at its first '='; for example, "12+3=15" gives the expression "12+3"
     * and the result "15". Text without '=' is ignored.
     */
    private void loadEntry(String strEntry) {
        if (TextUtils.isEmpty(strEntry)) {
            return;
        }
        int flg_compar_chr = strEntry.indexOf("=");
        if (flg_compar_chr > -1) {

            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
            calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            String rslt;
            // With ANS mode off, the stored expression replaces calcEdit; with ANS mode on, the
            // current expression stays and only the stored result is shown, so that it can be used
            // as the answer.
            if (ansButton.getTag().equals("10")) {
                calcEdit.setText("");
                calcEngine.resultLines.clear();
                calcEdit.setText(strEntry.substring(0, flg_compar_chr));
                calcInputEdit.setText("");
                rslt = strEntry.substring(flg_compar_chr +1);
                rslt = calcEngine.formatResult(rslt, "10", mathContext);
                hasResult = false;

            } else {
                calcInputEdit.setText("");
                rslt = strEntry.substring(flg_compar_chr + 1);
                rslt = calcEngine.formatResult(rslt, "10", mathContext);
            }
            // Marks a loaded entry so that clearing or closing does not buffer it into history
            // again.
            isError = true;

            calcEngine.autoSizeTextWith(calcEdit, "", inputTextSize);
            applyInputTextSize();

            // trigonometric expressions are evaluated again instead of using the stored result
            if(calcEdit.getText().toString().contains("sin(") || calcEdit.getText().toString().contains("cos(") || calcEdit.getText().toString().contains("tan(")) {
                // If evaluation fails, the method returns before the position label and the text
                // panel are updated.
                if(!evaluateAndShow("", "", "", false, true, false)) {
                    return;
                }
            }else{
                // Other expressions show the stored result string, fitted and coloured like a
                // computed one.
                calcEngine.fitTextToWidth(this, calcInputEdit, rslt, resultTextSize, false);
                calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);
            }

            historyShown = true;
            // Shows the row count and the one-based cursor position; for example, five rows with
            // the cursor on the second gives "5/2".
            countLabel.setText(String.format("%s/%s", Integer.toString(historyCursor.getCount()), Integer.toString(historyCursor.getPosition() + 1)));

            if(calcTextLayout.getVisibility()==View.VISIBLE){
                updateSecondaryField();
            }

            // The cursor goes to the end so that typing continues after the loaded expression.
            calcEdit.setSelection(calcEdit.length());
        }
    }

    /**
     * Restores the unfinished expression kept by saveCalcState; it runs once from
     * onWindowFocusChanged, after the field widths are known, and does nothing when the stored
     * text is empty.
     */
    private void restoreLastInput() {
        SharedPreferences prefs = this.getSharedPreferences("DEG_RAD_GRAD_MODE", 0);
        String strEdit = prefs.getString("SIMPLE_CALC_EDIT_INDEX", "");

        if (!TextUtils.isEmpty(strEdit)) {
            calcEdit.setText(strEdit);
            calcEngine.autoSizeTextWith(calcEdit, "", inputTextSize);
            applyInputTextSize();

            // The preview is refreshed without recording a snapshot.
            evaluateAndShow("", "", "", false, false, false);
            calcEdit.setSelection(calcEdit.length());
        }
    }

    /**
     * Inserts a value at the cursor. After a result, with the cursor at the end, it offers the
     * expression picker; otherwise it checks the character before the cursor to decide whether an
     * operator is needed.
     */
    private void appendDigit(String digit) {
        cursorPosition = calcEdit.getSelectionStart();
        String getVal;

        if (hasResult && replaceOnAns) {
            showExpressionPicker(digit, calcInputEdit.getText().toString());
        } else {
            // Looks at the character just before the cursor, or at the first character when the
            // cursor is at the start.
            int index = cursorPosition;
            if (index > 0) {
                index--;
            }
            getVal = calcEngine.getOperatorAt(calcEdit.getText().toString(), index);
            char hvOper=' ';
            if (getVal.trim().isEmpty()) {
                hvOper = calcEdit.getText().toString().charAt(index);
            }

            // The value is inserted directly into an empty field, after an operator or after '(';
            // otherwise the operator dialog asks how to join it. For example, "12" followed by a
            // memory value of 5 opens the dialog.
            if (calcEdit.getText().toString().isEmpty() || (getVal.trim().isEmpty() == false || hvOper=='(')) {
                evaluateAndShow(digit, "", "DIGIT", false, true, true);
            } else { // no operator before the cursor: ask which one to insert
                showOperatorDialog(digit);
            }
        }
    }
    /**
     * The labels come from the operater_list array, while the inserted symbol is read by index
     * from the local items, so the array must list + - × ÷ in that order.
     */
    private void showOperatorDialog(String digit){
        final CharSequence[] items = {"+", "-", "×", "÷"};

        new AlertDialog.Builder(Simple_Calculator.this, dialogStyleRes)
                .setTitle(getResources().getString(R.string.select_operator))
                .setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        String oprSelected = items[item].toString();
                        if (!oprSelected.isEmpty()) {
                            // The value and the chosen operator are inserted together as OPER_DGT.
                            evaluateAndShow(digit, oprSelected, "OPER_DGT", false, true,true);
                        }
                    }
                })
                .show();
    }

    /**
     * Refills calcText with the expression wrapped into lines, and colours it only when something
     * was written.
     */
    private void updateSecondaryField() {
        calcText.setText("");
        calcEngine.wrapTextLines(calcText, calcEdit.getText().toString());
        if(!calcText.getText().toString().isEmpty()){
            applySecondaryTextSize();
        }
    }

    /**
     * Colours the operators and brackets in calcEdit, using the skin colours when baseColorEnabled
     * is on and the engine's own two colours otherwise.
     */
    private void applyInputTextSize(){
        if(calcEngine.baseColorEnabled) {
            calcEngine.colorizeOperators(calcEdit, fixedWidth, bracketColor);
        }else{
            calcEngine.colorizeOperators(calcEdit, calcEngine.baseColor1, calcEngine.baseColor2);
        }
    }
    /**
     * Applies the same colour choice to the wrapped copy in calcText.
     */
    private void applySecondaryTextSize(){
        if(calcEngine.baseColorEnabled) {
            calcEngine.colorizeOperators(calcText, fixedWidth, bracketColor);
        }else{
            calcEngine.colorizeOperators(calcText, calcEngine.baseColor1, calcEngine.baseColor2);
        }
    }

	/**
	 * Picks the AlertDialog style used by the picker, operator and copy dialogs; skins 10 and 11
	 * and any unknown index get the black style.
	 */
	private void applyDialogStyle() {
		int styleId;
		if (themeIndex == 1) {
			styleId = R.style.MyAlertDialogStyleOrange;
		} else if (themeIndex == 2) {
			styleId = R.style.MyAlertDialogStyleBlue1;
		} else if (themeIndex == 3) {
			styleId = R.style.MyAlertDialogStyleBlue2;
		} else if (themeIndex == 4) {
			styleId = R.style.MyAlertDialogStyleNavy;
		} else if (themeIndex == 5) {
			styleId = R.style.MyAlertDialogStyleGreen1;
		} else if (themeIndex == 6) {
			styleId = R.style.MyAlertDialogStyleGreen2;
		} else if (themeIndex == 8) {
			styleId = R.style.MyAlertDialogStyleRed;
		} else if (themeIndex == 7) {
			styleId = R.style.MyAlertDialogStylePink;
		} else if (themeIndex == 9) {
			styleId = R.style.MyAlertDialogStylePurple;
		} else {
			styleId = R.style.MyAlertDialogStyleBlack;
		}
		dialogStyleRes = styleId;
	}

	/**
	 * Replays the layout animation on the info and digit panels after a reskin; clearAnimation
	 * first drops any animation still running.
	 */
	private void animateLayouts() {
		infoLayout.clearAnimation();
		infoLayout.setLayoutAnimation(layoutAnimation);
		infoLayout.startLayoutAnimation();
		digitLayout.clearAnimation();
		digitLayout.setLayoutAnimation(layoutAnimation);
		digitLayout.startLayoutAnimation();
	}

	/**
	 * Keeps only unfinished input: a non-empty expression ending in '%', a trailing operator, or
	 * unbalanced brackets. For example, "12+" is kept, while "12+3" and any expression after a
	 * result are stored as empty. restoreLastInput reads the same preference file and key.
	 */
	private void saveCalcState() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DEG_RAD_GRAD_MODE", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		if (calcEdit.getText().toString().isEmpty() || hasResult) {
			editor.putString("SIMPLE_CALC_EDIT_INDEX", "");
		} else {
			int length = calcEdit.length() - 1;
			if (calcEdit.getText().toString().charAt(length) == '%'
					|| !calcEngine.getLastOperator(
							calcEdit.getText().toString(), 0).isEmpty()
					|| calcEngine
							.hasUnbalancedBrackets(calcEdit.getText().toString())) {
				editor.putString("SIMPLE_CALC_EDIT_INDEX", calcEdit.getText()
						.toString());
			} else {
				editor.putString("SIMPLE_CALC_EDIT_INDEX", "");
			}
		}
		// apply writes the preference in the background without blocking destruction.
		editor.apply();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		// For the history screen, the chosen entry is loaded, and the cursor is then re-queried,
		// because that screen may have changed the stored rows.
		if (reqCode == 1) { // History
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("TRAN_OUT");
				loadEntry(result);
			}
			if (historyCursor != null && !historyCursor.isClosed())
				historyCursor.close();
			historyCursor = historyDatabase.queryAll();
			// moveToLast and historyReloaded are applied only when the new query has rows.
			if (historyCursor.getCount() > 0) {
				historyCursor.moveToLast();
				historyReloaded = true;
			}
		} else if (reqCode == 4) { // Memory
			if (resultCode == RESULT_OK) {
				String mem = data.getStringExtra("MEMORY_OUT");
				if (mem.length() > 1 && mem.charAt(0) == '+') {
					mem = mem.substring(1);
				}
				// calcEdit is emptied after a result, but hasResult stays set, so appendDigit may
				// still open the expression picker for the value.
				if (hasResult) {
					calcEdit.setText("");
					calcEngine.resultLines.clear();
					calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
				}
				appendDigit(mem);
				// The inserted memory value counts as the active answer.
				ansActive = true;
			}
		} else if (reqCode == 3) { // unit
									// conversion
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
				if (TextUtils.isEmpty(result))
					return;
				if (hasResult) {
					calcEdit.setText("");
					calcEngine.resultLines.clear();
					calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
				}
				calcInputEdit.setText("");
				calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
				calcEngine.fitTextToWidth(this, calcInputEdit, result,
						resultTextSize, false);
				calcEngine.colorizeDecimalParts(calcInputEdit, gravityX,
						displayMode, dotDigitColor);
				ansActive = true;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The engine is created and its preferences loaded before anything reads its settings; it
		// then shares this screen's precision and a 16-digit limit.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calculator);
		app = (MyApp) getApplication();

		isFirstLayout = true;
		calcEngine = new CalcEngine(this);
		calcEngine.loadPreferences(this);
		calcEngine.mathContext = this.mathContext;
		calcEngine.maxDigits = 16;
		// No snapshots exist yet.
		historyIndex = -1;
		calcEdit = findViewById(R.id.calcEdit);
		calcInputEdit = findViewById(R.id.calcInputEdit);
		// On API 21 and later, focusing the expression field does not raise the soft keyboard, and
		// the status bar takes the app background colour.
		if (Build.VERSION.SDK_INT >= 21) {
			calcEdit.setShowSoftInputOnFocus(false);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this,
					R.color.main_background_color));
		} else {
			calcEdit.setTextIsSelectable(true);
		}
		calcScrollView = findViewById(R.id.smp_calc_layout);
		editLayout = findViewById(R.id.smp_edt_linear);
		infoLayout = findViewById(R.id.smp_info_linear);
		addButtonLayout = findViewById(R.id.smp_addbtn_linear);
		digitLayout = findViewById(R.id.smp_dgt_linear);

		displayLayout1 = findViewById(R.id.smp_dsp_linear1);
		displayLayout = findViewById(R.id.smp_dsp_linear2);
		calcTextLayout = findViewById(R.id.calc_text_inear);
		calcText = findViewById(R.id.calcText);
		calcText.setFocusable(false);
		// The half-size span covers all 19 characters of the hint text.
		SpannableString spanStr = new SpannableString(
				"LongClick : History");
		spanStr.setSpan(new RelativeSizeSpan(0.5f), 0, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		calcEdit.setHint(spanStr);

		layoutAnimation = AnimationUtils.loadLayoutAnimation(this,
				R.anim.anim_controller_center_slow);
		calcScrollView.setHorizontalScrollBarEnabled(false);
		displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// The dimensions are converted to whole pixels once here and reused for the margins and
		// the base text sizes.
		buttonMarginSmall = (int) getResources().getDimension(
				R.dimen.button_margine1);

		altTint = (int) getResources()
				.getDimension(R.dimen.button_margine2);
		inputTextSize = (int) getResources().getDimension(
				R.dimen.simple_edit1_font_size);
		resultTextSize = (int) getResources().getDimension(
				R.dimen.simple_edit2_font_size);
		memoryTextSize = (int) getResources().getDimension(
				R.dimen.gen_calc_text_font_size);
		calcEngine.minTextSize = (int) getResources().getDimension(
				R.dimen.edit1_font_min_size);
		// Grouped thousands with at most 16 decimal places and no trailing zeros; for example,
		// 1234.5 is shown as "1,234.5" under a locale that uses a comma for grouping.
		calcEngine.resultFormat = new DecimalFormat("#,##0.################");

		// The builder is used from Lollipop on, and the older constructor below that; both allow
		// two simultaneous streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		slideSoundId = soundPool.load(this, R.raw.btn_chg_sound, 1);
		evaluator = new ExpressionEvaluator();
		evaluator.decimalPlaces = calcEngine.decimalPlaces;

		// The first digit key serves as the reference for the system click-sound state that
		// onResume compares against.
		deleteButton = findViewById(R.id.num1btn);
		slideButton = findViewById(R.id.slidebtn);
		undoButton = findViewById(R.id.undobtn);
		redoButton = findViewById(R.id.redobtn);
		clearButton2 = findViewById(R.id.delbtn);
		etcInfoText = findViewById(R.id.etcinfo_txt);
		info2Text = findViewById(R.id.meminfo_txt);
		historyInfoText = findViewById(R.id.hstinfo_txt);
		countLabel = findViewById(R.id.hstcnt_txt);
		ansButton = findViewById(R.id.ansbtn);
		copyButton = findViewById(R.id.persentbtn);
		spreadButton = findViewById(R.id.calcSpreadBtn);
		backspaceButton = findViewById(R.id.popmenubtn);
		// Opens the menu in a popup themed to match the skin, hides the menuchg item, and sends
		// each choice to onOptionsItemSelected.
		backspaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resId;
				if (themeIndex == 1) {
					resId = R.style.PopupMenuOrange;
				} else if (themeIndex == 2) {
					resId = R.style.PopupMenuBlue;
				} else if (themeIndex == 3) {
					resId = R.style.PopupMenuBlue2;
				} else if (themeIndex == 4) {
					resId = R.style.PopupMenuNavy;
				} else if (themeIndex == 5) {
					resId = R.style.PopupMenuGreen;
				} else if (themeIndex == 6) {
					resId = R.style.PopupMenuGreen2;
				} else if (themeIndex == 8) {
					resId = R.style.PopupMenuRed;
				} else if (themeIndex == 7) {
					resId = R.style.PopupMenuPink;
				} else if (themeIndex == 9) {
					resId = R.style.PopupMenuPurple;
				} else {
					resId = R.style.PopupMenuDefault;
				}
				PopupMenu popup = new PopupMenu(new ContextThemeWrapper(Simple_Calculator.this.getBaseContext(), resId), backspaceButton);
				popup.getMenuInflater().inflate(R.menu.calcmenu, popup.getMenu());
				popup.getMenu().findItem(R.id.menuchg).setVisible(false);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						return Simple_Calculator.this.onOptionsItemSelected(item);
					}
				});
				popup.show();
			}
		});
		// Tag "10" is the normal state for both keys: ANS is off and the percent key takes the
		// operator path.
		copyButton.setTag("10");
		ansButton.setTag("10");
		// Every key in this list shares clickListener; the delete key is left out because it uses
		// the repeat touch listener.
		int[] whichButtons = new int[] { R.id.num1btn, R.id.num2btn,
				R.id.num3btn, R.id.num4btn, R.id.num5btn, R.id.num6btn,
				R.id.num7btn, R.id.num8btn, R.id.num9btn, R.id.num0btn,
				R.id.num00btn, R.id.minusbtn, R.id.plusbtn, R.id.divbtn,
				R.id.mlpbtn, R.id.clearbtn, R.id.equalbtn, R.id.dotbtn,
				R.id.persentbtn, R.id.slidebtn, R.id.undobtn,
				R.id.redobtn, R.id.hleftbtn, R.id.hrightbtn, R.id.ansbtn,
				R.id.historybtn };

		// The delete key gets its feedback here because it does not pass through clickListener;
		// each repeat ignores a cursor at the start and sends the press to onButtonPress.
		RepeatTouchListener backspaceListner = new RepeatTouchListener(1000,
				200, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cursorPosition = calcEdit.getSelectionStart();
						if (cursorPosition <= 0)
							return;
						vibrator.vibrate(calcEngine.vibrateStrength);
						if (calcEngine.buttonSoundEnabled) {
							// Sound key 0 uses the view's system click sound; any other key plays
							// the loaded pool sound.
							if (calcEngine.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								soundPool.play(clickSoundId,
										calcEngine.soundVolume / 20.0F,
										calcEngine.soundVolume / 20.0F, 1, 0, 1);
							}
						}
						onButtonPress(v, v.getTag());
					}
				});
		findViewById(R.id.delbtn).setOnTouchListener(backspaceListner);

		for (int id : whichButtons) {
			findViewById(id).setOnClickListener(clickListener);
		}
		spreadButton.setOnClickListener(clickListener);
		findViewById(R.id.calcEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.calcInputEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.persentbtn).setOnLongClickListener(longClickListener);
		// With comma decimals, the dot key shows the engine's decimal separator.
		if (calcEngine.commaDecimal)
			((Button) findViewById(R.id.dotbtn))
					.setText(calcEngine.decimalSeparatorText);
		// Both extra panels start hidden.
		calcScrollView.setVisibility(View.INVISIBLE);
		calcTextLayout.setVisibility(View.INVISIBLE);
		// The database opens with the cursor on the newest row, and historyReloaded makes the
		// first arrow press show that row.
		historyDatabase = new HistoryDbAdapter(this);
		historyDatabase.open();
		historyCursor = historyDatabase.queryAll();
		historyCursor.moveToLast();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		isError = false;
		saveHistoryEnabled = true;
		historyReloaded = true;
	}

    @Override
    public void onDestroy() {
        // Applies the same rule as the clear key: a finished expression that was not undone,
        // loaded or already computed is evaluated and buffered before the history is written.
        if (calcEngine.historySize > 0 && !hasResult &&
                !historyEdited && // 히스토리 수정 없을 경우에만 실행
                !isError && !TextUtils.isEmpty(calcEdit.getText().toString())
                && ((calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) >= '0' && calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) <= '9')
                || (calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) == ')' && calcEngine.countBracketBalance(calcEdit.getText()) == 0))
        ) {
            evaluateAndShow("", "", "", false, false, false);
            if (saveHistoryEnabled) {
                historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
            }
        }

        // Any database error while writing history is only printed, so closing continues.
        if (historyEntries.size() > 0) {
            try {
                historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
        }
        if (historyCursor != null && !historyCursor.isClosed()) {
            historyCursor.close();
        }

        if (historyDatabase != null) {
            historyDatabase.close();
        }
        // The unfinished input is stored last, after the history work.
        saveCalcState();

        super.onDestroy();

    }


    @Override
    public void onPause() {
        // Hides the slide panel without animation and stops the idle timer, so no tick arrives
        // while the screen is in the background.
        super.onPause();
        // 앱이 백그라운드로 갔을 때는 스크롤을 내려놓고, 예약된 작업 취소
        if (calcScrollView.getVisibility() == View.VISIBLE) {
            calcScrollView.setVisibility(View.INVISIBLE);
            // 이미 예약된 메시지가 있다면 취소
            if (tickHandler.hasMessages(0)) {
                tickHandler.removeMessages(0);
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the slide panel first, then the text panel, and only after that falls
        // through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 1) 스크롤 패널이 열려 있으면 패널만 닫기
            if (calcScrollView.getVisibility() == View.VISIBLE) {
                animateSlideOut(calcScrollView);
                calcScrollView.setVisibility(View.INVISIBLE);
                if (tickHandler.hasMessages(0)) {
                    tickHandler.removeMessages(0);
                }
                if (ansButton.getTag().equals("20")) updateAnsButton("20");
                return true;
            }
            // 2) 알림텍스트 창이 보여지는 상태일 경우 그 레이아웃만 감춘다.
            if (calcTextLayout.getVisibility() == View.VISIBLE) {
                animateDrop(calcTextLayout);
                calcTextLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // MenuNavigator receives the current result text and handles the item; the theme items
        // then restyle this screen after 500 ms, reading the new index from MyApp.
        MenuNavigator menuHandler = new MenuNavigator(this,calcInputEdit.getText().toString());
        if (menuHandler.onMenuItemSelected(item)) {

            if (item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastThemeId= app.getThemeIndex();
                        themeIndex = app.getThemeIndex();
                        applyDialogStyle();
                        // The percent key takes digit styling through its temporary tag during the
                        // restyle.
                        copyButton.setTag("DIGIT");
                        applyTheme(digitLayout);
                        applyButtonSkin(addButtonLayout);
                        if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                            applyInputTextSize();
                            calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);
                        }
                        copyButton.setTag("10");
                        animateLayouts();
                    }
                }, 500);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // 설정 불러오기
        calcEngine.loadPreferences(this);
        // 버튼 사운드 동기화
        if (deleteButton.isSoundEffectsEnabled() !=calcEngine.buttonSoundEnabled
                && calcEngine.buttonSoundKey == 0) {
            calcEngine.setButtonSoundEnabled(digitLayout, calcEngine.buttonSoundEnabled);
            calcEngine.setChildButtonSounds(addButtonLayout, calcEngine.buttonSoundEnabled);
            slideButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            undoButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            redoButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
        }

        // With a pool sound selected, system click effects are turned off so that each press plays
        // one sound.
        if (deleteButton.isSoundEffectsEnabled() && calcEngine.buttonSoundKey != 0) {
            calcEngine.setButtonSoundEnabled(digitLayout, false);
            calcEngine.setChildButtonSounds(addButtonLayout, false);
            slideButton.setSoundEffectsEnabled(false);
            undoButton.setSoundEffectsEnabled(false);
            redoButton.setSoundEffectsEnabled(false);
        }

        // 버튼 사운드 로드 (0 또는 1~2로 설정 변경)
        if (lastSoundSet != calcEngine.buttonSoundKey) {
            if (calcEngine.buttonSoundKey == 1) {
                clickSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            } else if (calcEngine.buttonSoundKey == 2) {
                clickSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }
            lastSoundSet = calcEngine.buttonSoundKey;
        }

        // === 처음 한번만 적용 되야 하는 기능들 ===.
        if (isFirstLayout) {
            // 폰트 설정
            if (calcEngine.calcWindowFont == 0) {
                calcEdit.setTypeface(null);
                calcInputEdit.setTypeface(null);
                calcText.setTypeface(null);
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                calcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryTextSize);
            } else if (calcEngine.calcWindowFont == 1) { // digital_font1.ttf
                // The digital fonts need larger sizes, so every base size and the engine's minimum
                // size grow by 4 dp.
                Typeface typeface = Typeface.createFromAsset(getAssets(),"digital_font1.ttf");
                calcEdit.setTypeface(typeface);
                calcInputEdit.setTypeface(typeface);
                calcText.setTypeface(typeface);
                inputTextSize += 4.0f * displayMetrics.density;
                resultTextSize += 4.0f * displayMetrics.density;
                memoryTextSize += 4.0f * displayMetrics.density;
                calcEngine.minTextSize += 4.0f * displayMetrics.density;

                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                calcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryTextSize);
            } else if (calcEngine.calcWindowFont == 2) { // digital_font1_ital.ttf
                Typeface typeface = Typeface.createFromAsset(getAssets(),"digital_font1_ital.ttf");
                calcEdit.setTypeface(typeface);
                calcInputEdit.setTypeface(typeface);
                calcText.setTypeface(typeface);
                inputTextSize += 4.0f * displayMetrics.density;
                resultTextSize += 4.0f * displayMetrics.density;
                memoryTextSize += 4.0f * displayMetrics.density;
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                calcText.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryTextSize);
                calcEngine.minTextSize += 4.0f * displayMetrics.density;
            }
        }
        // Keeps the screen on while the preference is set.
        if (calcEngine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // === 히스토리 사용 여부 표시 ===.
        if (calcEngine.historySize > 0) {
            historyInfoText.setText(String.format("%s", "H(ON)"));
        } else {
            historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        // === 전체적 스킨 및 테마 적용 기능 ===.
        useMaterialStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && calcEngine.rippleEffectEnabled; // 리플 스타일 적용여부

        // 테마 또는 리플 설정이 바뀌었으면 스킨 다시 적용
        themeIndex = app.getThemeIndex();
        if (lastThemeId != themeIndex || calcEngine.rippleEffectEnabled != app.isReady()) {
            applyDialogStyle();
            copyButton.setTag("DIGIT");
            applyTheme(digitLayout);
            applyButtonSkin(addButtonLayout);
            if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                applyInputTextSize();
                calcEngine.colorizeDecimalParts(calcInputEdit, gravityX, displayMode, dotDigitColor);
            }
            copyButton.setTag("10");
            lastThemeId =  app.getThemeIndex();
            app.setReady(calcEngine.rippleEffectEnabled);
            // No layout animation on the first application, since the panels appear with the
            // screen anyway.
            if (!isFirstLayout) animateLayouts();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The first focus comes after the views are measured; 20 px plus 6 dp are subtracted from
        // each field width to give the line widths the engine fits text into.
        if (isFirstLayout) {
            // 초기에 입력/결과 영역의 사용 가능한 폭을 저장
            int margin6dp = calcEngine.dpToPx(6.0f);
            calcEngine.maxLineWidth = calcEdit.getWidth() - 20 - margin6dp;
            calcEngine.maxResultWidth = calcInputEdit.getWidth() - 20 - margin6dp;
            // The saved input is restored only after the widths are set, so that text sizing uses
            // the real widths.
            restoreLastInput();
            isFirstLayout = false;
        }
    }


}
