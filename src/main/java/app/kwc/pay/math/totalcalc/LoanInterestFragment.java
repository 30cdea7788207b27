/*
 * Loan repayment calculator screen. The user enters a principal, a loan term, a grace (hold)
 * period and an annual rate, either through a custom on-screen keypad or with step buttons, then
 * picks months or years and one of three repayment methods. recalculate rebuilds a month-by-month
 * schedule into tableList, which ListViewAdapter shows, and writes the total interest. Keypad
 * presses, step buttons and radio changes mostly end in recalculate, which always clears the table
 * first and refills it only for complete, valid input. Inputs persist in SharedPreferences:
 * saveInputs runs in onDestroyView, and restoreInputs runs at the end of onActivityCreated with
 * isRestoring set false so the radio listeners stay idle meanwhile.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements Interest_Calculator.InterestBackHandler through onBack. onBack chooses between
 * collapsing the expanded table, hiding the keypad and finishing the activity.
 */
public class LoanInterestFragment extends Fragment implements  Interest_Calculator.InterestBackHandler {


    private View rootView;     //메인뷰 = 프레그먼트 뷰
    private ImageButton expandBtn;       //리스트 확대, 축소 버튼
    private RelativeLayout contentContainer;
    private TextView interestAmountText;          //표시될 이자합계

    /**
     * Gate for the three radio listeners, which return at once while it is false. It starts true.
     * restoreInputs sets it false while it checks the saved radio buttons and sets it back to true
     * at the end, so restoring a saved "year" choice does not divide the saved period by 12 a
     * second time.
     */
    private Boolean isRestoring = true;
    /**
     * Names the EditText the custom keypad writes to. Each field's touch listener sets it on
     * ACTION_DOWN to one of the four case labels in onKeypadPressed. onActivityCreated sets it to
     * the empty string, which makes keypad presses do nothing until a field has been touched.
     */
    private String focusedFieldTag;

    ExpressionEvaluator mCalculator;

    Activity  activity;
    /**
     * Keeps 16 significant digits in every multiplication and division in recalculate, and in the
     * expression evaluation of the equal-payment amount.
     */
    private final MathContext mathContext = new MathContext(16);
    /**
     * Supplies the locale's grouping and decimal separator texts, the commaDecimal flag,
     * resultFormat for the table, and the expression normalising used by recalculate.
     */
    CalcEngine formatter;    //문자열처리 + decimalFormat;
    /**
     * Formats the rate after a step button: no grouping and at most four fraction digits, so 3.25
     * + 0.1 shows as 3.35 and 1.9 + 0.1 shows as 2.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("0.####");

    private EditText loanAmtEdit;         // 대출금액
    private EditText loanPeriodEdit;      // 대출기간
    private EditText holdPeriodEdit;      // 거치기간
    private EditText loanRateEdit;        // 이자율
    private RadioGroup loanYmRg;          // 년,월 선택
    private RadioGroup holdYmRg;          // 년,월 선택
    private RadioGroup repaymentRg;       // 상환방식
    private View keypadView;// 키패드
    /**
     * Start and end Y of a touch on the header, compared in the header's touch listener to detect
     * a vertical swipe.
     */
    private float y1 = 0;
    private float y2 =  0;
    /**
     * Height given back to the grace-period row by updateHoldHeight whenever the method is not the
     * bullet method.
     */
    private int inputHeight;                      //거치기간 입력 영역의 높이
    private LinearLayout holdLinear;        //거치기간 Linear

    private RelativeLayout panelLinear; // ListView Layout
    /**
     * Row animation loaded in onActivityCreated and replayed on the list by runLayoutAnimation.
     */
    private LayoutAnimationController controller;


    /////////상환테이블 변수////////////
    private ListView listview;                      //리스트 뷰
    /**
     * Same list instance the adapter holds, so recalculate clears and refills it in place and then
     * calls notifyDataSetChanged. Assigning a new list here would leave the adapter showing the
     * old one.
     */
    ArrayList<TableTrack> tableList;                // 화면에 표시될 상환 테이블 항목
    private ListViewAdapter lvAdapter;              // 상환 테이블 어댑터
    /////////상환테이블 변수지정///////////


    /////////이자율 변경 상수 ///////////
    private static final BigDecimal LOAN_RATE_MAX = new BigDecimal("9999");     // 이자율 변경시 최대범위 +
    /////////이자율 증가,감소 상수지정 ///////////

    private boolean warningPending = true;

