/*
 * Single-method callback taking the fired action id and its argument Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives the accessibility action that a span fires, with its arguments.
 */
public interface AccessibilityCallback {
   void performAction(int action, Bundle arguments);
}
