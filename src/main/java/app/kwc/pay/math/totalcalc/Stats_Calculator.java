/*
 * Runs a statistics keypad screen. Typed numbers are collected as entries in a list shown in a
 * ListView. The aggregate buttons turn those entries into an arithmetic expression string, hand it
 * to an ExpressionEvaluator, and write the formatted result back into the input field. The memory
 * buttons keep a list of signed strings, mirrored into a database table under kind "1". The entry
 * list is written to shared preferences in onDestroy and read back on the first window focus. A
 * CalcEngine instance supplies separators, formatting and preferences. applyTheme recolors the
 * keypad by walking its rows and reading each button's tag. The replaceOnDigit flag makes the next
 * digit start a fresh number after a result or a new entry is shown.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stats_Calculator extends Activity {
	
	/**
	 * Created and loaded in onCreate and reloaded in each onResume; it holds the separator texts,
	 * the comma-decimal flag, sound and vibration settings and the result format used by every
	 * branch below.
	 */
	private CalcEngine settings;
	private MyApp myApp;
	
	/**
	 * True until the first onWindowFocusChanged call, which measures the input field and loads the
	 * saved entries exactly once for this instance.
	 */
	private Boolean firstFocus;
	
	/**
	 * displayLayout2 is the keypad panel whose rows applyTheme walks; the other two layouts only
	 * get background colors.
	 */
	private LinearLayout displayLayout1, displayLayout2, infoLayout;
	
	private EditText inputField;
	private TextView countView, memoryView;
    private ImageButton xBarButton, xSquareBarButton, clearButton;
	private Button expButton, formatButton, num1Button, sigmaNButton, sigmaN1Button;	
	
	/**
	 * Shared by reference with the adapter, so each change here must be followed by
	 * notifyDataSetChanged and a refresh of the Count label to keep the screen in step.
	 */
	private ArrayList<StatsEntry> entries;
	/**
	 * Holds only the entry built most recently; each add replaces it and nothing reads it back
	 * after the entry is stored in the list.
	 */
	private StatsEntry currentEntry;
	private StatsAdapter adapter;

	private ListView listView;	
	
	private ExpressionEvaluator myeval;
	
	private SoundPool soundPool;
	/**
	 * replaceOnDigit is set after a result, a format toggle or an add, and the next digit, dot or
	 * exponent press clears the field before typing; expTextPending makes the exponent key clear
	 * the field and lifts the 21-character input cap.
	 */
	private boolean expTextPending = false, replaceOnDigit = false;
	
	/**
	 * The last plain Button pressed; the digit, dot and default branches append its label text, so
	 * its label is what gets typed.
	 */
	private Button lastButton;
	/**
	 * Scratch string for the expression being built by the aggregate branches, and afterwards the
	 * normalized text that evaluateExpression evaluated.
	 */
	private String  lastResult = "";		
	/**
	 * Set by applyTheme for the current theme and passed to colorizeDecimalParts; they stay 0
	 * until a theme branch has run.
	 */
	private int  dotColor, dotDigitColor, resultColor;
	/**
	 * Both start at -1 so the first onResume always applies a theme and loads a button sound,
	 * since no real theme index or sound key equals -1.
	 */
	private int savedThemeIndex = -1, lastSoundMode = -1;
	private int smallMargin, largeMargin;
	private float  lastVolume = -1;
	/**
	 * Pixel size the input text is reset to whenever the field is cleared, because autoSizeText
	 * and fitTextToWidth may shrink it for long results.
	 */
	private float  inputTextSize; 
	private float  listTextSize;
	private int soundId = 0;
	private boolean useV21Skin;
	private Typeface fontTypeface;
	
	/**
	 * In-memory copy of the database rows of kind "1". M+ and M- store strings with a '+' or '-'
	 * prefix, and MS stores the raw field text after clearing the others.
	 */
	private final ArrayList<String> memoryItems = new ArrayList<String>();	
	private MemoryDbAdapter mDbAdapter;
	/**
	 * Theme number read from the application object in onResume; the comment above applyTheme
	 * lists what each value selects.
	 */
	private int themeIndex = 0;	    

	/**
	 * Sixteen significant digits, shared with settings in onCreate and passed to every evaluator
	 * call and to formatResult on results.
	 */
	private final MathContext mathContext = new MathContext(16);	
	
	/**
	 * Deletes every stored memory row of kind "1"; any exception is only printed, and memoryItems
	 * itself is not touched here.
	 */
	private void clearMemory(){ 
		try  {
			mDbAdapter.deleteByKind("1");
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A long press on the input field opens the copy/paste dialog; returning true marks the event
	 * as consumed.
	 */
	private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
				showCopyDialog();
				return true;
			}
	};

	/**
	 * Central dispatcher for every keypad press, comparing the view id against each button in
	 * turn. Every special key ends in its own return, so only digit keys reach the append at the
	 * end. The order of the checks matters: delete, clear, memory, exponent, format, add and the
	 * aggregates are handled before the zero guard, the replaceOnDigit reset and the length cap,
	 * so those rules apply only to typed characters.
	 */
	private void onButtonClick(View v) {

		Editable txt = inputField.getText();  
		
	    // vibrateStrength is passed straight to vibrate as a duration in milliseconds; 0 or less
	    // disables vibration.
	    if (settings.vibrateStrength > 0){
	    	Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	         vibe.vibrate(settings.vibrateStrength); 
	    }		

		// ImageButton is not a subclass of Button, so the three ImageButton ids are excluded
		// before the cast; when one of them is pressed, lastButton keeps the previous Button.
		if (!((v.getId() == R.id.bxbtn) || (v.getId() == R.id.bxsquarebtn) 
				|| (v.getId() == R.id.delbtn)))  lastButton =(Button) findViewById(v.getId());

	   int nChar = inputField.length();
		
		// Delete does nothing on an empty field; otherwise settings removes the last character,
		// and grouping is reapplied over the whole remaining length so separators stay in place.
		if (v.getId() == R.id.delbtn)  {
			if (nChar <= 0) return;
			settings.deleteLastDigit(inputField.getText());
			settings.formatGroupingBefore( inputField.getText(),inputField.length());
			return;
		}
		
		// Clear-all empties the entry list and then falls into the next block, so it also clears
		// the input field; the plain clear key only reaches that second block.
		if (v.getId() == R.id.clearbtn){
			entries.clear();
			countView.setText(String.format("Count=%s", String.valueOf(adapter.getCount())));
			adapter.notifyDataSetChanged();
		} 

		if  ((v.getId() == R.id.clearbtn) || (v.getId() == R.id.cadbtn)) {
			inputField.setText("");
			// Restores the base text size, since a shrunk result size would otherwise carry over
			// to newly typed digits.
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
			return;
		}

		
		// Memory load asks for confirmation before restoreMemoryItems replaces the whole entry
		// list with the memory contents; with no memory items it only shows a toast.
		if (v.getId() == R.id.mlbtn) {
			 
			 if (memoryItems.size() <= 0) {
				   Toast toast = Toast.makeText(this,getString(R.string.no_memory),Toast.LENGTH_LONG);
                   toast.show();  
				return;	 
			 }
			 
			 if (memoryItems.size()>0) {	 
				  new AlertDialog.Builder(this)
				  .setTitle(getString(R.string.information))
				  .setMessage(getString(R.string.memory_load_yes_no))
				  .setCancelable(false)
				  .setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						  restoreMemoryItems();
						
					}
				  })
				  .setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							dialog.cancel();
						}
					}).show(); 
				 return;
			 }	
		}


		// Memory store replaces the memory with the single current value: the list is cleared, the
		// database rows of kind "1" are deleted, and then the new row is inserted. Without the
		// delete, loadMemory would bring back the older rows on the next load. An empty field
		// leaves the memory unchanged.
		if (v.getId() == R.id.msbtn) {
			 
			String strInput = "";
			
			if (inputField.getText().toString().equals("")) return; 
			
			memoryItems.clear();
			memoryItems.add(inputField.getText().toString());	
			
			// The indicator shows the item count, for example "M(1)" right after a store and
			// "M(3)" after two further M+ presses.
			if (memoryItems.size() > 0)
				memoryView.setText(String.format("M(%s)",String.valueOf(memoryItems.size())));
			else
				memoryView.setText("");
			
			this.clearMemory();
			strInput = inputField.getText().toString();
			this.saveMemoryItem(strInput);
			return;
			
		}
		
		// Memory recall joins all items into one expression and shows its value. For example,
		// ["+5", "-3", "+2"] becomes "+5-3+2", the leading '+' is dropped to give "5-3+2", and
		// evaluateExpression writes 4 into the field.
		if (v.getId() == R.id.mrbtn) {
			 
			String strMemory = "";
			
			if (memoryItems.size() <= 0) return; 
			
			for (int k = 0; k < memoryItems.size(); k++)
				strMemory += memoryItems.get(k);
			if ((strMemory.length() > 0) && (strMemory.charAt(0) == '+'))
				strMemory = strMemory.substring(1);

			inputField.setText(strMemory);
			lastResult = settings.normalizeExpression(inputField.getText().toString());
			this.evaluateExpression( lastResult);
			return;
		}
		
		// M+ records the value with an explicit sign so recall can simply join the items: "7" is
		// stored as "+7" and "-7" stays "-7". An empty field or a lone "-" is rejected because
		// neither is a number.
		if (v.getId() == R.id.mplusbtn) {

			String strInput = "";
			
			if (inputField.getText().toString().equals("")) return;
		    if (inputField.getText().toString().equals("-")) return;
			
			// Indexing charAt(0) is reached only when the field is non-empty, because of the two
			// guards above.
			if (inputField.getText().toString().charAt(0) == '-')
				strInput = inputField.getText().toString();
			else
				strInput = "+" + inputField.getText().toString();
            memoryItems.add(strInput);

			if (memoryItems.size() > 0)
				memoryView.setText(String.format("M(%s)",String.valueOf(memoryItems.size())));
			else
				memoryView.setText("");
			
			this.saveMemoryItem(strInput);
			return;
		}
		
		// M- stores the negated value: "7" is stored as "-7" and "-7" as "+7", so recall subtracts
		// it.
		if (v.getId() == R.id.mminusbtn) {

			String strInput = "";
			
			if (inputField.getText().toString().equals("")) return;
		    if (inputField.getText().toString().equals("-")) return;
			
			if (inputField.getText().toString().charAt(0) == '-')
				strInput = "+" + inputField.getText().toString().substring(1);
			else
				strInput = "-" + inputField.getText().toString();
			memoryItems.add(strInput);

			if (memoryItems.size() > 0)
				memoryView.setText(String.format("M(%s)",String.valueOf(memoryItems.size())));
			else
				memoryView.setText("");
			this.saveMemoryItem(strInput);
			return;
		}

		// The exponent key first clears a displayed result, then appends an exponent part with a
		// zero exponent that the sign key can flip.
		if (v.getId() == R.id.expbtn) {
			if (expTextPending) {
				inputField.setText("");
				inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,inputTextSize);
				expTextPending = false;
			}

			if (replaceOnDigit) {
				inputField.setText("");
				inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
				replaceOnDigit = false;
			}

			// Only one exponent is allowed, so a second press while an "E" is present is ignored.
			if (inputField.getText().toString().contains("E")) return;
			
			// An empty field becomes "0E+0". For "-12", the leading minus is deleted and the
			// result is "12E-0", so the sign ends up on the exponent. A lone "-" becomes "0E-0",
			// and "12" becomes "12E+0".
			if (inputField.getText().toString().length() == 0) 
				inputField.setText(String.format("%s","0E+0"));
			else
				if (inputField.getText().toString().charAt(0) == '-') {
					// txt is the field's Editable captured at entry, so deleting from it edits the
					// field in place and the following getText sees the shortened text.
					txt.delete(0, 1);
					if (inputField.getText().toString().length() == 0) 
					   inputField.setText(String.format("%s","0E-0"));
					else
						inputField.setText(String.format("%sE-0", inputField.getText().toString()));					
				}	
				else
					inputField.setText(String.format("%sE+0", inputField.getText().toString()));
			
			return;
		}

		// The format key's tag holds the format mode passed to formatResult. "10" switches to "20"
		// and recolors the key with the theme's calc font color. Any other tag switches back to
		// "10" with the digit font color, which uses the black-skin color on themes 10 and 11.
		if (v.getId() == R.id.fmebtn) {
			if (formatButton.getTag() == "10") {
				
		    	if (themeIndex == 1) 
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_ong_skin_fnt));	
		    	else if (themeIndex == 2)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_blue_skin_fnt));
		    	else if (themeIndex == 3)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default));
		    	else if (themeIndex == 4)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default));
		    	else if (themeIndex == 5)	
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_green_skin_fnt));
		    	else if (themeIndex == 6)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
		    	else if (themeIndex == 8)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_red_skin_fnt));
		    	else if (themeIndex == 7)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default));
		    	else if (themeIndex == 9)
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_purple_skin_fnt));
		    	else if ((themeIndex == 10) || (themeIndex == 11))
		    		formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_etc_blk_skin_fnt2));		    		
		    	
				formatButton.setTag("20");
			}
			else {

				if (themeIndex == 10)
					formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));	
				else if (themeIndex == 11)
					formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));	
				else
					formatButton.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));

				formatButton.setTag("10");
			}

			// The current field text is reformatted under the new mode, and replaceOnDigit makes
			// the next digit start a new number instead of editing the formatted text.
			inputField.setText(settings.formatResult(inputField.getText().toString(),formatButton.getTag().toString(),MathContext.DECIMAL64));
			replaceOnDigit = true;
			return;
		}

        // Add stores the field text as a new entry, storing "0" when the field is empty. In mode
        // "20", the text is passed through formatResult first; otherwise the shown text, with any
        // grouping separators, is stored as typed. The separators are removed later by the
        // statistics code before parsing.
        if (v.getId() == R.id.addbtn) {
			if (inputField.getText().toString().equals("") == true)
				inputField.setText("0");
			if ( formatButton.getTag().toString().equals("20") == true)
				currentEntry = new StatsEntry(
					settings.formatResult(inputField.getText().toString(),"20",MathContext.DECIMAL64));			
			else
				currentEntry = new StatsEntry(inputField.getText().toString());
			entries.add(currentEntry);
			// The Count label reads the adapter, which reads the same list, so it already includes
			// the new entry.
			countView.setText(String.format("Count=%s", String.valueOf(adapter.getCount())));				
			adapter.notifyDataSetChanged();
			replaceOnDigit = true;
			return;
		}
		
        // Mean: builds " ( a + b + ... )  ÷ n" from the entries and evaluates it. For entries 2, 4
        // and 9, the string is " ( 2 + 4 + 9 )  ÷ 3" and the field shows 5. An empty list only
        // shows a hint toast.
        if (v.getId() == R.id.bxbtn) {
        	
        	if (adapter.isEmpty()){
        		 Toast toast = Toast.makeText(this, getString(R.string.data_input_add_use),Toast.LENGTH_LONG);
                 toast.show();  
                return ;
        	}
        	
        	lastResult = "";
			for(int k=0;k<adapter.getCount();k++){
				lastResult += String.format("%s",adapter.getItem(k).toString());
				// A separator is added after every entry except the last, so three entries give
				// exactly two " + " joins.
				if ((adapter.getCount()-1) != k)
				  lastResult += String.format(" + ");	
			}	

			lastResult = " ( " + lastResult + " )  \u00F7 " +  adapter.getCount(); 
			this.evaluateExpression(lastResult);
        	return;
        }
        			
        // Sum: the same join without the division, so 2, 4 and 9 evaluate to 15.
        if (v.getId() == R.id.sgxbtn) {
        	
           	if (adapter.isEmpty()){
           		Toast toast = Toast.makeText(this,getString(R.string.data_input_add_use),Toast.LENGTH_LONG);
                toast.show();  
                return ;
            }
           	
        	lastResult = "";
			for(int k=0;k<adapter.getCount();k++){
				lastResult += String.format("%s",adapter.getItem(k).toString());
				if ((adapter.getCount()-1) != k)
				  lastResult += String.format(" + ");	
			}	

 			this.evaluateExpression(lastResult);
        	return;
      }

       // Wraps each entry in "sqr ( ... )" before the same mean construction. For entries 2 and 4,
       // the string is " ( sqr ( 2 ) + sqr ( 4 ) )  ÷ 2".
       if (v.getId() == R.id.bxsquarebtn) {
        	
           	if (adapter.isEmpty()){
           		Toast toast = Toast.makeText(this, getString(R.string.data_input_add_use),Toast.LENGTH_LONG);
                toast.show();  
                return ;
            }
           	
        	lastResult = "";
			for(int k=0;k<adapter.getCount();k++){
				lastResult += String.format("sqr ( %s )",adapter.getItem(k).toString());
				if ((adapter.getCount()-1) != k)
				  lastResult += String.format(" + ");	
			}	

			lastResult = " ( " + lastResult + " )  \u00F7 " +  adapter.getCount(); 
			this.evaluateExpression(lastResult);
        	return;
        }

        // Like the previous branch but without dividing by the count, giving " sqr ( 2 ) + sqr ( 4
        // )" for entries 2 and 4.
        if (v.getId() == R.id.sgsquarebtn) {
        	
           	if (adapter.isEmpty()){
           		Toast toast = Toast.makeText(this, getString(R.string.data_input_add_use),Toast.LENGTH_LONG);
                toast.show();  
                return ;
            }
           	
        	lastResult = "";
			for(int k=0;k<adapter.getCount();k++){
				lastResult += String.format("sqr ( %s )",adapter.getItem(k).toString());
				if ((adapter.getCount()-1) != k)
				  lastResult += String.format(" + ");	
			}	

           	
			this.evaluateExpression(lastResult);
        	return;
        }        
        
        // Both sigma buttons share this path and differ only in the divisor chosen at the end. The
        // mean is evaluated first, the squared deviations are summed exactly, and then the square
        // root of their quotient is shown.
        if ((v.getId() == R.id.sdnbtn) || (v.getId() == R.id.sdnmonebtn)) {
        	
           	if (adapter.isEmpty()){
           		 Toast toast = Toast.makeText(this, getString(R.string.data_input_add_use),Toast.LENGTH_LONG);
                 toast.show();  
                return ;
            }
           	
           	// At least two entries are required; this also keeps the n - 1 divisor of the sample
           	// form above zero.
           	if (adapter.getCount()<2){
           		 Toast toast = Toast.makeText(this, getString(R.string.two_data_input),Toast.LENGTH_LONG);
                 toast.show();  
                return ;
            }

        	lastResult = "";
			for(int k=0;k<adapter.getCount();k++){
				lastResult += String.format("%s",adapter.getItem(k).toString());
				if ((adapter.getCount()-1) != k)
				  lastResult += String.format(" + ");	
			}	

			
			lastResult = " ( " + lastResult + " )  \u00F7 " +  adapter.getCount();

			BigDecimal dcmBase, dcmTmp, dcmSum;
			String strValue, strResult;
		
			// mean of the entered values
			try {
				// The mean is evaluated directly, without evaluateExpression, so it is never shown
				// and never passed through normalizeExpression. Its result string is parsed into a
				// BigDecimal base value, and a failure shows a toast with the message and stops.
				strResult = myeval.evaluate(
					(lastResult.replace(settings.groupingSeparatorText, "")),mathContext); 

				// In comma-decimal mode the evaluator's result uses the configured decimal
				// separator, which is replaced with '.' because the BigDecimal constructor accepts
				// only a '.' decimal point.
				if(settings.commaDecimal == false)
					dcmBase = new BigDecimal(strResult);
				else 
				    dcmBase = new BigDecimal( strResult.replace(settings.decimalSeparatorText, "."));
			}
			catch (Exception e)	{
				 Toast toast = Toast.makeText(this, getString(R.string.operation_error) + " : " + e.getMessage() ,Toast.LENGTH_SHORT);
                 toast.show();  
                return ;
			}	

			// sum of squared deviations from the mean
			dcmSum = new BigDecimal("0");
				
			// Each stored entry is reparsed from its display text: grouping separators are
			// removed, and in comma-decimal mode the decimal separator is swapped for '.', before
			// the BigDecimal is built.
			for(int k=0;k<adapter.getCount();k++){
				strValue = adapter.getItem(k).toString();
				strValue = strValue.replace(settings.groupingSeparatorText, "");
				
				if(settings.commaDecimal == false)
				   dcmTmp = new BigDecimal(strValue);
				else 
				   dcmTmp = new BigDecimal(strValue.replace(settings.decimalSeparatorText, "."));
			    	 // BigDecimal subtract, multiply and add without a MathContext are exact, so
			    	 // the sum of squared deviations carries no rounding until the final
			    	 // evaluation.
			    	 dcmSum = dcmSum.add(((dcmTmp.subtract(dcmBase)).multiply((dcmTmp.subtract(dcmBase)))));
			 }	

			
			// The divisor is n for σn and n - 1 for σn-1; " - 0 " keeps both strings the same
			// shape. For entries 2, 4 and 9, the mean is 5, the deviations are -3, -1 and 4, and
			// the squares sum to 26. σn is sqrt(26 ÷ 3), about 2.944, and σn-1 is sqrt(26 ÷ 2),
			// about 3.606.
			if (v.getId() == R.id.sdnbtn)
				lastResult = "sqrt ( " + dcmSum.toString() + " \u00F7 ( "
			                +  adapter.getCount() + " - 0 ) ) ";
			else
				lastResult = "sqrt ( " + dcmSum.toString() + " \u00F7 ( "
		                +  adapter.getCount() + " - 1 ) ) ";
			
			this.evaluateExpression(lastResult);
			return; 
        }
		
		// Pressing 0 or 00 while the field is exactly "0" is ignored, so no leading zeros pile up.
		if ((v.getId() == R.id.num0btn) && inputField.getText().toString().equals("0")) return; 
		if ((v.getId() == R.id.num00btn) && inputField.getText().toString().equals("0")) return;

		if (replaceOnDigit) {
			inputField.setText("");
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
			replaceOnDigit = false;
		}
		
		// Typed input is capped at 21 characters, measured after a pending replace has cleared the
		// field; the cap is lifted while expTextPending is set.
		if ((inputField.length() >= 21) && !expTextPending)  return; 
		

		
		// The decimal key acts only when settings.isIntegerText accepts the current text. An empty
		// field becomes "0" followed by the key label, and in comma-decimal mode that label was
		// set to the configured separator in onCreate.
		if (v.getId() == R.id.dotbtn) {
			if(settings.isIntegerText(inputField) == true) {
				if (inputField.getText().toString().length() == 0)
					inputField.setText(String.format("0%s", lastButton.getText().toString()));
				else
					inputField.setText(String.format("%s%s", inputField.getText().toString(), lastButton.getText().toString()));
			}
			return;
		} 

		// With an exponent present, the sign right after "E" is flipped, for example "12E+3"
		// becomes "12E-3". This requires at least one character after the sign. Without an "E",
		// the leading minus is toggled, and an empty field becomes "-". A field with an "E" but no
		// digit after its sign is left unchanged.
		if (v.getId() == R.id.pmbtn) {
			String  strValue = inputField.getText().toString();
			int p = strValue.indexOf("E"); 
			if ((p > -1) && (strValue.length() > p+2) && (strValue.charAt(p+1) == '+'))
				txt.replace( p+1, p+2, "-");
			else if ((p > -1) && (strValue.length() > p+2) && (strValue.charAt(p+1) == '-'))
				txt.replace( p+1, p+2, "+");
			else if (p == -1) {
				if (inputField.getText().toString().length() == 0)
					inputField.setText("-");
				else if (inputField.getText().toString().charAt(0) == '-')
					txt.delete(0,1);
				else 
					txt.insert(0, "-");	
			}
			return;
		}
		
		// Any other key, in practice a digit, appends its label text, and the whole text is then
		// regrouped by formatGroupingBefore.
		inputField.setText(String.format("%s%s", inputField.getText().toString(), lastButton.getText().toString()));
		settings.formatGroupingBefore( inputField.getText(),inputField.length());
	}

    /**
     * Plays the loaded button sound before dispatching, but only when sound is enabled and a
     * custom sound key is chosen. Both channel volumes are soundVolume / 20, so a setting of 10
     * plays at 0.5.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
    		if (settings.buttonSoundEnabled && settings.buttonSoundKey != 0)
    			soundPool.play(soundId, ((float) settings.soundVolume / 20), ((float) settings.soundVolume / 20), 1, 0, 1);
            onButtonClick(view);
        }
    };

	/**
	 * Casts the button's layout params to LinearLayout.LayoutParams, so the view must sit directly
	 * in a LinearLayout. The same margin is set on all four sides.
	 */
	private void setButtonMargin(View button,int margine){
		
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
	    params.setMargins(margine, margine, margine, margine);
	    button.setLayoutParams(params);
	    
	}
	
	/**
	 * Handles results from two other screens, identified by request code 3 and request code 4.
	 * Both finish by coloring the decimal parts, resizing the text, and marking the field so the
	 * next digit starts a new number.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		String strResult = "";

		// 3: unit conversion result, 4: memory item selection
        if (requestCode == 3) {
	    	// Unit conversion result (request 3): a cancelled or empty result leaves the field as
	    	// it was; otherwise the returned text replaces the field and is reformatted in the
	    	// current format mode.
	    	if(resultCode != RESULT_OK)  return ;
	    	strResult = data.getStringExtra("CALL_UNIT_CONVERT_OUT");
	    	if(TextUtils.isEmpty(strResult)) return;
			inputField.setText("");
			inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
	         inputField.setText(strResult);
	         inputField.setText(settings.formatResult(inputField.getText().toString(),
	        		formatButton.getTag().toString(),MathContext.DECIMAL64));
       }
       else if (requestCode == 4) {
		  // Memory selection result (request 4): memory is reloaded before the result code is
		  // checked, so the list and the M(n) label are refreshed even when the memory screen was
		  // cancelled.
		  this.loadMemory();
		  if(resultCode != RESULT_OK)  return ;
		  strResult = data.getStringExtra("MEMORY_OUT");
		  // A leading '+' from an M+ entry is dropped only when something follows it, so a lone
		  // "+" is kept as it is.
		  if (strResult.length() > 1 && strResult.charAt(0) == '+')
			  strResult = strResult.substring(1);
		  inputField.setText("");
		  inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
	      inputField.setText(strResult);
        }
	    if ((requestCode == 3) ||
	    		(requestCode == 4)) {
	    	settings.colorizeDecimalParts(inputField,resultColor,dotColor,dotDigitColor);
	    	settings.autoSizeText(inputField,inputTextSize);
	    	replaceOnDigit = true;	 
	    }	    	
	}
	
	/**
	 * Builds the screen in a fixed order. Preferences are loaded before the font and size
	 * decisions that depend on them, the database is opened before loadMemory reads it, and the
	 * adapter is bound to the entry list before any listener can add to it. Saved entries are not
	 * loaded here but on the first window focus.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stats_calculator);


		myApp=(MyApp)getApplication();
		firstFocus = true;
        ((LinearLayout)findViewById(R.id.stat_dsp_linear1)).
			setBackgroundColor(ContextCompat.getColor(this, R.color.user_black)); 

        ((ListView)findViewById(R.id.InputList)).
    		setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));   


        
        // The activity's 16-digit MathContext is handed to settings, so its formatting uses the
        // same precision as the evaluator calls here.
        settings = new CalcEngine(this); 
		settings.loadPreferences(this);
		settings.mathContext = mathContext;
		myeval = new ExpressionEvaluator();	
  	    
        // The SoundPool.Builder path with two streams and the colored status bar are used on
        // Lollipop and later; older versions use the deprecated constructor with one music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        		soundPool = new SoundPool.Builder().setMaxStreams(2).build();

            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_background_color));
    		
        }
        else {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
 	    
 		
 	    inputField = (EditText) findViewById(R.id.calcInputEdit);
 	    xBarButton = (ImageButton) findViewById(R.id.bxbtn);
 	    xSquareBarButton = (ImageButton) findViewById(R.id.bxsquarebtn);
 	    clearButton = (ImageButton) findViewById(R.id.delbtn);

 	   displayLayout1 = (LinearLayout) findViewById(R.id.stat_dsp_linear1);
	    displayLayout2 = (LinearLayout) findViewById(R.id.stat_dsp_linear2);
	    infoLayout = (LinearLayout) findViewById(R.id.stat_info_linear);	
 	   // Result format with grouping and up to 16 optional fraction digits, matching the 16-digit
 	   // MathContext.
 	   settings.resultFormat = new DecimalFormat("#,##0.################");
 		
 		sigmaNButton = (Button) findViewById(R.id.sdnbtn);
 		sigmaN1Button = (Button) findViewById(R.id.sdnmonebtn);
		
		inputField = (EditText) findViewById(R.id.calcInputEdit);
		inputField.setBackgroundColor(ContextCompat.getColor(this, R.color.user_black)); 
		memoryView = (TextView) findViewById(R.id.calcMemory);
		memoryView.setText("");
		countView = (TextView) findViewById(R.id.cntEdit);
		formatButton = (Button) findViewById(R.id.fmebtn);
		expButton = (Button) findViewById(R.id.expbtn);
		num1Button = (Button) findViewById(R.id.num1btn);

		DisplayMetrics metrics =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Dimensions are read in pixels and truncated to whole pixels by the int casts.
		smallMargin = (int)getResources().getDimension(R.dimen.button_margine1);     
		largeMargin = (int)getResources().getDimension(R.dimen.button_margine2);
		inputTextSize = (int)getResources().getDimension(R.dimen.stats_edit1_font_size);
		listTextSize = (int)getResources().getDimension(R.dimen.stats_stats_list_font_size);


		// Font setting 0 keeps the default typeface (null), while 1 and 2 load digital fonts from
		// assets. Any other value leaves fontTypeface null as well.
		if (settings.calcWindowFont == 0)
			fontTypeface = null;
		else if (settings.calcWindowFont == 1)
			fontTypeface = Typeface.createFromAsset(getAssets(), "digital_font1.ttf");
		else if (settings.calcWindowFont == 2)
			fontTypeface = Typeface.createFromAsset(getAssets(), "digital_font1_ital.ttf");
		// The asset fonts get 4 dp more text size for both the field and the list; at density 2.0,
		// that adds 8 px.
		if ((settings.calcWindowFont == 1) || (settings.calcWindowFont == 2)) {
			inputTextSize += (metrics.density*4);
			listTextSize += (metrics.density*4);
		}
		inputField.setTypeface(fontTypeface);
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX,inputTextSize);
		
		
		
		
        // The database must be open before loadMemory, which queries it and updates the M(n)
        // label.
        mDbAdapter = new MemoryDbAdapter(this);
        mDbAdapter.open();
        this.loadMemory(); 

		// The adapter keeps a reference to this same list, so later changes to entries show up
		// after notifyDataSetChanged.
		entries = new ArrayList<StatsEntry>(); 
		adapter = new StatsAdapter(this, R.layout.stats_list, entries);
		listView = (ListView) findViewById(R.id.InputList);
		listView.setAdapter(adapter);
        
		listView.setDivider(new ColorDrawable(0xFF696969)); 
	    listView.setDividerHeight(2);


		
		// Each listed button goes through clickListener, so every press plays the optional sound
		// before onButtonClick dispatches it.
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
		
		findViewById(R.id.delbtn).setOnClickListener(clickListener);
		findViewById(R.id.cadbtn).setOnClickListener(clickListener);
		findViewById(R.id.clearbtn).setOnClickListener(clickListener);
		
		findViewById(R.id.dotbtn).setOnClickListener(clickListener);
		findViewById(R.id.mrbtn).setOnClickListener(clickListener);
		findViewById(R.id.msbtn).setOnClickListener(clickListener);
		findViewById(R.id.mlbtn).setOnClickListener(clickListener);
		findViewById(R.id.mplusbtn).setOnClickListener(clickListener);
		findViewById(R.id.mminusbtn).setOnClickListener(clickListener);
		findViewById(R.id.pmbtn).setOnClickListener(clickListener);
		findViewById(R.id.expbtn).setOnClickListener(clickListener);
		findViewById(R.id.fmebtn).setOnClickListener(clickListener);
		findViewById(R.id.sdnbtn).setOnClickListener(clickListener);
		findViewById(R.id.sdnmonebtn).setOnClickListener(clickListener);
		findViewById(R.id.sgxbtn).setOnClickListener(clickListener);
		findViewById(R.id.sgsquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.bxbtn).setOnClickListener(clickListener);
		findViewById(R.id.bxsquarebtn).setOnClickListener(clickListener);
		findViewById(R.id.addbtn).setOnClickListener(clickListener);

		findViewById(R.id.calcInputEdit).setOnLongClickListener(longClickListener);
		// In comma-decimal mode the decimal key's label becomes the configured separator, and the
		// dot branch appends that label.
		if(settings.commaDecimal == true)
			((Button)findViewById(R.id.dotbtn)).setText(settings.decimalSeparatorText);
		// Both tags start at "10". applyTheme's callers temporarily switch them to "DIGIT" so the
		// panel walk styles these two keys as digit keys.
		formatButton.setTag("10");
		expButton.setTag("10");
	    this.setSigmaLabels();

	}

    /**
     * Html.fromHtml renders the sigma symbol with a small subscript n or n-1 as the two button
     * labels.
     */
    private void setSigmaLabels() {
		sigmaNButton.setText(Html.fromHtml("\u03c3<small><sub>n</sub></small>"));
    	sigmaN1Button.setText(Html.fromHtml("\u03c3<small><sub>n-1</sub></small>"));
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.calcmenu, menu);

		// The theme-change and next/previous theme menu items are hidden on this screen.
		menu.findItem(R.id.menuchg).setVisible(false);
		menu.findItem(R.id.menu_next_theme).setVisible(false);
		menu.findItem(R.id.menu_prev_theme).setVisible(false);

		return true;
	}

	/**
	 * Closes the memory database, then writes the current entries to shared preferences, before
	 * the superclass teardown; onPause saves nothing.
	 */
	@Override
	public void onDestroy() {
		if(mDbAdapter != null) 
			mDbAdapter.close();
		this.saveStatItems();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// MenuNavigator receives the current field text. If it handles the item and the item is
		// next or previous theme, the keypad is restyled. The tags are set to "DIGIT" for the
		// panel walk and then reset to "10", which also returns the format mode to "10".
		MenuNavigator menuHandler = new MenuNavigator(this,inputField.getText().toString());
        if (menuHandler.onMenuItemSelected(item)) {
            if ((item.getItemId() == R.id.menu_next_theme)	
                ||(item.getItemId() == R.id.menu_prev_theme)) {
                
                savedThemeIndex = themeIndex; 
                formatButton.setTag("DIGIT");
				expButton.setTag("DIGIT");
                this.applyTheme(displayLayout2);
                formatButton.setTag("10");
    		    expButton.setTag("10");
                
            }
            return true;
        } else
        	return super.onOptionsItemSelected(item);
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reloads preferences each time the screen returns, so changes made in another screen take
	 * effect here, then reapplies sound, screen and theme settings.
	 */
	@Override
	public void onResume() {	
		super.onResume();
		settings.loadPreferences(this);
		// With no custom sound (key 0), the system click sound follows buttonSoundEnabled. With a
		// custom sound, system click sounds are switched off so that only the SoundPool sound
		// plays. num1Button serves as the sample for the current state.
		if ((num1Button.isSoundEffectsEnabled() != settings.buttonSoundEnabled) 
    	   && (settings.buttonSoundKey == 0))
			settings.setButtonSoundEnabled(displayLayout2,settings.buttonSoundEnabled);
		if ((num1Button.isSoundEffectsEnabled() == true) 
    	   && (settings.buttonSoundKey != 0))
			settings.setButtonSoundEnabled(displayLayout2, false);


    	// A sound is loaded only when the sound key changes. Key 0 loads nothing and leaves
    	// soundId at its previous value, and clickListener does not play a sound while the key is
    	// 0.
    	if  (lastSoundMode != settings.buttonSoundKey) {
    		if (settings.buttonSoundKey == 1)
    			soundId = soundPool.load(this, R.raw.btn_sound_1, 1);
    		else if (settings.buttonSoundKey == 2)
    			soundId = soundPool.load(this, R.raw.btn_sound_2, 1);
			lastSoundMode = settings.buttonSoundKey;
    	}
		if  (lastVolume != settings.soundVolume) 
			lastVolume = settings.soundVolume;	
		
		// The keep-screen-on flag is only ever added here; turning the setting off does not clear
		// it during this activity's life.
		if (settings.keepScreenOn == true) 
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Ripple (v21) drawables are used only on Lollipop or later and only when the ripple
		// setting is on.
		useV21Skin = (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		               && (settings.rippleEffectEnabled == true)) ? true : false);
		
		
		themeIndex = myApp.getThemeIndex();

	    // The keypad is restyled when the theme index changed or when the ripple setting differs
	    // from the flag stored in the application. Because savedThemeIndex starts at -1, the first
	    // resume always restyles.
	    if ((savedThemeIndex != themeIndex) 
	    	|| (settings.rippleEffectEnabled != myApp.isReady())) {
			 formatButton.setTag("DIGIT");
			 expButton.setTag("DIGIT");
	    	 this.applyTheme(displayLayout2);
	         formatButton.setTag("10");
			 expButton.setTag("10");
	         savedThemeIndex = myApp.getThemeIndex();
	         myApp.setReady(settings.rippleEffectEnabled);
	    }
	
	}


	// Theme index: 1 orange, 2 blue, 3 blue2, 4 navy, 5 green, 6 green2,
	// 7 pink, 8 red, 9 purple, 10 black, 11 black2
	private void applyTheme(LinearLayout panel){

	    // Applies the current theme in two passes. The first pass restyles the three ImageButtons,
	    // the text colors, the list and field backgrounds, and the colors later used for results,
	    // chosen by themeIndex. The second pass walks each row of the given panel and restyles its
	    // tagged Buttons by tag. For an index outside 1 to 11, the first pass changes nothing, but
	    // the row walk still sets small margins and white digit backgrounds.
	    if (panel == null) return;
		
    	// Theme 1 is the only theme with its own list and field backgrounds and its own info-panel
    	// color; themes 2 to 9 share the common backgrounds and differ in selectors, icons and
    	// result colors.
    	if (themeIndex == 1) {
    		if (this.useV21Skin == true) {
                clearButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21);
            }
            else {
                clearButton.setBackgroundResource(R.drawable.selector_calc_orange_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_orange_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_orange_skin); 
            }
            xBarButton.setImageResource(R.drawable.ic_x_bar_ong);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_ong);
            clearButton.setImageResource(R.drawable.ic_left_clear_ong);       

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
 			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));
 			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_ong_skin_img_fnt));
 			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_ong_skin_bck));  
            
 			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_ong_skin_bck));
 			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
       	    findViewById(R.id.calc_Input_linear).
 			     setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_bck)); 	
 			// These three colors are not applied here; onActivityResult and evaluateExpression
 			// pass them to colorizeDecimalParts when a result is shown.
 			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_result); 
 			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot_dgt);
 			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_ong_skin_dot);
 		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 
			displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
 			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_ong_skin)); 
    	}
    	else if (themeIndex == 2) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_blue_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blue_skin);
            }
    		
    		xBarButton.setImageResource(R.drawable.ic_x_bar_blue);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_blue);
            clearButton.setImageResource(R.drawable.ic_left_clear_blue);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blue_skin_img_fnt));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
            
 			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
 			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
		        setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));	
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
    	}
    	else if (themeIndex == 3) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
            }
    		xBarButton.setImageResource(R.drawable.ic_x_bar_blue2);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_blue2);
            clearButton.setImageResource(R.drawable.ic_left_clear_blue2);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_blue2_default));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
            
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
		        setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blue2_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin)); 
    	}
    	else if (themeIndex == 4) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_navy_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_navy_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_navy_skin);
            }
            xBarButton.setImageResource(R.drawable.ic_x_bar_navy);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_navy);
            clearButton.setImageResource(R.drawable.ic_left_clear_navy);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_navy_default));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
            
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
		        setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_navy_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));  
    	}
    	else if (themeIndex == 5) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_green_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_green_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_green_skin);
            }
    		xBarButton.setImageResource(R.drawable.ic_x_bar_green);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_green);
            clearButton.setImageResource(R.drawable.ic_left_clear_green);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_green_skin_img_fnt));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
			
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
		        setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
    	}
    	else if ((themeIndex == 10) || (themeIndex == 11)) {
    		if (themeIndex == 10) {
	    		if (this.useV21Skin == true) { 
	    		    clearButton.setBackgroundResource(R.drawable.selector_clear_blk_skin_v21);
	    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21); 
	    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21);
	            }
	            else {
	            	clearButton.setBackgroundResource(R.drawable.selector_clear_blk_skin); 
	    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
	    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blk_skin);
	            }
	            clearButton.setImageResource(R.drawable.ic_left_clear_blk);
	    		xBarButton.setImageResource(R.drawable.ic_x_bar_blk);
	            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_blk);

	            this.setButtonMargin(xBarButton, smallMargin);
	            this.setButtonMargin(xSquareBarButton, smallMargin); 
	            this.setButtonMargin(clearButton, smallMargin);
    		}
    		else {
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
    			xBarButton.setImageResource(R.drawable.ic_x_bar_blk);
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_blk2_skin);
    			xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_blk);
    			clearButton.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
    			clearButton.setImageResource(R.drawable.ic_left_clear_blk);

	            this.setButtonMargin(xBarButton, largeMargin);
	            this.setButtonMargin(xSquareBarButton, largeMargin); 
	            this.setButtonMargin(clearButton, largeMargin);
    		}
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_blk_skin_img_fnt));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_blk_skin_bck));  
			
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_blk_skin_fnt));
            findViewById(R.id.calc_Input_linear).
 			    setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_bck)); 
 			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_result); 
 			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot_dgt);
 			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_blk_skin_dot);
 		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_blk_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_blk_skin)); 	
 			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_blk_skin)); 
   	    }
    	else if (themeIndex == 6) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_green2_skin); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_green2_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_green2_skin);
            }
            xBarButton.setImageResource(R.drawable.ic_x_bar_green2);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_green2);
            clearButton.setImageResource(R.drawable.ic_left_clear_green2);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_green2_default));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
 
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
            findViewById(R.id.calc_Input_linear).
    			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_green2_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin));
    	}
    	else if (themeIndex == 7) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_pink_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_pink_skin);
            }
            xBarButton.setImageResource(R.drawable.ic_x_bar_pink);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_pink);
            clearButton.setImageResource(R.drawable.ic_left_clear_pink);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_theme_pink_default));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
			
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
 			    setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
 			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_result); 
 			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_pink_skin_dot_dgt);
 			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
 		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
 			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin)); 
    	}
    	else if (themeIndex == 8) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_red_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_red_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_red_skin);
            }
    		xBarButton.setImageResource(R.drawable.ic_x_bar_red);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_red);
            clearButton.setImageResource(R.drawable.ic_left_clear_red);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_red_skin_img_fnt));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
			
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
			    setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_red_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin)); 
    	}
    	else if (themeIndex == 9) {
    		if (this.useV21Skin == true) {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21); 
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21);
            }
            else {
    			clearButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
    			xBarButton.setBackgroundResource(R.drawable.selector_calc_purple_skin); 
    			xSquareBarButton.setBackgroundResource(R.drawable.selector_calc_purple_skin);
            }
    		xBarButton.setImageResource(R.drawable.ic_x_bar_purple);
            xSquareBarButton.setImageResource(R.drawable.ic_x2_bar_purple);
            clearButton.setImageResource(R.drawable.ic_left_clear_purple);

            this.setButtonMargin(xBarButton, smallMargin);
            this.setButtonMargin(xSquareBarButton, smallMargin); 
            this.setButtonMargin(clearButton, smallMargin); 
			countView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
			memoryView.setTextColor(ContextCompat.getColor(this,R.color.clr_info2_purple_skin_img_fnt));
			
            listView.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt1_common_skin_bck));  
			inputField.setBackgroundColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_bck));
			inputField.setTextColor(ContextCompat.getColor(this,R.color.clr_edt2_common_skin_fnt));
      	    findViewById(R.id.calc_Input_linear).
			    setBackgroundColor(ContextCompat.getColor(this, R.color.clr_edt2_common_skin_bck)); 
			resultColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_result); 
			dotDigitColor = ContextCompat.getColor(this, R.color.clr_edt2_purple_skin_dot_dgt);
			dotColor = ContextCompat.getColor(this, R.color.clr_edt2_common_skin_dot);
		    displayLayout1.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_dsp_pnl_common_skin));
		    displayLayout2.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin));
		    findViewById(R.id.main_linear).
	 			setBackgroundColor(ContextCompat.getColor(this, R.color.clr_main_pnl_common_skin)); 	
			infoLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.clr_info_pnl_common_skin)); 
    	}
	
	    LinearLayout layout ;
	    Button button;
	    // Each direct child of the panel is cast to LinearLayout, so the keypad rows must be
	    // LinearLayouts; a null child ends the whole method.
	    for (int r = 0; r < panel.getChildCount(); r++) {
		   layout = (LinearLayout)panel.getChildAt(r);
		   if (layout == null) return;
	       for (int b = 0; b < layout.getChildCount(); b++) {	
	           // ImageButtons are skipped by testing the view's default string form, which starts
	           // with the class name, because the Button cast below would fail on them.
	           if (layout.getChildAt(b).toString().contains("ImageButton")) 
	        	   continue;
	           // Untagged views are skipped, so only keys with a tag in the layout (or the
	           // temporary "DIGIT" tags) are restyled.
	           if (layout.getChildAt(b).getTag() == null) 
	        	   continue;	        	  
		       button = (Button) layout.getChildAt(b);
		       
		       
		       // Theme 11 uses the large margin for every key, and all other themes use the small
		       // margin.
		       this.setButtonMargin(button, (themeIndex == 11) 
		    		                                    ? largeMargin : smallMargin);
		       
		       
		       // DIGIT keys get the white digit selector, or a black one on themes 10 and 11, with
		       // a matching text color.
		       if (button.getTag().toString().equals("DIGIT")) {
		    	  if (themeIndex == 10)
			       button.setBackgroundResource((this.useV21Skin == true)
		    	                         ? R.drawable.selector_digit_blk_skin_v21
		    	                         : R.drawable.selector_digit_blk_skin); 
				else if (themeIndex == 11)    	 
			       button.setBackgroundResource(R.drawable.selector_digit_blk2_skin);
				else 
			       button.setBackgroundResource((this.useV21Skin == true)
		    	                        ?  R.drawable.selector_digit_white_skin_v21
		    	                        : R.drawable.selector_digit_white_skin);
			       
			       
                    if (themeIndex == 10)
                        button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                    else if (themeIndex == 11)
                        button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));
                    else
                        button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_black_skin_fnt));
		       }	
		       else if (button.getTag().toString().equals("CLEAR")) { 
	    		 // CLEAR keys take the theme's calc selector with the common digit font color on
	    		 // themes 1 to 9. Themes 10 and 11 use the dedicated clear selectors.
	    		 if (themeIndex == 1) {
	  			   button.setBackgroundResource((this.useV21Skin == true)
	  					                        ? R.drawable.selector_calc_orange_skin_v21
	  					                        : R.drawable.selector_calc_orange_skin);	
	  			   button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
	    		 }
	    		 else if (themeIndex == 2) {
	    			 button.setBackgroundResource((this.useV21Skin == true)
  					                             ? R.drawable.selector_calc_blue_skin_v21
  					                            : R.drawable.selector_calc_blue_skin);
	  			   button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
	    		 }
	    		 else if (themeIndex == 3) {
		    		if (this.useV21Skin == true)
					   button.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21);
		    		else
					   button.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				    button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
		    	}
		    	else if (themeIndex == 4) {
			    		button.setBackgroundResource((this.useV21Skin == true)
	  					                            ? R.drawable.selector_calc_navy_skin_v21
	  					                            : R.drawable.selector_calc_navy_skin);
				    button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
		    	}
		    	else if (themeIndex == 5) {
		    		button.setBackgroundResource((this.useV21Skin == true)
		    	                                ? R.drawable.selector_calc_green_skin_v21
		    	                                : R.drawable.selector_calc_green_skin);
			    	button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
		    	}
		    	else if (themeIndex == 6) {
		    		button.setBackgroundResource((this.useV21Skin == true)  
		    				                   ? R.drawable.selector_calc_green2_skin_v21
		    	                               : R.drawable.selector_calc_green2_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));
		    	}
				else if (themeIndex == 8) {
		    		button.setBackgroundResource((this.useV21Skin == true)
		    	                               ? R.drawable.selector_calc_red_skin_v21
		    	                               : R.drawable.selector_calc_red_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));	
				}
		    	else if (themeIndex == 7) {
		    		button.setBackgroundResource((this.useV21Skin == true)
		    	                               ? R.drawable.selector_calc_pink_skin_v21
		    	                               : R.drawable.selector_calc_pink_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));	
				}
				else if (themeIndex == 9) {
		    		button.setBackgroundResource((this.useV21Skin == true)
		    	                                 ? R.drawable.selector_calc_purple_skin_v21
		    	                                 : R.drawable.selector_calc_purple_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_common_skin_fnt));	
				}
				else if (themeIndex == 10){
					button.setBackgroundResource((this.useV21Skin == true)
		    	                              ? R.drawable.selector_clear_blk_skin_v21
		    	                              : R.drawable.selector_clear_blk_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_clear_skin_fnt));					
				}
				else if (themeIndex == 11) {
					button.setBackgroundResource(R.drawable.selector_clear_blk2_skin);
					button.setTextColor(ContextCompat.getColor(this, R.color.clr_dgt_blk_skin_fnt));	
				}
	    	} 
	        else if (button.getTag().toString().equals("CALC")) {
	    		 if (themeIndex == 1) {
	                if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_orange_skin_v21); 
	                else
		                button.setBackgroundResource(R.drawable.selector_calc_orange_skin); 
	                
	                button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_ong_skin_fnt));
	    		 }
	    		 else if (themeIndex == 2) {
	                if (this.useV21Skin == true)
	                    button.setBackgroundResource(R.drawable.selector_calc_blue_skin_v21); 
	                else
	                    button.setBackgroundResource(R.drawable.selector_calc_blue_skin); 
	                
	                button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_blue_skin_fnt)); 
	    		 }
	    		 else if (themeIndex == 3) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_blue2_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_blue2_skin); 
		                
		            button.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_blue2_default)); 
		    	 }
		    	 else if (themeIndex == 4) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_navy_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_navy_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_navy_default)); 
		    	}
		    	else if (themeIndex == 5) {
		             if (this.useV21Skin == true)
		                 button.setBackgroundResource(R.drawable.selector_calc_green_skin_v21); 
		             else
		                 button.setBackgroundResource(R.drawable.selector_calc_green_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_green_skin_fnt)); 
		    	}
		    	else if (themeIndex == 6) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_green2_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_green2_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_green2_default));
		    	}
		    	else if (themeIndex == 8) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_red_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_red_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_red_skin_fnt)); 
		    	}	
		    	else if (themeIndex == 7) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_pink_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_pink_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_theme_pink_default)); 
		    	}	
		    	else if (themeIndex == 9) {
		            if (this.useV21Skin == true)
		                button.setBackgroundResource(R.drawable.selector_calc_purple_skin_v21); 
		            else
		                button.setBackgroundResource(R.drawable.selector_calc_purple_skin); 
		                
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_purple_skin_fnt)); 
		    	}	
		    	else if (themeIndex == 10) {
		    		if (this.useV21Skin == true)
		    			button.setBackgroundResource(R.drawable.selector_calc_blk_skin_v21); 
		    		else
			    		button.setBackgroundResource(R.drawable.selector_calc_blk_skin); 
		    		
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_blk_skin_fnt)); 
		    	}
		    	else if (themeIndex == 11) {
		    		button.setBackgroundResource(R.drawable.selector_calc_blk2_skin); 
		    		button.setTextColor(ContextCompat.getColor(this, R.color.clr_calc_blk_skin_fnt)); 
		    	}
	    	}
	        else if (button.getTag().toString().equals("SPCB")) {
	        	if (themeIndex == 1) {
	        	   button.setBackgroundResource((this.useV21Skin == true)
	        			                        ? R.drawable.selector_orange_skin_v21
	        		                            : R.drawable.selector_orange_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
	        	else if (themeIndex == 2) {
	               button.setBackgroundResource((this.useV21Skin == true)
	         			                       ? R.drawable.selector_blue_skin_v21
	         		                           : R.drawable.selector_blue_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
	        	else if (themeIndex == 3) {
	               button.setBackgroundResource((this.useV21Skin == true)
	         			                       ? R.drawable.selector_blue2_skin_v21
	         		                           : R.drawable.selector_blue2_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
	        	else if (themeIndex == 4) {
                   button.setBackgroundResource((this.useV21Skin == true) 
                		                        ?  R.drawable.selector_navy_skin_v21
                		                        : R.drawable.selector_navy_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
	        	else if (themeIndex == 5) {
	               button.setBackgroundResource((this.useV21Skin == true)
	        			                        ? R.drawable.selector_green_skin_v21
	        		                            : R.drawable.selector_green_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
	        	else if (themeIndex == 6) {
	               button.setBackgroundResource((this.useV21Skin == true)
	        			                        ? R.drawable.selector_green2_skin_v21
	        		                            : R.drawable.selector_green2_skin);
	               button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	}
				else if (themeIndex == 8) {
		    		button.setBackgroundResource((this.useV21Skin == true)
	        			                         ? R.drawable.selector_red_skin_v21
	        		                             : R.drawable.selector_red_skin);
		    		button.setTextColor(ContextCompat.getColor(this, R.color.white));
				}
	        	else if (themeIndex == 7) {
		    		button.setBackgroundResource((this.useV21Skin == true)
	        			                         ? R.drawable.selector_pink_skin_v21
	        		                             : R.drawable.selector_pink_skin);
		    		button.setTextColor(ContextCompat.getColor(this, R.color.white));
	        	} 

	    		else if (themeIndex == 9) {
		    		 button.setBackgroundResource((this.useV21Skin == true)
			    			                           ? R.drawable.selector_purple_skin_v21
			    		                               : R.drawable.selector_purple_skin); 
		    		 button.setTextColor(ContextCompat.getColor(this, R.color.white)); 
		    	}
	           else if (themeIndex == 10) {
		    		 button.setBackgroundResource(R.drawable.selector_spc_blk_skin); 
		    		 button.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt)); 
		    	}
	    		else if (themeIndex == 11) {
		    		 button.setBackgroundResource(R.drawable.selector_calc_blk2_skin); 
		    		 button.setTextColor(ContextCompat.getColor(this, R.color.clr_spcb_skin_fnt)); 
		    	}
	    	}
	        
	       }
	    }
	
	}

    /**
     * Appends one memory row of kind "1"; memoryItems must be updated separately by the caller.
     */
    private void saveMemoryItem(String strInput){	

        mDbAdapter.insertMemory("1", strInput );
    }	
	
	/**
	 * Rebuilds memoryItems from every database row of kind "1" and refreshes the M(n) label. Only
	 * SQLException is caught, and it is logged.
	 */
	private void loadMemory() {
	  Cursor cursor = null;
      try    {
    	  memoryItems.clear();
    	  cursor = mDbAdapter.queryByKind("1"); 
    	  if (cursor.getCount() > 0) {
    	      if (cursor.moveToFirst())	{
    	    	 int   cnt = cursor.getCount();  
    	
                 for (int k = 0; k < cnt; k++){  
                	 // Column index 2 of the query result is read as the stored value string.
                	 memoryItems.add(cursor.getString(2));
                	 // The loop is bounded both by the row count and by moveToNext, so it stops at
                	 // whichever ends first.
                	 if (cursor.moveToNext() == false)
                		break;
                 }
    	      }
    	  }
    	  cursor.close();
		  if (memoryItems.size() > 0)
			   memoryView.setText(String.format("M(%s)",String.valueOf(memoryItems.size())));
		  else
			   memoryView.setText("");

      }
      catch (SQLException e){
    	  Log.e("memory data read fail", e.toString());
    	  e.printStackTrace();
      }
	}

    /**
     * Shows the value of an expression in the input field. Spaces and newlines are removed and the
     * text is normalized. The evaluator then runs on it with grouping separators stripped, and the
     * result is formatted in mode "10", fitted to the field width and colored. For example, " ( 2
     * + 4 + 9 )  ÷ 3" becomes "(2+4+9)÷3" before normalization. On any failure the field is
     * cleared and its size reset.
     */
    private void evaluateExpression(String expression) {

        String formatted = "";

        expression = expression.replace(" ", "");
        // An expression that is empty after removing spaces is ignored, so the field keeps its
        // text.
        if (expression.length() == 0) return;

        lastResult = settings.normalizeExpression(expression.replace("\n", ""));

        try {
            formatted = myeval.evaluate(
                (lastResult.replace(settings.groupingSeparatorText, "")), mathContext);
            // An empty evaluator result is reported as an error, but unlike a thrown exception it
            // leaves the field text in place.
            if(formatted.isEmpty())  {
                Toast toast = Toast.makeText(this, getString(R.string.operation_error), Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            // Results are always formatted in mode "10", whatever the format key currently shows.
            formatted = settings.formatResult(formatted, "10", mathContext);
            settings.fitTextToWidth(this, inputField, formatted, inputTextSize, true);
            settings.colorizeDecimalParts(inputField, resultColor, dotColor, dotDigitColor);
            // Set only on success, so after an error the cleared field takes typed digits
            // directly.
            replaceOnDigit = true;
        }
        catch(NumberFormatException nfe) {
            // NumberFormatException must be caught before Exception, because Java rejects a
            // subclass catch that follows its superclass.
            Toast toast = Toast.makeText(this, getString(R.string.operation_error) + " : " + nfe.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            inputField.setText("");
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        }
        catch(Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.operation_error) + " : " + e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            inputField.setText("");
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        }
        catch (OutOfMemoryError e){
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; very
            // large intermediate values from the evaluator end here.
            String msg = getString(R.string.amount_exceeding_the_limit) + " : " +e.toString();
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
            toast.show();
            inputField.setText("");
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputTextSize);
        }

    }	
	
	/**
	 * Shows a list dialog built from R.array.clipboard_stats. Item 0 copies the field text to the
	 * clipboard through settings, and item 1 replaces the field with the clipboard text. Any other
	 * index does nothing.
	 */
	private void showCopyDialog(){
		 AlertDialog.Builder alert = new AlertDialog.Builder(Stats_Calculator.this);

		 alert.setTitle(getString(R.string.text_copy));
		
		 alert.setItems(R.array.clipboard_stats, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whiches){

					
					switch(whiches){
				   	 	case 0://복사
				   	 		String message = inputField.getText().toString();
				   	 		settings.copyToClipboard(getApplicationContext(), message);
				        	break;
				   	 	case 1://붙이기
				   	 		inputField.setText(settings.getClipboardText(getApplicationContext()));
				   	 		break;
				   	 }
				}
		 }).show();
	}	
	
	
	
	/**
	 * One statistics entry, holding the text exactly as stored. That text is displayed in the
	 * list, persisted to preferences, and reparsed by every aggregate.
	 */
	class StatsEntry {
		final String value;

		StatsEntry(String string) {
			value = string;
		}
	}

	/**
	 * List adapter over the activity's entry list. getItem returns the entry's String, not the
	 * StatsEntry, and every aggregate branch calls toString on it. As an inner class it reads the
	 * activity's theme, font and size fields at bind time.
	 */
	class StatsAdapter extends BaseAdapter {
		final ArrayList<StatsEntry> items;
		final LayoutInflater inflater;
		final int layoutResId;

		StatsAdapter(Context context, int resource, ArrayList<StatsEntry> objects) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = objects;
			layoutResId = resource;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position).value;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row. The recycled view is reused when present, and the font and size are
		 * reapplied on every bind so settings changes reach old rows. Colors and the delete icon
		 * follow themeIndex; for an index outside 1 to 11 they are left as the recycled view had
		 * them.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			
			if (convertView == null) 
				view = (View) inflater.inflate(layoutResId, parent, false);
			else
				view = (View) convertView;
			
			ImageButton button = ((ImageButton) view.findViewById(R.id.stats_list_btn));
			TextView listText = ((TextView) view.findViewById(R.id.stats_list_txt));
			TextView rowNumberText = ((TextView) view.findViewById(R.id.stats_rownum_txt));
			listText.setTypeface(fontTypeface);
			listText.setTextSize(TypedValue.COMPLEX_UNIT_PX, listTextSize);  


		   	if (themeIndex == 1) {
		    	listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		 		button.setBackgroundResource(R.drawable.selector_calc_orange_skin);
		    	rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		 		button.setImageResource(R.drawable.ic_delete_ong);
		 	}
		 	else if (themeIndex == 2) {
		    	listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		    	button.setBackgroundResource(R.drawable.selector_calc_blue_skin);
		    	rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		    	button.setImageResource(R.drawable.ic_delete_blue);
		 	}
		 	else if (themeIndex == 3) {
			    listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
				button.setBackgroundResource(R.drawable.selector_calc_blue2_skin);
				rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
			    button.setImageResource(R.drawable.ic_delete_blue2);
			 }
			 else if (themeIndex == 4) 	{
				    listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
				    button.setBackgroundResource(R.drawable.selector_calc_navy_skin);
				    rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
				    button.setImageResource(R.drawable.ic_delete_navy);
			 }
			 else if (themeIndex == 5) {
				    listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
				 	button.setBackgroundResource(R.drawable.selector_calc_green_skin); 
				 	rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));    
				 	button.setImageResource(R.drawable.ic_delete_green);		  
			 }
			 else if (themeIndex == 6) {
				    listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
				 	button.setBackgroundResource(R.drawable.selector_calc_green2_skin); 
				 	rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));    
				 	button.setImageResource(R.drawable.ic_delete_green2);		  
			 }
			  else if ((themeIndex == 10) || (themeIndex == 11)) {
			    listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_blk_skin_fnt));
				button.setBackgroundResource(R.drawable.selector_digit_blk_skin); 
				rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_blk_skin_fnt)); 
				button.setImageResource(R.drawable.ic_delete_blk);
			}
			else if (themeIndex == 8) {
		    	listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		 		button.setBackgroundResource(R.drawable.selector_calc_red_skin); 
		 		rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));   
		 		button.setImageResource(R.drawable.ic_delete_red);
			}
		    else if (themeIndex == 7) {
		    	listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		 		button.setBackgroundResource(R.drawable.selector_calc_pink_skin); 
		 		rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));   
		 		button.setImageResource(R.drawable.ic_delete_pink);
			} 
			else if (themeIndex == 9) {
		    	listText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));
		 		button.setBackgroundResource(R.drawable.selector_calc_purple_skin); 
		 		rowNumberText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.clr_edt2_common_skin_fnt));  
		 		button.setImageResource(R.drawable.ic_delete_purple);  
			}
			
			listText.setText(items.get(position).value);
			// Row numbers are 1-based, so the first entry shows "1".
			rowNumberText.setText(String.valueOf(position + 1));
			// A fresh listener capturing this row's position is attached on every bind. Deleting
			// removes that index, and the refresh rebinds the later rows with their new positions.
			// Remaining rows renumber, so deleting row 2 of 4 makes the old row 3 show "2".
			button.setOnClickListener(new View.OnClickListener(){
		   		public void onClick(View v) {
		   			entries.remove(position);
					countView.setText(String.format("Count=%s", String.valueOf(adapter.getCount())));				
					adapter.notifyDataSetChanged();
		   		}
			});

			return view;
		}

	}
	
	/**
	 * Replaces the whole entry list with the memory items. In format mode "20", each item is
	 * written into the field and passed through formatResult, so the field serves as scratch space
	 * and is emptied at the end. Otherwise a leading '+' is stripped, so ["+5", "-3"] gives
	 * entries "5" and "-3".
	 */
	private void restoreMemoryItems(){
		  
		entries.clear();
	    for(int i=0;i<memoryItems.size();i++){
	    	if ( formatButton.getTag().toString().equals("20") == true) {
	    		inputField.setText(memoryItems.get(i));
	    		currentEntry = new StatsEntry(
						settings.formatResult( inputField.getText().toString(),"20",MathContext.DECIMAL64));
	    	}
	    	else {
	    		String strInput = memoryItems.get(i);
	    		if  (strInput.charAt(0) == '+')
	    			currentEntry = new StatsEntry(strInput.substring(1));
	    		else 
	    		    currentEntry = new StatsEntry(strInput);    
	    	}	
			entries.add(currentEntry);
	    }		
	    // The field is cleared because mode "20" left the last memory item in it.
	    inputField.setText("");
		countView.setText(String.format("Count=%s", String.valueOf(adapter.getCount())));				
		adapter.notifyDataSetChanged();
	}	
	
    /**
     * Runs its block only on the first focus, when the field has been laid out and getWidth is no
     * longer 0. The maximum line width is the field width minus 20 px minus 6 dp; for example,
     * 1000 px at density 3 gives 1000 - 20 - 18 = 962. Saved entries are loaded here once, since
     * loadStatItems appends to the list and a second call would duplicate them.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(firstFocus) {
        	int margin = settings.dpToPx(6.0f);
			settings.maxLineWidth = inputField.getWidth() - 20 - margin;		
			settings.maxResultWidth = settings.maxLineWidth;
			
	    	this.loadStatItems();
        	firstFocus = false;
        }
    }
    
	/**
	 * Appends saved entries from the "STATS_ITEM" preferences: the count key gives n, and the keys
	 * "STATS_ITEM0" to "STATS_ITEM" + (n - 1) give the texts. A missing key yields an empty entry.
	 * A count of 0 or a missing count leaves the list untouched.
	 */
	private void loadStatItems() {    
	    
		SharedPreferences prefs;
		int nCount;
		
        prefs = getSharedPreferences("STATS_ITEM", Context.MODE_PRIVATE);
        nCount = prefs.getInt("STATS_ITEM_COUNT", 0);
        if (nCount > 0) {
		  for(int i=0;i<nCount;i++){
			currentEntry = new StatsEntry(prefs.getString("STATS_ITEM" + i,""));	
			entries.add(currentEntry);
          }
		  adapter.notifyDataSetChanged();
		  countView.setText(String.format("Count=%s", String.valueOf(adapter.getCount())));
        }
        
	}

	/**
	 * Rewrites the "STATS_ITEM" preferences from scratch. Clearing first removes the keys of a
	 * longer earlier list. An empty list writes no count at all, which loadStatItems reads as 0.
	 */
	private void saveStatItems() {	    
		
		SharedPreferences prefs = 
			getSharedPreferences("STATS_ITEM", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editors = prefs.edit();
	    editors.clear();

	    if (adapter.getCount() > 0) {
	    	editors.putInt("STATS_ITEM_COUNT", adapter.getCount());
	    	for(int i=0;i<adapter.getCount();i++){
	    		editors.putString("STATS_ITEM" + i,adapter.getItem(i).toString());	
	    	}
	    }
	    // apply queues the write in the background without blocking onDestroy; the in-memory
	    // preferences reflect it at once.
	    editors.apply();
	}

  
}
