/*
 * Manages the tick-mark drawable of a SeekBar, held in the field named thumb. loadAttributes reads
 * the tickMark drawable, its tint and tint mode from the AppCompatSeekBar styleable, and
 * applyThumbTint applies them. drawTicks then paints one copy of the drawable per step along the
 * track. setThumbDrawable keeps the drawable's callback, layout direction and state in sync with
 * the SeekBar, while refreshDrawableState and jumpDrawablesToCurrentState forward state changes
 * from the view.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import mtk.tunnel.vpn.ph.R;

class SeekBarTintHelper extends SeekBarHelper {
   /**
    * Both flags record whether a tint or mode was given at all, so an absent attribute leaves the
    * drawable's own tint alone.
    */
   private boolean hasThumbTint = false;
   private boolean hasThumbTintMode = false;
   private Drawable thumb;
   private final SeekBar seekBar;
   private ColorStateList thumbTintList = null;
   private PorterDuff.Mode thumbTintMode = null;

   SeekBarTintHelper(SeekBar seekBar) {
      super(seekBar);
      this.seekBar = seekBar;
   }

   /**
    * Does nothing without a drawable or without either flag, so an untinted tick mark is never
    * wrapped.
    */
   private void applyThumbTint() {
      Drawable drawable = this.thumb;
      if (drawable != null && (this.hasThumbTint || this.hasThumbTintMode)) {
         // mutate keeps the tint from reaching other users of the same drawable; the wrapped
         // result replaces the field, so later calls tint the wrapper.
         drawable = DrawableCompat.wrap(drawable.mutate());
         this.thumb = drawable;
         if (this.hasThumbTint) {
            DrawableCompat.setTintList(drawable, this.thumbTintList);
         }

         if (this.hasThumbTintMode) {
            DrawableCompat.setTintMode(this.thumb, this.thumbTintMode);
         }

         // State is reapplied because the wrapper starts without the SeekBar's current drawable
         // state.
         if (this.thumb.isStateful()) {
            this.thumb.setState(this.seekBar.getDrawableState());
         }
      }

   }

   void drawTicks(Canvas canvas) {
      Drawable drawable = this.thumb;
      if (drawable != null) {
         int max = this.seekBar.getMax();
         // With max of 1 or less nothing is drawn. max of 4 draws five ticks, one per value from 0
         // to 4.
         if (max > 1) {
            int halfWidth = drawable.getIntrinsicWidth();
            int halfHeight = this.thumb.getIntrinsicHeight();
            // A negative intrinsic size means the drawable has none; a half size of 1 then gives a
            // 2-pixel box.
            if (halfWidth >= 0) {
               halfWidth /= 2;
            } else {
               halfWidth = 1;
            }

            if (halfHeight >= 0) {
               halfHeight /= 2;
            } else {
               halfHeight = 1;
            }

            this.thumb.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            // Example: width 200 with 10 padding on each side and max 4 gives (200-10-10)/4 = 45.
            // Ticks then sit at 0, 45, 90, 135 and 180 past the left padding, vertically centred.
            float spacing = (float)(this.seekBar.getWidth() - this.seekBar.getPaddingLeft() - this.seekBar.getPaddingRight()) / (float)max;
            int saveCount = canvas.save();
            canvas.translate((float)this.seekBar.getPaddingLeft(), (float)(this.seekBar.getHeight() / 2));

            for(int tick = 0; tick <= max; ++tick) {
               this.thumb.draw(canvas);
               canvas.translate(spacing, 0.0F);
            }

            // Restores the canvas so the accumulated translations do not affect later drawing.
            canvas.restoreToCount(saveCount);
         }
      }

   }

   void jumpDrawablesToCurrentState() {
      Drawable drawable = this.thumb;
      if (drawable != null) {
         drawable.jumpToCurrentState();
      }

   }

   @Override
   void loadAttributes(AttributeSet attrs, int defStyleAttr) {
      super.loadAttributes(attrs, defStyleAttr);
      TintTypedArray array = TintTypedArray.obtainStyledAttributes(this.seekBar.getContext(), attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
      Drawable seekBarThumb = array.getDrawableIfKnown(R.styleable.AppCompatSeekBar_android_thumb);
      if (seekBarThumb != null) {
         this.seekBar.setThumb(seekBarThumb);
      }

      // Runs before the tint fields are read, so its own applyThumbTint call sees no flags; the
      // call at the end repeats it once the flags are set.
      this.setThumbDrawable(array.getDrawable(R.styleable.AppCompatSeekBar_tickMark));
      if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTintMode)) {
         this.thumbTintMode = DrawableUtils.parseTintMode(array.getInt(R.styleable.AppCompatSeekBar_tickMarkTintMode, -1), this.thumbTintMode);
         this.hasThumbTintMode = true;
      }

      if (array.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
         this.thumbTintList = array.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint);
         this.hasThumbTint = true;
      }

      array.recycle();
      this.applyThumbTint();
   }

   void refreshDrawableState() {
      Drawable drawable = this.thumb;
      // Invalidates only when setState reports an actual change, avoiding needless redraws.
      if (drawable != null && drawable.isStateful() && drawable.setState(this.seekBar.getDrawableState())) {
         this.seekBar.invalidateDrawable(drawable);
      }

   }

   void setThumbDrawable(Drawable drawable) {
      Drawable previous = this.thumb;
      if (previous != null) {
         // Detaches the old drawable so it can no longer invalidate the SeekBar.
         previous.setCallback(null);
      }

      this.thumb = drawable;
      if (drawable != null) {
         drawable.setCallback(this.seekBar);
         DrawableCompat.setLayoutDirection(drawable, ViewCompat.getLayoutDirection(this.seekBar));
         if (drawable.isStateful()) {
            drawable.setState(this.seekBar.getDrawableState());
         }

         this.applyThumbTint();
      }

      this.seekBar.invalidate();
   }
}
