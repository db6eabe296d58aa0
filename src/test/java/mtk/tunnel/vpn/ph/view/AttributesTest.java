/*
 * Builds the two custom views from hand-made attribute sets and checks what each reads:
 * CircleProgressBar through its getters, RoundCornerLayout through its radius and the pixels it
 * draws. NATIVE graphics mode lets the layout's corner clipping show up in a real bitmap.
 */
package mtk.tunnel.vpn.ph.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import mtk.tunnel.vpn.ph.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttributesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void circleProgressBarReadsItsAttributes() {
        CircleProgressBar bar = new CircleProgressBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "50").addAttribute(R.attr.min, "5").addAttribute(R.attr.progress, "12.5")
                .addAttribute(R.attr.progressBarThickness, "8px").addAttribute(R.attr.progressbarColor, "#ff00ff00").build());
        // -16711936 is the signed int of #ff00ff00, and "8px" reads as stroke width 8.0.
        assertEquals("50 5 12.5 8.0 -16711936", bar.getMax() + " " + bar.getMin() + " " + bar.getProgress()
                + " " + bar.getStrokeWidth() + " " + bar.getColor());
    }

    /** Top flag overrides both top corners; bottom left is off alone; bottom right keeps its default. */
    @Test
    public void roundCornerLayoutReadsItsAttributes() {
        RoundCornerLayout layout = new RoundCornerLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.roundRadius, "12px").addAttribute(R.attr.topEnabled, "false")
                .addAttribute(R.attr.topLeftEnabled, "true").addAttribute(R.attr.bottomLeftEnabled, "false").build());
        View child = new View(context);
        child.setBackgroundColor(Color.RED);
        layout.addView(child);
        // An exact 40×40 pass gives the layout and its red child the whole area.
        int size = MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY);
        layout.measure(size, size);
        layout.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        assertEquals(12f, layout.getRadius(), 0f);
        // With a radius of 12 in a 40 px square, a rounded corner's outer pixel falls outside the
        // arc, so alpha 0 means rounded and 255 square; topLeftEnabled true loses to topEnabled
        // false.
        assertEquals("255 255 255 0", Color.alpha(bitmap.getPixel(0, 0)) + " " + Color.alpha(bitmap.getPixel(39, 0))
                + " " + Color.alpha(bitmap.getPixel(0, 39)) + " " + Color.alpha(bitmap.getPixel(39, 39)));
    }
}