    /**
     * Applies one custom-keypad press to the field named by focusedFieldTag, then rebuilds the
     * schedule. Clear, delete, complete and digit keys act on any field. The decimal key acts only
     * on the rate field. The sign branch flips an exponent sign or a leading minus. Branches that
     * return early skip recalculate.
     */
    private void  onKeypadPressed(View v) {
        EditText currentTarget = null;
        // An empty or unknown tag means no field has been touched yet, so the press is ignored.
        switch (focusedFieldTag) {
            case "loan_amt_edit":     currentTarget = loanAmtEdit;     break;
            case "loan_period_edit":  currentTarget = loanPeriodEdit;   break;
            case "hold_period_edit":  currentTarget = holdPeriodEdit;   break;
            case "loan_rate_edit":    currentTarget = loanRateEdit;     break;
            default: return;
        }

        Editable editable = currentTarget.getText();

        if (v.getId() == R.id.kp_clearbtn) {    //ClearBtn
            currentTarget.setText("");
        } else if(v.getId() == R.id.kp_delbtn) {    //DelBtn
            if(currentTarget.length() > 0) {
                editable.delete(currentTarget.length() - 1, currentTarget.length());
                // After a deletion in the amount field, grouping separators are reapplied so that
                // removing a digit does not leave misplaced separators.
                if(currentTarget == loanAmtEdit)
                    formatter.formatGroupingBefore(currentTarget.getText(), currentTarget.length());
            }
        }  else if(v.getId() == R.id.kp_completebtn) {  //CompleteBtn
            // The complete key only hides the keypad, then falls through to recalculate like the
            // other keys.
            hidePanel();
        } else if (v.getId() == R.id.kp_dotbtn) { // DotBtn
            Button b = rootView.findViewById(v.getId());
            // The other fields hold whole numbers (an amount, or a count of months or years), so
            // the decimal key is ignored there without recalculating.
            if(currentTarget != loanRateEdit){ //// 이율, 금리 부분에만 적용
                return;
            }
            // The separator is appended only when formatter.isIntegerText accepts the current
            // text. On an empty field a leading zero is written first, so pressing it first gives
            // "0." (or "0," in comma-decimal locales, since the key label was swapped in
            // onActivityCreated).
            if( formatter.isIntegerText(currentTarget)) {
                if (currentTarget.getText().toString().length() == 0)
                    currentTarget.setText(String.format("0%s", b.getText().toString()));
                 else
                    currentTarget.setText(String.format("%s%s", currentTarget.getText().toString(),b.getText().toString()));
                currentTarget.setSelection(currentTarget.length());
            }
        ////---------- +/- 적용 부분 //// ----------
        } else if(v.getId() == R.id.kp_mpbtn) {
            String str = currentTarget.getText().toString();
            // When the text holds an exponent "E", only the sign right after it is flipped, and
            // only if a character follows that sign: "1.5E+3" becomes "1.5E-3". This path
            // recalculates and returns by itself.
            int compTargetIndex = str.indexOf("E");
            if(compTargetIndex > -1 ){
                if(str.length() > compTargetIndex+2 && str.charAt(compTargetIndex + 1) == '+')
                    editable.replace(compTargetIndex + 1, compTargetIndex + 2, "-");
                else if(str.length() > compTargetIndex+2 && str.charAt(compTargetIndex + 1) == '-')
                    editable.replace(compTargetIndex + 1, compTargetIndex + 2, "+");
                currentTarget.setSelection(currentTarget.length());
                recalculate();
                return;
            }
            // Without an exponent, a leading minus is toggled: empty gives "-", "-12" gives "12",
            // and "12" gives "-12". recalculate treats a lone "-" as missing input.
            if(currentTarget.getText().toString().length() == 0)         //값이 없는 경우,빈여백인 경우
                currentTarget.setText("-");
            else if(currentTarget.getText().toString().charAt(0) == '-')
                editable.delete(0,1);
            else
                editable.insert(0, "-");
            currentTarget.setSelection(currentTarget.length());
        }  else {
            Button b = rootView.findViewById(v.getId());
            //// 0, 00 부분 중복 체크 처리 ////
            if ((v.getId() == R.id.kp_00btn) && (TextUtils.isEmpty(currentTarget.getText().toString()) || currentTarget.getText().toString().equals("0")) ){
                return;
            }
            if ((v.getId() == R.id.kp_0btn) && currentTarget.getText().toString().equals("0") ){
                return;
            }
            //// 초기값이 0이면 버튼으로 0이외 숫자를 입력하는 경우, 초기화
            if((v.getId() != R.id.kp_0btn) && (v.getId() != R.id.kp_0btn) && currentTarget.getText().toString().equals("0") ){
                currentTarget.getText().clear();
            }
            // The key label is always appended to the end of the whole text and the cursor is
            // moved to the end, so where the cursor was has no effect on input.
            currentTarget.setText(String.format("%s%s", currentTarget.getText().toString(), b.getText().toString()));
            // Only the amount field carries grouping separators; formatGroupingBefore reapplies
            // them on the field's Editable after each digit.
            if(currentTarget == loanAmtEdit)
                formatter.formatGroupingBefore(currentTarget.getText(), currentTarget.length());
            currentTarget.setSelection(currentTarget.length());
        }

        // Reached by every branch that did not return, so each edit immediately refreshes the
        // table and the total.
        recalculate();
    }


