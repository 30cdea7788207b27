/*
 * Adds a signed count of years, months and days to a base date, shows the resulting date and day
 * span, and keeps a history of results in a database-backed list. onActivityCreated finds the
 * views, opens the database and wires every listener. The date picker, the plus/minus/clear
 * buttons, the sliding keypad and the include checkbox all end in dateAddSubCalcProc. That method
 * reads the three count fields, computes from arDate index 0 (the base date), writes the result
 * date into arDate index 1 and fills the two result views. SaveData stores the base date, counts,
 * results and arDate index 1 through DbAdapter, then refreshList re-queries the cursor shown by
 * DateCalcCursorAdapter.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TabDateCalc2 extends Fragment {
	
	/**
	 * Static, so every instance shares it; onActivityCreated, the date-set listener and the static
	 * format helpers (below SDK 18) all read views or the context through it, so onCreateView must
	 * run first.
	 */
	private static View mView = null;
	
	private static Button bdatebtn;						//기준날짜버튼
	private static EditText ycntedit, mcntedit, dcntedit;//년,개월,일 변수입력EditView
	
	private static TextView rstedit1, rstedit2;//계산결과 
	/**
	 * Set by mClickListener to the button that opened the date picker; updateDisplay writes the
	 * picked date's text onto it.
	 */
	private static Button commbtn;				// DatePicker 공통 변수

	//year, month, day, weekday
	ArrayList<MyDate> arDate;
	/**
	 * Last MyDate built. arDate holds the base date at index 0 and, after any calculation that
	 * yields a non-zero span, the result date at index 1.
	 */
	MyDate myDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mWeekDay;
	
	/**YEAR, MONTH, DAY 정보 저장**/
	int[] ymdcnt = { 0, 0, 0 };
	
	public CheckBox include_chk;				// 기준날짜 포함여부 체크박스
	
	private View userkeypad;
	/**
	 * Holds "ycntedit", "mcntedit" or "dcntedit", set by the field touch listeners; while it is
	 * empty, setEditText ignores keypad presses.
	 */
	private String KeyPadApplyEdit;
	
	/**
	 * The two patterns are skeletons for getBestDateTimePattern on SDK 18 and up; the two int
	 * flags are passed to DateUtils.formatDateTime on older releases.
	 */
	private static final String FORMAT_MMDD = "yyyy.MM.dd EEE";
	private static final String FORMAT_MMDD_SHORT = "yyyy.MM.dd";
	private static final int dateflags = 163862;
	private static final int dateflags_short = 131092;
	//날짜 계산에 사용할 기본 날짜 값 (리턴 값이 millisecond로 전송되어 1일 메리트를 1일단위로 변환)
	private static final long oneday_TimeInMillis = 86400000;
	
	/**
	 * Lets setUserVisibleHint call readPreferences only the first time the tab becomes visible
	 * with a view in place.
	 */
	private boolean first_visible_flag = true;

	private RelativeLayout date_calc2_layout;
	private ListView listview;
	LayoutAnimationController controller;
	private RelativeLayout listview_linear;
	public ImageButton expend_btn;
	
	private DateCalcDbAdapter DbAdapter;
	
	private Cursor	scursor				= null;
	/**
	 * Row id captured when the comment editor is opened from the popup menu; onActivityResult
	 * writes the returned comment to this row, and -1 means no row was chosen.
	 */
	private long currRowid = -1;
	private DateCalcCursorAdapter CsAdapter;
	
	// 헤더 영역 스와이프 감지용 터치 좌표
	private float currentDownY = 0.0F;
	/**
	 * Y positions of press and release on the header, relative to that view, used to detect a
	 * vertical swipe that toggles the list position.
	 */
	private float currentUpY = 0.0F;
	
	/** preferences data **/
	private static final String PREFS_NAME = "DATE_CALC_2";
	/**
	 * Key under which the include checkbox state is kept between view lifetimes.
	 */
	private static final String PREF_INCLUDE_YN = "INCLUDE_YN";
	
	/**
	 * Today's date as yyyy.MM.dd, taken once in onActivityCreated; bindView measures each saved
	 * result against it, so it stays fixed while the fragment lives.
	 */
	String currentDate;
	SimpleDateFormat dateFormat;
	
	public TabDateCalc2() {
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment machinery adds the returned
		// view.
		mView = inflater.inflate(R.layout.tab_datecalc2, container , false);
		return mView;
    }	
	
	/**
	 * All view lookups, listener wiring and initial field values happen here, so any method that
	 * touches the views needs this to have run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bdatebtn = (Button) mView.findViewById(R.id.bdatebtn);

		rstedit1 = (TextView) mView.findViewById(R.id.rstedit1);
		rstedit2 = (TextView) mView.findViewById(R.id.rstedit2);

		rstedit1.setSelected(true);
		rstedit2.setSelected(true);
		
		ImageButton yplusbtn = (ImageButton) mView.findViewById(R.id.yplusbtn);

		ImageButton yminusbtn = (ImageButton) mView.findViewById(R.id.yminusbtn);

		ycntedit = (EditText) mView.findViewById(R.id.ycntedit);
		
		ImageButton mplusbtn = (ImageButton) mView.findViewById(R.id.mplusbtn);

		ImageButton mminusbtn = (ImageButton) mView.findViewById(R.id.mminusbtn);

		mcntedit = (EditText) mView.findViewById(R.id.mcntedit);

		ImageButton dplusbtn = (ImageButton) mView.findViewById(R.id.dplusbtn);

		ImageButton dminusbtn = (ImageButton) mView.findViewById(R.id.dminusbtn);

		dcntedit = (EditText) mView.findViewById(R.id.dcntedit);

		include_chk = (CheckBox) mView.findViewById(R.id.include_chk_2);
		
		listview_linear = (RelativeLayout) mView.findViewById(R.id.listview_linear);
		
		// Enabling CHANGING makes the list container animate when setExpendWindow swaps its BELOW
		// anchor; that transition type is available from API level 16.
		if(android.os.Build.VERSION.SDK_INT >= 16) {
			LayoutTransition listlayoutTransition = listview_linear.getLayoutTransition();
			if(listlayoutTransition != null) {
				listlayoutTransition.enableTransitionType(LayoutTransition.CHANGING);
			}
		}		

		expend_btn = (ImageButton) mView.findViewById(R.id.expend_btn);
		// The tag records the list position: "DOWN" means below the result row, "UP" means below
		// the first row. setExpendWindow and the header swipe handler both read it.
		expend_btn.setTag("DOWN");		//해당View의 위치를 ListView가 붙어 있는 위치
		
		expend_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpendWindow();
			}
		});		
		
		DbAdapter = new DateCalcDbAdapter(getActivity());
		
		// The database must be open before fetchData queries it, and the cursor it returns feeds
		// the adapter below.
		DbAdapter.open();
		fetchData();
		// Column-to-view mapping for SimpleCursorAdapter; bindView in DateCalcCursorAdapter sets
		// these views and several others by hand.
		String[] from = new String[] {"sdate","year", "month", "day","result1"};
		int[] to = new int[] { R.id.base_date_txt,R.id.input_year_txt, R.id.input_month_txt, R.id.input_day_txt, R.id.result1_txt };
		
		CsAdapter = new DateCalcCursorAdapter(getActivity(), R.layout.tab_datecalc2_list, scursor, from, to, 0);
		// Looked up through the activity rather than mView.
		listview = (ListView) getActivity().findViewById(R.id.datecalc_listview);		

		listview.setAdapter(CsAdapter);

		// A long press opens the copy/delete menu for that row; returning true keeps a normal
		// click from following.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				popupMenu(view, position);
				return true;
			}
		});

		//검색(필터)기능 끈다
		listview.setTextFilterEnabled (false);		
		controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.anim_controller_left);		
		
		/** 초기화 **/
		
		ycntedit.setText("0");
		ycntedit.selectAll();
		// Five characters fit the signed range the plus/minus buttons keep, for example "-9999".
		ycntedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

		mcntedit.setText("0");
		mcntedit.selectAll();
		mcntedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

		dcntedit.setText("0");
		dcntedit.selectAll();
		dcntedit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
		
		/** 이벤트 리스너 선언 영역 **/
		
		bdatebtn.setOnClickListener(mClickListener);
		mView.findViewById(R.id.savebtn).setOnClickListener(mClickListener);
		
		yplusbtn.setOnClickListener(mClickListener2);
		yminusbtn.setOnClickListener(mClickListener2);
		mplusbtn.setOnClickListener(mClickListener2);
		mminusbtn.setOnClickListener(mClickListener2);
		dplusbtn.setOnClickListener(mClickListener2);
		dminusbtn.setOnClickListener(mClickListener2);

		mView.findViewById(R.id.yclearbtn).setOnClickListener(mClickListener2);
		mView.findViewById(R.id.mclearbtn).setOnClickListener(mClickListener2);
		mView.findViewById(R.id.dclearbtn).setOnClickListener(mClickListener2);
		
		/**슬라이딩 키패드 관련 **/
		date_calc2_layout = (RelativeLayout) mView.findViewById(R.id.date_calc2_layout);
		
		// The keypad is added to the bottom of the layout and starts GONE, so isPanelShown is
		// false until a count field is touched.
		userkeypad = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.userkeypad, date_calc2_layout, false);
		
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
		date_calc2_layout.addView(userkeypad,lParams);	
		
		userkeypad.setVisibility(View.GONE);
		
		KeyPadApplyEdit = "";
		
		//키패드 선언부(변수 선언 후 일괄 사용)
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


		// Every header touch is consumed; only the release decides whether to toggle.
		mView.findViewById(R.id.datecalc2_header_linear).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					currentDownY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				case MotionEvent.ACTION_UP:
					currentUpY = event.getY();
					// The list moves only for a long enough swipe in the right direction. In
					// "DOWN" the finger must lift above the header (negative Y) with |up| minus
					// |down| over 200 px; for example, down at 40 and up at -260 gives 260 - 40 =
					// 220, so it toggles. In "UP" the lift must be at positive Y with the same
					// distance test.
					if(expend_btn.getTag().equals("DOWN") && (currentUpY < 0) && (Math.abs(currentUpY) - Math.abs(currentDownY) > 200) ||
							expend_btn.getTag().equals("UP") && (currentUpY > 0) && (Math.abs(currentUpY) - Math.abs(currentDownY) > 200)) {
						setExpendWindow();
					}
					break;
				}
				return true;
			}
		});

		/** 기준날짜 포함 여부 변경 이벤트 **/
		include_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				dateAddSubCalcProc();
			}
		});
		
		/**터치이벤트 처리 **/
		ycntedit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press opens the keypad and points it at the year field. Returning true
					// keeps the touch from the EditText's own handling, so focus is requested by
					// hand.
					slideUp();
					KeyPadApplyEdit = "ycntedit";
					break;
				}
				ycntedit.requestFocus();
				return true;
			}
		});
		
		/** 키보드의 BackKey이벤트 처리**/
		ycntedit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Every key event reaching this listener is consumed. Back hides the keypad if it
				// is showing; otherwise it goes to the activity's back handling.
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return true;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					//슬라이딩 패널이 실행된 상태(slideDown필요)
					if(isPanelShown()) {
						slideDown();
					}
					//슬라이딩 패널이 실행되지 않는 상태(ListView실행)
					else {
						getActivity().onBackPressed();
					}
				}

				return true;
			}
		});		
		
		/**터치이벤트 처리 **/
		mcntedit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					slideUp();
					// Same as the year field, but keypad input goes to the month field.
					KeyPadApplyEdit = "mcntedit";
					break;
				}
				mcntedit.requestFocus();
				return true;
			}
		});		

		/** 키보드의 BackKey이벤트 처리**/
		mcntedit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Same back-key handling as the year field.
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return true;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					//슬라이딩 패널이 실행된 상태(slideDown필요)
					if(isPanelShown()) {
						slideDown();
					}
					//슬라이딩 패널이 실행되지 않는 상태(ListView실행)
					else {
						getActivity().onBackPressed();
					}
				}

				return true;
			}
		});		

		/**터치이벤트 처리 **/
		dcntedit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					slideUp();
					// Same as the year field, but keypad input goes to the day field.
					KeyPadApplyEdit = "dcntedit";
					break;
				}
				dcntedit.requestFocus();
				return true;
			}
		});		

		/** 키보드의 BackKey이벤트 처리**/
		dcntedit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Same back-key handling as the year field.
				if (event.getAction() != KeyEvent.ACTION_DOWN)
					return true;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					//슬라이딩 패널이 실행된 상태(slideDown필요)
					if(isPanelShown()) {
						slideDown();
					}
					//슬라이딩 패널이 실행되지 않는 상태(ListView실행)
					else {
						getActivity().onBackPressed();
					}
				}

				return true;
			}
		});				

		/** 금일 날짜 정보 초기화 **/
		arDate = new ArrayList<MyDate>();
		Calendar ca = Calendar.getInstance(); // 현재 날짜/시간 등의 각종 정보 얻기
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Calendar numbers Sunday as 1, so subtracting 1 stores weekdays as 0 to 6 starting with
        // Sunday.
        mWeekDay = ca.get(Calendar.DAY_OF_WEEK) - 1;
        
		myDate = new MyDate(mYear, mMonth, mDay,mWeekDay);

		// The list starts with only the base date; dateAddSubCalcProc appends the result as index
		// 1.
		arDate.clear();
		arDate.add(myDate);
		
		//기준날짜버튼에 디폴트로 시스템에 저장된 날짜정보를 출력한다.
		String sCurrDate = getMonthDate(ca);
		
		bdatebtn.setText(sCurrDate);
		
		// Same yyyy.MM.dd layout as FORMAT_MMDD_SHORT, which bindView uses to parse currentDate.
		dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		currentDate = dateFormat.format(new Date());
	}
	
	/**
	 * Flips the tag and re-anchors the list container below either the first row or the result
	 * row. addRule for BELOW replaces the previous anchor, so only one BELOW rule is ever in
	 * force.
	 */
	public void setExpendWindow() {
		
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)listview_linear.getLayoutParams();
		
		if(expend_btn.getTag().equals("DOWN")) {
			lp.addRule(RelativeLayout.BELOW,R.id.first_linear);
			listview_linear.setLayoutParams(lp);
			expend_btn.setTag("UP");
		}
		else {
			lp.addRule(RelativeLayout.BELOW,R.id.result_linear);
			listview_linear.setLayoutParams(lp);
			expend_btn.setTag("DOWN");
		}
	}
	
	private void popupMenu(View view, final int position) {
		
		// Item 0 opens the comment editor for the row and item 1 asks to delete it; request code
		// 11 is the one onActivityResult checks.
		new AlertDialog.Builder(view.getContext()).setTitle(getString(R.string.text_copy)).setItems(R.array.date_calc_popmenu_items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:	{	
						// The shared cursor is moved to the pressed row so the columns read here
						// belong to it; deleteData later reads _id from this same position.
						scursor.moveToPosition(position);
						currRowid = scursor.getInt(scursor.getColumnIndex("_id"));
						String tran_info_str = scursor.getString(scursor.getColumnIndex("result1"));
						String comment_str = scursor.getString(scursor.getColumnIndex("comment"));
						Intent intent = new Intent(mView.getContext(), TabStroageComment.class);
						intent.putExtra("TRAN_INFO_STR", tran_info_str);
						intent.putExtra("TRAN_COMMENT_STR", comment_str);
						
						getActivity().startActivityForResult(intent, 11);
						break;
					}
					case 1:
						scursor.moveToPosition(position);
						deleteData();
						break;
				}

			}
		}).show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if(requestCode == 11) { // 실행 액티비티에서 받은 리퀘스트가 정의한 코드와 일치하면
			if(resultCode == Activity.RESULT_OK ) { //resultCode가 OK이면 마무리 작업 실시
				// With no row captured, no update or refresh happens.
				if(currRowid < 0) {
					return;
				}
				
				String ret_str = intent.getStringExtra("TRAN_STR_OUT"); 
				
				try {
					
					// When updateComment returns true, the failure toast shows and the method
					// returns before refreshing.
					if(DbAdapter.updateComment(currRowid, ret_str)) {
						Toast.makeText(getActivity(), getString(R.string.faile_save), Toast.LENGTH_SHORT).show();
						return;
					}					

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs for any result code under request 11, including a cancelled editor, once the
			// early returns above are passed.
			refreshList();
		}
	}	
	
	public void deleteData() {
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
		alt_bld.setTitle("Warning!!");
		alt_bld.setMessage(R.string.delete_msg)
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						// Relies on popupMenu having positioned scursor on the row to delete; the
						// int id is widened to long.
						long rowid_long = scursor.getInt(scursor.getColumnIndex("_id"));
						
						if(DbAdapter.deleteById(rowid_long)) {
							Toast.makeText(getActivity(), getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
							return;
						}
					} catch(Exception ex) {
						ex.printStackTrace();
					}
					
					refreshList();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		AlertDialog alert = alt_bld.create();
		alert.show();
		
		
	}	
	
	//기준날짜 버튼터치시 DatePicker Show, 저장버튼 터치시 저장
	View.OnClickListener mClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.savebtn) {
				SaveData();
			}
			else {
				// The picker opens on the current base date held at arDate index 0.
				mYear = arDate.get(0).cYear;
				mMonth = arDate.get(0).cMonth;
				mDay = arDate.get(0).cDay;
				mWeekDay = arDate.get(0).cWeekDay;
	
				// Remembers which button opened the picker so updateDisplay can label it.
				commbtn = (Button) mView.findViewById(v.getId());
	
				new DatePickerDialog(getActivity(), R.style.DateDialogTheme, mDateSetListener, mYear, mMonth, mDay).show();
			}
		}
	};

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) {

                    Calendar ca = Calendar.getInstance();
                    // set changes only the date fields and keeps the current time of day; only the
                    // weekday is read from it here.
                    ca.set(year, monthOfYear, dayOfMonth);
                    mWeekDay = ca.get(Calendar.DAY_OF_WEEK) - 1;
                    
                    String strDate = null;
                    // Same formatting as getMonthDate, with all spaces removed from the result.
                    if (android.os.Build.VERSION.SDK_INT >= 18 ) {
                    	String skeleton = FORMAT_MMDD;
                    	String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
                    	SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    	strDate = sdf.format(ca.getTime());
                    	strDate = strDate.replace(" ", "");
                    }
                    else {
                        strDate = DateUtils.formatDateTime(mView.getContext(), ca.getTimeInMillis(), dateflags);
                    	strDate = strDate.replace(" ", "");
                    }
                    
                    // The base date must be stored in arDate before recalculating, because
                    // dateAddSubCalcProc reads index 0.
                    updateDisplay(year, monthOfYear, dayOfMonth, strDate);
                    dateAddSubCalcProc();
                }
            };

	//Key-PAD Text입력 Listener
	View.OnClickListener mClickKeyPad = new View.OnClickListener() {  
		public void onClick(View v) {  
			setEditText(v);
		}  
	};

	//+,- 하나씩 증가 / 감소시키는 리스너
	View.OnClickListener mClickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clear buttons reset a field to "0"; plus and minus stop at 9999 and -9999, leaving
			// the value unchanged at a bound. Every branch ends in a recalculation.
			int d=0;
			if (v.getId() == R.id.yclearbtn) {
				ycntedit.setText("0");
				ycntedit.setSelection(ycntedit.length());
			}
			else if (v.getId() == R.id.mclearbtn) {
				mcntedit.setText("0");
				mcntedit.setSelection(mcntedit.length());
			}
			else if (v.getId() == R.id.dclearbtn) {
				dcntedit.setText("0");
				dcntedit.setSelection(dcntedit.length());
			}
			else if (v.getId() == R.id.yplusbtn) {
				// Empty text and a lone "-" left by the sign key are treated as 0.
				d = parseCount(ycntedit.getText().toString());

				if (d < 9999) {
					ycntedit.setText(String.valueOf(++d));
				}
				ycntedit.setSelection(ycntedit.length());
				
			} 
			else if (v.getId() == R.id.yminusbtn) {
				d = parseCount(ycntedit.getText().toString());
				if (d > -9999) {
					ycntedit.setText(String.valueOf(--d));
				}
				ycntedit.setSelection(ycntedit.length());				
			} 
			else if (v.getId() == R.id.mplusbtn) {
				
				d = parseCount(mcntedit.getText().toString());
				if (d < 9999) {
					mcntedit.setText(String.valueOf(++d));
				}
				mcntedit.setSelection(mcntedit.length());
			} 
			else if (v.getId() == R.id.mminusbtn) {
				d = parseCount(mcntedit.getText().toString());
				if (d > -9999) {
					mcntedit.setText(String.valueOf(--d));
				}
				mcntedit.setSelection(mcntedit.length());				
			} 
			else if (v.getId() == R.id.dplusbtn) {
				d = parseCount(dcntedit.getText().toString());
				
				if (d < 9999) {
					dcntedit.setText(String.valueOf(++d));
				}
				dcntedit.setSelection(dcntedit.length());				
			} 
			else if (v.getId() == R.id.dminusbtn) {
				d = parseCount(dcntedit.getText().toString());
				if (d > -9999) {
					dcntedit.setText(String.valueOf(--d));
				}
				dcntedit.setSelection(dcntedit.length());								
			}
			
			dateAddSubCalcProc();
		}
	};

	/**
	 * Empty text and a lone "-" count as 0; anything else goes through Integer.valueOf, for
	 * example "-12" gives -12.
	 */
	private static int parseCount(String s) {
		return (TextUtils.isEmpty(s) || s.equals("-")) ? 0 : Integer.valueOf(s);
	}

	/**
	 * Animatin Show
	 */
	public void slideUp() {
		// Runs the animation only while hidden, so repeated touches on a field do not restart it.
		if (!isPanelShown()) {
			// Show the panel
			Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			userkeypad.startAnimation(bottomUp);
			userkeypad.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Animatin Hidden
	 */
	public void slideDown() {
		if (isPanelShown()) {
			// Hide the panel
			Animation bottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			userkeypad.startAnimation(bottomDown);
			userkeypad.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * Animatin Detect
	 */
	private boolean isPanelShown() {
		// Visibility is the only state for the panel; slideUp and slideDown test it to avoid
		// re-running their animations.
		return userkeypad.getVisibility() == View.VISIBLE;
	}	
	
	/**
	 * Date 정보 업데이트
	 * @param year
	 * @param month
	 * @param day
	 * @param strDate
	 */
	private void updateDisplay(int year, int month, int day, String strDate) {

		// Uses the mWeekDay that onDateSet computed just before this call.
		myDate = new MyDate(year, month, day,mWeekDay);
		arDate.set(0, myDate);
		commbtn.setText(strDate);

    }
	
	/**
	 * 날짜 가감연산 계산처리
	 */
	private void dateAddSubCalcProc() {

		// Guards the arDate index 0 reads below.
		if(arDate.size() <= 0) return;
		
		Calendar sCalendar = Calendar.getInstance();
		Calendar eCalendar = Calendar.getInstance();

		// Both calendars take the base date with the current time of day, so their difference is
		// whole days apart from a daylight-saving hour.
		sCalendar.set(arDate.get(0).cYear, arDate.get(0).cMonth, arDate.get(0).cDay);
		eCalendar.set(arDate.get(0).cYear, arDate.get(0).cMonth, arDate.get(0).cDay);
		
		// Empty text and a lone "-" count as 0 here as well.
		int y = parseCount(ycntedit.getText().toString());
		ymdcnt[0] = y;

		int m = parseCount(mcntedit.getText().toString());
		ymdcnt[1] = m;

		int d = parseCount(dcntedit.getText().toString());
		ymdcnt[2] = d;

		//연, 월, 일 모두 0일경우는 처리하지 않는다. 
		if(ymdcnt[0] == 0 && ymdcnt[1] ==0 && ymdcnt[2] ==0) {
			rstedit1.setText("");
			rstedit2.setText("");
			return;
		}
		
		// Applied as years, then months, then days; Calendar.add clamps the day of month. For
		// example 2023.01.31 plus 1 month gives 2023.02.28, and then plus 1 day gives 2023.03.01.
		eCalendar.add(Calendar.YEAR, ymdcnt[0]);
		eCalendar.add(Calendar.MONTH, ymdcnt[1]);
		eCalendar.add(Calendar.DAY_OF_MONTH, ymdcnt[2]);

	   //기준날짜 포함여부를 계산한다.
		if((include_chk.isChecked()) && (!(ymdcnt[0] == 0 && ymdcnt[1] ==0 && ymdcnt[2] ==0)) && 
				eCalendar.after(sCalendar)) {
			eCalendar.add(eCalendar.DAY_OF_MONTH, -1);
		}
		
		boolean include_flag=false;

		// include_flag is false only when compareTo returns 1, meaning the base date is later than
		// the result.
		if(sCalendar.compareTo(eCalendar) == 1) {
			include_flag=false;
		}
		else {
			include_flag=true;
		}
		long dDay=0;
		if(include_chk.isChecked() && include_flag ==true ) {
			// With inclusion on and a forward or equal result, one day is added to the span.
			// Continuing the example, 01.01 to 01.10 is 9 days, plus 1 gives 10.
			dDay = Math.round((eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis() + oneday_TimeInMillis) / (double) oneday_TimeInMillis);
		}
		else {
			// The span is rounded to whole days, so a negative span counts whole days backward;
			// both calendars keep the current time of day, so a daylight-saving shift of an hour
			// does not change the count.
			dDay = Math.round((eCalendar.getTimeInMillis() - sCalendar.getTimeInMillis()) / (double) oneday_TimeInMillis);
		}
		
		
		// A zero span clears only the day count and returns before rstedit1 and arDate index 1 are
		// updated. For example 2024.01.01 plus 1 month minus 31 days lands on the base date again.
		if(dDay == 0) {
			rstedit2.setText("");
			return;
		}

		// Keeps arDate at no more than two entries: the old result is removed before the new one
		// is appended.
		if(arDate.size() > 1) {
			arDate.remove(1);
		}

		mYear = eCalendar.get(Calendar.YEAR);
		mMonth = eCalendar.get(Calendar.MONTH);
		mDay = eCalendar.get(Calendar.DAY_OF_MONTH);
        mWeekDay = eCalendar.get(Calendar.DAY_OF_WEEK) - 1;		

		myDate = new MyDate(mYear, mMonth, mDay,mWeekDay);
		arDate.add(myDate);
		
		String strDate = getMonthDate(eCalendar);
						
		rstedit1.setText(strDate);
		// The day count keeps its sign, so a backward result shows as negative.
		rstedit2.setText(String.valueOf(dDay) + getString(R.string.date_day));
		
	}
	
	/**
	 * Applies one keypad button to the field named by KeyPadApplyEdit, then normalises the text
	 * and recalculates.
	 */
	public void setEditText(View view) {
		
		EditText obj;
		
		if(KeyPadApplyEdit.equals("ycntedit")) {
			obj = ycntedit;
		}
		else if(KeyPadApplyEdit.equals("mcntedit")) {
			obj = mcntedit;
		}
		else if(KeyPadApplyEdit.equals("dcntedit")) {
			obj = dcntedit;
		}
		else {
			return;
		}
		
		
        Editable editable = obj.getText();

		// Clearing shows "0" and blanks the result date; the normalisation step below then reruns
		// the calculation.
		if(view.getId()==R.id.kp_clearbtn) {
			obj.setText("0");
			rstedit1.setText("");
		}
		else if(view.getId()==R.id.kp_delbtn) {
			if(obj.length()>0) {
				editable.delete(obj.length()-1, obj.length());
			}
		}
		else if(view.getId()==R.id.kp_completebtn) {
			// Hides the keypad; if the field holds a number, the step below recalculates and
			// refills the result.
			rstedit1.setText("");
			slideDown();
		}
		else if(view.getId()==R.id.kp_dotbtn) {
			// Counts are whole numbers, so the dot key does nothing and skips normalisation.
			return;
		}
		else if(view.getId()==R.id.kp_mpbtn) {
			String temp_str = obj.getText().toString();
			
			int pos_exp = temp_str.toString().indexOf("E");
			
			if(pos_exp > -1) {
				if(temp_str.length() > pos_exp + 2 && temp_str.charAt(pos_exp+1) == '+') {
					
					editable.replace(pos_exp + 1, pos_exp + 2, "-");
					
				}
				else if(temp_str.length() > pos_exp + 2 && temp_str.charAt(pos_exp+1) == '-') {
					editable.replace(pos_exp + 1, pos_exp + 2, "+");
				}
			}
			else {
				
				//빈 값이거나 "0"으로 시작하면 음수 부호만 입력한다.
				if(obj.getText().toString().length() != 0 && obj.getText().toString().charAt(0) != '0') {
					if(obj.getText().toString().charAt(0) == '-') {
						editable.delete(0, 1);
					}
					else {
						editable.insert(0, "-");
					}
				}
				else {
					obj.setText("-");
					obj.setSelection(obj.length());
				}
				
			}
		}
		else {
			
			// Digit keys append their button label, for example "7" plus "00" gives "700"; setText
			// also runs the five-character length filter.
			Button temp = (Button) mView.findViewById(view.getId());
			obj.setText(obj.getText().toString() + temp.getText().toString());
		}
		
		// A lone "-" is left as typed so a number can follow it. Integer.valueOf drops leading
		// zeros, for example "05" becomes "5" and "-0" becomes "0".
		if (!obj.getText().toString().isEmpty() && !(obj.getText().toString().charAt(0) == '-' && obj.getText().toString().length() == 1)) {
			obj.setText(Integer.valueOf(obj.getText().toString()).toString());
			obj.setSelection(obj.length());
			dateAddSubCalcProc();
		}
		
	}
	
	/**
	 * rstedit1 is set only right after a result is added at arDate index 1, and that entry is only
	 * ever replaced, never removed, so a non-empty result guarantees index 1 exists here.
	 */
	public void SaveData() {
		
		if(TextUtils.isEmpty(rstedit1.getText().toString())) {
			Toast.makeText(getActivity(), getString(R.string.no_reusult), Toast.LENGTH_SHORT).show();
			return;
		}
		String cal_include_yn = (include_chk.isChecked()) ? "Y" : "N";
		
		Calendar calendar = Calendar.getInstance();
		// The base date is stored in the locale's short pattern, while cCalcDate is always
		// yyyy.MM.dd, which bindView parses back.
		calendar.set(arDate.get(0).cYear, arDate.get(0).cMonth, arDate.get(0).cDay);
		
		String currentDateInfo = getMonthDateShort(calendar);
		// Stores the counts as typed, both result strings, the result date and "Y" or "N" for
		// inclusion.
		DbAdapter.insertYmdResult(currentDateInfo, 
				ycntedit.getText().toString(), mcntedit.getText().toString(),
				dcntedit.getText().toString(), rstedit1.getText().toString(), rstedit2.getText().toString(), arDate.get(1).cCalcDate, cal_include_yn);

		refreshList();
		Toast.makeText(getActivity(), getString(R.string.history_save_msg), Toast.LENGTH_SHORT).show();
		
	}
	
	//핸드폰에 설정된 기준Date값을 '2012년12월25일(화)'형태로 반환
	public static String getMonthDate(Calendar calendar) {
		String strDate = null;
		
		if (android.os.Build.VERSION.SDK_INT >= 18 ) {
		//jelly bean(4.3) 이상에서 사용하는 코드
            String skeleton = FORMAT_MMDD;
            String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            strDate = sdf.format(calendar.getTime());
            strDate = strDate.replace(" ", "");
		}
		else {
        	strDate = DateUtils.formatDateTime(mView.getContext(), calendar.getTimeInMillis(), dateflags);
        	strDate = strDate.replace(" ", "");
		}
		return strDate;
	}
	
	//핸드폰에 설정된 기준Date값을 '2012.12.25' 형태로 반환
	public static String getMonthDateShort(Calendar calendar) {
		String strDate = null;
		
		if (android.os.Build.VERSION.SDK_INT >= 18 ) {
		//jelly bean(4.3) 이상에서 사용하는 코드
            String skeleton = FORMAT_MMDD_SHORT;
            String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            strDate = sdf.format(calendar.getTime());
            strDate = strDate.replace(" ", "");
		}
		else {
        	strDate = DateUtils.formatDateTime(mView.getContext(), calendar.getTimeInMillis(), dateflags_short);
        	strDate = strDate.replace(" ", "");
		}
		return strDate;
	}		
	
	/**
	 * Holds a calendar date with a 0-based month, as Calendar uses, plus the weekday index.
	 */
	class MyDate {
		
		int cYear 	  = 0;
		int cMonth 	  = 0;
		int cDay  	  = 0;
		int cWeekDay  = 0;
		
		String sMonth = "";
		String sDay = "";
		String cCalcDate = "";
		
		
		MyDate(int year, int month, int day, int weekday) {
			this.cYear = year;
			this.cMonth = month;
			this.cDay = day;
			this.cWeekDay = weekday;
			
			
			// Builds cCalcDate with a 1-based, zero-padded month and day; for example (2024, 0, 5)
			// gives "2024.01.05". The weekday is not part of the string.
			if(cMonth + 1 < 10) {
				sMonth = "0"+String.valueOf(cMonth+1);
			}
			else {
				sMonth = String.valueOf(cMonth+1);
			}
			
			if(cDay < 10) {
				sDay = "0"+String.valueOf(cDay);
			}
			else {
				sDay = String.valueOf(cDay);
			}			
			
			cCalcDate = String.valueOf(this.cYear) + "." + sMonth + "." +sDay;
			
		}
	}
	
	/**
	 * Re-queries category "2" and swaps the adapter's cursor; changeCursor closes the old one. The
	 * scursor field now points at the new cursor, so menu positions follow the refreshed list.
	 */
	public void refreshList() {
        
		try {
			scursor = DbAdapter.queryByCgu("2");

			if (scursor != null) {
				CsAdapter.changeCursor(scursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}        
	}	
	
	
	/**
	 * commit writes the checkbox state synchronously into a private preferences file.
	 */
	public void writePreferences(){
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(PREFS_NAME, 0).edit();
		editor.putBoolean(PREF_INCLUDE_YN, include_chk.isChecked());
		editor.commit();
	}
	
	/**
	 * Unchecked is the default when nothing has been stored yet.
	 */
	public void readPreferences() {
		SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
		include_chk.setChecked(settings.getBoolean(PREF_INCLUDE_YN, false));
	}
	
	/**
	 * Initial query for the adapter. If it throws, scursor stays as it was, null on first use, and
	 * the adapter starts without a cursor.
	 */
	public void fetchData() {
		try {
			scursor = DbAdapter.queryByCgu("2");
		} catch (Exception e) {
			e.printStackTrace();
		}        
	}
	
	/**
	 * Replays the list's entry animation; controller is loaded in onActivityCreated, so this must
	 * be called afterwards.
	 */
	public void setStartAnimate() {

		listview.clearAnimation();
		listview.setLayoutAnimation(controller);
		listview.startLayoutAnimation();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		// Cursor and database are closed here, and the checkbox state is written while include_chk
		// still belongs to a live view.
		if(scursor != null) {
			if(!scursor.isClosed()) {
				scursor.close();
			}
		}
		
		if(DbAdapter != null) {
			DbAdapter.close();
		}
		
		writePreferences();
		
		//키패드 제거
		if(userkeypad != null) {
			date_calc2_layout.removeView(userkeypad);
		}
		
		super.onDestroyView();
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}	
	
	/**
     * 처음 보일 때 설정값을 읽고, 숨겨질 때 키패드를 내린다.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) { 

        // getView must be non-null because readPreferences touches include_chk. Becoming hidden
        // slides the keypad away.
        if (getView() != null && isVisibleToUser && first_visible_flag) {
        	first_visible_flag = false;
        	readPreferences();
        }
    	else if (!isVisibleToUser && getView() != null) {
    		slideDown();
    	}
    	super.setUserVisibleHint(isVisibleToUser);
    }	
	
    /**
     * Rows are inflated from the list layout in newView; bindView fills every view directly from
     * the cursor, including ones absent from the from/to mapping.
     */
    private class DateCalcCursorAdapter extends SimpleCursorAdapter {
    	private LayoutInflater mInflater;
		
    	public DateCalcCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flag) {
    		super(context, layout, c, from, to, flag);
    		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
    	}
    	
    	@Override
    	public View newView(Context context, Cursor cursor, ViewGroup parent) {
    		return mInflater.inflate(R.layout.tab_datecalc2_list, parent, false);
    	}
    	
    	@Override
    	public void bindView(View view, Context context, Cursor cursor) {

    		TextView seq_str = (TextView) view.findViewById(R.id.seqtxt);
    		TextView sdate_str = (TextView) view.findViewById(R.id.base_date_txt);
    		TextView year_str = (TextView) view.findViewById(R.id.input_year_txt);
    		TextView month_str = (TextView) view.findViewById(R.id.input_month_txt);
    		TextView day_str = (TextView) view.findViewById(R.id.input_day_txt);
    		TextView result1_str = (TextView) view.findViewById(R.id.result1_txt);
    		TextView result2_str = (TextView) view.findViewById(R.id.result2_txt);
    		TextView result3_str = (TextView) view.findViewById(R.id.result3_txt);
    		TextView comment_str = (TextView) view.findViewById(R.id.comment_txt);
    		
    		String sDate = cursor.getString(cursor.getColumnIndex("sdate"));
    		String year = cursor.getString(cursor.getColumnIndex("year"));
			String month = cursor.getString(cursor.getColumnIndex("month"));
			String day = cursor.getString(cursor.getColumnIndex("day"));
			String result1 = cursor.getString(cursor.getColumnIndex("result1"));
			String result2 = cursor.getString(cursor.getColumnIndex("result2"));
			String result3_date = cursor.getString(cursor.getColumnIndex("cdate"));
			String include_yn = cursor.getString(cursor.getColumnIndex("include_yn"));
			String comment = cursor.getString(cursor.getColumnIndex("comment"));
			
			long result3_dDay=0;
			
			// Days from today to the saved result date, both parsed at midnight so rounding
			// absorbs a daylight-saving hour. For example, today 2024.01.01 and result 2024.01.11
			// with "Y" gives 10 + 1 = 11; past dates stay negative without the extra day. On a
			// parse failure the value stays 0.
			try {
				SimpleDateFormat sdfNow = new SimpleDateFormat(FORMAT_MMDD_SHORT); 
				Date sdfDate = sdfNow.parse(currentDate);
				Date sdfDate2 = sdfNow.parse(result3_date);
				
				long tempmillisecond = sdfDate2.getTime() - sdfDate.getTime();
				if(tempmillisecond >= 0) {
					if(include_yn.equals("Y")) {
						tempmillisecond += oneday_TimeInMillis;
					}
				}
				result3_dDay = Math.round(tempmillisecond / (double) oneday_TimeInMillis);
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Sequence numbers are 1-based cursor positions.
			seq_str.setText(Integer.toString(cursor.getPosition()+1) + ".");
			// The base date carries the inclusion flag, for example "2024.01.01(Y)".
			sdate_str.setText(sDate + "(" + include_yn +")");
			year_str.setText(year);
			month_str.setText(month);
			day_str.setText(day);
			result1_str.setText(result1);
			result2_str.setText(result2);
			result3_str.setText(String.valueOf(result3_dDay)+ getString(R.string.date_day));
			comment_str.setText(comment);
    		
    	}
    }		
	
}
