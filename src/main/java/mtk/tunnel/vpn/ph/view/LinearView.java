/*
 * addValue keeps at most thirty samples in a fixed array and requests a redraw. onDraw joins
 * consecutive samples with green line segments.
 */
package mtk.tunnel.vpn.ph.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Live traffic graph: the last values given to addValue, oldest at the left, drawn as a line
 * scaled to the largest of them.
 */
public class LinearView extends View {
    private final long[] values = new long[30];
    private int count;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
    }

    public void addValue(long value) {
        // When the array is full, everything moves one slot left and count drops to 29, so the new
        // value lands in the last slot.
        if (count == values.length) System.arraycopy(values, 1, values, 0, --count);
        values[count++] = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at 1 avoids dividing by zero when every value is 0.
        long max = 1;
        for (int i = 0; i < count; i++) max = Math.max(max, values[i]);
        // The x step always spans thirty slots, so a partial history fills only the left part; a
        // width of 290 pixels gives a step of 10.
        float step = getWidth() / (float) (values.length - 1), h = getHeight() - 2;
        for (int i = 1; i < count; i++)
            canvas.drawLine((i - 1) * step, 1 + h - h * values[i - 1] / max, i * step, 1 + h - h * values[i] / max, paint);
    }
}
