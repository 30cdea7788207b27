/*
 * Runs a VAT calculator screen that takes an amount and a tax rate from an in-layout keypad and
 * shows the supply price, the tax and the total. onCreateView inflates the screen and adds a
 * hidden keypad to it, and onActivityCreated then wires the fields, radio groups and keys and
 * restores the last inputs from SharedPreferences. Each key press, radio change or restore ends in
 * recalculate, which reads both fields and rewrites all three result texts. focusedField records
 * which field the keypad writes to. onDestroyView saves the inputs under the same keys that
 * restoreSavedInputs reads.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;

/**
 * VatCalculatorFragment
 * VAT 계산기 사용자 인터페이스를 구현하는 fragment
 *
 */

public class VatCalculatorFragment extends Fragment implements Percent_Calculator.BackPressListener {

  /** VAT 계산할 금액 */
  private EditText amountEdit;
  /** VAT율 */
  private EditText taxRateEdit;
  /** VAT 계산 결과를 출력하는 TextView */
  private TextView netAmountText, taxAmountText, totalAmountText;
  /** VAT 계산할 금액 입력을 출력하는 TextView */
  private TextView inputTitleText;
  /** 계산할 금액을 구분하는 라디오 그룹 */
  private RadioGroup inputAmountGroup;
  /** 반올림을 구분하는 라디오 그룹 */
  private RadioGroup roundingGroup;

  /** 현재 포커스 받고 있는 편집창의 태그 */
  private String focusedField;

  /** 사용자 키패드 */
  private View keypadView;
  /** fragment fragment메인 화면. 사용자 키패드 영역을 포함한다. */
  private View rootView;
  /** fragment main화면. 사용자 키패드 영역을 포함한다. */
  private RelativeLayout mainLayout;

  /** 뒤로 가기 시 종료할 activity */
  private Activity hostActivity;

  /**
   * Shared number helper: supplies the result format, the locale's grouping and decimal separator
   * texts, and the grouping applied to the amount field while it is edited.
   */
  private CalcEngine inputHelper;

  /** 객체를 Activity에 첨부할때 호출되는 함수.
   * @param activity - fragment를 포함하는 activity
   */
  @Override
  public void onAttach(Context activity) {

    // hostActivity is set only when the context is an Activity, so onBack must check it for null
    // before finishing.
    super.onAttach(activity);

    if(activity instanceof Activity) {
      this.hostActivity = (Activity) activity;
    }

  }

