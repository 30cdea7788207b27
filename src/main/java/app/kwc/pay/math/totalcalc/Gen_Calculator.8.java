package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import java.math.MathContext;
import java.text.DecimalFormat;

/**
 * Calculator screen: builds the keypad, display and function panels and wires every key to the
 * shared click and long-click listeners.
 */
public class Gen_Calculator extends Activity {

	private MyApp app;
	
	private ViewFlipper viewFlipper;
	private HorizontalScrollView historyScroll;
	private LayoutAnimationController layoutAnimation;

	private Animation flipInNext;
	private Animation flipOutNext;
	private Animation flipInPrevious;
	private Animation flipOutPrevious;

	private LinearLayout editPanel;
	private LinearLayout infoPanel;
	private LinearLayout strCalcEdit1;
	private LinearLayout strCalcEdit2;
	private LinearLayout addButtonPanel;
	private LinearLayout displayPanel; 
	private RelativeLayout displayPanel2;
	private LinearLayout mainPanel;
	
	private DisplayMetrics displayMetrics;
	
	private String callExpression;
	
	private HistoryDbAdapter historyDb;
	private Cursor historyCursor = null;
	private MemoryDbAdapter dbHelper;
	
	private int historyIndex;	

	private int buttonMargin1;
	private int buttonMargin2;
	private float baseTextSize;
	private float edit2FontSize;
	private float calcTextFontSize;

	private int buttonSoundId = 0;
	private int changeSoundId = 0;
	private int cursorPosition = 0;	
	private int themeIndex =0;
	
	private SoundPool soundPool;
	private Vibrator vibrator;

	private TextView etcInfoText;
	private TextView historyLabel;
	private TextView angleModeLabel;
	private TextView historyInfoText;
	private TextView historyCountText;

	private Button btnSpecial;
	private Button positionButton;
	private Button ansButton;
    private Button secondaryButton;
    private Button tanhButton;
    private Button yrootxButton;
    private Button SinhButton;
    private Button CoshButton;
    private Button CosButton;
    private Button TanButton;
    private Button opAdvancedBtn;
    private Button operatorButton;
    private Button x3SquareButton;
    private Button xySquareButton;
    private Button tenPowerSquareButton;
    private Button angleModeButton;
    private Button popMenuButton;
    private Button bracketButton;
    private Button SinButton;
    private Button strBracketBtn;
    private Button angleModeButton2;
    private Button endBracketButton;
    private Button dmsButton;
    private Button btnSoundToggle;
    private Button btnDigitThree; 
    private Button btnOpDivide; 
    
    private ImageButton spreadBtn;
	private ImageButton nextBtn;
	private ImageButton prevBtn;
	private ImageButton clearBtn;
	private ImageButton slideButton;
	private ImageButton btnHistoryIcon;
	private ImageButton btnSettingsIcon;
	
	private EditText calcEdit;
	private EditText display;
	private EditText calcTextEdit;
	
	private Boolean operatorPending;
	private Boolean initialLayoutPending;
	private Boolean active;
	private Boolean animationsEnabled;

	private CalcTextFormatter calcEngine;
	private ExpressionEvaluator angleSettings;
    
