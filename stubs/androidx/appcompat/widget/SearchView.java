// Stand-in for androidx.appcompat.widget.SearchView: the served appcompat is an AAR, which Maven
// puts on no class path, and keeps these members private. Holds its query field, search plate and
// drop-down anchor, whether the search icon shows inside the field, and its focus listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /** Drop-down anchor. */
    public final View dropDownAnchor;
    /** Search plate. */
    public final View searchPlate;
    /** Query field. */
    public final AutoCompleteTextView queryTextView;
    /** Search icon shown inside the field. */
    public boolean iconifiedByDefault;
    /** Focus listener. */
    public View.OnFocusChangeListener onQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        FrameLayout plate = new FrameLayout(context);
        queryTextView = new AutoCompleteTextView(context);
        dropDownAnchor = new View(context);
        plate.addView(queryTextView);
        searchPlate = plate;
        addView(plate);
        addView(dropDownAnchor);
    }
}
