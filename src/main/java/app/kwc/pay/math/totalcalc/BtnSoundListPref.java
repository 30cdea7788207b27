/*
 * Shows a list preference for the calculator's button sound as a custom dialog whose rows each
 * hold a title, a play button and a radio button. onPrepareDialogBuilder builds SoundItem rows
 * from the entries and the stored value. SoundAdapter renders them, and a click marks one row
 * selected and dismisses the dialog. onDialogClosed then writes that row's value to the default
 * shared preferences and updates the summary. onBindView must have run first, because
 * onDialogClosed writes into the summary view it caches.
 */
package app.kwc.pay.math.totalcalc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BtnSoundListPref extends ListPreference {

    private final Context context;
    private final SharedPreferences prefs;
    private final String defaultValue;
    private final Resources resources;

    /**
     * Built anew each time the dialog opens and null until then; onDialogClosed uses that null to
     * skip saving.
     */
    private List<SoundItem> soundItems;
    private TextView summaryView;
    /**
     * Cached by onPrepareDialogBuilder; onDialogClosed loops over its length, which equals the
     * size of soundItems because one item is added per entry.
     */
    private CharSequence[] entries;
    private String selectedValue;
    private final SoundPool soundPool;
    /**
     * IDs returned by load for the two samples; the play buttons in rows 1 and 2 play them.
     */
    private final int soundId1, soundId2;

    public BtnSoundListPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultValue = "0";
        // At most two streams play at once; from Lollipop on the builder is used, and older
        // systems use the constructor on the music stream.
        soundPool = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                new SoundPool.Builder().setMaxStreams(2).build() :
                new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundId1 = soundPool.load(getContext(), R.raw.btn_sound_1, 1);
        soundId2 = soundPool.load(getContext(), R.raw.btn_sound_2, 1);
    }

    /**
     * Maps a stored value to its display text by finding its index in the value array and reading
     * the same index of the entry array, e.g. the value at index 2 gives entry 2. A value absent
     * from the values gives index -1, and the array read then throws.
     */
    private String getEntryForValue(String value) {
        return resources.getStringArray(R.array.entries_btn_sound)
                [Arrays.asList(resources.getStringArray(R.array.entryvalues_btn_sound)).indexOf(value)];
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Reads the stored choice under the fixed key rather than the preference's own key,
        // falling back to "0".
        selectedValue = prefs.getString("custom_btn_sound_key", defaultValue);
        summaryView = view.findViewById(android.R.id.summary);
        summaryView.setText(getEntryForValue(selectedValue));
    }

    /**
     * One dialog row; the adapter's click handlers change selected, and onDialogClosed reads it.
     */
    private class SoundItem {
        private final String title;
        private final String value;
        private boolean selected;

        SoundItem(CharSequence title, CharSequence value, boolean selected) {
            this(title.toString(), value.toString(), selected);
        }

        SoundItem(String title, String value, boolean selected) {
            this.title = title;
            this.value = value;
            this.selected = selected;
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The dialog has not been built yet, so there is nothing to save.
        if (soundItems == null) {
            return;
        }
        // Saves the first selected row whatever positiveResult is; on cancel that is still the row
        // marked from the stored value, so the same value is written back.
        for (int i = 0; i < entries.length; i++) {
            SoundItem item = soundItems.get(i);
            if (item.selected) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("custom_btn_sound_key", item.value);
                editor.apply();
                selectedValue = item.value;
                // Uses the summary view cached by the last onBindView.
                summaryView.setText(item.title);
                return;
            }
        }
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView titleView;
        ImageButton playButton;
        RadioButton radioButton;
    }

    private class SoundAdapter extends ArrayAdapter<SoundItem> {
        private final Context context;
        private final int layoutResId;
        private final List<SoundItem> items;

        SoundAdapter(Context context, int layoutResource, List<SoundItem> objects) {
            super(context, layoutResource, objects);
            this.context = context;
            layoutResId = layoutResource;
            items = objects;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(layoutResId, parent, false);
                holder = new ViewHolder();
                holder.titleView = view.findViewById(R.id.titletv);
                holder.playButton = view.findViewById(R.id.playbtn);
                holder.radioButton = view.findViewById(R.id.selectrb);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(items.get(position).title);
            holder.radioButton.setChecked(items.get(position).selected);

            // Only row 0 keeps the view's click sound effect; rows 1 and 2 play their pool sample
            // instead, and other rows stay silent.
            if (position == 0) {
                holder.playButton.setSoundEffectsEnabled(true);
            } else {
                holder.playButton.setSoundEffectsEnabled(false);
            }

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (position) {
                        case 1:
                            // Arguments are full left and right volume, priority 1, no loop and
                            // normal rate.
                            soundPool.play(soundId1, 1, 1, 1, 0, 1);
                            break;
                        case 2:
                            soundPool.play(soundId2, 1, 1, 1, 0, 1);
                            break;
                        default:
                            break;
                    }
                }
            });

            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves exactly one item selected, then dismisses the dialog so
                    // onDialogClosed saves it, since the dialog has no OK button.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).selected = (i == position);
                    }
                    getDialog().dismiss();
                }
            });

            // Clicking anywhere on the row acts like clicking the radio button.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).selected = (i == position);
                    }
                    getDialog().dismiss();
                }
            });
            return view;
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setNegativeButton(resources.getString(R.string.cancel), null);
        // Removes the OK button, because a row click both selects and closes.
        builder.setPositiveButton(null, null);
        entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        // Entries and values are matched by index, so both must exist and have the same length.
        if (entries == null || entryValues == null || entries.length != entryValues.length) {
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        String value = prefs.getString("custom_btn_sound_key", "0");
        soundItems = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            // Marks the row whose value equals the stored one; with no match, no row is checked.
            boolean selected = value.contentEquals(entryValues[i]);
            SoundItem listItem = new SoundItem(entries[i], entryValues[i], selected);
            soundItems.add(listItem);
        }

        SoundAdapter adapter = new SoundAdapter(context, R.layout.calc_btn_sound_pref, soundItems);
        // The null listener leaves row clicks to the listeners set in getView.
        builder.setAdapter(adapter, null);
    }
} //BtnSoundListPref
