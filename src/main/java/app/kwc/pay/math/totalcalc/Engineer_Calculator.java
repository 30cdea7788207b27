/*
 * Runs a scientific calculator screen. Every key press reaches handleButton, either through
 * clickListener with the view's own tag or through longClickListener with a forced tag, and
 * handleButton picks a branch from the view id and that tag string. Key text is spliced into the
 * expression field by CalcEngine.handleKeyInput inside calculate, which then drops a trailing
 * operator, evaluates the rest with ExpressionEvaluator and writes the formatted answer into the
 * result field. Shared flags such as hasPendingInput, resultShown, busyFlag and afterEqual carry
 * state from one key press to the next; undo snapshots live in entries, finished
 * "expression=result" lines in historyEntries until HistoryDbAdapter stores them, and memory
 * values in memoryValues backed by MemoryDbAdapter rows of kind "1". The angle mode and an
 * unfinished expression go to SharedPreferences in onDestroy and come back on the first window
 * focus, once the fields have measured widths.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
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

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * State lives in instance fields that the listeners, lifecycle callbacks, dialog callbacks and
 * autoHideHandler all read and write, so a flag set while handling one key is exactly what the
 * next key sees. Most methods below change several of these fields together, and their order of
 * updates matters.
 */
public class Engineer_Calculator extends Activity
{
    /* ===================== CONSTANTS ===================== */

    private static final String BUTTON_NORMAL = "10";
    /**
     * The pair BUTTON_NORMAL "10" and BUTTON_SHIFT "20" are the two states of the shift and ANS
     * keys. With "20" on buttonShift, toggleSecondFunctions switches back to the primary labels.
     * While ansButton carries "20", ANS is on and the result counts as a reusable operand.
     */
    private static final String BUTTON_SHIFT = "20";

    /**
     * Temporary tag read by applyTheme: a tagged Button whose tag is "DIGIT" gets the digit-key
     * skin and text colour. The theme refresh code sets it on the function keys, runs applyTheme
     * and then puts their working tags back.
     */
    private static final String TAG_DIGIT = "DIGIT";
    /**
     * Temporary tag read by applyTheme for the accent skin; only the shift key receives it during
     * a theme refresh.
     */
    private static final String TAG_SPECIAL = "SPCB";
    /**
     * Preference file with two keys: MODE_INDEX, the angle mode code 1, 2 or 3, and
     * ENGINEER_CALC_EDIT_INDEX, the unfinished expression. saveState writes both in onDestroy and
     * restoreState reads them on the first focus change.
     */
    private static final String SHARED_PREFS_NAME = "DEG_RAD_GRAD_MODE";

	/**
	 * Turns a normalized expression into a result string, or into one of the strings calculate
	 * treats as errors such as "ZERO_DIV" or "NaN". Its angleMode (1 DEG, 2 RAD, 3 GRAD) and
	 * decimalPlaces are set from this class.
	 */
	private ExpressionEvaluator expressionEvaluator;
	/**
	 * Holds the loaded preferences and the text helpers used on both fields. Its resultLines list
	 * is the expression text that undo snapshots are built from, so every place that wipes the
	 * expression also clears it.
	 */
	private CalcEngine calcEngine;
	/**
	 * True once '=' has produced a result. The next digit, operator or function then starts a new
	 * expression from scratch or from the result, and a second '=' repeats the last basic
	 * operation. Each evaluation error branch in calculate sets it back to false.
	 */
	private boolean   hasPendingInput = false;
	/**
	 * True when the value in the result field should serve as the next operand: after '=', with
	 * ANS on, after a history step with ANS on, after a memory pick or a unit conversion.
	 * Operator, bracket and ppm keys then start from that value instead of appending to the
	 * expression.
	 */
	private boolean   resultShown     = false;
	/**
	 * Base pixel size of the result field, restored after fitTextToWidth has shrunk it. Like
	 * expressionTextSize it grows once by 4 dp when a digital font is selected, before the first
	 * focus change.
	 */
	private float     resultTextSize;
	private float     expressionTextSize;      // display TextSize 복원용
	/**
	 * Layout animation replayed on the info and digit rows by animateLayouts after a theme change.
	 */
	private LayoutAnimationController layoutAnimation;
	/**
	 * Last normalized expression handed to the evaluator; calculate and evaluateExpression both
	 * write it.
	 */
	private String    expression      = "";
	/**
	 * Symbol of the last operator key, for example "+" or "Mod". A repeated '=' reuses it only
	 * when it is one of the four basic operators; bracket keys and MC clear it.
	 */
	private String    operator        = "";
	private String operatorBackup = "";

	/**
	 * Undo and redo snapshots. Each DataItem keeps the expression text and the cursor position at
	 * the moment it was taken, and historyIndex marks the snapshot that is shown.
	 */
	private final ArrayList<DataItem> entries = new ArrayList<DataItem>();

