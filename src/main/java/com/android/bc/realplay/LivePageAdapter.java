package com.android.bc.realplay;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Pages of the live view: each page is a RelativeLayout holding the cells of that page.
 * PreviewPlayer makes a new adapter whenever the pages change, so the pager rebuilds them all.
 */
public class LivePageAdapter extends PagerAdapter {

    private Activity mActivity;
    private ArrayList<RelativeLayout> mPageViews;

    public LivePageAdapter(Activity activity, ArrayList<RelativeLayout> pageViews) {
        mActivity = activity;
        mPageViews = pageViews == null ? new ArrayList<RelativeLayout>() : pageViews;
    }

    @Override
    public int getCount() {
        return mPageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout pageView = mPageViews.get(position);
        // A page left in an old pager after the adapter was replaced is moved to this one.
        if (pageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pageView.getParent()).removeView(pageView);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