    /////////키패드 입력을 위한 OnClick지정 리스너 ///////////
    private final View.OnClickListener klistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onKeypadPressed(v);
        }
    };

    /////////금액,기간,금리 표시부분 영역 리스너 ///////////
    private final View.OnClickListener buttonclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {  ///+- 버튼 처리
            if (v.getId() == R.id.loan_clear1btn) {
                loanAmtEdit.setText("");
            } else if(v.getId() == R.id.loan_ym_plus_btn){
                int loanPeriodInt = 0;
                // An empty field counts as 0, so plus on an empty field gives 1. Increments stop
                // once the value reaches 9999.
                if(!loanPeriodEdit.getText().toString().equals("")) loanPeriodInt = Integer.valueOf(loanPeriodEdit.getText().toString());

                if(loanPeriodInt < 9999) loanPeriodEdit.setText(String.valueOf(loanPeriodInt + 1));
                loanPeriodEdit.setSelection(loanPeriodEdit.length());
            } else if(v.getId() == R.id.loan_ym_minus_btn){
                // An empty field counts as 1, and the value only drops while above 1. Minus on an
                // empty field therefore leaves it empty, and the loan period never steps below 1.
                int loanPeriodInt = 1;
                if(!loanPeriodEdit.getText().toString().equals("")) loanPeriodInt = Integer.valueOf(loanPeriodEdit.getText().toString());
                if(loanPeriodInt > 1) loanPeriodEdit.setText(String.valueOf(loanPeriodInt - 1));
                loanPeriodEdit.setSelection(loanPeriodEdit.length());
            } else if(v.getId() == R.id.hold_ym_plus_btn){
                    int holdPeriodInt = 0;
                    if(!holdPeriodEdit.getText().toString().equals("")) holdPeriodInt = Integer.valueOf(holdPeriodEdit.getText().toString());
                    if(holdPeriodInt < 9999) holdPeriodEdit.setText(String.valueOf(holdPeriodInt + 1));
                    holdPeriodEdit.setSelection(holdPeriodEdit.length());
            } else if(v.getId() == R.id.hold_ym_minus_btn){
                    // Unlike the loan period, the grace period may step down to 0, meaning no
                    // grace months.
                    int holdPeriodInt = 0;
                    if(!holdPeriodEdit.getText().toString().equals("")) holdPeriodInt = Integer.valueOf(holdPeriodEdit.getText().toString());
                    if(holdPeriodInt > 0) holdPeriodEdit.setText(String.valueOf(holdPeriodInt - 1));
                    holdPeriodEdit.setSelection(holdPeriodEdit.length());
            } else if (v.getId() == R.id.loan_rate_plus_btn) {
                try{
                        BigDecimal loanRateVal = new BigDecimal("0");
                        // An empty rate counts as 0, so the first plus gives 0.1. In comma-decimal
                        // locales the separator becomes "." before parsing, so "4,5" reads as 4.5.
                        if(loanRateEdit.getText().toString().equals("")) {
                            loanRateVal = new BigDecimal("0");
                        } else if(!formatter.commaDecimal) {
                            loanRateVal = new BigDecimal(loanRateEdit.getText().toString());
                        } else {
                            loanRateVal = new BigDecimal(
                                    loanRateEdit.getText().toString().replace(formatter.decimalSeparatorText, "."));
                        }
                        if (loanRateVal.compareTo(LOAN_RATE_MAX) < 0) {
                            // String.valueOf(0.1) yields the text "0.1", so the BigDecimal step is
                            // exactly one tenth: 4.5 becomes 4.6.
                            loanRateVal = loanRateVal.add(new BigDecimal(String.valueOf(0.1)));
                            loanRateEdit.setText(decimalFormat.format(loanRateVal));
                        }
                        loanRateEdit.setSelection(loanRateEdit.length());
                    } catch (Exception ex) {
                        // A parse failure shows a toast with the exception message and returns
                        // before recalculate, leaving the field unchanged.
                        Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
             } else if (v.getId() == R.id.loan_rate_minus_btn) {
                try{
                        BigDecimal loanRateVal = new BigDecimal("0");
                        if(loanRateEdit.getText().toString().equals("")) {
                            // An empty rate is taken as 0.1, which fails the "greater than 0.1"
                            // test, so minus on an empty field changes nothing. A rate above 0.1
                            // drops by 0.1 (0.15 becomes 0.05), so a positive rate never reaches
                            // zero through this button.
                            loanRateVal = new BigDecimal("0.1");
                        } else if(!formatter.commaDecimal) {
                            loanRateVal = new BigDecimal(loanRateEdit.getText().toString());
                        } else {
                            loanRateVal = new BigDecimal(
                                    loanRateEdit.getText().toString().replace(formatter.decimalSeparatorText, "."));
                        }
                        if (loanRateVal.compareTo(new BigDecimal("0.1")) > 0) {
                            loanRateVal = loanRateVal.subtract(new BigDecimal("0.1"));
                            loanRateEdit.setText(decimalFormat.format(loanRateVal));
                        }
                        loanRateEdit.setSelection(loanRateEdit.length());
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
             } else {
                // Clicks from any other view id are ignored without recalculating.
                return;
             }

            recalculate();
        }
    };// 원금, 이자율 , 대출기간 +, - 버튼 onClick 부분 종료


    /**
     * One schedule row whose seven columns are already formatted text, built by recalculate.
     * getView copies them into the row layout in constructor order.
     */
    static class TableTrack {
        final String bToTableNo;     // 회차
        final String bToStartBlance; // 납입원금
        final String bToInt;     // 납입이자
        final String bToBalance;     // 상환금 (원금 + 이자)
        final String bToLoanRepayment;     // 원금상환 누계 (이자제외)
        final String bTototalLoanRepayment;    // 잔액
        final String bToLoanInt;     // 이자 누계
        TableTrack(String s, String t, String u, String v, String w, String x, String y) {
            bToTableNo = s;
            bToStartBlance = t;
            bToInt = u;
            bToBalance = v;
            bToLoanRepayment = w;
            bTototalLoanRepayment = x;
            bToLoanInt = y;
        }
    }

    /**
     * Shows tableList rows using the layout passed in. It holds the very ArrayList the fragment
     * fills, so changes appear after notifyDataSetChanged.
     */
    private class ListViewAdapter extends BaseAdapter {
        LayoutInflater inflater;
        final ArrayList<TableTrack> arr;
        final int layout;
        ListViewAdapter(Context context, int alayout, ArrayList<TableTrack> a) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arr = a;
            layout = alayout;
        }
        public int getCount() {return arr.size();}
        /**
         * Returns only the row's principal text, not the TableTrack itself.
         */
        public Object getItem(int p) {return arr.get(p).bToStartBlance;}
        public long getItemId(int position) {return position;}
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when the list supplies one; the seven TextViews are
            // looked up again on every bind.
            if (convertView == null)  convertView = inflater.inflate(layout, parent, false);
            TextView tNo = convertView.findViewById(R.id.loan_text_00);                    //회차
            TextView tLPrice = convertView.findViewById(R.id.loan_text_11);                //납입원금
            TextView tPrice = convertView.findViewById(R.id.loan_text_12);                 //납입이자
            TextView tRPrice = convertView.findViewById(R.id.loan_text_21);                //상환금
            TextView tAmount = convertView.findViewById(R.id.loan_text_22);                //원금상환 누계 (이자제외)
            TextView tTAmount = convertView.findViewById(R.id.loan_text_31);               //잔액
            TextView tCPrice = convertView.findViewById(R.id.loan_text_32);                //이자 누계
            tNo.setText(arr.get(position).bToTableNo);
            tLPrice.setText(arr.get(position).bToStartBlance);
            tPrice.setText(arr.get(position).bToInt);
            tRPrice.setText(arr.get(position).bToBalance);
            tAmount.setText(arr.get(position).bToLoanRepayment);
            tTAmount.setText(arr.get(position).bTototalLoanRepayment);
            tCPrice.setText(arr.get(position).bToLoanInt);
            return convertView;
        }
    } // private class ListViewAdapter extends BaseAdapter


    /////////화면 pause / destroy 부분//////
    @Override
    public void onDestroyView() {
        // Inputs are saved when the view goes away so that restoreInputs can rebuild the screen on
        // the next creation.
        saveInputs();
        // Pairs with addView in onCreateView, which inflates and adds a new keypad each time the
        // view is created.
        if ((keypadView != null)) {
            contentContainer.removeView(keypadView);
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onBack never calls finish on an activity the fragment is no longer attached
        // to.
        activity = null;
    }
    /////////화면 pause / destroy 부분//////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_loan, container, false);
        contentContainer = rootView.findViewById(R.id.tab_loan_layout);
        // The keypad is inflated into the content container and hidden at once; showPanel reveals
        // it when an input field is touched.
        keypadView = inflater.inflate(R.layout.userkeypad, contentContainer, false);
        contentContainer.addView(keypadView);
        keypadView.setVisibility(View.GONE);
        return rootView;
    }

    ////// 뒤로가기 처리를 위한 override //////
    @Override
    public void onBack() {
        // An expanded table (tag "UP") collapses first. Otherwise a visible keypad is hidden. Only
        // when neither applies does the activity finish. expandBtn stays null until
        // onActivityCreated, hence the null check.
        if (expandBtn!=null && expandBtn.getTag().equals("UP")) {
            togglePanel();
        } else {
            if (!hidePanel()) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    ////// 뒤로가기 처리를 위한 Activity 참조 //////
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Context가 Activity일 경우 안전하게 참조
        if (context instanceof Activity) {
            // This reference is also the context onActivityCreated passes to loadLayoutAnimation,
            // so it must be set before that runs.
            this.activity = (Activity) context;
        }
    }

    /////////화면 초기화////////
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // formatter must exist before any listener or restoreInputs runs, because recalculate and
        // the step buttons read its separator settings.
        formatter = new CalcEngine(rootView.getContext());
        // Table values show grouping separators and up to 16 fraction digits. Interest and fixed
        // payment amounts are rounded to whole units before formatting, so they appear as
        // integers.
        formatter.resultFormat = new DecimalFormat("#,##0.################");
        mCalculator = new ExpressionEvaluator();
        inputHeight = (int) getResources().getDimension(R.dimen.interest_input_view_height);


        /////////리스트뷰 영역 레이아웃 변경 애니메이션////////
        listview = rootView.findViewById(R.id.loan_listview);   //리스트 뷰
        panelLinear = rootView.findViewById(R.id.listview_linear);
        // With CHANGING enabled, the panel's LayoutTransition animates size changes when
        // togglePanel re-anchors the list panel. getLayoutTransition may return null when the
        // layout defines none.
        if(Build.VERSION.SDK_INT >= 16){
            LayoutTransition lt = panelLinear.getLayoutTransition();
            if(lt != null) {
                lt.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
        ///////////////////////////////////////////////////////////////////////


        /////////리스트 뷰 구성 부분////////
        tableList = new ArrayList<>();
        lvAdapter = new ListViewAdapter(rootView.getContext(), R.layout.tab_loan_list, tableList);
        listview.setVerticalScrollBarEnabled(true);
        listview.setHorizontalScrollBarEnabled(true);
        listview.setAdapter(lvAdapter);
        listview.setTextFilterEnabled(false);

        // The activity reference used here is set in onAttach, which runs before
        // onActivityCreated.
        controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.anim_controller_left);

        holdLinear = rootView.findViewById(R.id.hold_linear);

        loanAmtEdit = rootView.findViewById(R.id.loan_amt_edit);      // 대출금액
        loanRateEdit = rootView.findViewById(R.id.loan_rate_edit);    // 이자율
        loanPeriodEdit = rootView.findViewById(R.id.loan_period_edit);         // 대출기간
        holdPeriodEdit = rootView.findViewById(R.id.hold_period_edit);         // 거치기간
        loanYmRg = rootView.findViewById(R.id.loan_mmyy_rg);          // 년,월 선택
        holdYmRg = rootView.findViewById(R.id.hold_mmyy_rg);          // 년,월 선택
        repaymentRg = rootView.findViewById(R.id.repayment_method_rg); // 상환방식
        interestAmountText = rootView.findViewById(R.id.interest_amt_txt);          //이자합계

        //*********************** RadioGroup (년,월) 선택 부분 ************************//
        loanYmRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs only while isRestoring is true, so restoreInputs can check the saved radio
                // button without converting the saved value.
                if(!isRestoring) {return;}
                int LoanPeriod = 0;
                // Switching to months multiplies the field by 12, so 3 years becomes 36.
                if(loanYmRg.getCheckedRadioButtonId()==R.id.loan_month_rb){
                    if (!TextUtils.isEmpty(loanPeriodEdit.getText())) {
                       LoanPeriod = (Integer.valueOf(loanPeriodEdit.getText().toString()) * 12);
                       loanPeriodEdit.setText(String.valueOf(LoanPeriod));
                    }
                } else if (loanYmRg.getCheckedRadioButtonId()==R.id.loan_year_rb) {
                    if (!TextUtils.isEmpty(loanPeriodEdit.getText())) {
                        // Switching to years divides by 12, rounds to nearest and enforces a
                        // minimum of 1. So 18 months gives 2, 30 gives 3 (2.5 rounds up), and 5
                        // rounds to 0, then becomes 1.
                        LoanPeriod = Math.round(Float.parseFloat(loanPeriodEdit.getText().toString()) / 12);
                        if( LoanPeriod == 0) {LoanPeriod = 1;}
                        loanPeriodEdit.setText(String.valueOf(LoanPeriod));
                    }
                }
                loanPeriodEdit.setSelection(loanPeriodEdit.length());
                recalculate();
            }
        });
        //*********************** RadioGroup (년,월) 선택 부분 ************************//

        //*********************** RadioGroup (거치기간)(년,월) 선택 부분 ************************//
        holdYmRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(!isRestoring) {return;}
                int holdPeriod = 0;
                if (holdYmRg.getCheckedRadioButtonId()==R.id.hold_month_rb) {
                    if (!TextUtils.isEmpty(holdPeriodEdit.getText())) {
                        holdPeriod = (Integer.valueOf(holdPeriodEdit.getText().toString()) * 12);
                        holdPeriodEdit.setText(String.valueOf(holdPeriod));
                    }
                } else if (holdYmRg.getCheckedRadioButtonId()==R.id.hold_year_rb) {
                    if (!TextUtils.isEmpty(holdPeriodEdit.getText())) {
                        // The same conversion for the grace period, but without the minimum, so 5
                        // months becomes 0 years.
                        holdPeriod = Math.round(Float.parseFloat(holdPeriodEdit.getText().toString()) / 12);
                        holdPeriodEdit.setText(String.valueOf(holdPeriod));
                    }
                }
                holdPeriodEdit.setSelection(holdPeriodEdit.length());
                recalculate();
            }
        });
        //*********************** RadioGroup (거치기간)(년,월) 선택 부분 ************************//

        //*********************** 상환방식 RadioGrop 선택 부분 ***********************//
        repaymentRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(!isRestoring) {return;}
                // The grace-period row is shown or hidden for the new method before the table is
                // rebuilt; recalculate itself ignores the grace period for the bullet method.
                updateHoldHeight();
                recalculate();
            }
        });
        //*********************** 상환방식 RadioGrop 선택 부분 ***********************//

        //*********************** 타이틀 영역 스와이프로 리스트 확대, 축소 ***********************//
        rootView.findViewById(R.id.loan_header_linear).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        y2 = event.getY();
                        // Toggles on a vertical swipe measured from the header's own top edge.
                        // When collapsed, the release must be above the header and more than 200
                        // px farther out than the press (press at 40, release at -250: 250 - 40 =
                        // 210). When expanded, the release must be below, e.g. press 30 and
                        // release 260 gives 230.
                        if(( expandBtn.getTag().equals("DOWN") && y2 < 0 && Math.abs(y2) - Math.abs(y1) > 200 )
                                || (expandBtn.getTag().equals("UP") && y2 > 0 && Math.abs(y2) - Math.abs(y1) > 200))
                            {
                                togglePanel(); }
                        break;
                }
                v.performClick();
                // Returning true on ACTION_DOWN is what makes this listener receive the later
                // ACTION_UP. performClick is called for every event.
                return true;
            }
        });

        //*********************** 금액 초기화, 이자율/기간 +,- 버튼 ***********************//
        Button clear1Btn = rootView.findViewById(R.id.loan_clear1btn);                    // 대출금액 초기화
        ImageButton rateMinusBtn = rootView.findViewById(R.id.loan_rate_minus_btn);       //loan_rate_minus_btn
        ImageButton ratePlusBtn = rootView.findViewById(R.id.loan_rate_plus_btn);       //loan_rate_plus_btn
        ImageButton loanMinusBtn = rootView.findViewById(R.id.loan_ym_minus_btn);       //loan_ym_minus_btn
        ImageButton loanPlusBtn = rootView.findViewById(R.id.loan_ym_plus_btn);       //loan_ym_plus_btn
        ImageButton holdMinusBtn = rootView.findViewById(R.id.hold_ym_minus_btn);       //hold_ym_minus_btn
        ImageButton holdPlusBtn = rootView.findViewById(R.id.hold_ym_plus_btn);       //hold_ym_plus_btn

        clear1Btn.setOnClickListener(buttonclick);
        rateMinusBtn.setOnClickListener(buttonclick);
        ratePlusBtn.setOnClickListener(buttonclick);
        loanMinusBtn.setOnClickListener(buttonclick);
        loanPlusBtn.setOnClickListener(buttonclick);
        holdMinusBtn.setOnClickListener(buttonclick);
        holdPlusBtn.setOnClickListener(buttonclick);
        /////////키패드 부분 영역 리스너 ///////////
        focusedFieldTag = "";

        rootView.findViewById(R.id.kp_0btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_00btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_1btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_2btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_3btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_4btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_5btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_6btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_7btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_8btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_9btn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_delbtn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_completebtn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_dotbtn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_clearbtn).setOnClickListener(klistener);
        rootView.findViewById(R.id.kp_mpbtn).setEnabled(false);

        // 유럽식 포맷인 경우 소숫점 키패드 문자 변환
        if(formatter.commaDecimal){
            ((Button) rootView.findViewById(R.id.kp_dotbtn)).setText(formatter.decimalSeparatorText);
        }

       expandBtn =  rootView.findViewById(R.id.expend_btn);
       // The "DOWN" tag marks the collapsed table. togglePanel, onBack and the header swipe all
       // read it, so it must be set before any of them can run.
       expandBtn.setTag("DOWN");
        expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePanel();
            }
        });

        // 금액 , 이자율 , 대출기간 EditView touch 이벤트 걸기.
        loanAmtEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showPanel();
                        focusedFieldTag = "loan_amt_edit";
                        loanAmtEdit.requestFocus();
                        loanAmtEdit.setSelection(loanAmtEdit.length());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return true;
            }
        });
        loanRateEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showPanel();
                        focusedFieldTag = "loan_rate_edit";
                        loanRateEdit.requestFocus();
                        loanRateEdit.setSelection(loanRateEdit.length());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return true;
            }
        });
        loanPeriodEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showPanel();
                        focusedFieldTag = "loan_period_edit";
                        loanPeriodEdit.requestFocus();
                        loanPeriodEdit.setSelection(loanPeriodEdit.length());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return true;
            }
        });
        holdPeriodEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showPanel();
                        focusedFieldTag = "hold_period_edit";
                        holdPeriodEdit.requestFocus();
                        holdPeriodEdit.setSelection(holdPeriodEdit.length());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return true;
            }
        });

        ////// 화면 값 SHARED PREFERENCE에서 가져오기 ///////
        restoreInputs();
}// ** onActivityCreated end

    /**
     * Collapses the grace-period row to zero height for the bullet method (method 3) and gives it
     * inputHeight for the other two. Called on restore and on each method change.
     */
    private void updateHoldHeight() {
        // 만기일시상환방식이면 거치기간 입력 영역을 숨김
        ViewGroup.LayoutParams lp = holdLinear.getLayoutParams();
        lp.height = (repaymentRg.getCheckedRadioButtonId()==R.id.repayment_method_3_rb)
                    ? 0 : inputHeight;
        holdLinear.setLayoutParams(lp);
        holdLinear.requestLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The keypad is hidden when the tab stops being visible. The getView() check keeps
        // hidePanel from touching views that do not exist yet.
        if (!isVisibleToUser && getView() != null) {
            hidePanel();
        }
    }

    /**
     * Rebuilds the whole schedule from the current fields. It parses the amount and rate, converts
     * both periods to months, and fills tableList for the chosen method: bullet, equal payment, or
     * equal principal. Grace months come first, paying interest only. It then writes the total
     * interest. Parse and arithmetic errors are shown as toasts.
     */
    private void recalculate() {
        int i,compHoldPeriod,compPeriod;                   // 회차, 거치기간, 상환기간

        // The table and total are cleared first, so each early return below leaves an empty table
        // rather than stale rows.
        tableList.clear();                                               // 리스트뷰 초기화
        interestAmountText.setText("");
        lvAdapter.notifyDataSetChanged();           // 리스트뷰(ListView) 값이 갱신
       // 입력값이 비어 있으면 계산하지 않음
       if( loanAmtEdit.getText().toString().isEmpty() || loanPeriodEdit.getText().toString().isEmpty() || loanRateEdit.getText().toString().isEmpty()
               || loanAmtEdit.getText().toString().equals("-") || loanPeriodEdit.getText().toString().equals("-") || loanRateEdit.getText().toString().equals("-") )  {
            // Any empty field, or a lone "-" left by the sign key, counts as missing input.
            return;
        }

        ///// 계산하기 시작
        try {
            BigDecimal loanAmtVal;
            BigDecimal loanRateVal;
            // Grouping separators are stripped before parsing, so "1,234,567" becomes 1234567. In
            // comma-decimal locales the decimal separator is then replaced by ".", so "100 000,5"
            // parses as 100000.5.
            if(!formatter.commaDecimal){        //미국,카나다 등 소숫점이 . 인 경우
                loanAmtVal = new BigDecimal(loanAmtEdit.getText().toString().replace(formatter.groupingSeparatorText, ""));
                loanRateVal = new BigDecimal(loanRateEdit.getText().toString().replace(formatter.groupingSeparatorText, ""));
            }else{  // 유럽식 포맷의 경우 ex)100 000,00
                loanAmtVal = new BigDecimal(loanAmtEdit.getText().toString().replace(formatter.groupingSeparatorText,"")
                        .replace(formatter.decimalSeparatorText, "."));
                loanRateVal = new BigDecimal(loanRateEdit.getText().toString().replace(formatter.groupingSeparatorText,"")
                        .replace(formatter.decimalSeparatorText, "."));
            }
            // A zero rate or zero principal yields no table; compareTo also treats "0.00" as zero.
            if((loanRateVal.compareTo(new BigDecimal(String.valueOf(0)))==0) || (loanAmtVal.compareTo(new BigDecimal(String.valueOf(0)))  ==0)   )
                return;

            /////////////////// 거치기간과 대출기간을 개월 단위로 변환 /////////////////////
            int compPeriodHoldInt = 0;
            int compPeriodLoanInt = 0;
            // 거치 기간체크
            if(repaymentRg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb) // 만기일시상환방식인 경우 거치기간은 0
                compPeriodHoldInt = 0;
            else if(holdPeriodEdit.getText().toString().isEmpty()) {      // 거치기간 미입력시 자동 0 값 입력 처리
                // An empty grace period is written back as "0" for the methods that use one, so
                // the field shows the value assumed.
                holdPeriodEdit.setText("0");
                compPeriodHoldInt = 0;
            } else {
                if(repaymentRg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb)
                    compPeriodHoldInt = 0;
                else if(holdYmRg.getCheckedRadioButtonId() == R.id.hold_month_rb)
                    compPeriodHoldInt = Integer.valueOf(holdPeriodEdit.getText().toString());
                else if(holdYmRg.getCheckedRadioButtonId() == R.id.hold_year_rb)
                    compPeriodHoldInt = Integer.valueOf(holdPeriodEdit.getText().toString()) * 12;
            }
            // 총 대출기간 체크
            if(loanYmRg.getCheckedRadioButtonId() == R.id.loan_month_rb)
                compPeriodLoanInt = Integer.valueOf(loanPeriodEdit.getText().toString());
            else if(loanYmRg.getCheckedRadioButtonId() == R.id.loan_year_rb)
                compPeriodLoanInt = Integer.valueOf(loanPeriodEdit.getText().toString()) * 12;
            //대출기간, 거치기간 100년(1200개월) 초과 입력시 계산하지 않음
            if(compPeriodLoanInt > 1200 || compPeriodHoldInt > 1200) {
                // A loan or grace period over 1200 months (100 years) stops the calculation, with
                // the toast shown only the first time.
                if(warningPending) {
                    warningPending = false;
                    Toast.makeText(getContext(), getString(R.string.no_input_month), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            else if(compPeriodHoldInt >= compPeriodLoanInt)
                return;
            else if(repaymentRg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb) {
                // A grace period as long as the loan or longer gives no table (a 12-month loan
                // with 12 grace months returns). For the bullet method the whole term counts as
                // repayment months.
                compHoldPeriod = 0;
                compPeriod= compPeriodLoanInt;
            }else {compPeriod= compPeriodLoanInt - compPeriodHoldInt; compHoldPeriod = compPeriodHoldInt;}                      //대출기간 - 거치기간으로 상환기간을 생성

            //대출조건 : 거치기간 동안은 이자만 납부. 매월 고정금리. 월이자 = 연이자율 ÷ 12
            BigDecimal m_rate_ = (loanRateVal.divide(new BigDecimal("100"), mathContext));

            //// 상환 테이블 계산 부분 : START ////
                BigDecimal beforRateBalance = loanAmtVal;           // 잔액
                BigDecimal totalInt = BigDecimal.ZERO;              // 납입 이자 누계값
                BigDecimal totalRPClac = BigDecimal.ZERO;           // 원금 상환 누계값
                // Monthly interest on the full principal: the annual rate fraction times
                // principal, divided by 12, rounded half-up to a whole unit. 10,000,000 at 3.6%
                // gives 0.036 × 10,000,000 / 12 = 30,000. Bullet rows and grace rows charge this
                // amount.
                BigDecimal tempRate = m_rate_.multiply(loanAmtVal, mathContext).divide(new BigDecimal("12"), mathContext).setScale(0, BigDecimal.ROUND_HALF_UP);       // 대출원금에 대한 월 이자 = 대출원금 * 이자율 ÷ 12

                // 만기일시상환방식 : 매월 이자만 납부하고 마지막 회차에 원금 상환
                if(repaymentRg.getCheckedRadioButtonId() == R.id.repayment_method_3_rb) {
                    // Bullet method. Every month pays tempRate, and principal stays zero until the
                    // final month. For 12 months at the example above, rows 1–11 pay 30,000 with a
                    // balance of 10,000,000. Row 12 pays 10,030,000 and ends at 0, for total
                    // interest of 360,000.
                    for (i = 1;i <= compPeriodLoanInt;i++) {
                        BigDecimal a1 = BigDecimal.ZERO, r1 = BigDecimal.ZERO;
                        // Only the final row carries the principal, as both that month's principal
                        // and the cumulative principal, which drops the balance to zero.
                        if(i == compPeriodLoanInt) {a1 = loanAmtVal; r1=loanAmtVal;}
                        BigDecimal totalint = a1.add(tempRate);
                        BigDecimal sumint = loanAmtVal.subtract(r1);
                        totalInt = totalInt.add(tempRate);

                        TableTrack item = new TableTrack(String.valueOf(i)                                              //회차
                                , formatter.resultFormat.format(a1)                                      //납입원금
                                , formatter.resultFormat.format(tempRate)                                 //납입이자
                                , formatter.resultFormat.format(totalint)                              //상환금
                                , formatter.resultFormat.format(r1)                                      //원금상환누계
                                , formatter.resultFormat.format(sumint)                               //잔액
                                , formatter.resultFormat.format(totalInt)                               //이자 누계
                        );
                        tableList.add(item);
                    }
                }
                else {
                    //// 거치기간 상환금 계산부분
                    for (i = 1;i <= compHoldPeriod;i++) {
                        // Grace rows pay interest only. Payment equals interest, cumulative
                        // principal stays at its starting zero, and the balance remains the full
                        // principal.
                        totalInt = totalInt.add(tempRate);

                        TableTrack item = new TableTrack(String.valueOf(i)                                              //회차
                                , formatter.resultFormat.format(BigDecimal.ZERO)                                      //납입원금
                                , formatter.resultFormat.format(tempRate)                                 //납입이자
                                , formatter.resultFormat.format(tempRate)                              //상환금
                                , formatter.resultFormat.format(totalRPClac)                                      //원금상환누계
                                , formatter.resultFormat.format(loanAmtVal)                               //잔액
                                , formatter.resultFormat.format(totalInt)                               //이자 누계
                        );
                        tableList.add(item);
                    }

                    // Equal-payment method: any choice other than method 2, after the bullet case
                    // has been handled above.
                    if(repaymentRg.getCheckedRadioButtonId() != R.id.repayment_method_2_rb) {
                        //// 원리금균등 : 매월 고정 상환금 계산
                        BigDecimal loanFixedAmount;       // 매월 대출 고정상환금
                        //총대출금액 * r * (1+r)^n  && (1+r)^n - 1
                        String STR_total_r_amount = "X×R÷12×(1+R÷12)^M÷((1+R÷12)^M-1)";
                        // The template is the standard annuity payment P·r(1+r)^n / ((1+r)^n − 1),
                        // with r the annual rate divided by 12. X, R and M are replaced by the
                        // principal, the annual rate fraction and the repayment months. For
                        // 12,000,000 at 6% over 12 months this evaluates to about 1,032,797.
                        STR_total_r_amount = STR_total_r_amount.replace("X", loanAmtVal.toString());
                        STR_total_r_amount = STR_total_r_amount.replace("R", m_rate_.toString());
                        STR_total_r_amount = STR_total_r_amount.replace("M", Integer.toString(compPeriod));

                        // The text is normalised by formatter, stripped of newlines and evaluated
                        // by mCalculator with the same 16-digit MathContext. An empty result shows
                        // a toast and stops with an empty table.
                        String evulateStr = formatter.normalizeExpression(STR_total_r_amount);
                        evulateStr = evulateStr.replace("\n", "");
                        String strResult = mCalculator.evaluate(evulateStr, mathContext);
                        if (strResult.isEmpty()) {
                            Toast.makeText(getContext(), getString(R.string.operation_not_expression), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // In comma-decimal locales the result's decimal separator is swapped for
                        // "." before parsing. The payment is then rounded half-up to a whole unit.
                        if(!formatter.commaDecimal)
                            loanFixedAmount = new BigDecimal(strResult).setScale(0, BigDecimal.ROUND_HALF_UP);
                        else
                            loanFixedAmount = new BigDecimal(strResult.replace(formatter.decimalSeparatorText, ".")).setScale(0, BigDecimal.ROUND_HALF_UP);

                        //// 상환금 계산부분
                        for (i = 1;i <= compPeriodLoanInt-compPeriodHoldInt ; i++) {
                            // Interest is charged on the balance left after the previous month. In
                            // the 12,000,000 example, month 1 pays 60,000 interest and 972,797
                            // principal, leaving 11,027,203.
                            BigDecimal paidInterest = m_rate_.multiply(beforRateBalance, mathContext).divide(new BigDecimal("12"), mathContext).setScale(0, BigDecimal.ROUND_HALF_UP);
                            BigDecimal paidPrincipal = loanFixedAmount.subtract(paidInterest);
                            // 마지막 회차는 남은 잔액 전부를 원금으로 상환
                            if(i != compPeriodLoanInt-compPeriodHoldInt)  { beforRateBalance = paidPrincipal; }
                            // beforRateBalance held the opening balance until this point. Except
                            // in the last row, it now holds this month's principal. In the last
                            // row it keeps the whole remaining balance, so the loan ends at
                            // exactly zero despite rounding.
                            totalRPClac = totalRPClac.add(beforRateBalance);
                            BigDecimal remainBalance = loanAmtVal.subtract(totalRPClac);      //잔금
                            totalInt = totalInt.add(paidInterest);

                            // Row numbers continue after the grace rows: with 6 grace months, the
                            // first repayment row is 7.
                            TableTrack item1 = new TableTrack(String.valueOf(i+compHoldPeriod)                           //상환 회차
                                    , formatter.resultFormat.format(beforRateBalance)       //회차별 상환 원금
                                    , formatter.resultFormat.format(paidInterest)                                       //회차별 상환 이자
                                    , formatter.resultFormat.format(loanFixedAmount)               //회차별 상환금
                                    , formatter.resultFormat.format(totalRPClac)              //원금상환 누계
                                    , formatter.resultFormat.format(remainBalance)                                     //대출 잔금
                                    , formatter.resultFormat.format(totalInt)                                    //이자 누계
                            );
                            tableList.add(item1);
                            // Next month's interest is computed on this remaining balance.
                            beforRateBalance = remainBalance;
                        }
                    } else {
                        //// 원금균등 : 매월 고정 상환원금
                        BigDecimal loanFixedAmount = loanAmtVal.divide((new BigDecimal(compPeriod)), mathContext).setScale(0, BigDecimal.ROUND_HALF_UP);

                        //// 상환금 계산부분
                        for (i = 1;i <= compPeriod ; i++) {
                            // Equal-principal method. Each month repays principal divided by
                            // months, rounded, plus interest on the current balance. For
                            // 10,000,000 over 3 months at 3.6%, the rows repay 3,333,333,
                            // 3,333,333 and then the remaining 3,333,334, with interest of 30,000,
                            // 20,000 and 10,000.
                            BigDecimal paidInterest = m_rate_.multiply(beforRateBalance, mathContext).divide(new BigDecimal("12"), mathContext).setScale(0, BigDecimal.ROUND_HALF_UP);
                            // 마지막 회차는 남은 잔액 전부를 원금으로 상환
                            if(i == compPeriod)  { loanFixedAmount = beforRateBalance; }
                            // The last row's principal is replaced by the whole remaining balance
                            // first, so the rounding difference lands in that row.
                            totalRPClac = totalRPClac.add(loanFixedAmount);
                            BigDecimal a2 = loanFixedAmount.add(paidInterest);  //이자+원금
                            beforRateBalance = loanAmtVal.subtract(totalRPClac);      //잔금
                            totalInt = totalInt.add(paidInterest);

                            TableTrack item2 = new TableTrack(String.valueOf(i+compHoldPeriod)                           //상환 회차
                                    , formatter.resultFormat.format(loanFixedAmount)       //회차별 상환 원금
                                    , formatter.resultFormat.format(paidInterest)                                       //회차별 상환 이자
                                    , formatter.resultFormat.format(a2)               //회차별 상환금
                                    , formatter.resultFormat.format(totalRPClac)              //원금상환 누계
                                    , formatter.resultFormat.format(beforRateBalance)                                     //대출 잔금
                                    , formatter.resultFormat.format(totalInt)                                    //이자 누계
                            );
                            tableList.add(item2);
                        }
                    }
                } //// else
                //// 상환 테이블 계산 부분 : END ////

                interestAmountText.setText(formatter.resultFormat.format(totalInt));
        } catch(NumberFormatException ex) {
            // Unparsable numbers, such as a period field holding a decimal, end here. A toast
            // shows the error, and the rows built so far stay in the list.
            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.operation_error) + " : " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError ex) {
            // A principal or schedule large enough to exhaust memory is reported as an over-limit
            // amount instead of crashing the screen.
            Toast.makeText(rootView.getContext(), rootView.getContext().getString(R.string.amount_exceeding_the_limit) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Runs after normal completion and after a caught error, so rows added before an exception
        // still show. Early returns inside the try rely on the notify at the top.
        lvAdapter.notifyDataSetChanged();           // 리스트뷰(ListView) 값이 갱신
    }///***recalculate end

    /**
     * Returns whether the keypad was actually hidden; onBack finishes the activity only when this
     * returns false.
     */
    private boolean hidePanel() {
        if (isPanelVisible()) {
            Animation fadeOut = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_down);
            keypadView.startAnimation(fadeOut);
            keypadView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    private void showPanel() {
        if (!isPanelVisible()) {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            keypadView.startAnimation(fadeIn);
            keypadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keypad counts as open only while VISIBLE; hidePanel and showPanel both test this before
     * animating, so repeated calls do not replay the animation.
     */
    private boolean isPanelVisible() {
        return (keypadView.getVisibility() == View.VISIBLE);
    }

    private void restoreInputs() {
        // Reads the same preference file and keys saveInputs writes; a missing key restores an
        // empty field.
        SharedPreferences prefs = rootView.getContext().getSharedPreferences("LOAN_INTERST_CALC", Context.MODE_PRIVATE);
        loanAmtEdit.setText(prefs.getString("loan_amt_edit",""));
        loanPeriodEdit.setText(prefs.getString("loan_period_edit",""));
        holdPeriodEdit.setText(prefs.getString("hold_period_edit",""));
        loanRateEdit.setText(prefs.getString("loan_rate_edit",""));
        // From here until the end, the radio listeners are idle, so checking the saved buttons
        // neither converts periods nor triggers a recalculate per button.
        isRestoring = false;

        String loan_mmyy_rg_value = prefs.getString("loan_mmyy_rg", "1");
        if (loan_mmyy_rg_value == null || loan_mmyy_rg_value.isEmpty()) loan_mmyy_rg_value = "1";
        // Code "1" restores months. Any other stored value restores years, matching saveInputs,
        // which writes "2" for anything but months.
        loanYmRg.check(loan_mmyy_rg_value.equals("1") ? R.id.loan_month_rb : R.id.loan_year_rb);

        String hold_mmyy_rg_value = prefs.getString("hold_mmyy_rg", "1");
        if (hold_mmyy_rg_value == null || hold_mmyy_rg_value.isEmpty()) hold_mmyy_rg_value = "1";
        holdYmRg.check(hold_mmyy_rg_value.equals("1") ? R.id.hold_month_rb : R.id.hold_year_rb);

        String repayment_value = prefs.getString("repayment_method_rg", "1");
        if (repayment_value == null || repayment_value.isEmpty()) repayment_value = "1";
        // "1" and "2" select the first two methods, and any other value selects the bullet method,
        // matching the "3" saveInputs writes.
        switch (repayment_value) {
            case "1":
                repaymentRg.check(R.id.repayment_method_1_rb);
                break;
            case "2":
                repaymentRg.check(R.id.repayment_method_2_rb);
                break;
            default:
                repaymentRg.check(R.id.repayment_method_3_rb);
        }
        loanAmtEdit.setSelection(loanAmtEdit.length());
        // The grace row height and the table are set once for the fully restored state, before the
        // listeners are re-enabled.
        updateHoldHeight();
        recalculate();
        isRestoring = true;
    }

    private void saveInputs() {
        // Field texts are stored exactly as shown, grouping separators included, so restoreInputs
        // can put them straight back. Radio choices are stored as the codes "1", "2" and "3".
        SharedPreferences.Editor editor = rootView.getContext().getSharedPreferences("LOAN_INTERST_CALC", Context.MODE_PRIVATE).edit();
        editor.putString("loan_amt_edit", loanAmtEdit.getText().toString());
        editor.putString("loan_period_edit", loanPeriodEdit.getText().toString());
        editor.putString("hold_period_edit", holdPeriodEdit.getText().toString());
        editor.putString("loan_rate_edit", loanRateEdit.getText().toString());
        if(loanYmRg.getCheckedRadioButtonId()==R.id.loan_month_rb) editor.putString("loan_mmyy_rg", "1");
        else editor.putString("loan_mmyy_rg", "2");
        if(holdYmRg.getCheckedRadioButtonId()==R.id.hold_month_rb) editor.putString("hold_mmyy_rg", "1");
        else editor.putString("hold_mmyy_rg", "2");
        if(repaymentRg.getCheckedRadioButtonId()==R.id.repayment_method_1_rb) editor.putString("repayment_method_rg", "1");
        else if(repaymentRg.getCheckedRadioButtonId()==R.id.repayment_method_2_rb) editor.putString("repayment_method_rg", "2");
        else editor.putString("repayment_method_rg", "3");
        // apply writes the preferences in the background, so onDestroyView does not wait on
        // storage.
        editor.apply();
    }
    private void togglePanel() {
        // Re-anchors the list panel with a RelativeLayout BELOW rule. Each addRule call replaces
        // the previous BELOW anchor. "DOWN" moves it below first_linear and marks it "UP". "UP"
        // moves it back below loan_main_linear and marks it "DOWN". The panel's LayoutTransition
        // animates the move.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panelLinear.getLayoutParams();
        if(expandBtn.getTag().equals("DOWN")) {
            lp.addRule(RelativeLayout.BELOW, R.id.first_linear);
            panelLinear.setLayoutParams(lp);
            expandBtn.setTag("UP");
        }
        else {
            lp.addRule(RelativeLayout.BELOW, R.id.loan_main_linear);
            panelLinear.setLayoutParams(lp);
            expandBtn.setTag("DOWN");
        }
    }

    /**
     * Replays the row animation loaded into controller across the list's current rows;
     * clearAnimation first stops any animation still running.
     */
    public void runLayoutAnimation() {
        listview.clearAnimation();
        listview.setLayoutAnimation(controller);
        listview.startLayoutAnimation();
    }
}
