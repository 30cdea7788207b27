package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.math.MathContext;
import java.util.ArrayList;

public class Engineer_Calculator extends Activity
{
	private ExpressionEvaluator displayState;
	private CalcConfig calcEngine;
	private boolean   hasPendingInput = false;
	private boolean   resultShown     = false;
	private float     resultTextSize;
	private float     expressionTextSize;      // display TextSize 복원용
	private LayoutAnimationController layoutAnimation;
	private String    expression      = "";
	private String    operator        = "";

	private String operatorBackup = "";
	private final ArrayList<DataItem> entries = new ArrayList<DataItem>();

	private final ArrayList<String> memoryValues = new ArrayList<String>();
	private final ArrayList<String> historyEntries = new ArrayList<String>();
	private CursorHelper dbHelper;
	private Cursor historyCursor = null;
	private       int          percentPressCount2 = 0;
	private       int          bracketCount       = 0;
	private       int          repeatCount        = 0;
	private       boolean      pendingFlag     = false;
	private       boolean      busyFlag        = false;
	private       boolean      firstLaunch     = true;
	private       int          indexF             = -1;
	private       int          indexG             = -1;
	private Vibrator vibrator; // 진동 오브젝트(vibrate 메서드를 정의하고 있다. 진동에는 퍼미션이 필요하다.)
	private SoundPool soundPool;                // 키 클릭음 재생
	private int       clickSoundId = 0;        //버튼 클릭음 Id
	private int       loadedSoundId = 0;       // 슬라이드 버튼 클릭음 Id
	private LinearLayout topLayout;
	private LinearLayout editLayout;
	private LinearLayout displayLayout1;
	private RelativeLayout displayLayout;
	private LinearLayout digitLayout;
	private LinearLayout infoLayout;
	private HorizontalScrollView calcScrollView;
	private EditText calcEdit;
	private EditText display;
	private MyApp app;
	private DisplayMetrics displayMetrics;  // 디스플레이 정보를 저장하기 위한 변수
	private Button hintButton;
	private ImageButton imageButtonF;
	private ImageButton imageButtonG;
	private ImageButton imageButtonH;
	private ImageButton redoButton;
	private Button percentButton;
	private Button keyButtonF;
	private Button keyButtonG;
	private Button keyButtonH;
	private Button keyButtonJ;
	private Button keyButtonK;
	private Button keyButtonL;
	private Button backButton;
	private Button button_YRoot;
	private Button clearButton;
	private Button bracketButton;
	private Button buttonShift;
	private Button buttonMemoryStore;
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
	private Button ButtonFront;
	private TextView expressionView;
	private TextView resultView;
	private TextView memoryView;
	private TextView modeView;
	private TextView unitView;
	private int convertUnitFrom;
	private int convertUnitTo;
	private int themeIndex;
	private int buttonColor;
	private int textColor;
	private int screenWidth;
	private int screenHeight;
	private String lastToken = "";
	private char lastChar = ' ';
	private final MathContext mathContext = new MathContext(34);   // 정밀연산시 연산최대 소수점자리 설정한 인스턴스
	private Boolean fmeButton;
	private Boolean shiftMode;
	private Boolean degreeMode;
	private Boolean memoryShown;
	private Boolean atExpressionEnd = true;
	private int percentPressCount = 0; // 슬라이드창 열린 시간 카운트하는 변수(초)
	private boolean slideOpen;
	private int counterU;
	/**
	 * Runs once a second while the slide panel is open; each message adds one to
	 * percentPressCount, so with slideCloseTime 5 the panel hides on the fifth tick, about five
	 * seconds after opening.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler autoHideHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) // 슬라이드창을 제한시간 후 자동으로 숨기기.
		{
			// A slideCloseTime of zero or less turns auto-hide off; the message is then dropped
			// without rescheduling, so the countdown stops.
			if (Engineer_Calculator.this.calcEngine.slideCloseTime > 0)     // 시간이 0은 취소
			{
				percentPressCount++;        // 핸들러에서 1초마다 +1 되서 들어온다.
				if (percentPressCount >= Engineer_Calculator.this.calcEngine.slideCloseTime
						&& Engineer_Calculator.this.calcScrollView.getVisibility() == View.VISIBLE)      // 카운트 초가 설정 시간 넘으면 슬라이드창 사라진다.
				{
					fadeOutSlide(Engineer_Calculator.this.calcScrollView);
					Engineer_Calculator.this.calcScrollView.setVisibility(View.INVISIBLE);
					// Remove any queued tick so that no message is left in the queue once the
					// panel is hidden.
					if (autoHideHandler.hasMessages(0))
						autoHideHandler.removeMessages(0);  // 타이머 끝
					// When the front button is tagged "20", it is reset through updateAnsButton on
					// close; the same check runs when the slide button closes the panel.
					if (Engineer_Calculator.this.ButtonFront.getTag().equals("20") != false)
						updateAnsButton("20");
				} else
					autoHideHandler.sendEmptyMessageDelayed(0, 1000); // 1초씩 카운트
			}
		}
	};
	private HistoryDatabase historyDatabase;

	/**
	 * Long press picks a handler by view id; trig, log and similar keys are sent with flag "20",
	 * second-row keys with "30", and brackets and percent with "99". Other ids do nothing but
	 * still consume the event.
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

			// Returning true consumes the long press, so the normal click listener does not also
			// fire for the same touch.
			return (true);
		}
	};

	private final View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view_) {
			// A strength of zero or less skips vibration; otherwise the value is used as the
			// duration in milliseconds.
			if (calcEngine.vibrateStrength > 0)
				vibrator.vibrate(calcEngine.vibrateStrength);   // 진동 재생 시 강도 만큼 진동 재생 / msec : 진동 시간
			// soundVolume is divided by 20, so a setting of 20 plays at full volume 1.0 and 10
			// plays at 0.5.
			if (calcEngine.buttonSoundEnabled && calcEngine.buttonSoundKey != 0) // 버튼 클릭음 On 버튼 사운드 이펙트 설정 부분
				if (view_.getId() == R.id.slidebtn)   // Slide 버튼은 별도의 음을 재생한다.
					soundPool.play(loadedSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
				else if (calcEngine.buttonSoundKey != 0)
					soundPool.play(clickSoundId, calcEngine.soundVolume / 20.0f, calcEngine.soundVolume / 20.0f, 1, 0, 1.0f);
			if (view_.getId() == R.id.slidebtn)         // 슬라이드 버튼: 슬라이드창 열기/닫기
			{
				if (calcScrollView.getVisibility() == View.INVISIBLE) {
					calcScrollView.setVisibility(View.VISIBLE);
					animateIn(calcScrollView);
					// Restart the count from zero each time the panel opens, so the timeout is
					// measured from this opening.
					percentPressCount = 0;    // 핸들러에서 1초마다 +1 되서 들어온다.
					if (calcEngine.slideCloseTime > 0)      // 설정 시간이 0이 아니면 시간 지나면 사라진다.
						autoHideHandler.sendEmptyMessageDelayed(0, 1000);
				} else {

					fadeOutSlide(calcScrollView);
					calcScrollView.setVisibility(View.INVISIBLE);
					if (autoHideHandler.hasMessages(0))
						autoHideHandler.removeMessages(0);    // 제한시간 카운트 중지
					if (ButtonFront.getTag().equals("20") != false)
						updateAnsButton("20");
				}
			} else
			{
				// All other buttons pass their view tag as the flag, so every clickable view needs
				// a tag that handleButton understands.
				handleButton(view_, view_.getTag());
			}
		}
	};

	/**
	 * Clears the display and result lines only when atExpressionEnd is set; hasPendingInput is
	 * reset in every case.
	 */
	private void clearInput()
	{
		if (Engineer_Calculator.this.atExpressionEnd)
		{
			calcEngine.resultLines.clear();
			this.display.setText("");
			// Restore the expression text size in pixels, because a shown result may have left the
			// display at a different size.
			this.display.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.expressionTextSize);
			lastChar = ' ';
		}
		hasPendingInput = false;
	}

	/**
	 * Casts to LinearLayout.LayoutParams, so the view must sit directly inside a LinearLayout or
	 * the cast throws. The same margin is applied to all four sides.
	 */
	private void setViewMargins(View view_, int margin_)    // 버튼 사용자 설정 적용
	{
		LinearLayout.LayoutParams params_ = (LinearLayout.LayoutParams) view_.getLayoutParams();
		params_.setMargins(margin_, margin_, margin_, margin_);
		view_.setLayoutParams(params_);
	}

}
