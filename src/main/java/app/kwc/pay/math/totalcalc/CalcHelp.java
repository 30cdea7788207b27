/*
 * Displays help text in a WebView, picking the raw HTML resource by the device's language code. A
 * Korean locale reads one resource, decoded with a Korean charset. Any other locale reads an
 * English resource with the platform default charset. Lines are joined with newlines and loaded as
 * HTML.
 */
package app.kwc.pay.math.totalcalc;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class CalcHelp extends Activity {

    WebView mWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.calc_help);

        StringBuilder builder = new StringBuilder();
        InputStream in = null;
        BufferedReader reader = null;
        String line = null;

        mWebView = (WebView) findViewById(R.id.helpwebview);

        String languageToLoad  = getResources().getConfiguration().locale.getLanguage();

        if (languageToLoad.equals("ko")) {
            in = getResources().openRawResource(R.raw.help);
            try {
                reader = new BufferedReader(new InputStreamReader(in,"ks_c_5601-1987"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            in = getResources().openRawResource(R.raw.help_en);
            reader = new BufferedReader(new InputStreamReader(in));
        }

        while (true) {
            try {
                // Reads until readLine returns null at end of stream. An IOException stops the
                // loop, but the text read so far is still shown.
                if (!((line = reader.readLine()) != null)) break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            builder.append(line + "\n");
        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String data = builder.toString();

        // The HTML is passed as an already-decoded string, so the "utf-8" argument describes that
        // string, not the resource's bytes.
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
}
