/*
 * Lets the user pick which function a calculator button performs, from a fixed list of labelled
 * functions, each tied to an action code. The caller passes the preference key in the ACT_IN
 * extra. Each row's button opens a yes/no dialog. On yes, saveChoice stores the row's code under
 * that key in the BtnChgPref preferences and returns it as a string in the ACT_OUT result extra,
 * and the activity finishes; answering no only closes the dialog.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class CalcBtnChangeAct extends Activity {
    private ButtonAdapter adapter;
    /**
     * Key from the launching intent's ACT_IN extra, under which saveChoice stores the chosen code.
     */
    private String prefKey;

    class ButtonItem {
        final String label;
        final String description;
        /**
         * Code stored and returned when this row is chosen; getView also uses it to pick HTML
         * button text for codes 4 to 9.
         */
        final int actionCode;

        ButtonItem(String label, String desc, int idx) {
            this.label = label;
            this.description = desc;
            this.actionCode = idx;
        }
    }

    class ButtonAdapter extends BaseAdapter {
        final LayoutInflater inflater;
        final ArrayList<ButtonItem> items;
        final int layoutResId;

        /**
         * Remembers the row position so the confirmation dialog can save the right item.
         */
        class ItemClickListener implements View.OnClickListener {
            final ButtonAdapter adapter;
            final int position;

            ItemClickListener(ButtonAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Builds the confirmation dialog on the view's context; yes goes through
                // ConfirmClickListener, while no has an empty handler, so the dialog just closes
                // and nothing is saved.
                AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext())
                        .setTitle(getString(R.string.information))
                        .setMessage(getString(R.string.btn_change_msg))
                        .setPositiveButton(getString(R.string.yes), new ConfirmClickListener(this))
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                dialog.show();
            }

            /**
             * Reaches the adapter and position through the ItemClickListener it wraps, since the
             * dialog callback carries no row.
             */
            class ConfirmClickListener implements DialogInterface.OnClickListener {
                final ItemClickListener itemListener;

                ConfirmClickListener(ItemClickListener listener) {
                    itemListener = listener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    itemListener.adapter.saveChoice(itemListener.position);
                    // setResult in saveChoice runs before finish, so the caller receives ACT_OUT.
                    finish();
                }
            } //ConfirmClickListener
        } //ItemClickListener

        ButtonAdapter(Context context, int rsc, ArrayList<ButtonItem> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.layoutResId = rsc;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the label, not the ButtonItem.
            return items.get(position).label;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Reuses a recycled row when given one; the text and listener are set again below
            // because the recycled row may have shown another position.
            if (convertView == null) {
                view = inflater.inflate(layoutResId, parent, false);
            } else {
                view = convertView;
            }
            TextView description = view.findViewById(R.id.calcbtn_cmt);
            description.setText(items.get(position).description);
            Button button = view.findViewById(R.id.calcbtn_btn);
            CharSequence text;
            // Codes 4 to 9 get superscript text rendered from HTML, so the label stored for those
            // rows is not shown; e.g. code 6 shows X with a small superscript y. Other codes show
            // the label as is.
            switch (items.get(position).actionCode) {
                case 4: // x²
                    text = Html.fromHtml("X<small><sup>2</sup></small>");
                    break;
                case 5: // x³
                    text = Html.fromHtml("X<small><sup>3</sup></small>");
                    break;
                case 6: // x to the power y
                    text = Html.fromHtml("X<small><sup>y</sup></small>");
                    break;
                case 7: // y root of x
                    text = Html.fromHtml("<small><sup>y</sup></small>" + "\u221A" + "X");
                    break;
                case 8: // 3 root of x
                    text = Html.fromHtml("<small><sup>3</sup></small>" + "\u221A" + "X");
                    break;
                case 9: // 10 to the power x
                    text = Html.fromHtml("10<small><sup>x</sup></small>");
                    break;
                default:
                    text = items.get(position).label;
                    break;
            }
            button.setText(text);
            // A new listener on each bind, so the click maps to the position currently shown.
            button.setOnClickListener(new ItemClickListener(this, position));
            return view;
        }

        private void saveChoice(int position) {
            // Mode 0 is private mode, and the single BtnChgPref file holds every key passed in.
            SharedPreferences sp = getSharedPreferences("BtnChgPref", 0);
            SharedPreferences.Editor editor = sp.edit();
            int savedValue = items.get(position).actionCode;
            editor.putInt(prefKey, savedValue);
            editor.apply();

            Intent intent = new Intent();
            // The code is sent as a string, e.g. choosing M+ returns "14".
            intent.putExtra("ACT_OUT", String.valueOf(items.get(position).actionCode));
            setResult(RESULT_OK, intent);
        }

    } //ButtonAdapter

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.calc_btn_change);

        prefKey = getIntent().getStringExtra("ACT_IN");
        ArrayList<ButtonItem> items = new ArrayList<>();
        // The adapter keeps a reference to this list, so the items added below appear when the
        // list is first drawn.
        adapter = new ButtonAdapter(this, R.layout.calc_btn_list, items);
        ListView listView = findViewById(R.id.btnList);
        listView.setAdapter(adapter);
        // Opaque gray divider, 2 pixels high.
        listView.setDivider(new ColorDrawable(0xFF696969));
        listView.setDividerHeight(2);

        // Rows appear in insertion order; codes run from 3 to 19 with 12 not used here, and MM
        // (19) is listed before the other memory rows.
        items.add(new ButtonItem("Mod", getString(R.string.btn_chg_mod), 3));// Mod to calc
        items.add(new ButtonItem("x\u00B2", getString(R.string.btn_chg_x_square), 4));// x² to calc
        items.add(new ButtonItem("x\u00B3", getString(R.string.btn_chg_x_three_square), 5));// x³ to calc
        items.add(new ButtonItem("x\u00B3", getString(R.string.btn_chg_xy_square), 6));// x to the power y to calc
        items.add(new ButtonItem("x\u00B3", getString(R.string.btn_chg_yrootx), 7));// y root of x to calc
        items.add(new ButtonItem("x\u00B3", getString(R.string.btn_chg_3rootx), 8));// 3 root of x to calc
        items.add(new ButtonItem("x\u00B3", getString(R.string.btn_chg_tenx_square), 9));// 10 to the power x to calc
        items.add(new ButtonItem("\u221A", getString(R.string.btn_chg_square_root), 10));// square root to calc
        items.add(new ButtonItem("1/x", getString(R.string.btn_chg_reciprocal), 11));// reciprocal to calc
        items.add(new ButtonItem("\u00B1", getString(R.string.btn_chg_plusminus), 13));// plus or minus to calc
        items.add(new ButtonItem("MM",getString(R.string.btn_chg_mm),19));
        // memory buttons
        items.add(new ButtonItem("M+", getString(R.string.btn_chg_mplus), 14));// memory plus to calc
        items.add(new ButtonItem("M-", getString(R.string.btn_chg_mminus), 15));// memory minus to calc
        items.add(new ButtonItem("MS",getString(R.string.btn_chg_msave),18));// memory save to calc
        items.add(new ButtonItem("MC", getString(R.string.btn_chg_mclear), 16));// memory clear to calc
        items.add(new ButtonItem("MR", getString(R.string.btn_chg_mresult), 17));// memory result to calc
    }
} //CalcBtnChangeAct
