/*
 * A coordinator layout that calls CoordinatorUtils.onUserScroll for each nested pre-scroll and
 * nested fling from a scrolling child, while keeping the normal behavior dispatch. Pre-scroll
 * reports after the superclass has run; fling reports before it. The superclass's fling result is
 * returned unchanged.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CoordinatorUtils;

public class TouchCoordinatorLayout extends CoordinatorLayout {
    public TouchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCoordinatorLayout(Context context) {
        super(context);
    }

    public TouchCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        CoordinatorUtils.onUserScroll();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        CoordinatorUtils.onUserScroll();
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }
}
