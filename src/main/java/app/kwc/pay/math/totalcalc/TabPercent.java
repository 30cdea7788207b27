/*
 * Implements a percentage calculator screen with five formulas, picked from a spinner, that work
 * on two inputs X and Y. Input comes only from a keypad panel that slides up inside the layout.
 * Each keypad click goes to setEditText, which edits the field named by KeyPadApplyEdit.
 * valuechange then rewrites the worked-exercise text, and PerCalculation puts the field texts into
 * the chosen expression template and evaluates it with CalcFuncBig. item_position is the shared
 * index into per_expression, per_exercise and the spinner entries. The formula index and both
 * inputs are saved to SharedPreferences in onDestroyView and restored in onActivityCreated.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.MathContext;
import java.text.DecimalFormat;

public class TabPercent extends Fragment
{
    private View mView;

    private Spinner percent_spn;
    private TextView exercisetext;
    private EditText value1edit, value2edit, rstedit, rst2edit;
    private TextView cmt4text;
    private Button clear1btn, clear2btn;
    private ComUtil comutil;
    private ArrayAdapter<String> spin_adapter;
    private int item_position;
    private String KeyPadApplyEdit;
    private View userkeypad;
    private CalcFuncBig calcfuncbig;
    /**
     * 16 significant digits of precision for every evaluation done through calcfuncbig and
     * setQuot.
     */
    private static final MathContext mc  = new MathContext(16);;
    /**
     * Cleared and set again around the restore in readPreferences.
     */
    public boolean text_chg_flag = true;
    /**
     * Five formula labels, in the same order as per_expression.
     */
    String[] per_items = {"X, Y% = R"
            , "X, Y = R%"
            , "X -> Y% (+) = R"
            , "X -> Y% (-) = R"
            , "X -> Y = (±)R%"};
    /**
     * Expression templates indexed by item_position, so their order must match the five spinner
     * entries and per_exercise. X and Y are plain-text placeholders that PerCalculation fills with
     * String.replace, and every occurrence is replaced, so template 4 gets X twice.
     */
    String[] per_expression = {"X \u00D7 ( Y \u00F7 100 ) "        // X ∼ Y %
            , "Y \u00F7 X \u00D7 100 "                        // X ∼ Y →%
            , "X + ( X \u00D7 ( Y \u00F7 100 ) ) "        // X ∼ Y %의 증가량
            , "X - ( X \u00D7 ( Y \u00F7 100 ) ) "        // X ∼ Y %의 감소량
            , "( Y - X ) \u00F7 X \u00D7 100"};    // X ∼ Y →% (±)
    /**
     * Exercise descriptions from string resources, indexed by item_position. valuechange fills in
     * their X and Y the same way.
     */
    String[] per_exercise;
    RelativeLayout percent_layout;
    LayoutInflater inflater = null;
    public TabPercent() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tab_percent, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every view lookup and handler below needs mView, so this setup runs only after
        // onCreateView has inflated it.
        comutil = new ComUtil(mView.getContext());


        calcfuncbig = new CalcFuncBig();
        calcfuncbig.decimal_place = 3;
        // Up to 16 fraction digits with grouping, matching the 16-digit MathContext.
        comutil.decimalFormat = new DecimalFormat("#,##0.################");

        per_exercise = new String[]{getString(R.string.per_dsp_1)
                , getString(R.string.per_dsp_2)
                , getString(R.string.per_dsp_3)
                , getString(R.string.per_dsp_4)
                , getString(R.string.per_dsp_5)
        };

        percent_spn = (Spinner) mView.findViewById(R.id.percent_spn);
        exercisetext = (TextView) mView.findViewById(R.id.exercisetext);
        exercisetext.setMovementMethod(new ScrollingMovementMethod());
        value1edit = (EditText) mView.findViewById(R.id.value1edit);
        value2edit = (EditText) mView.findViewById(R.id.value2edit);
        rstedit = (EditText) mView.findViewById(R.id.rstedit);
        rst2edit = (EditText) mView.findViewById(R.id.rst2edit);
        clear1btn = (Button) mView.findViewById(R.id.clear1btn);
        clear2btn = (Button) mView.findViewById(R.id.clear2btn);
        cmt4text = (TextView) mView.findViewById(R.id.cmt4text);
        percent_layout = (RelativeLayout) mView.findViewById(R.id.percent_layout);

        // The keypad is added into percent_layout, which lies inside mView. That is why the
        // mView.findViewById calls for the kp_ buttons below work, and why they must come after
        // addView.
        userkeypad = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.userkeypad, percent_layout, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        percent_layout.addView(userkeypad, params);
        // Starts hidden; a touch on either input field shows it.
        userkeypad.setVisibility(View.GONE);
        // Empty means no target field, so setEditText ignores keypad clicks until a field has been
        // touched.
        KeyPadApplyEdit  = "";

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
        mView.findViewById(R.id.kp_mpbtn).setOnClickListener(mClickKeyPad);
        mView.findViewById(R.id.kp_clearbtn).setOnClickListener(mClickKeyPad);

        // The dot key inserts its own label, so relabeling it with the locale decimal separator
        // makes entered numbers use that separator.
        if (ComUtil.vDecimalDotNotFlag == true){
            Button btn = (Button) mView.findViewById(R.id.kp_dotbtn);
            btn.setText(ComUtil.vDecimalSeparatorS);
        }

        value1edit.setText("");
        value2edit.setText("");
        value1edit.setOnKeyListener(mOnKeyListener);
        value2edit.setOnKeyListener(mOnKeyListener);

        clear1btn.setOnClickListener(mClickListener);
        clear2btn.setOnClickListener(mClickListener);

        spin_adapter = new ArrayAdapter<String>(mView.getContext(), R.layout.spinner_item_center);
        spin_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        percent_spn.setAdapter(spin_adapter);
        percent_spn.setSelection(0);
        // The adapter is filled after it is attached; notifyDataSetChanged makes the spinner show
        // the five entries.
        spin_adapter.clear();
        spin_adapter.add(getString(R.string.per_value_1));
        spin_adapter.add(getString(R.string.per_value_2));
        spin_adapter.add(getString(R.string.per_value_3));
        spin_adapter.add(getString(R.string.per_value_4));
        spin_adapter.add(getString(R.string.per_value_5));
        spin_adapter.notifyDataSetChanged();

        // Restores item_position and both inputs before the listener below is attached. The guard
        // inside the listener then keeps the restored selection from running perkindchange a
        // second time.
        readPreferences();
        percent_spn.setSelection(item_position);
        percent_spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView , View view , int position , long id) {
                // Only a real change of formula resets the results, so a selection event that
                // repeats the current index does nothing.
                if (item_position != position)
                {
                    item_position = position;
                    perkindchange(position);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Returning true consumes the touch, so the EditText's own touch handling does not run.
        // Focus and the caret at the end are set here instead, and the keypad is targeted at this
        // field.
        value1edit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    // Set only on ACTION_DOWN, so the keypad target changes once per touch and not
                    // again on move or up events.
                    KeyPadApplyEdit  = "value1edit";
                }
                value1edit.requestFocus();
                value1edit.setSelection(value1edit.length());
                return true;
            }
        });
        value2edit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    slideUp();
                    KeyPadApplyEdit  = "value2edit";
                }
                value2edit.requestFocus();
                value2edit.setSelection(value2edit.length());
                return true;
            }
        });
        value1edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
    }
    /**
     * The visibility check keeps the slide animation from replaying when the panel is already
     * shown.
     */
    public void slideUp() {
        if (!isPanelShown()) {
            Animation anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.slide_up);
            userkeypad.startAnimation(anim);
            userkeypad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel with the slide-down animation; it does nothing if the panel is already gone.
     */
    public void slideDown() {
        if (isPanelShown()) {
            Animation anim = AnimationUtils.loadAnimation(mView.getContext(), R.anim.slide_down);
            userkeypad.startAnimation(anim);
            userkeypad.setVisibility(View.GONE);
        }
    }

    private boolean isPanelShown() {
        return userkeypad.getVisibility() == View.VISIBLE;
    }

    //******************************************************************************
    // 버턴 눌를때 처리하는 부분
    //******************************************************************************
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener(){
        // Returns true for every key event, so hardware keys never reach the fields' default
        // handling. Only Back is acted on: it closes the keypad if it is open and otherwise passes
        // the press on to the activity.
        @Override
        public boolean onKey(View v , int keyCode , KeyEvent event) {
            switch(event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK: // 뒤로 버턴
                            if(isPanelShown()) {
                                slideDown();
                            } else
                                getActivity().onBackPressed();
                            break;
                    }
                case KeyEvent.ACTION_UP: // 키버턴에서 손가락을 떼는 순간
                    break;
            }
            return true;
        }
    };

    /**
     * Applies one keypad press to the field named by KeyPadApplyEdit. Every branch that does not
     * return early ends at valuechange and PerCalculation, so the exercise text and the results
     * follow each keystroke.
     */
    public void setEditText(View view) {
        EditText edit;
        if (KeyPadApplyEdit.equals("value1edit"))
            edit = value1edit;
        else if (KeyPadApplyEdit.equals("value2edit"))
            edit = value2edit;
        else
            return;
        Editable valueedit = edit.getText();

        // Clear empties only the target field, plus both results.
        if ( view.getId() ==  R.id.kp_clearbtn) {
            edit.setText("");
            rstedit.setText("");
            rst2edit.setText("");
        }
        else if (view.getId() ==  R.id.kp_delbtn) {
            // Removes the last character, then hands the shortened text to comutil.setComma, as
            // the digit branch does after appending.
            if (edit.length() > 0) {
                valueedit.delete(edit.length() - 1 , edit.length());
                comutil.setComma(edit.getText() , edit.length());
            }
        }
        else if (view.getId() ==  R.id.kp_completebtn){
            // Computes once here; the shared tail then rebuilds the exercise text and computes
            // again. Because valuechange resets the text first, the bracketed result suffix
            // appears only once.
            rstedit.setText("");
            slideDown();
            PerCalculation();
        }
        else if (view.getId() ==  R.id.kp_dotbtn){ // 소수점버턴
            Button btn1 = (Button) mView.findViewById(view.getId());
            // Appends the separator only when comutil.dotCheck allows it. An empty field gets a
            // leading zero, so a press on an empty field gives "0" followed by the separator.
            if (comutil.dotCheck(edit)) {
                if ((edit.getText().toString().length() == 0))
                    edit.setText("0" + btn1.getText().toString());
                else
                    edit.setText(edit.getText().toString() + btn1.getText().toString());
                edit.setSelection(edit.length());
            }
        }
        else if (view.getId() == R.id.kp_mpbtn) {  // +-버턴
            String strNew = edit.getText().toString();
            // With an exponent, the sign after E is flipped instead of the leading sign. For
            // example, "1.5E+7" has idx 3, its length 6 is greater than 5, and the character at 4
            // is '+', so it becomes "1.5E-7". If no sign follows E, nothing changes.
            int idx = strNew.toString().indexOf("E"); // 지수이면
            // A loop that runs once; break leaves it after the first flip, so at most one sign is
            // changed.
            do {
                if (idx > -1) {
                    if (strNew.length() > idx + 2 && strNew.charAt(idx + 1) == '+') {
                        valueedit.replace(idx + 1 , idx + 2 , "-");
                        break;
                    }
                    if (strNew.length() > idx + 2 && strNew.charAt(idx + 1) == '-') {
                        valueedit.replace(idx + 1 , idx + 2 , "+");
                        break;
                    }
                } else {
                    // Without an exponent, the leading minus is toggled: "" becomes "-", "-12"
                    // becomes "12", and "12" becomes "-12".
                    if (edit.getText().toString().length() == 0)
                        edit.setText("-");
                    else if (edit.getText().toString().charAt(0) == '-')
                        valueedit.delete(0 , 1);
                    else
                        valueedit.insert(0 , "-");
                }
            } while ((false));
            edit.setSelection(edit.length());
        }
        else {
            Button btn1 = (Button) mView.findViewById(view.getId());
            // Keeps the field from filling with zeros: 00 is ignored on an empty field or a lone
            // "0", and 0 is ignored on a lone "0".
            if ((view.getId() == R.id.kp_00btn) && (TextUtils.isEmpty(edit.getText().toString()) || edit.getText().toString().equals("0"))) {  // 첫 숫자가 0일때
                return;
            }
            if ((view.getId() == R.id.kp_0btn) && (edit.getText().toString().equals("0"))) {  // 첫 숫자가 0일때
                return;
            }
            // Any other digit replaces a lone "0", so "0" followed by 5 gives "5", not "05".
            if ((view.getId() != R.id.kp_0btn && view.getId() != R.id.kp_0btn) && (edit.getText().toString().equals("0"))) {  // 두번째 숫자 이후
                edit.getText().clear();
            }
            // Appends the button's label, which is the digit it shows, then reformats through
            // comutil.setComma and moves the caret to the end.
            edit.setText((edit.getText().toString()) + btn1.getText().toString());
            comutil.setComma(edit.getText() , edit.length());
            edit.setSelection(edit.length());
        }
        valuechange();
        PerCalculation();
    }

    // 버턴을 눌렀을때 처리 부분
    View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {

            // Each clear button empties its own input and both results. It then only rebuilds the
            // exercise text and does not recalculate.
            if (v.getId() == R.id.clear1btn){  // clear1btn
                value1edit.setText("");
                rstedit.setText("");
                rst2edit.setText("");
            }
            else if (v.getId() == R.id.clear2btn){  // clear2btn
                value2edit.setText("");
                rstedit.setText("");
                rst2edit.setText("");
            }

            valuechange();
        }
    };

    View.OnClickListener mClickKeyPad = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // All keypad keys share this listener and are told apart by view id inside
            // setEditText.
            setEditText(view);
        }
    };

    // 퍼센트계산 항목이 변경될때
    public void perkindchange(int kind){
        // Resets both results, shows the new exercise text and sets the Y hint and the note for
        // the chosen formula, then recomputes with the current inputs.
        rstedit.setText("");
        rst2edit.setText("");
        exercisetext.setText(per_exercise[item_position]);
        value1edit.setHint(getResources().getString(R.string.per_hint_1));
        switch (kind){

            case 0:
                cmt4text.setText("");
                value2edit.setHint(getResources().getString(R.string.per_hint_2_1));
                break;
            case 1:
                cmt4text.setText("");
                value2edit.setHint(getResources().getString(R.string.per_hint_2_2));
                break;
            case 2:
                // Formulas 2 and 3 also fill rst2edit with the Y% amount of X; formula 4 fills it
                // with the difference Y - X.
                cmt4text.setText("[X,Y%]");
                value2edit.setHint(getResources().getString(R.string.per_hint_2_3));
                break;
            case 3:
                cmt4text.setText("[X,Y%]");
                value2edit.setHint(getResources().getString(R.string.per_hint_2_4));
                break;
            case 4:
                cmt4text.setText("[Y-X]");
                value2edit.setHint(getResources().getString(R.string.per_hint_2_5));
                break;
        }
        valuechange();
        PerCalculation();
    }

    /**
     * Builds the exercise text from per_exercise[item_position], putting the raw field text or "0"
     * in place of X and Y. The field text keeps any grouping separators.
     */
    public void valuechange() {
        String vst;
        String str1 = per_exercise[item_position];
        if (!value1edit.getText().toString().isEmpty())
            vst = str1.replace("X" , value1edit.getText().toString());
        else
            vst = str1.replace("X" , "0");
        if (!value2edit.getText().toString().isEmpty())
            vst = vst.replace("Y" , value2edit.getText().toString());
        else
            vst = vst.replace("Y" , "0");
        exercisetext.setText(vst);
    }

    // 퍼센트계산을 하는 부분
    public void PerCalculation() {
        String str1 = per_expression[item_position];
        // Formulas 1 and 4 divide by X, so an empty X returns before the try. Nothing is computed,
        // and the finally block does not append a result suffix.
        if ((item_position == 1 || item_position == 4)  && (value1edit.getText().toString().equals("")))
            return;
        if (value1edit.getText().toString().equals(""))
            str1 = str1.replace("X" , "0");
        else
            str1 = str1.replace("X" , value1edit.getText().toString());
        if (value2edit.getText().toString().equals(""))
            str1 = str1.replace("Y" , "0");
        else
            str1 = str1.replace("Y" , value2edit.getText().toString());

        try {
            // Grouping separators are stripped before evaluation. For example, with X "1,200" and
            // Y "15" for formula 0, the evaluated string is "1200 × ( 15 ÷ 100 ) ".
            String retStr = calcfuncbig.calculation(str1.replace(ComUtil.vGroupingSeparatorS, ""), mc);
            if (retStr.equals(null)) {//계산식 오류  발생
                Toast.makeText(mView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
                return;
            }
            rstedit.setText(retStr);
            rstedit.setText(comutil.setQuot(rstedit.getText().toString(), "10", mc));

            // Formula 4 with X 50 and Y 60 evaluates "( 60 - 50 ) ÷ 50 × 100", which is 20, so
            // rstedit shows it followed by "%".
            if (item_position == 1 || item_position == 4 ) {
                rstedit.setText(rstedit.getText().toString() + "%");
            }
            // For the increase and decrease formulas, the second result is X × (Y ÷ 100). With X
            // 200 and Y 15, rstedit comes from 200 + 30 = 230 and rst2edit from 30.
            if (item_position == 2 || item_position == 3 ) {
                String exp = per_expression[0];
                if (value1edit.getText().toString().equals(""))
                    exp = exp.replace("X" , "0");
                else
                    exp = exp.replace("X" , value1edit.getText().toString());
                if (value2edit.getText().toString().equals(""))
                    exp = exp.replace("Y" , "0");
                else
                    exp = exp.replace("Y" , value2edit.getText().toString());
                retStr = calcfuncbig.calculation(exp.replace(ComUtil.vGroupingSeparatorS, ""), mc);
                if (!retStr.equals(null)) {
                    rst2edit.setText(retStr);
                    rst2edit.setText(comutil.setQuot(rst2edit.getText().toString(), "10", mc));
                }
                else
                    Toast.makeText(mView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
            }
            // For formula 4, the second result is the plain difference; with X 50 and Y 60 it
            // evaluates "60 - 50", which is 10.
            if (item_position == 4) {
                String vst;
                if (value1edit.getText().toString().equals(""))
                    vst = "Y - X".replace("X" , "0");
                else
                    vst = "Y - X".replace("X" , value1edit.getText().toString());
                if (value2edit.getText().toString().equals(""))
                    vst = vst.replace("Y" , "0");
                else
                    vst = vst.replace("Y" , value2edit.getText().toString());
                retStr = calcfuncbig.calculation(vst.replace(ComUtil.vGroupingSeparatorS, ""), mc);
                if (retStr.equals(null)) {//계산식 오류  발생
                    Toast.makeText(mView.getContext(), getString(R.string.operation_error), Toast.LENGTH_LONG).show();
                    return;
                }
                rst2edit.setText(retStr);
                rst2edit.setText(comutil.setQuot(rst2edit.getText().toString(), "10", mc));
            }
        } catch (java.lang.Exception e) {
            Toast.makeText(mView.getContext(), getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError e) {
            Toast.makeText(mView.getContext(), getString(R.string.amount_exceeding_the_limit) +  " : " + e.toString(), Toast.LENGTH_LONG).show();
        } finally {
            // Runs after every path inside the try, including the early returns, and appends
            // whatever rstedit holds in brackets to the exercise text that valuechange just set.
            String dsp = exercisetext.getText().toString();
            exercisetext.setText(dsp + " [" + rstedit.getText().toString() +"]");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Options are read again on each resume, so changes made elsewhere take effect when the
        // tab returns. Sound is set only on the two clear buttons, and the keep-screen-on flag is
        // only ever added here.
        comutil.getOptions(mView.getContext());
        clear1btn.setSoundEffectsEnabled((comutil.chk_button_sound));
        clear2btn.setSoundEffectsEnabled((comutil.chk_button_sound));
        if (comutil.chk_screen_on_keep == true)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Saves the raw field text, including grouping separators, along with the formula index.
     * commit writes synchronously, so the values are stored before the view is torn down.
     */
    public void writePreferences() {
        SharedPreferences sharedPrefs = mView.getContext().getSharedPreferences("PERCENT_CALC", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("PER_INDEX", item_position);
        editor.putString("PER_VALUE1", value1edit.getText().toString());
        editor.putString("PER_VALUE2", value2edit.getText().toString());
        editor.commit();
    }

    public void readPreferences() {
        SharedPreferences sharedPrefs = mView.getContext().getSharedPreferences("PERCENT_CALC", Context.MODE_PRIVATE);
        // Defaults to formula 0 and empty inputs on first run.
        item_position = sharedPrefs.getInt("PER_INDEX", 0);
        text_chg_flag = false;
        value1edit.setText(sharedPrefs.getString("PER_VALUE1", ""));
        value2edit.setText(sharedPrefs.getString("PER_VALUE2", ""));
        // Placeholder results that perkindchange clears when it runs.
        rstedit.setText("0");
        rst2edit.setText("0");
        text_chg_flag = true;
        // A restored formula 1 or 4 with X empty or "0" would divide by zero. In that case
        // perkindchange is skipped, so the hints, note and exercise text are not set for it.
        if ((item_position == 1 || item_position == 4) && ((value1edit.getText().toString().equals("0") || value1edit.getText().toString().equals(""))))
            return;
        perkindchange(item_position);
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
        // Must run before mView is set to null, since writePreferences takes its context from
        // mView.
        writePreferences();
        if (userkeypad!=null)
            percent_layout.removeView(userkeypad);
        super.onDestroyView();
        mView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The getView check skips the call before the view exists, since slideDown uses userkeypad
        // and mView. Hiding the keypad here means it does not stay open when the user swipes to
        // another tab.
        if (!isVisibleToUser && getView() != null) { // Tab Page Slide 시 UserKeyPad 가 Gone 되게
            slideDown();
        }
    }

}
