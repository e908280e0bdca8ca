/*
 * Each constructor inflates base_page_layout, adds it to fill this view, and keeps references to
 * the navigation bar, content area, under bar and cancel progress bar. Subclasses and callers
 * reach those through the fields and getters. The inner delegate changes the focus order of
 * mListView, which nothing in this class assigns. Until it is set, both delegate methods only log.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.remoteConfig.RemoteBaseAdapter;

/**
 * A full page: navigation bar on top, a content area that subclasses fill with their own layout,
 * an under bar at the bottom and a cancelable progress bar over everything.
 */
public class BasePageLayout extends BaseLayout
{
    private static final String TAG = "BasePageLayout";

    protected BCNavigationBar mNavigationBar;
    protected RelativeLayout mContentLayout;
    protected RelativeLayout mUnderBarLayout;
    protected BaseCancelProgressbar mCancelProgressbar;
    protected ListView mListView;

    public BasePageLayout(Context context)
    {
        super(context);
        initPage();
    }

    public BasePageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPage();
    }

    public BasePageLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initPage();
    }

    private void initPage()
    {
        // Inflates against this view so the root's layout attributes are read, without attaching
        // it; it is then added with explicit MATCH_PARENT params, which take the place of the
        // root's own.
        ViewGroup page = (ViewGroup) mLayoutInflater.inflate(R.layout.base_page_layout, this, false);
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // These casts rely on the layout's ids being views of these types; any other type throws
        // ClassCastException during construction.
        mNavigationBar = (BCNavigationBar) page.findViewById(R.id.base_page_navigation_bar);
        mContentLayout = (RelativeLayout) page.findViewById(R.id.base_page_content);
        mUnderBarLayout = (RelativeLayout) page.findViewById(R.id.base_page_under_bar);
        mCancelProgressbar = (BaseCancelProgressbar) page.findViewById(R.id.base_page_cancel_progress_bar);
    }

    public BCNavigationBar getNavigationBar()
    {
        return mNavigationBar;
    }

    public BaseCancelProgressbar getCancelProgressBar()
    {
        return mCancelProgressbar;
    }

    /**
     * Lets a list adapter switch the list's focus order: with FOCUS_AFTER_DESCENDANTS the rows' edit
     * fields take focus first, with FOCUS_BEFORE_DESCENDANTS the list itself does.
     */
    public class RequestFocusAfterDescendantsImplement implements RemoteBaseAdapter.RemoteBaseDelegate
    {
        @Override
        public void requestFocusAfterDescendants()
        {
            // mListView may still be null if no subclass has set it, so the call is dropped.
            if (mListView == null)
            {
                Log.e(TAG, "(requestFocusAfterDescendants) --- mListView is null");
                return;
            }
            mListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        @Override
        public void requestFocusBeforeDescendants()
        {
            if (mListView == null)
            {
                Log.e(TAG, "(requestFocusBeforeDescendants) --- mListView is null");
                return;
            }
            mListView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
    }
}
