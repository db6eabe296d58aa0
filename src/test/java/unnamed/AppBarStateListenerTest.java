/*
 * Drives an AppBarStateListener by hand with a series of scroll offsets on a measured
 * AppBarLayout, recording every state and fraction in call order. The expected list shows that a
 * state is reported only when it changes, always just before that offset's fraction, while a
 * fraction is reported for every offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBarStateListenerTest {
    /** A bar that scrolls 100 px: open at 0, in between, closed at -100; states reported on change only. */
    @Test
    public void reportsStatesAndFractions() {
        Context ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat);
        AppBarLayout bar = new AppBarLayout(ctx);
        // A 100 px child with the scroll flag, measured below, gives the bar a total scroll range
        // of 100 px; that is the divisor that turns offset -60 into 0.6.
        AppBarLayout.LayoutParams lp = new AppBarLayout.LayoutParams(100, 100);
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(ctx), lp);
        bar.measure(0, 0);
        final List<Object> seen = new ArrayList<>();
        AppBarStateListener listener = new AppBarStateListener() {
            public void onStateChanged(AppBarLayout appBarLayout, State state) { seen.add(state); }
            public void onOffsetChanged(State state, float fraction) { seen.add(fraction); }
        };
        // Each offset goes in through the AppBarLayout callback, and the listener turns it into
        // the state and fraction calls recorded above.
        for (int offset : new int[] {0, -50, -60, -100}) listener.onOffsetChanged(bar, offset);
        // Trace: 0 gives EXPANDED and 0; -50 gives IDLE and 0.5; -60 stays IDLE, so only 0.6 is
        // added; -100 gives COLLAPSED and 1.
        assertEquals(Arrays.asList(AppBarStateListener.State.EXPANDED, 0f, AppBarStateListener.State.IDLE, 0.5f, 0.6f,
                AppBarStateListener.State.COLLAPSED, 1f), seen);
    }
}