  /** 객체가 활성화되었을때 호출되는 함수.
   * @param savedInstanceState -저장된 Activity의 상태
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);

    // rootView was already set by onCreateView, which runs before this callback, so it can be used
    // here.
    inputHelper = new CalcEngine(rootView.getContext());

    // Results get grouping separators, at least one integer digit and up to 16 fraction digits,
    // with no trailing zeros; for example 11000 is shown as 11,000.
    inputHelper.resultFormat = new DecimalFormat("#,##0.################");

    amountEdit = (EditText)rootView.findViewById(R.id.input_amt_edit);
    taxRateEdit = (EditText)rootView.findViewById(R.id.tax_rate_edit);
    netAmountText = (TextView)rootView.findViewById(R.id.result1_txt);
    taxAmountText = (TextView)rootView.findViewById(R.id.result2_txt);
    totalAmountText = (TextView)rootView.findViewById(R.id.result3_txt);

    inputTitleText = (TextView)rootView.findViewById(R.id.input_title_txt);

    inputAmountGroup = (RadioGroup)rootView.findViewById(R.id.input_amount_rg);

    inputAmountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The label over the amount field follows the chosen mode: the total-inclusive button
        // means the entered amount already contains VAT, and any other button means it is the
        // supply price.
        if (inputAmountGroup.getCheckedRadioButtonId() == R.id.total_amount_rb) {
          inputTitleText.setText(getResources().getString(R.string.total_amount));
        }
        else {
          inputTitleText.setText(getResources().getString(R.string.supply_price));
        }

        recalculate();

      }
    });
    roundingGroup = (RadioGroup)rootView.findViewById(R.id.input_round_rg);
    roundingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        recalculate();

      }
    });

    // Until a field is touched this stays empty, and onKeypadClick ignores every key.
    focusedField = "";
    View.OnClickListener onKeypadClick_ =  new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onKeypadClick(view);
      }
    };
    rootView.findViewById(R.id.kp_0btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_00btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_1btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_2btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_3btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_4btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_5btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_6btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_7btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_8btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_9btn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_completebtn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_clearbtn).setOnClickListener(onKeypadClick_);
    rootView.findViewById(R.id.kp_delbtn).setOnClickListener(onKeypadClick_);
    // 도트와 플러스마이너스는 사용하지 않음
    rootView.findViewById(R.id.kp_dotbtn).setEnabled(false);
    rootView.findViewById(R.id.kp_mpbtn).setEnabled(false);

    // 소수점 형식이 콤마인 경우 도트 버튼에 소수점 문자를 표시한다.
    if (inputHelper.commaDecimal == true) ((Button)rootView.findViewById(R.id.kp_dotbtn)).setText(inputHelper.decimalSeparatorText);

    // The listener returns true, so the EditText's own touch handling does not run; focus and
    // cursor placement are therefore done here by hand, with the cursor moved to the end because
    // keys only ever append.
    amountEdit.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent event) {

        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            showKeypad();
            focusedField = "input_amt_edit";
            amountEdit.requestFocus();
            amountEdit.setSelection(amountEdit.length());
            break;

          case MotionEvent.ACTION_UP:
            // There is no break here, so this falls into the default case; performClick is called
            // to report the tap as a click.
            view.performClick();

          default:
            break;
        }

        return true;
      }

    });

    taxRateEdit.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View view, MotionEvent event) {

        switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            showKeypad();
            focusedField = "tax_rate_edit";
            taxRateEdit.requestFocus();
            taxRateEdit.setSelection(taxRateEdit.length());
            break;

          case MotionEvent.ACTION_UP:
            view.performClick();

          default:
            break;
        }

        return true;
      }

    });

    // This must run after both radio listeners are attached, because its check() calls fire them
    // and they recalculate.
    restoreSavedInputs();

  }

  /** 키패드 클릭시 호출되는 함수
   * @param view - 객체를 포함하고 있는 View
   */
  private void onKeypadClick(View view) {

    EditText fieldToUpdate;
    // The string switch maps the tag set by the touch listeners to its field; any other value,
    // including the initial empty string, ends the click with no change.
    switch(focusedField) {
      case "input_amt_edit":
        fieldToUpdate = amountEdit;
        break;
      case "tax_rate_edit":
        fieldToUpdate = taxRateEdit;
        break;
      default:
        return;
    }

    Editable fieldText = fieldToUpdate.getText();

    if(view.getId() == R.id.kp_clearbtn) { // 전체삭제 버튼
      fieldToUpdate.setText("");

    } else if(view.getId() == R.id.kp_delbtn) { // BACKSPACE 버튼
      if(fieldToUpdate.length() > 0) {
        // Only the last character is removed, since the cursor is always kept at the end. The
        // remaining text is then passed to inputHelper.formatGroupingBefore so the grouping is
        // redone.
        fieldText.delete(fieldToUpdate.length() - 1, fieldToUpdate.length());
        inputHelper.formatGroupingBefore(fieldToUpdate.getText(), fieldToUpdate.length());
      }

    } else if(view.getId() == R.id.kp_completebtn) { // 키패드 감춤 버튼
      // Hiding the keypad changes no text, but the method still recalculates at its end.
      hideKeypad();

    } else if(view.getId() == R.id.kp_dotbtn) { // 소숫점 버튼
      Button btn = (Button) rootView.findViewById(view.getId());

      if(inputHelper.isIntegerText(fieldToUpdate) == true) {
        String buffer = (fieldToUpdate.getText().toString().length() == 0) ?
            String.format("0%s", btn.getText().toString()) :
            String.format("%s%s", fieldToUpdate.getText().toString(), btn.getText().toString());

        fieldToUpdate.setText(buffer);
        fieldToUpdate.setSelection(fieldToUpdate.length());
      }

    } else if(view.getId() == R.id.kp_mpbtn) { // 플러스 마이너스 버튼
      String editText = fieldToUpdate.getText().toString();
      int idx = editText.indexOf("E");
      if(idx > -1) {
        if(editText.length() > idx + 2 && editText.charAt(idx + 1) == '+') {
          fieldText.replace(idx + 1, idx + 2, "-");
          fieldToUpdate.setSelection(fieldToUpdate.length());
          recalculate();
          return;
        }
        if(editText.length() > idx + 2 && editText.charAt(idx + 1) == '-')
          fieldText.replace(idx + 1, idx + 2, "+");
        fieldToUpdate.setSelection(fieldToUpdate.length());

      } else {
        if(fieldToUpdate.getText().toString().length() == 0) {
          fieldToUpdate.setText("-");
        } else if(fieldToUpdate.getText().toString().charAt(0) == '-') {
          fieldText.delete(0, 1);
        } else {
          fieldText.insert(0, "-");
        }
        fieldToUpdate.setSelection(fieldToUpdate.length());
      }

    } else { // 그외 키패드 버튼
      Button btn = (Button) rootView.findViewById(view.getId());

      // 비어 있거나 "0"인 편집창에는 0과 00을 입력하지 않는다.
      if(view.getId() == R.id.kp_00btn && (TextUtils.isEmpty(fieldToUpdate.getText().toString())
          || fieldToUpdate.getText().toString().equals("0"))) {
        return;
      }
      if(view.getId() == R.id.kp_0btn && fieldToUpdate.getText().toString().equals("0")) {
        return;
      }
      if(view.getId() != R.id.kp_0btn && view.getId() != R.id.kp_0btn &&
          fieldToUpdate.getText().toString().equals("0")) {
        fieldToUpdate.getText().clear();
      }

      String fieldText_ = String.format("%s%s", fieldToUpdate.getText().toString(),
          btn.getText().toString());
      fieldToUpdate.setText(fieldText_);

      // Grouping is applied only to the amount field. The tax rate is kept as plain digits, though
      // recalculate strips grouping from both fields anyway.
      if(fieldToUpdate == amountEdit) {
        inputHelper.formatGroupingBefore(fieldToUpdate.getText(), fieldToUpdate.length());
      }
      fieldToUpdate.setSelection(fieldToUpdate.length());
    }
    recalculate();

  }