    private final MathContext mathContext = new MathContext(16);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gen_calculator);

		app = (MyApp) this.getApplication();

		// Stays true through onCreate, so the first layout pass knows it is the initial one.
		initialLayoutPending = true;
		calcEngine = new CalcTextFormatter(this);

		// The engine shares this 16-digit MathContext, and maxDigits is kept at the same 16 so
		// displayed digits never exceed the computed precision.
		calcEngine.mathContext = mathContext;    
		calcEngine.maxDigits = 16;
		// A history index of -1 means no history entry is selected yet.
		historyIndex = -1 ;

		display = findViewById(R.id.calcEdit);
		calcEdit = findViewById(R.id.calcInputEdit);

		// setShowSoftInputOnFocus and setStatusBarColor only exist from API 21, so older devices
		// take the selectable-text branch instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// This keeps the system keyboard from opening over the on-screen keypad while the
			// display still shows a caret.
			display.setShowSoftInputOnFocus(false);

			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_background_color));
		} else {
			display.setTextIsSelectable(true);
		}
		
		Intent mCalledintetnt = getIntent();
		callExpression = mCalledintetnt.getStringExtra("CALL_CALC_IN");

		// Find views

		historyScroll = (HorizontalScrollView) findViewById(R.id.gen_calc_layout);

		editPanel = (LinearLayout) findViewById(R.id.gen_edt_linear);
		infoPanel = (LinearLayout) findViewById(R.id.gen_info_linear);
		strCalcEdit1 = (LinearLayout) findViewById(R.id.gen_dgt_linear1);
		strCalcEdit2 = (LinearLayout) findViewById(R.id.gen_dgt_linear2);
		addButtonPanel = (LinearLayout) findViewById(R.id.gen_addbtn_linear);
		displayPanel = (LinearLayout) findViewById(R.id.gen_dsp_linear1);
		displayPanel2 = (RelativeLayout) findViewById(R.id.gen_dsp_linear2);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);

		mainPanel = (LinearLayout) findViewById(R.id.calc_text_inear);

		calcTextEdit = (EditText) findViewById(R.id.calcText);
		calcTextEdit.setFocusable(false);

		// The 0.5 span halves the hint's size relative to the display font, so the long hint fits
		// in the field.
		SpannableString str = new SpannableString("LongClick : History");
		str.setSpan(new RelativeSizeSpan(0.5f), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		display.setHint(str);
		
		layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.anim_controller_center_slow);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Resources res = getResources();

		buttonMargin1 = (int) res.getDimension(R.dimen.button_margine1);
		buttonMargin2 = (int) res.getDimension(R.dimen.button_margine2);
		// The casts drop fractional pixels; for example, a dimension of 20.7 px becomes 20 before
		// it is stored as a float.
		baseTextSize = (int) res.getDimension(R.dimen.gen_edit1_font_size);
		edit2FontSize = (int) res.getDimension(R.dimen.gen_edit2_font_size);
		calcTextFontSize = (int) res.getDimension(R.dimen.gen_calc_text_font_size);

		// This sets the smallest font the display text may shrink to.
		calcEngine.minTextSize = (int) res.getDimension(R.dimen.edit1_font_min_size);
		// 폰트 크기의 minimum limit을 설정
		
		angleSettings = new ExpressionEvaluator();
		// decimalPlaces is read once here, so the evaluator gets whatever the formatter holds at
		// creation time.
		angleSettings.decimalPlaces = calcEngine.decimalPlaces;
	
		historyScroll.setHorizontalScrollBarEnabled(false);

		// The pattern groups thousands and shows up to 16 fraction digits with no trailing zeros;
		// for example, 1234.5 prints as "1,234.5" and 3 prints as "3".
		calcEngine.resultFormat = new DecimalFormat("#,##0.################");

		// SoundPool.Builder exists only from API 21; the older constructor gives the same
		// two-stream limit on earlier devices.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			soundPool = new SoundPool.Builder()
					.setMaxStreams(2)
					.build();
		} else {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		}

		// Loading is asynchronous, so playing this id right after onCreate may be silent until the
		// sample has loaded.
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

		SinhButton = (Button) findViewById(R.id.sinhbtn);
		SinButton = (Button) findViewById(R.id.sinbtn);
		CoshButton = (Button) findViewById(R.id.coshbtn);
		CosButton = (Button) findViewById(R.id.cosbtn);
		tanhButton = (Button) findViewById(R.id.tanhbtn);
		TanButton = (Button) findViewById(R.id.tanbtn);

		angleModeButton = (Button) findViewById(R.id.fmebtn);
		secondaryButton = (Button) findViewById(R.id.trootxbtn);
		yrootxButton = (Button) findViewById(R.id.yrootxbtn);
		operatorButton = (Button) findViewById(R.id.xsquarebtn);
		x3SquareButton = (Button) findViewById(R.id.x3squarebtn);
		xySquareButton  = (Button) findViewById(R.id.xysquarebtn);
		tenPowerSquareButton = (Button) findViewById(R.id.tennsquarebtn);
		angleModeButton2 = (Button) findViewById(R.id.degreesbtn);
		opAdvancedBtn = (Button) findViewById(R.id.persentbtn);
		
		spreadBtn = (ImageButton) findViewById(R.id.calcSpreadBtn); // spread
		nextBtn = (ImageButton) findViewById(R.id.nextbtn); // next
		prevBtn = (ImageButton) findViewById(R.id.previousbtn); // previous
		clearBtn = (ImageButton) findViewById(R.id.delbtn);
		
		strBracketBtn = (Button) findViewById(R.id.sbrackbtn);
		endBracketButton = (Button) findViewById(R.id.ebrackbtn);
		
		popMenuButton = (Button) findViewById(R.id.popmenubtn);
        popMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

                // Check app's background color and set right popup style common in API 21 and under
                Context mWrapper = null;
                // Theme indexes 1 to 9 pick a matching popup style, and 0 or any other value falls
                // to the default style.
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
         
			// The menu is anchored to the button so it opens next to it, styled by the wrapper
			// chosen above.
			PopupMenu popup = new PopupMenu(mWrapper, popMenuButton);              

			MenuInflater inflater = popup.getMenuInflater();
			inflater.inflate(R.menu.calcmenu, popup.getMenu());
			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {

					// Popup choices go through onOptionsItemSelected, so the popup and the options
					// menu share one handler.
					return onOptionsItemSelected(item);

				}
			});

			popup.show();
			}
        });
        
        btnSpecial.setTag("20");
        angleModeButton.setTag("10");
        opAdvancedBtn.setTag("10");

        // The tags above must be set before these calls, since setButtonTags and initLayout run
        // with the tags already in place.
        setButtonTags();
        initLayout();
        updateFunctionLabels();
        
        // The ans button is looked up after initLayout and given its own tag here, apart from the
        // group above.
        ansButton = (Button) findViewById(R.id.ansbtn);
        ansButton.setTag("10");
        
        // Both repeating keys share this listener body; a change to the guard or the feedback here
        // must be made in the second copy too.
        findViewById(R.id.cebtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new View.OnClickListener(){
            @Override
			public void onClick(View aView){
            	cursorPosition = display.getSelectionStart();

            	// With the caret at position 0 there is nothing before it to act on, so the key
            	// does nothing: no vibration, no sound and no handleClick.
            	if(cursorPosition <= 0)
                    return ;  
        		
        		// The vibrator is only assigned at the end of onCreate, so this relies on touch
        		// callbacks never running before onCreate returns.
        		vibrator.vibrate(calcEngine.vibrateStrength);
        		
        		if (calcEngine.buttonSoundEnabled) {
        			// A sound key of 0 uses the view's system click sound, so the SoundPool is
        			// only touched for other keys.
        			if (calcEngine.buttonSoundKey == 0) {
                        aView.playSoundEffect(SoundEffectConstants.CLICK);
                    } else {
                        // soundVolume is scaled by 1/20 into SoundPool's 0.0 to 1.0 volume range;
                        // for example, a setting of 10 plays at 0.5 on both channels.
                        soundPool.play(buttonSoundId, calcEngine.soundVolume/20.f,
                        		calcEngine.soundVolume/20.f, 1, 0, 1f);
                        
                    }
                }
        		
				handleClick(aView, aView.getTag());
				}
        }));
        findViewById(R.id.delbtn).setOnTouchListener(new RepeatTouchListener(1000, 200, new View.OnClickListener(){
            @Override
			public void onClick(View aView){
            	cursorPosition = display.getSelectionStart();

            	// Like the other repeating key, this is a no-op with the caret at the start, so
            	// holding it never buzzes or clicks on an empty field.
            	if(cursorPosition <= 0)
                    return ;  
        		
        		// Same reliance as the other repeating key: the vibrator is assigned at the end of
        		// onCreate, before any touch can arrive.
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
		
		strBracketBtn.setOnLongClickListener(longClickListener);
		endBracketButton.setOnLongClickListener(longClickListener);

		// In comma-decimal mode the decimal key shows the engine's separator text so it matches
		// what gets inserted.
		if (calcEngine.commaDecimal) {
			Button dpButton = (Button) findViewById(R.id.dotbtn);
			dpButton.setText(calcEngine.decimalSeparatorText);
		}

		flipInNext = AnimationUtils.loadAnimation(this, R.anim.flipinnext);
		flipOutNext = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
		flipInPrevious = AnimationUtils.loadAnimation(this, R.anim.flipinprevious);
		flipOutPrevious = AnimationUtils.loadAnimation(this, R.anim.flipoutprevious);
		
		// degrees mode
		angleSettings.angleMode = 1;
        angleModeLabel.setText(String.format("%s", "DEG"));
        // This runs a second time because the angle mode was only set just above.
        updateFunctionLabels();
		
		// Both panels start invisible; they are kept hidden until something later in the screen's
		// life shows them.
		historyScroll.setVisibility(View.INVISIBLE);
		mainPanel.setVisibility(View.INVISIBLE);
		
		// Both database adapters are opened here and stay open for the activity's lifetime.
		historyDb = new HistoryDbAdapter(this);
		historyDb.open();
		historyCursor = historyDb.queryAll();
		// The cursor starts on the newest history row; on an empty table moveToLast returns false
		// and the cursor stays before the first row.
		historyCursor.moveToLast();
	
		dbHelper = new MemoryDbAdapter(this);
		dbHelper.open();
		
		// The info line is refreshed only after both databases are open, so it can read history
		// and memory.
		refreshInfo();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        
		// These flags are set last, so nothing earlier in onCreate sees them as anything but null.
		operatorPending = false;
		active = true;
		animationsEnabled = true;
	}
}
