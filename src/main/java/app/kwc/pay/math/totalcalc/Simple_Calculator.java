package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.MathContext;
import java.util.ArrayList;

public class Simple_Calculator extends Activity {

    private static final String TAG = "history fail";

    private HistoryDatabase historyDatabase;
    private ExpressionEvaluator evaluator;
    private CalcEngine calcEngine;
    private DisplayMetrics displayMetrics;
    private LinearLayout editLayout, displayLayout1, displayLayout2;
    private RelativeLayout displayLayout;
    private LinearLayout infoLayout, digitLayout;
    private HorizontalScrollView calcScrollView;
    private LinearLayout spreadLayout;
    private Boolean historyReloaded, isError, saveHistoryEnabled;
    private int screenWidth, screenHeight, buttonWidth, buttonHeight, buttonMargin;
    private Vibrator vibrator;
    private int textColor;
    private EditText calcEdit;
    private int buttonColor;
    private EditText calcInputEdit;
    private boolean isFirstLayout;
    private Button pressedButton, clearButton, ansButton, equalButton, deleteButton;
    private EditText calcEdit2;
    private ImageButton historyButton, spreadButton, undoButton;
    private Boolean isFirstRun;
    private ImageButton redoButton, slideButton;
    private TextView etcInfoText;
    private SoundPool soundPool;
    private TextView info2Text, historyInfoText, countLabel;
    private int historyIndex;
    private MyApp app;
    private LayoutAnimationController layoutAnimation;
    private float inputTextSize, resultTextSize, memoryTextSize;
    private char lastChar;

    private final MathContext mathContext = new MathContext(16);
    private boolean hasResult = false;
    private boolean ansActive = false;
    private String currentOperator = "";
    private String lastOperand = "";
    private final ArrayList<InputSnapshot> history = new ArrayList<>();
    private final ArrayList<String> historyEntries = new ArrayList<>();
    private Cursor historyCursor = null;
    private int idleTicks = 0;
    private boolean historyShown = false;
    private int selectionStart = -1;
    private int selectionEnd = -1;
    private String pendingExpression = "";
    private boolean historyEdited = false;
    private int clickSoundId = 0;
    private int slideSoundId = 0;
    private Boolean replaceOnAns = true;
    private int cursorPosition = 0;
    private int lastCursorPosition = 0;
    private int themeIndex = 0;
    private boolean inputEnabled = true;

