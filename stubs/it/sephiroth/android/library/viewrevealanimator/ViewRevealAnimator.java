// Stand-in for the ViewRevealAnimator library: a ViewAnimator that shows its next child with a
// circular reveal and tells a listener when the shown child changes.
package it.sephiroth.android.library.viewrevealanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ViewAnimator;

public class ViewRevealAnimator extends ViewAnimator {

    /** Told (previous, current) when the shown child changes. */
    public interface OnViewChangedListener {
        void onViewChanged(int previousIndex, int currentIndex);
    }

    private boolean hideBeforeReveal = true;
    private OnViewChangedListener listener;

    public ViewRevealAnimator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** When false, the old child stays visible under the new one until the reveal ends. */
    public void setHideBeforeReveal(boolean hide) {
        hideBeforeReveal = hide;
    }

    public void setOnViewChangedListener(OnViewChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDisplayedChild(int index) {
        int previous = getDisplayedChild();
        // past the last child comes the first, as the framework does (Robolectric's shadow does not)
        super.setDisplayedChild(index < getChildCount() ? index : 0);
        if (listener != null && previous != getDisplayedChild()) listener.onViewChanged(previous, getDisplayedChild());
    }

    /** Shows child {@code index}, revealed in a circle growing from {@code origin} when {@code animate}. */
    public void setDisplayedChild(int index, boolean animate, Point origin) {
        final View old = getCurrentView();
        setDisplayedChild(index);
        View shown = getCurrentView();
        if (!animate || shown == old || !shown.isAttachedToWindow()) return;
        Animator reveal = ViewAnimationUtils.createCircularReveal(shown, origin.x, origin.y, 0, (float) Math.hypot(getWidth(), getHeight()));
        if (!hideBeforeReveal) {
            old.setVisibility(VISIBLE);
            reveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    old.setVisibility(GONE);
                }
            });
        }
        reveal.start();
    }
}
