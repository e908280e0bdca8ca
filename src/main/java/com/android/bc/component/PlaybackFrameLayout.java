/*
 * Frame layout whose two constructors each call findViews once the superclass is built; findViews
 * has an empty body, so the class adds no views or behaviour of its own.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;

public class PlaybackFrameLayout extends BaseFrameLayout {
    private static final String TAG = "PlaybackFrameLayout";

    public PlaybackFrameLayout(Context context) {
        super(context);
        findViews();
    }

    public PlaybackFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    private void findViews() {

    }
}