  /** 사용자 키패드가 사용자 화면에 나타나 있는지 확인하는 함수
   * @return : true 사용자 키패드가 나타나 있는 경우, false 사용자 키패드가 나타나 있지 않는 경우
   */
  private boolean isKeypadVisible() {
    // The keypad counts as visible only when it is VISIBLE; GONE, which hideKeypad and
    // onCreateView set, reads as hidden.
    return keypadView.getVisibility() == View.VISIBLE;
  }

  /** 앱폰 실행시 저장된 환경 설정값을 복원하는 함수 */
  private void restoreSavedInputs() {
    Context ctx = rootView.getContext();
    // The preference file and key names must match saveInputs exactly, or the inputs will not
    // carry over between sessions.
    SharedPreferences prefs = ctx.getSharedPreferences("VAT_CALC", Context.MODE_PRIVATE);

    amountEdit.setText(prefs.getString("VAT_INPUT_AMT", ""));
    // With nothing saved, the amount starts empty and the rate starts at "10".
    taxRateEdit.setText(prefs.getString("TAX_RATE", "10"));

    String inputRule = prefs.getString("INPUT_AMOUNT_RG", "1");
    if(inputRule == null) {
      inputRule = "1";
    }

    // "1" selects the VAT-inclusive total mode, and every other stored value selects supply-price
    // mode, matching the "1" and "2" that saveInputs writes.
    if(inputRule.equals("1")) {
      inputAmountGroup.check(R.id.total_amount_rb);
      inputTitleText.setText(getResources().getString(R.string.total_amount));
    } else {
      inputAmountGroup.check(R.id.supply_price_rb);
      inputTitleText.setText(getResources().getString(R.string.supply_price));
    }

    String roundingType = prefs.getString("INPUT_ROUND_RG", "1");

    if(roundingType == null) {
      roundingType = "1";
    }

    // "1" means half-up and "2" means down; "3", and any unknown value, falls to rounding up.
    switch(roundingType) {
      case "1":
        roundingGroup.check(R.id.vat_half_up_rb);
        break;
      case "2":
        roundingGroup.check(R.id.vat_down_rb);
        break;
      default:
        roundingGroup.check(R.id.vat_up_rb);
        break;
    }

    // The call to check() may already have recalculated through the listeners; this call also
    // covers the case where the saved button was already checked and no listener fired.
    recalculate();
    amountEdit.setSelection(amountEdit.length());

  }

