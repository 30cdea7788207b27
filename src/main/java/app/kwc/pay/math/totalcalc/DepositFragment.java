/*
 * Runs a deposit interest screen. Principal, term and annual rate are typed with an in-layout
 * numeric keypad and stepper buttons, and each change calls recalculate. recalculate builds a
 * simple or compound interest formula as text, evaluates it with ExpressionEvaluator and fills a
 * four-row list that compares net interest under three configurable tax rates and under no tax.
 * onCreateView inflates the views and the hidden keypad, and onActivityCreated, which reads
 * rootView, wires them and restores the inputs saved in SharedPreferences. onDestroyView saves the
 * inputs again, and a return from the rate settings screen reloads the rates and recomputes.
 */
package app.kwc.pay.math.totalcalc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * onBack, from InterestBackHandler, closes the keypad first and finishes the activity only when
 * the keypad was already hidden.
 */
public class DepositFragment extends Fragment implements Interest_Calculator.InterestBackHandler {
    /**
     * Principal, term and annual rate inputs; only the principal gets digit grouping and only the
     * rate accepts a decimal separator.
     */
    private EditText principalEdit, termEdit, rateEdit;

    /**
     * Tax rates in percent as strings, filled by loadRates; each is parsed with new BigDecimal in
     * recalculate and also put into a row title.
     */
    private String rate1, rate2, rate3;

    /**
     * Set in onAttach and cleared in onDetach; onBack checks it for null before finishing.
     */
    private Activity activity;
    private View rootView;
    /**
     * Keypad layout added to keypadContainer by onCreateView and removed in onDestroyView; its
     * visibility is the keypad's open or closed state.
     */
    private View keypadView;
    private RelativeLayout keypadContainer;
    private LayoutAnimationController layoutAnimation;
    /**
     * Field that keypad presses go to: "value1edit", "value2edit" or "value3edit", set by the
     * touch listeners, or empty, in which case onKeypadPressed ignores the press; these strings
     * must match the switch in onKeypadPressed.
     */
    private String activeField;

    /**
     * When false, both radio group listeners return at once; restoreInputs clears it while it
     * checks the saved buttons so the restored term is not converted.
     */
    private Boolean listenersEnabled = true;

    private ListView resultList;
    /**
     * Same list object the adapter holds, so clearing or adding here and then calling
     * notifyDataSetChanged updates the ListView.
     */
    private ArrayList<DepositRow> resultRows;
    private DepositAdapter resultAdapter;
    /**
     * Supplies the grouping and decimal separator text and the commaDecimal flag used to read and
     * write every field.
     */
    private CalcEngine numberHelper;
    private ExpressionEvaluator evaluator;
    /**
     * 16 significant digits, used both to evaluate the formula and to divide each tax rate by 100.
     */
    private final MathContext mathContext = new MathContext(16);
    /**
     * Formats the stepped rate with at most four fraction digits and no trailing zeros, e.g. 2.9
     * plus 0.1 prints as 3.
     */
    private final DecimalFormat rateFormat = new DecimalFormat("0.####");
    /**
     * Guards the over-1200-month toast; it is cleared after the first warning and nothing in this
     * class sets it back, so the toast shows once per fragment instance.
     */
    private boolean usePopup_Warning = true;
    private TextView principalText, interestText;
    private RadioGroup termUnitGroup, rateSourceGroup;

