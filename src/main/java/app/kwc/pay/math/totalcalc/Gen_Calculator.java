package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.math.MathContext;
import java.util.ArrayList;

public class Gen_Calculator extends Activity {
    // ── App & engine ─────────────────────────────────────────────────────────
    private MyApp               app;
    private CalcTextFormatter   calcEngine;
    private ExpressionEvaluator expressionEvaluator;
    private HistoryDatabase     historyDb;
    private CursorHelper        dbHelper;
    private final MathContext   mathContext = new MathContext(16);

    // ── Calculator state ─────────────────────────────────────────────────────
    private boolean resultShown          = false;
    private boolean operandReady         = false;
    private boolean autoClear            = true;
    private String  pendingInput         = "";
    private String  lastOperand          = "";
    private char    lastChar;
    private String  lastExpression;
    private String  callExpression;

    // ── History / memory ─────────────────────────────────────────────────────
    private final ArrayList<DataItem> historyEntries = new ArrayList<>();
    private final ArrayList<String>   memoryList     = new ArrayList<>();
    private final ArrayList<String>   historyEntries2= new ArrayList<>();
    private Cursor                    historyCursor  = null;
    private int                       historyStep    = 0;                   // seconds since the slide panel was shown
    private boolean                   displayReset   = false;
    private int                       editedFromHistoryIndex = -1;
    private int                       historyIndex2  = -1;
    private String                    editedFromHistory     = "";
    private boolean                   editedFromHistory2    = false;

    // ── Preferences / settings ───────────────────────────────────────────────
    private int     buttonSoundId   = 0;
    private int     changeSoundId   = 0;
    private Boolean cursorAtEnd     = true;
    private int     cursorPosition  = 0;
    private int     themeIndex      = 0;
    private boolean animationsEnabled2 = true;
    private Boolean animationsEnabled;
    private Boolean operatorPending;
    private Boolean active;
    private Boolean initialLayoutPending;
    private int     dialogTheme        = 0;

    // ── UI: top bar ──────────────────────────────────────────────────────────
    private HorizontalScrollView historyScroll;
    private LinearLayout  infoPanel;
    private LinearLayout  editPanel;
    private TextView      historyLabel;
    private TextView      angleModeLabel;
    private TextView      historyCountText;
    private TextView      historyInfoText;
    private TextView      etcInfoText;
    private ImageButton   spreadBtn;
    private ImageButton   slideButton;
    private ImageButton   btnHistoryIcon;
    private ImageButton   btnSettingsIcon;

    // ── UI: main panel ───────────────────────────────────────────────────────
    private LinearLayout      mainPanel;
    private RelativeLayout    displayPanel2;
    private LinearLayout      displayPanel;
    private EditText          calcEdit;
    private EditText          display;         // calcInputEdit
    private EditText          inputEdit;
    private ViewFlipper       viewFlipper;
    private LinearLayout      digitPanel;
    private LinearLayout      digitPanel2;
    private LinearLayout      mainPanel2;

    // ── UI: operator top row buttons ─────────────────────────────────────────
    private Button actionButton;
    private Button angleModeButton;
    private Button secondaryButton;
    private Button angleModeButton2;
    private Button dmsButton;
    private Button yrootxButton;
    private Button x3SquareButton;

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
    private Button ansButton;
    private Button popMenuButton;
    private Button btnSoundToggle;
    private Button btnSpecial;
    private Button functionButton;

    // ── UI: digit / operator buttons ─────────────────────────────────────────
    private Button btnDigitThree;
    private Button btnOpMultiply;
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
    private LayoutAnimationController layoutAnimation;

    // ── Misc ─────────────────────────────────────────────────────────────────
    private DisplayMetrics      displayMetrics;
    private SoundPool           soundPool;
    private Vibrator            vibrator;

    private float   baseTextSize;
    private int     buttonMargin1;
    private float   calcTextFontSize;
    private int     buttonMargin2;
    private float   textSizeStep;
    private int     defaultSelectionStart;
    private int     decimalPlaces;
    private int     decimalStyle;
    private int     digitDotColor;
    private boolean useLollipopStyle;
    private int     lastThemeId;
    private int     lastSoundId;

