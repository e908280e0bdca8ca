/*
 * Shows one PageIndicatorView per page in a centred horizontal row. refreshLandscapePageIndicator
 * rebuilds all slots, and showCurPage only updates their modes, falling back to a rebuild when the
 * slot count no longer matches the page count.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * A row of page slots for the wizards' view pagers, the current page highlighted.
 */
public class PageIndicator extends LinearLayout
{
    private static final int ITEM_SIZE_DP = 18;

    public PageIndicator(Context context)
    {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Builds one slot per page and highlights the current one.
     */
    public void refreshLandscapePageIndicator(int pageCount, int curPage)
    {
        removeAllViews();
        // Slot size in pixels is 18 dp times the screen density, truncated; e.g. density 2.0 gives
        // 36 px, density 1.5 gives 27 px.
        int size = (int) (ITEM_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++)
        {
            addView(new PageIndicatorView(getContext()), new LayoutParams(size, size));
        }
        showCurPage(pageCount, curPage);
    }

    public void showCurPage(int pageCount, int curPage)
    {
        // After the rebuild the child count equals pageCount, so the nested showCurPage call takes
        // the normal path.
        if (getChildCount() != pageCount)
        {
            refreshLandscapePageIndicator(pageCount, curPage);
            return;
        }
        for (int i = 0; i < pageCount; i++)
        {
            PageIndicatorView pageView = (PageIndicatorView) getChildAt(i);
            // E.g. pageCount 3, curPage 1: slot 1 shows "2" and slots 0 and 2 become grey dots; a
            // curPage outside 0..pageCount-1 leaves every slot grey.
            if (i == curPage)
            {
                pageView.setCurNum(i + 1);
            }
            else
            {
                pageView.setPageMode(PageIndicatorView.PAGE_MODE_OTHER);
            }
        }
    }
}
