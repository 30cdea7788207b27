/*
 * Routes options-menu choices to other screens of the app and cycles the app theme.
 * onMenuItemSelected is the single entry point: it maps each menu id either to a reflective launch
 * by class name (built from the package name plus a simple name), to a theme step on the shared
 * MyApp state, or to opening this app's market page. The calculator input passed to the
 * constructor is kept in a field and forwarded as an intent extra to the memory and unit-converter
 * screens, which are started for a result so the hosting activity receives their answers.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;

class MenuNavigator {
    private final MyApp app;

    private final Activity activity;
    /**
     * Shared by launchCalcMemory and launchUnitConverter; once the unit converter has replaced an
     * empty value with "NO_INPUT", later memory launches send that marker too.
     */
    private String calcInput;
    private CalcEngine launcher = new CalcEngine();

    public MenuNavigator(Activity activity,String calcInput) {
        app = (MyApp) activity.getApplication();
        this.activity = activity;
        this.calcInput=calcInput;
    }


    /**
     * Instantiates the named Activity through its no-argument constructor only to obtain its Class
     * for the Intent. A missing class shows an alert whose confirm button does nothing beyond
     * closing it; instantiation or access failures are only printed, so the user sees no change.
     */
    private void launchActivity(Activity launcherActivity,String activityname){
        try {
            Activity objectClassName = (Activity) Class.forName(activityname).newInstance();
            launcherActivity.startActivity(new Intent(launcherActivity, objectClassName.getClass()));
        }catch( ClassNotFoundException cne ){
            AlertDialog alert = new AlertDialog.Builder(launcherActivity).create();
            alert.setTitle("안내");
            alert.setMessage("페이지를 찾을수 없습니다.");
            alert.setButton( AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();


        }catch( InstantiationException ie ){
            ie.printStackTrace();
        }catch( IllegalAccessException iae ){
            iae.printStackTrace();
        }
    }

    /**
     * Steps the theme index through the range 1 to 11 with wrap-around: "next" from 11 goes to 1,
     * any other option from 1 goes to 11, otherwise it moves by one (for example 5 becomes 6 on
     * "next").
     */
    private void changeTheme(String themeOption) {
        if (themeOption.equals("next")) {
            if (app.getThemeIndex() == 11) {
                app.setThemeIndex(1);
            } else {
                app.setThemeIndex(app.getThemeIndex() + 1);
            }
        } else {
            if (app.getThemeIndex() == 1) {
                app.setThemeIndex(11);
            } else {
                app.setThemeIndex(app.getThemeIndex() - 1);
            }
        }
        // The new index is saved only when random theming is off, so the random flag written here
        // is always false.
        if (!app.isThemeRandom()) {
            SharedPreferences mySharedPreferences = activity.getSharedPreferences("THEME_INDEX",
                    activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("THEME_INDEX", app.getThemeIndex());
            editor.putBoolean("THEME_RANDOM_AT", app.isThemeRandom());
            editor.apply();
        }

    }

    private void launchCalcMemory(Activity launcherActivity,String activityname){
        try {
            Activity objectClassName = (Activity) Class.forName(activityname).newInstance();
            Intent callCalcMemoryIntent = new Intent(launcherActivity, objectClassName.getClass());
            callCalcMemoryIntent.putExtra("CALC_RESULT", calcInput);
            // Request code 4 lets the caller's result handler tell memory results apart from
            // unit-converter results, which use 3.
            launcherActivity.startActivityForResult(callCalcMemoryIntent,4);
        }catch( ClassNotFoundException cne ){
            AlertDialog alert = new AlertDialog.Builder(launcherActivity).create();
            alert.setTitle("안내");
            alert.setMessage("페이지를 찾을수 없습니다.");
            alert.setButton( AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();


        }catch( InstantiationException ie ){
            ie.printStackTrace();
        }catch( IllegalAccessException iae ){
            iae.printStackTrace();
        }
    }

    private void launchUnitConverter(Activity launcherActivity,String activityname){
        try {
            Activity objectClassName = (Activity) Class.forName(activityname).newInstance();
            Intent callConvertUnitIntent = new Intent(launcherActivity, objectClassName.getClass());
            // A null or empty input is replaced in the field itself, so the converter always
            // receives a non-empty extra.
            if (TextUtils.isEmpty(calcInput)) {
                calcInput = "NO_INPUT";
            }
            callConvertUnitIntent.putExtra("CALL_UNIT_CONVERT_IN", calcInput);
            launcherActivity.startActivityForResult(callConvertUnitIntent,3);
        }catch( ClassNotFoundException cne ){
            AlertDialog alert = new AlertDialog.Builder(launcherActivity).create();
            alert.setTitle("안내");
            alert.setMessage("페이지를 찾을수 없습니다.");
            alert.setButton( AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();


        }catch( InstantiationException ie ){
            ie.printStackTrace();
        }catch( IllegalAccessException iae ){
            iae.printStackTrace();
        }
    }

    /**
     * Returns true when the id is handled here, and false for unknown ids so the caller can fall
     * back to default menu handling.
     */
    public boolean onMenuItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menutheme:
                launchActivity(activity,activity.getPackageName()+".ThemeSetting");

                return true;
            case R.id.menuoptions:
                launchActivity(activity,activity.getPackageName()+".Preferences");

                return true;
            case R.id.menumemory:
                launchCalcMemory(activity, activity.getPackageName()+".CalcMemory");
                return true;
            case R.id.menuunit:
                launchUnitConverter(activity, activity.getPackageName()+".UnitConverter");
                return true;
            case R.id.menugrade:
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=app.kwc.pay.math.totalcalc"));
                    activity.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
                return true;

            case R.id.menu_prev_theme:
                changeTheme("prev");
                return true;

            case R.id.menu_next_theme:
                changeTheme("next");
                return true;
            // These ids are consumed without any action.
            case R.id.menu_chg_init:
            case R.id.menu_chg_on:
            case R.id.menu_chg_off:
                return true;
            case R.id.menu_help:
                launchActivity(activity,activity.getPackageName()+".HelpItemListActivity");
                return true;
            default:
                return false;
        }
    }
}