  /** VAT 계산을 다시 수행하기 위한 함수 */
  private void recalculate() {

    BigDecimal nAmount, nTaxRate, nTAmount, nSAmount;

    // Fixed at 100, the base the percentage rate is measured against.
    nTAmount = new BigDecimal("100");

    // The results are cleared first, so they stay blank whenever a field is empty, only "-", zero,
    // or fails to parse.
    netAmountText.setText("");
    taxAmountText.setText("");
    totalAmountText.setText("");

    if(!TextUtils.isEmpty(amountEdit.getText()) && !TextUtils.isEmpty(taxRateEdit.getText())
        && !amountEdit.getText().toString().equals("-") && !taxRateEdit.getText().toString().equals("-")) {
      try {

        // Grouping separators are removed before parsing, and in comma-decimal locales the decimal
        // separator is turned into '.', because BigDecimal parses only plain digits with a '.'
        // point.
        if(inputHelper.commaDecimal == false) {
          nAmount = new BigDecimal(amountEdit.getText().toString().replace(inputHelper.groupingSeparatorText, ""));
          nTaxRate = new BigDecimal(taxRateEdit.getText().toString().replace(inputHelper.groupingSeparatorText, ""));
        } else {
          // 소수점 형식이 콤마인 경우, 그룹 분리자를 제거하고 소수점 문자를 '.'으로 바꾼다.
          nAmount = new BigDecimal(amountEdit.getText().toString().replace(inputHelper.groupingSeparatorText, "")
              .replace(inputHelper.decimalSeparatorText, "."));
          nTaxRate = new BigDecimal(taxRateEdit.getText().toString().replace(inputHelper.groupingSeparatorText, "")
              .replace(inputHelper.decimalSeparatorText, "."));
        }

        // A zero amount or a zero rate leaves the results blank instead of showing zeros.
        if((nTaxRate.compareTo(BigDecimal.ZERO) != 0) &&
           (nAmount.compareTo(BigDecimal.ZERO) != 0)) {

          BigDecimal nCAmount;
          BigDecimal nTempValue;

          // In total-inclusive mode the tax is amount × rate ÷ (rate + 100), rounded to a whole
          // unit. For 11000 at 10 this is 10/110 × 11000 = 1000, so the supply price is 10000. For
          // 1234 at 10 it is about 112.18, giving 112 for half-up and down, and 113 for up.
          if(inputAmountGroup.getCheckedRadioButtonId() == R.id.total_amount_rb) {
            nTempValue = nTaxRate;
            // DECIMAL64 bounds the precision of this division; without a MathContext a
            // non-terminating quotient such as 10/110 would throw.
            nTempValue = nTempValue.divide(nTaxRate.add(nTAmount), MathContext.DECIMAL64);
            nCAmount = nTempValue.multiply(nAmount, MathContext.DECIMAL64);
            if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_half_up_rb) {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_HALF_UP);

            } else if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_down_rb) {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_DOWN);

            } else {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_UP);
            }
            // The supply price is what is left after the rounded tax is taken off, so supply plus
            // tax always equals the entered total exactly.
            nSAmount = nAmount.subtract(nCAmount);

          } else {
            nTempValue = nTaxRate;
            nTempValue = nTempValue.divide(nTAmount, MathContext.DECIMAL64);
            nCAmount = nTempValue.multiply(nAmount, MathContext.DECIMAL64);
            if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_half_up_rb) {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_HALF_UP);

            } else if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_down_rb) {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_DOWN);

            } else {
              nCAmount = nCAmount.setScale(0, BigDecimal.ROUND_UP);
            }
            nSAmount = nAmount;
            nAmount = nAmount.add(nCAmount);
          }

          netAmountText.setText(inputHelper.resultFormat.format(nSAmount));
          taxAmountText.setText(inputHelper.resultFormat.format(nCAmount));
          totalAmountText.setText(inputHelper.resultFormat.format(nAmount));

        }

      } catch (Exception e) {
        // Parse errors, and an ArithmeticException such as a rate of -100 making the divisor zero,
        // are shown as a short toast; the results stay cleared.
        Toast.makeText(this.getContext(), getString(R.string.operation_not_expression) + " : " +
            e.getMessage(), Toast.LENGTH_SHORT).show();

      } catch (OutOfMemoryError e) {
        Toast.makeText(this.getContext(), getString(R.string.amount_exceeding_the_limit) + " : " +
            e.toString(), Toast.LENGTH_SHORT).show();
      }
    }

  }

  /** 사용자 키패드를 감추는 함수 */
  private boolean hideKeypad() {
    // Returns true only when the keypad was showing and has just been hidden. onBack relies on
    // this to decide whether to close the activity.
    if(isKeypadVisible()) {
      Animation slideDown = AnimationUtils.loadAnimation(rootView.getContext(),  R.anim.slide_down);
      keypadView.startAnimation(slideDown);
      // The view is set to GONE right after the animation starts, and the animation still plays on
      // the view.
      keypadView.setVisibility(View.GONE);
      return true;
    }
    return false;

  }

  /** 사용자 키패드를 보이게 하는 함수 */
  private void showKeypad() {
    // Only starts the slide-up when the keypad is hidden, so repeated touches on a field do not
    // replay it.
    if(!isKeypadVisible()) {
      Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
      keypadView.startAnimation(slideUp);
      keypadView.setVisibility(View.VISIBLE);
    }
  }

  /** 처리 변수 값을 저장하는 함수 */
  private void saveInputs() {
    SharedPreferences.Editor editor = rootView.getContext()
        .getSharedPreferences("VAT_CALC", Context.MODE_PRIVATE).edit();
    editor.putString("VAT_INPUT_AMT", amountEdit.getText().toString());
    editor.putString("TAX_RATE", taxRateEdit.getText().toString());

    // Stores the same codes that restoreSavedInputs reads: "1" or "2" for the mode, and "1", "2"
    // or "3" for rounding.
    if(inputAmountGroup.getCheckedRadioButtonId() == R.id.total_amount_rb) {
      editor.putString("INPUT_AMOUNT_RG", "1");
    } else {
      editor.putString("INPUT_AMOUNT_RG", "2");
    }

    if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_half_up_rb) {
      editor.putString("INPUT_ROUND_RG", "1");
    } else if(roundingGroup.getCheckedRadioButtonId() == R.id.vat_down_rb) {
      editor.putString("INPUT_ROUND_RG", "2");
    } else {
      editor.putString("INPUT_ROUND_RG", "3");
    }
    // apply() writes the preferences asynchronously, so saving does not block the teardown of the
    // view.
    editor.apply();

  }

  /** fragment의 view가 소멸될때 호출되는 함수. */
  @Override
  public void onDestroyView() {

    // Saving happens before the keypad is removed and the view torn down, while the fields still
    // hold the user's text.
    saveInputs();

    if(keypadView != null) {
      // onCreateView adds a fresh keypad each time the view is built, so the old one is taken out
      // of mainLayout here.
      mainLayout.removeView(keypadView);
    }
    super.onDestroyView();

  }

  /** fragment를 포한하는 activity와의 연결을 해지 */
  @Override
  public void onDetach() {

    super.onDetach();
    // Clears the host reference so that onBack will not finish an activity this fragment no longer
    // belongs to.
    this.hostActivity = null;

  }

  /** fragment와 관련된 view의 구성을 처리 */
  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    rootView = inflater.inflate(R.layout.tab_vat, container, false);
    mainLayout = (RelativeLayout) rootView.findViewById(R.id.tab_main_layout);

    // The keypad is inflated with mainLayout for its layout parameters but not attached by
    // inflate; it is added to the layout by hand and starts out hidden.
    keypadView = inflater.inflate(R.layout.userkeypad, mainLayout, false);
    mainLayout.addView(keypadView);
    keypadView.setVisibility(View.GONE);

    return rootView;

  }

  /** fragment로 부터 상태 전달 처리
   * @param isVisibleToUser - fragment가 사용자에게 보이는지 여부
   */
  @Override
  public void setMenuVisibility(boolean isVisibleToUser){

    super.setMenuVisibility(isVisibleToUser);
    // When the fragment stops being the visible page the keypad is hidden. The getView check skips
    // calls made before the view, and with it keypadView, exists.
    if(isVisibleToUser == false) {
      // fragment가 감추어지면  화면의 키패드를 감춘다.
      if(this.getView() != null)
          hideKeypad();

    }

  }

  /**
   * 뒤로 가기 시 키패드를 감추고, 키패드가 감추어져 있으면 activity를 종료한다.
   */
  @Override
  public void onBack() {
    // A first back press closes the keypad if it is open; only when nothing was hidden does the
    // host activity finish.
    if(!hideKeypad() && this.hostActivity != null) {
      this.hostActivity.finish();
    }
  }

  /** 다른 activity로부터 결과를 받았을때 호출되는 함수.
   * @param requestCode - 호출하고 있는 request
   * @param resultCode - 결과 처리 결과 코드
   * @param data - 결과를 되돌려주기 위한 값
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only request code 1 with RESULT_OK triggers a recalculation; any other code or result is
    // ignored.
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          recalculate();
        }
    }

  }

}
