package app.kwc.pay.math.totalcalc;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

public class Gen_Calculator extends Activity
{
    //// 電卓本体

    // 表示ステータスの保持
    private Boolean initialLayoutPending;   // 初回レイアウト確定前フラグ
    private Boolean active;                 // 結果を履歴に残すかのフラグ
    private Boolean operatorPending;        // 演算保留フラグ
    private boolean resultShown = false;
    private int themeIndex = 0;
    private int lastThemeId = -1;           // 前回参照時のテーマキー
    private int lastSoundId = -1;           // 前回参照時の押下音キー
    private boolean editedFromHistory = false;
    private int buttonSoundId = 0;          // 読み込んだ押下音
    private int dialogTheme = 0;            // ダイアログのテーマ
    private boolean useLollipopStyle;

    // ＤＢオブジェクト
    private MemoryDbAdapter dbHelper;       // メモリＤＢユーティリティ
    private HistoryDbAdapter historyDb;     // 履歴ＤＢユーティリティ
    private Cursor historyCursor = null;    // 履歴カーソル
    // DB 登録待ちの計算結果履歴
    private final ArrayList<String> historyEntries2 = new ArrayList<>();

    // 編集欄・表示欄
    private EditText display;           // メイン計算画面
    private EditText calcEdit;          // 計算結果表示画面
    private EditText calcTextEdit;
    private TextView historyInfoText;   // 履歴モード表示
    private TextView memoryText;
    private TextView modeText;
    private MyApp app;                  // アプリケーションインターフェース
    private LinearLayout mainPanel;     // メインパネル
    private LinearLayout addButtonRow;  // 追加ボタンパネル
    private HorizontalScrollView historyScroll; // 式履歴表示ペイン

    // 文字サイズ
    private DisplayMetrics displayMetrics;
    private float baseTextSize;
    private float calcEditTextSize;
    private float calcTextFontSize;

    // 小数部の表示設定
    private int decimalStyle;
    private int digitDotColor;
    private int decimalPlaces;

    private CalcEngine calcEngine;
    private AngleSettings angleSettings;
    private String callExpression;      // 呼び出し元から渡された式
    private SoundPool soundPool;
    private LayoutAnimationController layoutAnimationController;

    // スライドボタン類
    private ImageButton slideButton;
    private ImageButton btnHistoryIcon;
    private ImageButton btnSettingsIcon;

    // ボタン類
    private Button btnOpDivide;
    private Button btnOpMultiply;
    private Button btnSoundToggle;
    private Button ansButton;
    private Button actionButton;
    private Button btnSpecial;
    private Button angleModeButton;
    private Button bracketButton;
    private Button btnDigitThree;
    private Button sinhButton;
    private Button sinButton;
    private Button coshButton;
    private Button cosButton;
    private Button tanhButton;
    private Button tanButton;
    private Button dmsButton;

    public LinearLayout digitPanel;
    public LinearLayout digitPanel2;

