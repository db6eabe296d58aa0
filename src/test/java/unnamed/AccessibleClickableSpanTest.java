/*
 * Checks that clicking an AccessibleClickableSpan passes its action number and a bundle holding
 * its span id to the callback it was given.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibleClickableSpanTest {
   @Test public void clickReachesCallbackWithSpanId() {
      List<String> calls = new ArrayList<>();
      // The lambda records action:id, so a span with id 7 and action 16 must log exactly 16:7;
      // onClick gets a null view and must still work.
      new AccessibleClickableSpan(7, (action, args) -> calls.add(action + ":" + args.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID")), 16)
            .onClick(null);
      assertEquals("[16:7]", calls.toString());
   }
}
