/*
 * Both members are no-ops, so constructing this base or calling its loadAttributes leaves the seek
 * bar as it is.
 */
package unnamed;

import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Base of SeekBarTintHelper. The seek bar reads its own progress drawables, so this base loads
 * nothing more.
 */
class SeekBarHelper {
   SeekBarHelper(SeekBar seekBar) {
   }

   void loadAttributes(AttributeSet attrs, int defStyleAttr) {
   }
}
