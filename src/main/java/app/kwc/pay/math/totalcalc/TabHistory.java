/*
 * Shows the stored calculation history as a checkable list and lets the user save, delete, clear
 * or send entries back to the calling screen. Rows come from a cursor over HistoryDbAdapter, and
 * the per-row check state lives in the nchk array, indexed by cursor position. Row clicks toggle
 * that array, and the adapter redraws checkboxes from it. The buttons then read the checked
 * positions, move the shared cursor to each one and act on that row. A long press offers copy or
 * transfer for a single row.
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
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TabHistory extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; the static getMonthDate also
     * takes its Context from it.
     */
    private static View mView = null;
    private HistoryCursorAdapter MyAdapter;
    private HistoryDbAdapter hdDbAdapter;
    private StorageDbAdapter srDbAdapter;
    Cursor hcursor = null;

    ComUtil comutil;
    Typeface typeface;
    Integer vFontSize;
    private int color_operator;
    private int color_brack;
    ListView list;

    /**
     * Check flags with one entry per cursor row, set only in onActivityCreated; it stays null when
     * the history was empty at that time.
     */
    Boolean[] nchk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; list setup waits for onActivityCreated, because the ListView
        // is found through the activity.
        mView = inflater.inflate(R.layout.hst_tab1, container, false);
        return mView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Options are loaded first because the font choice and colour settings below, and later in
        // bindView, read from comutil.
        comutil = new ComUtil();
        comutil.getOptions(this.getActivity());

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Values 1 and 2 load an asset font, and 0 keeps the system font. The dimension comes back
        // in pixels, and dividing by density turns it into dp, since bindView applies it with
        // COMPLEX_UNIT_DIP. For example, 36 px at density 1.5 gives 24, which is drawn back as 36
        // px. The int cast drops any fraction.
        if ( comutil.list_calculation_window_font == 0) {
            // デフォルトフォント
            typeface = null;
            vFontSize = (int) (getResources().getDimension(R.dimen.history_result_view_font1_size) / metrics.density);
        } else if(comutil.list_calculation_window_font == 1) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "digital_font1.ttf");
            vFontSize = (int) (getResources().getDimension(R.dimen.history_result_view_font2_size) / metrics.density);
        } else if(comutil.list_calculation_window_font == 2) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "digital_font1_ital.ttf");
            vFontSize = (int) (getResources().getDimension(R.dimen.history_result_view_font2_size) / metrics.density);
        }

        color_operator = ContextCompat.getColor(getActivity(), R.color.clr_edt1_blk_skin_operator);
        color_brack = ContextCompat.getColor(getActivity(), R.color.clr_edt1_blk_skin_brack);

        // Both databases stay open for the fragment's life and are closed in onDestroy.
        hdDbAdapter = new HistoryDbAdapter(getActivity());
        hdDbAdapter.open();
        srDbAdapter = new StorageDbAdapter(getActivity());
        srDbAdapter.open();

        try {
            hcursor = hdDbAdapter.queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag array is sized to the row count at load time, so nchk[i] matches cursor
        // position i.
        int cnt = hcursor.getCount();
        if ( cnt > 0) {
            nchk = new Boolean[cnt];
            for (int i = 0; i < nchk.length; i++) {
                nchk[i] = false;
            }
        }

        String[] from = new String[]{"history"};
        // Only the "history" column is mapped; bindView fills both text views itself by splitting
        // that one string.
        int[] to = new int[]{R.id.historytext1, R.id.historytext2};

        MyAdapter = new HistoryCursorAdapter(getActivity(), R.layout.calc_history_list, hcursor, from, to, 0);

        list = (ListView) this.getActivity().findViewById(R.id.historyview);
        list.setAdapter(MyAdapter);
        list.setDivider(new ColorDrawable(0xff696969));
        list.setDividerHeight(2);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        // Flips the row's flag and redraws, so bindView shows the new checkbox state. The list's
        // own multi-choice state is not what the buttons read.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                nchk[position] = !nchk[position];
                MyAdapter.notifyDataSetChanged();


            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the same touch does not also toggle
                // the row through the click listener.
                popClipfunc(view, position);
                return true;
            }
        });

        ListView listView = (ListView)list;
        // Scrolls to the last row of the list.
        listView.setSelection(listView.getAdapter().getCount()-1);

        mView.findViewById(R.id.historysave).setOnClickListener(mClickListener);
        mView.findViewById(R.id.historyalldel).setOnClickListener(mClickListener);
        mView.findViewById(R.id.historydel).setOnClickListener(mClickListener);
        mView.findViewById(R.id.historytrans).setOnClickListener(mClickListener);
    }

    /**
     * ボタンクリックイベントのリスナー
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.historyalldel) {
                // All four buttons share this listener and are told apart by view id.
                AlldeleteHistory();
            } else if(v.getId() == R.id.historydel) {
                deleteHistory();
            } else if(v.getId() == R.id.historysave) {
                HistorySave();
            } else if(v.getId() == R.id.historytrans){
                HistoryTrans();
            }
        }
    };

    /**
     * クリップボードポップアップ
     */
    private void popClipfunc(View view, final int position) {
        String titleText = getString(R.string.text_copy);
        //ポップアップリストのアイテムをres/value/arry.xmlから読み込む
        String[] arry = getResources().getStringArray(R.array.clipboard_items);

        //AlertDialog表示
        new AlertDialog.Builder(view.getContext())
                .setTitle(titleText)
                .setItems(arry, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 長押しした行へカーソルを合わせる
                        if (!hcursor.moveToPosition(position)) return;
                        switch (which) {
                            case 0:
                                //式
                                // クリップボードへコピー
                                String sv = hcursor.getString(hcursor.getColumnIndex("history"));
                                if ( sv != null) comutil.cb_copy(getActivity().getApplicationContext(),sv);
                                break;

                            case 1:
                                String stp = hcursor.getString(hcursor.getColumnIndex("history"));
                                // Same result path as the transfer button: the text goes back to
                                // the caller as TRAN_OUT and the activity closes.
                                setTranProc(stp);
                                getActivity().finish();
                                break;
                        }
                    }
                }).show();
    }

    public void setTranProc(String output) {
        Intent intent = new Intent();

        // The caller reads the selected expression under this key; the result reaches it once the
        // activity finishes.
        intent.putExtra("TRAN_OUT", output);
        // 呼び出し元へ返す結果を設定
        getActivity().setResult(Activity.RESULT_OK, intent);
    }

    private static final String FORMAT_MMDD = "yyyy.MM.dd EEE hh:mm:ss aa";
    // API18未満で使う DateUtils のフォーマットフラグ
    private static final int dateflags = 163863;
    // API18以上なら、適切なフォーマットを取得して返す
    public static String getMonthDate(Calendar calendar) {
        if (Build.VERSION.SDK_INT >= 18) {
            // Asks the platform for the best local order of the year, month, day, weekday and
            // 12-hour time fields in FORMAT_MMDD, so the saved timestamp follows the device
            // locale.
            String pattern = DateFormat.getBestDateTimePattern(
                    Locale.getDefault(), FORMAT_MMDD
            );
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            return format.format(calendar.getTime());
        }

        return android.text.format.DateUtils.formatDateTime(
                mView.getContext(),
                calendar.getTimeInMillis(),
                dateflags
        );
    }

    public void HistorySave() {

        if (nchk == null) return;

        int i;
        Boolean delFlg = false;
        // Taken once, so every row saved in one press gets the same timestamp.
        String sdatetime = getMonthDate(Calendar.getInstance());
        for (i = 0; i < nchk.length; i++) {
            if ( nchk[i]) {
                if (hcursor.moveToPosition(i)) {
                    String stmp = hcursor.getString(hcursor.getColumnIndex("history"));
                    srDbAdapter.StorageCreateNote(stmp, sdatetime);
                    delFlg = true;
                }
                // Each checked flag is cleared even if the cursor move fails, so a second press
                // does not save the row again.
                nchk[i] = false;
            }
        }

        if ( delFlg) {
            ((HistoryAct) this.getActivity()).savedHistoryChanged = true;
            MyAdapter.notifyDataSetChanged();

            Toast.makeText(getActivity(), getString(R.string.history_save_msg), Toast.LENGTH_SHORT).show();

            TabLayout tabLayout = (TabLayout) this.getActivity().findViewById(R.id.htabs);
            // After a successful save, switches to the tab at index 1.
            TabLayout.Tab tab = tabLayout.getTabAt(1);
            tab.select();
        }
    }

    public void HistoryTrans() {

        if (nchk == null) return;

        int i;
        // Only the first checked row is sent. Its flag alone is cleared, and any later checked
        // rows keep their flags.
        int tFlg = -1;

        for (i = 0; i < nchk.length; i++) {
            if (nchk[i]) {
                tFlg = i;
                nchk[i] = false;
                break;
            }
        }

        if ( tFlg != -1) {
            if (hcursor.moveToPosition(tFlg)) {
                String stp = hcursor.getString(hcursor.getColumnIndex("history"));
                setTranProc(stp);
                getActivity().finish();
            }

        } else {
            // Shown when nothing is checked.
            Toast.makeText(getActivity(), getString(R.string.history_trans_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void AlldeleteHistory() {

        int rowCnt = hcursor.getCount();
        // With no rows there is nothing to confirm, so no dialog is shown.
        if ( rowCnt == 0) return;

        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setTitle("Warning!!");
        ad.setMessage(R.string.delete_msg)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Rows are removed only after the user confirms, and the list is then
                        // requeried to show the empty result.
                        hdDbAdapter.clearHistory();
                        refreshList();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog adialog = ad.create();
        adialog.show();
    }

    public void deleteHistory() {
        int i;

        if (nchk == null) return;

        Boolean delFlg = false;
        for (i = 0; i < nchk.length; i++) {
            if ( nchk[i]) {
                if (hcursor.moveToPosition(i)) {
                    // Rows are deleted by their _id column, not by list position, so the database
                    // row is found even though positions shift after deletion.
                    long rowId = hcursor.getInt(hcursor.getColumnIndex("_id"));
                    hdDbAdapter.deleteById(rowId);
                    delFlg = true;
                }
                nchk[i] = false;
            }
        }

        if ( delFlg) {
            // The list is requeried once after all deletes rather than once for each row.
            refreshList();
        }
    }

    public void refreshList() {
        try {
            // The old cursor is closed before the new query so it is not left open; changeCursor
            // then hands the new one to the adapter.
            if ((hcursor != null) && (!hcursor.isClosed())) { hcursor.close(); }
            hcursor = hdDbAdapter.queryAll();
            MyAdapter.changeCursor(hcursor);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class HistoryCursorAdapter extends SimpleCursorAdapter {

        private LayoutInflater mInflater;

        public HistoryCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags){
            super(context, layout, c, from, to, flags);
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent){
            // Each row is inflated from calc_history_list, and bindView fills it in.
            return mInflater.inflate(R.layout.calc_history_list, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor){

            TextView text1 = (TextView)view.findViewById(R.id.historytext1);
            TextView text2 = (TextView)view.findViewById(R.id.historytext2);

            text1.setTypeface(typeface);
            text2.setTypeface(typeface);

            text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vFontSize);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, vFontSize);

            // Each stored string is split at its first "=". For example, "12+3=15" shows "12+3" in
            // text1 and "= 15" in text2. Without "=" both views stay blank.
            String htext = cursor.getString(cursor.getColumnIndex("history"));

            TextView hb1 = (TextView)view.findViewById(R.id.hseq);
            // Row numbers are 1-based cursor positions, so the first row shows "1.".
            hb1.setText(Integer.toString(cursor.getPosition() + 1) + ".");

            int fs_idx = htext.indexOf("=");
            text1.setText("");
            text2.setText("");
            if (fs_idx > -1) {
                text1.setText(htext.substring(0, fs_idx));
                text2.setText(htext.substring(fs_idx, fs_idx +1) + " " + htext.substring(fs_idx +1, htext.length()));
            }
            // The expression is coloured with the skin's operator and bracket colours, or with the
            // two colours chosen in the picker dialog when that option is off.
            if (comutil.chk_base_color) {
                comutil.setCalcSpann2(text1, color_operator, color_brack);

            } else {
                comutil.setCalcSpann2(text1, comutil.dialog_color_piker1, comutil.dialog_color_piker2);
            }

            CheckBox chk = (CheckBox) view.findViewById(R.id.history_list_chk);
            // The checkbox takes no focus or clicks, so touches reach the ListView's item
            // listener, and its state comes only from nchk.
            chk.setFocusable(false);
            chk.setClickable(false);
            if ( nchk.length > 0) {
                chk.setChecked(nchk[cursor.getPosition()]);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes the cursor before the adapters whose databases it reads, and each step is
        // null-checked in case setup did not finish.
        if ((hcursor != null) && (!hcursor.isClosed())) { hcursor.close(); }
        if (srDbAdapter != null) {srDbAdapter.close();}
        if (hdDbAdapter != null) {hdDbAdapter.close();}

        super.onDestroy();
    }
}
