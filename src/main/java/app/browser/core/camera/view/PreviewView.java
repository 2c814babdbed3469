/*
 * Draws a green square outline, 4 px wide, sized to three fifths of the view's shorter side and
 * centred both ways.
 */
package app.browser.core.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// The view finder over the camera preview: a square frame in the middle of the view.
public final class PreviewView extends View {
    public final Paint paint = new Paint();

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example for a 1080x1920 view: 1080 * 3 / 5 = 648. Multiplying before dividing keeps the
        // integer result exact.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        // Continuing the example: left = (1080 - 648) / 2 = 216 and top = (1920 - 648) / 2 = 636.
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, paint);
    }
}
