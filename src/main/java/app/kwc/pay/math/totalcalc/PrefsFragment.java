/*
 * Builds the settings screen from R.xml.preferences and makes each list preference show its chosen
 * entry as its summary, both on opening and on every change. The app-download entry under
 * "etc_category" is removed when the device language is not Korean. Two color-picker preferences
 * are enabled or disabled according to the base-color checkbox, at start and on each click.
 * Preference references sit in static fields, so they point at the objects of the last fragment
 * that ran onCreate.
 */
package app.kwc.pay.math.totalcalc;

import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class PrefsFragment extends PreferenceFragment {
	
	
	/**
	 * Reassigned on each onCreate; the click listener reads the checkbox and pickers through these
	 * fields rather than local variables.
	 */
	static CheckBoxPreference chk_base_color;
	static Preference dialog_color_piker1;
	static Preference dialog_color_piker2;
	static Preference p_list_button_skin;
	
	static Preference p_list_decimal_place;
	static Preference p_list_first_execute_screen;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Must run before any findPreference call, or every lookup returns null.
	    addPreferencesFromResource(R.xml.preferences); 
	    
	    // 초기화 설정
	    setOnPreferenceChange(findPreference("list_touch_vibrate_strength"));
	    // Each key passed here must exist in preferences.xml and hold a string value; a missing
	    // key gives null and setOnPreferenceChange then throws.
	    setOnPreferenceChange(findPreference("list_history_write_size"));
	    setOnPreferenceChange(findPreference("list_decimal_place"));
	    setOnPreferenceChange(findPreference("list_operater_auto_add"));
	    setOnPreferenceChange(findPreference("list_slide_button_auto_close"));
	    setOnPreferenceChange(findPreference("list_first_execute_screen"));	    
	    setOnPreferenceChange(findPreference("list_result_animation_effect"));	    
	    setOnPreferenceChange(findPreference("list_calculation_window_font"));
	    setOnPreferenceChange(findPreference("list_button_skin"));

	    
	    // The cast requires "chk_base_color" to be declared as a checkbox preference in the XML.
	    chk_base_color       = (CheckBoxPreference) findPreference("chk_base_color");
	    dialog_color_piker1  = findPreference("dialog_color_piker1");
	    dialog_color_piker2  = findPreference("dialog_color_piker2");
	    
	    p_list_button_skin   = findPreference("list_button_skin");
	    p_list_decimal_place = findPreference("list_decimal_place");
	    p_list_first_execute_screen = findPreference("list_first_execute_screen");
	    
	    //in app 링크로 앱 설치를 유도하기 위함	    
	    //안드로이드 버전 7이하 --> 마켓뷰 보여주지 않음	    
	    //한국어가 아니면 보이지 않게 함
	    String appSkipLangaue = getResources().getConfiguration().locale.getLanguage();
	    
	    // getLanguage() returns a lowercase ISO code, so only a language of exactly "ko" keeps the
	    // entry.
	    if ( ! appSkipLangaue.equals("ko")) {	    
	    	if(Build.VERSION.SDK_INT > 7 ) {	    	
	    		
	    		PreferenceScreen p = getPreferenceScreen();
	    		Preference lotto_app_down =  p.findPreference("lotto_app_down_key");
	    		
	    		PreferenceCategory pCategory2 = (PreferenceCategory) findPreference("etc_category");
	    		// removePreference only succeeds when the entry is a direct child of
	    		// "etc_category".
	    		pCategory2.removePreference(lotto_app_down);
	    		
	    	}
	    
	    }
	    
	    // Fixes the state on opening: if checked, both pickers start disabled; if unchecked, they
	    // keep their XML-declared enabled state.
	    if ( chk_base_color.isChecked()) {
	    	
	    	if(chk_base_color.isChecked()){
	    		dialog_color_piker1.setEnabled(false);
		        dialog_color_piker2.setEnabled(false);
	        } else {
	        	dialog_color_piker1.setEnabled(true);
	        	dialog_color_piker2.setEnabled(true);	        
	        }
	    
	    
	    }
	    
	    chk_base_color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	    		
	              	   @Override
		               public boolean onPreferenceClick(Preference preference) {
	            	       // The checkbox has already toggled when this runs, so checking disables
	            	       // both pickers and unchecking enables them.
	            	       if(chk_base_color.isChecked()){
	            	    	   dialog_color_piker1.setEnabled(false);
	            		       dialog_color_piker2.setEnabled(false);
	            	       } else {
	            	    	   dialog_color_piker1.setEnabled(true);
	            	    	   dialog_color_piker2.setEnabled(true);	            	        
	            	       }     		       
		                   return true;
		            }
	              	   
	    });    
	    
	    
	}
 

    @SuppressWarnings("deprecation")
    private void setOnPreferenceChange(Preference mPreference){
        // The listener is then called once by hand with the stored value, so the summary shows the
        // saved choice before any change; getString with a "" default means an unset key behaves
        // like an unmatched value.
        mPreference.setOnPreferenceChangeListener(onPreferenceChangeListener);
        onPreferenceChangeListener.onPreferenceChange(
                mPreference,
                PreferenceManager
                        .getDefaultSharedPreferences(mPreference.getContext())
                        .getString(mPreference.getKey(), "")
        );
    }


    @SuppressWarnings("deprecation")
    private Preference.OnPreferenceChangeListener onPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
                @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // newValue is the proposed value and is not yet stored when this runs.
            String stringValue = newValue.toString();

            if (preference instanceof EditTextPreference) {
                preference.setSummary(stringValue);
            }else if (preference instanceof CheckBoxPreference){
            	preference.setSummary(stringValue);
            }else if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the list values, for
                // example "" from an unset key.
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                
                if(preference.getKey().equals("list_operater_auto_add")){
                	// An index above 0 shows the chosen entry and then the fixed explanation;
                	// index 0 or -1 shows only the explanation, so the first entry's label is
                	// never shown.
                	preference.setSummary(prefIndex > 0 ? listPreference.getEntries()[prefIndex]  + "\n\n" + getString(R.string.summary_operater_auto_add) : "\n" + getString(R.string.summary_operater_auto_add));
                } else {
                	// An unmatched value (-1) clears the summary to null.
                	preference.setSummary(prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null);
                }
                
            }           
            // Returning true lets the new value be saved.
            return true;
        }
    };
    
           
}