    // ── Handler for auto-hide slide panel ─────────────────────────────────────
    @SuppressLint("HandlerLeak")
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The panel auto-hides by ticking once per second: each message bumps historyStep and
            // re-posts itself until slideCloseTime seconds pass. A slideCloseTime of zero or less
            // stops the chain, so the panel stays until closed by hand.
            if (calcEngine.slideCloseTime > 0) {
                historyStep++;
                // The visibility check means a tick arriving after the panel was already hidden by
                // hand does nothing and does not re-post, ending the chain.
                if (historyStep >= calcEngine.slideCloseTime
                        && historyScroll.getVisibility() == View.VISIBLE) {
                    animateExit(historyScroll);
                    historyScroll.setVisibility(View.INVISIBLE);
                    // Drops any tick still queued so a stale message cannot start counting again
                    // against a panel that is now hidden.
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }
                    // When the function row is showing the "20" set, it is redrawn after the panel
                    // closes so the buttons match the new layout.
                    if (ansButton.getTag().equals("20")) {
                        refreshFunctionButtons("20");
                    }
                } else {
                    hideHandler.sendEmptyMessageDelayed(0, 1000L);
                }
            }
        }
    };

    // ── Long-click listener ────────────────────────────────────────────────────
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Long-press routing by view id; returning true consumes the event so no click fires
            // after the long press.
            if (view.getId() == R.id.calcEdit) {
                openHistory();
            } else if (view.getId() == R.id.calcInputEdit) {
                openInputMenu();
            } else if (view.getId() == R.id.msbtn
                    || view.getId() == R.id.mplusbtn
                    || view.getId() == R.id.mminusbtn
                    || view.getId() == R.id.pmbtn
                    || view.getId() == R.id.rootbtn
                    || view.getId() == R.id.onexbtn) {
                // Open the button-change screen for this button
                btnOpMultiply = findViewById(view.getId());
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
                // Long press on a function key runs the same handler as a click, but with tag "20"
                // in place of the button's own tag; bracket and percent keys use "99".
                handleClick(view, "20");
            } else if (view.getId() == R.id.sbrackbtn
                    || view.getId() == R.id.ebrackbtn
                    || view.getId() == R.id.persentbtn) {
                handleClick(view, "99");
            }
            return true;
        }
    };

    // ── Click listener ────────────────────────────────────────────────────────
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object buttonTag = view.getTag();

            // Vibrate
            if (calcEngine.vibrateStrength > 0) {
                vibrator.vibrate(calcEngine.vibrateStrength);
            }

            // Sound
            if (calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey != 0) {
                if (view.getId() == R.id.nextbtn
                        || view.getId() == R.id.previousbtn
                        || view.getId() == R.id.slidebtn
                        || view.getId() == R.id.calcSpreadBtn) {
                    soundPool.play(changeSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
                } else if (calcEngine.buttonSoundKey != 0) {
                    soundPool.play(buttonSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
                }
            }

            // The slide key toggles the history strip. Opening it resets the seconds counter to 0
            // and starts the one-second tick only when auto-close is enabled.
            if (view.getId() == R.id.slidebtn) {
                if (historyScroll.getVisibility() == View.INVISIBLE) {
                    historyScroll.setVisibility(View.VISIBLE);
                    animateEnter(historyScroll);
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
                        refreshFunctionButtons("20");
                    }
                }
            } else if (view.getId() == R.id.calcSpreadBtn) {
                if (mainPanel.getVisibility() == View.INVISIBLE) {
                    // The history strip is closed before the main panel expands so the two never
                    // show at once, and its pending tick is cancelled with it.
                    if (historyScroll.getVisibility() == View.VISIBLE) {
                        animateExit(historyScroll);
                        historyScroll.setVisibility(View.INVISIBLE);
                        if (hideHandler.hasMessages(0)) {
                            hideHandler.removeMessages(0);
                        }
                    }
                    // The display is copied into the result before the panel is made visible, so
                    // the expanded panel opens with the current value.
                    copyDisplayToResult();
                    mainPanel.setVisibility(View.VISIBLE);
                    playSpreadAnimation(mainPanel);
                } else {
                    playFadeSlide((ViewGroup) mainPanel);
                    mainPanel.setVisibility(View.INVISIBLE);
                }
            } else {
                // Any other key is dispatched by its tag, which is the action code handleClick
                // acts on.
                handleClick(view, buttonTag);
            }
        }
    };

    private void clearInput() {
        // Input is wiped only when the cursor is at the end. resultShown is cleared either way, so
        // the next key press edits the input instead of replacing a result.
        if (this.cursorAtEnd) {
            this.calcEngine.resultLines.clear();
            this.display.setText("");
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so baseTextSize is taken in raw pixels.
            this.display.setTextSize(0, this.baseTextSize);
            this.lastChar = ' ';
        }
        this.resultShown = false;
    }
    /**
     * Memory actions by code: 19 opens the memory screen, 14 is M+, 15 is M-, 16 clears memory, 17
     * recalls the sum, and 18 stores the value. An empty entry or a lone "-" is ignored for 14 and
     * 15.
     */
    private void handleMemoryAction(int type) {
        String val;
        // autoClear stays true only for code 19, for 17 (which returns early), or when 14, 15 or
        // 18 skip on empty input. A memory write that succeeds ends at the bottom and sets it to
        // false.
        autoClear = true;
        if (type == 19) {
            Intent intent = new Intent(Gen_Calculator.this, CalcMemory.class);
            intent.putExtra("CALC_RESULT", calcEdit.getText().toString());
            startActivityForResult(intent, 4);

        } else if (type == 14) {
            if (!Gen_Calculator.this.calcEdit.getText().toString().equals("") && !Gen_Calculator.this.calcEdit.getText().toString().equals("-")) {
                // Entries are kept as signed strings so the list can be joined into one sum. M+ of
                // 5 stores "+5", and M+ of -5 stores "-5".
                if (Gen_Calculator.this.calcEdit.getText().toString().charAt(0) == '-') {
                    val = Gen_Calculator.this.calcEdit.getText().toString();
                } else {
                    val = "+" + Gen_Calculator.this.calcEdit.getText().toString();
                }
                Gen_Calculator.this.memoryList.add(val);
                if (Gen_Calculator.this.memoryList.size() > 0) {
                    Gen_Calculator.this.historyLabel.setText(String.format("M(%s)", new Object[]{String.valueOf(Gen_Calculator.this.memoryList.size())}));
                } else {
                    Gen_Calculator.this.historyLabel.setText("");

                }
                Gen_Calculator.this.logEvent(val);
            }
        } else if (type == 15) {
            if (!Gen_Calculator.this.calcEdit.getText().toString().equals("") && !Gen_Calculator.this.calcEdit.getText().toString().equals("-")) {
                // M- flips the sign: 5 stores "-5", and -5 stores "+5" by dropping the leading
                // minus.
                if (Gen_Calculator.this.calcEdit.getText().toString().charAt(0) == '-') {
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
            Gen_Calculator.this.pendingInput = "";
            Gen_Calculator.this.lastOperand = "";
            Gen_Calculator.this.memoryList.clear();
            Gen_Calculator.this.historyLabel.setText("");
            Gen_Calculator.this.refreshMemoryState();
        } else if (type == 17) {
            if (Gen_Calculator.this.memoryList.size() > 0) {
                StringBuilder sumExpr = new StringBuilder();
                for (int i = 0; i < Gen_Calculator.this.memoryList.size(); i++) {
                    sumExpr.append(Gen_Calculator.this.memoryList.get(i));
                }
                // Joining ["+5","-3","+2"] gives "+5-3+2". A leading '+' is stripped before
                // evaluation, giving "5-3+2", which computes to 4.
                StringBuilder cleaned = (sumExpr.length() <= 0 || sumExpr.charAt(0) != '+') ? sumExpr : new StringBuilder(sumExpr.substring(1));
                Gen_Calculator.this.insertValue(Gen_Calculator.this.computeResult(cleaned.toString()));
            }
            // Recall returns early so autoClear stays true and the next digit replaces the
            // recalled value.
            return;
        } else if (type == 18) {
            if (!TextUtils.isEmpty(Gen_Calculator.this.calcEdit.getText().toString())) {

                // MS replaces the whole memory with one unsigned entry, so the label reads M(1)
                // afterward.
                Gen_Calculator.this.memoryList.clear();
                Gen_Calculator.this.memoryList.add(Gen_Calculator.this.calcEdit.getText().toString());
                if (Gen_Calculator.this.memoryList.size() > 0) {
                    Gen_Calculator.this.historyLabel.setText(String.format("M(%s)", new Object[]{String.valueOf(Gen_Calculator.this.memoryList.size())}));
                } else {
                    Gen_Calculator.this.historyLabel.setText("");
                }
                Gen_Calculator.this.refreshMemoryState();
                val = Gen_Calculator.this.calcEdit.getText().toString();
                Gen_Calculator.this.logEvent(val);
            }
        } else {
            return;
        }
        Gen_Calculator.this.autoClear = false;
    }


    /** Sets the same margin on all four sides of a view. */
    private void setViewMargins(View targetView, int dp) {
        // The cast assumes the view's parent is a LinearLayout; any other parent's params would
        // throw ClassCastException.
        LinearLayout.LayoutParams buttonParams =
                (LinearLayout.LayoutParams) targetView.getLayoutParams();
        buttonParams.setMargins(dp, dp, dp, dp);
        targetView.setLayoutParams(buttonParams);
    }

}
