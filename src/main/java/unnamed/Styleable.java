package unnamed;

import mtk.tunnel.vpn.ph.R;

/**
 * Attribute arrays (ascending ids, as obtainStyledAttributes needs) and their indexes.
 */
public final class Styleable {
   /** AppCompat's own seek bar attributes. */
   static final int[] SEEK_BAR = R.styleable.AppCompatSeekBar;
   static final int SEEK_BAR_THUMB = R.styleable.AppCompatSeekBar_android_thumb;
   static final int SEEK_BAR_TICK_MARK = R.styleable.AppCompatSeekBar_tickMark;
   static final int SEEK_BAR_TICK_MARK_TINT = R.styleable.AppCompatSeekBar_tickMarkTint;
   static final int SEEK_BAR_TICK_MARK_TINT_MODE = R.styleable.AppCompatSeekBar_tickMarkTintMode;
   /** 0 max, 1 min, 2 progress, 3 stroke width, 4 colour. */
   public static final int[] CIRCLE_PROGRESS_BAR = R.styleable.CircleProgressBar;
   /** 0 bottom, 1 bottom left, 2 bottom right, 3 radius, 4 top, 5 top left, 6 top right. */
   public static final int[] ROUND_CORNER_LAYOUT = R.styleable.RoundCornerLayout;
}
