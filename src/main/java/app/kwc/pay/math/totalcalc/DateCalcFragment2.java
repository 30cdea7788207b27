/*
 * Runs a date calculator screen that adds a signed year, month and day offset to a chosen base
 * date, then shows the resulting date and the signed day count, and keeps saved results in a
 * database. The offsets come from three inputs, edited by an in-layout keypad or by step buttons;
 * these edits lead into recalculate, which reads dateList entry 0 as the base and rewrites entry 1
 * as the result. An include option counts the base day itself and is kept in shared preferences
 * between visits. Saved rows are listed through a cursor adapter that also shows the days from
 * today to each saved result, and a long press offers comment editing in another activity or
 * deletion. The views, the database adapter and the cursor are set up in onActivityCreated and
 * released in onDestroyView.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements DateBackHandler so the host can pass the back key here, where onBack handles it in
 * steps.
 */
public class DateCalcFragment2 extends Fragment implements DateCalc.DateBackHandler {

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_datecalc2, container, false);
		rootLayout = rootView.findViewById(R.id.date_calc2_layout);

		// The keypad is inflated on its own and added over the root layout, hidden until an input
		// is touched; onDestroy removes it again.
		keypadView = inflater.inflate(R.layout.userkeypad, rootLayout, false);

		rootLayout.addView(keypadView);
		keypadView.setVisibility(View.GONE);

		return rootView;
	}

	/**
	 * DateBackHandler 구현
	 */
	@Override
	public void onBack() {
		// Back is consumed in steps: an expanded list collapses first, then a visible keypad is
		// hidden, and only when neither applies does the host activity finish.
		if (expandButton != null && expandButton.getTag().equals("UP")) {
			toggleListPosition();
		} else if (!hideKeypad()) {
			if (hostActivity != null) {
				hostActivity.finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 11 belongs to the comment editor started from showItemMenu. A cancelled
		// result skips the update but still reloads the list, while a missing selected row returns
		// before reloading.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				if (selectedRowId < 0) {
					return;
				}

				String commentValue = data.getStringExtra("TRAN_STR_OUT");

				try {
					// A true return from updateComment shows the faile_save message and returns
					// without reloading.
					boolean result = historyStore.updateComment(selectedRowId, commentValue);
					if (result) {
						Toast.makeText(hostActivity, getString(R.string.faile_save), Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			reloadHistory();
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The host is kept for toasts, dialogs, preferences and the database adapter, and is
		// cleared again in onDetach.
		if (context instanceof Activity) {
			hostActivity = (Activity) context;
		}
	}

	// Empty text and a lone "-" left by the sign key count as 0.
	private static int parseCount(String s) {
		// Any other non-numeric text makes Integer.valueOf throw NumberFormatException. The
		// five-character input limit keeps values such as -9999 or 99999 within int range.
		return (TextUtils.isEmpty(s) || s.equals("-")) ? 0 : Integer.valueOf(s);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the row chosen for comment editing across recreation, so the editor's result still
		// finds its row; -1 means none.
		outState.putLong("selectedRowId", selectedRowId);
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) selectedRowId = savedInstanceState.getLong("selectedRowId", -1);

		final Button dateBtn = rootView.findViewById(R.id.bdatebtn);
		final ImageButton yPlusBtn = rootView.findViewById(R.id.yplusbtn);
		final ImageButton yMinusBtn = rootView.findViewById(R.id.yminusbtn);
		final ImageButton mPlusBtn = rootView.findViewById(R.id.mplusbtn);
		final ImageButton mMinusBtn = rootView.findViewById(R.id.mminusbtn);
		final ImageButton dPlusBtn = rootView.findViewById(R.id.dplusbtn);
		final ImageButton dMinusBtn = rootView.findViewById(R.id.dminusbtn);

		resultDateView = rootView.findViewById(R.id.rstedit1);
		resultDaysView = rootView.findViewById(R.id.rstedit2);
		resultDateView.setSelected(true);
		resultDaysView.setSelected(true);

		yearInput = rootView.findViewById(R.id.ycntedit);
		monthInput = rootView.findViewById(R.id.mcntedit);
		dayInput = rootView.findViewById(R.id.dcntedit);
		includeCheckBox = rootView.findViewById(R.id.include_chk_2);
		listviewContainer = rootView.findViewById(R.id.listview_linear);

		// CHANGING transitions animate the list container when toggleListPosition moves its
		// anchor; enableTransitionType needs API 16, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			LayoutTransition transition = listviewContainer.getLayoutTransition();
			if (transition != null) {
				transition.enableTransitionType(LayoutTransition.CHANGING);
			}
		}

		expandButton = rootView.findViewById(R.id.expend_btn);
		// The tag holds the list state: DOWN is collapsed below the results and UP is expanded
		// below the first row. toggleListPosition, onBack and the header swipe all read it.
		expandButton.setTag("DOWN");
		expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleListPosition();
			}
		});

		// Opened here and closed in onDestroyView; the cursor has to be loaded before the adapter
		// is built on it.
		historyStore = new DateCalcDbAdapter(hostActivity);
		historyStore.open();
		loadHistoryCursor();

		String[] from = {"sdate", "year", "month", "day", "result1"};
		int[] to = {R.id.base_date_txt, R.id.input_year_txt, R.id.input_month_txt, R.id.input_day_txt, R.id.result1_txt};
		historyAdapter = new HistoryAdapter(hostActivity, R.layout.tab_datecalc2_list, historyCursor, from, to, 0);
		historyListView = rootView.findViewById(R.id.datecalc_listview);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				showItemMenu(view, position);
				return true;
			}
		});

		historyListView.setTextFilterEnabled(false);

		// Each offset starts at 0 and is capped at five characters, sign included, so parsed
		// values stay within int range.
		yearInput.setText("0");
		yearInput.selectAll();
		yearInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

		monthInput.setText("0");
		monthInput.selectAll();
		monthInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

		dayInput.setText("0");
		dayInput.selectAll();
		dayInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

		// The date button and the save button share one listener that branches on the view id.
		dateBtn.setOnClickListener(dateButtonListener);
		rootView.findViewById(R.id.savebtn).setOnClickListener(dateButtonListener);

		yPlusBtn.setOnClickListener(stepButtonListener);
		yMinusBtn.setOnClickListener(stepButtonListener);
		mPlusBtn.setOnClickListener(stepButtonListener);
		mMinusBtn.setOnClickListener(stepButtonListener);
		dPlusBtn.setOnClickListener(stepButtonListener);
		dMinusBtn.setOnClickListener(stepButtonListener);

		rootView.findViewById(R.id.yclearbtn).setOnClickListener(stepButtonListener);
		rootView.findViewById(R.id.mclearbtn).setOnClickListener(stepButtonListener);
		rootView.findViewById(R.id.dclearbtn).setOnClickListener(stepButtonListener);

		// Stays empty until an input is touched, so onKeypadClick ignores keypad presses before
		// that.
		focusedInputKey = "";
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
		rootView.findViewById(R.id.kp_mpbtn).setOnClickListener(keypadListener);
		rootView.findViewById(R.id.kp_clearbtn).setOnClickListener(keypadListener);

		View header = rootView.findViewById(R.id.datecalc2_header_linear);
		header.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownY = event.getY();
						v.performClick();
						break;

					case MotionEvent.ACTION_UP:
						touchUpY = event.getY();

						// Y positions are relative to the header, so a negative up position means
						// the finger ended above it. A swipe up while collapsed, or down while
						// expanded, toggles the list when the up distance exceeds the down
						// distance by more than 200 pixels: down at 50 and up at -300 gives 300 -
						// 50 = 250, which toggles.
						if ((expandButton.getTag().equals("DOWN") && touchUpY < 0 && Math.abs(touchUpY) - Math.abs(touchDownY) > 200) || (expandButton.getTag().equals("UP") && touchUpY > 0 && Math.abs(touchUpY) - Math.abs(touchDownY) > 200)) {
							toggleListPosition();
						}
				}
				// Returning true for ACTION_DOWN is what makes the matching ACTION_UP arrive at
				// this listener.
				return true;
			}
		});

		includeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The result is recomputed right away, and this also runs when
				// restoreIncludeOption changes the box.
				recalculate();
			}
		});

		View.OnTouchListener inputTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int tid = event.getAction();
				switch (tid) {
					case MotionEvent.ACTION_DOWN:
						// The keypad is shown and the target field recorded on touch down.
						// Returning true consumes the event, so the EditText's own touch handling
						// does not run.
						showKeypad();
						if (v == yearInput) focusedInputKey = "ycntedit";
						else if (v == monthInput) focusedInputKey = "mcntedit";
						else if (v == dayInput) focusedInputKey = "dcntedit";

						v.requestFocus();
						break;
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
					default:
						break;
				}
				return true;
			}
		};

		yearInput.setOnTouchListener(inputTouchListener);
		monthInput.setOnTouchListener(inputTouchListener);
		dayInput.setOnTouchListener(inputTouchListener);

		dateList = new ArrayList<>();
		final Calendar c = Calendar.getInstance();
		baseYear = c.get(Calendar.YEAR);
		baseMonth = c.get(Calendar.MONTH);
		baseDay = c.get(Calendar.DAY_OF_MONTH);
		// The base starts at today. The weekday runs from 0 for Sunday to 6 for Saturday, because
		// DAY_OF_WEEK starts at 1 for Sunday.
		baseWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;

		selectedDate = new DateEntry(baseYear, baseMonth, baseDay, baseWeekday);
		dateList.clear();
		dateList.add(selectedDate); // 0 : 기준일자, 1: 계산 일자

		dateBtn.setText(formatDate(c));

		// Today in the same yyyy.MM.dd form that DateEntry builds, so bindView can parse both with
		// one pattern.
		todayText = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// getView() is checked so that restoring the option or hiding the keypad happens only once the
		// view exists; the saved option is restored only on the first visible pass.
		if (getView() != null && isVisibleToUser && firstVisit) {
			firstVisit = false;
			restoreIncludeOption();
		} else if (!isVisibleToUser) {
			if (getView() != null) hideKeypad();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * bindView fills every row field itself from the cursor, including a day count that is
	 * computed when the row is bound.
	 */
	private class HistoryAdapter extends androidx.cursoradapter.widget.SimpleCursorAdapter {
		private final LayoutInflater inflater;

		HistoryAdapter(Context context, int layoutId, Cursor c, String[] from, int[] to, int flags) {
			super(context, layoutId, c, from, to, flags);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.tab_datecalc2_list, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView seqTxt = view.findViewById(R.id.seqtxt);

			TextView baseDateTxt = view.findViewById(R.id.base_date_txt);
			TextView inputYearTxt = view.findViewById(R.id.input_year_txt);
			TextView inputMonthTxt = view.findViewById(R.id.input_month_txt);
			TextView inputDayTxt = view.findViewById(R.id.input_day_txt);

			TextView result1Txt = view.findViewById(R.id.result1_txt);
			TextView result2Txt = view.findViewById(R.id.result2_txt);
			TextView result3Txt = view.findViewById(R.id.result3_txt);
			TextView commentTxt = view.findViewById(R.id.comment_txt);

			String sdate = cursor.getString(cursor.getColumnIndex("sdate"));
			String year = cursor.getString(cursor.getColumnIndex("year"));
			String month = cursor.getString(cursor.getColumnIndex("month"));
			String day = cursor.getString(cursor.getColumnIndex("day"));

			String result1 = cursor.getString(cursor.getColumnIndex("result1"));
			String result2 = cursor.getString(cursor.getColumnIndex("result2"));

			String cdate = cursor.getString(cursor.getColumnIndex("cdate"));
			String include_yn = cursor.getString(cursor.getColumnIndex("include_yn"));
			String comment = cursor.getString(cursor.getColumnIndex("comment"));

			// result3 stays 0 when either date fails to parse.
			long result3 = 0;
			SimpleDateFormat s = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			try {
				Date today = s.parse(todayText);
				Date enterday = s.parse(cdate);

				// Both dates are parsed at midnight, so the difference is whole days except across
				// a daylight-saving change, which the rounding below absorbs.
				long daysBetween = (enterday.getTime() - today.getTime());

				// With include set, a saved date on or after today counts today as well: a date
				// three days ahead shows 4, while one three days back shows -3.
				if (daysBetween >= 0 && include_yn.equals("Y")) {
					daysBetween += 1000 * 60 * 60 * 24;
				}

				result3 = Math.round(daysBetween / (24 * 60 * 60 * 1000.0));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Row numbers are cursor positions plus one, so the first row reads 1.
			String pos = Integer.toString(cursor.getPosition() + 1);
			seqTxt.setText(String.format("%s.", pos));
			// The base date is followed by its Y or N include flag in parentheses.
			baseDateTxt.setText(String.format("%s(%s)", sdate, include_yn));
			inputYearTxt.setText(year);
			inputMonthTxt.setText(month);
			inputDayTxt.setText(day);

			result1Txt.setText(result1);
			result2Txt.setText(result2);
			result3Txt.setText(String.format("%s%s", String.valueOf(result3), DateCalcFragment2.this.getString(R.string.date_day)));
			commentTxt.setText(comment);
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter is detached before its cursor is closed, and then the database adapter is
		// closed; onActivityCreated opens both again.
		historyListView.setAdapter(null);
		if (historyCursor != null && !historyCursor.isClosed()) {
			historyCursor.close();
		}
		if (historyStore != null) {
			historyStore.close();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The include option is written here and read back by restoreIncludeOption on the first
		// visible pass.
		saveIncludeOption();
		if (keypadView != null) {
			rootLayout.removeView(keypadView);
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}

	/**
	 * Refreshes the list after saves, deletes and comment edits. If the query throws, the error is
	 * printed and the adapter keeps its current rows.
	 */
	private void reloadHistory() {
		try {
			// The new cursor goes to the adapter's changeCursor, which closes the previous one.
			historyCursor = historyStore.queryByCgu("2");
			if (historyCursor != null) {
				historyAdapter.changeCursor(historyCursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi") // API 18
	private String formatDate(Calendar c) {
		String dateString = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // API 18
			String skeleton = "yyyy.MM.dd EEE";

			String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

			dateString = format.format(c.getTime());
		} else {
			dateString = DateUtils.formatDateTime(rootView.getContext(), c.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE);
		}
		return dateString.replace(" ", "");
	}

	@SuppressLint("NewApi") // API 18
	private String formatDateOnly(Calendar c) {
		String dateString = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // API 18
			String skeleton = "yyyy.MM.dd";

			String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), skeleton);
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

			dateString = format.format(c.getTime());
		} else {
			dateString = DateUtils.formatDateTime(rootView.getContext(), c.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE);
		}
		return dateString.replace(" ", "");
	}

	private View rootView;
	private Activity hostActivity;

	/**
	 * Year, month and day offsets as read by recalculate, in that order.
	 */
	private final int[] inputValues = new int[3];

	/**
	 * The button that opened the date picker. setBaseDate writes the new date to it, so
	 * dateButtonListener has to set it first.
	 */
	private Button dateButton;
	private TextView resultDateView;
	private TextView resultDaysView;

	private EditText yearInput;
	private EditText monthInput;
	private EditText dayInput;

	/**
	 * Entry 0 is the base date. Entry 1, once a result exists, is the computed date, and
	 * saveHistory reads it.
	 */
	private ArrayList<DateEntry> dateList;

	/**
	 * Scratch copy of a date: dateButtonListener loads the base into it to seed the picker, and
	 * recalculate overwrites it with the result date. The weekday is 0 for Sunday.
	 */
	private int baseYear, baseMonth, baseDay, baseWeekday;

	private RelativeLayout rootLayout;
	private View keypadView;
	private DateEntry selectedDate;
	private CheckBox includeCheckBox;
	private ListView historyListView;
	private HistoryAdapter historyAdapter;

	private Cursor historyCursor = null;
	private DateCalcDbAdapter historyStore;

	private String todayText;
	/**
	 * Key of the input the keypad edits, one of ycntedit, mcntedit or dcntedit, or empty before
	 * any input is touched.
	 */
	private String focusedInputKey;
	private ImageButton expandButton;
	private RelativeLayout listviewContainer;

	/**
	 * Cleared after the first visible pass, so the saved include option is restored once.
	 */
	private boolean firstVisit = true;
	private long selectedRowId = -1;
	/**
	 * Header touch positions, compared on ACTION_UP to detect a vertical swipe.
	 */
	private float touchDownY = 0;
	private float touchUpY = 0;

	private void toggleListPosition() {
		// addRule with BELOW replaces the earlier anchor, so the container moves between sitting
		// below first_linear (expanded, UP) and below result_linear (collapsed, DOWN).
		// setLayoutParams applies the change and the CHANGING transition animates it.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listviewContainer.getLayoutParams();
		if (expandButton.getTag().equals("DOWN")) {
			layoutParams.addRule(RelativeLayout.BELOW, R.id.first_linear);
			listviewContainer.setLayoutParams(layoutParams);
			expandButton.setTag("UP");
		} else {
			layoutParams.addRule(RelativeLayout.BELOW, R.id.result_linear);
			listviewContainer.setLayoutParams(layoutParams);
			expandButton.setTag("DOWN");
		}
	}

	/**
	 * Returns whether the keypad was visible and got hidden; onBack uses false to fall through to
	 * finishing the activity.
	 */
	private boolean hideKeypad() {
		if (isKeypadVisible()) {
			Animation hideAnim = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.slide_down);
			keypadView.startAnimation(hideAnim);
			keypadView.setVisibility(View.GONE);

			return true;
		}
		return false;
	}

	private boolean isKeypadVisible() {
		return keypadView.getVisibility() == View.VISIBLE;
	}

	private void showKeypad() {
		if (!isKeypadVisible()) {
			Animation showAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_up);
			keypadView.startAnimation(showAnimation);
			keypadView.setVisibility(View.VISIBLE);
		}
	}

	private void saveIncludeOption() {
		// Stored under DATE_CALC_2 with key INCLUDE_YN; restoreIncludeOption reads the same key
		// with false as the default.
		SharedPreferences.Editor editor = hostActivity.getSharedPreferences("DATE_CALC_2", Context.MODE_PRIVATE).edit();
		editor.putBoolean("INCLUDE_YN", includeCheckBox.isChecked());
		editor.apply();
	}

	private void restoreIncludeOption() {
		SharedPreferences pref = hostActivity.getSharedPreferences("DATE_CALC_2", Context.MODE_PRIVATE);
		// setChecked fires the change listener only when the state differs, and that listener then
		// recalculates.
		includeCheckBox.setChecked(pref.getBoolean("INCLUDE_YN", false));
	}

	private final View.OnClickListener dateButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.savebtn) {
				saveHistory();
			} else {
				// The picker opens on the current base date from entry 0; the base fields are
				// loaded here only to seed it.
				baseYear = dateList.get(0).year;
				baseMonth = dateList.get(0).month;
				baseDay = dateList.get(0).day;
				baseWeekday = dateList.get(0).weekday;
				// Remembered so setBaseDate can update this button's text after a date is picked.
				dateButton = rootView.findViewById(v.getId());
				new DatePickerDialog(
						DateCalcFragment2.this.rootView.getContext(),
						R.style.DateDialogTheme,
						dateSetListener,
						baseYear,
						baseMonth,
						baseDay).show();
			}
		}
	};

	private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar c = Calendar.getInstance();
			c.set(year, monthOfYear, dayOfMonth);
			// Calendar.set keeps the current time of day, and only the weekday and the formatted
			// text are taken from it. The weekday has to be stored before setBaseDate runs,
			// because it copies baseWeekday into the new entry.
			baseWeekday = c.get(Calendar.DAY_OF_WEEK) - 1;
			String baseDate = formatDate(c);

			setBaseDate(year, monthOfYear, dayOfMonth, baseDate);
			recalculate();
		}
	};

	private final View.OnClickListener keypadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DateCalcFragment2.this.onKeypadClick(v);
		}
	};

	private void onKeypadClick(View v) {
		int focusedId = -1;
		// Picks the input named by focusedInputKey; with no input chosen yet, the press is
		// ignored.
		switch (focusedInputKey) {
			case "ycntedit": focusedId = 0; break;
			case "mcntedit": focusedId = 1; break;
			case "dcntedit": focusedId = 2; break;
		}

		EditText focusedInput = null;
		switch (focusedId) {
			case 0: focusedInput = yearInput; break;
			case 1: focusedInput = monthInput; break;
			case 2: focusedInput = dayInput; break;
			default: return;
		}

		final Editable editable = focusedInput.getText();

		// Clear resets the field to 0 and empties the result date; the recalculate call below then
		// fills or empties the results from the other inputs.
		if (v.getId() == R.id.kp_clearbtn) {
			focusedInput.setText("0");
			resultDateView.setText("");
		} else if (v.getId() == R.id.kp_delbtn) {
			if (focusedInput.length() > 0) {
				editable.delete(focusedInput.length() - 1, focusedInput.length());
			}
		} else if (v.getId() == R.id.kp_completebtn) {
			// The result date is blanked, but the recalculate call below writes it again when any
			// offset is non-zero.
			resultDateView.setText("");
			hideKeypad();
		} else if (v.getId() == R.id.kp_dotbtn) {
			// The decimal key does nothing, as offsets are whole numbers, and it also skips
			// recalculation.
			return;
		} else if (v.getId() == R.id.kp_mpbtn) {
			String orgString = focusedInput.getText().toString();

			// When the text contains E, the character right after it flips between + and -,
			// provided another character follows it.
			int found = orgString.indexOf("E");
			if (found > -1) {
				if (orgString.length() > (found + 2) && orgString.charAt(found + 1) == '+') {
					editable.replace(found + 1, found + 2, "-");
				} else if (orgString.length() > (found + 2) && orgString.charAt(found + 1) == '-') {
					editable.replace(found + 1, found + 2, "+");
				}
			} else {
				// An empty field, or one starting with 0, becomes a lone minus sign waiting for
				// digits. A leading minus is removed, so a lone minus becomes empty. Otherwise a
				// minus is prepended, turning 12 into -12.
				if (focusedInput.getText().toString().length() == 0 || focusedInput.getText().toString().charAt(0) == '0') {
					focusedInput.setText("-");
					focusedInput.setSelection(focusedInput.length());
				} else if (focusedInput.getText().toString().charAt(0) == '-') {
					editable.delete(0, 1);
				} else {
					editable.insert(0, "-");
				}
			}
		} else {
			Button tempButton = rootView.findViewById(v.getId());
			// Digit keys append their label, so 00 appends two zeros; the five-character input
			// filter trims anything longer.
			String newStr = String.format("%s%s", focusedInput.getText().toString(), tempButton.getText().toString());

			focusedInput.setText(newStr);
		}

		// %d로 변환이 안되면 오류 발생 하므로
		if (!focusedInput.getText().toString().isEmpty() && (focusedInput.getText().toString().charAt(0) != '-' || focusedInput.getText().toString().length() != 1)) {
			// Reformatting through Integer.valueOf drops leading zeros, so 0 followed by 5 becomes
			// 5 and -05 becomes -5. Empty text and a lone minus skip this block and so skip
			// recalculation, which keeps the previous results.
			try {
				String displayedNmb = String.format(Locale.getDefault(), "%d", Integer.valueOf(focusedInput.getText().toString()));
				focusedInput.setText(displayedNmb);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				// The finally block moves the cursor to the end and recalculates even when parsing
				// fails.
				focusedInput.setSelection(focusedInput.length());
				recalculate();
			}
		}
	}

	private final View.OnClickListener stepButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			EditText focusedInput = null;
			if (v.getId() == R.id.yclearbtn) {
				yearInput.setText("0");
				focusedInput = yearInput;
			} else if (v.getId() == R.id.mclearbtn) {
				monthInput.setText("0");
				focusedInput = monthInput;
			} else if (v.getId() == R.id.dclearbtn) {
				dayInput.setText("0");
				focusedInput = dayInput;
			} else if (v.getId() == R.id.yplusbtn) {
				int ycntTmp = parseCount(yearInput.getText().toString());
				// Steps stop at 9999 up and -9999 down, so 9999 plus one stays 9999. A keypad
				// value beyond that range only moves back toward it.
				if (ycntTmp < 9999) {
					yearInput.setText(String.valueOf(++ycntTmp));
				}
				focusedInput = yearInput;
			} else if (v.getId() == R.id.yminusbtn) {
				int ycntTmp = parseCount(yearInput.getText().toString());
				if (ycntTmp > -9999) {
					yearInput.setText(String.valueOf(--ycntTmp));
				}
				focusedInput = yearInput;
			} else if (v.getId() == R.id.mplusbtn) {
				int mcntTmp = parseCount(monthInput.getText().toString());
				if (mcntTmp < 9999) {
					monthInput.setText(String.valueOf(++mcntTmp));
				}
				focusedInput = monthInput;
			} else if (v.getId() == R.id.mminusbtn) {
				int mcntTmp = parseCount(monthInput.getText().toString());
				if (mcntTmp > -9999) {
					monthInput.setText(String.valueOf(--mcntTmp));
				}
				focusedInput = monthInput;
			} else if (v.getId() == R.id.dplusbtn) {
				int dcntTmp = parseCount(dayInput.getText().toString());
				if (dcntTmp < 9999) {
					dayInput.setText(String.valueOf(++dcntTmp));
				}
				focusedInput = dayInput;
			} else if (v.getId() == R.id.dminusbtn) {
				int dcntTmp = parseCount(dayInput.getText().toString());
				if (dcntTmp > -9999) {
					dayInput.setText(String.valueOf(--dcntTmp));
				}
				focusedInput = dayInput;
			} else {
				// Any other view just recalculates without touching an input.
				recalculate();
				return;
			}

			// The cursor goes to the end before the result is recomputed.
			focusedInput.setSelection(focusedInput.length());
			recalculate();
		}
	};

	private void recalculate() {
		// Returns when no base entry exists.
		if (dateList.size() <= 0) {
			return;
		}

		// Calendar.getInstance keeps the current time of day and set only changes the date fields;
		// rst is a copy of base, so both share the same clock time and their difference is whole
		// days, apart from any daylight-saving shift.
		final Calendar base = Calendar.getInstance();
		final Calendar rst = (Calendar) base.clone();

		base.set(dateList.get(0).year, dateList.get(0).month, dateList.get(0).day);
		rst.set(dateList.get(0).year, dateList.get(0).month, dateList.get(0).day);

		// A lone "-" in an input is read as 0 here, like an empty input; onKeypadClick skips the
		// recalculate call for that case.
		inputValues[0] = parseCount(yearInput.getText().toString());
		inputValues[1] = parseCount(monthInput.getText().toString());
		inputValues[2] = parseCount(dayInput.getText().toString());

		// All-zero offsets clear both results; the empty result date also makes saveHistory refuse
		// to save.
		if (inputValues[0] == 0 && inputValues[1] == 0 && inputValues[2] == 0) {
			resultDateView.setText("");
			resultDaysView.setText("");
			return;
		}

		// Years, then months, then days are added in that order. Calendar.add clamps to the month
		// end, so one month added to the 31st lands on the last day of a shorter month before the
		// days are applied.
		rst.add(Calendar.YEAR, inputValues[0]);
		rst.add(Calendar.MONTH, inputValues[1]);
		rst.add(Calendar.DATE, inputValues[2]);

		// Include counts the base day as day one, so a forward result moves back a day: base plus
		// 1 day gives the base date itself, and plus 10 days gives the ninth day after. Backward
		// results are not shifted.
		if (includeCheckBox.isChecked()) {
			if ((inputValues[0] != 0 || inputValues[1] != 0 || inputValues[2] != 0) && rst.after(base)) {
				rst.add(Calendar.DATE, -1);
			}
		}

		// afterDay is true when the result falls on or after the base. With include the span gains
		// a day, so plus 1 day reports 1 day and plus 10 days reports 10, while minus 10 days
		// reports -10.
		boolean afterDay = base.compareTo(rst) <= 0;
		// Dividing by 1000 and then by 86400 with rounding to the nearest whole day absorbs a
		// daylight-saving hour, and a backward difference stays negative, such as -3 days.
		long diffSeconds = (includeCheckBox.isChecked() && afterDay) ? ((rst.getTimeInMillis() - base.getTimeInMillis()) + (1000 * 60 * 60 * 24)) / 1000 : (rst.getTimeInMillis() - base.getTimeInMillis()) / 1000;

		// Offsets that cancel out, such as one month forward and that month's length in days back,
		// give zero. Only the day count is cleared, and entry 1 is not updated.
		if (diffSeconds == 0) {
			resultDaysView.setText("");
			return;
		}

		long diffDays = Math.round(diffSeconds / (24 * 60 * 60.0));

		// Entry 1 is replaced, so the list holds at most the base and the result.
		if (dateList.size() > 1) {
			dateList.remove(1);
		}

		// The base fields now hold the result date, not the base.
		baseYear = rst.get(Calendar.YEAR);
		baseMonth = rst.get(Calendar.MONTH);
		baseDay = rst.get(Calendar.DAY_OF_MONTH);
		baseWeekday = rst.get(Calendar.DAY_OF_WEEK) - 1;
		selectedDate = new DateEntry(baseYear, baseMonth, baseDay, baseWeekday);
		dateList.add(selectedDate);

		String dateString = formatDate(rst);

		resultDateView.setText(dateString);
		resultDaysView.setText(String.format("%s%s", String.valueOf(diffDays), getString(R.string.date_day)));
	}

	/**
	 * Replaces entry 0 and relabels dateButton; callers set baseWeekday first because the new
	 * entry copies it.
	 */
	private void setBaseDate(int newBaseYear, int newBaseMonth, int newBaseDay, String dateString) {
		selectedDate = new DateEntry(newBaseYear, newBaseMonth, newBaseDay, baseWeekday);
		dateList.set(0, selectedDate);
		dateButton.setText(dateString);
	}

	private void saveHistory() {
		// An empty result date means nothing was computed. A non-empty one is written only by
		// recalculate after it adds entry 1, so entry 1 exists below.
		if (TextUtils.isEmpty(resultDateView.getText().toString())) {
			Toast.makeText(hostActivity, getString(R.string.no_reusult), Toast.LENGTH_SHORT).show();
		} else {
			final String includeYN = (includeCheckBox.isChecked()) ? "Y" : "N";

			Calendar base = Calendar.getInstance();
			// The base date is formatted without a weekday for the sdate column. Entry 1's
			// yyyy.MM.dd string becomes cdate, which bindView parses to count days from today.
			base.set(dateList.get(0).year, dateList.get(0).month, dateList.get(0).day);

			String dateString = formatDateOnly(base);
			historyStore.insertYmdResult(
					dateString,
					yearInput.getText().toString(),
					monthInput.getText().toString(),
					dayInput.getText().toString(),
					resultDateView.getText().toString(),
					resultDaysView.getText().toString(),
					dateList.get(1).dateString,
					includeYN);

			reloadHistory();
			Toast.makeText(hostActivity, getString(R.string.history_save_msg), Toast.LENGTH_SHORT).show();
		}
	}

	private void showItemMenu(View v, final int position) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
		alertDialog.setTitle(DateCalcFragment2.this.getString(R.string.text_copy));
		alertDialog.setItems(R.array.date_calc_popmenu_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The cursor is moved to the pressed row before either option runs; confirmDelete
				// relies on that position when it reads _id.
				historyCursor.moveToPosition(position);
				switch (which) {
					case 0:
						// Kept so onActivityResult knows which row's comment to update.
						selectedRowId = historyCursor.getInt(historyCursor.getColumnIndex("_id"));

						String tranStr = historyCursor.getString(historyCursor.getColumnIndex("result1"));
						String comment = historyCursor.getString(historyCursor.getColumnIndex("comment"));

						Intent intent = new Intent(rootView.getContext(), TabStroageComment.class);
						intent.putExtra("TRAN_INFO_STR", tranStr);
						intent.putExtra("TRAN_COMMENT_STR", comment);
						// Request code 11 matches the check in onActivityResult; the row's result
						// text and its current comment go to the editor.
						hostActivity.startActivityForResult(intent, 11);
						break;
					case 1:
						confirmDelete();
						break;
				}
			}
		});

		alertDialog.show();
	}

	private void confirmDelete() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(hostActivity);
		alert.setTitle("Warning!!");
		// The dialog is not cancelable, so it closes only through Yes or No.
		alert.setMessage(R.string.delete_msg).setCancelable(
				false).setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Reads _id at the cursor's current position, set by showItemMenu. A
							// true return from deleteById shows faile_delete and returns without
							// reloading.
							long pos = historyCursor.getInt(historyCursor.getColumnIndex("_id"));
							boolean deleteResult = historyStore.deleteById(pos);
							if (deleteResult) {
								Toast.makeText(hostActivity, getString(R.string.faile_delete), Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						reloadHistory();
					}
				}).setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alert.create();
		alertDialog.show();
	}

	private void loadHistoryCursor() {
		try {
			// Initial load of rows with cgu 2, the same query reloadHistory uses; on error
			// historyCursor stays null and the adapter starts with no rows.
			historyCursor = historyStore.queryByCgu("2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fixed date record with a 0-based month, a weekday from 0 for Sunday, and a padded yyyy.MM.dd
	 * string.
	 */
	class DateEntry {
		final int year;
		final int month;
		final String monthText;
		final int day;
		final String dayText;
		final int weekday;
		final String dateString;

		DateEntry(int year, int month, int day, int weekday) {
			this.year = year;
			this.month = month;
			// Month is 0-based, so a month below 9 is a one-digit month: 8 becomes 09 and 9
			// becomes 10.
			this.monthText = (month < 9) ? "0" + (this.month + 1) : String.valueOf((this.month + 1));
			this.day = day;
			// Days below 10 get a leading zero, so 7 becomes 07.
			this.dayText = (day < 10) ? "0" + this.day : String.valueOf(this.day);
			this.weekday = weekday;
			this.dateString = this.year + "." + this.monthText + "." + this.dayText;
		}
	}
}
