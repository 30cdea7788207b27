/*
 * Runs one activity of the app under Robolectric and prints the text it shows. start takes the
 * manifest's launch intent, or builds an intent for a named screen from the system property, then
 * creates the activity through its full setup lifecycle. It hands the window's decor view to
 * print, which walks the view tree depth-first.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: `mvn -B test -Dtest=StartApp` launches the manifest's
 * launcher activity; `-Dscreen=Name` starts another screen of the package instead. It prints the
 * screen and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen");
        // With no property, the package manager's launcher intent is used. Otherwise the
        // application's package name is put in front of the given name, so -Dscreen=Name means
        // "<package name>.Name" and the class must live under that prefix.
        Intent intent = screen == null
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, context.getPackageName() + "." + screen);
        // Class.forName throws if the name is unknown, and asSubclass throws ClassCastException if
        // the class is not an Activity. A package with no launcher activity gives a null intent,
        // which fails here with a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("Started " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only text views that are shown and not empty get printed, and a TextView is never
        // descended into. An EditText is a TextView, so filled input fields print too.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
