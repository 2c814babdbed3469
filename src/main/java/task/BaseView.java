/*
 * A FrameLayout with only the constructor that layout inflation calls with XML attributes.
 */
package task;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * DecodeFrameView's base.
 */
public class BaseView extends FrameLayout {
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
