package app.kwc.pay.math.totalcalc;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

class BtnVolumeSeekBarPref extends android.preference.Preference implements SeekBar.OnSeekBarChangeListener {
    private final String tag = BtnVolumeSeekBarPref.class.getSimpleName();
    /**
     * Defaults used when the layout omits max, min or interval.
     */
    private int max = 20;
    private int min = 0;
    private int interval = 1;
    private SeekBar seekBar;

    // preference values
    private int value;

    public BtnVolumeSeekBarPref(Context context, AttributeSet attrs) {
        super(context, attrs);

        initSeekBar(context, attrs);
    }

    /**
     * Initialises this control
     *
     * @param context Android context
     * @param attrs   The attribute collection
     */
    private void initSeekBar(Context context, AttributeSet attrs) {
        readAttributes(attrs);

        // Passing attrs lets the SeekBar pick up android attributes such as max from the same XML.
        seekBar = new SeekBar(context, attrs);
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(this);
        setWidgetLayoutResource(R.layout.calc_btn_volume_pref);
    }

    /**
     * Read the attribute collection and initialise internal fields
     *
     * @param attrs The attribute collection
     */
    private void readAttributes(AttributeSet attrs) {
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                "max", 20);
        // min and interval come from a custom namespace, separate from android:max.
        min = attrs.getAttributeIntValue("http://stemo.ro", "min", 0);

        try {
            String auxInt = attrs.getAttributeValue("http://stemo.ro", "interval");
            if (auxInt != null) {
                // A non-numeric interval is logged and the default of 1 is kept.
                interval = Integer.parseInt(auxInt);
            }
        } catch (Exception e) {
            Log.e(tag, "Invalid interval value", e);
        }

    }

    /**
     * Update the TextView associated with the SeekBar that displays the current preference value.
     *
     * @param view The root View in the layout associated with this preference
     */
    private void updateValueText(View view) {
        try {
            TextView valueTextView = view.findViewById(R.id.seekBarPrefValue);
            valueTextView.setText(String.valueOf(value));
            seekBar.setProgress(value - min);
        } catch (Exception e) {
            Log.e(tag, "Error updating seek bar preference", e);
        }
    }

    /**
     * Moves the SeekBar into this preference's container and refreshes the displayed value.
     *
     * @param view The root View in the layout associated with this preference
     */
    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        ViewGroup seekBarContainer = view.findViewById(R.id.seekBarPrefBarContainer);
        // The SeekBar is created once and moved into each newly bound container, since a view can
        // have only one parent.
        ViewParent oldContainer = seekBar.getParent();
        if (oldContainer != seekBarContainer) {
            try {
                if (oldContainer != null) {
                    ((ViewGroup) oldContainer).removeView(seekBar);
                }
                // Clears the container so only this SeekBar occupies it.
                seekBarContainer.removeAllViews();
                seekBarContainer.addView(seekBar, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            } catch (Exception e) {
                Log.e(tag, "Error binding view: " + e.toString());
            }
        }
        // Only disables here; re-enabling is left to setEnabled and onDependencyChanged.
        if (!view.isEnabled()) {
            //disable seek bar in case the preference item should be disabled for some reason.
            seekBar.setEnabled(false);
        }

        updateValueText(view);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View prefView = super.onCreateView(parent);
        ((LinearLayout) prefView).setOrientation(LinearLayout.VERTICAL);
        return prefView;
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        // Disable the seek bar if the preference depends on another
        if (seekBar != null) {
            seekBar.setEnabled(!disableDependent);
        }
    }

    // reads the default value attribute, falling back to 20
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 20);
    }

    // called when the seek bar progress changes
    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
        // Progress is offset by min. Example: min 5, max 20, progress 12 gives 17; progress 16
        // gives 21, clamped to 20.
        if (value + min > max) {
            value = max;
        } else if (value + min >= min) {
            value += min;
            //validate correct value each 'interval'
            if (interval != 1 && value % interval != 0) {
                // Rounds to the nearest interval multiple. Example: interval 5, value 17 gives
                // 3.4, rounds to 3, result 15.
                value = Math.round(((float) value) / interval) * interval;
            }
        } else {
            value = min;
        }
        // change rejected, instead set the old value
        if (!callChangeListener(value)) {
            // Restores the previous value as progress by subtracting min again.
            seek.setProgress(this.value - min);
        } else { // change accepted, store it and save the preference
            this.value = value;
            persistInt(value);
        }

    }

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        int persisted;
        if (restore) {
            // Uses the current field as fallback, which is 0 before any value is set.
            persisted = getPersistedInt(value);
        } else {
            persisted = 0;
            try {
                // A non-Integer default leaves 0, which is still persisted below.
                persisted = (Integer) defaultValue;
            } catch (Exception e) {
                Log.e(tag, "Invalid default value: " + defaultValue.toString());
            }
            persistInt(persisted);
        }

        this.value = persisted;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Refreshes the displayed value only when the drag ends, not on every step.
        notifyChanged();
    }

    /* (non-Javadoc)
     * @see android.preference.Preference#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

} //BtnVolumeSeekBarPref
