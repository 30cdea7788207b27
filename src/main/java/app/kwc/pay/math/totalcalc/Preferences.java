/*
 * A settings screen that hosts a PreferenceFragment built from R.xml.preferences. The fragment
 * binds each listed preference's summary to its stored value and removes one entry when the
 * locale's language is not Korean. It also ties the enabled state of two color-picker preferences
 * to a base-color checkbox. The three preference references are static fields on the activity, so
 * the fragment's click listener can reach them; they are reassigned each time the fragment is
 * created.
 */
package app.kwc.pay.math.totalcalc;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class Preferences extends PreferenceActivity {
    /**
     * Static and shared across instances; they are filled in by PreferencesFragment.onCreate
     * before the click listener can use them.
     */
    private static Preference colorPicker1;
    private static Preference colorPicker2;
    private static CheckBoxPreference baseColorPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display the fragment as the main content.

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new PreferencesFragment())
                .commit();
    }

    public static class PreferencesFragment
            extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferences);

            // Bind the summaries of the list preferences to
            // their values. When their values change, their summaries are
            // updated to reflect the new value.
            bindSummary(findPreference("list_touch_vibrate_strength"));
            // Each key must name a preference in R.xml.preferences, because findPreference returns
            // null for an unknown key and bindSummary dereferences the result.
            bindSummary(findPreference("list_history_write_size"));
            bindSummary(findPreference("list_decimal_place"));
            bindSummary(findPreference("list_operater_auto_add"));
            bindSummary(findPreference("list_slide_button_auto_close"));
            bindSummary(findPreference("list_first_execute_screen"));
            bindSummary(findPreference("list_result_animation_effect"));
            bindSummary(findPreference("list_calculation_window_font"));

            // These casts require the XML to declare chk_base_color as a CheckBoxPreference.
            baseColorPref = (CheckBoxPreference) findPreference("chk_base_color");
            colorPicker1 = (Preference) findPreference("dialog_color_piker1");
            colorPicker2 = (Preference) findPreference("dialog_color_piker2");

            // Compares only the locale's language code. For any language other than "ko",
            // lotto_app_down_key is removed from etc_category; because the XML is reloaded on each
            // creation, the removal is repeated each time.
            if (!getResources().getConfiguration().locale.getLanguage().equals("ko")) {
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                Preference lotto_app_down_key = (Preference) preferenceScreen.findPreference("lotto_app_down_key");
                PreferenceCategory cat = (PreferenceCategory) findPreference("etc_category");
                cat.removePreference(lotto_app_down_key);
            }

            // The initial state follows the checkbox: when it is checked, both pickers are
            // disabled, and when it is unchecked, both are enabled. enabledState carries the
            // result over to colorPicker2.
            boolean enabledState = true;
            if (baseColorPref.isChecked()) {
                colorPicker1.setEnabled(false);
                enabledState = false;
            } else {
                colorPicker1.setEnabled(true);
            }

            colorPicker2.setEnabled(enabledState);

            // Preference.performClick toggles the checkbox before calling this listener, so
            // isChecked already reflects the new state. Returning true marks the click as handled.
            baseColorPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override public boolean onPreferenceClick(Preference arg0) {
                    if (baseColorPref.isChecked()) {
                        colorPicker1.setEnabled(false);
                        colorPicker2.setEnabled(false);
                    } else {
                        colorPicker1.setEnabled(true);
                        colorPicker2.setEnabled(true);
                    }

                    return true;
                }
            });
        }

        /**
         * Binds a preference's summary to its value. More specifically, when the
         * preference's value is changed, its summary (line of text below the
         * preference title) is updated to reflect the value. The summary is also
         * immediately updated upon calling this method. The exact display format is
         * dependent on the type of preference.
         *
         */
        private void bindSummary(Preference preference) {
            // Set the listener to watch for value changes.
            preference.setOnPreferenceChangeListener(summaryListener);

            // Trigger the listener immediately with the preference's
            // current value.
            summaryListener.onPreferenceChange(preference,
                    PreferenceManager
                            .getDefaultSharedPreferences(preference.getContext())
                            .getString(preference.getKey(), ""));
        }

        /**
         * Although declared after onCreate, this field is initialized when the fragment is
         * constructed, so it is non-null by the time bindSummary uses it.
         */
        private final Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // bindSummary passes the stored string, or "" when the key is unset, so value is a
                // String in that path.
                String stringValue = value.toString();
                CharSequence displayString = stringValue;

                // Text and checkbox preferences show the raw value as their summary.
                if (preference instanceof EditTextPreference || preference instanceof CheckBoxPreference) {
                    preference.setSummary(displayString);
                    return true;
                } else if (preference instanceof ListPreference) {
                    ListPreference listPreference = (ListPreference) preference;
                    // findIndexOfValue returns -1 when the value is not one of the entry values,
                    // for example the "" default.
                    int index = listPreference.findIndexOfValue(stringValue);

                    // For this key, an index above 0 shows the entry followed by the explanation;
                    // for example, index 2 gives "entry2\n\nexplanation". Index 0 or -1 shows only
                    // the explanation, preceded by a newline.
                    if (preference.getKey().equals("list_operater_auto_add")) {
                        if (index > 0) {
                            displayString = listPreference.getEntries()[index] + "\n\n" + getString(R.string.summary_operater_auto_add);
                        } else {
                            displayString = "\n" + getString(R.string.summary_operater_auto_add);
                        }
                    } else {
                        // Set the summary to reflect the new value.
                        displayString =  index >= 0
                                ? listPreference.getEntries()[index]
                                : null;
                    }

                    // For other list keys, a null displayString here clears the summary.
                    preference.setSummary(displayString);
                    return true;
                }

                // Any other preference type accepts the change and leaves its summary as it is.
                return true;
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
