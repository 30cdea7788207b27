/*
 * Shows the stored calculation history as a multi-select list and lets the user delete, save or
 * transfer entries. onActivityCreated reads the calculator preferences to choose the row typeface,
 * size and colours, opens the history database and the file-backed store, and queries every row
 * into one cursor that the adapter and every action share. A Boolean array indexed by cursor
 * position holds the check state: tapping a row flips an entry, and bindView reads it back into
 * the row's checkbox. Save copies checked rows into the file store with one timestamp, transfer
 * hands the first checked entry back to the calling activity, and onDestroyView closes the cursor
 * and both stores.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class HistoryTabFragment extends Fragment 
{		
	private Activity activity; 
	private View rootView;
	private ListView historyList;
	private HistoryDbAdapter historyDatabase ;
	private HistoryCursorAdapter historyAdapter;
	private Cursor cursor = null;
	/**
	 * Text size in dp, got by dividing the dimension's pixel value by the screen density; e.g.
	 * 48px at density 2.0 gives 24, applied later with COMPLEX_UNIT_DIP.
	 */
	private Integer fontSize;
	private Typeface tf;
	private int operatorColor, brackColor;
	private HistoryStorage historyFileStore;
	private CalcEngine calcSettings;
	/**
	 * Check state per cursor position; it stays null when the history had no rows at startup.
	 */
	private Boolean[] checkedItems;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {	
        rootView = inflater.inflate(R.layout.hst_tab1, container, false);
		return rootView;
    }  

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if(context instanceof Activity) {
			// Kept for dialogs, assets, setResult and finish; cleared again in onDetach.
			this.activity=(Activity) context;
		}
	}
	
	@Override
	public void  onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The loaded preferences decide the font case below and the colours used in bindView.
		calcSettings = new CalcEngine(rootView.getContext());
		calcSettings.loadPreferences(activity);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Case 0 leaves tf null, so rows use the default typeface with the first size; cases 1 and
		// 2 load a digital font from assets with the second size.
		switch(calcSettings.calcWindowFont)
		{
			case 1:
				tf = Typeface.createFromAsset(activity.getAssets(), "digital_font1.ttf");
				fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size) / dm.density);
				break;
			case 2:
				tf = Typeface.createFromAsset(activity.getAssets(), "digital_font1_ital.ttf");
				fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size) / dm.density);
				break;
			case 0:
				tf = null;				
				fontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font1_size) / dm.density);		
		}

		operatorColor = ContextCompat.getColor(activity,R.color.clr_edt1_blk_skin_operator);
		brackColor = ContextCompat.getColor(activity, R.color.clr_edt1_blk_skin_brack);		
		
		// Both stores are opened here and closed in onDestroyView.
		historyDatabase = new HistoryDbAdapter(activity);
		historyDatabase.open();	
		historyFileStore = new HistoryStorage(activity);
		historyFileStore.open();	
		try {
			cursor = historyDatabase.queryAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The check array is sized to the row count at this moment.
		int len = cursor.getCount();
		
		if(len>0)
		{
			checkedItems = new Boolean[len];
			for(int idx =0; idx<checkedItems.length;idx++)checkedItems[idx] = false;
		}
		
		String[] from = new String[] {"history"};
		// bindView is overridden without calling the superclass, so it fills both text views
		// itself and this from/to mapping does not drive the display.
		int[] to = new int[] {R.id.historytext1, R.id.historytext2};
		historyAdapter = new HistoryCursorAdapter(activity,R.layout.calc_history_list, cursor, from, to, 0);
        historyList = rootView.findViewById(R.id.historyview);
		historyList.setAdapter(historyAdapter);
		historyList.setDivider(new ColorDrawable(0xFF696969));
		historyList.setDividerHeight(2);
		// Check state is kept in checkedItems, not the ListView's own checked set; the row
		// checkboxes are made non-clickable in bindView so taps reach this listener.
		historyList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
						AdapterView<?> parent, View view, int position, long id)
			{
				// Flip the flag, then notify so bindView redraws the checkbox for that position.
				checkedItems[position] = !checkedItems[position];
				historyAdapter.notifyDataSetChanged();
			}				
		});
		historyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int pos, long id)
			{
				showCopyDialog(view, pos);
				// Returning true consumes the long press, so no click toggle follows it.
				return true;
			}
		});
		// Scrolls the list to its last row.
		historyList.setSelection(historyList.getAdapter().getCount()-1);

        rootView.findViewById(R.id.historysave).setOnClickListener(itemClickListener);	     
		rootView.findViewById(R.id.historyalldel).setOnClickListener(itemClickListener);	
		rootView.findViewById(R.id.historydel).setOnClickListener(itemClickListener);	
		rootView.findViewById(R.id.historytrans).setOnClickListener(itemClickListener);
		
	}
	
	private void showCopyDialog(View view, final int position)
	{	
		AlertDialog.Builder historyDialog = new AlertDialog.Builder(view.getContext());
		historyDialog.setTitle(getString(R.string.text_copy));
		historyDialog.setItems(R.array.clipboard_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				String result;				
				// act on the row that was long-pressed
				cursor.moveToPosition(position);
				// which is the index into clipboard_items: 0 copies the entry, 1 returns it to the
				// caller and closes the screen.
				switch(which)
				{
					case 0:						
						result = cursor.getString(cursor.getColumnIndex("history"));
						if(result!=null)
							calcSettings.copyToClipboard(rootView.getContext(), result);
						break;
					case 1:
						result = cursor.getString(cursor.getColumnIndex("history"));
						sendResult(result);
						activity.finish();						
						break;
					default:						
				}
			}
		});		
		
		AlertDialog dialog = historyDialog.create();		
		dialog.show();			
	}
	
	private void sendResult(String result)
	{
		Intent intent = new Intent();
		// The caller reads the chosen entry under the "TRAN_OUT" key once this activity finishes.
		intent.putExtra("TRAN_OUT", result);
		activity.setResult(Activity.RESULT_OK, intent);   
	}	
	
	private void confirmDeleteAll()
	{
		// No dialog is shown when there is nothing to delete.
		if(cursor.getCount()==0)return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning!!");
        builder.setMessage(R.string.delete_msg)
           .setCancelable(false)
           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
				   historyDatabase.clearHistory();
				   // Requery so the list shows the emptied table.
				   reloadCursor();
               }
           })
          .setNegativeButton("No", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
               }
           });
        builder.create().show();
	}
	
	private String formatDateTime(Calendar today)
	{
		String dateStr;
		// From API 18, getBestDateTimePattern reorders the skeleton fields to suit the default
		// locale; older versions build the string from DateUtils flags instead.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			String bp = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd EEE hh:mm:ss aa");		
			SimpleDateFormat df = new SimpleDateFormat(bp, Locale.getDefault());
			dateStr = df.format(today.getTime());
		}
		else
		{
			dateStr = DateUtils.formatDateTime(rootView.getContext(), today.getTimeInMillis(), 
							DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_WEEKDAY|
							DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_SHOW_DATE|
							DateUtils.FORMAT_ABBREV_WEEKDAY|DateUtils.FORMAT_NUMERIC_DATE);
		}
		return dateStr;
	}
	
	private void saveSelected()
	{
		boolean isKeyMatch=false;
		if(this.checkedItems == null)return;		
		Calendar today = Calendar.getInstance();		
		// One timestamp is shared by every row saved in this pass.
		String dateStr = formatDateTime(today);		
		for(int idx = 0;idx<this.checkedItems.length;idx++)
		{
			if(this.checkedItems[idx]==true)
			{
				// If the position cannot be reached the row is skipped, but its flag is still
				// cleared below.
				if(cursor.moveToPosition(idx))
				{
					isKeyMatch=true;
					String result = cursor.getString(cursor.getColumnIndex("history"));					
					historyFileStore.insertHistory(result, dateStr);
				}
				this.checkedItems[idx] = false;
			}					
		}
		if(isKeyMatch)
		{
			((HistoryAct)activity).savedHistoryChanged= true;
			// Redraw so the cleared checkboxes appear unchecked.
			historyAdapter.notifyDataSetChanged();
			Toast.makeText(activity, getString(R.string.history_save_msg), 
					android.widget.Toast.LENGTH_SHORT).show();
			TabLayout htabs = activity.findViewById(R.id.htabs);
			// Switch to the tab at index 1 after a save.
			htabs.getTabAt(1).select();
		}		
	}
	
	private void transferSelected()
	{		
		// -1 marks that no row is checked.
		int pos = -1;
		if(this.checkedItems == null)return;			
		for(int idx=0;idx<this.checkedItems.length;idx++)
		{
			if(this.checkedItems[idx]==true)
			{
				this.checkedItems[idx] = false;
				pos =idx;
				// Only the first checked row is transferred; later checked rows stay set.
				break;
			}
		}
		if(pos!=-1)
		{		
			if(cursor.moveToPosition(pos))
			{						
				String result = cursor.getString(cursor.getColumnIndex("history"));
				sendResult(result);						
				activity.finish();
			}
		}
		else
		{
			Toast.makeText(activity, getString(R.string.history_trans_msg), 
							android.widget.Toast.LENGTH_SHORT).show();
		}
	}
	
	private void deleteSelected()
	{			
		boolean isKeyMatch =false;
		if(this.checkedItems == null)return;			
		for(int idx =0; idx<this.checkedItems.length; idx++)
		{
			if(this.checkedItems[idx]==true)
			{
				if(cursor.moveToPosition(idx))
				{
					isKeyMatch=true;					
					// The _id column holds the database row id passed to deleteById.
					int rowid = cursor.getInt(cursor.getColumnIndex("_id"));							
					if( !historyDatabase.deleteById(rowid) )
					{
						Toast.makeText(activity, getString(R.string.faile_delete),
										android.widget.Toast.LENGTH_SHORT).show();							
					}
				}
				// The flag is cleared whether or not the delete succeeded.
				this.checkedItems[idx] = false;
			}
		}							
		// Requery only when at least one checked row was reached, so the list drops the deleted
		// rows.
		if(isKeyMatch)
			reloadCursor();		
	}
	
	private void reloadCursor()
	{
		try {
			// swapCursor hands back the old cursor without closing it, so it is closed here before
			// the new query replaces it.
			if(cursor != null)
				if(!cursor.isClosed())cursor.close();
			cursor = historyDatabase.queryAll();
			historyAdapter.swapCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
			// One listener serves all four buttons and dispatches on the view id.
			if(v.getId() == R.id.historyalldel)
			{
				confirmDeleteAll();	 
			}
			else if(v.getId() == R.id.historydel)
			{	
				deleteSelected();			
			}
			else if(v.getId() == R.id.historysave)
			{
				saveSelected();
			}
			else if(v.getId() == R.id.historytrans)
			{	
				transferSelected();
			}
        }
    };
	
	@Override
	public void onDestroyView() 
	{
		// Detach the adapter first so the list no longer reads the cursor that is closed next.
		historyList.setAdapter(null);
		if(cursor!=null)
			if(!cursor.isClosed())
				cursor.close();
		if(historyFileStore!=null)
			historyFileStore.close();
		if(historyDatabase!=null)
			historyDatabase.close();		
		super.onDestroyView();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		activity = null;
	}
	
	/**
	 * Binds each history row: it splits the entry at "=", colours the operators, numbers the row
	 * and mirrors its check flag.
	 */
	private class HistoryCursorAdapter extends androidx.cursoradapter.widget.SimpleCursorAdapter
	{	
		private final LayoutInflater inflater;
		
    	HistoryCursorAdapter (Context context, int layout, 
				Cursor c, String[] from, int[] to, int fff) {
    		super(context,layout,c,from,to,fff);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}        

		@Override 
        public void bindView(View view, Context context, Cursor cursor) 
		{    			
			TextView result1 = (TextView)view.findViewById(R.id.historytext1);	
			TextView result2 = (TextView)view.findViewById(R.id.historytext2);	
			result1.setTypeface(tf);
			result2.setTypeface(tf);
			result1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);
			result2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSize);

			// For "2+3=5" idx is 3, so the first view shows "2+3" and the second "= 5".
			String history = cursor.getString(cursor.getColumnIndex("history"));
			TextView hseq = (TextView) view.findViewById(R.id.hseq);
			hseq.setText(String.format("%s.", Integer.toString(cursor.getPosition()+1)));
			int idx = history.indexOf("=");
			// Cleared first so a recycled row without "=" does not keep the text from an earlier
			// row.
			result1.setText("");
			result2.setText("");
			if(idx>-1)
			{
				result1.setText(history.substring(0, idx));
				result2.setText(String.format("%s %s", history.substring(idx, idx+1), history.substring(idx+1)));
			}

			// When baseColorEnabled is true the skin colours loaded from resources are used;
			// otherwise the two base colours from the preferences.
			if(calcSettings.baseColorEnabled)
			{
				calcSettings.styleOperators(result1, operatorColor,brackColor);
			}
			else
			{			
				calcSettings.styleOperators(result1, calcSettings.baseColor1, calcSettings.baseColor2);
			}
			CheckBox historychk = (CheckBox)view.findViewById(R.id.history_list_chk);
			// Neither focusable nor clickable, so a tap on the checkbox goes to the row's click
			// listener.
			historychk.setFocusable(false);
			historychk.setClickable(false);
			
			if(checkedItems.length>0)
			{
				int position = cursor.getPosition();
				// The cursor position is the index into checkedItems, matching the click listener.
				historychk.setChecked( checkedItems[position] );
			}						
		}
		
		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			// Inflates a fresh row only; CursorAdapter reuses existing views and calls bindView to
			// fill them.
			return inflater.inflate(R.layout.calc_history_list, parent, false);
		}
    }	
}
