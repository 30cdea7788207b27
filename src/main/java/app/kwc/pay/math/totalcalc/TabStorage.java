/*
 * Shows the stored calculation entries read through StorageDbAdapter in a ListView with one
 * checkbox per row, and lets the user copy, send back, comment on or delete them. fetchData
 * replaces the shared cursor scursor and rebuilds the nchk flag array, which runs parallel to
 * cursor positions; refreshList then hands the new cursor to the row adapter. The toolbar buttons
 * and the long-press menu act on those positions. An entry sent back becomes the host activity's
 * result under TRAN_OUT before it finishes, while comment edits round-trip through
 * TabStroageComment with request code 5 and are written to the row whose _id is in currPos.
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
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Fragment that owns the database adapter and cursor for this tab and releases both in onDestroy.
 */
public class TabStorage extends Fragment {
	
	private View mView;
	private StorageDbAdapter srDbAdapter;
	private StorageCursorAdapter StAdapter;
	/**
	 * Cursor over all stored rows, replaced on every fetchData; its positions are the indices used
	 * by nchk and by the list callbacks.
	 */
	Cursor scursor = null;
	SimpleCursorAdapter adapter = null;
	ListView list2;
	/**
	 * _id of the row whose comment is being edited, or -1 when no edit has been started.
	 */
	private Integer currPos; 
	/**
	 * One checked flag per cursor position, all false after each fetchData that finds rows; the
	 * row checkboxes are drawn from it.
	 */
	Boolean[] nchk;
	LayoutAnimationController controller;
	ComUtil comutil;
	Typeface typeface;
	/**
	 * Text size in dp, applied with COMPLEX_UNIT_DIP in bindView.
	 */
	Integer vFontSize;
	private int color_operator;
	private int color_brack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.hst_tab2, container, false);
		return mView;
	} 

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		comutil = new ComUtil();
		comutil.getOptions(getActivity());
				
		DisplayMetrics metrics = new DisplayMetrics(); 
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics); 

        // Font option 0 keeps the default typeface; options 1 and 2 load an asset font and use the
        // second size. Dividing the pixel dimension by density gives dp, so 36px at density 2.0
        // gives 18.
        if(comutil.list_calculation_window_font ==0){
	        typeface = null; 
	        vFontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font1_size)/metrics.density);
        }else if(comutil.list_calculation_window_font ==1){
        	typeface = Typeface.createFromAsset(getActivity().getAssets(), "digital_font1.ttf");
	        vFontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size)/metrics.density);
        }else if(comutil.list_calculation_window_font ==2){
        	typeface = Typeface.createFromAsset(getActivity().getAssets(), "digital_font1_ital.ttf");
	        vFontSize = (int)(getResources().getDimension(R.dimen.history_result_view_font2_size)/metrics.density);
        }
        
        color_operator = ContextCompat.getColor(getActivity(), R.color.clr_edt1_blk_skin_operator);
        color_brack = ContextCompat.getColor(getActivity(), R.color.clr_edt1_blk_skin_brack);

		// The database must be open before fetchData queries it.
		srDbAdapter = new StorageDbAdapter(getActivity());
		srDbAdapter.open();
		fetchData();
		String[] s2from = new String[] { "history",
				"sdate" };
		int[] s2to = new int[] { R.id.storagetext1, R.id.storagetext2,
				R.id.storagetext3 };
		// bindView is overridden and sets every row view itself, so the from/to arrays are not
		// what fills the rows.
		StAdapter = new StorageCursorAdapter(
				getActivity(), R.layout.calc_storage_list, scursor, s2from, s2to,0);
		// Looked up through the activity rather than mView.
		list2 = (ListView) getActivity().findViewById(R.id.storageview);
		list2.setAdapter(StAdapter);
		list2.setDivider(new ColorDrawable(0xff696969));  
		list2.setDividerHeight(2);
		// Checked state shown in rows comes from nchk, not from the ListView's own choice state.
		list2.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the flag for the tapped position and rebinds so the row checkbox
				// redraws.
				nchk[position]=!nchk[position]; 
				StAdapter.notifyDataSetChanged();
			}
		});
		
		list2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
			// Returning true consumes the long press, so no item click fires for the same touch.
			popClipfunc2(view, position);
			return true;
			}
		});
		
		// Starts the list scrolled to the last, newest row.
		if(list2.getAdapter().getCount()>0){
		 	list2.setSelection(list2.getAdapter().getCount()-1);
		}
		
        // Kept for setStartAnimate, which replays it when the tab becomes visible after a change.
        controller = AnimationUtils.loadLayoutAnimation(getContext(),  R.anim.anim_controller_left); 
		
		mView.findViewById(R.id.storagealldel).setOnClickListener(mClickListener);
		mView.findViewById(R.id.storagedel).setOnClickListener(mClickListener);
		mView.findViewById(R.id.storagetrans).setOnClickListener(mClickListener);
		mView.findViewById(R.id.storagecomment).setOnClickListener(mClickListener);
		
		currPos = -1;
		
	}

	/**
	 * Dispatches the four toolbar buttons by view id.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.storagealldel){
				AlldeleteStorage();
		    }else if(v.getId() == R.id.storagedel){
		        deleteStorage();
		    }else if(v.getId() == R.id.storagetrans){
		        StorageTrans();
		    }else if(v.getId() == R.id.storagecomment){
		        StorageComment();
		    }
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Menu actions by index of clipboard_storage_items: 0 copies the history text, 1 returns it to
	 * the host and finishes, 2 opens the comment editor, 3 deletes the row. The position is
	 * captured when the menu opens.
	 */
	private void popClipfunc2(View anchorView, int pos) {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(anchorView.getContext());
		builder2.setTitle(getString(R.string.text_copy)).setItems(R.array.clipboard_storage_items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If the cursor no longer has a row at that position, the menu choice does
						// nothing.
						if (!scursor.moveToPosition(pos)) {
							return;
						}
						switch (which) {
						case 0: {
							// The dialog reads from scursor after moving it to pos, so the row
							// used is the one that was long-pressed.
							String result = scursor.getString(scursor.getColumnIndex("history"));
							if (result != null) {
								  comutil.cb_copy(getActivity().getApplicationContext(), result);
							}
							break;
						}
						case 1: {
							String result = scursor.getString(scursor.getColumnIndex("history"));
							setTranProc(result);
							getActivity().finish();
							break;
						}
						case 2: {
							// Saved before the editor starts so onActivityResult knows which row
							// to update.
							currPos = scursor.getInt(scursor.getColumnIndex("_id"));
							String result = scursor.getString(scursor.getColumnIndex("history"));
							String content = scursor.getString(scursor.getColumnIndex("content"));
							Intent i = new Intent(getActivity(), TabStroageComment.class);
							i.putExtra("TRAN_INFO_STR", result);
							i.putExtra("TRAN_COMMENT_STR",	content);
							startActivityForResult(i,
									5);
								break;
							}
							case 3: {
								// The _id is read as int and widened to long for the delete call.
								long rowId = scursor.getInt(scursor.getColumnIndex("_id"));
								srDbAdapter.StoragedeleteNote(rowId);
								refreshList();
								break;
							}
						}
					}
				});
			builder2.show();
		}
		
		/**
		 * Only sets the result; callers finish the activity so the host receives it.
		 */
		public void setTranProc(String result){
			Intent intent = new Intent();
			intent.putExtra("TRAN_OUT", result);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}

		public void AlldeleteStorage() {
  		  // With no rows there is nothing to confirm, so no dialog is shown.
  		  if(scursor.getCount()==0){return;}
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Warning!!");
            builder.setMessage(R.string.all_delete_msg)
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                   		// Refreshing reloads the cursor and rebuilds the flags after the rows are
                   		// gone.
                   		srDbAdapter.StoragedeleteAll();
              			refreshList();
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
		}

		public void deleteStorage() {
		// Does nothing unless at least one row is checked.
		if(nchk==null){return;}
        Boolean	nchk1 = false; 
		for(int nn=0; nn<nchk.length; nn++){
			   if(nchk[nn] == true){
				   	nchk1 = true;
				   	break;
			   }
           }
		   if(nchk1 == false){return;}
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Warning!!");
            builder.setMessage(R.string.delete_msg)
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                    	   Boolean scbl = false;
                    	   // The cursor is not refreshed until the loop ends, so positions still
                    	   // line up with nchk; flags set at 0 and 2 delete the _ids found at
                    	   // positions 0 and 2. Each processed flag is cleared, and the list
                    	   // reloads only if a row was deleted.
                    	   for(int nn=0; nn<nchk.length; nn++){
                    		   if(nchk[nn] == true){
                    			   if(scursor.moveToPosition(nn)){
                                       long rowId = scursor.getInt(scursor.getColumnIndex("_id"));
                            		   srDbAdapter.StoragedeleteNote(rowId);
                            		   scbl = true;
                    			   }
                    			   nchk[nn] = false;
                    		   }
                           }
                    		if(scbl==true){	refreshList();}
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show(); 
		}
		
		/**
		 * Uses only the first checked position and clears that flag; with flags {false, true,
		 * true} position 1 is sent back and the activity finishes. With nothing checked a toast is
		 * shown instead.
		 */
		public void StorageTrans() {
		if(nchk==null){return;}
		Integer iiCnt = -1; 
		for(int nn=0; nn<nchk.length; nn++){
			   if(nchk[nn] == true){
				   iiCnt = nn;
				   nchk[iiCnt] = false;
				   break;
			   }
        }
		if(iiCnt!=-1){
			   if(scursor.moveToPosition(iiCnt)){  
		             String result = scursor.getString(scursor.getColumnIndex("history")); 
		             setTranProc(result);
		             getActivity().finish();
			   }
		} else {
        	Toast.makeText(getActivity(), getString(R.string.history_trans_msg),Toast.LENGTH_SHORT).show();
        }
	}
	
		/**
		 * Cursor and flags are rebuilt first, then the adapter switches to the new cursor.
		 */
		public void refreshList() {
			fetchData();
			StAdapter.changeCursor(scursor);
		}
		
		public void StorageComment() {
		if(nchk==null){return;}
		// Cleared first so a run that finds no checked row leaves no stale target.
		currPos = -1; 
		Integer iiCnt = -1; 
		for(int nn=0; nn<nchk.length; nn++){
			   if(nchk[nn] == true){
				   iiCnt = nn;
				   nchk[iiCnt] = false;
				   break;
			   }
        }
		if(iiCnt!=-1){
			  if(scursor.moveToPosition(iiCnt)){  
				// Same first-checked rule as StorageTrans; the row's _id is kept for the result
				// handler.
				currPos = scursor.getInt(scursor.getColumnIndex("_id")); 
	             String result = scursor.getString(scursor.getColumnIndex("history")); 
	             String content = scursor.getString(scursor.getColumnIndex("content")); 
		         Intent i = new Intent(getActivity(), TabStroageComment.class);
		         i.putExtra("TRAN_INFO_STR",result);
		         i.putExtra("TRAN_COMMENT_STR", content);
		         startActivityForResult(i, 5);
		     }
		} else {
	        	Toast.makeText(getActivity(), getString(R.string.history_trans_msg),Toast.LENGTH_SHORT).show();
	        }
	}
		
		@Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Request code 5 comes from both comment paths. On RESULT_OK the returned TRAN_STR_OUT
	        // text becomes the content of row currPos; the list is reloaded either way, which also
	        // resets all checks.
	        switch (requestCode) {
	        case 5 : {
	            if (resultCode == Activity.RESULT_OK) {
	        	String table_comment_out = data.getStringExtra("TRAN_STR_OUT");
	        	srDbAdapter.StroageupdateNote(currPos, table_comment_out);
	        	}
	        	refreshList();
	            }
	        }
	    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getView is null before onCreateView, so visibility changes that early are ignored.
		if (getView() != null) {
			if (isVisibleToUser){
			  // The host sets savedHistoryChanged when a new entry was stored, so the list is reloaded,
			  // scrolled to the newest last row and animated once, then the flag is cleared.
			  if(((HistoryAct) getActivity()).savedHistoryChanged){
			      refreshList();
			      list2.setSelection(list2.getAdapter().getCount() - 1);
			      setStartAnimate();
			      ((HistoryAct) getActivity()).savedHistoryChanged = false;
			  }
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Clearing any running animation before setting the controller lets the entry animation
	 * restart from the beginning.
	 */
	public void setStartAnimate() {
		list2.clearAnimation();
		list2.setLayoutAnimation(controller);
		list2.startLayoutAnimation();
	}

	/**
	 * Closes the previous cursor before querying so only one stays open. When the new cursor has
	 * rows, nchk gets one false flag per row, e.g. 3 rows give {false, false, false}.
	 */
	public void fetchData() {

		try {
			if (scursor != null) {
				if (!scursor.isClosed())
					scursor.close();
			}
			scursor = srDbAdapter.StoragefetchAllNotes(); 
		} catch (Exception e) {
			// A failed query is only printed; scursor keeps whatever value it had.
			e.printStackTrace();
		}
		int lnCount = scursor.getCount();
		if (lnCount > 0) {
			nchk = new Boolean[lnCount];
	        for(int nn=0; nn<nchk.length; nn++){
	        	nchk[nn] = false;
	        }
		};
	}

	@Override
	public void onDestroy() {
		// The cursor is closed before the database adapter that produced it.
		if (scursor != null) {
			if (!scursor.isClosed())
				scursor.close();
		}
		if (srDbAdapter != null) {
			srDbAdapter.close();
		}
		super.onDestroy();
	}

	/**
	 * Row adapter that splits each history string into expression and result, colours the
	 * expression and mirrors nchk into the row checkbox.
	 */
	private class StorageCursorAdapter extends SimpleCursorAdapter {

		private LayoutInflater mInflater;

		@SuppressWarnings("deprecation")
		public StorageCursorAdapter(Context context, int layout, Cursor c,
				 String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Every row uses the same layout, so no view type handling is needed.
			return mInflater.inflate(R.layout.calc_storage_list, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView txtview = (TextView) view.findViewById(R.id.seq);
			TextView txtview1 = (TextView) view
					.findViewById(R.id.storagetext1);
			TextView txtview2 = (TextView) view
					.findViewById(R.id.storagetext2);
			TextView txtview3 = (TextView) view
					.findViewById(R.id.storagetext3);
			TextView txtview4 = (TextView) view
					.findViewById(R.id.storagetext4);
			
	        txtview1.setTypeface(typeface);
	        txtview2.setTypeface(typeface);

	        txtview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vFontSize);
	        txtview2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vFontSize);
			
			String result = cursor.getString(cursor.getColumnIndex("history"));
			String sdate = cursor
					.getString(cursor.getColumnIndex("sdate"));
			String content = cursor
					.getString(cursor.getColumnIndex("content"));
			// Sequence numbers are 1-based: cursor position 0 shows "1.".
			txtview.setText(Integer.toString(cursor.getPosition() + 1) + ".");
			txtview3.setText(sdate);
			txtview4.setText(content);
			// Splits at the first '='. For "3+4=7" the first view gets "3+4" and the second "= 7";
			// without '=' both stay empty.
			int index = result.indexOf("=");
			txtview1.setText("");
			txtview2.setText("");
			if (index > -1) {
				txtview1.setText(result.substring(0, index));
				txtview2.setText(result.substring(index, index + 1) + " "
						+ result.substring(index + 1, result.length()));
			}
			
	        // chk_base_color selects the built-in operator and bracket colours; otherwise the
	        // colours picked in the options are used.
	        if(comutil.chk_base_color){
	    		comutil.setCalcSpann2(txtview1,color_operator,color_brack);
	        }else{
	        	comutil.setCalcSpann2(txtview1,comutil.dialog_color_piker1,comutil.dialog_color_piker2);
	        }
			CheckBox sChk = (CheckBox) view.findViewById(R.id.storage_list_chk);
			// Not focusable or clickable, so taps reach the list's item click listener, which owns
			// the toggle.
			sChk.setFocusable(false);
			sChk.setClickable(false);
	        // The checkbox is set only when nchk holds at least one flag, read at this row's
	        // cursor position.
	        if(nchk.length>0){
	        	sChk.setChecked(nchk[cursor.getPosition()]);
	        }

		}

	}

}
