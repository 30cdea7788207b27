/*
 * Runs a savings calculator screen: the user enters an amount, a period in months or years and an
 * annual rate, and sees principal, pre-tax interest and a list of results after three tax rates
 * and tax free. Input comes through a custom keypad that slides up over the layout; keypad
 * presses, the plus and minus buttons and the radio groups all edit the three fields and then call
 * setInterestCalc. setInterestCalc builds a formula string, evaluates it with CalcFuncBig at 16
 * significant digits, and fills arItem, which ListBtnAdapter shows. Tax rates come from the
 * "INTEREST_RATE_SETTING" preferences and are reloaded when InterestRateSetting returns RESULT_OK.
 * Inputs are saved to "SAVINGS_INTERST_CALC" in onDestroyView and restored in onActivityCreated,
 * which must read the tax rates before restoring and recalculating.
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

public class TabSavings extends Fragment {

    /**
     * Root view inflated in onCreateView; every later findViewById, including those for keypad
     * keys, goes through it.
     */
    private View mView;

    /**
     * Names the field the keypad writes to, set on touch-down of a field; while it is empty,
     * setEditText ignores keypad presses.
     */
    private String KeyPadApplyEdit;

    private TextView principal_amt_txt;
    private TextView interest_amt_txt;
    private EditText value1edit;
    private EditText value2edit;
    private EditText value3edit;
    private RadioGroup mmyy_rg;
    private RadioGroup rate_rg;

    /**
     * While false, both radio listeners return at once; readPreferences clears it so restoring the
     * unit does not rescale the restored period.
     */
    private Boolean _RadioButtonChangeFlag = true;

    private Button clear1btn;
    private static ImageButton ym_minus_btn;
    private static ImageButton ym_plus_btn;
    private static ImageButton rate_minus_btn;
    private static ImageButton rate_plus_btn;

    private ListView listview;
    private ListItem mi;
    /**
     * Backing list shared with ListAdapter; setInterestCalc clears and refills it, and rows change
     * only after notifyDataSetChanged.
     */
    private ArrayList<ListItem> arItem;
    private ListBtnAdapter ListAdapter;
    /**
     * Layout animation that setStartAnimate replays on the list rows.
     */
    LayoutAnimationController controller;

    private CalcFuncBig calcfuncbig;
    private ComUtil comutil;

    /**
     * Request code for InterestRateSetting; onActivityResult acts only on this code.
     */
    final static int TAX_RATE_TRAN = 1;
    /**
     * Percent strings parsed with new BigDecimal in setInterestCalc; a non-numeric stored value
     * throws there and is shown as a toast.
     */
    private String TaxRate1;
    private String TaxRate2;
    private String TaxRate3;
    /**
     * Defaults used when the preference is missing or holds an empty string.
     */
    private String TAX_RATE_VALUE1 = "15.4";
    private String TAX_RATE_VALUE2 = "9.5";
    private String TAX_RATE_VALUE3 = "1.4";

    /**
     * Formats the rate after a plus or minus step: no grouping, up to four fraction digits,
     * default-locale symbols, so 2.9 + 0.1 shows "3".
     */
    DecimalFormat df = new DecimalFormat("0.####");

    /**
     * Lets the over-1200-month toast show only once per fragment instance, since nothing sets it
     * back to true.
     */
    private boolean f_month_error_message = true;

    /**
     * 16 significant digits, used for evaluating the formula and for dividing tax rates by 100.
     */
    private static final MathContext mc = new MathContext(16);
    RelativeLayout tab_savings_layout;
    /**
     * Keypad view added to tab_savings_layout in onActivityCreated; it starts GONE and its
     * visibility is the panel state.
     */
    private View userkeypad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; all wiring waits for onActivityCreated, where mView is
        // needed.
        mView = inflater.inflate(R.layout.tab_savings, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        comutil = new ComUtil(getContext());
        // Grouping plus up to 16 fraction digits; every amount shown on screen goes through this
        // format.
        comutil.decimalFormat = new DecimalFormat("#,##0.################");

        calcfuncbig = new CalcFuncBig();

        listview = (ListView) mView.findViewById(R.id.savings_listview);
        arItem = new ArrayList<ListItem>();
        // The adapter holds arItem itself rather than a copy, so refilling arItem and notifying is
        // enough to redraw.
        ListAdapter = new ListBtnAdapter(mView.getContext(), R.layout.tab_savings_list, arItem);
        listview.setVerticalScrollBarEnabled(true);
        listview.setHorizontalScrollBarEnabled(true);
        listview.setAdapter(ListAdapter);
        listview.setTextFilterEnabled(false);

        controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_controller_left);

        // user keypad
        value1edit = (EditText) mView.findViewById(R.id.savings_value1edit);
        value2edit = (EditText) mView.findViewById(R.id.savings_value2edit);
        value3edit = (EditText) mView.findViewById(R.id.savings_value3edit);

        mmyy_rg = (RadioGroup) mView.findViewById(R.id.savings_mmyy_rg);
        rate_rg = (RadioGroup) mView.findViewById(R.id.savings_rate_rg);
        principal_amt_txt = (TextView) mView.findViewById(R.id.principal_amt_txt);
        interest_amt_txt = (TextView) mView.findViewById(R.id.interest_amt_txt);

        // Converts the period when the unit changes, then recalculates: to months multiplies by 12
        // (3 → 36), to years divides.
        mmyy_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int v_size;
                int v_calc = 0;

                if (!_RadioButtonChangeFlag) {
                    return;
                }

                if (mmyy_rg.getCheckedRadioButtonId() == R.id.savings_month_rb) {
                    if (!TextUtils.isEmpty(value2edit.getText())) {
                        v_size = Integer.valueOf(value2edit.getText().toString());
                        v_calc = v_size * 12;
                        value2edit.setText(String.valueOf(v_calc));
                    }
                } else if (mmyy_rg.getCheckedRadioButtonId() == R.id.savings_year_rb) {
                    if (!TextUtils.isEmpty(value2edit.getText())) {
                        v_size = Integer.valueOf(value2edit.getText().toString());
                        // v_size / 12 is integer division, so rounding gets an already truncated
                        // value: 30 → 2, 11 → 0, which the next line turns into 1.
                        v_size = Math.round(v_size / 12);
                        v_calc = v_size == 0 ? 1 : v_size;
                        value2edit.setText(String.valueOf(v_calc));
                    }
                }

                setInterestCalc();
            }
        });

        rate_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (!_RadioButtonChangeFlag) {
                    return;
                }

                setInterestCalc();
            }
        });

        clear1btn = (Button) mView.findViewById(R.id.savings_clear1btn);
        ym_minus_btn = (ImageButton) mView.findViewById(R.id.savings_ym_minus_btn);
        ym_plus_btn = (ImageButton) mView.findViewById(R.id.savings_ym_plus_btn);
        rate_minus_btn = (ImageButton) mView.findViewById(R.id.savings_rate_minus_btn);
        rate_plus_btn = (ImageButton) mView.findViewById(R.id.savings_rate_plus_btn);

        // All five buttons share one listener that dispatches on view id.
        clear1btn.setOnClickListener(mClickListener);
        ym_minus_btn.setOnClickListener(mClickListener);
        ym_plus_btn.setOnClickListener(mClickListener);
        rate_minus_btn.setOnClickListener(mClickListener);
        rate_plus_btn.setOnClickListener(mClickListener);

        tab_savings_layout = (RelativeLayout) mView.findViewById(R.id.tab_savings_layout);

        // Inflated against tab_savings_layout for layout params, then added by hand and hidden
        // until a field is touched.
        userkeypad = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.userkeypad, tab_savings_layout, false);
        tab_savings_layout.addView(userkeypad);
        userkeypad.setVisibility(View.GONE);
        KeyPadApplyEdit = "";

        // Keypad keys are found through mView because the keypad was just added to its hierarchy;
        // each routes to setEditText.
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
        // The sign key is disabled and gets no listener here.
        mView.findViewById(R.id.kp_mpbtn).setEnabled(false);

        // On locales whose decimal separator is not a dot, the key shows that separator, so typed
        // text matches what the parsing code replaces with ".".
        if (ComUtil.vDecimalDotNotFlag) {
            Button btn = (Button) mView.findViewById(R.id.kp_dotbtn);
            btn.setText(ComUtil.vDecimalSeparatorS);
        }

        // tax rate
        mView.findViewById(R.id.taxratebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mView.getContext(), InterestRateSetting.class);
                startActivityForResult(intent, TAX_RATE_TRAN);
            }
        });

        // Returning true keeps the EditText's own touch handling from running; on touch-down the
        // keypad slides up and this field becomes its target, and on every event focus and caret
        // move to the end.
        value1edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value1edit";
                }

                value1edit.requestFocus();
                value1edit.setSelection(value1edit.length());

                return true;
            }
        });

        value2edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value2edit";
                }

                value2edit.requestFocus();
                value2edit.setSelection(value2edit.length());

                return true;
            }
        });

        value3edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit = "value3edit";
                }

                value3edit.requestFocus();
                value3edit.setSelection(value3edit.length());

                return true;
            }
        });

        // The same key listener serves all three fields.
        value1edit.setOnKeyListener(mOnKeyListener);
        value2edit.setOnKeyListener(mOnKeyListener);
        value3edit.setOnKeyListener(mOnKeyListener);

        // Must come first: readPreferences calls setInterestCalc, which parses TaxRate1..3, and
        // null rates would end in an exception toast.
        readTaxRatePreferences();
        readPreferences();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A cancelled settings screen leaves the current rates and results as they are.
        if (requestCode == TAX_RATE_TRAN && resultCode == Activity.RESULT_OK) {
            readTaxRatePreferences();
            setInterestCalc();
        }
    }

    public void slideUp() {
        // The guard keeps the slide animation from replaying while the keypad is already visible.
        if (!isPanelShown()) {
            Animation slideUp = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_up);
            userkeypad.startAnimation(slideUp);
            userkeypad.setVisibility(View.VISIBLE);
        }
    }

    public void slideDown() {
        if (isPanelShown()) {
            Animation slideDown = AnimationUtils.loadAnimation(this.getContext(), R.anim.slide_down);
            userkeypad.startAnimation(slideDown);
            userkeypad.setVisibility(View.GONE);
        }
    }

    private boolean isPanelShown() {
        return userkeypad.getVisibility() == View.VISIBLE;
    }

    /**
     * Applies one keypad press to the field named by KeyPadApplyEdit and then recalculates.
     */
    public void setEditText(View view) {
        EditText EditApply = null;

        if (KeyPadApplyEdit.equals("value1edit")) {
            EditApply = value1edit;
        } else if (KeyPadApplyEdit.equals("value2edit")) {
            EditApply = value2edit;
        } else if (KeyPadApplyEdit.equals("value3edit")) {
            EditApply = value3edit;
        } else {
            return;
        }

        Editable editable = EditApply.getText();

        if (view.getId() == R.id.kp_clearbtn) {
            EditApply.setText("");
        } else if (view.getId() == R.id.kp_delbtn) {
            if (EditApply.length() > 0) {
                // Removes the last character, then comutil.setComma reformats the grouping of what
                // is left.
                editable.delete(EditApply.length() - 1, EditApply.length());

                comutil.setComma(EditApply.getText(), EditApply.length());
            }
        } else if (view.getId() == R.id.kp_completebtn) {
            slideDown();
        } else if (view.getId() == R.id.kp_dotbtn) {
            Button btn = (Button)mView.findViewById(view.getId());

            // The dot is ignored for the amount and the period, so only the rate can hold a
            // fraction and Integer.valueOf on the period text keeps working.
            if (EditApply == value2edit || EditApply == value1edit)
                return;

            // Appends only when comutil.dotCheck allows it; an empty field gets a leading zero, so
            // "" becomes "0.".
            if (comutil.dotCheck(EditApply)) {
                if (EditApply.getText().toString().length() == 0) {
                    EditApply.setText("0" + btn.getText().toString());
                } else {
                    EditApply.setText(EditApply.getText().toString() + btn.getText().toString());
                }
                EditApply.setSelection(EditApply.length());
            }
        } else if (view.getId() == R.id.kp_mpbtn) {
            // Toggles sign: with an exponent it flips the sign after "E" ("1E+5" → "1E-5"),
            // otherwise it adds or removes a leading minus.
            String v_editstr = EditApply.getText().toString();
            int inx = v_editstr.toString().indexOf("E");

            if (inx > -1) {
                if (v_editstr.length() > inx + 2
                        && v_editstr.charAt(inx + 1) == '+') {
                    editable.replace(inx + 1, inx + 2, "-");
                } else if (v_editstr.length() > inx + 2
                        && v_editstr.charAt(inx + 1) == '-') {
                    editable.replace(inx + 1, inx + 2, "+");
                }
            } else if (EditApply.getText().toString().length() == 0) {
                EditApply.setText("-");
            } else if (EditApply.getText().toString().charAt(0) == '-') {
                editable.delete(0, 1);
            } else {
                editable.insert(0, "-");
            }

            EditApply.setSelection(EditApply.length());
        } else {
            Button btn = (Button) mView.findViewById(view.getId());

            // "00" is ignored on an empty field or a lone "0", so no leading zeros build up.
            if (view.getId() == R.id.kp_00btn) {
                if (TextUtils.isEmpty(EditApply.getText().toString()) || EditApply.getText().toString().equals("0"))
                    return;
            }

            if (view.getId() == R.id.kp_0btn) {
                if (EditApply.getText().toString().equals("0"))
                    return;
            }

            // A non-zero key replaces a lone "0": "0" then 5 gives "5", not "05".
            if (view.getId() != R.id.kp_0btn) {
                if (view.getId() != R.id.kp_0btn) {
                    if (EditApply.getText().toString().equals("0")) {
                            EditApply.getText().clear();
                    }
                }
            }

            // Appends the key label; only the amount field is regrouped after each digit.
            EditApply.setText(EditApply.getText().toString() + btn.getText().toString());

            if (EditApply == value1edit)
                comutil.setComma(EditApply.getText(), EditApply.length());

            EditApply.setSelection(EditApply.length());
        }

        // Every press, including the complete key, ends in a full recalculation.
        setInterestCalc();
    }

    /**
     * Consumes every key event on the fields; back hides the keypad if it is shown, otherwise it
     * is passed to the activity's onBackPressed.
     */
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
    @Override
        public boolean onKey(View arg0, int keycode, KeyEvent event) {

            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
        }

            if (keycode == KeyEvent.KEYCODE_BACK) {
                if (isPanelShown()) {
                    slideDown();
                } else {
                    getActivity().onBackPressed();
            }

                return true;
        }

        return true;
        }
    };

    View.OnClickListener mClickKeyPad = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            setEditText(view);
        }
    };

    View.OnClickListener mClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.savings_clear1btn) {
                value1edit.setText("");
                setInterestCalc();
            } else if (view.getId() == R.id.savings_ym_plus_btn) {
                int v_calc = 0;

                if (!value2edit.getText().toString().equals(""))
                    v_calc = Integer.valueOf(value2edit.getText().toString());

                if (v_calc < 9999)
                    value2edit.setText(String.valueOf(v_calc + 1));

                value2edit.setSelection(value2edit.length());

                setInterestCalc();
            } else if (view.getId() == R.id.savings_ym_minus_btn) {
                // Empty counts as 1, which is not above 1, so an empty field stays empty;
                // otherwise the period never drops below 1.
                int v_calc;

                if (value2edit.getText().toString().equals(""))
                    v_calc = 1;
                else
                    v_calc = Integer.valueOf(value2edit.getText().toString());

                if (v_calc > 1)
                    value2edit.setText(String.valueOf(v_calc - 1));

                value2edit.setSelection(value2edit.length());

                setInterestCalc();
            } else if (view.getId() == R.id.savings_rate_plus_btn) {
                // Parses the rate with the local separator mapped to ".", adds 0.1 while below
                // 9999 (2.5 → 2.6); a parse error shows a toast and skips recalculation.
                BigDecimal bv_calc = null;

                try {
                    if (value3edit.getText().toString().equals(""))
                        bv_calc = new BigDecimal("0");
                    else {
                        if (!ComUtil.vDecimalDotNotFlag)
                            bv_calc = new BigDecimal(value3edit.getText().toString());
                        else
                            bv_calc = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                    }

                    if (bv_calc.compareTo(new BigDecimal("9999")) == -1) {
                        bv_calc = bv_calc.add(new BigDecimal("0.1"));
                        value3edit.setText(df.format(bv_calc));
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                    return;
                }

                value3edit.setSelection(value3edit.length());

                setInterestCalc();
            } else if (view.getId() == R.id.savings_rate_minus_btn) {
                // Steps down only while above 0.1, so 0.1 stays 0.1 and 0.15 becomes 0.05; empty
                // is treated as 0.1 and stays empty.
                BigDecimal bv_calc = null;

                try {
                    if (value3edit.getText().toString().equals(""))
                        bv_calc = new BigDecimal("0.1");
                    else {
                        if (!ComUtil.vDecimalDotNotFlag)
                            bv_calc = new BigDecimal(value3edit.getText().toString());
                        else
                            bv_calc = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vDecimalSeparatorS, "."));
                    }

                    if (bv_calc.compareTo(new BigDecimal("0.1")) == 1) {
                        bv_calc = bv_calc.subtract(new BigDecimal("0.1"));
                        value3edit.setText(df.format(bv_calc));
                    }
                } catch (Exception e) {
                    Toast.makeText(getContext(), getString(R.string.operation_not_expression) + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                    return;
                }

                value3edit.setSelection(value3edit.length());

                setInterestCalc();
            }
        }
    };

    /**
     * Recomputes all results from the three fields and both radio groups; any missing, zero or bad
     * input leaves the outputs blank.
     */
    public void setInterestCalc() {

        int v_numFormat;
        String val1_char;
        String val2_char;
        String val3_char;
        String val1_cal_str = "";
        BigDecimal val3_cal_big = null;
        BigDecimal val1_cal_big = null;
        BigDecimal val4_cal_big = null;
        BigDecimal val7_cal_big = null;
        BigDecimal val9_cal_big = null;
        BigDecimal val10_cal_big = null;
        BigDecimal val13_cal_big = null;
        BigDecimal val15_cal_big = null;
        BigDecimal val16_cal_big = null;
        String val_num_format = null;
        String sum_calc_result = null;
        BigDecimal bv_total = null;

        BigDecimal hund_value_big = new BigDecimal("100");

        String msg_err = "";

        // Clearing first means every early return below leaves blank results rather than stale
        // ones.
        principal_amt_txt.setText("");
        interest_amt_txt.setText("");
        arItem.clear();
        ListAdapter.notifyDataSetChanged();

        // null check
        if (!TextUtils.isEmpty(value1edit.getText()) && !TextUtils.isEmpty(value2edit.getText()) && !TextUtils.isEmpty(value3edit.getText()) ) {

            val1_char = value1edit.getText().toString();
            val2_char = value2edit.getText().toString();
            val3_char = value3edit.getText().toString();

            // A lone "-" from the sign toggle would not parse, so it is skipped quietly.
            if (val1_char.equals("-") || val2_char.equals("-") || val3_char.equals("-")) {
                return;
            }

            try {

                if (!ComUtil.vDecimalDotNotFlag) {
                    // Grouping separators are stripped, and on non-dot locales the decimal
                    // separator is mapped to "." so BigDecimal can parse it.
                    val4_cal_big = new BigDecimal(value1edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
                    val7_cal_big = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, ""));
                } else {
                    val4_cal_big = new BigDecimal(value1edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
                    val7_cal_big = new BigDecimal(value3edit.getText().toString().replace(ComUtil.vGroupingSeparatorS, "").replace(ComUtil.vDecimalSeparatorS, "."));
                }

                // A zero amount or zero rate shows nothing, not a zero result.
                if (val7_cal_big.compareTo(BigDecimal.ZERO) == 0 || val4_cal_big.compareTo(BigDecimal.ZERO) == 0) {
                    return;
                }

                // The formula works in months: a years value is multiplied by 12, so 3 years → 36.
                if (mmyy_rg.getCheckedRadioButtonId() == R.id.savings_month_rb)
                    v_numFormat = Integer.valueOf(value2edit.getText().toString());
                else if (mmyy_rg.getCheckedRadioButtonId() == R.id.savings_year_rb)
                    v_numFormat = Integer.valueOf(value2edit.getText().toString()) * 12;
                else
                    v_numFormat = 0;

                // more than 1200 months is not accepted
                if (v_numFormat > 1200) {
                    if (f_month_error_message == true) {
                        f_month_error_message = false;
                        Toast.makeText(getContext(), getString(R.string.no_input_month), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                if (rate_rg.getCheckedRadioButtonId() == R.id.savings_rate_rb_1) {
                    // Summed simple interest over monthly deposits, X·(Y/1200)·Z·(Z+1)/2:
                    // X=100000, Y=2.4, Z=12 gives 100000 × 0.002 × 78 = 15600.
                    val1_cal_str = "X×(Y÷100÷12)×Z×(Z+1)÷2".replace("X", val4_cal_big.toString()).replace("Y", val7_cal_big.toString()).replace("Z", String.valueOf(v_numFormat));
                } else {
                    val1_cal_str = "(X×(1+Y÷100÷12)×(1-(1+Y÷100÷12)^Z))÷(1-(1+Y÷100÷12))".replace("X", val4_cal_big.toString()).replace("Y", val7_cal_big.toString()).replace("Z", String.valueOf(v_numFormat));
                }

                // Total deposited, amount × months; it is the principal shown and is added to
                // interest for each row's total.
                val13_cal_big = val4_cal_big.multiply(new BigDecimal(v_numFormat));

                // comutil.setBlank_str reformats the string; grouping separators and newlines are
                // then removed so the evaluator gets plain numbers.
                val1_cal_str = comutil.setBlank_str(val1_cal_str);
                val1_cal_str = val1_cal_str.replace(ComUtil.vGroupingSeparatorS, "");

                val1_cal_str = val1_cal_str.replace("\n", "");

                sum_calc_result = calcfuncbig.calculation(val1_cal_str, mc);

                if (sum_calc_result.equals(null)) {
                    Toast.makeText(getContext(), getString(R.string.operation_not_expression), Toast.LENGTH_LONG).show();

                    return;
                } else {
                    // On non-dot locales the evaluator's separator is mapped back to "." before
                    // parsing.
                    if (!ComUtil.vDecimalDotNotFlag)
                        val1_cal_big = new BigDecimal(sum_calc_result);
                    else
                        val1_cal_big = new BigDecimal(sum_calc_result.replace(ComUtil.vDecimalSeparatorS, "."));
                }

                if (rate_rg.getCheckedRadioButtonId() == R.id.savings_rate_rb_2) {
                    // The compounded formula returns the full balance, so principal is subtracted
                    // to leave interest: 203.01 − 200 = 3.01.
                    val1_cal_big = val1_cal_big.subtract(val13_cal_big);
                }

                // Pre-tax interest rounded half up to a whole unit: 3.01 → 3.
                val3_cal_big = val1_cal_big.setScale(0, BigDecimal.ROUND_HALF_UP);

                // Tax Rate1
                val15_cal_big = val1_cal_big.subtract(val1_cal_big.multiply(new BigDecimal(TaxRate1).divide(hund_value_big, mc)));
                val16_cal_big = val15_cal_big.setScale(0, BigDecimal.ROUND_HALF_UP);
                val9_cal_big = val13_cal_big.add(val16_cal_big);
                val10_cal_big = val3_cal_big.subtract(val16_cal_big);

                val_num_format = comutil.decimalFormat.format(val9_cal_big);
                msg_err = comutil.decimalFormat.format(val16_cal_big);
                sum_calc_result = comutil.decimalFormat.format(val10_cal_big);

                // Row fields are label (X in the resource replaced by the rate), total, after-tax
                // interest and tax.
                mi = new ListItem(getString(R.string.interest_listview_gu_name1).replace("X",TaxRate1), val_num_format, msg_err, sum_calc_result);
                arItem.add(mi);

                // Tax Rate2
                val15_cal_big = val1_cal_big.subtract(val1_cal_big.multiply(new BigDecimal(TaxRate2).divide(hund_value_big, mc)));
                val16_cal_big = val15_cal_big.setScale(0, BigDecimal.ROUND_HALF_UP);
                val9_cal_big = val13_cal_big.add(val16_cal_big);
                val10_cal_big = val3_cal_big.subtract(val16_cal_big);

                val_num_format = comutil.decimalFormat.format(val9_cal_big);
                msg_err = comutil.decimalFormat.format(val16_cal_big);
                sum_calc_result = comutil.decimalFormat.format(val10_cal_big);

                mi = new ListItem(getString(R.string.interest_listview_gu_name2).replace("X",TaxRate2), val_num_format, msg_err, sum_calc_result);
                arItem.add(mi);

                // Tax Rate3
                val15_cal_big = val1_cal_big.subtract(val1_cal_big.multiply(new BigDecimal(TaxRate3).divide(hund_value_big, mc)));
                val16_cal_big = val15_cal_big.setScale(0, BigDecimal.ROUND_HALF_UP);
                val9_cal_big = val13_cal_big.add(val16_cal_big);
                val10_cal_big = val3_cal_big.subtract(val16_cal_big);

                val_num_format = comutil.decimalFormat.format(val9_cal_big);
                msg_err = comutil.decimalFormat.format(val16_cal_big);
                sum_calc_result = comutil.decimalFormat.format(val10_cal_big);

                mi = new ListItem(getString(R.string.interest_listview_gu_name3).replace("X",TaxRate3), val_num_format, msg_err, sum_calc_result);
                arItem.add(mi);

                // Tax free
                bv_total = val13_cal_big.add(val3_cal_big);

                val_num_format = comutil.decimalFormat.format(bv_total);
                msg_err = comutil.decimalFormat.format(val3_cal_big);
                sum_calc_result = "0";

                mi = new ListItem(getString(R.string.interest_listview_gu_name4), val_num_format, msg_err, sum_calc_result);
                arItem.add(mi);

                val_num_format = comutil.decimalFormat.format(val13_cal_big);
                principal_amt_txt.setText(val_num_format);

                val_num_format = comutil.decimalFormat.format(val3_cal_big);
                interest_amt_txt.setText(val_num_format);

                // A single notify after all four rows are added redraws the list once.
                ListAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                Toast.makeText(getContext(), getString(R.string.operation_not_expression)  + " : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                return;
            } catch (OutOfMemoryError e) {
                Toast.makeText(getContext(), getString(R.string.amount_exceeding_the_limit) + " : " + e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    /**
     * Saves the three field texts as typed; the unit is stored as "1" for months or "2" otherwise,
     * the rate type as "1" or "2", and commit writes at once.
     */
    public void writePreferences() {
        SharedPreferences settings;
        SharedPreferences.Editor editor;

        settings = mView.getContext().getSharedPreferences("SAVINGS_INTERST_CALC", 0);

        editor = settings.edit();
        editor.putString("SAVINGS_VALUE1", value1edit.getText().toString());
        editor.putString("SAVINGS_VALUE2", value2edit.getText().toString());
        editor.putString("SAVINGS_VALUE3", value3edit.getText().toString());

        if (mmyy_rg.getCheckedRadioButtonId() == R.id.savings_month_rb) {
            editor.putString("SAVINGS_VALUE4", "1");
        } else {
            editor.putString("SAVINGS_VALUE4", "2");
        }

        if (rate_rg.getCheckedRadioButtonId() == R.id.savings_rate_rb_1) {
            editor.putString("SAVINGS_VALUE5", "1");
        } else {
            editor.putString("SAVINGS_VALUE5", "2");
        }

        editor.commit();
    }

    public void readPreferences() {
        SharedPreferences settings = mView.getContext().getSharedPreferences("SAVINGS_INTERST_CALC", 0);
        String str;

        value1edit.setText(settings.getString("SAVINGS_VALUE1", ""));
        value2edit.setText(settings.getString("SAVINGS_VALUE2", ""));
        value3edit.setText(settings.getString("SAVINGS_VALUE3", ""));

        // The flag stays false while both groups are checked, so their listeners neither convert
        // the period nor recalculate; one recalculation follows once all is set.
        _RadioButtonChangeFlag = false;
        str = settings.getString("SAVINGS_VALUE4", "1");
        if (str.equals("1")) {
            mmyy_rg.check(R.id.savings_month_rb);
        } else {
            mmyy_rg.check(R.id.savings_year_rb);
        }

        str = settings.getString("SAVINGS_VALUE5", "1");
        if (str.equals("1")) {
            rate_rg.check(R.id.savings_rate_rb_1);
        } else {
            rate_rg.check(R.id.savings_rate_rb_2);
        }

        setInterestCalc();
        value1edit.setSelection(value1edit.length());
        _RadioButtonChangeFlag = true;
    }

    /**
     * Reads the three tax percents as strings; empty or missing values fall back to the defaults.
     */
    public void readTaxRatePreferences() {
        SharedPreferences settings = mView.getContext().getSharedPreferences("INTEREST_RATE_SETTING", 0);

        TaxRate1 = settings.getString("RATE_VALUE1", TAX_RATE_VALUE1);
        TaxRate2 = settings.getString("RATE_VALUE2", TAX_RATE_VALUE2);
        TaxRate3 = settings.getString("RATE_VALUE3", TAX_RATE_VALUE3);

        // fall back to the default rate when a stored value is empty
        if (TaxRate1.isEmpty())
            TaxRate1 = TAX_RATE_VALUE1;
        if (TaxRate2.isEmpty())
            TaxRate2 = TAX_RATE_VALUE2;
        if (TaxRate3.isEmpty())
            TaxRate3 = TAX_RATE_VALUE3;
    }

    /**
     * Clears any running animation and replays the list's layout animation on its rows.
     */
    public void setStartAnimate() {
        listview.clearAnimation();
        listview.setLayoutAnimation(controller);
        listview.startLayoutAnimation();
    }

    /**
     * Holds one result row as four display strings: label, total, after-tax interest and tax.
     */
    class ListItem {
        String vText1;
        String vText2;
        String vText3;
        String vText4;

        ListItem(String inv_text1, String inv_text2, String inv_text3, String inv_text4) {
            vText1 = inv_text1;
            vText2 = inv_text2;
            vText3 = inv_text3;
            vText4 = inv_text4;
        }
    }

    /**
     * Adapts arItem to rows of the tab_savings_list layout.
     */
    class ListBtnAdapter extends BaseAdapter {
        LayoutInflater Inflater;
        ArrayList<ListItem> arSrc;
        int layout;
        private int selectedPos = -1;
        private int LongClickPos = -1;

        public ListBtnAdapter(Context context, int alayout, ArrayList<ListItem> aarSrc) {
            Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arSrc = aarSrc;
            layout = alayout;
        }

        /**
         * Both setters store a position and redraw; getView does not read either value.
         */
        public void setSelectedPosition(int pos) {
            selectedPos = pos;
            notifyDataSetChanged();
        }

        public void setLongClickPosition(int pos) {
            LongClickPos = pos;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPos;
        }

        public int getCount() {
            return arSrc.size();
        }

        /**
         * Returns the row label string rather than the ListItem.
         */
        public Object getItem(int position) {
            return arSrc.get(position).vText1;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and inflates only when it is null, so every field is set
         * on each call.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = Inflater.inflate(layout, parent, false);
            }

            TextView text1 = (TextView) view.findViewById(R.id.savings_text_1);
            TextView text2 = (TextView) view.findViewById(R.id.savings_text_2);
            TextView text3 = (TextView) view.findViewById(R.id.savings_text_3);
            TextView text4 = (TextView) view.findViewById(R.id.savings_text_4);

            text1.setText(arSrc.get(position).vText1);
            text2.setText(arSrc.get(position).vText2);
            text3.setText(arSrc.get(position).vText3);
            // Tax is shown in parentheses.
            text4.setText("("+arSrc.get(position).vText4+")");

            return view;
        }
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
        // Saves inputs before the view goes, then detaches the keypad, since onActivityCreated
        // inflates and adds a new one.
        writePreferences();

        if (userkeypad != null)
            tab_savings_layout.removeView(userkeypad);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView check keeps slideDown from running before the view and keypad exist.
        if (!isVisibleToUser && getView() != null) {
            // 해당 프레그먼트가 안보이는 경우에 시행한다.
            slideDown();
        }
    }
}
