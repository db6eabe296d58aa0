/*
 * A FrameLayout that clips its children to a rounded rectangle, rounding each corner only when
 * that corner's flag is set. The constructor reads the radius and corner flags from XML; a shared
 * top or bottom flag takes priority over the per-corner flags. dispatchDraw rebuilds the clip path
 * on every draw, wraps the children's drawing in it, then restores the canvas.
 */
package mtk.tunnel.vpn.ph.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import mtk.tunnel.vpn.ph.R;

/**
 * A FrameLayout that supports rounded corners for its content
 */
public class RoundCornerLayout extends FrameLayout {
    /**
     * Holds the 10 dp default only until setupAttributes converts it to pixels.
     */
    private float radius; // radius in pixels
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;
    
    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        // Set default values
        roundTopLeft = true;
        roundTopRight = true;
        roundBottomLeft = true;
        roundBottomRight = true;
        radius = 10.0f; // in dp
        
        setupAttributes(attrs);
        
        // Path clipping on hardware-accelerated canvases is supported only from API 18, so a
        // software layer keeps the clip working on older releases.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }
    
    /**
     * Convert dp to pixels
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }
    
    /**
     * Initialize from XML attributes
     */
    private void setupAttributes(AttributeSet attrs) {
        // Converts the dp default to pixels for use as the attribute fallback. For example, 10 dp
        // at density 2.0 gives 20 px.
        float defaultRadius = dpToPx(radius);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout);
        
        radius = a.getDimension(R.styleable.RoundCornerLayout_roundRadius, defaultRadius);
        
        // A shared top flag, when present, overrides the separate left and right flags. The
        // bottom flag does the same for the bottom corners.
        if (a.hasValue(R.styleable.RoundCornerLayout_topEnabled)) {
            roundTopLeft = a.getBoolean(R.styleable.RoundCornerLayout_topEnabled, true);
            roundTopRight = roundTopLeft;
        } else {
            roundTopLeft = a.getBoolean(R.styleable.RoundCornerLayout_topLeftEnabled, true);
            roundTopRight = a.getBoolean(R.styleable.RoundCornerLayout_topRightEnabled, true);
        }
        
        if (a.hasValue(R.styleable.RoundCornerLayout_bottomEnabled)) {
            roundBottomLeft = a.getBoolean(R.styleable.RoundCornerLayout_bottomEnabled, true);
            roundBottomRight = roundBottomLeft;
        } else {
            roundBottomLeft = a.getBoolean(R.styleable.RoundCornerLayout_bottomLeftEnabled, true);
            roundBottomRight = a.getBoolean(R.styleable.RoundCornerLayout_bottomRightEnabled, true);
        }
        
        a.recycle();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        Path path = new Path();
        RectF rect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        
        // Holds x and y radius pairs for top-left, top-right, bottom-right and bottom-left, the
        // clockwise order Path.addRoundRect expects. A disabled corner keeps 0, which leaves it
        // square.
        float[] radii = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
        
        if (roundTopLeft) {
            radii[0] = radius;
            radii[1] = radius;
        }
        
        if (roundTopRight) {
            radii[2] = radius;
            radii[3] = radius;
        }
        
        if (roundBottomRight) {
            radii[4] = radius;
            radii[5] = radius;
        }
        
        if (roundBottomLeft) {
            radii[6] = radius;
            radii[7] = radius;
        }
        
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        
        super.dispatchDraw(canvas);
        // Restoring to the saved count removes the clip, so later drawing on the same canvas is
        // not cut off.
        canvas.restoreToCount(save);
    }
    
    public float getRadius() {
        return radius;
    }
    
    /**
     * Takes pixels, not dp. Only a redraw is needed because the view's size does not change.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
}
