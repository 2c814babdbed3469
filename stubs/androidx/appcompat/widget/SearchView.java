// Stand-in for androidx.appcompat.widget.SearchView: the served AAR has none of the fields the
// app reads. Holds its query field, search plate and drop-down anchor, whether the search icon
// shows inside the field, and its focus listener.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    /** Drop-down anchor. */
    public final View x;
    /** Search plate. */
    public final View r;
    /** Query field. */
    public final AutoCompleteTextView p;
    /** Search icon shown inside the field. */
    public boolean Q;
    /** Focus listener. */
    public View.OnFocusChangeListener O;

    public SearchView(Context context) {
        super(context);
        FrameLayout plate = new FrameLayout(context);
        p = new AutoCompleteTextView(context);
        x = new View(context);
        plate.addView(p);
        r = plate;
        addView(plate);
        addView(x);
    }
}
