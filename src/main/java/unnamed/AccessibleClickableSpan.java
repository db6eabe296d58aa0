/*
 * A clickable text span that, when tapped, forwards its fixed action to an accessibility callback,
 * passing its own span id in a Bundle so the receiver can tell which span was activated.
 */
package unnamed;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibleClickableSpan extends ClickableSpan {
   private final AccessibilityCallback listener;
   private final int spanAction;
   private final int spanId;

   public AccessibleClickableSpan(int spanId, AccessibilityCallback listener, int spanAction) {
      this.spanId = spanId;
      this.listener = listener;
      this.spanAction = spanAction;
   }

   @Override
   public void onClick(View view) {
      Bundle arguments = new Bundle();
      // The id travels under a string key, so whoever handles performAction must read it back with
      // the same key.
      arguments.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
      this.listener.performAction(this.spanAction, arguments);
   }
}