    /**
     * Ticks once a second while the panel is open. Each tick adds one to idleTicks and reposts
     * itself until idleTicks reaches slideCloseTime. It then hides the panel and stops posting, so
     * no tick runs while the panel is hidden. With slideCloseTime 0 nothing is rescheduled, and
     * the panel stays open.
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
                    animateSlideOut(calcScrollView);
                    calcScrollView.setVisibility(View.INVISIBLE);
                    // Drops any tick still queued so a stale message cannot count against the next
                    // open of the panel.
                    if (tickHandler.hasMessages(0)) {
                        tickHandler.removeMessages(0);
                    }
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
            if (v.getId() == R.id.calcEdit) {
                openHistory();
            } else if (v.getId() == R.id.persentbtn) {
                onButtonPress(v, "99");
            } else if (v.getId() == R.id.calcInputEdit) {
                showCopyDialog();
            }
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (calcEngine.vibrateTime > 0) {
                vibrator.vibrate(calcEngine.vibrateTime);
            }
            // Key sound: the slide and spread buttons have their own sound
            if (calcEngine.soundEnabled && calcEngine.soundType != 0) {
                if (v.getId() == R.id.slidebtn || v.getId() == R.id.calcSpreadBtn) {
                    // SoundPool takes volumes from 0.0 to 1.0, so soundVolume is scaled by 20. For
                    // example, 10 gives 0.5 and 20 gives full volume.
                    soundPool.play(slideSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
                } else if (calcEngine.soundType != 0) {
                    soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
                }
            }
            if (v.getId() == R.id.slidebtn) {
                if (calcScrollView.getVisibility() == View.INVISIBLE) {
                    calcScrollView.setVisibility(View.VISIBLE);
                    animateSlideIn(calcScrollView);
                    // Reopening restarts the idle count so the panel gets the full slideCloseTime
                    // before it collapses again.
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
                if (spreadLayout.getVisibility() == View.INVISIBLE) {
                    // The spread layout and the sliding panel are not shown together. The panel is
                    // closed and its idle timer cancelled first.
                    if (calcScrollView.getVisibility() == View.VISIBLE) {
                        animateSlideOut(calcScrollView);
                        calcScrollView.setVisibility(View.INVISIBLE);
                        if (tickHandler.hasMessages(0)) {
                            tickHandler.removeMessages(0);
                        }
                    }
                    prepareSpreadLayout();
                    spreadLayout.setVisibility(View.VISIBLE);
                    animateSpreadIn(spreadLayout);
                } else {
                    animateDrop(spreadLayout);
                    spreadLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                onButtonPress(v, v.getTag());
            }
        }
    };

    /**
     * Buffered entries are written before the history screen opens, so that screen sees the latest
     * calculations. Its result comes back with request code 1.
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
     * The button must sit in a LinearLayout; otherwise the cast to LinearLayout.LayoutParams
     * throws ClassCastException.
     */
    private void setButtonMargin(View button, int m) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        params.setMargins(m, m, m, m);
        button.setLayoutParams(params);
    }
    private void onButtonPress(View v, Object tag) {
        cursorPosition = calcEdit.getSelectionStart();
        int selectTextLength = calcEdit.length();
        // input after a result starts a new expression only when the cursor is at the end
        replaceOnAns = cursorPosition == selectTextLength;
        if (v.getId() != R.id.ansbtn && v.getId() != R.id.hleftbtn && v.getId() != R.id.hrightbtn) {
            if (historyShown) {
                historyShown = false;
                countLabel.setText("");
            }
        }
        Editable e = calcEdit.getText();
        // Operator, delete, undo, redo, slide and equal presses leave pressedButton unchanged. The
        // operator branch therefore reads the text of the last other button, which is the percent
        // button on a short press.
        if (v.getId() != R.id.slidebtn && v.getId() != R.id.delbtn && v.getId() != R.id.undobtn &&
                v.getId() != R.id.redobtn && v.getId() != R.id.plusbtn && v.getId() != R.id.minusbtn &&
                v.getId() != R.id.mlpbtn && v.getId() != R.id.divbtn && v.getId() != R.id.equalbtn) {
            pressedButton = (Button) findViewById(v.getId());
        }

        int resultLength = calcInputEdit.length();
        int inputLength = calcEdit.length();

        // lastChar is a space for empty input so the trailing-character checks below never index
        // an empty string.
        if (inputLength > 0) {
            lastChar = calcEdit.getText().toString().charAt(inputLength - 1);
        } else
            lastChar = ' ';

        // === Backspace behavior ===
        if (v.getId() == R.id.delbtn) {
            if (calcEdit.getText().toString().isEmpty())
                return;

            evaluateAndShow("", "", "DEL", false, true, true);

            // When delete empties the input, the undo position moves past the last snapshot and
            // the result field is cleared.
            if (calcEdit.getText().toString().isEmpty()) {
                historyIndex = history.size();
                calcInputEdit.setText("");
                calcInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
            hasResult = false;
            ansActive = false;

        } else if (v.getId() == R.id.clearbtn) {
            if (!inputEnabled) return;
            if (calcEdit.getText().toString().isEmpty() && calcInputEdit.getText().toString().isEmpty())
                return;

            int endLength = calcEdit.getText().toString().length();
            // Clearing records the expression only when it is complete. For example, "2+3" and
            // "(2+3)" are recorded, but "2+" and "(2+3" are not. Results already recorded by '=',
            // edits restored by undo or redo, and error states are skipped so no entry is added
            // twice or wrongly.
            if (calcEngine.historySize > 0 && !historyEdited && !hasResult && !isError &&
                    !TextUtils.isEmpty(calcEdit.getText().toString()) &&
                    ((calcEdit.getText().toString().charAt(endLength - 1) >= '0' && calcEdit.getText().toString().charAt(endLength - 1) <= '9') ||
                    (calcEdit.getText().toString().charAt(endLength - 1) == ')' &&
                        calcEngine.bracketBalance(calcEdit.getText()) == 0))) {
                evaluateAndShow("", "", "", false, true, false);
                if (saveHistoryEnabled) {
                    historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
                }
            }

            // Fade out current values before the clear callback resets the fields.
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(200);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Further clear presses are ignored until the reset in onAnimationEnd has run.
                    inputEnabled = false;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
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
            calcEdit.startAnimation(animation);
            calcInputEdit.startAnimation(animation);

        } else if (v.getId() == R.id.ansbtn) {
            idleTicks = 0;
            updateAnsButton(ansButton.getTag().toString());

        } else if (v.getId() == R.id.hleftbtn) {
            idleTicks = 0;
            // Unsaved entries are written first, and the cursor is requeried and placed on the
            // newest row. historyReloaded makes the next step show that newest row instead of
            // moving past it.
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
            } else if (historyCursor.isFirst() || historyReloaded) {
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
                historyReloaded = false;
                return;
            } else if (historyCursor.moveToPrevious())
                loadEntry(historyCursor.getString(historyCursor.getColumnIndex("history")));
            // ansActive is set only when the answer button carries tag "20", so '=' reuses the
            // loaded value.
            if (!ansButton.getTag().equals("20")) return;

            ansActive = true;
        } else if (v.getId() == R.id.hrightbtn) {
            idleTicks = 0;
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
            idleTicks = 0;
            openHistory();

        // === Undo logic ===
        // Walks backward through the undo snapshot list and restores that prior input state.
        } else if (v.getId() == R.id.undobtn) {
            idleTicks = 0;
            // historyIndex stays within 0..history.size(). Each undo steps back one snapshot and
            // restores both its text and its cursor.
            if (history.size() > 0 && historyIndex > 0) {
                historyIndex -= 1;
                String expression = history.get(historyIndex).getText();
                int cursorPos = history.get(historyIndex).getIndex();
                calcEdit.setText("");
                calcEngine.resultLines.clear();
                calcEngine.autoSizeTextWith(calcEdit, expression, inputTextSize);
                applyInputTextSize();
                // Re-evaluates only when auto calculation is on or when the restored text contains
                // an operator or ends with '%' or ')'. A bare number keeps an empty result.
                if (calcEngine.autoCalculation || !calcEngine.getLastOperator(expression, 0).isEmpty() ||
                        (expression.length() >= 1 && (expression.charAt(expression.length() - 1) == '%' ||
                                expression.charAt(expression.length() - 1) == ')'))) {
                    evaluateAndShow("", "", "", false, false, false); //update
                }
                // A stored cursor outside the restored text falls back to the end of the text.
                if (cursorPos >= 0 && cursorPos <= calcEdit.length())
                    calcEdit.setSelection(cursorPos);
                else
                    calcEdit.setSelection(calcEdit.length());
                hasResult = false;
                ansActive = false;
                // Restored input is marked as edited so clearing does not record it as a new
                // history entry.
                historyEdited = true;
            }
        // === Redo logic ===
        } else if (v.getId() == R.id.redobtn) {
            idleTicks = 0;
            // Redo moves forward only while a later snapshot exists, that is, while historyIndex
            // is less than history.size() - 1.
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
            // '=' always evaluates the whole expression, wherever the cursor was.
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
                    calcEdit.setText(String.format("%s%s", calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext), currentOperator));
                    calcEngine.resultLines.add(calcEdit.getText().toString());
                    calcEngine.moveCursorToEnd(calcEdit);

                    evaluateAndShow(lastOperand, "", "", true, true, true);

                }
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
                // A lone open bracket with no result yet gives nothing to evaluate.
                if (lastChar == '(' && resultLength == 0) return;
                String input;
                // Results already in E notation are used as shown, and other results go through
                // formatResult.
                if (calcInputEdit.getText().toString().contains("E+") || calcInputEdit.getText().toString().contains("E-"))
                    input = calcInputEdit.getText().toString();
                else input = calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext);
                // When the answer is active, it is used as the pending operand in place of the
                // trailing operator.
                if (ansActive) {
                    pendingExpression = input;
                } else {
                    String endOper = calcEngine.getOperatorBefore(calcEdit.getText().toString(), 0);
                    String firstOper = calcEngine.getOperatorBefore(calcEdit.getText().toString(), 1);
                    // A single trailing operator is removed so that, for example, "7+" is
                    // evaluated as "7".
                    if (!endOper.isEmpty() && firstOper.isEmpty()) {
                        e.delete(inputLength - endOper.length(), inputLength);
                        calcEngine.splitTextLines(calcEdit, e.toString());
                    }
                }
            }
            if (pendingExpression.isEmpty() && lastChar == '(') {
                return;
            }
            ansActive = true;
            hasResult = true;
            // Unclosed brackets are closed for evaluation, so "(2+3" is evaluated as "(2+3)". On
            // failure, lastOperand and history are left unchanged.
            if (!evaluateAndShow(pendingExpression + calcEngine.getMissingClosingBrackets(calcEdit.getText()), "", "", true, true, true)) {
                return;
            }
            // The trailing number is kept as the operand for repeated '=' presses.
            lastOperand = calcEngine.getTrailingNumber(calcEdit.getText());

            if (saveHistoryEnabled) {
                if (calcEngine.historySize > 0 && !TextUtils.isEmpty(calcInputEdit.getText().toString()))
                    historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
            }
        // === Percent (long press) ===
        } else if (v.getId() == R.id.persentbtn && tag.equals("99")) {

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

            // With the cursor at the end, an operator after a result starts a new expression from
            // that result. For example, result 8 followed by "+" gives "8+".
            if (hasResult && replaceOnAns) {
                calcEngine.resultLines.clear();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
                lastChar = ' ';
            }

            if (!calcInputEdit.getText().toString().isEmpty() && (hasResult || ansActive)) {
                String input;
                if (calcInputEdit.getText().toString().contains("E+") || calcInputEdit.getText().toString().contains("E-"))
                    input = calcInputEdit.getText().toString();
                else {
                    input = calcEngine.formatResult(calcInputEdit.getText().toString(), "10", mathContext);
                }
                if (!evaluateAndShow(input, currentOperator, "DGT_OPER", false, true, true))
                    return;
            } else {
                if (!evaluateAndShow("", currentOperator, "OPER", false, true, true))
                    return;
            }
            hasResult = false;
            ansActive = false;
            applyInputTextSize();
        } else {
            // A digit or dot typed after a result, with the cursor at the end, discards the old
            // expression and result.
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
                evaluateAndShow(pendingExpression, "", "DOT", false, true, true);
            } else {
                evaluateAndShow(pressedButton.getText().toString(), "", "DIGIT", false, true, true);
                hasResult = false;
                ansActive = false;
            }
        }
    }

    private void animateDrop(ViewGroup layout) {
        // The shared AnimationSet lets the fade and the move run together over the same 800 ms.
        final AnimationSet set = new AnimationSet(true);

        AlphaAnimation animation = new AlphaAnimation(2.00f, 0.0f);
        animation.setDuration(800);
        set.addAnimation(animation);

        // Moves the layout up by its own height, since the Y end is -1.0 relative to itself, while
        // it fades.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation2.setDuration(800);
        set.addAnimation(animation2);

        layout.startAnimation(set);
    }

}
