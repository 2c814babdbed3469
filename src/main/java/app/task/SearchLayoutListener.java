/*
 * Keeps a SearchView's suggestion dropdown lined up with its dropDownAnchor whenever a layout
 * changes. It works out a horizontal offset and a width from the anchor width, the search plate's
 * left padding, the dropdown background's padding and, when the view is iconified by default, the
 * space taken by two dimension resources, then applies both to the query text view.
 */
package app.task;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.shell.R;

public final class SearchLayoutListener implements View.OnLayoutChangeListener {
  public final SearchView searchView;

  public SearchLayoutListener(final SearchView searchView) {
    this.searchView = searchView;
  }

  @Override
  public final void onLayoutChange(
      final View view,
      final int left,
      final int top,
      final int right,
      final int bottom,
      final int oldLeft,
      final int oldTop,
      final int oldRight,
      final int oldBottom) {
    final SearchView searchView = this.searchView;
    final View container = searchView.dropDownAnchor;
    // Skips the work while the anchor is one pixel wide or less, for example before it has been
    // laid out.
    if (container.getWidth() > 1) {
      final Context context = searchView.getContext();
      final Resources resources = context.getResources();
      final int searchPadding = searchView.searchPlate.getPaddingLeft();
      final Rect padding = new Rect();
      final boolean isRtl =
          SearchViewUtil.isRtl(searchView);
      // Icon space counts only when the view is iconified by default and is the sum of the two
      // dimension values; otherwise it is 0.
      final int iconSpace =
          searchView.iconifiedByDefault
              ? resources.getDimensionPixelSize(R.dimen.ae) + resources.getDimensionPixelSize(R.dimen.af)
              : 0;
      final AutoCompleteTextView autoCompleteTextView = searchView.queryTextView;
      // getPadding fills the rect with the background drawable's insets, which the offset and
      // width below use.
      autoCompleteTextView.getDropDownBackground().getPadding(padding);
      // In RTL the offset only cancels the background's
      // left padding. Otherwise, with searchPadding 8, padding.left 4 and iconSpace 20, it is 8 -
      // 24 = -16.
      final int offset = isRtl ? -padding.left : searchPadding - (padding.left + iconSpace);
      autoCompleteTextView.setDropDownHorizontalOffset(offset);
      // For example, with an anchor 300 wide, background padding 4 on each side, iconSpace 20 and
      // searchPadding 8, the width is 300 + 4 + 4 + 20 - 8 = 320.
      final int width = container.getWidth() + padding.left + padding.right + iconSpace - searchPadding;
      autoCompleteTextView.setDropDownWidth(width);
    }
  }
}
