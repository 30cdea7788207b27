/*
 * Computes deposit interest from a principal, a term and an annual rate, then lists after-tax
 * results for three configurable tax rates plus one untaxed row. The three fields are edited
 * through an in-fragment numeric keypad. Touching a field records it in KeyPadApplyEdit and slides
 * the keypad up; each keypad press, stepper button or radio change edits a field and then calls
 * setInterestCalc, which rebuilds arItem and the two summary texts. Field text and radio choices
 * are restored from SharedPreferences at the end of onActivityCreated and saved in onDestroyView.
 * Tax rates come from a separate preference file and are reloaded when the rate setting screen
 * returns RESULT_OK.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TabDeposit  extends Fragment {

    private EditText value1edit, value2edit, value3edit;
    private RadioGroup mmyy_rg;
	private RadioGroup rate_rg;
	/**
	 * When false, both radio listeners return at once; readPreferences clears it while restoring
	 * the checked buttons, so the restored term is not rescaled and nothing is recomputed twice.
	 */
	private Boolean _RadioButtonChangeFlag = true;
	
	private View mView;
    private Button clear1btn;
    private static ImageButton ym_minus_btn;
    private static ImageButton ym_plus_btn;
    private static ImageButton rate_minus_btn;
    private static ImageButton rate_plus_btn;
    private CalcFuncBig calcfuncbig;
    /**
     * 16-digit precision shared by the expression evaluation and the tax-rate division in
     * setInterestCalc.
     */
    private static final MathContext mc = new MathContext(16);
    private TextView principal_amt_txt, interest_amt_txt;
    private ComUtil comutil;
    private View userkeypad;
    /**
     * Names the field the keypad writes to: "value1edit", "value2edit" or "value3edit". It stays
     * "" until a field is touched, and setEditText ignores keys in that state.
     */
    private String KeyPadApplyEdit;
    private ListView listview;
    private ArrayList<ListItem> arItem;    //MYLISTITEM Containing Array
    private ListBtnAdapter ListAdapter;
    private ListItem mi;

    // 세율 설정값
    private String TaxRate1, TaxRate2, TaxRate3;
    /**
     * Request code matched in onActivityResult to recognise the return from the rate setting
     * screen.
     */
    static final int TAX_RATE_TRAN = 1;    // The request code
    /**
     * Defaults for the three tax rates in percent, used when the stored value is absent or empty;
     * they are kept as strings because they are parsed with new BigDecimal and also substituted
     * into row labels.
     */
    private String TAX_RATE_VALUE1 = "15.4";
    private String TAX_RATE_VALUE2 = "9.5";
    private String TAX_RATE_VALUE3 = "1.4";

    /**
     * Formats the rate field with at most four fraction digits and no trailing zeros, e.g. 2.40
     * becomes "2.4".
     */
    DecimalFormat df = new DecimalFormat("0.####");
    RelativeLayout tab_deposit_layout;

    /**
     * Lets the over-1200-months toast appear once; nothing in this class sets it back to true.
     */
    private boolean f_month_error_message = true;
    LayoutAnimationController controller;

    @Override
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mView = inflater.inflate(R.layout.tab_deposit, container, false);

        return mView;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        comutil = new ComUtil(getContext());
        // Display format for amounts: grouping separators and up to 16 fraction digits.
        comutil.decimalFormat = new DecimalFormat("#,##0.################");
        calcfuncbig = new CalcFuncBig();

        //ListView 구현
        listview = (ListView) mView.findViewById(R.id.deposit_listview);
        arItem = new ArrayList<>();
        // The adapter holds the same arItem list, so setInterestCalc fills that list and then only
        // needs notifyDataSetChanged.
        ListAdapter = new ListBtnAdapter( mView.getContext(), R.layout.tab_deposit_list, arItem);

        listview.setVerticalScrollBarEnabled(true);
        listview.setHorizontalScrollBarEnabled(true);
        listview.setAdapter(ListAdapter);
        listview.setTextFilterEnabled(false);
        // Used only by setStartAnimate.
        controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_controller_left);

        value1edit = (EditText) mView.findViewById(R.id.deposit_value1edit);
        value2edit = (EditText) mView.findViewById(R.id.deposit_value2edit);
        value3edit = (EditText) mView.findViewById(R.id.deposit_value3edit);

        mmyy_rg = (RadioGroup) mView.findViewById(R.id.deposit_mmyy_rg);
        rate_rg = (RadioGroup) mView.findViewById(R.id.deposit_rate_rg);

        principal_amt_txt = (TextView) mView.findViewById(R.id.principal_amt_txt);
        interest_amt_txt = (TextView) mView.findViewById(R.id.interest_amt_txt);

        mmyy_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The term value is rescaled so that it keeps roughly the same length when the
                // unit changes.
                if( !_RadioButtonChangeFlag ) return;
                if( mmyy_rg.getCheckedRadioButtonId() == R.id.deposit_month_rb ) {
                    if (!TextUtils.isEmpty(value2edit.getText())) {
                        // Switching to months multiplies by 12, e.g. 3 years becomes 36.
                        int iValue = Integer.valueOf(value2edit.getText().toString()) * 12;
                        value2edit.setText(String.valueOf(iValue));
                    }
                } else if( mmyy_rg.getCheckedRadioButtonId() == R.id.deposit_year_rb) {
                    if (!TextUtils.isEmpty(value2edit.getText())) {
                        // Integer division truncates before Math.round sees it, e.g. 30 months
                        // gives 2 years and 5 months gives 0, which the next line raises to 1.
                        int iValue = Math.round( Integer.valueOf(value2edit.getText().toString()) / 12 );
                        if( iValue == 0 ) iValue = 1;
                        value2edit.setText(String.valueOf(iValue));
                    }
                }

                setInterestCalc();

            }
        });

        rate_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if( !_RadioButtonChangeFlag ) return;
                setInterestCalc();
            }

        });

        clear1btn = (Button) mView.findViewById(R.id.deposit_clear1btn);
        ym_minus_btn = (ImageButton) mView.findViewById(R.id.deposit_ym_minus_btn);
        ym_plus_btn = (ImageButton) mView.findViewById(R.id.deposit_ym_plus_btn);
        rate_minus_btn = (ImageButton) mView.findViewById(R.id.deposit_rate_minus_btn);
        rate_plus_btn = (ImageButton) mView.findViewById(R.id.deposit_rate_plus_btn);

        clear1btn.setOnClickListener(mClickListener);
        ym_minus_btn.setOnClickListener(mClickListener);
        ym_plus_btn.setOnClickListener(mClickListener);
        rate_minus_btn.setOnClickListener(mClickListener);
        rate_plus_btn.setOnClickListener(mClickListener);

        //계산기 버튼셋을 프래그먼트위에 추가시킨다
        tab_deposit_layout = (RelativeLayout) mView.findViewById(R.id.tab_deposit_layout);
        // The keypad is laid over the fragment but stays GONE until a field is touched;
        // onDestroyView detaches it again.
        userkeypad = LayoutInflater.from( mView.getContext().getApplicationContext()).inflate(R.layout.userkeypad, tab_deposit_layout, false);
        tab_deposit_layout.addView(userkeypad);

        userkeypad.setVisibility(View.GONE);

        KeyPadApplyEdit = "";

        //사용자 버튼셋 클릭리스너 지정
        mView.findViewById(R.id.kp_0btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_00btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_1btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_2btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_3btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_4btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_5btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_6btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_7btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_8btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_9btn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_delbtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_completebtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_dotbtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_clearbtn).setOnClickListener(mClickKeyPad);
        // The sign key gets no listener and is disabled, so values cannot be made negative from
        // the keypad.
        mView.findViewById(R.id.kp_mpbtn).setEnabled(false);

        // When the locale decimal separator is not '.', the dot key shows that separator; every
        // parse later replaces it with '.'.
        if( ComUtil.vDecimalDotNotFlag )
            ((Button) mView.findViewById(R.id.kp_dotbtn)).setText(ComUtil.vDecimalSeparatorS);


        // 세율등록 버튼 클릭
        mView.findViewById(R.id.taxratebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( mView.getContext(), InterestRateSetting.class);
                // The result arrives in onActivityResult with this request code.
                startActivityForResult(intent, TAX_RATE_TRAN);
            }
        });

        // 입력키 컨트롤
        value1edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN shows the keypad and picks the target field; every event then
                // focuses the field and moves the cursor to the end. Returning true consumes the
                // touch, so the EditText's own touch handling does not run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value1edit";
                }
                value1edit.requestFocus();
                value1edit.setSelection( value1edit.length() );
                return true;
            }
        });

        value2edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value2edit";
                }
                value2edit.requestFocus();
                value2edit.setSelection( value2edit.length() );
                return true;
            }

        });


        value3edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value3edit";
                }
                value3edit.requestFocus();
                value3edit.setSelection( value3edit.length() );
                return true;
            }
        });

        value1edit.setOnKeyListener(mOnKeyListener);
        value2edit.setOnKeyListener(mOnKeyListener);
        value3edit.setOnKeyListener(mOnKeyListener);


        readTaxRatePreferences();
		readPreferences();

	}

    /**
     * Returns true for every key, so hardware key input never reaches the fields; only Back on key
     * down does anything.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if( event.getAction() != KeyEvent.ACTION_DOWN) return true;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // The first Back closes the keypad; Back with the keypad hidden is passed to the
                // activity.
                if( isPanelShown() ) slideDown();
                else getActivity().onBackPressed();
            }

            return true;
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Clears only the principal field; the term and the rate stay.
            if( v.getId() == R.id.deposit_clear1btn ) {
                value1edit.setText("");
                setInterestCalc();
            } else if( v.getId() == R.id.deposit_ym_plus_btn ) {
                // An empty term counts as 0, so plus gives 1; no increase happens at 9999 or
                // above.
                int iValue = 0;
                if( !value2edit.getText().toString().equals("")) iValue = Integer.valueOf(value2edit.getText().toString());
                if( iValue < 9999 ) value2edit.setText(String.valueOf(iValue + 1));
                value2edit.setSelection( value2edit.length() );
                setInterestCalc();
            } else if( v.getId() == R.id.deposit_ym_minus_btn ) {
                // An empty term counts as 1, so minus changes nothing; the term never goes below
                // 1.
                int iValue = 1;
                if( !value2edit.getText().toString().equals("")) iValue = Integer.valueOf(value2edit.getText().toString());
                if( iValue > 1 ) value2edit.setText(String.valueOf(iValue - 1));
                value2edit.setSelection( value2edit.length() );
                setInterestCalc();
            } else if( v.getId() == R.id.deposit_rate_plus_btn ) {

                try {

                    // The rate is parsed after swapping in '.'; a parse failure lands in the
                    // catch, which shows a toast and skips the recalculation.
                    BigDecimal calcValue = null;
                    if (value3edit.getText().toString().equals(""))
                        calcValue = new BigDecimal("0");
                    else {
                        if (!ComUtil.vDecimalDotNotFlag)
                            calcValue = new BigDecimal(value3edit.getText().toString());
                        else
                            calcValue = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                    }

                    // Adds 0.1 while the rate is below 9999, e.g. empty gives 0 and then "0.1",
                    // and 2.35 gives "2.45".
                    if( calcValue.compareTo(new BigDecimal("9999")) == -1 ) {

                        calcValue = calcValue.add(new BigDecimal("0.1"));
                        value3edit.setText(df.format(calcValue));

                    }

                } catch ( Exception e ) {

                    Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage() , Toast.LENGTH_SHORT).show();
                    return;

                }

                value3edit.setSelection( value3edit.length() );
                setInterestCalc();
            } else if( v.getId() == R.id.deposit_rate_minus_btn ) {
                try {

                    BigDecimal calcValue = null;

                    // Empty starts at 0.1, which fails the greater-than-0.1 test below, so the
                    // field stays empty.
                    if (value3edit.getText().toString().equals(""))
                        calcValue = new BigDecimal("0.1");
                    else {
                        if (!ComUtil.vDecimalDotNotFlag)
                            calcValue = new BigDecimal(value3edit.getText().toString());
                        else
                            calcValue = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                    }

                    // Subtracts only while above 0.1, so 0.15 becomes 0.05 while 0.1 stays 0.1.
                    if( calcValue.compareTo(new BigDecimal("0.1")) == 1 ) {

                        calcValue = calcValue.subtract(new BigDecimal("0.1"));
                        value3edit.setText (df.format( calcValue ));

                    }

                } catch ( Exception e ) {

                    Toast.makeText( getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage() , Toast.LENGTH_SHORT).show();
                    return;

                }

                value3edit.setSelection( value3edit.length() );
                setInterestCalc();
            }
        }

    };


    // 사용자 버튼셋 클릭 이벤트
    Button.OnClickListener mClickKeyPad = new Button.OnClickListener()
    {
        public void onClick(View v)
        {

            setEditText( v );

        }
    };

    /**
     * The animation runs only when visibility actually changes; repeated calls do nothing.
     */
    public void slideUp() {
        if( !isPanelShown() ) {
            Animation bottomUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
            userkeypad.startAnimation(bottomUp);
            userkeypad.setVisibility(View.VISIBLE);
        }
    }

    public void slideDown() {
        if( isPanelShown() ) {
            Animation bottomDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);
            userkeypad.startAnimation(bottomDown);
            userkeypad.setVisibility(View.GONE);
        }
    }

    // 키패드가 보인상태인지 안보인상테인지 확인
    private boolean isPanelShown() {
        return userkeypad.getVisibility() == View.VISIBLE;
    }


    /**
     * Applies one keypad key to the field named by KeyPadApplyEdit, then recomputes the results.
     */
    public void setEditText(View v) {

        EditText oEdit = null;

        // No field touched yet means there is no target, and the key is ignored without
        // recalculating.
        if( KeyPadApplyEdit.equals("value1edit") ) oEdit = value1edit;
        else if( KeyPadApplyEdit.equals("value2edit") ) oEdit = value2edit;
        else if( KeyPadApplyEdit.equals("value3edit") ) oEdit = value3edit;
        else return;

        Editable r = oEdit.getText();

        if ( v.getId() == R.id.kp_clearbtn) {

            oEdit.setText("");

        } else if ( v.getId() == R.id.kp_delbtn) {
            // Removes the last character, then passes the remaining text back through
            // comutil.setComma.
            if( oEdit.length() > 0 ) {

                r.delete( oEdit.length() - 1, oEdit.length());
                comutil.setComma(oEdit.getText(), oEdit.length());

            }
        } else if ( v.getId() == R.id.kp_completebtn) {

            slideDown();

        } else if ( v.getId() == R.id.kp_dotbtn) {

            // The principal and term fields accept no decimal point; only the rate field does.
            Button mButton = (Button) mView.findViewById( v.getId());
            if (oEdit == value2edit || oEdit == value1edit)
                return;

            // An empty field gets a leading zero, e.g. the dot key gives "0." rather than ".".
            if( comutil.dotCheck(oEdit) ) {
                if( oEdit.getText().toString().length() == 0 )
                    oEdit.setText("0" + mButton.getText().toString() );
                else
                    oEdit.setText(oEdit.getText().toString() + mButton.getText().toString() );

                oEdit.setSelection(oEdit.length());
            }
        } else if ( v.getId() == R.id.kp_mpbtn) {

            // If the text has an 'E' exponent, the sign after it is flipped; otherwise a leading
            // '-' is added or removed.
            String sValue = oEdit.getText().toString();

            int pos = sValue.toString().indexOf("E");

            if( pos > -1 ) {
                if( sValue.length() > (pos + 2) && sValue.charAt(pos + 1) == '+' ) {
                    r.replace(pos + 1, pos + 2, "-");
                } else if( sValue.length() > (pos + 2) && sValue.charAt(pos + 1) == '-' ) {
                    r.replace( pos + 1, pos + 2, "+");
                }
            } else if( oEdit.getText().toString().length() == 0 ) {
                oEdit.setText("-");
            } else {
                if( oEdit.getText().toString().charAt(0) == '-') {
                    r.delete(0, 1);
                }
                else {
                    r.insert(0, "-");
                }
            }
            oEdit.setSelection(oEdit.length());

        } else {

            Button mButton = (Button) mView.findViewById( v.getId());
            // "00" is ignored on an empty field or "0", and "0" is ignored on "0"; any other key
            // replaces a lone "0", so "0" followed by 5 gives "5".
            if (v.getId() == R.id.kp_00btn) {
                if ( TextUtils.isEmpty(oEdit.getText().toString()) || oEdit.getText().toString().equals("0") )
                    return;
            }
            if (v.getId() == R.id.kp_0btn) {
                if ( oEdit.getText().toString().equals("0") )
                    return;
            }
            if ( v.getId() != R.id.kp_0btn && v.getId() != R.id.kp_0btn && oEdit.getText().toString().equals("0"))
                oEdit.getText().clear();

            oEdit.setText(oEdit.getText().toString() + mButton.getText().toString());

            // Only the principal field is passed to comutil.setComma after each digit.
            if(oEdit == value1edit ){
                comutil.setComma(oEdit.getText(), oEdit.length());
            }

            oEdit.setSelection(oEdit.length());

        }

        // Every key, including complete and clear, ends in a recalculation.
        setInterestCalc();

    }

    // 이자 계산
    public void setInterestCalc() {

        BigDecimal oBd100 = new BigDecimal("100");

        // Results are cleared first, so every early return below leaves an empty list and blank
        // totals.
        arItem.clear();
        ListAdapter.notifyDataSetChanged();

        principal_amt_txt.setText("");
        interest_amt_txt.setText("");

        // All three fields must hold something other than a lone "-" before anything is computed.
        if( TextUtils.isEmpty(value1edit.getText()) || TextUtils.isEmpty(value2edit.getText()) || TextUtils.isEmpty(value3edit.getText()))
            return;

        if( value1edit.getText().toString().equals("-") || value2edit.getText().toString().equals("-") || value3edit.getText().toString().equals("-"))
            return;

        try {

            BigDecimal year_value = null;
            BigDecimal rate_value = null;

            // Grouping separators are stripped, and where the decimal separator is not '.' it is
            // replaced before parsing; year_value holds the amount from value1edit.
            if (!ComUtil.vDecimalDotNotFlag) {
                year_value = new BigDecimal(value1edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
                rate_value = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
            } else {
                year_value = new BigDecimal(value1edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
                rate_value = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
            }

            // A zero principal or a zero rate produces no output.
            if( rate_value.compareTo(BigDecimal.ZERO) == 0 || year_value.compareTo(BigDecimal.ZERO) == 0 ) return;

            int iYear = 0;
            String sTemp = "";

            // Converts the term to months: a year choice multiplies by 12, e.g. 2 gives 24.
            if( mmyy_rg.getCheckedRadioButtonId() == R.id.deposit_month_rb )
                iYear = Integer.valueOf( value2edit.getText().toString() );
            else if( mmyy_rg.getCheckedRadioButtonId() == R.id.deposit_year_rb )
                iYear = Integer.valueOf( value2edit.getText().toString() ) * 12;

            // More than 1200 months (100 years) stops the calculation.
            if( iYear > 1200 ) {
                if( f_month_error_message ) {
                    f_month_error_message = false;
                    Toast.makeText(getContext(), getString(R.string.no_input_month), Toast.LENGTH_SHORT).show();
                }
                return;
            }


            // First radio choice uses simple interest X×(Y÷100÷12)×Z; otherwise monthly
            // compounding (X×(1+Y÷100÷12)^Z)−X. Simple example: 1,000,000 at 2.4 for 12 months is
            // 1,000,000×0.002×12 = 24,000. Compound example: 1,000,000 at 12 for 2 months is
            // 1,000,000×1.01²−1,000,000 = 20,100.
            if( rate_rg.getCheckedRadioButtonId() == R.id.deposit_rate_rb_1 )
                sTemp = "X×(Y÷100÷12)×Z".replace("X", year_value.toString()).replace("Y", rate_value.toString()).replace("Z", String.valueOf(iYear));
            else
                sTemp = "(X×(1+Y÷100÷12)^Z)-X".replace("X", year_value.toString()).replace("Y", rate_value.toString()).replace("Z", String.valueOf(iYear));

            sTemp = comutil.setBlank_str(sTemp);

            // Grouping separators and newlines are removed from the expression before it is
            // evaluated with the 16-digit context.
            String sResult = calcfuncbig.calculation(sTemp.replace(ComUtil.vGroupingSeparatorS, "").replace("\n", ""), mc);
            if (sResult.equals(null)) {
                Toast.makeText(getContext(), getString(R.string.operation_not_expression), Toast.LENGTH_LONG).show();
                return;
            }
            BigDecimal valBigDecimal = null;

            // The result string is parsed back, converting a non-dot decimal separator first.
            if( !ComUtil.vDecimalDotNotFlag )
                valBigDecimal = new BigDecimal(sResult);
            else
                valBigDecimal = new BigDecimal(sResult.replace(ComUtil.vDecimalSeparatorS, "."));

            // Gross interest rounded half-up to whole units; it is shown as the interest amount
            // and is the base for each tax column.
            BigDecimal amountBigDecimal = valBigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);

            // 총액 1
            BigDecimal totalBigDecimal = valBigDecimal.subtract( valBigDecimal.multiply(new BigDecimal( TaxRate1).divide(oBd100, mc) )).setScale(0, BigDecimal.ROUND_HALF_UP);
            // Total is principal plus after-tax interest (1,020,304 in the example); tax is
            // rounded gross minus after-tax (3,696).
            BigDecimal total2BigDecimal = year_value.add(totalBigDecimal);
            BigDecimal total3BigDecimal = amountBigDecimal.subtract(totalBigDecimal);

            // The row label has its X replaced by the rate used, and every amount is preformatted
            // as text.
            mi = new ListItem( getString(R.string.interest_listview_gu_name1).replace("X", TaxRate1),
                    comutil.decimalFormat.format(total2BigDecimal), comutil.decimalFormat.format(totalBigDecimal), comutil.decimalFormat.format(total3BigDecimal));

            arItem.add(mi);

            // 총액 2
            totalBigDecimal = valBigDecimal.subtract( valBigDecimal.multiply(new BigDecimal( TaxRate2).divide(oBd100, mc) )).setScale(0, BigDecimal.ROUND_HALF_UP);
            total2BigDecimal = year_value.add(totalBigDecimal);
            total3BigDecimal = amountBigDecimal.subtract(totalBigDecimal);

            mi = new ListItem( getString(R.string.interest_listview_gu_name2).replace("X", TaxRate2),
                    comutil.decimalFormat.format(total2BigDecimal), comutil.decimalFormat.format(totalBigDecimal), comutil.decimalFormat.format(total3BigDecimal));

            arItem.add(mi);

            // 총액 3
            totalBigDecimal = valBigDecimal.subtract( valBigDecimal.multiply(new BigDecimal( TaxRate3).divide(oBd100, mc) )).setScale(0, BigDecimal.ROUND_HALF_UP);
            total2BigDecimal = year_value.add(totalBigDecimal);
            total3BigDecimal = amountBigDecimal.subtract(totalBigDecimal);

            mi = new ListItem( getString(R.string.interest_listview_gu_name3).replace("X", TaxRate3),
                    comutil.decimalFormat.format(total2BigDecimal), comutil.decimalFormat.format(totalBigDecimal), comutil.decimalFormat.format(total3BigDecimal));

            arItem.add(mi);

                // 총액 4
            totalBigDecimal = year_value.add(amountBigDecimal);
            total3BigDecimal = BigDecimal.ZERO;

            mi = new ListItem( getString(R.string.interest_listview_gu_name4),
                    comutil.decimalFormat.format(totalBigDecimal), comutil.decimalFormat.format(amountBigDecimal), comutil.decimalFormat.format(total3BigDecimal));

                arItem.add(mi);

            // The summary shows the parsed principal and the rounded gross interest.
            principal_amt_txt.setText(comutil.decimalFormat.format(year_value));
            interest_amt_txt.setText(comutil.decimalFormat.format(amountBigDecimal));

            ListAdapter.notifyDataSetChanged();


        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage() , Toast.LENGTH_SHORT).show();
            return;
        } catch (java.lang.OutOfMemoryError e) {

            Toast.makeText(getContext(), getString(R.string.amount_exceeding_the_limit) + " : " + e.toString(), Toast.LENGTH_SHORT).show();
            return;

        }

    }


    /**
     * Binds each ListItem in the shared list to the four text views of a row layout.
     */
    class ListBtnAdapter extends BaseAdapter {
        private int selectedPos  = -1;

        LayoutInflater Inflater;
        ArrayList<ListItem> arSrc;
        int layout;
        private int LongClickPos = -1;

        public ListBtnAdapter( Context context, int alayout, ArrayList<ListItem> aarSrc ) {
            Inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

            arSrc = aarSrc;
            layout = alayout;
        }

        public void setSelectedPosition(int pos){
            selectedPos = pos;
            // 레이아웃을 갱신해야 화면이 바뀐다
            notifyDataSetChanged();
        }

        public void setLongClickPosition(int pos){
            LongClickPos = pos;
            // 레이아웃을 갱신해야 화면이 바뀐다
            notifyDataSetChanged();
        }


        public int getSelectedPosition(){
            return selectedPos;
        }

        public int getCount() {
            return arSrc.size();
        }
        public Object getItem(int position) {
            // Returns the row label, not the ListItem itself.
            return arSrc.get(position).vText1;
        }
        public long getItemId(int position) { return position; }

        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row view when one is passed in and inflates a new one only when
            // none is.
            if (convertView == null) {
                convertView = Inflater.inflate(layout, parent, false);
            }

            TextView main_text1 = (TextView) convertView.findViewById(R.id.deposit_text_1);
            TextView main_text2 = (TextView) convertView.findViewById(R.id.deposit_text_2);
            TextView main_text3 = (TextView) convertView.findViewById(R.id.deposit_text_3);
            TextView main_text4 = (TextView) convertView.findViewById(R.id.deposit_text_4);


            main_text1.setText(arSrc.get(position).vText1);
            main_text2.setText(arSrc.get(position).vText2);
            main_text3.setText(arSrc.get(position).vText3);
            // The tax column is shown in parentheses, e.g. "(3,696)".
            main_text4.setText("(" + arSrc.get(position).vText4 + ")");

            return convertView;
        }
    }

    /**
     * One result row: label, total, after-tax interest and tax, all already formatted as strings.
     */
    class ListItem {

        String vText1;
        String vText2;
        String vText3;
        String vText4;

        ListItem( String avText1, String avText2, String avText3, String avText4 ) {
            this.vText1 = avText1;
            this.vText2 = avText2;
            this.vText3 = avText3;
            this.vText4 = avText4;
        }
    }

    public void readTaxRatePreferences() {

        // Stored rates replace the defaults; an empty stored string also falls back, which keeps
        // new BigDecimal from receiving "".
        SharedPreferences sharedPrefs = mView.getContext().getSharedPreferences("INTEREST_RATE_SETTING", 0);

        TaxRate1 = sharedPrefs.getString("RATE_VALUE1", TAX_RATE_VALUE1);
        TaxRate2 = sharedPrefs.getString("RATE_VALUE2", TAX_RATE_VALUE2);
        TaxRate3 = sharedPrefs.getString("RATE_VALUE3", TAX_RATE_VALUE3);

        if( TaxRate1.isEmpty() ) TaxRate1 = TAX_RATE_VALUE1;
        if( TaxRate2.isEmpty() ) TaxRate2 = TAX_RATE_VALUE2;
        if( TaxRate3.isEmpty() ) TaxRate3 = TAX_RATE_VALUE3;

    }

    /**
     * Only a RESULT_OK return from the rate screen reloads the rates and recomputes; any other
     * result leaves the current rates in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == TAX_RATE_TRAN ) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                readTaxRatePreferences();
                setInterestCalc();
            }
        }
    }


    public void writePreferences() {

        // Saves the raw field text and the radio choices as "1" (month, simple) or "2"; commit
        // writes synchronously.
        SharedPreferences sharedPrefs = mView.getContext().getSharedPreferences("DEPOSIT_INTERST_CALC", 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("DEPOSIT_VALUE1", value1edit.getText().toString());
        editor.putString("DEPOSIT_VALUE2", value2edit.getText().toString());
        editor.putString("DEPOSIT_VALUE3", value3edit.getText().toString());

        if (mmyy_rg.getCheckedRadioButtonId() == R.id.deposit_month_rb) editor.putString("DEPOSIT_VALUE4", "1");
        else editor.putString("DEPOSIT_VALUE4", "2");
        if (rate_rg.getCheckedRadioButtonId() == R.id.deposit_rate_rb_1) editor.putString("DEPOSIT_VALUE5", "1");
        else  editor.putString("DEPOSIT_VALUE5", "2");
        editor.commit();

    }


    public void readPreferences() {

        // Missing keys restore empty fields together with month and simple interest.
        SharedPreferences sharedPrefs = mView.getContext().getSharedPreferences("DEPOSIT_INTERST_CALC", 0);
        value1edit.setText(sharedPrefs.getString("DEPOSIT_VALUE1", ""));
        value2edit.setText(sharedPrefs.getString("DEPOSIT_VALUE2", ""));
        value3edit.setText(sharedPrefs.getString("DEPOSIT_VALUE3", ""));
        // Suppresses both radio listeners while checked buttons are restored, so a stored year
        // choice does not divide the restored term by 12.
        _RadioButtonChangeFlag = false;
        if( sharedPrefs.getString("DEPOSIT_VALUE4", "1").equals("1")) mmyy_rg.check(R.id.deposit_month_rb);
        else mmyy_rg.check(R.id.deposit_year_rb);

        if( sharedPrefs.getString("DEPOSIT_VALUE5", "1").equals("1")) rate_rg.check(R.id.deposit_rate_rb_1);
        else rate_rg.check(R.id.deposit_rate_rb_2);

        // One explicit recalculation after every value has been restored.
        setInterestCalc();
        value1edit.setSelection( value1edit.length() );
        _RadioButtonChangeFlag = true;

    }

    public void setStartAnimate(){

        // Stops any running animation, then replays the layout animation on the list rows.
        listview.clearAnimation();
        listview.setLayoutAnimation(controller);
        listview.startLayoutAnimation();

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {

        // Saves the inputs before the views go away.
        writePreferences();

        // Detaches the keypad that was added to the layout in onActivityCreated.
        if( userkeypad != null ) tab_deposit_layout.removeView(userkeypad);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keypad when the tab stops being visible; getView is null before the view
        // exists or after it is destroyed.
        if (!isVisibleToUser && getView() != null) { //*** UNFOCUSED ***
            slideDown();
        }
    }



}
