/*
 * Builds, once when the class loads, a fixed list of three help topics and a map from id to topic,
 * both shared static state read by the help screens. Titles come from string resources through
 * MyApp's application context, which must be available before this class is first used.
 */
package app.kwc.pay.math.totalcalc;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HelpItems {

    /**
     * The list of help items.
     */
    public static final List<HelpItem> items = new ArrayList<HelpItem>();

    /**
     * A map of help items, by ID.
     */
    public static final Map<String, HelpItem> itemsById = new HashMap<String, HelpItem>();

    static {
    	Context context = MyApp.getAppContext();
        // Add the help items.
		addItem(createItem(1, context.getResources().getString(R.string.help_sub_title1)));
		addItem(createItem(2, context.getResources().getString(R.string.help_sub_title2)));
		addItem(createItem(3, context.getResources().getString(R.string.help_sub_title3)));
    }

    private static void addItem(HelpItem item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    private static HelpItem createItem(int position, String strTitle) {
        // Id and type are both the position as a string, so item 2 gets id "2" and type "2",
        // matching the cases HelpDetailFragment switches on.
        return new HelpItem(String.valueOf(position),strTitle, idString(position));
    }

    private static String idString(int position) {
        return String.valueOf(position);
    }

    /**
     * A Help item representing a piece of content.
     */
    public static class HelpItem {
        public final String id;
        public final String title;
        public final String type;

        private HelpItem(String id, String title, String type) {
            this.id = id;
            this.title = title;
            this.type = type;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
