/*
 * Shows one help topic. onCreate looks up the topic named by the "item_id" argument in HelpItems
 * and puts its title in the host's collapsing toolbar. onCreateView then loads a bundled HTML page
 * for that topic into a transparent WebView, picking the Korean page when the device language is
 * "ko". onCreate runs before onCreateView, so the item is set by the time the view is built.
 */
package app.kwc.pay.math.totalcalc;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A fragment representing a single Help detail screen.
 */
public class HelpDetailFragment extends Fragment {
    /**
     * The content this fragment is presenting.
     */
    private HelpItems.HelpItem item;

	/**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HelpDetailFragment() {
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.helpitem_detail, container,false);
		
    	// Without an "item_id" argument the item stays null, and the inflated layout is returned
    	// with no page loaded.
    	if (item != null) {
			WebView mWebView = (WebView) rootView.findViewById(R.id.helpitem_detail2);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// 배경 투명하게
			mWebView.setBackgroundColor(Color.TRANSPARENT);

			// 한국어인지 여부 체크
			if (this.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
				// The type is the help item's position as a string, "1" to "3"; any other value
				// leaves the WebView blank.
				switch ( item.type) {
				case "1":
					mWebView.loadUrl("file:///android_asset/persent_help_ko.html");
					break;
				case "2":
					mWebView.loadUrl("file:///android_asset/memory_help_ko.html");
					break;
				case "3":
					mWebView.loadUrl("file:///android_asset/bracket_help_ko.html");
					break;
				default:break;
				}
			}
			else {
				switch ( item.type) {
					case "1":
						mWebView.loadUrl("file:///android_asset/persent_help.html");
						break;
					case "2":
						mWebView.loadUrl("file:///android_asset/memory_help.html");
						break;
					case "3":
						mWebView.loadUrl("file:///android_asset/bracket_help.html");
						break;
					default:break;
				}
			}
		}
        return rootView;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is used without a null check, so the fragment must be created with an
		// arguments bundle.
		if (getArguments().containsKey("item_id")) {
			item = HelpItems.itemsById.get(getArguments().getString("item_id"));
			CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) getActivity().findViewById(R.id.toolbar_layout);
			if (appBarLayout != null) {
				// The toolbar is looked up in the host activity and gets a title only when that
				// layout contains it.
				appBarLayout.setTitle(item.title);
			}
		}
	}

}