    /**
     * Hides the keypad when the tab stops being visible; the getView check skips this before
     * onCreateView has set keypadView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && getView() != null) {
            hideKeypad();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Builds the result list, the formatter and the evaluator, then attaches listeners to the
     * radio groups, stepper buttons, keypad keys and input fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        numberHelper = new CalcEngine(rootView.getContext());
        // Results are shown grouped, with up to 16 fraction digits and none when the value is
        // whole.
        numberHelper.resultFormat = new DecimalFormat("#,##0.################");
        evaluator = new ExpressionEvaluator();
        resultList = rootView.findViewById(R.id.deposit_listview);
        resultRows = new ArrayList<>();
        resultAdapter = new DepositAdapter(rootView.getContext(), R.layout.tab_deposit_list, resultRows);
        resultList.setVerticalScrollBarEnabled(true);
        resultList.setHorizontalScrollBarEnabled(true);
        resultList.setAdapter(resultAdapter);
        resultList.setTextFilterEnabled(false);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.anim_controller_left);
        // keypad 체크용 셋팅
        principalEdit = rootView.findViewById(R.id.deposit_value1edit);
        termEdit = rootView.findViewById(R.id.deposit_value2edit);
        rateEdit = rootView.findViewById(R.id.deposit_value3edit);
        termUnitGroup = rootView.findViewById(R.id.deposit_mmyy_rg);
        rateSourceGroup = rootView.findViewById(R.id.deposit_rate_rg);
        principalText = rootView.findViewById(R.id.principal_amt_txt);
        interestText = rootView.findViewById(R.id.interest_amt_txt);
        termUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup i5nputLang, int i) {
                if (!listenersEnabled) {
                    return;
                }
                // 월/년 단위 변경 시 기간 값 환산
                if (termUnitGroup.getCheckedRadioButtonId() == R.id.deposit_month_rb) {
                    if (!TextUtils.isEmpty(termEdit.getText())) {
                        int year = Integer.valueOf(termEdit.getText().toString()) * 12;
                        termEdit.setText(String.valueOf(year));
                    }
                } else if (termUnitGroup.getCheckedRadioButtonId() == R.id.deposit_year_rb) {
                    if (!TextUtils.isEmpty(termEdit.getText())) {
                        int value2 = Math.round((Float.parseFloat(termEdit.getText().toString()) / 12));
                        if (value2 == 0) {
                            value2 = 1;
                        }
                        termEdit.setText(String.valueOf(value2));
                    }
                }
                // Recomputes with the converted term, which keeps the same month count unless the
                // year rounding changed it.
                recalculate();
            }
        });

        rateSourceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup i5nputLang, int i) {
                if (!listenersEnabled) {
                    return;
                }
                // Switching between the two formulas only needs a recompute.
                recalculate();
            }
        });

        // The clear and stepper buttons share buttonListener, which dispatches on the view id.
        Button Deposit_clear1Button = rootView.findViewById(R.id.deposit_clear1btn);
        ImageButton Deposit_minusButton = rootView.findViewById(R.id.deposit_ym_minus_btn);
        ImageButton Deposit_plusButton = rootView.findViewById(R.id.deposit_ym_plus_btn);
        ImageButton Deposit_minusButton2 = rootView.findViewById(R.id.deposit_rate_minus_btn);
        ImageButton Deposit_plusButton2 = rootView.findViewById(R.id.deposit_rate_plus_btn);

        // clear 버튼 리스너 추가
        Deposit_clear1Button.setOnClickListener(buttonListener);

        // 월/년, 개월 +, - 리스너 추가
        Deposit_minusButton.setOnClickListener(buttonListener);
        Deposit_plusButton.setOnClickListener(buttonListener);

        // 년 이율 +, - 리스너 추가
        Deposit_minusButton2.setOnClickListener(buttonListener);
        Deposit_plusButton2.setOnClickListener(buttonListener);


        // 키패드 키보드 처리 ***********************************************************************
        activeField = ""; // 입력 edit 지정용

        // Each key's label is what gets appended to the active field, so the labels decide what is
        // entered.
        rootView.findViewById(R.id.kp_0btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_00btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_1btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_2btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_3btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_4btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_5btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_6btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_7btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_8btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_9btn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_delbtn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_completebtn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_dotbtn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_clearbtn).setOnClickListener(keypadListener);
        rootView.findViewById(R.id.kp_mpbtn).setEnabled(false);
        // With a comma decimal the dot key shows the engine's separator, and the dot branch
        // appends that label, so rate text then carries it and is mapped back to '.' before
        // parsing.
        if (numberHelper.commaDecimal) {
            Button decimalButton = rootView.findViewById(R.id.kp_dotbtn);
            decimalButton.setText(numberHelper.decimalSeparatorText);
        }
        //******************************************************************************************

        // 세율 설정 화면 보이기 ********************************************************************
        rootView.findViewById(R.id.taxratebtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 is the one onActivityResult checks before reloading the rates.
                Intent intent = new Intent(rootView.getContext(), InterestRateSetting.class);
                startActivityForResult(intent, 1);
            }
        });
        //******************************************************************************************
        principalEdit.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showKeypad();
                    activeField = "value1edit";
                    principalEdit.requestFocus();
                    principalEdit.setSelection(principalEdit.length());
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
            }
            return true;
        });

        // Same pattern as the principal field, routing keypad input to the term.
        termEdit.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showKeypad();
                    activeField = "value2edit";
                    termEdit.requestFocus();
                    termEdit.setSelection(termEdit.length());
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
            }
            return true;
        });

        // Same pattern again, routing keypad input to the rate.
        rateEdit.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showKeypad();
                    activeField = "value3edit";
                    rateEdit.requestFocus();
                    rateEdit.setSelection(rateEdit.length());
                    break;
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
            }
            return true;
        });

        // SharedPreferences Rate 설정값 읽어들이기
        loadRates();
        restoreInputs();
    }

    private final View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onKeypadPressed(v);
        }
    };

    private final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clearing the principal falls through to recalculate, which then empties the results
            // because a field is blank.
            if (v.getId() == R.id.deposit_clear1btn) {
                principalEdit.setText("");
            } else if (v.getId() == R.id.deposit_ym_plus_btn) {
                // Plus counts up from 0 when the field is empty, so empty becomes 1, and stops at
                // 9999.
                int p;
                if (termEdit.getText().toString().equals("")) {
                    p = 0;
                } else {
                    p = Integer.valueOf(termEdit.getText().toString());
                }
                if (p < 9999) {
                    termEdit.setText(String.valueOf(p + 1));
                }
                termEdit.setSelection(termEdit.length());
            } else if (v.getId() == R.id.deposit_ym_minus_btn) {
                // Minus treats an empty field as 1 and only decrements above 1, so the term never
                // drops below 1 and an empty field stays empty.
                int m;
                if (termEdit.getText().toString().equals("")) {
                    m = 1;
                } else {
                    m = Integer.valueOf(termEdit.getText().toString());
                }
                if (m > 1) {
                    termEdit.setText(String.valueOf(m - 1));
                }
                termEdit.setSelection(termEdit.length());
            } else if (v.getId() == R.id.deposit_rate_plus_btn) {
                // Parses the rate with the locale separator mapped to '.', adds 0.1 while it is
                // below 9999 and writes it back through rateFormat, e.g. empty becomes 0.1 and
                // 3.25 becomes 3.35; a parse failure shows a toast and returns before recalculate.
                try {
                    BigDecimal rateValue;
                    BigDecimal one;

                    if (rateEdit.getText().toString().equals("")) {
                        rateValue = new BigDecimal("0");
                    } else {
                        if (!numberHelper.commaDecimal) {
                            rateValue = new BigDecimal(rateEdit.getText().toString());
                        } else {
                            rateValue = new BigDecimal(rateEdit.getText().toString()
                                    .replace(numberHelper.decimalSeparatorText, "."));
                        }
                    }

                    if (rateValue.compareTo(new BigDecimal("9999")) < 0) {
                        one = new BigDecimal("0.1");
                        rateValue = rateValue.add(one);
                        rateEdit.setText(rateFormat.format(rateValue));
                    }
                    rateEdit.setSelection(rateEdit.length());
                } catch (Exception e) {
                    Toast.makeText(getContext(),
                            getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (v.getId() == R.id.deposit_rate_minus_btn) {
                // Empty counts as 0.1 and the rate is lowered by 0.1 only while above 0.1, so
                // empty and 0.1 stay as they are and 0.15 becomes 0.05.
                try {
                    BigDecimal rateValue;
                    if (rateEdit.getText().toString().equals("")) {
                        rateValue = new BigDecimal("0.1");
                    } else {
                        if (!numberHelper.commaDecimal) {
                            rateValue = new BigDecimal(rateEdit.getText().toString());
                        } else {
                            rateValue = new BigDecimal(rateEdit.getText().toString()
                                    .replace(numberHelper.decimalSeparatorText, "."));
                        }
                    }

                    if (rateValue.compareTo(new BigDecimal("0.1")) > 0) {
                        BigDecimal one = new BigDecimal("0.1");
                        rateValue = rateValue.subtract(one);
                        rateEdit.setText(rateFormat.format(rateValue));
                    }
                    rateEdit.setSelection(rateEdit.length());

                } catch (Exception e) {
                    Toast.makeText(getContext(),
                            getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // Any other id returns without recomputing.
                return;
            }

            recalculate();
        }
    };

    /**
     * Applies one key to the field chosen by activeField and recomputes after each key it accepts;
     * refused keys return early without recomputing.
     */
    private void onKeypadPressed(View v) {
        EditText edit = null;
        switch (activeField) {
            case "value1edit":
                edit = principalEdit;
                break;
            case "value2edit":
                edit = termEdit;
                break;
            case "value3edit":
                edit = rateEdit;
                break;
        }

        // No field touched yet, so presses are ignored.
        if (edit == null) return;
        Editable pCal = edit.getText();

        // 숫자, 콤마 등등 //////////////////////////////////////////////////////////////////////////
        if (v.getId() == R.id.kp_clearbtn) {

            edit.setText("");

        } else if (v.getId() == R.id.kp_delbtn) {

            if (edit.length() > 0) {
                pCal.delete(edit.length() - 1, edit.length());
                // Grouping of the principal is reformatted after a delete so the separators stay
                // in the right places.
                if (edit == principalEdit)
                    numberHelper.formatGroupingBefore(edit.getText(), edit.length());
            }
        } else if (v.getId() == R.id.kp_completebtn) {
            // 키보드 숨기기
            hideKeypad();
        } else if (v.getId() == R.id.kp_dotbtn) {

            // The separator is the key's own label; term and principal are whole numbers, so the
            // key does nothing there.
            Button button = rootView.findViewById(v.getId());

            if (edit == termEdit || edit == principalEdit) { //개월수, 원금은 . 입력 불가능
                return;
            } else {
                // The separator is added only when isIntegerText accepts the current rate text,
                // and an empty field gets a leading zero, e.g. empty becomes "0." when the label
                // is '.'.
                if (numberHelper.isIntegerText(edit) == true) {
                    if (edit.getText().toString().length() == 0) {
                        edit.setText(String.format("0%s", button.getText().toString()));
                    } else {
                        edit.setText(String.format("%s%s", edit.getText().toString(), button.getText().toString()));
                    }
                    edit.setSelection(edit.length());  // 커서를 맨 끝으로
                }
            }
            // +, - 버튼
        } else if (v.getId() == R.id.kp_mpbtn) {
            String temp = edit.getText().toString();
            if (temp.indexOf("E") > -1) {
                // + 이면 - 로 바꿈
                if (temp.length() > temp.indexOf("E") + 2 && temp.charAt(temp.indexOf("E") + 1) == '+') {
                    pCal.replace(temp.indexOf("E") + 1, temp.indexOf("E") + 2, "-");
                    edit.setSelection(edit.length());
                    recalculate();
                    return;
                    // - 이면 + 로 바꿈
                } else if (temp.length() > temp.indexOf("E") + 2 && temp.charAt(temp.indexOf("E") + 1) == '-') {
                    pCal.replace(temp.indexOf("E") + 1, temp.indexOf("E") + 2, "+");
                }
                edit.setSelection(edit.length());
            } else {
                if (edit.getText().toString().length() == 0) {
                    edit.setText("-");
                } else {
                    if (edit.getText().toString().charAt(0) == '-') {
                        pCal.delete(0, 1);
                    } else {
                        pCal.insert(0, "-");
                    }
                }
                edit.setSelection(edit.length());
            }
        } else {
            Button button = rootView.findViewById(v.getId());

            // 0, 00 으로 시작하지 않게 처리
            if (v.getId() == R.id.kp_00btn) {
                if (TextUtils.isEmpty(edit.getText().toString()) || edit.getText().toString().equals("0")) {
                    return;
                }
            }
            if (v.getId() == R.id.kp_0btn) {
                if (edit.getText().toString().equals("0")) {

                    return;
                }
            }
            // A lone "0" is cleared before another key's label is appended, so "0" then "5" gives
            // "5" rather than "05".
            if ((v.getId() != R.id.kp_0btn) && (v.getId() != R.id.kp_0btn)) {
                if (edit.getText().toString().equals("0")) {

                    edit.getText().clear();
                }
            }

            // edit 입력
            edit.setText(String.format("%s%s", edit.getText().toString(), button.getText().toString()));

            // 원금 표기만 1000단위 , 처리 해주기
            if (edit == principalEdit) {
                numberHelper.formatGroupingBefore(edit.getText(), edit.length());
            }
            edit.setSelection(edit.length());  // 커서를 맨 끝으로
        }
        // Also runs after clear, delete and complete; complete only hides the keypad, so its
        // recompute gives the same result.
        recalculate();
    }

