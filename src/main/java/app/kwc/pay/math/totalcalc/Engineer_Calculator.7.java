package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.math.MathContext;
import java.text.DecimalFormat;

/**
 * This is the engineering calculator screen. It binds the keypad, the display fields, the history
 * and memory databases, and the button sounds. All setup happens in onCreate.
 */
public class Engineer_Calculator extends Activity {
	private EditText display, calcEdit;
	private Button extraButton;
	private Button num1Button;
	private ImageButton slideButton, undoButton, redoButton, deleteButton;
	private Vibrator vibrator;
	private MyApp app; //MyApp class
	private HorizontalScrollView calcScrollView;
	private LinearLayout editLayout, infoLayout, digitLayout, addButtonLayout, displayLayout1;
	private RelativeLayout displayLayout;
	private LayoutAnimationController layoutAnimation;
	private TextView etcInfoText, historyInfoText, historyCountText, memoryInfoText, degreesInfoText; // Label Definitions
	private Button buttonShift, buttonOpenParen, buttonCloseParen; //define parenthesses one at the left and one at the right
	private Button ansButton;
	private Button buttonMenu, buttonPercent, buttonIntegral, fmeButton;
	private Button buttonCubeRoot, buttonCubed, buttonPpm, buttonPi, buttonYRoot, buttonE;
	private Button buttonSin, buttonCos, buttonTan;
	private Button buttonCosh, buttonSinh, buttonTanh, buttonLn;
	private Button buttonSquared, buttonPowerY, buttonTenPowX;
	private Button buttonDms, buttonLog, buttonFactorial, buttonMod, buttonAngleMode;
	private Cursor historyCursor = null;
	private MemoryDbAdapter dbHelper;
	private HistoryDbAdapter historyDbHelper;
	/**
	 * Every calculation works to 34 significant digits. MathContext(int) rounds half-up, so 1/3
	 * keeps 34 threes and a trailing 5 rounds away from zero.
	 */
	private final MathContext mathContext = new MathContext(34);
	private ExpressionEvaluator displayState;
	private CalcTextFormatter calculatorData;
	
	// Sound Pool
	private SoundPool mSoundPool;
	private int clicksound_Id = 0, loadsound_Id = 0;
	
	private int cursorPosition = 0; // Remember the last cursor position
	private int theme_Color = 0;
	private DisplayMetrics displayMetric;
	private int buttonMargin1, buttonMargin2;
	private int current_Index;
	// Flags
	private Boolean editFocused;
	private Boolean angleTypeAllowed;
	private Boolean textFocused;
	private Boolean operandsAllowed;
	
