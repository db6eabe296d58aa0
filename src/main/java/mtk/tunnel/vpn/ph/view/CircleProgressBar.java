/*
 * Draws a circular progress ring: a faint full circle as the track, plus an arc that starts at the
 * top with a sweep proportional to progress / max. XML attributes set thickness, progress, color,
 * min and max. onMeasure forces a square and insets the bounds so the stroke stays inside the
 * view. Setters update fields and paints and then redraw, and setProgressWithAnimation drives
 * setProgress by property name.
 */
package mtk.tunnel.vpn.ph.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import mtk.tunnel.vpn.ph.R;

/**
 * Circular progress bar that displays the progress as an arc
 */
public class CircleProgressBar extends View {
    /**
     * Draws the full circle in the progress color at 30 percent of its alpha.
     */
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF bounds;
    
    /**
     * Stroke width in pixels; getDimension returns pixels, and 4 px applies when the attribute is
     * absent.
     */
    private float strokeWidth = 4;
    private float progress = 0;
    private int min = 0;
    private int max = 100;
    /**
     * Defaults to 0, which is fully transparent, so nothing visible draws unless a color is given.
     */
    private int color = 0;
    private int startAngle = -90; // Start at top (12 o'clock position)
    
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    private void init(Context context, AttributeSet attrs) {
        bounds = new RectF();
        
        // Get custom attributes
        TypedArray typedArr = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CircleProgressBar, 0, 0);
        try {
            strokeWidth = typedArr.getDimension(R.styleable.CircleProgressBar_progressBarThickness, strokeWidth);
            progress = typedArr.getFloat(R.styleable.CircleProgressBar_progress, progress);
            color = typedArr.getInt(R.styleable.CircleProgressBar_progressbarColor, color);
            min = typedArr.getInt(R.styleable.CircleProgressBar_min, min);
            max = typedArr.getInt(R.styleable.CircleProgressBar_max, max);
        } finally {
            typedArr.recycle();
        }
        
        // Setup paint specs
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(withAlpha(color, 0.3f));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
    }
    
    /**
     * Modify color with alpha
     */
    public int withAlpha(int inputColor, float fraction) {
        // Scales only the alpha channel. For example, an opaque color (alpha 255) with 0.3 gives
        // round(76.5) = 77.
        int alpha = Math.round(Color.alpha(inputColor) * fraction);
        int red = Color.red(inputColor);
        int green = Color.green(inputColor);
        int blue = Color.blue(inputColor);
        return Color.argb(alpha, red, green, blue);
    }
    
    // GETTER AND SETTER METHODS
    
    public int getColor() {
        return color;
    }
    
    public int getMax() {
        return max;
    }
    
    public int getMin() {
        return min;
    }
    
    public float getProgress() {
        return progress;
    }
    
    public float getStrokeWidth() {
        return strokeWidth;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the track (background)
        canvas.drawOval(bounds, trackPaint);
        
        // Draw the progress arc
        float sweepAngle = (360 * progress / max);
        canvas.drawArc(
                bounds, startAngle, sweepAngle, false, progressPaint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minHeight = getSuggestedMinimumHeight();
        // getDefaultSize returns the spec size for AT_MOST and EXACTLY, and the suggested minimum
        // for UNSPECIFIED.
        int height = getDefaultSize(minHeight, heightMeasureSpec);
        
        int minWidth = getSuggestedMinimumWidth();
        int width = getDefaultSize(minWidth, widthMeasureSpec);
        
        // Make the view a square
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
        
        // The stroke is centered on the oval's edge, so the bounds are inset by half its width.
        // For example, size 100 and stroke 4 give bounds from 2 to 98.
        bounds.set(
                strokeWidth / 2f, strokeWidth / 2f, 
                size - strokeWidth / 2f, size - strokeWidth / 2f);
    }
    
    public void setColor(int color) {
        this.color = color;
        trackPaint.setColor(withAlpha(color, 0.3f));
        progressPaint.setColor(color);
        invalidate();
        requestLayout();
    }
    
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }
    
    public void setMin(int min) {
        this.min = min;
        invalidate();
    }
    
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
    
    /**
     * Set progress with fluid animation
     */
    public void setProgressWithAnimation(float progress) {
        // ObjectAnimator finds setProgress and getProgress by the name "progress", so renaming
        // them breaks the animation. The animation runs from the current value to the target over
        // 1500 ms and slows toward the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                this, "progress", progress);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }
    
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
        invalidate();
        // The bounds computed in onMeasure depend on strokeWidth, so a new layout pass is
        // required.
        requestLayout();
    }
}