    private boolean isKeypadVisible() {
        return keypadView.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true only when the keypad was open and is now hidden, which onBack uses to let the
     * first back press close it.
     */
    private boolean hideKeypad() {
        if (isKeypadVisible()) {
            Animation out = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_down);
            keypadView.startAnimation(out);
            keypadView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Slides the keypad in only when hidden, so repeated touches on the fields do not restart the
     * animation.
     */
    private void showKeypad() {
        if (!isKeypadVisible()) {
            Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            keypadView.startAnimation(in);
            keypadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refills the three fields and both radio groups from DEPOSIT_INTERST_CALC, the store that
     * saveInputs writes; the term comes back in its saved unit, so the listeners are muted while
     * the groups are checked to keep it from being converted again.
     */
    private void restoreInputs() {
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("DEPOSIT_INTERST_CALC", Context.MODE_PRIVATE);
        String savedAmount = prefs.getString("DEPOSIT_VALUE1", "");
        String savedTerm = prefs.getString("DEPOSIT_VALUE2", "");
        String savedRate = prefs.getString("DEPOSIT_VALUE3", "");
        // A stored "1" selects months and the rb_1 formula; any other non-empty value selects
        // years and rb_2.
        String savedunit = prefs.getString("DEPOSIT_VALUE4", "1");
        String savedrate3 = prefs.getString("DEPOSIT_VALUE5", "1");

        principalEdit.setText(savedAmount);
        termEdit.setText(savedTerm);
        rateEdit.setText(savedRate);

        // unit 선택 리스너 처리 제외하고
        listenersEnabled = false;

        // Null or empty stored values fall back to "1".
        if (savedunit == null || savedunit.isEmpty()) {
            savedunit = "1";
        }
        if (savedunit.equals("1")) {
            termUnitGroup.check(R.id.deposit_month_rb);
        } else {
            termUnitGroup.check(R.id.deposit_year_rb);
        }

        if (savedrate3 == null || savedrate3.isEmpty()) {
            savedrate3 = "1";
        }
        if (savedrate3.equals("1")) {
            rateSourceGroup.check(R.id.deposit_rate_rb_1);
        } else {
            rateSourceGroup.check(R.id.deposit_rate_rb_2);
        }
        // unit 선택 리스너 처리
        recalculate();
        // Listeners come back on only after the explicit recalculate, so a single computation
        // covers the restored state.
        principalEdit.setSelection(principalEdit.length());
        listenersEnabled = true;

    }

    /**
     * Reads the three tax rates in percent from INTEREST_RATE_SETTING; a missing key or an empty
     * string gives 15.4, 9.5 and 1.4 respectively.
     */
    private void loadRates() {
        // 설정된 rate 값 읽어들이기
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("INTEREST_RATE_SETTING", Context.MODE_PRIVATE);
        rate1 = prefs.getString("RATE_VALUE1", "15.4");
        rate2 = prefs.getString("RATE_VALUE2", "9.5");
        rate3 = prefs.getString("RATE_VALUE3", "1.4");
        // 빈값 입력 처리
        if (TextUtils.isEmpty(rate1)) {
            rate1 = "15.4";
        }
        if (TextUtils.isEmpty(rate2)) {
            rate2 = "9.5";
        }
        if (TextUtils.isEmpty(rate3)) {
            rate3 = "1.4";
        }
    }

    /**
     * Writes the raw field text, with any grouping separators, and the two radio choices as "1" or
     * "2" under the keys that restoreInputs reads; apply commits in the background.
     */
    private void saveInputs() {
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("DEPOSIT_INTERST_CALC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("DEPOSIT_VALUE1", principalEdit.getText().toString());
        editor.putString("DEPOSIT_VALUE2", termEdit.getText().toString());
        editor.putString("DEPOSIT_VALUE3", rateEdit.getText().toString());
        if (termUnitGroup.getCheckedRadioButtonId() == R.id.deposit_month_rb) {
            editor.putString("DEPOSIT_VALUE4", "1");    // 1:월 2:연
        } else {
            editor.putString("DEPOSIT_VALUE4", "2");    // 1:월 2:연
        }
        if (rateSourceGroup.getCheckedRadioButtonId() == R.id.deposit_rate_rb_1) {
            editor.putString("DEPOSIT_VALUE5", "1");   // 1:단리 2:복리
        } else {
            editor.putString("DEPOSIT_VALUE5", "2");   // 1:단리 2:복리
        }
        editor.apply();
    }

    /**
     * Results are cleared first, so every early return leaves an empty list and blank totals: a
     * blank or lone "-" field, a zero principal or rate, a term over 1200 months, or an empty
     * evaluator result.
     */
    private void recalculate() {
        BigDecimal OneHandred = new BigDecimal("100");

        resultRows.clear();
        resultAdapter.notifyDataSetChanged();
        principalText.setText("");
        interestText.setText("");

        if (TextUtils.isEmpty(principalEdit.getText()) ||
                TextUtils.isEmpty(termEdit.getText()) ||
                TextUtils.isEmpty(rateEdit.getText()) ||
                principalEdit.getText().toString().equals("-") ||
                termEdit.getText().toString().equals("-") ||
                rateEdit.getText().toString().equals("-")) {
            return;
        }
        try {
            // 원금
            BigDecimal input1;
            // 이율
            BigDecimal input3;

            // Grouping separators are removed, and with commaDecimal the locale decimal separator
            // becomes '.', so BigDecimal can parse the text.
            if (!numberHelper.commaDecimal) {
                input1 = new BigDecimal(principalEdit.getText().toString().replace(numberHelper.groupingSeparatorText, ""));
                input3 = new BigDecimal(rateEdit.getText().toString().replace(numberHelper.groupingSeparatorText, ""));
            } else {
                input1 = new BigDecimal(principalEdit.getText().toString().replace(numberHelper.groupingSeparatorText, "").replace(numberHelper.decimalSeparatorText, "."));
                input3 = new BigDecimal(rateEdit.getText().toString().replace(numberHelper.groupingSeparatorText, "").replace(numberHelper.decimalSeparatorText, "."));
            }

            // 이율 또는 원금이 0 으로 입력시 계산 안됨
            if (input3.compareTo(BigDecimal.ZERO) == 0 || input1.compareTo(BigDecimal.ZERO) == 0) {
                return;
            }

            // The term is counted in months; years are multiplied by 12, e.g. 3 years gives 36.
            int input2;
            // 개월수 or 년 선택 계산
            if (termUnitGroup.getCheckedRadioButtonId() == R.id.deposit_month_rb) {
                input2 = Integer.valueOf(termEdit.getText().toString());
            } else if (termUnitGroup.getCheckedRadioButtonId() == R.id.deposit_year_rb) {
                input2 = Integer.valueOf(termEdit.getText().toString()) * 12;
            } else {
                input2 = 0;
            }

            // Terms over 1200 months stop here with the one-time warning.
            if (input2 > 1200) {
                // 팝업 메세지 반복 방지
                if (usePopup_Warning) {
                    usePopup_Warning = false;
                    Toast.makeText(getContext(), getString(R.string.no_input_month), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            // 버튼 선택 형식 (단리, 복리)
            String expr;

            // rb_1 gives simple interest, principal × rate/100/12 × months, and rb_2 monthly
            // compounding, principal × (1 + rate/100/12)^months − principal; both give the
            // interest only, e.g. X=1000000, Y=3, Z=12 in the simple form gives 30000.
            if (rateSourceGroup.getCheckedRadioButtonId() == R.id.deposit_rate_rb_1) {
                StringBuilder sb = new StringBuilder().append("X×(Y÷100÷12)×Z");
                // The letters are swapped for the numbers by plain text replacement, so the
                // expression string carries the parsed values' full digits.
                expr = sb.toString().replace("X", input1.toString()).replace("Y", input3.toString()).replace("Z", String.valueOf(input2));
            } else {
                StringBuilder sb = new StringBuilder().append("(X×(1+Y÷100÷12)^Z)-X");
                expr = sb.toString().replace("X", input1.toString()).replace("Y", input3.toString()).replace("Z", String.valueOf(input2));
            }
            // 계산 가능한 식으로 변환
            expr = numberHelper.normalizeExpression(expr);

            expr = expr.replace("\n", "");

            // An empty string from the evaluator means the expression could not be evaluated and
            // gets its own toast.
            String result = evaluator.evaluate(expr, mathContext);
            if (result.isEmpty()) {
                Toast.makeText(getContext(), getString(R.string.operation_not_expression), Toast.LENGTH_LONG).show();
                return;
            }
            BigDecimal nan1 = null;
            // With commaDecimal the result carries the locale separator, so it is mapped back to
            // '.' before parsing.
            if (numberHelper.commaDecimal) {
                nan1 = new BigDecimal(result.replace(numberHelper.decimalSeparatorText, "."));
            } else {
                nan1 = new BigDecimal(result);
            }

            // Pre-tax interest rounded half up to whole units; each tax row's last column is this
            // minus its own rounded net interest.
            BigDecimal interestBigDecimal0 = nan1.setScale(0, RoundingMode.HALF_UP);

            // For each rate: tax = interest × rate/100, net = interest − tax rounded half up, and
            // total = principal + net; with 30000 interest and 15.4, tax is 4620, net 25380 and
            // total 1025380.
            BigDecimal taxyesBigDecimal1 = nan1.multiply(new BigDecimal(rate1).divide(OneHandred, mathContext));
            BigDecimal refundBigDecimal1 = nan1.subtract(taxyesBigDecimal1).setScale(0, RoundingMode.HALF_UP);
            BigDecimal AfterTaxTotalBigDecimal1 = input1.add(refundBigDecimal1);

            // The title is the string resource with X replaced by the rate; the row shows the
            // after-tax total, the net interest and then the rounded tax, 4620 in the example.
            DepositRow row1 = new DepositRow(getString(R.string.interest_listview_gu_name1).replace("X", rate1),
                    numberHelper.resultFormat.format(AfterTaxTotalBigDecimal1),
                    numberHelper.resultFormat.format(refundBigDecimal1),
                    numberHelper.resultFormat.format(interestBigDecimal0.subtract(refundBigDecimal1)));
            resultRows.add(row1);

            // Same steps with the second rate; 9.5 on 30000 gives a tax of 2850 and a net of
            // 27150.
            BigDecimal taxyesBigDecimal2 = nan1.multiply(new BigDecimal(rate2).divide(OneHandred, mathContext));
            BigDecimal refundBigDecimal2 = nan1.subtract(taxyesBigDecimal2).setScale(0, RoundingMode.HALF_UP);
            BigDecimal AfterTaxTotalBigDecimal2 = input1.add(refundBigDecimal2);
            DepositRow row2 = new DepositRow(getString(R.string.interest_listview_gu_name2).replace("X", rate2),
                    numberHelper.resultFormat.format(AfterTaxTotalBigDecimal2),
                    numberHelper.resultFormat.format(refundBigDecimal2),
                    numberHelper.resultFormat.format(interestBigDecimal0.subtract(refundBigDecimal2)));
            resultRows.add(row2);

            // Same steps with the third rate; 1.4 on 30000 gives a tax of 420 and a net of 29580.
            BigDecimal taxyesBigDecimal3 = nan1.multiply(new BigDecimal(rate3).divide(OneHandred, mathContext));
            BigDecimal refundBigDecimal3 = nan1.subtract(taxyesBigDecimal3).setScale(0, RoundingMode.HALF_UP);
            BigDecimal AfterTaxTotalBigDecimal3 = input1.add(refundBigDecimal3);
            DepositRow row3 = new DepositRow(getString(R.string.interest_listview_gu_name3).replace("X", rate3),
                    numberHelper.resultFormat.format(AfterTaxTotalBigDecimal3),
                    numberHelper.resultFormat.format(refundBigDecimal3),
                    numberHelper.resultFormat.format(interestBigDecimal0.subtract(refundBigDecimal3)));
            resultRows.add(row3);

            // Untaxed row: principal plus the full rounded interest, with a tax column of zero.
            BigDecimal beforeTaxTotalBigDecimal = input1.add(interestBigDecimal0);
            BigDecimal taxBigDecimal = BigDecimal.ZERO; // 세금 없음
            DepositRow row4 = new DepositRow(getString(R.string.interest_listview_gu_name4),
                    numberHelper.resultFormat.format(beforeTaxTotalBigDecimal),
                    numberHelper.resultFormat.format(interestBigDecimal0),
                    numberHelper.resultFormat.format(taxBigDecimal));
            resultRows.add(row4);

            // The header texts show the parsed principal and the pre-tax interest, and
            // notifyDataSetChanged publishes the four rows added above.
            principalText.setText(numberHelper.resultFormat.format(input1));
            interestText.setText(numberHelper.resultFormat.format(interestBigDecimal0));
            resultAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Parse failures, a malformed term or an evaluator exception end here with the message
            // in a toast, and the results stay cleared.
            Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            // Out-of-memory errors raised during the calculation are caught and reported as an
            // amount over the limit.
            Toast.makeText(getContext(), getString(R.string.amount_exceeding_the_limit) + " : " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // 세율 설정 화면에서 복귀했을때 값 다시 읽기
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK reloads the rates; any other result keeps the current
        // rates and results.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadRates();
            recalculate();
        }
    }

    @Override
    public void onDestroyView() {
        // Inputs are saved while the views still exist; then the keypad is taken out of its
        // container so the next onCreateView can add a new one.
        saveInputs();
        if (keypadView != null) {
            keypadContainer.removeView(keypadView);
        }
        super.onDestroyView();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Inflates the screen and adds the keypad layout to tab_deposit_layout, hidden until a field
     * is touched; onActivityCreated and the keypad methods rely on rootView and keypadView set
     * here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.tab_deposit, container, false);
        keypadContainer = rootView.findViewById(R.id.tab_deposit_layout);
        // 키패드
        keypadView = inflater.inflate(R.layout.userkeypad, keypadContainer, false);
        keypadContainer.addView(keypadView);
        keypadView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onBack() {
        // With the keypad open, back only closes it; otherwise the activity is finished if the
        // fragment is still attached.
        if (!hideKeypad()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Replays the slide-in animation on the result list; resultList and layoutAnimation are set in
     * onActivityCreated, so this must run after it.
     */
    public void playLayoutAnimation() {
        resultList.clearAnimation();
        resultList.setLayoutAnimation(layoutAnimation);
        resultList.startLayoutAnimation();
    }

    /**
     * Adapter over the shared resultRows list; getItem returns a row's title.
     */
    class DepositAdapter extends BaseAdapter {
        final ArrayList<DepositRow> items;
        final int rowLayoutId;
        final LayoutInflater inflater;

        DepositAdapter(Context context, int rowLayoutId, ArrayList<DepositRow> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.rowLayoutId = rowLayoutId;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position).title;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row view when one is given and fills its four text views; the last
         * column is wrapped in parentheses, e.g. "(4,620)".
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(rowLayoutId, parent, false);
            }
            TextView text_1 = convertView.findViewById(R.id.deposit_text_1);
            TextView text_2 = convertView.findViewById(R.id.deposit_text_2);
            TextView text_3 = convertView.findViewById(R.id.deposit_text_3);
            TextView text_4 = convertView.findViewById(R.id.deposit_text_4);

            text_1.setText(items.get(position).title);
            text_2.setText(items.get(position).principal);
            text_3.setText(items.get(position).interest);
            text_4.setText(String.format("(%s)", items.get(position).total));

            return convertView;
        }
    }

    /**
     * Four preformatted strings per row; recalculate passes a total as principal, the net interest
     * as interest and the tax as total.
     */
    class DepositRow {
        final String title;
        final String principal;
        final String interest;
        final String total;

        DepositRow(String title, String principal, String interest, String total) {
            this.title = title;
            this.principal = principal;
            this.interest = interest;
            this.total = total;
        }
    }

}
