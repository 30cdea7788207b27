/*
 * Lets the user pick a start and an end date, shows the span between them as a
 * years/months/weeks/days breakdown and as a total day count, and keeps a history of saved spans
 * in a database-backed list. A date button opens a DatePickerDialog; onDateSet formats the chosen
 * date, applyPickedDate stores it at selectedIndex in dateItems, and updateDiff recomputes both
 * result texts. saveResult inserts the current results through dbHelper, and reloadList swaps a
 * fresh cursor into the list. A long press on a row edits its comment through an activity result
 * or deletes it. onAttach must set hostActivity and onCreateView must set rootView before
 * onActivityCreated wires everything.
 */
package app.kwc.pay.math.totalcalc;

import android.animation.LayoutTransition;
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateCalcFragment extends Fragment implements DateCalc.DateBackHandler {
    /**
     * Index into dateItems that the open picker writes to: 0 for the start date, 1 for the end
     * date.
     */
    private int selectedIndex = 0;
    /**
     * Always two entries once onActivityCreated has run: index 0 is the start date and index 1 is
     * the end date.
     */
    private ArrayList<DateItem> dateItems;

    private RelativeLayout listLayout;
    private ImageButton expendButton;
    private View rootView;
    /**
     * The button whose picker is open; applyPickedDate writes the formatted date back onto it.
     */
    private Button dateButton;
    /**
     * The picked fields seed the picker; the month is zero-based, as in Calendar.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    /**
     * Weekday as Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and Saturday is 6.
     */
    private int pickedWeekday;
    private DateItem currentDateItem;
    /**
     * Today as "yyyy.MM.dd"; bindView compares it with each row's cdate.
     */
    private String todayString;
    private Cursor historyCursor = null;
    private ListView historyListview;
    private ResultAdapter historyAdapter;
    private TextView resultText1;
    private TextView resultText2;
    /**
     * _id of the row whose comment is being edited, or -1 when there is none; kept in the saved
     * instance state.
     */
    private long selectedRowId = -1;
    private Activity hostActivity;
    private CheckBox includeChkBox;

    /**
     * Y positions of the last down and up touches on the header, used to detect a swipe.
     */
    private float touchDownY = 0;
    private float touchUpY = 0;
    private DateCalcDbAdapter dbHelper;

    /**
     * The save button saves and returns early. The two date buttons choose the slot, and any other
     * id keeps the previous selectedIndex. The picker then opens on the date already stored in
     * that slot.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.savebtn) {
                saveResult();
                return;
            } else if (v.getId() == R.id.sdatebtn) {
                selectedIndex = 0;
            } else if (v.getId() == R.id.edatebtn) {
                selectedIndex = 1;
            }
            pickedYear = dateItems.get(selectedIndex).year;
            pickedMonth = dateItems.get(selectedIndex).month;
            pickedDay = dateItems.get(selectedIndex).day;
            pickedWeekday = dateItems.get(selectedIndex).weekday;

            // Looked up by the clicked id so that the picker's result is written onto the button
            // that opened it.
            dateButton = rootView.findViewById(v.getId());
            DatePickerDialog dialog = new DatePickerDialog(rootView.getContext(), R.style.DateDialogTheme, dateSetListener, pickedYear, pickedMonth, pickedDay);
            dialog.show();
        }
    };
    /**
     * Runs when a date is confirmed in the picker and turns it into display text before storing
     * it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String dateString;
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            pickedWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

            // getBestDateTimePattern needs API 18; older devices use the DateUtils numeric format
            // with an abbreviated weekday.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                String mDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd EEE");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat, Locale.getDefault());
                dateString = simpleDateFormat.format(calendar.getTime());
            } else {
                dateString = DateUtils.formatDateTime(rootView.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE);
            }
            // Spaces are removed so that locale patterns which separate fields with spaces fit the
            // button.
            dateString = dateString.replace(" ", "");

            applyPickedDate(year, month, dayOfMonth, dateString);
        }
    };

    /**
     * Relies on onDateSet having set pickedWeekday and on clickListener having set selectedIndex
     * and dateButton. It replaces the entry instead of editing it, then recomputes the results.
     */
    private void applyPickedDate(int year, int month, int dayOfMonth, String dateString) {
        currentDateItem = new DateItem(year, month, dayOfMonth, pickedWeekday);
        dateItems.set(selectedIndex, currentDateItem);
        dateButton.setText(dateString);
        updateDiff();
    }

    /**
     * Same formatting as onDateSet but without the weekday; saveResult uses it for the stored
     * start and end text.
     */
    private String formatDate(Calendar calendar) {
        String dateString;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String mDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat, Locale.getDefault());
            dateString = simpleDateFormat.format(calendar.getTime());
        } else {
            dateString = DateUtils.formatDateTime(rootView.getContext(), calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
        }
        dateString = dateString.replace(" ", "");

        return dateString;
    }

    /**
     * A picked date. Its fields are final, so changing a date always means building a new
     * instance. dateString is zero-padded "year.MM.dd"; for example, month 8 and day 3 give
     * monthString "09" and dayString "03".
     */
    class DateItem {
        final int year;
        final int month;
        final int day;
        final String monthString;
        final String dayString;
        final String dateString;
        final int weekday;

        DateItem(int y, int m, int d, int w) {
            year = y;
            month = m;
            day = d;
            weekday = w;

            // month is zero-based, so one is added before padding.
            monthString = month + 1 < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
            dayString = day < 10 ? "0" + day : String.valueOf(day);
            dateString = year + "." + monthString + "." + dayString;
        }
    }

    /**
     * Binds history rows. newView inflates the row layout, and bindView fills every field itself,
     * including a day count computed against today.
     */
    private class ResultAdapter extends SimpleCursorAdapter {

        private final LayoutInflater inflater;

        ResultAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public void bindView(View view, Context context, Cursor cursor) {

            TextView seqText = view.findViewById(R.id.seqtxt);
            TextView sdateTxt = view.findViewById(R.id.base_date_txt);
            TextView edateTxt = view.findViewById(R.id.end_date_txt);
            TextView result1 = view.findViewById(R.id.result1_txt);
            TextView result2 = view.findViewById(R.id.result2_txt);
            TextView result3 = view.findViewById(R.id.result3_txt);
            TextView commentTxt = view.findViewById(R.id.comment_txt);

            // Columns are read by name from the cursor that queryByCgu returned.
            String sdate = cursor.getString(cursor.getColumnIndex("sdate"));
            String edate = cursor.getString(cursor.getColumnIndex("edate"));
            String resultTxt1 = cursor.getString(cursor.getColumnIndex("result1"));
            String resultTxt2 = cursor.getString(cursor.getColumnIndex("result2"));
            String cdate = cursor.getString(cursor.getColumnIndex("cdate"));
            String includeYn = cursor.getString(cursor.getColumnIndex("include_yn"));
            String comment = cursor.getString(cursor.getColumnIndex("comment"));
            long diffDays = 0;
            // Days from today to the row's cdate, positive when cdate is later. For example, cdate
            // 10 days ahead gives 10, or 11 with include flag "Y". If either string fails to
            // parse, the count stays 0.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
                Date today = format.parse(todayString);
                Date before = format.parse(cdate);
                long diff = before.getTime() - today.getTime();
                // The extra day for the include option is added only when cdate is today or later.
                if (diff >= 0 && includeYn.equals("Y")) {
                    diff += 86400000L;
                }
                // Both dates are parsed at midnight, so rounding absorbs a 23- or 25-hour day
                // caused by a daylight-saving change between them.
                diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Position-based numbering, so the first row shows "1." whatever its _id.
            seqText.setText(String.format("%s.", Integer.toString(cursor.getPosition() + 1)));
            // The start date is shown with the row's include flag in parentheses.
            sdateTxt.setText(String.format("%s(%s)", sdate, includeYn));
            edateTxt.setText(edate);
            result1.setText(resultTxt1);
            result2.setText(resultTxt2);
            commentTxt.setText(comment);
            result3.setText(String.format("%s%s", String.valueOf(diffDays), getString(R.string.date_day)));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.tab_datecalc1_list, parent, false);
        }

    }

    /**
     * Empty result texts mean updateDiff found a zero span, so there is nothing to save and only a
     * message is shown. Otherwise the row is inserted and the list is reloaded so the new entry
     * appears.
     */
    private void saveResult() {
        Toast msg;
        if (TextUtils.isEmpty(resultText1.getText().toString()) || TextUtils.isEmpty(resultText2.getText().toString())) {
            msg = Toast.makeText(hostActivity, getString(R.string.no_reusult), Toast.LENGTH_SHORT);
        } else {
            String includeYn = includeChkBox.isChecked() ? "Y" : "N";

            Calendar mCalendar = Calendar.getInstance();
            // Calendar.set keeps the current time of day, but formatDate prints only the date.
            mCalendar.set(dateItems.get(0).year, dateItems.get(0).month, dateItems.get(0).day);
            String startDateText = formatDate(mCalendar);

            mCalendar.set(dateItems.get(1).year ,dateItems.get(1).month, dateItems.get(1).day);
            String endDateText = formatDate(mCalendar);

            // The cdate column receives the end date's dateString, which bindView later measures
            // against today.
            dbHelper.insertRangeResult(startDateText, endDateText, resultText1.getText().toString(), resultText2.getText().toString(), dateItems.get(1).dateString, includeYn);
            reloadList();
            msg = Toast.makeText(hostActivity, getString(R.string.history_save_msg), Toast.LENGTH_SHORT);
        }
        msg.show();
    }

    /**
     * Puts the two dates in order; if the start is after the end they are swapped and bCalOk is
     * cleared. That case prefixes both results with "-" and never adds the include day. It then
     * splits the gap into years, months, weeks and days.
     */
    private void updateDiff() {

        Calendar mCalendarStart = Calendar.getInstance();
        Calendar mCalendarEnd = Calendar.getInstance();

        mCalendarStart.set(dateItems.get(0).year, dateItems.get(0).month, dateItems.get(0).day);
        mCalendarEnd.set(dateItems.get(1).year, dateItems.get(1).month, dateItems.get(1).day);

        boolean bCalOk = true;

        if (mCalendarStart.compareTo(mCalendarEnd) > 0) {
            bCalOk = false;
            mCalendarStart.set(dateItems.get(1).year, dateItems.get(1).month, dateItems.get(1).day);
            mCalendarEnd.set(dateItems.get(0).year, dateItems.get(0).month, dateItems.get(0).day);
        }
        long diffTime;

        if (includeChkBox.isChecked() && bCalOk) {
            // The include option counts both end days, so equal dates give 1 day instead of 0.
            diffTime = mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis() + 86400000L;
        } else {
            diffTime = mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis();
        }

        // From here diffTime is in seconds. Both calendars keep the current time of day from
        // getInstance(), so the gap is a whole number of days unless a DST change falls inside it;
        // it is rounded to whole days.
        diffTime = Math.round(diffTime / 86400000.0) * 86400L;
        // A zero span clears both texts, which saveResult reads as "no result".
        if (diffTime == 0) {
            resultText1.setText("");
            resultText2.setText("");
        } else {
            int year = 0;
            int month;
            int week = 0;
            String resultString = "";
            // Total whole days in the span.
            long diffDay = diffTime / (24 * 3600);

            // Years are counted in 365-day blocks, and start is moved forward by that many
            // calendar years. For example, 400 days gives year 1 with 35 days left.
            year = (int) (diffDay / 365);
            if (year > 0) {
                diffDay = diffDay % 365;
                mCalendarStart.add(Calendar.YEAR, year);
            }
            // The month count is the difference of the month fields, with 12 added when end is in
            // a later year, minus one when end's day of month is before start's. For example,
            // start month 10 day 20 and end month 1 of the next year, day 5, give (1+12)-(10+1) =
            // 2.
            int endYear = mCalendarEnd.get(Calendar.YEAR);
            int startYear = mCalendarStart.get(Calendar.YEAR);
            int endDay = mCalendarEnd.get(Calendar.DAY_OF_MONTH);
            int startDay = mCalendarStart.get(Calendar.DAY_OF_MONTH);

            if (endYear > startYear) {
                if (endDay >= startDay) {
                    month = (mCalendarEnd.get(Calendar.MONTH) + 12) - mCalendarStart.get(Calendar.MONTH);
                } else {
                    month = (mCalendarEnd.get(Calendar.MONTH) + 12) - (mCalendarStart.get(Calendar.MONTH) + 1);
                }
            } else {
                if (endDay >= startDay) {
                    month = (mCalendarEnd.get(Calendar.MONTH)) - mCalendarStart.get(Calendar.MONTH);
                } else {
                    month = (mCalendarEnd.get(Calendar.MONTH)) - (mCalendarStart.get(Calendar.MONTH) + 1);
                }
            }
            // Only a positive month count is applied. The remaining days are then recomputed as
            // the calendar gap from the moved start to end, rounded for DST. Otherwise diffDay
            // keeps the remainder from the year step.
            if (month > 0) {
                mCalendarStart.add(Calendar.MONTH, month);
                diffDay = Math.round((mCalendarEnd.getTimeInMillis() - mCalendarStart.getTimeInMillis()) / (24 * 3600 * 1000.0));
            }

            // For example, 17 remaining days become 2 weeks and 3 days.
            week = (int) (diffDay / 7);
            if (week > 0) {
                diffDay = diffDay % 7;
            }

            // Each unit above zero is appended with its unit string and a trailing space; zero
            // units are left out.
            if (year > 0) {
                resultString = resultString.concat(year + getString(R.string.date_year) + " ");
            }
            if (month > 0) {
                resultString = resultString.concat(month + getString(R.string.date_month_2) + " ");
            }
            if (week > 0) {
                resultString = resultString.concat(week + getString(R.string.date_week) + " ");
            }
            if (diffDay > 0) {
                resultString = resultString.concat(diffDay + getString(R.string.date_day) + " ");
            }
            // resultText2 is the total day count, including the include day when it applied.
            if (bCalOk) {
                resultText1.setText(resultString);
                resultText2.setText(String.format("%s%s", String.valueOf(diffTime / (24 * 3600)), getString(R.string.date_day)));
            } else {
                resultText1.setText(String.format("%s%s", "-", resultString));
                resultText2.setText(String.format("%s%s%s", "-", String.valueOf(diffTime / (24 * 3600)), getString(R.string.date_day)));
            }
        }

    }

    /**
     * The row menu moves the list cursor to the pressed row; item 0 opens the comment screen
     * for that row, item 1 asks before deleting it.
     */
    private void showRowMenu(View v, final int position) {

        AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                .setTitle(getString(R.string.text_copy))
                .setItems(R.array.date_calc_popmenu_items, new DialogInterface.OnClickListener() {
                    // The 'which' argument contains the index position
                    // of the selected item
                    public void onClick(DialogInterface dialog, int which) {
                        // Moving the cursor here also picks the row that confirmDelete reads,
                        // because confirmDelete uses the cursor's current position.
                        historyCursor.moveToPosition(position);
                        switch (which) {
                            case 0:
                                // Kept so onActivityResult knows which row the returned comment
                                // belongs to.
                                selectedRowId = historyCursor.getInt(historyCursor.getColumnIndex("_id"));
                                String tranInfo = historyCursor.getString(historyCursor.getColumnIndex("result1"));
                                String tranComment = historyCursor.getString(historyCursor.getColumnIndex("comment"));

                                Intent commentIntent = new Intent(rootView.getContext(), TabStroageComment.class);
                                commentIntent.putExtra("TRAN_INFO_STR", tranInfo);
                                commentIntent.putExtra("TRAN_COMMENT_STR", tranComment);
                                // The request is started on the host activity, which must be a
                                // DateCalc for the cast and REQ_COMMENT; onActivityResult below
                                // checks the same code.
                                hostActivity.startActivityForResult(commentIntent, ((DateCalc) hostActivity).REQ_COMMENT);
                                break;
                            case 1:
                                confirmDelete();
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes the row at the cursor's current position, which showRowMenu set. A true return from
     * deleteById shows the faile_delete message and returns without reloading. Otherwise,
     * including after a caught exception, the list is reloaded.
     */
    private void confirmDelete() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
        dialogBuilder.setTitle("Warning!!");
        // Not cancelable, so the dialog closes only through Yes or No.
        dialogBuilder.setMessage(R.string.delete_msg).setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            long rowId = historyCursor.getInt(historyCursor.getColumnIndex("_id"));
                            if (dbHelper.deleteById(rowId)) {
                                Toast deleteMsg = Toast.makeText(hostActivity, getString(R.string.faile_delete), Toast.LENGTH_SHORT);
                                deleteMsg.show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reloadList();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; the views are wired in onActivityCreated, which reads rootView.
        rootView = inflater.inflate(R.layout.tab_datecalc1, container, false);
        return rootView;
    }

    @Override
    public void onBack() {
        if (expendButton != null && expendButton.getTag().equals("UP")) {
            toggleResultPanel();
        } else {
            if (hostActivity != null)
                hostActivity.finish();
        }
    }

    /**
     * If the query throws, historyCursor stays null and the adapter is built with no cursor.
     */
    private void loadCursor() {
        try {
            historyCursor = dbHelper.queryByCgu("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setChecked fires the change listener only when the value changes, and that listener calls
     * updateDiff. This method therefore has to run after dateItems and the result views exist.
     */
    private void restoreIncludeOption() {
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("DATE_CALC_1", Context.MODE_PRIVATE);
        includeChkBox.setChecked(sharedPreferences.getBoolean("INCLUDE_YN", false));
    }

    /**
     * changeCursor closes the previous cursor. A null query result keeps the old cursor in place.
     */
    private void reloadList() {
        try {
            historyCursor = dbHelper.queryByCgu("1");

            if (historyCursor != null) {
                historyAdapter.changeCursor(historyCursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag holds the panel state. "DOWN" anchors the list below result_linear; "UP" anchors it
     * below first_linear, so the list covers the results. addRule replaces the previous BELOW
     * anchor.
     */
    private void toggleResultPanel() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();

        if (expendButton.getTag().equals("DOWN")) {
            params.addRule(RelativeLayout.BELOW, R.id.first_linear);
            listLayout.setLayoutParams(params);
            expendButton.setTag("UP");
        } else {
            params.addRule(RelativeLayout.BELOW, R.id.result_linear);
            listLayout.setLayoutParams(params);
            expendButton.setTag("DOWN");
        }
    }

    /**
     * Stored on every pause so the next restoreIncludeOption sees the last choice; apply writes in
     * the background.
     */
    private void saveIncludeOption() {
        SharedPreferences sharedPreferences = hostActivity.getSharedPreferences("DATE_CALC_1", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("INCLUDE_YN", includeChkBox.isChecked());
        editor.apply();
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached before the cursor is closed so the list never binds from a
        // closed cursor. The database is opened again in onActivityCreated.
        historyListview.setAdapter(null);
        if(historyCursor != null && !historyCursor.isClosed()) {
            historyCursor.close();
        }
        if(dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onBack, which checks for null, does not finish a detached activity.
        hostActivity = null;
    }

    @Override
    public void onPause() {
        saveIncludeOption();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a comment result that arrives after recreation still find its row.
        outState.putLong("selectedRowId", selectedRowId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup order matters: the views are found first, then the database, list and listeners
        // are set up, then dateItems is built, and the include option is restored last.
        if (savedInstanceState != null) selectedRowId = savedInstanceState.getLong("selectedRowId", -1);
        final Button startButton = rootView.findViewById(R.id.sdatebtn);
        final Button endButton = rootView.findViewById(R.id.edatebtn);
        resultText1 = rootView.findViewById(R.id.rstedit1);
        resultText2 = rootView.findViewById(R.id.rstedit2);
        resultText1.setSelected(true);
        includeChkBox = rootView.findViewById(R.id.include_chk_1);
        listLayout = rootView.findViewById(R.id.listview_linear);

        expendButton = rootView.findViewById(R.id.expend_btn);
        // onBack, the header swipe and toggleResultPanel all read this tag, so it must be set
        // before any of them can run.
        expendButton.setTag("DOWN");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Animates the list's position changes when toggleResultPanel moves its anchor.
            LayoutTransition transition = listLayout.getLayoutTransition();
            if (transition != null) {
                transition.enableTransitionType(LayoutTransition.CHANGING);
            }
        }
        expendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                toggleResultPanel();
            }
        });

        // Opened here and closed in onDestroyView; every database call below depends on it.
        dbHelper = new DateCalcDbAdapter(hostActivity);
        dbHelper.open();

        loadCursor();
        String[] from = new String[]{"sdate", "edate", "result1", "result2"};
        int[] to = new int[]{R.id.base_date_txt, R.id.end_date_txt, R.id.result1_txt, R.id.result2_txt};
        // from and to are passed to the adapter, but bindView sets every view itself.
        historyAdapter = new ResultAdapter(hostActivity, R.layout.tab_datecalc1_list, historyCursor, from, to, 0);
        historyListview = rootView.findViewById(R.id.datecalc1_listview);
        historyListview.setAdapter(historyAdapter);
        historyListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showRowMenu(view, position);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        historyListview.setTextFilterEnabled(false);


        startButton.setOnClickListener(clickListener);
        endButton.setOnClickListener(clickListener);

        rootView.findViewById(R.id.savebtn).setOnClickListener(clickListener);
        rootView.findViewById(R.id.savebtn).setBackgroundResource(R.drawable.selector_btn_blue_dark_rect_1);

        includeChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDiff();
            }
        });

        View headerView = rootView.findViewById(R.id.datecalc1_header_linear);
        // A swipe is a release more than 200 px further from the header's top than the press. For
        // example, a press at 50 and a release at -260 give 260-50 = 210, which expands the panel
        // when collapsed. Releasing below the top (positive Y) collapses it when expanded.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpY = event.getY();
                        if ((expendButton.getTag().equals("DOWN") && touchUpY < 0 && Math.abs(touchUpY) - Math.abs(touchDownY) > 200)
                                || (expendButton.getTag().equals("UP") && touchUpY > 0 && Math.abs(touchUpY) - Math.abs(touchDownY) > 200)
                                ) {
                            toggleResultPanel();
                        }
                        break;
                }

                // All touches are consumed, and performClick is called so the header still reports
                // clicks.
                v.performClick();
                return true;
            }
        });

        dateItems = new ArrayList<>();

        Calendar mNowCal = Calendar.getInstance();
        pickedYear = mNowCal.get(Calendar.YEAR);
        pickedMonth = mNowCal.get(Calendar.MONTH);
        pickedDay = mNowCal.get(Calendar.DAY_OF_MONTH);
        pickedWeekday = mNowCal.get(Calendar.DAY_OF_WEEK) - 1;
        currentDateItem = new DateItem(pickedYear, pickedMonth, pickedDay, pickedWeekday);

        // Both slots share one instance; DateItem is immutable and applyPickedDate replaces
        // entries, so this does not link the two dates.
        dateItems.add(currentDateItem);
        dateItems.add(currentDateItem);

        String dateString;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            String mDateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy.MM.dd EEE");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(mDateFormat, Locale.getDefault());
            dateString = simpleDateFormat.format(mNowCal.getTime());
        } else {
            dateString = DateUtils.formatDateTime(rootView.getContext(), mNowCal.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE);
        }
        dateString = dateString.replace(" ", "");
        startButton.setText(dateString);
        endButton.setText(dateString);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Same "yyyy.MM.dd" pattern that bindView uses to parse it.
        todayString = simpleDateFormat.format(new Date());

        restoreIncludeOption();
    }

    @Override
    public void onActivityResult(int id, int resultCode, Intent data) {
        // On RESULT_OK with a selected row, the returned comment is stored. A true return from
        // updateComment shows the faile_save message and returns without reloading. A non-OK
        // result still reloads the list.
        if (id == ((DateCalc) hostActivity).REQ_COMMENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (selectedRowId < 0) {
                    return;
                }
                // The edited comment arrives under "TRAN_STR_OUT".
                String tranString = data.getStringExtra("TRAN_STR_OUT");
                try {
                    if (dbHelper.updateComment(selectedRowId, tranString)) {
                        Toast saveMsg = Toast.makeText(hostActivity, getString(R.string.faile_save), Toast.LENGTH_SHORT);
                        saveMsg.show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reloadList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept; the rest of the code also casts it to DateCalc.
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }
}
