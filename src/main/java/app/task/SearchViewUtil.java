/*
 * True when the view's resolved layout direction is right-to-left, as under an Arabic or Hebrew
 * locale.
 */
package app.task;

import android.view.View;

/**
 * SearchView helpers.
 */
public final class SearchViewUtil {
    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