	/**
	 * Memory register as signed strings such as "+5" or "-2", loaded from MemoryDbAdapter rows of
	 * kind "1". MR concatenates them into one expression and evaluates it, so the signs are what
	 * turn the list into a sum.
	 */
	private final ArrayList<String> memoryValues = new ArrayList<String>();
	/**
	 * Finished "expression=result" lines waiting for HistoryDbAdapter.saveHistory. They are
	 * flushed before history is browsed, before the history screen opens and in onDestroy.
	 */
	private final ArrayList<String> historyEntries = new ArrayList<String>();
	/**
	 * Memory table access, opened in onCreate and closed in onDestroy.
	 */
	private MemoryDbAdapter dbHelper;
	/**
	 * Cursor over the saved history rows, walked by the left and right history keys. It is closed
	 * and requeried after each flush and after returning from the history screen, then parked on
	 * the last row.
	 */
	private Cursor historyCursor = null;
	private       int          percentPressCount2 = 0;
	private       int          bracketCount       = 0;
	private       int          repeatCount        = 0;
	/**
	 * Set by restoreEntry while the "count/position" history hint is shown. The next key other
	 * than ANS or a history arrow clears it along with the hint text.
	 */
	private       boolean      pendingFlag     = false;
	/**
	 * True after undo or redo. The next edit, when the shown snapshot is not the newest one, first
	 * records the displayed text as a new snapshot and then clears the flag. While it is true,
	 * clear and onDestroy do not record the expression as history.
	 */
	private       boolean      busyFlag        = false;
	private       boolean      firstLaunch     = true;
	private       int          indexF             = -1;
	private       int          indexG             = -1;
	/**
	 * Obtained at the end of onCreate, so it is ready before the first key press. Vibration length
	 * in milliseconds comes from calcEngine.vibrateStrength; clickListener skips it when the
	 * strength is 0.
	 */
	private Vibrator vibrator; // 진동 오브젝트(vibrate 메서드를 정의하고 있다. 진동에는 퍼미션이 필요하다.)
	private SoundPool soundPool;                // 키 클릭음 재생
	/**
	 * Stays 0 until onResume loads a sample for buttonSoundKey 1 or 2; later changes of the
	 * preference load a new sample.
	 */
	private int       clickSoundId = 0;        //버튼 클릭음 Id
	private int       loadedSoundId = 0;       // 슬라이드 버튼 클릭음 Id
	private LinearLayout topLayout;
	private MyApp app;
    private MyApp myApp;
	private DisplayMetrics displayMetrics;  // 디스플레이 정보를 저장하기 위한 변수
	private Button hintButton;
	/**
	 * Colours handed to colorizeDecimalParts in the order result, dot, digit after the dot:
	 * convertUnitFrom holds the theme's result colour, convertUnitFactor the dot colour and
	 * convertUnitTo the dot-digit colour. applyTheme sets all three for each theme.
	 */
	private int convertUnitFrom;
	private int convertUnitTo;
	/**
	 * Theme code read from MyApp: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2, 7 pink, 8
	 * red, 9 purple, 10 and 11 black. Unknown values get the default style in the popup menu and
	 * the black dialog style, while applyTheme changes nothing for them.
	 */
	private int themeIndex;
	private int buttonColor;
	private int screenWidth;
	private int screenHeight;
	private String lastToken = "";
	private char lastChar = ' ';
	/**
	 * Shared with calcEngine in onCreate, so evaluation, formatting and the F-E conversion all
	 * work with the same 34 significant digits.
	 */
	private final MathContext mathContext = new MathContext(34);   // 정밀연산시 연산최대 소수점자리 설정한 인스턴스
	private Boolean shiftMode;
	private Boolean degreeMode;
	private Boolean memoryShown;
	/**
	 * Whether the cursor sat at the end of the expression when the current key arrived. Input
	 * after a result replaces the expression only when this holds, so a cursor placed in the
	 * middle lets the user edit a finished expression.
	 */
	private Boolean atExpressionEnd = true;
	/**
	 * Reset to 0 when the panel opens and when ANS, a history arrow, the history key, undo or redo
	 * is pressed, so using those keys restarts the timeout.
	 */
	private int percentPressCount = 0; // 슬라이드창 열린 시간 카운트하는 변수(초)
	/**
	 * Chooses the _v21 ripple drawables in applyTheme for every theme except 11; set in onResume
	 * before the theme is applied.
	 */
	private boolean slideOpen;
	private int counterU;
    /**
     * Trailing operand of the last '=' expression, for example "3" from "2+3". A repeated '='
     * appends it again after the previous result, so pressing '=' twice on 2+3 gives 5 and then 8.
     */
    private String operatorInq = "";
    private Button btn;
    /**
     * True right after the history cursor was requeried and parked on its last row. The next
     * history arrow then shows that row without moving and clears the flag, so the newest line is
     * not skipped.
     */
    private Boolean flagL;
    /**
     * Last prefix inserted by a function, constant, root or sign key, such as "sin(" or "π". '='
     * resets it and, when a reusable result exists, sets it to the formatted result so a dangling
     * "7×" with result 4 completes as "7×4".
     */
    private String preSuffix = "";
    /**
     * False while the clear animation runs, so another clear press is ignored until onAnimationEnd
     * has emptied the fields.
     */
    private boolean enabledT = true;
	/**
	 * Position in entries of the shown snapshot: -1 when none exist, entries.size()-1 after a new
	 * snapshot, lowered by undo down to 0, and set to entries.size() when DEL or CE empties the
	 * expression so undo then shows the last snapshot.
	 */
	private int historyIndex;
    /**
     * Bracket colour of the theme, used by restoreSelection when the theme colour option is on.
     */
    private int bracketColor;
    private int convertUnitFactor;
    /**
     * Style resource from resolveDialogStyle for the ANS and operator dialogs. It stays 0 until a
     * theme has been applied in onResume or after a theme menu item.
     */
    private int countS = 0;
    /**
     * Set by restoreEntry once a history line is loaded. While true, clear and onDestroy skip
     * recording the expression as history again; operator keys, '=' and clear reset it.
     */
    private Boolean afterEqual;
    /**
     * True when the last evaluation produced a number. Each error branch in calculate sets it to
     * false, and '=', clear and onDestroy add a history line only while it is true.
     */
    private Boolean errorState;
    // True until the first window focus change has measured the display widths
    private Boolean firstFocusPending;
    /**
     * Theme index last applied; the starting value -1 makes the first onResume apply the theme.
     */
    private int appliedThemeIndex = -1;
    /**
     * buttonSoundKey whose sample is loaded; the starting value -1 makes the first onResume load
     * one.
     */
    private int loadedSoundKey = -1;
	/**
	 * display holds the expression (R.id.calcEdit) and calcEdit holds the result
	 * (R.id.calcInputEdit); every method below uses them in that sense.
	 */
	private EditText display, calcEdit;
	private Button num1Button;
	private ImageButton slideButton, undoButton, redoButton, deleteButton;
    private ImageButton historyButton;
    private ImageButton secondKeyImageButton;
	private HorizontalScrollView calcScrollView;
	private LinearLayout editLayout, infoLayout, digitLayout, addButtonLayout, displayLayout1;
    private LinearLayout keypadLayout;
    private LinearLayout rootLayout;
	private RelativeLayout displayLayout;
	private TextView etcInfoText, historyInfoText, historyCountText, memoryInfoText, degreesInfoText; // Label Definitions
	private TextView expressionView;
	private TextView resultView;
	private TextView memoryView;
	private TextView modeView;
	private TextView unitView;
	private Button buttonShift, buttonOpenParen, buttonCloseParen; //define parenthesses one at the left and one at the right
	private Button ansButton;
	private Button buttonMenu, buttonPercent, buttonIntegral, fmeButton;
	private Button buttonCubeRoot, buttonCubed, buttonPpm, buttonPi, buttonYRoot, buttonE;
	private Button buttonSin, buttonCos, buttonTan;
	private Button buttonCosh, buttonSinh, buttonTanh, buttonLn;
	private Button buttonSquared, buttonPowerY, buttonTenPowX;
	private Button buttonDms, buttonLog, buttonFactorial, buttonMod, buttonAngleMode;
	private Button percentButton;
	private Button keyButtonF;
	private Button keyButtonG;
	private Button keyButtonH;
	private Button keyButtonJ;
	private Button keyButtonL;
	private Button button_YRoot;
	private Button clearButton;
	private Button keyButtonBack;
	private Button sinButton;
	private Button cosButton;
	private Button tanButton;
	private Button lnButton;
	private Button logButton;
	private Button piButton;
	private Button eButton;
	private Button modButton;
	private Button factButton;
	private Button powerButton;
	private Button sinhButton;
	private Button coshButton;
	private Button tanhButton;
	private Button dmsButton;
	private Button intButton;
    private Button invButton;
    private Button degreesButton;
	private Button extraButton;
	private int cursorPosition = 0; // Remember the last cursor position
	/**
	 * Key margins from resources: theme 11 uses buttonMargin2 and every other theme buttonMargin1,
	 * set through setViewMargins in applyTheme.
	 */
	private int buttonMargin1, buttonMargin2;
	/**
	 * Receives message 0 once per second while the slide panel is open, counts seconds in
	 * percentPressCount and hides the panel when calcEngine.slideCloseTime seconds have passed.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler autoHideHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) // 슬라이드창을 제한시간 후 자동으로 숨기기.
		{
			if (Engineer_Calculator.this.calcEngine.slideCloseTime > 0)     // 시간이 0은 취소
			{
				percentPressCount++;        // 핸들러에서 1초마다 +1 되서 들어온다.
				if (percentPressCount >= Engineer_Calculator.this.calcEngine.slideCloseTime
						&& Engineer_Calculator.this.calcScrollView.getVisibility() == View.VISIBLE)      // 카운트 초가 설정 시간 넘으면 슬라이드창 사라진다.
				{
					fadeOutSlide(Engineer_Calculator.this.calcScrollView);
					Engineer_Calculator.this.calcScrollView.setVisibility(View.INVISIBLE);
					// This tick has already been delivered; removing message 0 drops any other
					// queued tick so the countdown stops with the panel.
					if (autoHideHandler.hasMessages(0))
						autoHideHandler.removeMessages(0);  // 타이머 끝
					// Closing the panel also turns ANS off: with the argument "20" updateAnsButton
					// restores the common colour, sets the tag to "10" and clears resultShown.
					if (Engineer_Calculator.this.ansButton.getTag().equals("20") != false)
						updateAnsButton("20");
				} else
					autoHideHandler.sendEmptyMessageDelayed(0, 1000); // 1초씩 카운트
			}
		}
	};
	private HistoryDbAdapter historyDatabase;

	/**
	 * Long presses reach handleButton with a forced tag instead of the view's own: "20" for the
	 * inverse-function and cube-root keys, "30" for the memory and combinatoric keys, "99" for the
	 * bracket and percent helpers. A long press on sin therefore inserts asin whichever label is
	 * showing.
	 */
	private final View.OnLongClickListener longClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View view_)
		{
			String flagButton;     // 버튼이 뭔지 구분하는 플래그
			if( view_.getId() == R.id.calcEdit )    // Edit창 롱 클릭시 히스토리 불러오기
				openHistory();
			else if( view_.getId() == R.id.calcInputEdit )    // 직접 계산식 입력하기가 되는 View
				showCopyDialog();
			else if ((view_.getId() == R.id.sinbtn) || view_.getId() == R.id.sinhbtn || view_.getId() == R.id.cosbtn || view_.getId() == R.id.coshbtn ||
					view_.getId() == R.id.tanbtn || view_.getId() == R.id.tanhbtn || view_.getId() == R.id.lnbtn ||
					view_.getId() == R.id.intbtn || view_.getId() == R.id.dmsbtn || view_.getId() == R.id.pibtn || view_.getId() == R.id.trootxbtn) {
				flagButton = "20";
				handleButton(view_, flagButton);
			} else if ((view_.getId() == R.id.fmebtn) || view_.getId() == R.id.ebtn || view_.getId() == R.id.modbtn || view_.getId() == R.id.logbtn ||
					view_.getId() == R.id.factbtn || view_.getId() == R.id.ppmbtn || view_.getId() == R.id.xysquarebtn ||
					view_.getId() == R.id.yrootxbtn || view_.getId() == R.id.tennsquarebtn) {
				flagButton = "30";
				handleButton(view_, flagButton);
			}
			else if ((view_.getId() == R.id.sbrackbtn) || view_.getId() == R.id.ebrackbtn || view_.getId() == R.id.persentbtn) {
				flagButton = "99";
				handleButton(view_, flagButton);
			}

			// Returning true consumes the long press, so the normal click handler does not fire
			// for the same touch.
			return (true);
		}
	};

	/**
	 * Gives vibration and click feedback, opens or closes the slide panel for slidebtn, and passes
	 * every other key to handleButton together with the view's tag.
	 */
	private final View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view_) {
			if (calcEngine.vibrateStrength > 0)
				vibrator.vibrate(calcEngine.vibrateStrength);   // 진동 재생 시 강도 만큼 진동 재생 / msec : 진동 시간
			// Only custom samples, buttonSoundKey 1 or 2, are played here, the slide key with its
			// own sample. With key 0 the buttons' system click sound, enabled in onResume, plays
			// instead. soundVolume/20 gives the SoundPool volume, so 10 plays at 0.5 on both
			// channels.
			if (calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey != 0) // 버튼 클릭음 On 버튼 사운드 이펙트 설정 부분
				if (view_.getId() == R.id.slidebtn)   // Slide 버튼은 별도의 음을 재생한다.
					soundPool.play(loadedSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
				else if (calcEngine.buttonSoundKey != 0)
					soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
			if (view_.getId() == R.id.slidebtn)         // 슬라이드 버튼: 슬라이드창 열기/닫기
			{
				// Opening makes the panel visible, runs the slide-in animation and restarts the
				// count at 0 seconds; closing stops the ticks and turns ANS off, as the timeout
				// does.
				if (calcScrollView.getVisibility() == View.INVISIBLE) {
					calcScrollView.setVisibility(View.VISIBLE);
					animateIn(calcScrollView);
					percentPressCount = 0;    // 핸들러에서 1초마다 +1 되서 들어온다.
					if (calcEngine.slideCloseTime > 0)      // 설정 시간이 0이 아니면 시간 지나면 사라진다.
						autoHideHandler.sendEmptyMessageDelayed(0, 1000);
				} else {

					fadeOutSlide(calcScrollView);
					calcScrollView.setVisibility(View.INVISIBLE);
					if (autoHideHandler.hasMessages(0))
						autoHideHandler.removeMessages(0);    // 제한시간 카운트 중지
					if (ansButton.getTag().equals("20") != false)
						updateAnsButton("20");
				}
			} else
			{
				// The tag tells handleButton which label set the key shows, for example "10" for
				// sin and "20" for its inverse.
				handleButton(view_, view_.getTag());
			}
		}
	};

	/**
	 * Starts a fresh expression after a result, but only when the cursor was at the end. With the
	 * cursor inside the expression the text stays for editing, and in both cases hasPendingInput
	 * is cleared so the result no longer counts as pending.
	 */
	private void clearInput()
	{
		if (Engineer_Calculator.this.atExpressionEnd)
		{
			calcEngine.resultLines.clear();
			this.display.setText("");
			this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.expressionTextSize);
			lastChar = ' ';
		}
		hasPendingInput = false;
	}

	private void setViewMargins(View view_, int margin_)    // 버튼 사용자 설정 적용
	{
		// The view must sit in a LinearLayout, because its layout params are cast to
		// LinearLayout.LayoutParams; all four sides get the same margin.
		LinearLayout.LayoutParams params_ = (LinearLayout.LayoutParams) view_.getLayoutParams();
		params_.setMargins(margin_, margin_, margin_, margin_);
		view_.setLayoutParams(params_);
	}

	/**
	 * Sets up the screen in a required order: preferences are loaded before decimalPlaces is
	 * copied, views are found before tags and labels are written, and the databases are opened
	 * before the memory count is read. The theme and the click sample are applied later, in
	 * onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_calculator);

		app = (MyApp) getApplication(); //initialize MyApp class
		// firstFocusPending stays true until onWindowFocusChanged has measured the fields and
		// restored the saved state.
		firstFocusPending = true; //set default

		// *
		// Initialize the ExpressionEvaluator
		// *
		expressionEvaluator = new ExpressionEvaluator();

		// *
		// Initialize various inputs
		// *
		calcEngine = new CalcEngine(this);
		calcEngine.loadPreferences(this);
		// Replaces the engine's precision with the shared 34-digit context and caps input at 32
		// digits.
		calcEngine.mathContext = mathContext;
		calcEngine.maxDigits = 32;

		// Get display metrics
		displayMetrics = new DisplayMetrics();
		// Density from these metrics scales the digital-font size increase in onResume.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// Get buttons margine dimentions
		buttonMargin1 = (int) (getResources().getDimension(
				R.dimen.button_margine1));
		// Both margins are truncated to whole pixels by the int cast.
		buttonMargin2 = (int) (getResources().getDimension(
				R.dimen.button_margine2));

		// -1 means no undo snapshot exists yet.
		historyIndex = -1;

		// Get display input edit
		display = (EditText) findViewById(R.id.calcEdit);
		calcEdit = (EditText) findViewById(R.id.calcInputEdit);

		// Disable default soft input
		if (Build.VERSION.SDK_INT >= 21) {
			// From API 21 the field keeps its cursor while the soft keyboard stays hidden; the
			// keypad supplies all input.
			display.setShowSoftInputOnFocus(false);
		} else {
			display.setTextIsSelectable(true); // text stays selectable
		}

		// Initialize layout items
		calcScrollView = (HorizontalScrollView) findViewById(R.id.eng_calc_layout);
		editLayout = (LinearLayout) findViewById(R.id.eng_edt_linear); //linearlayout of displays
		infoLayout = (LinearLayout) findViewById(R.id.eng_info_linear); //linearlayout of informations
		digitLayout = (LinearLayout) findViewById(R.id.eng_dgt_linear); //linearlayout of digit buttons
		addButtonLayout = (LinearLayout) findViewById(R.id.eng_addbtn_linear); //linearlayout of additional buttons
		displayLayout1 = (LinearLayout) findViewById(R.id.eng_dsp_linear1);
		displayLayout = (RelativeLayout) findViewById(R.id.eng_dsp_linear2);

		// Animation loading
		layoutAnimation = AnimationUtils.loadLayoutAnimation(Engineer_Calculator.this, R.anim.anim_controller_center_slow);

		// Sizes are truncated to whole pixels, so 23.6 px becomes 23; these are the values the
		// fields return to after shrinking.
		expressionTextSize = (int) (getResources().getDimension(R.dimen.eng_edit1_font_size));
		resultTextSize = (int) (getResources().getDimension(R.dimen.eng_edit2_font_size));
		// minTextSize is handed to the engine for its text fitting, and the digital fonts enlarge
		// it along with the base sizes.
		calcEngine.minTextSize = (int) (getResources().getDimension(R.dimen.edit1_font_min_size));
		display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
		calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
		// This copies the preference value after loadPreferences. A later change to
		// calcEngine.decimalPlaces does not reach expressionEvaluator unless it is copied again.
		expressionEvaluator.decimalPlaces = calcEngine.decimalPlaces;
		calcScrollView.setHorizontalScrollBarEnabled(false); //disable scrollbar

		// Find Items of other Layouts
		display = (EditText) findViewById(R.id.calcEdit);
		calcEdit = (EditText) findViewById(R.id.calcInputEdit);
		num1Button = (Button) findViewById(R.id.num1btn);
		slideButton = (ImageButton) findViewById(R.id.slidebtn);
		undoButton = (ImageButton) findViewById(R.id.undobtn);
		redoButton = (ImageButton) findViewById(R.id.redobtn);
		deleteButton = (ImageButton) findViewById(R.id.delbtn);
		etcInfoText = (TextView) findViewById(R.id.etcinfo_txt);
		historyInfoText = (TextView) findViewById(R.id.hstinfo_txt);
		historyCountText = (TextView) findViewById(R.id.hstcnt_txt);
		memoryInfoText = (TextView) findViewById(R.id.meminfo_txt);
		degreesInfoText = (TextView) findViewById(R.id.degreesinfo_txt);

		// The ANS key; its tag "10" or "20" records whether the result is treated as the next
		// operand.
		ansButton = (Button) findViewById(R.id.ansbtn);

		// Find Buttons
		buttonIntegral = (Button) findViewById(R.id.intbtn);
		buttonShift = (Button) findViewById(R.id.invbtn);
		buttonSinh = (Button) findViewById(R.id.sinhbtn);
		buttonSin = (Button) findViewById(R.id.sinbtn);
		buttonDms = (Button) findViewById(R.id.dmsbtn);
		buttonCosh = (Button) findViewById(R.id.coshbtn);
		buttonCos = (Button) findViewById(R.id.cosbtn);
		buttonPi = (Button) findViewById(R.id.pibtn);
		buttonE = (Button) findViewById(R.id.ebtn);
		buttonTanh = (Button) findViewById(R.id.tanhbtn);
		buttonTan = (Button) findViewById(R.id.tanbtn);
		buttonLn = (Button) findViewById(R.id.lnbtn);
		buttonPpm = (Button) findViewById(R.id.ppmbtn);
		buttonCubed = (Button) findViewById(R.id.x3squarebtn);
		buttonSquared = (Button) findViewById(R.id.xsquarebtn);
		buttonPowerY = (Button) findViewById(R.id.xysquarebtn);
		buttonYRoot = (Button) findViewById(R.id.yrootxbtn);
		buttonCubeRoot = (Button) findViewById(R.id.trootxbtn);
		buttonTenPowX = (Button) findViewById(R.id.tennsquarebtn);
		fmeButton = (Button) findViewById(R.id.fmebtn);
		buttonAngleMode = (Button) findViewById(R.id.degreesbtn);
		buttonMod = (Button) findViewById(R.id.modbtn);
		buttonLog = (Button) findViewById(R.id.logbtn);
		buttonFactorial = (Button) findViewById(R.id.factbtn);
		buttonPercent = (Button) findViewById(R.id.persentbtn);
		buttonOpenParen = (Button) findViewById(R.id.sbrackbtn);
		buttonCloseParen = (Button) findViewById(R.id.ebrackbtn);
		buttonMenu = (Button) findViewById(R.id.popmenubtn);
		// The popup menu is styled after the theme, and its items go through onOptionsItemSelected
		// so the popup and the options menu behave alike.
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContextThemeWrapper wrapper = null;
				// Popup menu style follows the theme color
				if (themeIndex == 1) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuOrange);
				} else if (themeIndex == 2) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuBlue);
				} else if (themeIndex == 3) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuBlue2);
				} else if (themeIndex == 4) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuNavy);
				} else if (themeIndex == 5) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuGreen);
				} else if (themeIndex == 6) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuGreen2);
				} else if (themeIndex == 7) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuPink);
				} else if (themeIndex == 8) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuRed);
				} else if (themeIndex == 9) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuPurple);
				} else {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuDefault);
				}

				PopupMenu popup = new PopupMenu(wrapper, buttonMenu);
				// Inflating the Menu using xml file
				popup.getMenuInflater().inflate(R.menu.calcmenu,
						popup.getMenu());
				// The menuchg item is hidden here just as in onCreateOptionsMenu.
				MenuItem inverse = popup.getMenu().findItem(R.id.menuchg);
				inverse.setVisible(false);
				// Registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						return onOptionsItemSelected(item);
					}
				});

				popup.show(); //showing popup menu
			}
		});

		// Starting tags: percent, ANS and F-E begin in state "10" and the shift key in "20".
		// handleButton, toggleSecondFunctions and applyTheme all read these tag values.
		buttonPercent.setTag(String.valueOf(10));
		ansButton.setTag(String.valueOf(10));
		buttonShift.setTag(String.valueOf(20));
		fmeButton.setTag(String.valueOf(10));

		// Labels are written here and the theme pass in onResume rewrites the shift-dependent
		// labels and tags again.
		toggleSecondFunctions();
		setFunctionLabels();

		// Initialize the database. Have the pointer point at
		// the last line
		historyDatabase = new HistoryDbAdapter(this);
		// History rows are queried once here and the cursor parked on the newest row, so the first
		// history arrow shows the latest line.
		historyDatabase.open();

		//get history
		historyCursor = historyDatabase.queryAll();
		historyCursor.moveToLast();

		// Initialize the memories database.
		dbHelper = new MemoryDbAdapter(this);
		dbHelper.open();
		// Fills memoryValues and the M(n) indicator from the stored memory rows.
		refreshMemoryCount();

		// Default DEG; restoreState replaces it with the saved mode on the first focus change.
		expressionEvaluator.angleMode = 1;

		// Sound Pool
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// SoundPool.Builder is used from API 21 and the stream-type constructor before that;
			// both allow two sounds at once.
			soundPool = new SoundPool.Builder()
					.setMaxStreams(2)
					.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		// The slide key's sample is loaded once here; the click sample depends on a preference and
		// is loaded in onResume.
		loadedSoundId = soundPool.load(this, R.raw.btn_chg_sound, 1);

		// Grouped integer part and an optional fraction without trailing zeros; in an English
		// locale 1234.5 formats as 1,234.5 and 2.50 as 2.5.
		final DecimalFormat df = new DecimalFormat(
				"#,##0.########################################");
		calcEngine.resultFormat = df;

		// CE button is clicked
		findViewById(R.id.cebtn).setOnTouchListener(
				new RepeatTouchListener(1000, 200, new View.OnClickListener() {
					// CE goes through a touch listener instead of clickListener, so vibration and
					// sound are issued in this callback rather than there.
					@Override
					public void onClick(View v) {
						cursorPosition = display.getSelectionStart();
						// With nothing before the cursor there is nothing to delete, so the key
						// gives no feedback at all.
						if (cursorPosition <= 0) {
							return;
						}

						vibrator.vibrate(calcEngine.vibrateStrength);

						// Play the click sound
						if (calcEngine.buttonSoundEnabled) {
							// Key 0 uses the view's system click sound; keys 1 and 2 play the
							// loaded sample at soundVolume/20.
							if (calcEngine.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
							}
						}

						handleButton(v, v.getTag());
					}
				}));

		// Delete button click
		findViewById(R.id.delbtn).setOnTouchListener(
				new RepeatTouchListener(1000, 200, new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// DEL follows the same path as CE and also returns early when the cursor
						// is at position 0.
						cursorPosition = display.getSelectionStart();
						if (cursorPosition <= 0) {
							return;
						}
						vibrator.vibrate(calcEngine.vibrateStrength);
						// Play the click sound
						if (calcEngine.buttonSoundEnabled) {
							if (calcEngine.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0F, calcEngine.soundVolume / 20.0F, 1, 0, 1.0F);
							}
						}

						handleButton(v, v.getTag());
					}
				}));

		// Click the button of each number

		findViewById(R.id.num1btn).setOnClickListener(clickListener);
		// Digit, operator and function keys share clickListener; handleButton tells them apart by
		// view id and tag.
		findViewById(R.id.num2btn).setOnClickListener(clickListener);
		findViewById(R.id.num3btn).setOnClickListener(clickListener);
		findViewById(R.id.num4btn).setOnClickListener(clickListener);
		findViewById(R.id.num5btn).setOnClickListener(clickListener);
		findViewById(R.id.num6btn).setOnClickListener(clickListener);
		findViewById(R.id.num7btn).setOnClickListener(clickListener);
		findViewById(R.id.num8btn).setOnClickListener(clickListener);
		findViewById(R.id.num9btn).setOnClickListener(clickListener);
		findViewById(R.id.num0btn).setOnClickListener(clickListener);

		// "00" button clicks
		findViewById(R.id.num00btn).setOnClickListener(clickListener);

		// Operators buttons click
		findViewById(R.id.minusbtn).setOnClickListener(clickListener);
		findViewById(R.id.plusbtn).setOnClickListener(clickListener);
		findViewById(R.id.divbtn).setOnClickListener(clickListener);
		findViewById(R.id.mlpbtn).setOnClickListener(clickListener);
		findViewById(R.id.clearbtn).setOnClickListener(clickListener);
		findViewById(R.id.equalbtn).setOnClickListener(clickListener);
		findViewById(R.id.dotbtn).setOnClickListener(clickListener);

		// Scientific calculator buttons
		findViewById(R.id.onexbtn).setOnClickListener(clickListener);
		findViewById(R.id.pmbtn).setOnClickListener(clickListener);
		findViewById(R.id.rootbtn).setOnClickListener(clickListener);
		findViewById(R.id.sbrackbtn).setOnClickListener(clickListener);
		findViewById(R.id.ebrackbtn).setOnClickListener(clickListener);
		findViewById(R.id.pibtn).setOnClickListener(clickListener);
		findViewById(R.id.ebtn).setOnClickListener(clickListener);
				
		findViewById(R.id.trootxbtn).setOnClickListener(clickListener);
		findViewById(R.id.ppmbtn).setOnClickListener(clickListener);
		findViewById(R.id.yrootxbtn).setOnClickListener(clickListener);
		findViewById(R.id.modbtn).setOnClickListener(clickListener);

		// Trigonometric functions
		findViewById(R.id.sinhbtn).setOnClickListener(clickListener);
		findViewById(R.id.sinbtn).setOnClickListener(clickListener);
		findViewById(R.id.coshbtn).setOnClickListener(clickListener);
		findViewById(R.id.cosbtn).setOnClickListener(clickListener);
		findViewById(R.id.tanhbtn).setOnClickListener(clickListener);
		findViewById(R.id.tanbtn).setOnClickListener(clickListener);

		findViewById(R.id.logbtn).setOnClickListener(clickListener);
		findViewById(R.id.lnbtn).setOnClickListener(clickListener);

		// DMS button
		findViewById(R.id.dmsbtn).setOnClickListener(clickListener);

		// Button of integration
		findViewById(R.id.intbtn).setOnClickListener(clickListener);

		findViewById(R.id.xsquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.xysquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.x3squarebtn).setOnClickListener(clickListener);
		findViewById(R.id.tennsquarebtn).setOnClickListener(clickListener);
		// Percent button
		findViewById(R.id.persentbtn).setOnClickListener(clickListener);

		// Remaining buttons
		findViewById(R.id.invbtn).setOnClickListener(clickListener);
		findViewById(R.id.fmebtn).setOnClickListener(clickListener);
		findViewById(R.id.factbtn).setOnClickListener(clickListener);
		findViewById(R.id.degreesbtn).setOnClickListener(clickListener);
		findViewById(R.id.slidebtn).setOnClickListener(clickListener);
		findViewById(R.id.undobtn).setOnClickListener(clickListener);
		findViewById(R.id.redobtn).setOnClickListener(clickListener);
		findViewById(R.id.hleftbtn).setOnClickListener(clickListener);
		findViewById(R.id.hrightbtn).setOnClickListener(clickListener);

		// Add buttons
		findViewById(R.id.ansbtn).setOnClickListener(clickListener);
		findViewById(R.id.historybtn).setOnClickListener(clickListener);

		// Set on long listener here
		findViewById(R.id.calcEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.calcInputEdit).setOnLongClickListener(longClickListener);

		// Keys that have a second action on long press; longClickListener decides which forced tag
		// each one sends.
		findViewById(R.id.sinbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.sinhbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.cosbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.coshbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.tanbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.tanhbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.lnbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.intbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.dmsbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.pibtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.ebtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.fmebtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.modbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.logbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.factbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.ppmbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.xysquarebtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.yrootxbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.trootxbtn).setOnLongClickListener(longClickListener);
		findViewById(R.id.persentbtn).setOnLongClickListener(longClickListener);
		buttonOpenParen.setOnLongClickListener(longClickListener);
		buttonCloseParen.setOnLongClickListener(longClickListener);

		// Comma decimal is set here
		if (calcEngine.commaDecimal) {
			// With comma decimals the dot key shows the engine's separator text; the input itself
			// is handled by the engine with the DOT tag.
			Button decimalButton = (Button) findViewById(R.id.dotbtn);
			decimalButton.setText(calcEngine.decimalSeparatorText);
		}

		// A value passed in as CALL_CALC_DATA_OUT is shown in the result field at start.
		Intent intent = getIntent();
		String val = intent.getStringExtra("CALL_CALC_DATA_OUT");
		if (!TextUtils.isEmpty(val)){
			calcEdit.setText(val);
		}

		// The slide panel starts hidden; the slide key opens it and autoHideHandler or the back
		// key closes it.
		calcScrollView.setVisibility(View.INVISIBLE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Starting flags: no history line loaded, the last evaluation counted as successful, and
		// the first history arrow shows the row the cursor is parked on.
		afterEqual = false;
		errorState = true;
		flagL = true;
	}

    /* ============================================================= */
    /*                      LIFECYCLE                                */
    /* ============================================================= */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Same menu resource as the popup in onCreate, with menuchg hidden.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.calcmenu, menu);
        menu.findItem(R.id.menuchg).setVisible(false);
        return true;
    }

    // Called when the activity is finally finished.
    @Override
    public void onDestroy() {
        // The cursor is closed first; the isClosed check further down then skips a second close.
        historyCursor.close();
        // Close open cursor.

        if (calcEngine.historySize > 0 && !hasPendingInput &&
                !busyFlag &&
                !afterEqual && !TextUtils.isEmpty(display.getText().toString())) {

            // Records only an expression that ends in a digit, or in ')' with balanced brackets:
            // "3+4" qualifies, while "3+" and "(3+4" do not. Pending results, undo states and
            // loaded history lines are excluded by the checks just above, the same rule the clear
            // key applies.
            if ((display.getText().toString().charAt(display.getText().toString().length() - 1) >= '0'
                    && display.getText().toString().charAt(display.getText().toString().length() - 1) <= '9')
                    || (display.getText().toString().charAt(display.getText().toString().length() - 1) == ')'
                    && calcEngine.countBracketBalance(display.getText()) == 0)) {
                // isHistory false keeps this last evaluation out of the undo snapshots.
                calculate("", "", "", false, false, false); // Calculate result.
                if (errorState) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
            }
        }

        if (historyEntries.size() > 0) {
            try {
                // Pending lines are written with historySize passed along; a failed write is only
                // printed and the shutdown continues.
                historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
            } catch (SQLException sqlEx) {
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
        // State is written after the databases close, since it only uses SharedPreferences.
        saveState();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open slide panel and consumes the key; with the panel hidden it
        // goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && calcScrollView.getVisibility() == View.VISIBLE) {
            fadeOutSlide(calcScrollView);
            calcScrollView.setVisibility(View.INVISIBLE);
            if (autoHideHandler.hasMessages(0)) {
                autoHideHandler.removeMessages(0);
            }
            if (ansButton.getTag().equals(BUTTON_SHIFT))
                updateAnsButton(BUTTON_SHIFT);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // MenuNavigator receives the current result text; the theme refresh below is considered
        // only when it handled the item.
        MenuNavigator menuNavigator = new MenuNavigator(Engineer_Calculator.this, calcEdit.getText().toString());
        if (menuNavigator.onMenuItemSelected(menuItem)) {

            // For the theme items the new index is read from app after 500 ms and the whole keypad
            // is restyled, with the same sequence onResume uses.
            if (menuItem.getItemId() == R.id.menu_next_theme || menuItem.getItemId() == R.id.menu_prev_theme) {
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        appliedThemeIndex = app.getThemeIndex();
                        themeIndex = app.getThemeIndex();
                        resolveDialogStyle();
                        // The temporary tags make applyTheme restyle the shift key as an accent
                        // key and the function keys as digit keys; their working tags are put back
                        // further down.
                        buttonShift.setTag(TAG_SPECIAL);
                        fmeButton.setTag(TAG_DIGIT);
                        buttonAngleMode.setTag(TAG_DIGIT);
                        buttonIntegral.setTag(TAG_DIGIT);
                        buttonLn.setTag(TAG_DIGIT);
                        buttonSinh.setTag(TAG_DIGIT);
                        buttonSin.setTag(TAG_DIGIT);
                        buttonDms.setTag(TAG_DIGIT);
                        buttonCosh.setTag(TAG_DIGIT);
                        buttonCos.setTag(TAG_DIGIT);
                        buttonPi.setTag(TAG_DIGIT);
                        buttonTanh.setTag(TAG_DIGIT);
                        buttonTan.setTag(TAG_DIGIT);
                        fmeButton.setTag(TAG_DIGIT);
                        buttonE.setTag(TAG_DIGIT);
                        buttonMod.setTag(TAG_DIGIT);
                        buttonLog.setTag(TAG_DIGIT);
                        buttonFactorial.setTag(TAG_DIGIT);
                        buttonPpm.setTag(TAG_DIGIT);
                        buttonPowerY.setTag(TAG_DIGIT);
                        buttonYRoot.setTag(TAG_DIGIT);
                        buttonTenPowX.setTag(TAG_DIGIT);
                        buttonCubeRoot.setTag(TAG_DIGIT);
                        applyTheme(digitLayout, 1);
                        applySkinToButtons(addButtonLayout);
                        if (!TextUtils.isEmpty(display.getText().toString())) {
                            // Operator and bracket colours and the decimal-part colours are
                            // redrawn with the new theme's colours.
                            restoreSelection();
                            calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                        }
                        // With buttonShift at "20", toggleSecondFunctions switches to the primary
                        // labels and resets the function keys' tags to "10", undoing the temporary
                        // tags.
                        buttonAngleMode.setTag(BUTTON_NORMAL);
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
        // Leaving the screen hides the panel without animation and stops the countdown, so no tick
        // arrives while paused.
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

        // Preferences are reloaded on each resume, so changes made on another screen take effect
        // here.
        calcEngine.loadPreferences(this); // Load shared preference.

        // decimalPlaces is copied again because the evaluator keeps its own value.
        expressionEvaluator.decimalPlaces = calcEngine.decimalPlaces;

        // With the system click sound (buttonSoundKey 0), each button's sound flag follows the
        // preference. num1Button's current flag shows whether this needs changing.
        if (num1Button.isSoundEffectsEnabled() != calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey == 0) {
            // Enable/disable layout to apply button click sound on layout switching.
            calcEngine.setButtonSoundEnabled(digitLayout, calcEngine.buttonSoundEnabled);
            // The same flag is applied to the extra-button row and the three image keys.
            calcEngine.setChildButtonSounds(addButtonLayout, calcEngine.buttonSoundEnabled);
            slideButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            undoButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            redoButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
        }
        // With a custom sample selected the system click is switched off on the keys, so only one
        // sound plays per press.
        if (num1Button.isSoundEffectsEnabled() && (calcEngine.buttonSoundKey != 0)) {
            // Enable/disable layout to disable button click sound on layout switching.
            calcEngine.setButtonSoundEnabled(digitLayout, false);
            calcEngine.setChildButtonSounds(addButtonLayout, false);
            slideButton.setSoundEffectsEnabled(false);
            undoButton.setSoundEffectsEnabled(false);
            redoButton.setSoundEffectsEnabled(false);
        }
        // A sample is loaded only when the sound choice changed: keys 1 and 2 map to the two raw
        // samples, and key 0 keeps the previous id, which clickListener does not play.
        if (loadedSoundKey != calcEngine.buttonSoundKey) {
            // MUST DO if sound option changed.
            if (calcEngine.buttonSoundKey == 1)
                clickSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            else if (calcEngine.buttonSoundKey == 2)
                clickSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);

            loadedSoundKey = calcEngine.buttonSoundKey;
        }
        // Fonts are applied only before the first focus change, so the size increase happens once
        // per activity instance.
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
                // For example at density 2.0 each base size and the minimum grow by 8 px.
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
                // Values outside 0 to 2 leave the result field's size as it is.
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
        }
        if (calcEngine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // H(ON) or H(OFF) shows whether history recording is on, that is whether historySize is
        // above 0.
        if (calcEngine.historySize > 0) {
            this.historyInfoText.setText(String.format("%s", "H(ON)"));
        } else {
            this.historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        // The y-root key shows its root label when the shift key is in its primary state "10", and
        // nPr otherwise.
        if (buttonShift.getTag() == BUTTON_NORMAL)
            buttonYRoot.setText(Html.fromHtml("<small><sup>x</sup></small>\u221aY"));
        else
            buttonYRoot.setText(String.format("%s", "nPr"));

        // slideOpen is true only on Lollipop and later with the ripple effect enabled.
        slideOpen = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && calcEngine.rippleEffectEnabled;
        int cachedTheme = app.getThemeIndex();
        this.themeIndex = cachedTheme;

        // The theme is reapplied when the index changed or the ripple preference differs from the
        // value app stored with setReady; the tags are swapped around applyTheme as in the menu
        // refresh.
        if (this.appliedThemeIndex != cachedTheme || calcEngine.rippleEffectEnabled != app.isReady()) {
            resolveDialogStyle();
            buttonShift.setTag(TAG_SPECIAL);
            fmeButton.setTag(TAG_DIGIT);
            buttonAngleMode.setTag(TAG_DIGIT);
            buttonIntegral.setTag(TAG_DIGIT);
            buttonLn.setTag(TAG_DIGIT);
            buttonSinh.setTag(TAG_DIGIT);
            buttonSin.setTag(TAG_DIGIT);
            buttonDms.setTag(TAG_DIGIT);
            buttonCosh.setTag(TAG_DIGIT);
            buttonCos.setTag(TAG_DIGIT);
            buttonPi.setTag(TAG_DIGIT);
            buttonTanh.setTag(TAG_DIGIT);
            buttonTan.setTag(TAG_DIGIT);
            fmeButton.setTag(TAG_DIGIT);
            buttonE.setTag(TAG_DIGIT);
            buttonMod.setTag(TAG_DIGIT);
            buttonLog.setTag(TAG_DIGIT);
            buttonFactorial.setTag(TAG_DIGIT);
            buttonPpm.setTag(TAG_DIGIT);
            buttonPowerY.setTag(TAG_DIGIT);
            buttonYRoot.setTag(TAG_DIGIT);
            buttonTenPowX.setTag(TAG_DIGIT);
            buttonCubeRoot.setTag(TAG_DIGIT);
            applyTheme(digitLayout, 1);
            applySkinToButtons(addButtonLayout);
            if (!TextUtils.isEmpty(display.getText().toString())) {
                restoreSelection();
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
            }
            // Records what was applied so later resumes skip the restyling unless something
            // changes.
            this.appliedThemeIndex = this.themeIndex;
            app.setReady(calcEngine.rippleEffectEnabled);
            buttonAngleMode.setTag(BUTTON_NORMAL);
            buttonShift.setTag(BUTTON_SHIFT);
            fmeButton.setTag(BUTTON_NORMAL);
            toggleSecondFunctions();
            // The row animation runs only when the first focus change has already happened.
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
        // Runs its body once: field widths are known only after layout, so the width limits are
        // computed here and the saved state is restored right after.
        if (firstFocusPending) {

            // When displaying text is actually displayed, take its width
            // as given in the layout file from the size (max) limit
            // of the text when auto-size it.
            calcEngine.maxLineWidth = display.getWidth() - 20 - calcEngine.dpToPx(6);
            // Each limit is the field width minus 20 px and minus dpToPx(6); with a 1000 px field
            // and dpToPx(6) returning 18 the limit is 962.
            calcEngine.maxResultWidth = calcEdit.getWidth() - 20 - calcEngine.dpToPx(6);

            // restoreState runs only after both limits above are set, then the flag is cleared so
            // later focus changes do nothing.
            restoreState();
            firstFocusPending = false;
        }
    }

    /*
     * 공학용 계산기 화면입니다.
     */
    private void handleButton(View v, Object buttonId) {

        // Dispatches one key press. buttonId is the view tag or the forced long-press tag: "10"
        // primary, "20" inverse functions, "30" memory or combinatorics, "99" long-press brackets
        // and percent. Each branch below returns on its own except DEL and CE, which fall through
        // to the final flag reset.
        cursorPosition = display.getSelectionStart();

        // Decides whether input after a result replaces the expression or edits it at the cursor.
        atExpressionEnd = (cursorPosition == display.length());

        // The memory hint set by pendingFlag survives only the ANS and history-navigation keys.
        // Any other key clears the flag and empties the hint before the key is handled.
        if (v.getId() != R.id.ansbtn &&
                v.getId() != R.id.hleftbtn &&
                v.getId() != R.id.hrightbtn &&
                pendingFlag) {
            pendingFlag = false;
            // The hint text is emptied together with the flag, so the "count/position" display
            // disappears on the first unrelated key.
            historyCountText.setText("");
        }

        // Editable used by '=' to delete a dangling operator in place.
        Editable editable = display.getText();

        // The listed ids are image keys, which are not Buttons, so btn, the key whose label text
        // is inserted, is looked up only for the others.
        if (v.getId() != R.id.slidebtn &&
                v.getId() != R.id.delbtn &&
                v.getId() != R.id.undobtn &&
                v.getId() != R.id.redobtn &&
                v.getId() != R.id.plusbtn &&
                v.getId() != R.id.minusbtn &&
                v.getId() != R.id.mlpbtn &&
                v.getId() != R.id.divbtn &&
                v.getId() != R.id.equalbtn)
            btn = (Button) findViewById(v.getId());

        // Result length before this key; '=' refuses to complete an expression ending in '(' when
        // it is 0.
        final int calcEditLength = calcEdit.length();
        int exprlen = display.length();
        if (exprlen > 0) {
            // lastChar is the last character of the expression, but a trailing 'r' is
            // skipped. For example, "5nPr" ends in 'r', so 'P' is checked instead, which the
            // equals key treats as a dangling operator. An empty display yields ' ', which matches
            // none of the operator characters.
            lastChar = display.getText().toString().charAt(exprlen - 1);
            // A trailing 'r' is skipped only when the expression has at least two characters.
            if (lastChar == 'r' && exprlen > 1) {
                //마지막 문자가 'r'이면 그 앞 문자를 기준으로 한다.
                lastChar = display.getText().toString().charAt(exprlen - 2);
            }
        } else {
            lastChar = ' ';
        }


        if (v.getId() == R.id.delbtn) {
            //DEL버튼
            if (display.getText().toString().isEmpty()) {
                return;
            }
            // DEL removes one step through the engine and re-evaluates according to the rules in
            // calculate.
            calculate("", "", "DEL", false, true, true);

            if (display.getText().toString().isEmpty()) {
                // With the expression empty, historyIndex = entries.size() lets the next undo show
                // the last snapshot, and the result is cleared.
                historyIndex = entries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }
        } else if (v.getId() == R.id.clearbtn) {
            //전체 지우기 버튼
            if (!enabledT) {
                // A running fade has set enabledT false, so this press is dropped.
                return;
            }

            // Clear first records a finished expression to history, then fades both fields out and
            // resets the state when the fade ends; with both fields empty there is nothing to do.
            if (display.getText().toString().isEmpty() && calcEdit.getText().toString().isEmpty())
                return;

            int disp = display.getText().toString().length();

            // Before wiping, a finished-looking expression is evaluated and recorded in history.
            // The expression must end in a digit, or in ')' with brackets balanced. The history
            // line is added only when errorState is true after the calculation.
            if (calcEngine.historySize > 0) {
                if (!busyFlag && !hasPendingInput && !afterEqual && !TextUtils.isEmpty(display.getText().toString())) {
                    if ((display.getText().toString().charAt(disp - 1) >= '0' && display.getText().toString().charAt(disp - 1) <= '9') ||
                            display.getText().toString().charAt(disp - 1) == ')' && calcEngine.countBracketBalance(display.getText()) == 0) {
                        // isHistory true here also pushes an undo snapshot, which the clear below
                        // discards again.
                        calculate("", "", "", false, true, false);
                        if (errorState) {
                            historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                        }
                    }
                }
            }

            // 200 ms fade; the single animation object runs on both fields and its end callback
            // does the actual reset.
            AlphaAnimation ca = new AlphaAnimation(1.0f, 0f);
            ca.setDuration(200);
            ca.setRepeatMode(Animation.REVERSE);
            ca.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
            ca.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                    // Blocks further clear presses while the fade is running.
                    Engineer_Calculator.this.enabledT = false;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Engineer_Calculator.this.display.setText("");
                    Engineer_Calculator.this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, Engineer_Calculator.this.expressionTextSize);
                    Engineer_Calculator.this.calcEdit.setText("");
                    Engineer_Calculator.this.calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Engineer_Calculator.this.resultTextSize);
                    Engineer_Calculator.this.calcEngine.resultLines.clear();
                    // Only the undo snapshots are dropped; saved history and the memory register
                    // stay.
                    Engineer_Calculator.this.clearHistory();
                    Engineer_Calculator.this.lastChar = ' ';
                    Engineer_Calculator.this.hasPendingInput = false;
                    Engineer_Calculator.this.resultShown = false;
                    // Clearing also lets the next finished expression be recorded as history
                    // again.
                    Engineer_Calculator.this.afterEqual = false;
                    Engineer_Calculator.this.enabledT = true;
                }
            });
            display.startAnimation(ca);
            calcEdit.startAnimation(ca);
            return;

        } else if (v.getId() == R.id.cebtn) {
            //CE버튼
            if (display.getText().toString().isEmpty()) {
                return;
            }
            // CE runs through the engine with its own tag, then empties the result like DEL when
            // nothing is left.
            calculate("", "", "CEDEL", false, true, true);

            if (display.getText().toString().isEmpty()) {
                historyIndex = entries.size();
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
            }

        } else if (v.getId() == R.id.invbtn) {
            //INV버튼
            toggleSecondFunctions();
            // The shift key only swaps label sets and tags and does not touch the expression.
            return;

        } else if (v.getId() == R.id.degreesbtn) {
            // Cycles the angle mode and re-evaluates expressions with trigonometric calls.
            toggleAngleMode();
            return;

        } else if (v.getId() == R.id.ppmbtn) {
            // In the second state this key is MM: it opens the memory screen with the current
            // result, and the chosen value comes back through onActivityResult with request code
            // 4.
            if (buttonId.equals("30")) {
                //메모리 화면 열기
                Intent intent = new Intent(this, CalcMemory.class);
                intent.putExtra("CALC_RESULT", calcEdit.getText().toString());
                startActivityForResult(intent, 4);
                return;
            }
            //PPM버튼
            if (hasPendingInput) clearInput();
            // ppm multiplies by 0.000001. Without a reusable result the factor is appended to the
            // expression; with one, the result starts the new expression, so a result of 2500
            // becomes "2500×0.000001", which is 0.0025. A rejected insertion shows the operation
            // error toast.
            if (!hasPendingInput && !resultShown || calcEdit.getText().toString().isEmpty()
                    ? calculate("×0.000001", "", "PPM", false, true, true)
                    : calculate(calcEdit.getText().toString() + "×0.000001", "", "PPM", false, true, true)) {
                return;
            }
            Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
            return;

        } else if (v.getId() == R.id.rootbtn) {
            // Inserts "√(" and remembers it as preSuffix; colours are refreshed only when the
            // engine accepted it.
            if (hasPendingInput) clearInput();
            preSuffix = "√(";
            if (!calculate("√(", "", "ROOT", false, true, true))
                return;
            restoreSelection();
            return;
        } else if (v.getId() == R.id.persentbtn && buttonId.equals("99")) {
            // Long-press percent needs an expression; the engine applies it with the PERSENT tag,
            // and afterwards the result no longer counts as a reusable operand.
            if (display.getText().toString().isEmpty()) return;
            //percent button
            if (!calculate("", "", "PERSENT", false, true, true)) return;
            resultShown = false;
            hasPendingInput = false;
            return;
        } else if (v.getId() == R.id.plusbtn ||
                v.getId() == R.id.minusbtn ||
                v.getId() == R.id.mlpbtn ||
                v.getId() == R.id.divbtn ||
                v.getId() == R.id.xysquarebtn ||
                v.getId() == R.id.yrootxbtn ||
                (v.getId() == R.id.trootxbtn && buttonId.equals("10")) ||
                v.getId() == R.id.modbtn ||
                (v.getId() == R.id.persentbtn && !buttonId.equals("99"))

                ) {
            //플러스, 곱하기 등등 연산자.
            afterEqual = false;
            // Operator keys share this branch. In the second state Mod is MS: the register is
            // replaced by the current result, both in memoryValues and in the kind "1" rows, so
            // the indicator shows M(1).
            if ((v.getId() == R.id.modbtn) && buttonId.equals("30")) {
                //현재 결과를 메모리에 새로 저장
                if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                    memoryValues.clear();
                    memoryValues.add(calcEdit.getText().toString());
                    if (memoryValues.size() > 0) {
                        memoryInfoText.setText(String.format("M(%s)", String.valueOf(memoryValues.size())));
                    } else {
                        memoryInfoText.setText("");
                    }
                    clearMemory();
                    saveMemory(calcEdit.getText().toString());
                }
                return;
            } else {
                // Tokens sent for the keys: "^", "yroot", "yroot3" for the cube-root key in its
                // primary state, "nPr", "Mod", "nCr", the four arithmetic signs, and the key label
                // for short-press percent.
                if ((v.getId() == R.id.xysquarebtn) && buttonId.equals("10")) {
                    operator = "^";
                } else if ((v.getId() == R.id.yrootxbtn) && buttonId.equals("10")) {
                    operator = "yroot";
                } else if ((v.getId() == R.id.trootxbtn) && buttonId.equals("10")) {
                    operator = "yroot3";
                } else if ((v.getId() == R.id.yrootxbtn) && buttonId.equals("30")) {
                    operator = "nPr";
                } else if (v.getId() == R.id.modbtn) {
                    operator = "Mod";
                } else if ((v.getId() == R.id.xysquarebtn) && buttonId.equals("30")) {
                    operator = "nCr";
                } else if (v.getId() == R.id.plusbtn) {
                    operator = "+";
                } else if (v.getId() == R.id.minusbtn) {
                    operator = "-";
                } else if (v.getId() == R.id.mlpbtn) {
                    operator = "×";
                } else if (v.getId() == R.id.divbtn) {
                    operator = "÷";
                } else {
                    operator = btn.getText().toString();
                }

                // After a result with the cursor at the end the old expression is wiped, so the
                // result can start the new one.
                if (hasPendingInput && atExpressionEnd) {
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                    lastChar = ' ';
                }

                // Without a reusable result the operator is appended to the current expression
                // with the OPER tag; otherwise the result followed by the operator starts the
                // expression with DGT_OPER, so result 5 followed by + gives "5+".
                if (calcEdit.getText().toString().isEmpty() || (!hasPendingInput && !resultShown)) {
                    if (!calculate("", operator, "OPER", false, true, true)) return;
                } else {
                    // Results in E notation are passed exactly as shown; other results are first
                    // reformatted by formatResult for the current F-E tag.
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        // The cube-root key sends "yroot3" joined to the value as key text, for
                        // example "8yroot3", while the other operators go in the operator
                        // argument.
                        if (v.getId() == R.id.trootxbtn) {
                            if (!calculate(calcEdit.getText().toString() + operator, "",
                                    "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if (!calculate(calcEdit.getText().toString(), operator, "DGT_OPER", false, true, true))
                                return;
                        }
                    } else {
                        if (v.getId() == R.id.trootxbtn) {
                            if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(),
                                            fmeButton.getTag().toString(), mathContext) + operator, "",
                                    "DGT_OPER", false, true, true))
                                return;
                        } else {
                            if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext),
                                    operator, "DGT_OPER", false, true, true))
                                return;
                        }
                    }
                }
                // The operator consumed the result, so neither flag stays set, and the operator
                // colours are refreshed.
                hasPendingInput = false;
                resultShown = false;

                restoreSelection();
                return;
            }
        } else if (v.getId() == R.id.sinhbtn ||
                v.getId() == R.id.sinbtn ||
                v.getId() == R.id.coshbtn ||
                v.getId() == R.id.cosbtn ||
                v.getId() == R.id.tanhbtn ||
                v.getId() == R.id.tanbtn ||
                v.getId() == R.id.factbtn ||
                v.getId() == R.id.xsquarebtn ||
                v.getId() == R.id.x3squarebtn ||
                v.getId() == R.id.tennsquarebtn ||
                v.getId() == R.id.logbtn ||
                v.getId() == R.id.onexbtn ||
                v.getId() == R.id.intbtn ||
                (v.getId() == R.id.trootxbtn && buttonId.equals("20")) ||
                v.getId() == R.id.lnbtn ||
                v.getId() == R.id.dmsbtn) {
            //함수 처리
            if (v.getId() == R.id.logbtn && buttonId.equals("30")) {
                //현재 결과를 메모리에 더함
                if (calcEdit.getText().toString().equals("") || calcEdit.getText().toString().equals("-")) return;
                //양수에는 '+' 부호를 붙여 메모리에 저장
                String mt = "";
                // M+ stores the result with an explicit sign, "5" as "+5" and "-2" unchanged, so
                // MR can join the entries into one sum.
                if (calcEdit.getText().toString().charAt(0) == '-') {
                    mt = calcEdit.getText().toString();
                } else {
                    mt = "+" + calcEdit.getText().toString();
                }
                // Each M+ or M- adds one entry, and the indicator shows how many there are, for
                // example M(3).
                memoryValues.add(mt);
                if (memoryValues.size() > 0) {
                    memoryInfoText.setText(String.format("M(%s)", String.valueOf(memoryValues.size())));
                } else {
                    memoryInfoText.setText("");
                }
                // The stored row keeps the same signed text as the in-memory entry.
                saveMemory(mt);
                return;
            } else if (v.getId() == R.id.factbtn && buttonId.equals("30")) {
                //현재 결과를 메모리에서 뺌
                if (calcEdit.getText().toString().equals("") || calcEdit.getText().toString().equals("-")) return;
                String mt = "";
                // M- flips the sign of the result: "5" is stored as "-5" and "-2" as "+2".
                mt = calcEdit.getText().toString().charAt(0) == '-' ? "+" + calcEdit.getText().toString().substring(1) : "-" + calcEdit.getText().toString();
                memoryValues.add(mt);
                if (memoryValues.size() > 0) {
                    memoryInfoText.setText(String.format("M(%s)", String.valueOf(memoryValues.size())));
                } else {
                    memoryInfoText.setText("");
                }
                saveMemory(mt);
                return;
            } else {
                //기타 함수 버튼 단일 처리
                Button button = (Button) findViewById(v.getId());
                // Function names sent to the engine: fixed names for square, cube, 10^,
                // reciprocal, abs and factorial, inverse or alternate names when the tag is "20",
                // and otherwise the key's label, such as "sinh", "log" or "ln".
                String funcName;
                if (v.getId() == R.id.xsquarebtn) {
                    funcName = "sqr";
                } else if (v.getId() == R.id.x3squarebtn) {
                    funcName = "cube";
                } else if (v.getId() == R.id.tennsquarebtn) {
                    funcName = "10^";
                } else if (v.getId() == R.id.onexbtn) {
                    funcName = "1÷";
                } else if (v.getId() == R.id.trootxbtn) {
                    funcName = "abs";
                } else if ((v.getId() == R.id.factbtn)) {
                    funcName = "fact";
                } else if ((v.getId() == R.id.sinbtn)) {
                    // sin, cos and tan choose the inverse name for the tag "20" and the plain name
                    // for "10"; the tags are compared by reference.
                    if (buttonId == "20") {
                        funcName = "asin";
                    } else if (buttonId == "10") {
                        funcName = "sin";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.cosbtn)) {
                    if (buttonId == "20") {
                        funcName = "acos";
                    } else if (buttonId == "10") {
                        funcName = "cos";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.tanbtn)) {
                    if (buttonId == "20") {
                        funcName = "atan";
                    } else if (buttonId == "10") {
                        funcName = "tan";
                    } else {
                        funcName = null;
                    }
                } else if ((v.getId() == R.id.sinhbtn) && buttonId == "20") {
                    funcName = "asinh";
                } else if ((v.getId() == R.id.coshbtn) && buttonId == "20") {
                    funcName = "acosh";
                } else if ((v.getId() == R.id.tanhbtn) && buttonId == "20") {
                    funcName = "atanh";
                } else if ((v.getId() == R.id.lnbtn) && buttonId == "20") {
                    funcName = "powe";
                } else if ((v.getId() == R.id.dmsbtn) && buttonId == "20") {
                    funcName = "deg";
                } else if ((v.getId() == R.id.intbtn) && buttonId == "20") {
                    funcName = "frac";
                } else {
                    funcName = button.getText().toString();
                }

                // A pending result is dropped first; the name is then inserted with an opening
                // bracket, for example "sin(", and kept in preSuffix.
                if (hasPendingInput) {
                    clearInput();
                }
                preSuffix = funcName + "(";
                if (calculate(preSuffix, "", "FUNC", false, true, true))
                    return;
                // Reached only when the engine rejected the function insertion.
                Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.ebtn) {
            //E버튼
            if (buttonId.equals("30")) {
                //메모리 비우기
                operator = "";
                // MC empties the register, the pending operator records, the indicator and the
                // stored kind "1" rows.
                operatorInq = "";
                memoryValues.clear();
                memoryInfoText.setText("");
                clearMemory();
                return;
            } else {
                // e is inserted as a constant with sizeCheck on; a rejected insertion shows the
                // operation error toast.
                if (hasPendingInput) clearInput();

                preSuffix = "e";

                if (calculate("e", "", "NE", true, true, true))
                    return;
                Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (v.getId() == R.id.pibtn) {
            //PI버튼
            if (hasPendingInput) {
                clearInput();
            }
            // The second state inserts 2π instead of π, and preSuffix records which one.
            if (buttonId.equals("20")) {
                preSuffix = "2π";
                if (calculate("2π", "", "PI2", true, true, true))
                    return;
            } else {
                preSuffix = "π";
                if (calculate("π", "", "PI", true, true, true))
                    return;
            }
            Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
            return;
        } else if (v.getId() == R.id.fmebtn) {
            if (buttonId.equals("30")) {
                //메모리 합계 불러오기
                if (memoryValues.size() <= 0) return;
                // MR joins the signed entries into one sum: ["+5","-2","+3"] gives "+5-2+3", the
                // leading '+' is removed, and "5-2+3" evaluates to 6, which appendInput then
                // inserts.
                StringBuilder mt = new StringBuilder();
                for (int i = 0; i < memoryValues.size(); i++) {
                    mt.append(memoryValues.get(i));
                }
                if (mt.length() > 0 && mt.charAt(0) == '+') {
                    mt = new StringBuilder(mt.substring(1));
                }
                appendInput(evaluateExpression(mt.toString()));
                return;
            } else {
                //fme버튼. 포맷변경
                if (fmeButton.getTag() == "10") {
                    // F-E switches the result between the normal form, tag "10", and the form
                    // formatResult produces for "20", and colours the key with the theme's result
                    // colour while "20" is active.
                    fmeButton.setTag("20");
                    calcEngine.fitTextToWidth(this, calcEdit, calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext), resultTextSize, false);
                    if (themeIndex == 1) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                    } else if (themeIndex == 2) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                    } else if (themeIndex == 3) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                    } else if (themeIndex == 4) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                    } else if (themeIndex == 5) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                    } else if (themeIndex == 6) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                    } else if (themeIndex == 7) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                    }  else if (themeIndex == 10 || themeIndex == 11) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                    }  else if (themeIndex == 8) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                    } else if (themeIndex == 9) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                    }
                } else {
                    // Back to "10": the key gets the plain digit text colour and the shown result
                    // is parsed again, without grouping separators, at DECIMAL128 precision.
                    fmeButton.setTag("10");
                    if (themeIndex == 10 || themeIndex == 11) {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                    } else {
                        fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                    }
                    if (!TextUtils.isEmpty(calcEdit.getText().toString())) {
                        BigDecimal tmpResult = new BigDecimal(calcEdit.getText().toString().replace(calcEngine.groupingSeparatorText, ""), MathContext.DECIMAL128);

                        // Trailing zeros of the plain form are not counted as significant fraction
                        // digits below.
                        int trEndZC = calcEngine.countTrailingZeros(tmpResult.toPlainString());

                        // Scientific form is chosen when the significant fraction digits exceed 34
                        // and exceed the precision by more than 2, or when there are none and the
                        // plain number has over 34 digits. For 1E-40, whose plain form has no
                        // trailing zeros, the scale is 40 and the precision 1, so 40 > 34 and 39 >
                        // 2 select the scientific format.
                        if (((tmpResult.scale()) - trEndZC > 34 && (tmpResult.scale() - trEndZC) - tmpResult.precision() > 2) || (tmpResult.scale() - trEndZC) <= 0 && tmpResult.toPlainString().replace(calcEngine.decimalSeparatorText, "").length() > 34) {
                            calcEngine.fitTextToWidth(this, calcEdit, calcEngine.scientificFormat.format(tmpResult), resultTextSize, false);
                        } else {
                            calcEngine.fitTextToWidth(this, calcEdit, calcEngine.resultFormat.format(tmpResult), resultTextSize, false);
                        }
                    }
                }
                // Decimal parts are recoloured after either direction of the switch.
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                return;
            }
        } else if (v.getId() == R.id.sbrackbtn) {
            //( 좌괄호
            if (buttonId == "99") {
                // Long press: suggestBrackets returns replacement text for the expression, or the
                // string "false" when there is nothing to change.
                if (TextUtils.isEmpty(display.getText().toString())) return;
                String brackets = calcEngine.suggestBrackets(display.getText(), 1);
                if (brackets.equals("false"))
                    return;
                // After undo or redo the shown snapshot is committed first, as calculate does for
                // ordinary keys.
                if (busyFlag && entries.size() > 0) {
                    if (historyIndex != -1 && historyIndex != entries.size() - 1 && calcEngine.resultLines.size() > 0) {
                        addHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                    }
                }
                // The suggested text replaces the expression, the cursor moves to the end, and
                // calculate runs with isIsFunc false so no key text is inserted a second time.
                calcEngine.wrapTextToWidth(display, brackets, expressionTextSize);
                restoreSelection();
                display.setSelection(display.length());
                busyFlag = false;
                if (!calculate("", "", "SBRACK", false, true, false))
                    return;
                // The bracket change ends any pending result and the repeat-'=' chain.
                hasPendingInput = false;
                operator = "";
                operatorInq = "";
                display.setSelection(display.length());
                return;
            } else {
                // Short press inserts "(" through handleInput, which also records an undo snapshot
                // on success.
                if (hasPendingInput) clearInput();
                handleInput(display, "(", "", "SBRACK", expressionTextSize);
                return;
            }

        } else if (v.getId() == R.id.ebrackbtn) {
            //) 우괄호.
            if (buttonId == "99") {
                if (TextUtils.isEmpty(display.getText().toString())) return;
                // The long-press closing bracket asks the engine with mode 2 and is otherwise
                // handled like the opening one.
                String brackets = calcEngine.suggestBrackets(display.getText(), 2);
                if (brackets.equals("false"))
                    return;
                if (busyFlag && entries.size() > 0) {
                    if (historyIndex != -1 && historyIndex != entries.size() - 1 && calcEngine.resultLines.size() > 0) {
                        addHistoryEntry(calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n"));
                    }
                }
                calcEngine.wrapTextToWidth(display, brackets, expressionTextSize);
                restoreSelection();
                display.setSelection(display.length());

                busyFlag = false;
                if (!calculate("", "", "EBRACK", false, true, false))
                    return;
                hasPendingInput = false;
                display.setSelection(display.length());
            } else {
                // A closing bracket needs an open bracket to match and a result other than a lone
                // minus sign.
                if (calcEngine.countBracketBalance(display.getText()) == 0) return;
                if (calcEdit.getText().toString().equals("-")) return;
                // Without a reusable result ")" is appended to the expression; with one, the
                // result text plus ")" is inserted, for example "7)".
                if (calcEdit.getText().toString().isEmpty() || (!hasPendingInput && !resultShown)) {
                    if (!calculate(")", "", "EBRACK", false, true, true))
                        return;
                } else {
                    if (calcEdit.getText().toString().contains("E+") || calcEdit.getText().toString().contains("E-")) {
                        if (!calculate(calcEdit.getText().toString() + ")", "", "", true, true, true))
                            return;
                    } else {
                        if (!calculate(calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext) + ")",
                                "", "", true, true, true))
                            return;
                    }
                }
            }
            // Bracket keys end the repeat-'=' chain by clearing both operator records.
            operator = "";
            operatorInq = "";
            return;
        } else if (v.getId() == R.id.ansbtn) {
            // Pressing ANS also restarts the panel timeout count.
            percentPressCount = 0;
            //ANS버튼
            updateAnsButton(ansButton.getTag().toString());
            // updateAnsButton flips ANS from its current tag; while on, resultShown lets the next
            // operator or bracket start from the result.
            return;
        } else if (v.getId() == R.id.hleftbtn) {
            percentPressCount = 0;
            // Unsaved lines are written first, then the cursor is requeried and parked on the
            // newest row with flagL set, so new calculations appear in the walk.
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.historySize);

                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDatabase.queryAll();

                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        flagL = true;
                    }
                } catch (SQLException e) {
                    Log.e("history fail", e.toString());
                }
            }

            // With no stored rows the key only shows the "no history" toast.
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            }
            // Right after a requery, or at the oldest row, the current row is shown again without
            // moving.
            if (historyCursor.isFirst() || flagL) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
                flagL = false;
                return;
            }
            // Otherwise the cursor steps one row older and that line is loaded.
            if (historyCursor.moveToPrevious()) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
            }
            // With ANS on, the loaded result becomes the reusable operand for the next operator.
            if (!ansButton.getTag().equals("20"))
                return;
            resultShown = true;
            return;
        } else if (v.getId() == R.id.hrightbtn) {
            percentPressCount = 0;
            if (historyEntries.size() > 0) {
                try {
                    historyDatabase.saveHistory(historyEntries, calcEngine.historySize);

                    if (historyCursor != null && !historyCursor.isClosed()) {
                        historyCursor.close();
                    }

                    historyCursor = historyDatabase.queryAll();

                    if (historyCursor.getCount() > 0) {
                        historyCursor.moveToLast();
                        flagL = true;
                    }
                } catch (SQLException e) {
                    Log.e("history fail", e.toString());
                }
            }
            if (historyCursor.getCount() <= 0) {
                Toast.makeText(this, getString(R.string.no_history), Toast.LENGTH_SHORT).show();
                return;
            }

            // Mirrors the left key: at the newest row or right after a requery it stays, otherwise
            // it steps one row newer.
            if ((historyCursor.isLast()) || flagL) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
                flagL = false;
                return;
            }
            if (historyCursor.moveToNext()) {
                int colIndex = historyCursor.getColumnIndex("history");
                String autMemoStr = historyCursor.getString(colIndex);
                restoreEntry(autMemoStr);
            }
            if (!ansButton.getTag().equals("20"))
                return;
            resultShown = true;
            return;
        } else if (v.getId() == R.id.historybtn) {
            //History버튼
            percentPressCount = 0;
            // openHistory flushes pending lines itself before the list screen starts.
            openHistory();
            return;
        } else if (v.getId() == R.id.undobtn) {
            //undo버튼
            percentPressCount = 0;
            // Undo needs at least one snapshot before the current one; historyIndex 0 is the
            // oldest.
            if (entries.size() <= 0) return;
            if (historyIndex <= 0) return;
            historyIndex--;

            String fmt2 = entries.get(historyIndex).getText();
            int fmt3 = entries.get(historyIndex).getIndex();

            display.setText("");
            calcEngine.resultLines.clear();
            // The snapshot text replaces the expression through autoSizeTextWith, then operator
            // colours are restored.
            calcEngine.autoSizeTextWith(display, fmt2, expressionTextSize);
            restoreSelection();

            // The result is recomputed when auto calculation is on, or when the snapshot ends in
            // an operator, '%' or ')', the cases manual mode also evaluates.
            if (calcEngine.autoCalculation || !calcEngine.getLastOperator(fmt2, 0).isEmpty() || fmt2.length() >= 1 && (fmt2.charAt(fmt2.length() - 1) == '%' || fmt2.charAt(fmt2.length() - 1) == ')')) {
                //퍼센트, 괄호로 끝나는 식은 다시 계산한다.
                calculate("", "", "", false, false, false);
            }
            // The saved cursor is restored only while it lies within the text; otherwise the
            // cursor goes to the end.
            if (fmt3 >= 0 && fmt3 <= display.length()) {
                display.setSelection(fmt3);
            } else {
                display.setSelection(display.length());
            }
            hasPendingInput = false;
            resultShown = false;
            // busyFlag makes the next edit record this state as a new snapshot before changing it.
            busyFlag = true;
            return;

        } else if (v.getId() == R.id.redobtn) {
            //redo버튼
            percentPressCount = 0;
            // Redo needs a snapshot after the current one; otherwise it mirrors undo step by step.
            if (entries.size() <= 0 || historyIndex + 1 > entries.size() - 1) return;
            historyIndex++;
            String fmt2 = entries.get(historyIndex).getText();
            int fmt3 = entries.get(historyIndex).getIndex();
            display.setText("");
            calcEngine.resultLines.clear();
            calcEngine.autoSizeTextWith(display, fmt2, expressionTextSize);
            restoreSelection();
            if (calcEngine.autoCalculation || !calcEngine.getLastOperator(fmt2, 0).isEmpty() || fmt2.length() >= 1 && (fmt2.charAt(fmt2.length() - 1) == '%' || fmt2.charAt(fmt2.length() - 1) == ')')) {
                //퍼센트, 괄호로 끝나는 식은 다시 계산한다.
                calculate("", "", "", false, false, false);
            }
            if (fmt3 >= 0 && fmt3 <= display.length()) {
                display.setSelection(fmt3);
            } else {
                display.setSelection(display.length());
            }
            hasPendingInput = false;
            resultShown = false;
            busyFlag = true;
            return;
        } else if (v.getId() == R.id.equalbtn) {
            calcEngine.moveCursorToEnd(display);
            // preSuffix is cleared so that only the formatted result, when one is reusable, can be
            // added below.
            preSuffix = "";
            afterEqual = false;
            // hasPendingInput true means a result is shown. Pressing '=' again rebuilds "result op" and
            // reapplies operatorInq. For example, with 2+3 shown as 5, it computes 5+3. This
            // applies only to the four basic operators.
            if (hasPendingInput) {
                //결과가 나온 상태에서 '='을 다시 누르면 마지막 연산을 반복한다.
                if (operator.equals("+") || operator.equals("-") || operator.equals("×") || operator.equals("÷")) {
                    // The repeat rebuilds the expression as the formatted result followed by the
                    // operator, then appends operatorInq through calculate.
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                    calcEngine.resultLines.clear();
                    display.setText(String.format("%s%s", calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext), operator));
                    calcEngine.resultLines.add(display.getText().toString());
                    calcEngine.moveCursorToEnd(display);
                    calculate(operatorInq, "", "", true, true, true);
                }
                // A repeated '=' records its line too, when the evaluation succeeded, history is
                // enabled and a result is shown.
                if (errorState && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString())) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                return;
            } else {
                // '=' on an empty expression does nothing.
                if (TextUtils.isEmpty(display.getText().toString()))
                    return;

                // Characters that leave the expression unfinished: the arithmetic signs and '^',
                // the last letters of "yroot", "nCr", "nPr" (reached through the skipped 'r') and
                // "Mod", an open bracket, '%', π and e.
                if (lastChar == '+' ||
                        lastChar == '-' ||
                        lastChar == '÷' ||
                        lastChar == '×' ||
                        lastChar == '^' ||
                        lastChar == 't' ||
                        lastChar == 'C' ||
                        lastChar == 'P' ||
                        lastChar == 'd' ||
                        lastChar == '(' ||
                        lastChar == '%' ||
                        lastChar == 'π' ||
                        lastChar == 'e'
                ) {

                    // An expression ending in '(' with an empty result field cannot be completed
                    // here.
                    if (lastChar == '(' && calcEditLength == 0) return;
                    // Result text in the current format, or kept as shown when it is in E
                    // notation.
                    String formatted = !calcEdit.getText().toString().contains("E+") && !calcEdit.getText().toString().contains("E-") ?
                            calcEngine.formatResult(calcEdit.getText().toString(), fmeButton.getTag().toString(), mathContext) : calcEdit.getText().toString();

                    if (resultShown)
                        preSuffix = formatted;
                    else {
                        String fmt = calcEngine.getOperatorBefore(display.getText().toString(), 0);
                        String fmtpm = calcEngine.getOperatorBefore(display.getText().toString(), 1);
                        // When getOperatorBefore finds an operator at offset 0 and none at offset
                        // 1, that operator's characters are deleted from the end and the text is
                        // split into lines again.
                        if (!fmt.isEmpty() && fmtpm.isEmpty()) {
                            //식 끝에 남은 연산자를 지운다.
                            editable.delete(exprlen - fmt.length(), exprlen);
                            calcEngine.splitTextLines(display, editable.toString());
                        }
                    }
                }

                // Still ending in '(' with nothing to add means there is nothing to evaluate.
                if (preSuffix.isEmpty() && lastChar == '(')
                    return;

                // Both flags are set before evaluating, so a division by zero shows its message;
                // each error path in calculate resets them.
                resultShown = true;
                hasPendingInput = true;
                // Missing closing brackets are added together with preSuffix, so "(2+3" is
                // completed with ")" before evaluation.
                if (!calculate(preSuffix + calcEngine.getMissingClosingBrackets(display.getText()), "", "", true, true, true))
                    return;

                // Keeps the last operand, for example "3" from "2+3", for a repeated '='.
                operatorInq = calcEngine.getTrailingNumber(display.getText());

                // Only successful results are recorded, and only while history is enabled.
                if (errorState && calcEngine.historySize > 0 && !TextUtils.isEmpty(calcEdit.getText().toString())) {
                    historyEntries.add(display.getText().toString() + "=" + calcEdit.getText().toString());
                }
                return;
            }
        } else {
            // A digit after a result, with the cursor at the end, wipes both fields; the sign key
            // is excluded so it can negate the result instead.
            if (hasPendingInput && v.getId() != R.id.pmbtn && atExpressionEnd) {
                calcEngine.resultLines.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                lastChar = ' ';
                hasPendingInput = false;
            }
            // The dot key passes preSuffix with the DOT tag and lets the engine decide where the
            // separator goes.
            if (v.getId() == R.id.dotbtn) {
                //. 버튼
                calculate(preSuffix, "", "DOT", false, true, true);
                return;
            }
            if (v.getId() == R.id.pmbtn) {
                //부호 전환 버튼
                preSuffix = calcEdit.getText().toString();
                // After a result, the sign key rebuilds the expression as the negated result: "12"
                // becomes "-12" and "-12" becomes "12".
                if (hasPendingInput && !preSuffix.isEmpty() && atExpressionEnd) {
                    calcEngine.resultLines.clear();
                    display.setText("");
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                    preSuffix = preSuffix.charAt(0) == '-' ? preSuffix.substring(1) : "-" + preSuffix;
                    if (!calculate(preSuffix, "", "DIGIT", false, true, true))
                        return;
                } else {
                    // Otherwise the engine toggles the sign inside the expression.
                    calculate("", "", "PM", false, true, true);
                }
            } else {
                // Digit keys insert their label text, so the double-zero key inserts "00".
                calculate(btn.getText().toString(), "", "DIGIT", false, true, true);
            }
            hasPendingInput = false;
            resultShown = false;
            return;
        }
        // Only the DEL and CE branches reach this reset.
        hasPendingInput = false;
        resultShown = false;
    }

	/**
	 * Slides the panel in from one own width to the left while it fades in, both over 700 ms; type
	 * 1 is Animation.RELATIVE_TO_SELF.
	 */
	private void animateIn(ViewGroup group) {
		AnimationSet set = new AnimationSet(true);
		Animation fade = new AlphaAnimation(0.0f, 1.0f);
		fade.setDuration(700L);
		set.addAnimation(fade);
		TranslateAnimation slide;
		slide = new TranslateAnimation(1, -1.0f, 1, 0.0f, 1, 0.0f, 1, 0.0f);
		slide.setDuration(700L);
		set.addAnimation(slide);
		group.startAnimation(set);
	}

	/**
	 * Sends a key through calcEngine.handleKeyInput the way calculate does, but without
	 * evaluating. After undo or redo it first commits the shown snapshot; when the engine accepts
	 * the key, colours are refreshed and a snapshot of the new text is added.
	 */
	private void handleInput(EditText input, String left, String right, String middle, float decimal) {
		if (busyFlag && entries.size() > 0 && historyIndex != -1 && historyIndex != entries.size() - 1){
			if(calcEngine.resultLines.size()>0) {
				String str = calcEngine.resultLines.toString();
				str = str.replace("[", "");
				str = str.replace("]", "");
				str = str.replace(", ", "\n");
				addHistoryEntry(str);
			}
			busyFlag = false;
		}
		// handleKeyInput returns true on rejection, so only the else branch runs when the key was
		// accepted.
		if (calcEngine.handleKeyInput(input,left,right,middle,decimal));
		else {
			restoreSelection();
			// An empty expression after the key is not recorded as a snapshot.
			if (!input.getText().toString().isEmpty()) {
				addHistoryEntry(display.getText().toString());
			}
		}
	}

	/**
	 * Reskins each child of the extra-button row for the theme; every child must be a Button,
	 * since each one is cast.
	 */
	private void applySkinToButtons(LinearLayout group) {

		if (group==null)return;

		final int count=group.getChildCount();
		for(int loop=0;loop<count;++loop){
			final Button button=(Button)group.getChildAt(loop);
			int resID = 0;
			// The common font colour applies unless a black theme replaces it below.
			int fontColorRes = R.color.clr_addbtn_common_skin_fnt;

			// theme codes: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2,
			// 7 pink, 8 red, 9 purple, 10 and 11 black
			if(themeIndex==1)
				resID = R.drawable.selector_addbtn_orange_skin;
			else if(themeIndex==2)
				resID = R.drawable.selector_addbtn_blue_skin;
			else if(themeIndex==3)
				resID = R.drawable.selector_addbtn_blue2_skin;
			else if(themeIndex==4)
				resID = R.drawable.selector_addbtn_navy_skin;
			else if(themeIndex==5)
				resID = R.drawable.selector_addbtn_green_skin;
			else if(themeIndex==6)
				resID = R.drawable.selector_addbtn_green2_skin;
			else if(themeIndex==7)
				resID = R.drawable.selector_addbtn_pink_skin;
			else if(themeIndex==8)
				resID = R.drawable.selector_addbtn_red_skin;
			else if(themeIndex==9)
				resID = R.drawable.selector_addbtn_purple_skin;
			else if(themeIndex==10){
				resID = R.drawable.selector_addbtn_blk_skin;
				fontColorRes = R.color.clr_addbtn_blk_skin_fnt;
			}
			else if(themeIndex==11){
				resID = R.drawable.selector_addbtn_blk_skin;
				fontColorRes = R.color.clr_addbtn_blk_skin_fnt;
			}
			// unknown theme: leave the button untouched
			if(resID==0)
				continue;
			// Background and text colour are set together, so a skipped button keeps both old
			// values.
			button.setBackgroundResource(resID);
			button.setTextColor(ContextCompat.getColor(this,fontColorRes));
		}
	}

    // Recolours the buttons inside the given keypad rows for the current theme.
    // With mode 1 the slide, clear and operator buttons, the edit fields and the panels are restyled too.
    // Themes: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2, 7 pink, 8 red, 9 purple, 10 black, 11 black2.
    private void applyTheme(LinearLayout layout, int mode) {
        // A null layout makes the whole call do nothing, the mode 1 part included.
        if (layout == null) return;


        // Mode 1 restyles everything outside the digit rows as well: image keys, fields, info
        // labels and panels.
        if(mode==1)
        {
            // Each theme branch sets the same views; only the resource names differ, except theme
            // 11, which uses buttonMargin2 and fixed drawables without the ripple variants.
            if (themeIndex==1) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_ong);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_ong);

                // Margins go through setViewMargins, so the delete and operator keys must sit in
                // LinearLayouts.
                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_ong);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_ong);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_ong);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_ong);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                // counterU and bracketColor feed restoreSelection; the three convertUnit colours
                // feed colorizeDecimalParts.
                counterU = ContextCompat.getColor(this,R.color.clr_edt1_ong_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_ong_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                // degreesInfoText and memoryInfoText share the info2 colour here. In themes 10 and 11
                // they take separate info1 and info2 colours.
                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));

                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_ong_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_ong_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_ong_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));

            } else if (themeIndex==2) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_blue);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blue);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blue);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blue);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blue);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blue_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blue_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blue_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blue_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blue_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blue_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blue_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                // From theme 2 on the colour themes use the second display panel colour for
                // displayLayout, while theme 1 uses the first for both panels.
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==3) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_blue2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_blue2);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blue2);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blue2);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blue2);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blue2);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blue2_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blue2_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blue2_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blue2_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                // Themes 3, 4, 6 and 7 colour all five info labels with one theme colour instead
                // of separate info colours.
                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==4) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_navy);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_navy);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_navy);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_navy);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_navy);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_navy);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_navy_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_navy_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_navy_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_navy_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==5) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_green);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_green);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_green);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_green);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_green);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_green_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_green_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_green_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_green_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_green_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_green_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_green_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==6) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_green2);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_green2);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_green2);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_green2);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_green2);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_green2);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_green2_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_green2_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_green2_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_green2_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==8) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_red);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_red);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_red);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_red);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_red);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_red);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_red_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_red_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_red_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_red_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_red_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_red_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_red_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==7) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_pink);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_pink);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_pink);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_pink);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_pink);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_pink);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_pink_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_pink_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_pink_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_pink_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==9) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_white_skin);
                slideButton.setImageResource(R.drawable.ic_slide_purple);
                undoButton.setImageResource(R.drawable.ic_undo_black);
                redoButton.setImageResource(R.drawable.ic_redo_black);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_std_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_purple);

                setViewMargins(deleteButton, buttonMargin1);
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_purple);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_purple);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_purple);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_purple);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_common_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_purple_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_purple_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_purple_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_purple_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_common_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_common_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_common_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_purple_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_purple_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_purple_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_common_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_common_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl2_common_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_common_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_common_skin));
            }

            else if (themeIndex==10) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_blk);

                setViewMargins(deleteButton, buttonMargin1);
                // Theme 10 uses its own clear drawable for delete and the black calc drawable for
                // '=' as well.
                deleteButton.setBackgroundResource(slideOpen? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);

                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(slideOpen? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blk);
                setViewMargins(mlpButton, buttonMargin1);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blk);
                setViewMargins(divbtnButton, buttonMargin1);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blk);
                setViewMargins(plusbtnButton, buttonMargin1);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blk);
                setViewMargins(minusbtnButton, buttonMargin1);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blk_skin_v21 : R.drawable.selector_calc_blk_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin1);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_blk_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info1_blk_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blk_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blk_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_blk_skin));
            }

            else if (themeIndex==11) {

                slideButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                undoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                redoButton.setBackgroundResource(R.drawable.selector_slidebtn_blk_skin);
                slideButton.setImageResource(R.drawable.ic_slide);
                undoButton.setImageResource(R.drawable.ic_undo_white);
                redoButton.setImageResource(R.drawable.ic_redo_white);
                buttonMenu.setBackgroundResource(R.drawable.selector_popmenu_blk_skin);
                // Theme 11 ignores slideOpen and sets its background before the margins.
                deleteButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                deleteButton.setImageResource(R.drawable.ic_left_clear_blk);

                setViewMargins(deleteButton, buttonMargin2);


                ImageButton mlpButton = findViewById(R.id.mlpbtn);
                mlpButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                mlpButton.setImageResource(R.drawable.ic_calc_mul_blk);
                setViewMargins(mlpButton, buttonMargin2);

                ImageButton divbtnButton = findViewById(R.id.divbtn);
                divbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                divbtnButton.setImageResource(R.drawable.ic_calc_div_blk);
                setViewMargins(divbtnButton, buttonMargin2);

                ImageButton plusbtnButton = findViewById(R.id.plusbtn);
                plusbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                plusbtnButton.setImageResource(R.drawable.ic_calc_plus_blk);
                setViewMargins(plusbtnButton, buttonMargin2);

                ImageButton minusbtnButton = findViewById(R.id.minusbtn);
                minusbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                minusbtnButton.setImageResource(R.drawable.ic_calc_minus_blk);
                setViewMargins(minusbtnButton, buttonMargin2);

                ImageButton equalbtnButton = findViewById(R.id.equalbtn);
                equalbtnButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                equalbtnButton.setImageResource(R.drawable.ic_calc_equeal_blk);
                setViewMargins(equalbtnButton, buttonMargin2);

                display.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));

                findViewById(R.id.calcedit_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_bck));
                display.setTextColor(ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_fnt));
                calcEdit.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                findViewById(R.id.calc_Input_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                calcEdit.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_fnt));

                counterU = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_operator);
                bracketColor = ContextCompat.getColor(this,R.color.clr_edt1_blk_skin_brack);
                convertUnitFrom = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_result);
                convertUnitTo = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot_dgt);
                convertUnitFactor  = ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_dot);

                infoLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_info_pnl_blk_skin));
                editLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt_pnl_blk_skin));

                degreesInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info1_blk_skin_img_fnt));
                memoryInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
                historyInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info3_blk_skin_img_fnt));
                etcInfoText.setTextColor(ContextCompat.getColor(this,R.color.clr_info4_blk_skin_img_fnt));
                historyCountText.setTextColor(ContextCompat.getColor(this,R.color.clr_info5_blk_skin_img_fnt));

                findViewById(R.id.main_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_main_pnl_blk_skin));
                findViewById(R.id.popup_linear).setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
                displayLayout1.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                displayLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dsp_pnl_blk_skin));
                digitLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_dgtbtn_pnl_blk_skin));
                addButtonLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_addbtn_pnl_blk_skin));
            }
        }

        // Second pass over the keypad rows: each child of layout must be a LinearLayout row, and a
        // null child stops the loop.
        for(int i=0; i<layout.getChildCount(); i++){
            LinearLayout ll = (LinearLayout) layout.getChildAt(i);
            if(ll == null) break;
            for(int j=0; j<ll.getChildCount(); j++){
                // View.toString starts with the class name, which tells image keys apart from
                // Buttons here.
                String classFlag = ll.getChildAt(j).toString();
                if(!classFlag.contains("ImageButton")){
                    // Untagged keys are skipped. Tagged ones get the theme margin, and only the
                    // tags "SPCB", "DIGIT" and "CLEAR" change skin and text colour, so keys
                    // carrying "10", "20" or "30" keep theirs; that is why the theme refresh
                    // retags the function keys first.
                    if(ll.getChildAt(j).getTag() != null){
                        Button b = (Button) ll.getChildAt(j);
                        if(themeIndex==11) setViewMargins(b, buttonMargin2);
                        else setViewMargins(b, buttonMargin1);
                        int textColor = 0;
                        if(b.getTag().toString().equals("SPCB")){
                            if(themeIndex==1) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_orange_skin_v21 : R.drawable.selector_orange_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==2) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_blue_skin_v21 : R.drawable.selector_blue_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==3) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_blue2_skin_v21 : R.drawable.selector_blue2_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==4) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_navy_skin_v21 : R.drawable.selector_navy_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==5) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_green_skin_v21 : R.drawable.selector_green_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==6) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_green2_skin_v21 : R.drawable.selector_green2_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==8) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_red_skin_v21 : R.drawable.selector_red_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==7) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_pink_skin_v21 : R.drawable.selector_pink_skin);
                                textColor = R.color.white;
                            }
                            else if(themeIndex==9) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_purple_skin_v21 : R.drawable.selector_purple_skin);
                                textColor = R.color.white;
                            }

                            else if(themeIndex==10){
                                b.setBackgroundResource(R.drawable.selector_spc_blk_skin);
                                textColor = R.color.clr_spcb_skin_fnt;
                            }

                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
                                textColor = R.color.clr_spcb_skin_fnt;
                            }
                            else continue;
                            b.setTextColor(ContextCompat.getColor(this,textColor));
                        }
                        else if(b.getTag().toString().equals("DIGIT")){

                            if(themeIndex==10) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_digit_blk_skin_v21 : R.drawable.selector_digit_blk_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }
                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }

                            else {
                                // Every theme other than 10 and 11 shares the white digit skin.
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_digit_white_skin_v21 : R.drawable.selector_digit_white_skin);
                                textColor = R.color.clr_dgt_black_skin_fnt;
                            }
                            b.setTextColor(ContextCompat.getColor(this,textColor));

                        }
                        else if(b.getTag().toString().equals("CLEAR")){

                            if(themeIndex==1) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_orange_skin_v21 : R.drawable.selector_calc_orange_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==2) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue_skin_v21 : R.drawable.selector_calc_blue_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==3) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_blue2_skin_v21 : R.drawable.selector_calc_blue2_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==4) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_navy_skin_v21 : R.drawable.selector_calc_navy_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==5) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green_skin_v21 : R.drawable.selector_calc_green_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }


                            else if(themeIndex==6) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_green2_skin_v21 : R.drawable.selector_calc_green2_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }


                            else if(themeIndex==8) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_red_skin_v21 : R.drawable.selector_calc_red_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }
                            else if(themeIndex==7) {
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_pink_skin_v21 : R.drawable.selector_calc_pink_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==9){
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_calc_purple_skin_v21 : R.drawable.selector_calc_purple_skin);
                                textColor = R.color.clr_dgt_common_skin_fnt;
                            }

                            else if(themeIndex==10){
                                b.setBackgroundResource(slideOpen ? R.drawable.selector_clear_blk_skin_v21 : R.drawable.selector_clear_blk_skin);
                                textColor = R.color.clr_clear_skin_fnt;
                            }
                            else if(themeIndex==11){
                                b.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
                                textColor = R.color.clr_dgt_blk_skin_fnt;
                            }
                            else continue;

                            b.setTextColor(ContextCompat.getColor(this,textColor));
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a snapshot of the given text with the current cursor position and points
     * historyIndex at it. Snapshots after the current index are kept, so typing after undo adds at
     * the end instead of replacing them.
     */
    private void addHistoryEntry(String historyText) {
        DataItem item = new DataItem();
        item.setText(historyText);
        item.setIndex(display.getSelectionStart());
        entries.add(item);
        historyIndex = entries.size() - 1;
    }

    /**
     * Offers the picked value alone or combined with the previous result. Choosing "ANS × 3" with
     * a previous result of 7 gives "7 × 3", which calculate strips to "7×3" and inserts into the
     * emptied expression.
     */
    private void showAnsDialog(String resultNumber, String ansTextParam) {
        final CharSequence[] items = {resultNumber, "ANS + "+resultNumber, "ANS - "+resultNumber, "ANS × "+resultNumber, "ANS ÷ "+resultNumber};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,countS);
        String select_expression = getResources().getString(R.string.select_expression);
        builder.setTitle(select_expression);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String selectedOperator = (String) items[pos];
                String replaceTo = (pos == 0)? selectedOperator : selectedOperator.replace("ANS", ansTextParam);
                calcEngine.resultLines.clear();
                display.setText("");
                display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                lastChar = ' ';
                hasPendingInput = false;
                // The dialog choice is inserted with the OPER_DGT tag and an undo snapshot.
                calculate(replaceTo, "", "OPER_DGT", false, true, true);
            }
        });

        builder.show();
    }

    /**
     * Applies a key and refreshes the result. With isIsFunc the key text orgSrc, the operator text
     * source and the tag go to calcEngine.handleKeyInput; isHistory adds an undo snapshot;
     * sizeCheck goes to fitTextToWidth. Returns false when the engine rejects the key, when
     * nothing is left to evaluate, or on any evaluation error, and true otherwise, including when
     * evaluation is skipped.
     */
    private boolean calculate(String orgSrc, String source, String tag, Boolean sizeCheck, Boolean isHistory, Boolean isIsFunc) {
        boolean AutoCustomNextContinue;
        // Spaces are removed from both texts, so "7 × 3" becomes "7×3".
        String temp2 = source.replace(" ","");
        String orgSrcTemp = orgSrc.replace(" ","");

        // After undo or redo the shown snapshot is committed before the key changes the text,
        // unless it is already the newest.
        if (busyFlag && entries.size() > 0) {
            if (historyIndex != -1 && historyIndex != entries.size() - 1) {
                if (isHistory && calcEngine.resultLines.size() > 0) {
                    String temp_stry = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                    addHistoryEntry(temp_stry);
                }
                busyFlag = false;
            }
        }

        if (isIsFunc) {
            Boolean getErrorCheck = calcEngine.handleKeyInput(display, orgSrcTemp, temp2, tag, expressionTextSize);

            // true from the engine means the key was not accepted, so nothing is evaluated.
            if (getErrorCheck) return false;
            restoreSelection();
        }

        // The snapshot is taken after the key has changed the text.
        if (isHistory) {
            if (calcEngine.resultLines.size() > 0) {
                String temp_stry = calcEngine.resultLines.toString().replace("[", "").replace("]", "").replace(", ", "\n");
                addHistoryEntry(temp_stry);
            }
        }

        AutoCustomNextContinue = false;

        // In manual mode only some calls evaluate: DEL and CE when the remaining text ends in an
        // operator, '%' or ')', plus operator, percent, closing bracket and untagged calls.
        // Digits, functions and constants leave the result as it is.
        if (!calcEngine.autoCalculation) {
            if (tag.equals("DEL") || tag.equals("CEDEL")) {

                String temp_del = calcEngine.getLastOperator(display.getText().toString(), 0);
                int displayLeng = display.getText().toString().length();
                AutoCustomNextContinue = temp_del.isEmpty() ? displayLeng >= 1 && (display.getText().toString().charAt(displayLeng - 1) == '%' || display.getText().toString().charAt(displayLeng - 1) == ')') : true;
            } else if (tag.equals("OPER") || tag.equals("PERSENT") || tag.equals("DGT_OPER") || tag.isEmpty() || tag.equals("EBRACK")) {
                AutoCustomNextContinue = true;
            }
        }

        if (calcEngine.autoCalculation || AutoCustomNextContinue) {
            StringBuilder expr = new StringBuilder(display.getText().toString());

            if (expr.toString().isEmpty()) return false;


            // A trailing operator is left out of the evaluation, so "3+4×" is evaluated as "3+4".
            String temp_convt = calcEngine.getLastOperator(expr.toString(), 0);

            if (!temp_convt.isEmpty()) {
                expr.delete(expr.length() - temp_convt.length(), expr.length());
            }

            String calcProgressKey = expr.toString();

            // Nothing left after stripping clears the result and returns false.
            if (calcProgressKey.isEmpty()) {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return false;
            } else if (expr.charAt(expr.length() - 1) == '(') {
                if (tag.equals("DEL") || tag.equals("CEDEL")) {
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                }
                return true;
            } else if (expr.length() == 1 && expr.charAt(expr.length() - 1) == '-') {
                calcEdit.setText("");
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                return true;
            } else {
                // Assumed successful until an error branch below says otherwise.
                errorState = true;
                // Line breaks added for display wrapping are removed before the engine normalizes
                // the text.
                expression = calcEngine.normalizeExpression(expr.toString().replace("\n", ""));

                try {
                    // Grouping separators are removed for the evaluator, so with ',' grouping
                    // "1,234+1" becomes "1234+1".
                    calcProgressKey = expressionEvaluator.evaluate(expression.replace(calcEngine.groupingSeparatorText, ""), mathContext);

                    // The evaluator reports problems as strings: empty, "ZERO_DIV", "Infinity",
                    // "NaN" and "FACT_LEN_ERROR" each clear the reusable-result flags and return
                    // false.
                    if (calcProgressKey.isEmpty()) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("ZERO_DIV")) {
                        // Division by zero shows its message only after '=', which set
                        // hasPendingInput; during live evaluation the result just goes blank.
                        if (hasPendingInput) {
                            calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                        } else {
                            calcEdit.setText("");
                        }

                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;

                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("Infinity")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg2));
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("NaN")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText(getResources().getString(R.string.calc_rst_err_msg1));
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        return false;
                    } else if (calcProgressKey.equals("FACT_LEN_ERROR")) {
                        errorState = false;
                        hasPendingInput = false;
                        resultShown = false;
                        calcEdit.setText("");
                        calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                        // Factorial input the evaluator refuses gets its own toast.
                        Toast.makeText(this, getString(R.string.fact_input_error), Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        // On success the result is formatted for the F-E state, fitted to the
                        // field width and its decimal part coloured.
                        String sendText_3 = calcEngine.formatResult(calcProgressKey, fmeButton.getTag().toString(),mathContext);
                        calcEngine.fitTextToWidth(this, calcEdit, sendText_3, resultTextSize, sizeCheck);
                        calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                    }
                } catch (NumberFormatException ex) {
                    // Parse errors, other exceptions and OutOfMemoryError all blank the result and
                    // return false; only the memory error shows a toast.
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } catch (Exception ex) {
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                } catch (OutOfMemoryError E) {
                    errorState = false;
                    hasPendingInput = false;
                    resultShown = false;
                    Toast.makeText(this, getString(R.string.amount_exceeding_the_limit) +" : "+ E.getMessage(), Toast.LENGTH_SHORT).show();
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    return false;
                }
            }
        }

        return true;
    }

    private void openHistory() {
        if (historyEntries.size() > 0) {
            // Pending lines are written before HistoryAct opens, so it can list them; its pick
            // returns with request code 1.
            historyDatabase.saveHistory(historyEntries, calcEngine.historySize);
        }

        Intent intent = new Intent(this, HistoryAct.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Slides the panel out to the left by its own width over 700 ms; callers set it invisible
     * right after starting the animation.
     */
    private void fadeOutSlide(ViewGroup layout) {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(2.0f, 0.0f);
        animation.setDuration(700);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );

        animation.setDuration(700);
        set.addAnimation(animation);
        layout.startAnimation(set);
    }

    private void saveMemory(String value) {
        // Memory rows use kind "1"; clearMemory and refreshMemoryCount use the same kind.
        dbHelper.insertMemory("1", value);
    }

    /**
     * Evaluates a standalone expression for MR without touching the expression field. Returns the
     * formatted result, or an empty string with a toast when evaluation fails; if formatting
     * throws after a successful evaluation, the raw result string is returned.
     */
    private String evaluateExpression(String expression) {
        expression = expression.replace(" ", "");
        if (expression.length() == 0) return "";
        // Also updates the shared expression field, like calculate does.
        this.expression = calcEngine.normalizeExpression(expression.replace("\n", ""));
        String result = "";

        try {
            result = expressionEvaluator.evaluate(this.expression.replace(calcEngine.groupingSeparatorText, ""), mathContext);

            if (result.isEmpty()) {
                Toast.makeText(this,getString(R.string.operation_error), Toast.LENGTH_SHORT).show();
                return "";
            }else{
                return calcEngine.formatResult(result, fmeButton.getTag().toString(),mathContext);
            }
        } catch (NumberFormatException ex) {
            Toast.makeText(this, getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        } catch (OutOfMemoryError E) {
            String errmsg = getString(R.string.amount_exceeding_the_limit) +" : "+ E.toString();
            Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            calcEdit.setText("");
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
        }

        return result;
    }

    private void clearHistory() {
        // Drops the undo snapshots only; saved history is unaffected.
        entries.clear();
        historyIndex = -1;
    }

    private void clearMemory() {
        // 메모리 기록 지우기
        try {
            // Failures are printed and otherwise ignored, so the in-memory list may still be
            // cleared.
            dbHelper.deleteByKind("1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Toggles ANS from its current tag: "10" turns it on (theme highlight colour, resultShown
     * true, tag "20"), and any other value turns it off (common colour, resultShown false, tag
     * "10"). Callers pass "20" to force it off.
     */
    private void updateAnsButton(String s) {
        if (s.equals("10")) {
            if (themeIndex == 1) {
                // [스킨] 오렌지 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_ong_skin_ans_prs));
            } else if (themeIndex == 2) {
                //[스킨] 블루 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue_skin_ans_prs));
            } else if (themeIndex == 3) {
                // [스킨] 블루2 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blue2_skin_ans_prs));
            } else if (themeIndex == 4) {
                // [스킨] 네이비 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_navy_skin_ans_prs));
            } else if (themeIndex == 5) {
                // [스킨] 그린
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green_skin_ans_prs));
            } else if (themeIndex == 6) {
                // [스킨] 그린2
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_green2_skin_ans_prs));
            } else if (themeIndex == 10 || themeIndex == 11) {
                //[스킨] 블랙 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_blk_skin_ans_prs));
            } else if (themeIndex == 7) {
                // [스킨] 핑크 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_pink_skin_ans_prs));
            } else if (themeIndex == 8) {
                //[스킨] 레드 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_red_skin_ans_prs));
            } else if (themeIndex == 9) {
                //[스킨] 퍼플 스킨
                ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_purple_skin_ans_prs));
            }
            resultShown = true;
            ansButton.setTag("20");
        } else {
            ansButton.setTextColor(ContextCompat.getColor(this, R.color.clr_addbtn_common_skin_fnt));
            resultShown = false;
            ansButton.setTag("10");
        }
    }

    private void refreshMemoryCount() {
        // 메모리 수
        try {
            // Reloads memoryValues from the kind "1" rows, reading column 2 of each; the loop
            // stops at the row count or when the cursor cannot advance.
            memoryValues.clear();
            Cursor cursor = dbHelper.queryByKind("1");
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    memoryValues.add(cursor.getString(2));

                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
            // The indicator reads M(n) for n stored entries and is empty when there are none.
            memoryInfoText.setText(memoryValues.size() > 0 ? String.format("M(%s)", String.valueOf(memoryValues.size())) : "");
        } catch (SQLException s) {
            Log.e("memory data read fail", s.toString());
            s.printStackTrace();
        }
    }

    private void restoreEntry(String entry) {
        // Loads a saved "expression=result" line split at the first '=': "2+3=5" gives "2+3" and
        // "5". With ANS off the expression is replaced; with ANS on the current expression stays
        // and only the result changes.
        if (TextUtils.isEmpty(entry)) return;

        int position = entry.indexOf("=");
        if (position > -1) {
            display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
            calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);

            String parsedAnswer;
            if (ansButton.getTag().equals("10")) {
                display.setText("");
                calcEngine.resultLines.clear();
                display.setText(entry.substring(0, position));
                calcEdit.setText("");
                String previous = entry.substring(position + 1);
                parsedAnswer = calcEngine.formatResult(previous, fmeButton.getTag().toString(), mathContext);
                hasPendingInput = false;
            } else {
                calcEdit.setText("");
                String previous = entry.substring(position + 1);
                parsedAnswer = calcEngine.formatResult(previous, fmeButton.getTag().toString(), mathContext);
            }

            // afterEqual keeps clear and onDestroy from recording the loaded line again.
            afterEqual = true;
            calcEngine.autoSizeTextWith(display, "", expressionTextSize);
            restoreSelection();
            // Lines with trigonometric calls are evaluated again, so the current angle mode
            // applies; other lines show the stored result.
            if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
                if (!calculate("", "", "", false, true, false)) return;
            } else {
                calcEngine.fitTextToWidth(this, calcEdit, parsedAnswer, resultTextSize, false);
                calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
            }
            pendingFlag = true;
            // The hint shows the total row count and the 1-based position, for example "12/10" for
            // cursor position 9 of 12, until another key clears it.
            historyCountText.setText(String.format(Locale.getDefault(), "%d%s%d", historyCursor.getCount(), "/", historyCursor.getPosition() + 1));
            display.setSelection(display.length());
        }
    }

    /**
     * Copies the expression with its result, the expression alone or the result alone, chosen by
     * position in R.array.clipboard_items2.
     */
    private void showCopyDialog() {
        // 선택한 텍스트를 클립보드에 복사한다.
        new android.app.AlertDialog.Builder(this)
                .setTitle("텍스트 복사")
                .setItems(
                        R.array.clipboard_items2,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String copiedString = "";
                                switch (which) {
                                    case 0:
                                        copiedString = display.getText().toString() + "=" + calcEdit.getText().toString();
                                        break;
                                    case 1:
                                        copiedString = display.getText().toString();
                                        break;
                                    case 2:
                                        copiedString = calcEdit.getText().toString();
                                        break;
                                    default:
                                        return;
                                }

                                calcEngine.copyToClipboard(getApplicationContext(), copiedString);
                            }
                        }).show();
    }

    /**
     * Labels come from R.array.operater_list, but the symbol is taken from items by position, so
     * that array must list +, -, ×, ÷ in this order.
     */
    private void showOperatorDialog(String resultNumber) {

        final CharSequence[] items = {"+", "-", "×", "÷"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this,countS);
        String select_operator = getResources().getString(R.string.select_operator);
        builder.setTitle(select_operator);
        builder.setItems(R.array.operater_list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {
                String selectedOperator = (String) items[pos];
                if (!selectedOperator.isEmpty()) {
                    // The value and the chosen operator are inserted together with the OPER_DGT
                    // tag.
                    calculate(resultNumber, selectedOperator, "OPER_DGT", false, true, true);
                }
            }
        });

        builder.show();
    }

    private void restoreState() {
        // Restores the angle mode, default 1 for DEG, and the saved unfinished expression, which
        // is then evaluated without an undo snapshot. A mode outside 1 to 3 leaves the labels as
        // they are.
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
        expressionEvaluator.angleMode = prefs.getInt("MODE_INDEX", 1);

        if (expressionEvaluator.angleMode == 1) {
            buttonAngleMode.setText(String.format("%s", "DEG"));
            degreesInfoText.setText(String.format("%s", "DEG"));
        } else if (expressionEvaluator.angleMode == 2) {
            buttonAngleMode.setText(String.format("%s", "RAD"));
            degreesInfoText.setText(String.format("%s", "RAD"));
        } else if (expressionEvaluator.angleMode == 3) {
            buttonAngleMode.setText(String.format("%s", "GRAD"));
            degreesInfoText.setText(String.format("%s", "GRAD"));
        }

        String expression = prefs.getString("ENGINEER_CALC_EDIT_INDEX", "");
        // An empty string means nothing was saved.
        if (!TextUtils.isEmpty(expression)) {
            display.setText(expression);
            calcEngine.autoSizeTextWith(display, "", expressionTextSize);
            restoreSelection();
            calculate("", "", "", false, false, false);
            display.setSelection(display.length());
        }
    }

    /**
     * Inserts a recalled value. After a result with the cursor at the end, the ANS dialog offers
     * combining it with that result. Otherwise, when the character before the cursor is neither an
     * operator nor '(', the operator dialog asks how to join it: "12" at the end prompts, "12+"
     * inserts directly.
     */
    private void appendInput(String data) {
        cursorPosition = display.getSelectionStart();
        if (hasPendingInput && atExpressionEnd) {
            showAnsDialog(data, calcEdit.getText().toString());
            return;
        }
        // Index of the character before the cursor, or 0 at the start of the text.
        int index = cursorPosition > 0 ? cursorPosition - 1 : cursorPosition;
        String op = calcEngine.getOperatorAt(display.getText().toString(), index);

        char checkBracket = ' ';
        if (op.trim().isEmpty()) {
            checkBracket = display.getText().toString().charAt(index);
        }
        if (!display.getText().toString().isEmpty() && op.trim().isEmpty() && checkBracket != '(') {
            showOperatorDialog(data);
        } else {
            calculate(data, "", "DIGIT", false, true, true);
        }
    }

    private void setFunctionLabels() {
        // Superscript labels are built with Html.fromHtml for the power and root keys and for the
        // bracket keys.
        buttonCubed.setText(Html.fromHtml(("X<small><sup>3</sup></small>")));
        buttonSquared.setText(Html.fromHtml(("X<small><sup>2</sup></small>")));
        buttonPowerY.setText(Html.fromHtml(("X<small><<sup>y</sup></small>")));
        buttonOpenParen.setText(Html.fromHtml("<b>( </b><small><<sup><i><u>(..)<u><i></sup></small>"));
        buttonCloseParen.setText(Html.fromHtml("<b>) </b><small><<sup><i><u>.(..)<u><i></sup></small>"));
        buttonYRoot.setText(Html.fromHtml(("<small><sup>y</sup></small>\u221AX")));
        buttonCubeRoot.setText(Html.fromHtml(("<small><sup>3</sup></small>\u221AX")));
        buttonTenPowX.setText(Html.fromHtml(("10<small><sup>x</sup></small>")));
    }

    /**
     * Colours operators and brackets in the expression: the theme's counterU and bracketColor when
     * baseColorEnabled is set, otherwise the engine's baseColor1 and baseColor2.
     */
    private void restoreSelection() {
        calcEngine.colorizeOperators(calcEngine.baseColorEnabled ? display : display, calcEngine.baseColorEnabled ? counterU : calcEngine.baseColor1, calcEngine.baseColorEnabled ? bracketColor : calcEngine.baseColor2);
    }

    private void resolveDialogStyle() {
        // Dialog style for the ANS and operator dialogs; themes 10, 11 and unknown values use the
        // black style.
        countS = themeIndex == 1 ? R.style.MyAlertDialogStyleOrange : themeIndex == 2 ? R.style.MyAlertDialogStyleBlue1 : themeIndex == 3 ? R.style.MyAlertDialogStyleBlue2 : themeIndex == 4 ? R.style.MyAlertDialogStyleNavy : themeIndex == 5 ? R.style.MyAlertDialogStyleGreen1 : themeIndex == 6 ? R.style.MyAlertDialogStyleGreen2 : themeIndex == 8 ? R.style.MyAlertDialogStyleRed : themeIndex == 7 ? R.style.MyAlertDialogStylePink : themeIndex == 9 ? R.style.MyAlertDialogStylePurple : R.style.MyAlertDialogStyleBlack;
    }

    private void animateLayouts() {
        // clearAnimation before each start lets the row animation play again on every theme
        // change.
        infoLayout.clearAnimation();
        infoLayout.setLayoutAnimation(layoutAnimation);
        infoLayout.startLayoutAnimation();
        digitLayout.clearAnimation();
        digitLayout.setLayoutAnimation(layoutAnimation);
        digitLayout.startLayoutAnimation();
    }

    private void toggleAngleMode() {
        // Cycles DEG to RAD to GRAD to DEG from the key's label, setting codes 2, 3 and 1; any
        // other label changes nothing.
        String currentMode = buttonAngleMode.getText().toString();
        switch (currentMode) {
            case "DEG":
                buttonAngleMode.setText(String.format("%s", "RAD"));
                expressionEvaluator.angleMode = 2;
                degreesInfoText.setText(String.format("%s", "RAD"));
                break;
            case "RAD":
                buttonAngleMode.setText(String.format("%s", "GRAD"));
                expressionEvaluator.angleMode = 3;
                degreesInfoText.setText(String.format("%s", "GRAD"));
                break;
            case "GRAD":
                buttonAngleMode.setText(String.format("%s", "DEG"));
                expressionEvaluator.angleMode = 1;
                degreesInfoText.setText(String.format("%s", "DEG"));
                break;
        }
        if (!display.getText().toString().isEmpty()) {
            // Only expressions containing "sin(", "cos(" or "tan(" are evaluated again; "asin("
            // matches too, while "sinh(" does not.
            if (display.getText().toString().contains("sin(") || display.getText().toString().contains("cos(") || display.getText().toString().contains("tan(")) {
                calculate("", "", "", false, true, false);
            }
        }
    }

    // Tag "10" marks the primary function labels, "20"/"30" the second set.
    private void toggleSecondFunctions() {
        if (buttonShift.getTag() == "10") {
            // Second set: inverse trig and hyperbolic, e^x, frac, deg, 2π and abs get "20"; MR,
            // MC, MS, M+, M-, MM, nCr and nPr get "30", which handleButton routes to memory and
            // combinatorics. The 10^x key keeps its label.
            buttonShift.setTag("20");

            buttonIntegral.setText(String.format("%s", "frac"));
            buttonIntegral.setTag("20");
            buttonLn.setText(Html.fromHtml("e<small><sup>x</sup></small>"));
            buttonLn.setTag("20");
            buttonSinh.setText(Html.fromHtml(("sinh<small><sup>-1</sup></small>")));
            buttonSinh.setTag("20");
            buttonSin.setText(Html.fromHtml(("sin<small><sup>-1</sup></small>")));
            buttonSin.setTag("20");
            buttonDms.setText(String.format("%s", "deg"));
            buttonDms.setTag("20");
            buttonCosh.setText(Html.fromHtml(("cosh<small><sup>-1</sup></small>")));
            buttonCosh.setTag("20");
            buttonCos.setText(Html.fromHtml(("cos<small><sup>-1</sup></small>")));
            buttonCos.setTag("20");
            buttonPi.setText("2\u03C0");
            buttonPi.setTag("20");
            buttonTanh.setText(Html.fromHtml(("tanh<small><sup>-1</sup></small>")));
            buttonTanh.setTag("20");
            buttonTan.setText(Html.fromHtml(("tan<small><sup>-1</sup></small>")));
            buttonTan.setTag("20");
            fmeButton.setText(String.format("%s", "MR"));
            fmeButton.setTag("30");
            buttonE.setText(String.format("%s", "MC"));
            buttonE.setTag("30");
            buttonMod.setText(String.format("%s", "MS"));
            buttonMod.setTag("30");
            buttonLog.setText("M+");
            buttonLog.setTag("30");
            buttonFactorial.setText("M-");
            buttonFactorial.setTag("30");
            buttonPpm.setText(String.format("%s", "MM"));
            buttonPpm.setTag("30");
            buttonPowerY.setText(String.format("%s", "nCr"));
            buttonPowerY.setTag("30");
            buttonYRoot.setText(String.format("%s", "nPr"));
            buttonYRoot.setTag("30");
            buttonCubeRoot.setText(String.format("%s", "abs"));
            buttonCubeRoot.setTag("20");
            // The second-set labels take the theme's result colour, which shows that the shift is
            // active.
            if (themeIndex == 1) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result));
            } else if (themeIndex == 2) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result));
            } else if (themeIndex == 3) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result));
            } else if (themeIndex == 4) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result));
            } else if (themeIndex == 5) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result));
            } else if (themeIndex == 6) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result));
            } else if (themeIndex == 10 || themeIndex == 11) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));
            } else if (themeIndex == 7) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result));
            } else if (themeIndex == 8) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result));
            } else if (themeIndex == 9) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result));
            }
        } else if (buttonShift.getTag() == "20") {
            // Back to the primary labels, every shift-dependent key tagged "10" and coloured with
            // the digit text colour.
            buttonShift.setTag("10");

            buttonIntegral.setText(String.format("%s", "Int"));
            buttonIntegral.setTag("10");
            buttonLn.setText(String.format("%s", "ln"));
            buttonLn.setTag("10");
            buttonSinh.setText(String.format("%s", "sinh"));
            buttonSinh.setTag("10");
            buttonSin.setText(String.format("%s", "sin"));
            buttonSin.setTag("10");
            buttonDms.setText(String.format("%s", "dms"));
            buttonDms.setTag("10");
            buttonCosh.setText(String.format("%s", "cosh"));
            buttonCosh.setTag("10");
            buttonCos.setText(String.format("%s", "cos"));
            buttonCos.setTag("10");
            buttonPi.setText("\u03C0");
            buttonPi.setTag("10");
            buttonTanh.setText(String.format("%s", "tanh"));
            buttonTanh.setTag("10");
            buttonTan.setText(String.format("%s", "tan"));
            buttonTan.setTag("10");
            fmeButton.setText("F-E");
            fmeButton.setTag("10");
            buttonE.setText("e");
            buttonE.setTag("10");
            buttonMod.setText(String.format("%s", "Mod"));
            buttonMod.setTag("10");
            buttonLog.setText(String.format("%s", "log"));
            buttonLog.setTag("10");
            buttonFactorial.setText("n!");
            buttonFactorial.setTag("10");
            buttonPpm.setText(String.format("%s", "ppm"));
            buttonPpm.setTag("10");
            buttonPowerY.setText(Html.fromHtml(("X<small><<sup>y</sup></small>")));
            buttonPowerY.setTag("10");
            buttonYRoot.setText(Html.fromHtml(("<small><sup>x</sup></small>\u221AY")));
            buttonYRoot.setTag("10");
            buttonTenPowX.setText(Html.fromHtml(("10<small><sup>x</sup></small>")));
            buttonTenPowX.setTag("10");
            buttonCubeRoot.setText(Html.fromHtml(("<small><sup>3</sup></small>\u221AX")));
            buttonCubeRoot.setTag("10");
            if (themeIndex == 10 || themeIndex == 11) {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
            } else {
                buttonIntegral.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonLn.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonSinh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonSin.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonDms.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonCosh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonCos.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonPi.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonTanh.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonTan.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                fmeButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonE.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonMod.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonLog.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonFactorial.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonPpm.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonPowerY.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonYRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
                buttonCubeRoot.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
            }
        }
    }

    private void saveState() {
        // Saves the angle mode and keeps the expression only when it is unfinished: ending in '%'
        // or an operator, or with unbalanced brackets. "3+" is kept and "3+4" is not; while a
        // result is pending nothing is kept.
        SharedPreferences.Editor editor = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putInt("MODE_INDEX", expressionEvaluator.angleMode);

        if (!display.getText().toString().isEmpty() && !hasPendingInput) {
            int index = display.length() - 1;
            if (display.getText().toString().charAt(index) == '%' || !calcEngine.getLastOperator(display.getText().toString(), 0).isEmpty() || calcEngine.hasUnbalancedBrackets(display.getText().toString())) {
                editor.putString("ENGINEER_CALC_EDIT_INDEX", display.getText().toString());
            } else {
                editor.putString("ENGINEER_CALC_EDIT_INDEX", "");
            }
        } else {
            editor.putString("ENGINEER_CALC_EDIT_INDEX", "");
        }

        editor.apply();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns from history, 4 from the memory screen, 3 from unit conversion.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The chosen line is loaded, then the cursor is requeried and parked on the newest
                // row with flagL set.
                restoreEntry(data.getStringExtra("TRAN_OUT"));
            }
            if (historyCursor != null && !historyCursor.isClosed()) {
                historyCursor.close();
            }
            historyCursor = historyDatabase.queryAll();
            if (historyCursor.getCount() > 0) {
                historyCursor.moveToLast();
                flagL = true;
            }
        } else if (requestCode == 4) {
            // Value picked from memory
            if (resultCode == RESULT_OK) {
                String valueToInsert = data.getStringExtra("MEMORY_OUT");
                // A leading '+' is dropped, so "+12" becomes "12", while a lone "+" is kept.
                if (valueToInsert.length() > 1 && valueToInsert.charAt(0) == '+') {
                    valueToInsert = valueToInsert.substring(1);
                }
                // After a result the expression is cleared so the value starts a new one.
                if (hasPendingInput) {
                    display.setText("");
                    calcEngine.resultLines.clear();
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                }
                appendInput(valueToInsert);
                resultShown = true;
            }
            // Counts are reloaded whether or not a value was picked.
            refreshMemoryCount();
        } else if (requestCode == 3) {
            // Value returned from unit conversion
            if (resultCode == RESULT_OK) {
                String functionChoice = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
                if (!TextUtils.isEmpty(functionChoice)) {
                    if (hasPendingInput) {
                        display.setText("");
                        calcEngine.resultLines.clear();
                        display.setTextSize(TypedValue.COMPLEX_UNIT_PX, expressionTextSize);
                    }
                    calcEdit.setText("");
                    calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultTextSize);
                    // The converted value is shown as the result and marked as a reusable operand.
                    calcEngine.fitTextToWidth(this, calcEdit, functionChoice, resultTextSize, false);
                    calcEngine.colorizeDecimalParts(calcEdit, convertUnitFrom, convertUnitFactor, convertUnitTo);
                    resultShown = true;
                }
            }
        }
    }
}
