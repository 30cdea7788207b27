package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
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

public class Simple_Calculator extends Activity {

    // preferences에서 읽어온 실제 설정값들을 담아두는 객체 (장식/동작 옵션 모음)
    private CalcEngine calcEngine;

    // 실제 연산식/입력값이 보여지는 에디트 영역
    private EditText calcEdit;
    // 결과 표시용 에디트 영역
    private EditText calcInputEdit;

    private boolean hasResult = false;
    private float inputTextSize;
    private float resultTextSize;
    private float memoryTextSize;

    private ImageButton slideButton;
    private ImageButton undoButton;
    private ImageButton redoButton;
    private DisplayMetrics displayMetrics;

    private LinearLayout digitLayout;
    private LinearLayout addButtonLayout;
    private HorizontalScrollView calcScrollView;
    private LinearLayout calcTextLayout;
    private Boolean historyResultFlag;
    private Boolean isError;
    private TextView historyInfoText;
    private TextView countLabel;

    private EditText calcText;
    private Button clearButton;
    private Button ansButton;
    private Button copyButton;
    private Button deleteButton;
    private Button backspaceButton;
    private int gravityX;
    private int dotDigitColor;
    private int displayMode;

    // 최초 레이아웃 여부
    private Boolean isFirstLayout;

    private MyApp app;
    private boolean useMaterialStyle;

    // 버튼 사운드용
    private SoundPool soundPool;
    private int buttonSoundId = 0;

    // 히스토리 기능
    private HistoryDatabase historyDatabase;

    private final ArrayList<String> historyEntries = new ArrayList<>();

    private Cursor historyCursor = null;
    private int themeIndex = 0;
    // 현재 화면에 반영된 테마 인덱스
    private int lastThemeId = -1;
    private int lastSoundSet = -1;
    private boolean historyEdited = false;

    @Override
    public void onDestroy() {
        // Records the pending expression only when it can be evaluated: it must end in a digit, or
        // in ')' with brackets balanced to zero. Anything else, such as a trailing operator, is
        // dropped instead of saved.
        if (calcEngine.historySize > 0 && !hasResult &&
                !historyEdited && // 히스토리 수정 없을 경우에만 실행
                !isError && !TextUtils.isEmpty(calcEdit.getText().toString())
                && ((calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) >= '0' && calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) <= '9')
                || (calcEdit.getText().toString().charAt(calcEdit.getText().toString().length()-1) == ')' && calcEngine.bracketBalance(calcEdit.getText()) == 0))
        ) {
            // Evaluates first so calcInputEdit holds the result before the "expression=result"
            // entry is built from both fields.
            evaluateAndShow("", "", "", false, false, false);
            if (historyResultFlag) {
                historyEntries.add(calcEdit.getText().toString() + "=" + calcInputEdit.getText().toString());
            }
        }

        // The history must be written before the cursor and database are closed below. Closing
        // first would make saveHistory run on a closed database.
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
        saveCalcState();

        super.onDestroy();

    }


    @Override
    public void onPause() {
        super.onPause();
        super.onPause();
        // 앱이 백그라운드로 갔을 때는 스크롤을 내려놓고, 예약된 작업 취소
        if (calcScrollView.getVisibility() == View.VISIBLE) {
            calcScrollView.setVisibility(View.INVISIBLE);
            // 이미 예약된 메시지가 있다면 취소
            if (uiHandler.hasMessages(0)) {
                uiHandler.removeMessages(0);
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes the scroll panel, then the notice text layout. Only when neither is
        // visible does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 1) 스크롤 패널이 열려 있으면 패널만 닫기
            if (calcScrollView.getVisibility() == View.VISIBLE) {
                animateSlideOut(calcScrollView);
                calcScrollView.setVisibility(View.INVISIBLE);
                if (uiHandler.hasMessages(0)) {
                    uiHandler.removeMessages(0);
                }
                // If the Ans button still has tag "20", it is refreshed when the panel closes.
                if (ansButton.getTag().equals("20")) updateAnsButton("20");
                return true;
            }
            // 2) 알림텍스트 창이 보여지는 상태일 경우 그 레이아웃만 감춘다.
            if (calcTextLayout.getVisibility() == View.VISIBLE) {
                animateFadeOut(calcTextLayout);
                calcTextLayout.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuHandler menuHandler = new MenuHandler(this,calcInputEdit.getText().toString());
        if (menuHandler.onMenuItemSelected(item)) {

            if (item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme) {
                // The skin is reapplied 500ms after the menu has switched the theme. The indices
                // are read inside the runnable so they reflect the new theme.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastThemeId= app.getThemeIndex();
                        themeIndex = app.getThemeIndex();
                        applyDialogStyle();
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

        // Any nonzero key plays a custom SoundPool sound, so the system click is turned off to
        // avoid double sounds.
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
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            } else if (calcEngine.buttonSoundKey == 2) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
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
                Typeface typeface = Typeface.createFromAsset(getAssets(),"digital_font1.ttf");
                calcEdit.setTypeface(typeface);
                calcInputEdit.setTypeface(typeface);
                calcText.setTypeface(typeface);
                // The digital font gets 4dp more in every size. At density 3 that adds 12px.
                inputTextSize += 4.0f * displayMetrics.density;
                resultTextSize += 4.0f * displayMetrics.density;
                memoryTextSize += 4.0f * displayMetrics.density;
                // The minimum size is raised by the same amount, so text shrinking never goes
                // below the larger baseline.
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
        // The skin is reapplied when the theme changed, or when the ripple setting differs from
        // the flag stored in app.
        if (lastThemeId != themeIndex || calcEngine.rippleEffectEnabled != app.isReady()) {
            applyDialogStyle();
            // The tag reads "DIGIT" only while the skins are applied and is restored to "10"
            // afterwards.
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
            // The layout animation is skipped on the first layout, so the initial screen appears
            // without it.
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
        if (isFirstLayout) {
            // 초기에 입력/결과 영역의 사용 가능한 폭을 저장
            int margin6dp = calcEngine.dpToPx(6.0f);
            // Usable width is the view width minus 20px and a 6dp margin. For example, a 500px
            // view at density 2 gives 500 - 20 - 12 = 468px.
            calcEngine.maxLineWidth = calcEdit.getWidth() - 20 - margin6dp;
            calcEngine.maxResultWidth = calcInputEdit.getWidth() - 20 - margin6dp;
            // The last input is restored only after the widths are known, so its text can be sized
            // to fit.
            restoreLastInput();
            isFirstLayout = false;
        }
    }



}
