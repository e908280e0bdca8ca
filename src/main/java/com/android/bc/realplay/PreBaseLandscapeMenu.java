/*
 * Builds the shared frame of a landscape menu. Each constructor runs findViews, which inflates the
 * base menu layout into this view, keeps its content area for subclasses to fill and wires the
 * close button. A close click goes to whichever delegate was set last; if none is set, it is only
 * logged.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;

/**
 * Frame of the landscape second menus: a content area that the subclass fills with its buttons
 * and a close button reported to the LandscapeMenuDelegate.
 */
public class PreBaseLandscapeMenu extends BaseLayout
{
    private static final String TAG = "PreBaseLandscapeMenu";

    /**
     * Protected so subclasses can add their buttons. It is assigned by the superclass constructor
     * chain, so it is ready before a subclass constructor body runs.
     */
    protected RelativeLayout mContextLayout;
    private ImageButton mCloseButton;
    private LandscapeMenuDelegate mLandscapeMenuDelegate;

    public interface LandscapeMenuDelegate
    {
        void closeButtonClick(View view);
    }

    public PreBaseLandscapeMenu(Context context)
    {
        super(context);
        findViews();
    }

    public PreBaseLandscapeMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        findViews();
    }

    public PreBaseLandscapeMenu(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        findViews();
    }

    private void findViews()
    {
        // Inflated with attachToRoot false, so the returned view is the menu root itself, which
        // the next line adds to this layout.
        View baseMenu = mLayoutInflater.inflate(R.layout.player_preview_landscape_base_menu, this, false);
        addView(baseMenu);
        mContextLayout = (RelativeLayout) baseMenu.findViewById(R.id.landscape_base_menu_content);
        mCloseButton = (ImageButton) baseMenu.findViewById(R.id.landscape_base_menu_close_button);
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The delegate is read at click time, so it can be set or replaced at any point
                // after construction.
                if (mLandscapeMenuDelegate == null)
                {
                    Log.e(TAG, "(closeButtonClick) --- mLandscapeMenuDelegate is null");
                    return;
                }
                mLandscapeMenuDelegate.closeButtonClick(view);
            }
        });
    }

    public void setLandscapeMenuDelegate(LandscapeMenuDelegate delegate)
    {
        mLandscapeMenuDelegate = delegate;
    }
}