    /**
     * アクティビティが破棄される際に呼ばれます。
     */
    @Override public void onDestroy() {
        // 末尾が数字か、括弧の釣り合った閉じ括弧であれば、未確定の式を計算して履歴に加えます。
        if (!TextUtils.isEmpty(display.getText().toString())) {
            int inputSize = display.getText().toString().length();
            // Evaluates an unfinished expression only when history is on, no result is already
            // shown, the text did not come from history, no operator is waiting, and the text ends
            // in a digit or a ')' whose brackets balance; otherwise evaluating would fail or
            // record a duplicate.
            if ((calcEngine.historySize > 0) && !resultShown &&
                    !editedFromHistory && !operatorPending &&
                    !TextUtils.isEmpty(display.getText().toString()) &&
                    ((display.getText().toString().charAt(inputSize - 1) >= '0' &&
                            display.getText().toString().charAt(inputSize - 1) <= '9') ||
                            (display.getText().toString().charAt(inputSize - 1) == ')' &&
                                    (calcEngine.bracketBalance(display.getText()) == 0)))) {
                evaluateInput("", "", "",
                        false, false, false);
                // The evaluation above may change active, so it is checked only after
                // evaluateInput has run.
                if (active) {
                    historyEntries2.add(display.getText().toString() + "=" +
                            calcEdit.getText().toString());
                }
            }
        }

        // 結果履歴配列を DB に保存
        if (historyEntries2.size() > 0) {
            try {
                // Saving must happen before historyDb is closed below; any entry added to
                // historyEntries2 after this point is not stored.
                historyDb.saveHistory(historyEntries2, calcEngine.historySize);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // カーソルを閉じる
        if (historyCursor != null && !historyCursor.isClosed()) {
            historyCursor.close();
        }
        // DB をクローズ
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (historyDb != null) {
            historyDb.close();
        }

        // saveState runs after the databases are closed and before super.onDestroy, while the
        // fields it may read are still set.
        saveState();
        super.onDestroy();
    }


    /** ハードキーによる操作をフックします。
     * <br>戻るキーで開いているパネルを閉じます。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 呼び出し元がある場合は計算結果を返します。
                if (!TextUtils.isEmpty(callExpression)) {
                    // The result is set before any panel is closed, so it is still returned when a
                    // later back press finishes the activity.
                    Intent intentBack = new Intent();
                    intentBack.putExtra("CALL_CALC_OUT", calcEdit.getText().toString());
                    setResult(RESULT_OK, intentBack);
                }
                // 式履歴表示中ならばパネルを引っ込めます。
                if (historyScroll.getVisibility() == View.VISIBLE) {
                    animateExit(historyScroll);
                    historyScroll.setVisibility(View.INVISIBLE);
                    // Drops any hide message still waiting, so it does not act on the panel after
                    // it has already been hidden.
                    if (hideHandler.hasMessages(0)) {
                        hideHandler.removeMessages(0);
                    }

                    // Restores key mode "20" only if the answer button was left in that mode while
                    // the history panel was open.
                    if (ansButton.getTag().equals("20")) {
                        setKeyMode("20");
                    }

                    return true;
                    // メインパネル表示中ならば引っ込めます。
                } else if (mainPanel.getVisibility() == View.VISIBLE) {
                    playFadeSlide((ViewGroup) mainPanel);
                    mainPanel.setVisibility(View.INVISIBLE);
                    return true;
                }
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

        MenuNavigator navigator = new MenuNavigator(this, calcEdit.getText().toString());
        if (navigator.onMenuItemSelected(item)) {
            if (item.getItemId() == R.id.menu_chg_init) {
                bindMemoryButtons();
            } else if (item.getItemId() == R.id.menu_chg_on) {
                setMemoryButtonStyle(1);
                new AlertDialog.Builder(this, dialogTheme).
                        setTitle(getString(R.string.information)).
                        setMessage(getString(R.string.button_change_infomation)).
                        setNegativeButton(getString(R.string.confirmation), null).show();
            } else if (item.getItemId() == R.id.menu_chg_off) {
                setMemoryButtonStyle(2);
            } else if (item.getItemId() == R.id.menu_next_theme || item.getItemId() == R.id.menu_prev_theme) {
                // The delay gives the theme change made by MenuNavigator time to take effect, so
                // app.getThemeIndex returns the new theme.
                new Handler().postDelayed(
                        new Runnable(){
                            @Override public void run(){
                                lastThemeId = app.getThemeIndex();
                                themeIndex = app.getThemeIndex();
                                resolveDialogTheme();

                                // Tags are set to "SPCB" and "DIGIT" before the skin and bindings
                                // are reapplied, then changed to "10" and "20" afterwards. Keep
                                // the same order as the rebuild in onResume.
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

                                setViewMargins(digitPanel, 1);
                                setViewMargins(digitPanel2, 2);

                                // 追加ボタンスキン
                                applySkin(addButtonRow);

                                // 表示内容がある場合のみ再表示します
                                if (!TextUtils.isEmpty(display.getText().toString())) {
                                    refreshDisplay();
                                    calcEngine.colorizeDecimalParts(calcEdit, decimalStyle,
                                                                digitDotColor, decimalPlaces);
                                }

                                // actionButton must carry "10" before refreshKeyBindings runs, and
                                // the other tags are restored only after it.
                                actionButton.setTag("10");
                                refreshKeyBindings();

                                btnSpecial.setTag("20");
                                angleModeButton.setTag("10");
                                toggleInverseLabels();

                                animateLayouts();
                            }
                        }, 500L);
            }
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
        super.onResume();

        // 設定の読み込み
        calcEngine.loadPreferences(this);

        angleSettings.decimalPlaces = calcEngine.decimalPlaces;

        // 設定値変更によるボタン押下音の反映
        if ((btnSoundToggle.isSoundEffectsEnabled() != calcEngine.buttonSoundEnabled)
                && calcEngine.buttonSoundKey == 0) {
            calcEngine.setButtonSoundEnabled(digitPanel, calcEngine.buttonSoundEnabled);
            calcEngine.setButtonSoundEnabled(digitPanel2, calcEngine.buttonSoundEnabled);
            calcEngine.setChildButtonSounds(addButtonRow, calcEngine.buttonSoundEnabled);

            slideButton.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            btnHistoryIcon.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
            btnSettingsIcon.setSoundEffectsEnabled(calcEngine.buttonSoundEnabled);
        }

        // 独自の押下音を使う場合は、標準の効果音を止めます
        if (btnSoundToggle.isSoundEffectsEnabled() && calcEngine.buttonSoundKey != 0) {
            calcEngine.setButtonSoundEnabled(digitPanel, false);
            calcEngine.setButtonSoundEnabled(digitPanel2, false);
            calcEngine.setChildButtonSounds(addButtonRow, false);

            slideButton.setSoundEffectsEnabled(false);
            btnHistoryIcon.setSoundEffectsEnabled(false);
            btnSettingsIcon.setSoundEffectsEnabled(false);
        }

        // 押下音サウンドの都度割り当て
        if (lastSoundId != calcEngine.buttonSoundKey) {
            if (calcEngine.buttonSoundKey == 1) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_1, 1);
            } else if (calcEngine.buttonSoundKey == 2) {
                buttonSoundId = soundPool.load(this, R.raw.btn_sound_2, 1);
            }
            lastSoundId = calcEngine.buttonSoundKey;
        }

        // フォント設定の反映
        if (initialLayoutPending) {
            switch (calcEngine.calcWindowFont) {
                case 0: // default font
                    display.setTypeface(null);
                    calcEdit.setTypeface(null);
                    calcTextEdit.setTypeface(null);
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    break;
                case 1: // digital font
                    Typeface font = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");
                    display.setTypeface(font);
                    calcEdit.setTypeface(font);
                    calcTextEdit.setTypeface(font);
                    // The digital font gets 4 dp more in every size, including the engine's
                    // minimum. For example, at a density of 2.0 each size grows by 8 px.
                    baseTextSize += (4 * this.displayMetrics.density);
                    calcEditTextSize += (4 * this.displayMetrics.density);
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
                    calcEditTextSize += (4 * this.displayMetrics.density);
                    calcTextFontSize += (4 * this.displayMetrics.density);
                    calcEngine.minTextSize += (4 * this.displayMetrics.density);
                    display.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
                    break;
            }
            // 未知のフォント設定ではサイズを変えません
            if (calcEngine.calcWindowFont >= 0 && calcEngine.calcWindowFont <= 2) {
                calcEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcEditTextSize);
                calcTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcTextFontSize);
            }
        }

        // 画面を点灯したままにする
        if (calcEngine.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 履歴モードの表示
        if (calcEngine.historySize > 0) {
            historyInfoText.setText(String.format("%s", "H(ON)"));
        } else {
            historyInfoText.setText(String.format("%s", "H(OFF)"));
        }

        // リップルエフェクトの反映
        useLollipopStyle = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && calcEngine.rippleEffectEnabled);

        // テーマかリップル設定が変わった場合は画面を組み直します
        themeIndex = app.getThemeIndex();           // 現在の参照テーマ
        // app.isReady holds the ripple setting applied last time (see setReady below), so a change
        // in that setting also forces a rebuild.
        if ((lastThemeId != themeIndex) || (calcEngine.rippleEffectEnabled != app.isReady())) {
            resolveDialogTheme();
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

            setViewMargins(digitPanel, 1);
            setViewMargins(digitPanel2, 2);

            // 追加ボタンスキン
            applySkin(addButtonRow);

            // 表示内容がある場合のみ再表示します
            if (!TextUtils.isEmpty(display.getText().toString())) {
                refreshDisplay();
                calcEngine.colorizeDecimalParts(calcEdit, decimalStyle,
                                            digitDotColor, decimalPlaces);
            }
            // Records the theme and ripple setting that were just applied, so the next onResume
            // rebuilds only if one of them changes.
            lastThemeId = app.getThemeIndex();
            app.setReady(calcEngine.rippleEffectEnabled);

            actionButton.setTag("10");
            refreshKeyBindings();

            btnSpecial.setTag("20");

            angleModeButton.setTag("10");
            toggleInverseLabels();

            // 初回表示時はアニメーションを再生しません。
            if (!initialLayoutPending) {
                animateLayouts();
            }
        }
    }

    /**
     * 初回のフォーカス取得時に、表示欄の幅から文字の配置幅を決めます。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // View widths are zero until the first layout, so the widths are measured once, when the
        // window first gains focus.
        if (initialLayoutPending) {
            int padding = calcEngine.dpToPx(6.0F);
            // The usable width is the view width minus 20 px and a 6 dp padding. For example, a
            // 500 px view at a density of 2.0 leaves 500 - 20 - 12 = 468 px.
            calcEngine.displayWidth = display.getWidth() - 20 - padding;
            calcEngine.resultWidth = calcEdit.getWidth() - 20 - padding;
            refreshLayoutSizes();
            // Cleared only after the sizes are set; onResume checks this flag when it applies
            // fonts and decides whether to animate.
            initialLayoutPending = false;
        }
    }

}
