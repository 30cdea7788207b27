package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import androidx.core.content.ContextCompat;

import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Simple_Calculator extends Activity {

	private MyApp app;
	private CalcEngine calcEngine;
	private char decimalSeparator;
	private int dotDigitColor;
	private int gravityX;
	private int displayMode;
	private Button deleteButton, clearButton, copyButton, ansButton, backspaceButton;
	private boolean hasResult = false, ansActive = false;
	private final ArrayList<HistoryEntry> history = new ArrayList<>();
	private HistoryDatabase historyDatabase;
	private Cursor historyCursor = null;
	private int historyIndex;
	private HorizontalScrollView calcScrollView;
	private LinearLayout editLayout, infoLayout, digitLayout, addButtonLayout, displayLayout1, calcTextLayout;
	private RelativeLayout displayLayout;
	private EditText calcEdit, calcInputEdit, calcText;
	private Boolean isError, isReady, isFirstLayout, hasHistory;
	private ImageButton slideButton, undoButton, redoButton, clearButton2, spreadButton;
	private TextView etcInfoText, info2Text, historyInfoText, countLabel;
	private DisplayMetrics displayMetrics;
	private ExpressionEvaluator evaluator;
	private int buttonMarginSmall;
	private float inputTextSize, resultTextSize, memoryTextSize;
	private int altTint;
	private SoundPool soundPool;
	private int soundLoadId = 0;
	private int buttonSoundId = 0;
	private int cursorPosition = 0;
	private LayoutAnimationController layoutAnimation;
	private int themeIndex = 0, dialogStyleRes = 0;
	private Vibrator vibrator;
	private final MathContext mathContext = new MathContext(16);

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

	private void animateLayouts() {
		infoLayout.clearAnimation();
		infoLayout.setLayoutAnimation(layoutAnimation);
		infoLayout.startLayoutAnimation();
		digitLayout.clearAnimation();
		digitLayout.setLayoutAnimation(layoutAnimation);
		digitLayout.startLayoutAnimation();
	}

	private void saveCalcState() {
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"DEG_RAD_GRAD_MODE", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The check for an empty string comes first, so length - 1 below is never -1. A finished
		// result is also stored as "", so only an unfinished expression survives.
		if (calcEdit.getText().toString().isEmpty() || hasResult) {
			editor.putString("SIMPLE_CALC_EDIT_INDEX", "");
		} else {
			int length = calcEdit.length() - 1;
			// The expression is kept only while it is still incomplete: it ends in '%',
			// getLastOperator finds an operator, or the brackets are unbalanced. Any other
			// complete expression is saved as "".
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
		editor.apply();
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data) {
		if (reqCode == 1) { // History
			if (resultCode == RESULT_OK) {
				// data is read only when resultCode is RESULT_OK, which keeps the cancel path from
				// touching it.
				String result = data.getStringExtra("TRAN_OUT");
				loadEntry(result);
			}
			// Close the old cursor before requerying so the history list reflects entries changed
			// in the history screen.
			if (historyCursor != null && !historyCursor.isClosed())
				historyCursor.close();
			historyCursor = historyDatabase.queryAll();
			// moveToLast and hasHistory are applied only when the new query has rows.
			if (historyCursor.getCount() > 0) {
				historyCursor.moveToLast();
				hasHistory = true;
			}
		} else if (reqCode == 4) { // Memory
			if (resultCode == RESULT_OK) {
				String mem = data.getStringExtra("MEMORY_OUT");
				// A leading '+' is stripped only when something follows it. A lone "+" is passed
				// through unchanged.
				if (mem.length() > 1 && mem.charAt(0) == '+') {
					mem = mem.substring(1);
				}
				// If a result is showing, the display is cleared first, so the recalled value
				// starts a new expression instead of being appended to the result.
				if (hasResult) {
					calcEdit.setText("");
					calcEngine.resultLines.clear();
					calcEdit.setTextSize(0, inputTextSize);
				}
				appendDigit(mem);
				ansActive = true;
			}
		} else if (reqCode == 3) { // unit
									// conversion
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
				// An empty conversion result leaves both fields untouched.
				if (TextUtils.isEmpty(result))
					return;
				if (hasResult) {
					calcEdit.setText("");
					calcEngine.resultLines.clear();
					calcEdit.setTextSize(0, inputTextSize);
				}
				calcInputEdit.setText("");
				calcInputEdit.setTextSize(0, resultTextSize);
				// The converted value goes into the result field at the result size, not into the
				// expression field.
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_calculator);
		app = (MyApp) getApplication();

		isFirstLayout = true;
		calcEngine = new CalcEngine(this);
		calcEngine.loadPreferences(this);
		// The engine shares this activity's 16-digit MathContext, matching maxDigits and the 16
		// optional fraction digits of resultFormat.
		calcEngine.mathContext = this.mathContext;
		calcEngine.maxDigits = 16;
		historyIndex = -1;
		calcEdit = findViewById(R.id.calcEdit);
		calcInputEdit = findViewById(R.id.calcInputEdit);
		// From API 21 the soft keyboard stays hidden when the field gains focus, so only the
		// on-screen keys edit it. Older versions make the text selectable instead.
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
		SpannableString spanStr = new SpannableString(
				"LongClick : History");
		// The span runs from 0 to 19, the full length of "LongClick : History", so the whole hint
		// is drawn at half size. The end index must change if the text does.
		spanStr.setSpan(new RelativeSizeSpan(0.5f), 0, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		calcEdit.setHint(spanStr);

		layoutAnimation = AnimationUtils.loadLayoutAnimation(this,
				R.anim.anim_controller_center_slow);
		calcScrollView.setHorizontalScrollBarEnabled(false);
		displayMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// getDimension returns pixels as a float. The int cast truncates, for example 7.9 becomes
		// 7.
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
		// Grouped thousands with up to 16 fraction digits and no trailing zeros, so 1234.5 prints
		// as "1,234.5" and 2.0 prints as "2".
		calcEngine.resultFormat = new DecimalFormat("#,##0.################");

		// SoundPool.Builder needs API 21. Older versions fall back to the deprecated constructor
		// on the music stream, with the same limit of 2 streams.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool.Builder().setMaxStreams(2).build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}
		soundLoadId = soundPool.load(this, R.raw.btn_chg_sound, 1);
		evaluator = new ExpressionEvaluator();
		evaluator.decimalPlaces = calcEngine.decimalPlaces;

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
		backspaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resId;
				// Theme indices map one to one onto popup styles, so the order of 7 and 8 in the
				// chain makes no difference. Any unlisted index uses the default style.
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
				// The menu is themed through a ContextThemeWrapper because PopupMenu takes its
				// style from the context it is given.
				PopupMenu popup = new PopupMenu(new ContextThemeWrapper(Simple_Calculator.this.getBaseContext(), resId), backspaceButton);
				popup.getMenuInflater().inflate(R.menu.calcmenu, popup.getMenu());
				// The menuchg entry is hidden on this screen.
				popup.getMenu().findItem(R.id.menuchg).setVisible(false);
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Popup items go through onOptionsItemSelected, so the popup and the
						// options menu share one handler.
						return Simple_Calculator.this.onOptionsItemSelected(item);
					}
				});
				popup.show();
			}
		});
		copyButton.setTag("10");
		ansButton.setTag("10");
		int[] whichButtons = new int[] { R.id.num1btn, R.id.num2btn,
				R.id.num3btn, R.id.num4btn, R.id.num5btn, R.id.num6btn,
				R.id.num7btn, R.id.num8btn, R.id.num9btn, R.id.num0btn,
				R.id.num00btn, R.id.minusbtn, R.id.plusbtn, R.id.divbtn,
				R.id.mlpbtn, R.id.clearbtn, R.id.equalbtn, R.id.dotbtn,
				R.id.persentbtn, R.id.slidebtn, R.id.undobtn,
				R.id.redobtn, R.id.hleftbtn, R.id.hrightbtn, R.id.ansbtn,
				R.id.historybtn };

		RepeatTouchListener backspaceListner = new RepeatTouchListener(1000,
				200, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The cursor position is read at click time. At position 0 there is
						// nothing before the cursor, so the press returns before any vibration or
						// sound.
						cursorPosition = calcEdit.getSelectionStart();
						if (cursorPosition <= 0)
							return;
						// vibrator is assigned at the end of onCreate. The listener reads it only
						// when pressed, which is after onCreate has returned.
						vibrator.vibrate(calcEngine.vibrateStrength);
						if (calcEngine.buttonSoundEnabled) {
							if (calcEngine.buttonSoundKey == 0) {
								v.playSoundEffect(SoundEffectConstants.CLICK);
							} else {
								// Volume is soundVolume divided by 20, so a soundVolume of 10
								// plays at 0.5 on both channels.
								soundPool.play(buttonSoundId,
										calcEngine.soundVolume / 20.0F,
										calcEngine.soundVolume / 20.0F, 1, 0, 1);
							}
						}
						// The key is processed only after the feedback, using the tag of the
						// pressed view.
						handleKeyPress(v, v.getTag());
					}
				});
		findViewById(R.id.delbtn).setOnTouchListener(backspaceListner);

		// Every listed key shares the single clickListener. A new key needs its id added here to
		// respond.
		for (int id : whichButtons) {
			findViewById(id).setOnClickListener(clickListener);
		}
		spreadButton.setOnClickListener(clickListener);
		findViewById(R.id.calcEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.calcInputEdit).setOnLongClickListener(longClickListener);
		findViewById(R.id.persentbtn).setOnLongClickListener(longClickListener);
		// With comma decimals, the dot key shows the engine's separator text instead of a dot.
		if (calcEngine.commaDecimal)
			((Button) findViewById(R.id.dotbtn))
					.setText(calcEngine.decimalSeparatorText);
		// The calculator area and text layout start invisible.
		calcScrollView.setVisibility(View.INVISIBLE);
		calcTextLayout.setVisibility(View.INVISIBLE);
		historyDatabase = new HistoryDatabase(this);
		historyDatabase.open();
		historyCursor = historyDatabase.queryAll();
		// On an empty table moveToLast returns false and the cursor stays before the first row.
		historyCursor.moveToLast();
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		isError = false;
		isReady = true;
		hasHistory = true;
	}
}
