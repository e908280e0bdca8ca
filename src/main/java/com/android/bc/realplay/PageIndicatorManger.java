/*
 * Manages page-indicator dots in two containers found in the activity, one for portrait and one
 * for landscape, each filled with five PageIndicatorView items at construction. Only the container
 * for the current orientation is visible. setIsLandscape switches containers and redraws.
 * updateByPageCount shows as many items as there are pages, capped at five, in the active
 * container. updateCurPageView marks which item carries the current page number and slides a
 * window when there are more than five pages. The context must be an Activity whose layout already
 * holds both containers.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.android.bc.R;
import com.android.bc.component.PageIndicatorView;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class PageIndicatorManger {

    /**
     * Fixed number of indicator views per container; when there are more pages than this, the
     * current page moves within a window of this size.
     */
    public static final int PAGE_INDICATOR_MAX_NUM = 5;

    public static final int PAGE_INDICATOR_ITEM_HEIGHT = 18;

    private static final String TAG = "PageIndicatorManger";

    private int mCurrentPage = 0;

    private int mPageCount = 0;

    private Boolean mIsLandscape = false;

    private Activity mActivity;

    private ArrayList<PageIndicatorView> mHorizontalPageViews;

    private ArrayList<PageIndicatorView> mVerticalPageViews;

    private LinearLayout mVerticalPagesContainer;

    private LinearLayout mHorizontalPagesContainer;

    public PageIndicatorManger(Context context) {
        super();
        findViews(context);
    }

    private void findViews(Context context) {
        mActivity = (Activity) context;

        mVerticalPageViews = new ArrayList<PageIndicatorView>();
        mHorizontalPageViews = new ArrayList<PageIndicatorView>();

        mVerticalPagesContainer = (LinearLayout) mActivity
                .findViewById(R.id.player_preview_pageindicator);
        mVerticalPagesContainer.setBackgroundColor(0xfff2f2f2);
        mHorizontalPagesContainer = (LinearLayout) mActivity
                .findViewById(R.id.landscape_page_indicator_container);
        // 18 dp converted to pixels, used as both width and height, so every item is square.
        int width = (int) Utility.dip2px(PAGE_INDICATOR_ITEM_HEIGHT);
        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            PageIndicatorView verticalPageIndicatorView = new PageIndicatorView(mActivity);
            mVerticalPageViews.add(verticalPageIndicatorView);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
            mVerticalPagesContainer.addView(verticalPageIndicatorView, layoutParams1);

            PageIndicatorView horizontalPageIndicatorView = new PageIndicatorView(mActivity);
            mHorizontalPageViews.add(horizontalPageIndicatorView);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width);
            mHorizontalPagesContainer.addView(horizontalPageIndicatorView, layoutParams2);
        }
        // initData goes through setIsLandscape, which redraws with zero pages and so hides every
        // portrait item.
        initData();
    }

    public void initData() {
        mCurrentPage = 0;
        mPageCount = 0;
        setIsLandscape(false);
    }

    /**
     * Only the active orientation's views change; the other container keeps its old visibilities,
     * which is why setIsLandscape reruns updateViews after switching.
     */
    public void updateByPageCount(int pageCount) {
        mPageCount = pageCount;

        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            PageIndicatorView horizontalPageIndicatorView = mHorizontalPageViews.get(i);
            PageIndicatorView verticalPageIndicatorView = mVerticalPageViews.get(i);

            if (i < mPageCount) {
                if (mIsLandscape) {
                    horizontalPageIndicatorView.setVisibility(View.VISIBLE);
                } else {
                    verticalPageIndicatorView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIsLandscape) {
                    horizontalPageIndicatorView.setVisibility(View.GONE);
                } else {
                    verticalPageIndicatorView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The marked item is labelled curPage+1 and every other item is set to PAGE_MODE_OTHER. With
     * five or fewer pages, the item index equals the page. With more pages, pages 0–2 sit at their
     * own index, middle pages stay at index 2, and the last pages sit at curPage minus (count-5).
     * For count 8, calFlag is 3: pages 3 and 4 show at index 2, page 5 at 2, page 6 at 3 and page
     * 7 at 4.
     */
    public void updateCurPageView(int curPage) {
        mCurrentPage = curPage;
        for (int i = 0; i < PAGE_INDICATOR_MAX_NUM; i++) {
            PageIndicatorView currPageIndicatorView = null;
            if (mIsLandscape) {
                currPageIndicatorView = mHorizontalPageViews.get(i);
            } else {
                currPageIndicatorView = mVerticalPageViews.get(i);
            }
            if (PAGE_INDICATOR_MAX_NUM >= mPageCount) {

                if (curPage == i) {
                    currPageIndicatorView.setCurNum(curPage + 1);
                } else {
                    currPageIndicatorView.setPageMode(PageIndicatorView.PAGE_MODE_OTHER);
                }

            } else {
                if (curPage <= 2) {
                    if (i == curPage) {
                        currPageIndicatorView.setCurNum(curPage + 1);
                    } else {
                        currPageIndicatorView.setPageMode(PageIndicatorView.PAGE_MODE_OTHER);
                    }

                } else {
                    int calFlag = mPageCount - PAGE_INDICATOR_MAX_NUM;
                    if (curPage < calFlag + 2) {
                        if (2 == i) {
                            currPageIndicatorView.setCurNum(curPage + 1);
                        } else {
                            currPageIndicatorView.setPageMode(PageIndicatorView.PAGE_MODE_OTHER);
                        }

                    } else {
                        if (i == curPage - calFlag) {
                            currPageIndicatorView.setCurNum(curPage + 1);
                        } else {
                            currPageIndicatorView.setPageMode(PageIndicatorView.PAGE_MODE_OTHER);
                        }
                    }
                }
            }
        }
    }

    public void updateViews(int pageCount, int currentPage) {
        // Visibility is settled before highlighting, so the marked item is one already shown.
        updateByPageCount(pageCount);
        updateCurPageView(currentPage);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Stores only; nothing is redrawn until updateViews or setIsLandscape runs.
     */
    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Stores only, like setCurrentPage; call updateViews to refresh.
     */
    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
    }

    public Boolean getIsLandscape() {
        return mIsLandscape;
    }

    public void setIsLandscape(Boolean isLandscape) {
        this.mIsLandscape = isLandscape;
        if (mIsLandscape) {
            mVerticalPagesContainer.setVisibility(View.GONE);
            mHorizontalPagesContainer.setVisibility(View.VISIBLE);
        } else {
            mVerticalPagesContainer.setVisibility(View.VISIBLE);
            mHorizontalPagesContainer.setVisibility(View.GONE);
        }
        updateViews(mPageCount, mCurrentPage);
    }

}