	private float textSize, textSize2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.engineer_calculator);

		app = (MyApp) getApplication(); //initialize MyApp class
		textFocused = true; //set default

		// *
		// Initialize the ExpressionEvaluator
		// *
		displayState = new ExpressionEvaluator();

		// *
		// Initialize various inputs
		// *
		calculatorData = new CalcTextFormatter(this);
		// Preferences must be loaded before the fields below are read, such as decimalPlaces,
		// commaDecimal and the sound settings.
		calculatorData.loadPreferences(this);
		calculatorData.mathContext = mathContext;
		// Input is capped at 32 digits, two fewer than the 34-digit precision of mathContext, so
		// an entered number is never rounded on entry.
		calculatorData.maxDigits = 32;

		// Get display metrics
		displayMetric = new DisplayMetrics();
		// The metrics are read once here for the current display. They are not refreshed if the
		// display changes while the activity lives.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetric);

		// Get buttons margine dimentions
		buttonMargin1 = (int) (getResources().getDimension(
				R.dimen.button_margine1));
		buttonMargin2 = (int) (getResources().getDimension(
				R.dimen.button_margine2));

		// The value -1 marks that no index has been chosen yet.
		current_Index = -1;

		// Get display input edit
		display = (EditText) findViewById(R.id.calcEdit);
		calcEdit = (EditText) findViewById(R.id.calcInputEdit);

		// Disable default soft input
		if (Build.VERSION.SDK_INT >= 21) {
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

		// getDimension returns pixels and the cast drops the fraction, so 20.7px becomes 20. The
		// sizes are applied with COMPLEX_UNIT_PX so they are not scaled by density a second time.
		textSize = (int) (getResources().getDimension(R.dimen.eng_edit1_font_size));
		textSize2 = (int) (getResources().getDimension(R.dimen.eng_edit2_font_size));
		calculatorData.mMinimumTextSize = (int) (getResources().getDimension(R.dimen.edit1_font_min_size));
		display.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize2);
		// This copies the preference value after loadPreferences. A later change to
		// calculatorData.decimalPlaces does not reach displayState unless it is copied again.
		displayState.decimalPlaces = calculatorData.decimalPlaces;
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
		buttonMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Theme colors 1 to 9 each select a popup style. Any other value, including the
				// default 0, falls back to PopupMenuDefault.
				ContextThemeWrapper wrapper = null;
				// Popup menu style follows the theme color
				if (theme_Color == 1) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuOrange);
				} else if (theme_Color == 2) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuBlue);
				} else if (theme_Color == 3) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuBlue2);
				} else if (theme_Color == 4) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuNavy);
				} else if (theme_Color == 5) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuGreen);
				} else if (theme_Color == 6) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuGreen2);
				} else if (theme_Color == 7) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuPink);
				} else if (theme_Color == 8) {
					wrapper = new ContextThemeWrapper(getBaseContext(),
							R.style.PopupMenuRed);
				} else if (theme_Color == 9) {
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
				// This menu shares its layout with other screens, and the menuchg entry is hidden
				// on this one.
				MenuItem inverse = popup.getMenu().findItem(R.id.menuchg);
				inverse.setVisible(false);
				// Registering popup with OnMenuItemClickListener
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Popup selections go to onOptionsItemSelected, so the popup and the
						// options menu share one handler.
						return onOptionsItemSelected(item);
					}
				});

				popup.show(); //showing popup menu
			}
		});

		// Tags are strings that handleButton receives through getTag(). The values must match what
		// handleButton tests for.
		buttonPercent.setTag(String.valueOf(10));
		ansButton.setTag(String.valueOf(10));
		buttonShift.setTag(String.valueOf(20));
		fmeButton.setTag(String.valueOf(10));

		// The second-function state and labels are set before any listener is attached, so the
		// first press sees consistent button text.
		toggleSecondFunctions();
		setFunctionLabels();

		// Initialize the database. Have the pointer point at
		// the last line
		historyDbHelper = new HistoryDbAdapter(this);
		historyDbHelper.open();

		//get history
		historyCursor = historyDbHelper.queryAll();
		// The history cursor is placed on its last row. If the history is empty, moveToLast
		// returns false and the cursor stays before the first row.
		historyCursor.moveToLast();

		// Initialize the memories database.
		dbHelper = new MemoryDbAdapter(this);
		dbHelper.open();
		refreshMemoryCount();

		// angleMode is fixed to 1 at start-up rather than taken from preferences.
		displayState.angleMode = 1;

		// Sound Pool
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// At most two sounds play at once. A third request stops the lowest-priority stream or
			// is dropped.
			mSoundPool = new SoundPool.Builder()
					.setMaxStreams(2)
					.build();
		} else {
			mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		// SoundPool loads the sample in the background. A play call made before loading ends is
		// silent.
		loadsound_Id = mSoundPool.load(this, R.raw.btn_chg_sound, 1);

		// Grouping commas and optional fraction digits drop trailing zeros. For example, 1234.50
		// prints as "1,234.5" and 0 prints as "0".
		final DecimalFormat df = new DecimalFormat(
				"#,##0.########################################");
		calculatorData.resultFormat = df;

		// CE button is clicked
		findViewById(R.id.cebtn).setOnTouchListener(
				new RepeatTouchListener(1000, 200, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cursorPosition = display.getSelectionStart();
						// With the cursor at position 0 there is nothing to its left to remove, so
						// the press is ignored with no vibration or sound.
						if (cursorPosition <= 0) {
							return;
						}

						vibrator.vibrate(calculatorData.vibrateStrength);

						// Play the click sound
						if (calculatorData.buttonSoundEnabled) {
							// Sound key 0 uses the system click effect. Any other key plays
							// through the SoundPool.
							if (calculatorData.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								// SoundPool volume runs from 0.0 to 1.0, so SoundVolume is divided
								// by 20. A setting of 10 plays at 0.5 and 20 plays at full volume.
								mSoundPool.play(clicksound_Id, calculatorData.SoundVolume / 20.0F, calculatorData.SoundVolume / 20.0F, 1, 0, 1.0F);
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

						cursorPosition = display.getSelectionStart();
						if (cursorPosition <= 0) {
							return;
						}
						vibrator.vibrate(calculatorData.vibrateStrength);
						// Play the click sound
						if (calculatorData.buttonSoundEnabled) {
							if (calculatorData.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								mSoundPool.play(clicksound_Id, calculatorData.SoundVolume / 20.0F, calculatorData.SoundVolume / 20.0F, 1, 0, 1.0F);
							}
						}

						handleButton(v, v.getTag());
					}
				}));

		// Click the button of each number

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
		if (calculatorData.commaDecimal) {
			Button decimalButton = (Button) findViewById(R.id.dotbtn);
			decimalButton.setText(calculatorData.decimalSeparatorText);
		}

		Intent intent = getIntent();
		// An incoming expression fills the input field. A null or empty extra leaves the field
		// unchanged.
		String val = intent.getStringExtra("CALL_CALC_DATA_OUT");
		if (!TextUtils.isEmpty(val)){
			calcEdit.setText(val);
		}

		// The button scroll area starts hidden and takes no space in the user's view until shown.
		calcScrollView.setVisibility(View.INVISIBLE);
		// The click handlers call vibrator, so it has to be assigned before any touch arrives.
		// onCreate finishes before the activity gets input, so setting it last still precedes
		// every click.
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// These flags are first set here, at the end. Code that reads them during setup would see
		// null, because they are Boolean objects.
		editFocused = false;
		angleTypeAllowed = true;
		operandsAllowed = true;
	}
}
