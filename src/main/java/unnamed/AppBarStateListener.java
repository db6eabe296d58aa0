/*
 * The final onOffsetChanged derives both callbacks from the raw offset, which runs from 0 down to
 * minus the scroll range.
 */
package unnamed;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Turns an app bar's offsets into a state (fully open, fully closed, in between) and the collapsed
 * fraction (0 open, 1 closed). onStateChanged fires only when the state changes.
 */
public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Null until the first offset arrives, so the first call always reports a state.
     */
    private State state;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int range = appBarLayout.getTotalScrollRange();
        // With a range of 200, offset -50 is IDLE with fraction 0.25, and -200 is COLLAPSED with
        // fraction 1.0. Offset 0 skips the division, so a zero range gives EXPANDED and 0.
        State now = offset == 0 ? State.EXPANDED : -offset >= range ? State.COLLAPSED : State.IDLE;
        if (now != state) onStateChanged(appBarLayout, state = now);
        onOffsetChanged(now, offset == 0 ? 0f : -offset / (float) range);
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public abstract void onOffsetChanged(State state, float fraction);
}
