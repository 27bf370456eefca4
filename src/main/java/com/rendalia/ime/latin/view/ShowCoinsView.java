/*
 * A frame layout that inflates layout_show_coins into itself in both constructors, so it is ready
 * to use from code or from XML with no further setup.
 */
package com.rendalia.ime.latin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.rendalia.ime.latin.R;

public class ShowCoinsView extends FrameLayout {

    public ShowCoinsView(Context context) {
        super(context);
        inflateLayout();
    }

    public ShowCoinsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.layout_show_coins, this);
    }
}
