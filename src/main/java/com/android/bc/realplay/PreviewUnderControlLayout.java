/*
 * Builds the tool area shown under a live preview. It has a row of buttons (play, sound, record,
 * capture, fullscreen), a ViewPager of control pages (multi-screen, PTZ with presets, talk, stream
 * quality, crop) and a row of tab layouts that select those pages. Every click and page event is
 * forwarded to one IPreviewUnderControlDelegate, and public setters push state back down into the
 * pages. Pages and tabs are linked by integer tags: page views carry 100 plus an item number, tab
 * layouts carry 1000 plus the same number, and the inner adapter maps item numbers to list
 * positions. reloadPages rebuilds the pager from device capabilities and tries to keep the page
 * that was selected.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.PTZ.PTZPresetInfo;
import com.android.bc.sdkdata.talk.BC_TALK_STATE_E;

import java.util.ArrayList;
import java.util.List;

public class PreviewUnderControlLayout extends BaseLayout
{
    private static final String TAG = "PreviewUnderControlLayout";
    // -- 参数
    // view pager 配置
    private static final int VIEWPAGER_CACHE_NUM = 2; // 设置缓存view数量
    /**
     * Item numbers identify a page, not its position in the pager. Positions depend on which pages
     * reloadPages includes, always in the order screen, PTZ, talk, stream, crop. PRESET has no
     * view of its own; it names the PTZ page while that page is in its preset view mode.
     */
    public  static final int VIEWPAGER_ITEM_SCREEN = 0; // screen page 序号
    public  static final int VIEWPAGER_ITEM_PTZ = 1; // ptz page 序号
    public  static final int VIEWPAGER_ITEM_PRESET = 2; // preset page 序号
    public  static final int VIEWPAGER_ITEM_STREAM = 3; // stream page 序号
    public  static final int VIEWPAGER_ITEM_TALK = 4; // talk page 序号
    public  static final int VIEWPAGER_ITEM_CLIP = 5; // crop page 序号
    /**
     * Page views are tagged with this offset plus their item number, so the talk page gets 104.
     * Tab layouts use VIEWPAGER_LAYOUT_TAG_BEGIN (1000) instead, so the talk tab gets 1004.
     * Subtracting the matching offset gives back the shared item number.
     */
    private static final int VIEWPAGER_PAGE_TAG_BEGIN = 100;

    // tab 布局 tag 起始值
    private static final int VIEWPAGER_LAYOUT_TAG_BEGIN = 1000;

    // -- UI
    // 控制工具区 视图
    private ViewPager mViewPager;

    /**
     * Each page is created once in findViews and reused by every adapter that reloadPages builds,
     * so state held inside a page survives a reload.
     */
    private ScreenModeSelectPage mScreenModePage;
    private PreviewStreamSelectPage mStreamSelectPage;
    private PreviewCropPage mCropPage;
    private PreviewPTZPage mPTZPage;
    private PreviewTalkPage mTalkPage;

    // tab 切换
    // 多画面
    private RelativeLayout mScreenTabLayout;
    private ImageView mScreenModeTabImageView;
    private TextView mScreenTabTextView;
    // 云台
    private RelativeLayout mPTZTabLayout;
    private ImageView mPTZTabImageView;
    private TextView mPTZTabTextView;
    // 动态清晰度
    private RelativeLayout mStreamTabLayout;
    private ImageView mStreamTabImageView;
    private TextView mStreamTabTextView;
    // 电子放大
    private RelativeLayout mCropTabLayout;
    private ImageView mCropTabImageView;
    private TextView mCropTabTextView;
    // 对讲
    private RelativeLayout mTalkTabLayout;
    private ImageView mTalkImageView;
    private TextView mTalkTabTextView;
    /**
     * Holds all five pages in a fixed order. Each adapter checks its own list against this one to
     * set the pages it leaves out to GONE.
     */
    private List<View> mViewLists;
    /**
     * Replaced on every reloadPages call. It is also the registered page change listener, so it
     * holds the current position and item number.
     */
    private PreviewPagerAdapter mPagerAdapter;

    // 中间按钮区
    private ImageView mPlayImageView;
    private ImageView mSoundImageView;
    private ImageView mRecordImageView;
    private ImageView mCaptureImageView;
    private ImageView mFullscreenImageView;

    /**
     * Null until setDelegate is called. Every forwarding method checks it, so events raised before
     * then are dropped without error.
     */
    private IPreviewUnderControlDelegate mDelegate;

    public interface IPreviewUnderControlDelegate
    {
        /**
         * The arguments are item numbers (the VIEWPAGER_ITEM_ constants), not pager positions. A
         * switch between the PTZ and preset views of the same page is reported here as 1 to 2 or 2
         * to 1.
         */
        void onControlPageChanged(int fromPage, int toPage);

        // 全屏按钮
        void fullscreenClick();

        void btnPlayClicked();

        void btnRecordClicked();

        void btnCaptureClicked();

        void btnSoundClicked();

        void btnOneScreenClicked();

        void btnFourScreenClicked();

        void btnNineScreenClicked();

        void btnSixteenScreenClicked();

        void btnFluentClicked();

        void btnBalanceClicked();

        void btnClearClicked();

        void btnTalkClicked();

        void onTalkTipClick();

        void speakerButtonClick();

        // 电子放大
        void btnCropReloadClicked();

        /**
         * The values come unchanged from the crop page; this layout neither checks nor scales
         * them.
         */
        void cropInfoDidChanged(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight);

        /**
         * The direction is the action key the PTZ page reports, passed on together with its speed
         * without changes.
         */
        void directionAction(int direction, int speed);

        void willBeginPTZ();

        void didEndPTZ();

        void btnPTZAutoClicked();

        void btnFocusReduceClicked();

        void btnFocusAddClicked();

        void btnZoomInClicked();

        void btnZoomOutClicked();

        void btnPresetSetClicked();

        /**
         * Receives only the id read from the preset that the preset view reported, not the preset
         * object itself.
         */
        void btnPresetGoToClicked(int presetId);

        void btnPresetDeleteClicked(int presetId);

        void btnPresetReloadClicked();
    }

    public PreviewUnderControlLayout(Context context)
    {
        super(context);
        init(context);
    }

    public PreviewUnderControlLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public PreviewUnderControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the toolbar layout into this view and wires it up. findViews has to run first
     * because setListeners and setDelegates dereference the views and pages it assigns. mContext
     * and mLayoutInflater are inherited fields that are set or used here.
     */
    private void init(Context context)
    {
        mContext = context;
        // The inflated tree is attached to this layout, so the findViewById calls that follow
        // search this view's own children.
        mInflateLayout = mLayoutInflater.inflate(R.layout.player_preview_toolbar_tab, this, true);
        findViews();

        // 监听器
        setListeners();

        setDelegates();
    }

    /**
     * Looks up the fixed widgets, creates the five pages in code and tags pages and tabs with
     * matching item numbers. It then installs the first adapter with every page and highlights the
     * screen tab.
     */
    private void findViews()
    {
        mViewPager = (ViewPager) findViewById(R.id.preview_tab_viewpager);

        mScreenModePage = new ScreenModeSelectPage(mContext);
        mStreamSelectPage = new PreviewStreamSelectPage(mContext);
        mCropPage = new PreviewCropPage(mContext);
        mPTZPage = new PreviewPTZPage(mContext);
        mTalkPage = new PreviewTalkPage(mContext);

        // The tag is the only link from a page view back to its item number. onPageSelected and
        // getPositionByPageTag both read it, and a page without an Integer tag is treated as item
        // 0.
        mScreenModePage.setTag(VIEWPAGER_PAGE_TAG_BEGIN + VIEWPAGER_ITEM_SCREEN);
        mPTZPage.setTag(VIEWPAGER_PAGE_TAG_BEGIN + VIEWPAGER_ITEM_PTZ);
        mStreamSelectPage.setTag(VIEWPAGER_PAGE_TAG_BEGIN + VIEWPAGER_ITEM_STREAM);
        mTalkPage.setTag(VIEWPAGER_PAGE_TAG_BEGIN + VIEWPAGER_ITEM_TALK);
        mCropPage.setTag(VIEWPAGER_PAGE_TAG_BEGIN + VIEWPAGER_ITEM_CLIP);

        // Must be filled before the adapter below is built, because the adapter constructor
        // iterates this list to set page visibility. Talk comes before stream here even though
        // their item numbers are 4 and 3.
        mViewLists = new ArrayList<>();
        mViewLists.add(mScreenModePage);
        mViewLists.add(mPTZPage);
        mViewLists.add(mTalkPage);
        mViewLists.add(mStreamSelectPage);
        mViewLists.add(mCropPage);

        // play, sound, record, capture
        mPlayImageView = (ImageView) findViewById(R.id.preview_toolbar_play);
        mSoundImageView = (ImageView) findViewById(R.id.preview_toolbar_sound);
        mRecordImageView = (ImageView) findViewById(R.id.preview_toolbar_record);
        mCaptureImageView = (ImageView) findViewById(R.id.preview_toolbar_capture);
        mFullscreenImageView = (ImageView) findViewById(R.id.preview_toolbar_fullscreen_button);

        // pager layout
        mPTZTabLayout = (RelativeLayout) findViewById(R.id.preview_tab_ptz_layout);
        mStreamTabLayout = (RelativeLayout) findViewById(R.id.preview_tab_stream_select_layout);
        mCropTabLayout = (RelativeLayout) findViewById(R.id.preview_tab_crop_layout);
        mScreenTabLayout = (RelativeLayout) findViewById(R.id.preview_tab_screen_mode_layout);
        mTalkTabLayout = (RelativeLayout) findViewById(R.id.preview_tab_talk_layout);

        // The tab click listener subtracts 1000 from these tags and looks for the page tagged 100
        // plus the result. For example, the crop tab's 1005 finds the page tagged 105.
        mPTZTabLayout.setTag(VIEWPAGER_LAYOUT_TAG_BEGIN + VIEWPAGER_ITEM_PTZ);
        mStreamTabLayout.setTag(VIEWPAGER_LAYOUT_TAG_BEGIN + VIEWPAGER_ITEM_STREAM);
        mCropTabLayout.setTag(VIEWPAGER_LAYOUT_TAG_BEGIN + VIEWPAGER_ITEM_CLIP);
        mScreenTabLayout.setTag(VIEWPAGER_LAYOUT_TAG_BEGIN + VIEWPAGER_ITEM_SCREEN);
        mTalkTabLayout.setTag(VIEWPAGER_LAYOUT_TAG_BEGIN + VIEWPAGER_ITEM_TALK);

        // pager image, text
        mPTZTabImageView = (ImageView) findViewById(R.id.preview_tab_ptz_image);
        mStreamTabImageView = (ImageView) findViewById(R.id.preview_tab_stream_image);
        mCropTabImageView = (ImageView) findViewById(R.id.preview_tab_crop_image);
        mScreenModeTabImageView = (ImageView) findViewById(R.id.preview_tab_screen_image);
        mTalkImageView = (ImageView) findViewById(R.id.preview_talk_image);
        mPTZTabTextView = (TextView) findViewById(R.id.preview_tab_ptz_text);
        mScreenTabTextView = (TextView) findViewById(R.id.preview_tab_screen_text);
        mStreamTabTextView = (TextView) findViewById(R.id.preview_tab_stream_text);
        mCropTabTextView = (TextView) findViewById(R.id.preview_tab_crop_text);
        mTalkTabTextView = (TextView) findViewById(R.id.preview_tab_talk_text);

        mPagerAdapter = new PreviewPagerAdapter(mViewLists);
        // With a limit of 2, a pager of five pages keeps every page attached while the middle page
        // is shown. From position 0, the pages at positions 3 and 4 can be removed and later added
        // again through destroyItem and instantiateItem.
        mViewPager.setOffscreenPageLimit(VIEWPAGER_CACHE_NUM); // 设置view pager 缓存数量，避免view的释放
        mViewPager.setAdapter(mPagerAdapter);
        // The adapter doubles as the page listener, so its position and item number follow swipes
        // as well as tab clicks.
        mViewPager.addOnPageChangeListener(mPagerAdapter); // add page change listener
        // 默认选择第一页：多屏幕页面
        mPagerAdapter.refreshTabs(VIEWPAGER_ITEM_SCREEN);
    }

    /**
     * Each toolbar button only forwards its click to the delegate. The five tab layouts share one
     * listener that turns a tab tag into a pager position.
     */
    private void setListeners()
    {
        mPlayImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnPlayClicked();
                }
            }
        });

        mCaptureImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnCaptureClicked();
                }
            }
        });

        mFullscreenImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null)
                {
                    mDelegate.fullscreenClick();
                }
            }
        });

        mRecordImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnRecordClicked();
                }
            }
        });

        mSoundImageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnSoundClicked();
                }
            }
        });

        // Tabs are matched to pages by tag rather than by position, because a tab's page moves to
        // another position when reloadPages drops pages in front of it.
        OnClickListener tabLayoutClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Object viewTag = v.getTag();
                if ((viewTag != null) && (viewTag instanceof Integer))
                {
                    int iViewTag = (int) viewTag;
                    // If this tab's page is not in the current adapter's list, the lookup returns
                    // -1. Whenever reloadPages leaves out the PTZ, talk or crop page, it also sets
                    // that page's tab layout to GONE.
                    int position = mPagerAdapter.getPositionByPageTag(iViewTag - VIEWPAGER_LAYOUT_TAG_BEGIN);

                    // Tab highlighting is not done here. It happens in the adapter's
                    // onPageSelected once the pager reports the new page.
                    mViewPager.setCurrentItem(position); // 将viewpager切换到对应位置
                }
            }
        };

        // One listener serves all five tabs and tells them apart only by tag, so a tab without an
        // Integer tag is ignored.
        mPTZTabLayout.setOnClickListener(tabLayoutClickListener);
        mStreamTabLayout.setOnClickListener(tabLayoutClickListener);
        mCropTabLayout.setOnClickListener(tabLayoutClickListener);
        mScreenTabLayout.setOnClickListener(tabLayoutClickListener);
        mTalkTabLayout.setOnClickListener(tabLayoutClickListener);
    }

    // delegate
    private void setDelegates()
    {
        // 屏幕模式匹配页面
        mScreenModePage.setScreenSelectPageDelegate(new ScreenModeSelectPage.IScreenModePageDelegate()
        {
            @Override
            public void oneScreenClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnOneScreenClicked();
                }
            }

            @Override
            public void fourScreenClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnFourScreenClicked();
                }
            }

            @Override
            public void nineScreenClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnNineScreenClicked();
                }
            }

            @Override
            public void sixteenScreenClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnSixteenScreenClicked();
                }
            }
        });

        // 清晰度匹配页面
        mStreamSelectPage.setStreamSelectPageDelegate(new PreviewStreamSelectPage.IStreamSelectPageDelegate()
        {
            @Override
            public void fluentClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnFluentClicked();
                }
            }

            @Override
            public void balanceClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnBalanceClicked();
                }
            }

            @Override
            public void clearClick(View view)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnClearClicked();
                }
            }
        });

        // 电子放大匹配页面
        mCropPage.setDelegate(new PreviewCropPage.ICropPageDelegate()
        {
            @Override
            public void reloadButtonClicked()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnCropReloadClicked();
                }
            }

            @Override
            public void cropInfoDidChanged(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight)
            {
                if (mDelegate != null)
                {
                    mDelegate.cropInfoDidChanged(boundsWidth, boundsHeight, cropLeft, cropTop, cropWidth, cropHeight);
                }
            }
        });

        // 云台控制
        mPTZPage.setPTZPageDelegate(new PreviewPTZPage.IPTZPageDelegate()
        {
            // The PTZ page reports its own controls and also any switch between its PTZ and preset
            // views. viewModeDidChanged below turns that switch into item numbers.
            @Override
            public void autoButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnPTZAutoClicked();
                }
            }

            @Override
            public void focusAddButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnFocusAddClicked();
                }
            }

            @Override
            public void focusReduceButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnFocusReduceClicked();
                }
            }

            @Override
            public void zoomInButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnZoomInClicked();
                }
            }

            @Override
            public void zoomOutButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnZoomOutClicked();
                }
            }

            @Override
            public void presetSetButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnPresetSetClicked();
                }
            }

            @Override
            public void directionAction(int actionKey, int speed)
            {
                if (mDelegate != null)
                {
                    mDelegate.directionAction(actionKey, speed);
                }
            }

            @Override
            public void willBeginPTZ()
            {
                if (mDelegate != null)
                {
                    mDelegate.willBeginPTZ();
                }
            }

            @Override
            public void didEndPTZ()
            {
                if (mDelegate != null)
                {
                    mDelegate.didEndPTZ();
                }
            }

            @Override
            public void viewModeDidChanged()
            {
                // Reads the mode after the page has already switched. In PTZ mode it came from the
                // preset view, so the report is PRESET to PTZ (2 to 1). In any other mode it falls
                // back to PTZ to PRESET (1 to 2).
                int from = VIEWPAGER_ITEM_PTZ;
                int to = VIEWPAGER_ITEM_PRESET;
                if (PreviewPTZPage.VIEW_MODE.PTZ == mPTZPage.getViewMode())
                {
                    to = VIEWPAGER_ITEM_PTZ;
                    from = VIEWPAGER_ITEM_PRESET;
                }

                if (mDelegate != null)
                {
                    // This is the only place a PRESET item number is sent as a page change. Swipes
                    // and tab clicks report the PTZ page as item 1, because no page view is tagged
                    // 102.
                    mDelegate.onControlPageChanged(from, to);
                }
            }
        });

        // 对讲控制Page匹配
        mTalkPage.setTalkPageDelegate(new PreviewTalkPage.ITalkPageDelegate()
        {
            @Override
            public void talkButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnTalkClicked();
                }
            }

            @Override
            public void speakerButtonClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.speakerButtonClick();
                }
            }

            @Override
            public void onTalkTipClick()
            {
                if (mDelegate != null)
                {
                    mDelegate.onTalkTipClick();
                }
            }
        });

        // preset 页面 delegate
        mPTZPage.setPresetPageDelegate(new PreviewPresetPage.IPresetDelegate()
        {
            // Preset callbacks arrive through the PTZ page, which hosts the preset view. Only the
            // preset id reaches the delegate.
            @Override
            public void btnGoToPresetClicked(PTZPresetInfo preset)
            {
                if (mDelegate != null)
                {
                    mDelegate.btnPresetGoToClicked(preset.getiPresetId());
                }
            }

            @Override
            public void btnDeletePresetClicked(PTZPresetInfo preset)
            {
                // The log line is written before the delegate check, so deletions are logged even
                // when no delegate is set.
                Log.d(TAG, "(btnDeletePresetClicked) --- delete preset: " + preset.getiPresetId()
                        + " preset name: " + preset.getiPresetName());
                if (mDelegate != null)
                {
                    mDelegate.btnPresetDeleteClicked(preset.getiPresetId());
                }
            }

            @Override
            public void reloadButtonClicked()
            {
                if (mDelegate != null)
                {
                    mDelegate.btnPresetReloadClicked();
                }
            }
        });
    }

    /**
     * Called only from the adapter's onPageSelected, with item numbers taken from page tags.
     */
    private void onViewPagerChanged(int fromTag, int toTag)
    {
        if (mDelegate != null)
        {
            mDelegate.onControlPageChanged(fromTag, toTag);
        }
    }

    /**
     * Talk state is pushed straight to the talk page, whether or not that page is currently in the
     * pager.
     */
    public void refreshTalkStatus(BC_TALK_STATE_E bcTalkStateE, boolean isSpeakerOpen)
    {
        mTalkPage.refreshTalkStatus(bcTalkStateE, isSpeakerOpen);
    }

    // -- 刷新 viewpager
    public void reloadPages(boolean hasPT, boolean hasZoomAndFocus, boolean hasTalk, boolean hasPreset, boolean hasClip)
    {
        // 生成 pager 列表
        List<View> newPagerList = new ArrayList<>();

        // 设置 tab 布局可见性
        mPTZTabLayout.setVisibility((hasPT || hasZoomAndFocus) ? VISIBLE : GONE);
        // The screen and stream tabs are never hidden here because their pages are always added.
        // The PTZ tab is shown when either PT or zoom and focus is available.
        mTalkTabLayout.setVisibility(hasTalk ? VISIBLE : GONE);
        mCropTabLayout.setVisibility(hasClip ? VISIBLE : GONE);

        // 始终加入 多摄像头Page
        newPagerList.add(mScreenModePage);

        // 根据设备能力动态加入 云台控制Page
        if (hasPT || hasZoomAndFocus)
        {
            newPagerList.add(mPTZPage);

            // 云台控制页面对体元素可见性控制
            if (hasPT)
            {
                mPTZPage.setPTLayoutVisibility(VISIBLE);
            }
            else
            {
                mPTZPage.setPTLayoutVisibility(GONE);
            }

            if (hasZoomAndFocus)
            {
                mPTZPage.setZoomAndFocusLayoutVisibility(VISIBLE);
            }
            else
            {
                mPTZPage.setZoomAndFocusLayoutVisibility(GONE);
            }

            // hasPreset only reaches the PTZ page when that page is included. Without PT or zoom
            // and focus, the page's preset setting is left as it was.
            if (hasPreset)
            {
                mPTZPage.enablePreset();
            }
            else
            {
                mPTZPage.disablePreset();
            }
        }

        // 根据设备能力动态加入 对讲页面
        if (hasTalk)
        {
            // The add order fixes the positions. Screen is always 0, followed by PTZ, talk, stream
            // and crop where present. For example, PT only, no talk and clip support give screen
            // 0, PTZ 1, stream 2, crop 3.
            newPagerList.add(mTalkPage);
        }

        // 清晰度匹配页面
        newPagerList.add(mStreamSelectPage);

        // 判断设备是否支持电子放大
        if (hasClip)
        {
            newPagerList.add(mCropPage);
        }

        // 获取当前page番号
        View selectedViewBeforeRefresh = mPagerAdapter.getCurrentPageView();
        int newPageTagSelected = mPagerAdapter.getCurrentPageTag();
        // The previous item number is kept only when its page is in the new list. Otherwise, or
        // when there is no current page, it falls back to the screen page. Example: on talk (4)
        // with hasTalk now false gives 0; on stream (3) it stays 3, which maps to position 2 in
        // the list [screen, PTZ, stream].
        newPageTagSelected = selectedViewBeforeRefresh == null ? VIEWPAGER_ITEM_SCREEN
                : (newPagerList.contains(selectedViewBeforeRefresh) ? newPageTagSelected : VIEWPAGER_ITEM_SCREEN);

        // 页面刷新
        mPagerAdapter = new PreviewPagerAdapter(newPagerList);
        // The same view objects move to the new adapter. ViewPager's setAdapter has the old
        // adapter destroy its items first, which takes the views out of the pager before the new
        // adapter adds them again. The new adapter's constructor has already hidden the pages it
        // omits.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(VIEWPAGER_CACHE_NUM); // 设置view pager 缓存数量，避免view的释放
        // Without clearing, the old adapter would stay registered, keep updating its own stale
        // state and keep calling onViewPagerChanged, so the delegate would get each page change
        // twice. This removes every listener added with addOnPageChangeListener, not only the old
        // adapter.
        mViewPager.clearOnPageChangeListeners(); // clear
        mViewPager.addOnPageChangeListener(mPagerAdapter); // add again
        // Tabs are highlighted directly here because the new adapter's fields are not updated
        // until onPageSelected runs for the restored position.
        mPagerAdapter.refreshTabs(newPageTagSelected);
        // 将view pager 切换至之前选中的选中位置
        mViewPager.setCurrentItem(mPagerAdapter.getPositionByPageTag(newPageTagSelected));
    }

    /**
     * Returns the item number of the shown page, except that it reports PRESET (2) instead of PTZ
     * (1) while the PTZ page is in its POSITION view mode.
     */
    public int getCurrentPageTag()
    {
        int page = mPagerAdapter.getCurrentPageTag();
        if ((VIEWPAGER_ITEM_PTZ == page) && (PreviewPTZPage.VIEW_MODE.POSITION == mPTZPage.getViewMode()))
        {
            page = VIEWPAGER_ITEM_PRESET;
        }

        return page;
    }

    // 设置播放按钮选中状态
    public void setIsAllPlayOn(boolean isPlaying)
    {
        // Play and record show their state through the selected flag, which lets their drawables
        // pick the image.
        mPlayImageView.setSelected(isPlaying);
    }

    // 设置声音按钮背景
    public void setIsSoundOn(boolean isSoundOn)
    {
        // Sound swaps between two whole background drawables instead of toggling the selected flag
        // that play and record use.
        int soundResId = isSoundOn ? R.drawable.toolbar_sound_on_selector : R.drawable.preview_sound_off_selctor;
        mSoundImageView.setBackgroundResource(soundResId);
    }

    // 设置录像按钮选中状态
    public void setIsRecordOn(boolean isRecording)
    {
        mRecordImageView.setSelected(isRecording);
    }

    /**
     * Stream quality state goes only to the stream page; this layout keeps no copy of it.
     */
    public void setIsBalanceShow(boolean isBalance)
    {
        mStreamSelectPage.setIsBalanceShow(isBalance);
    }

    public void setStreamSel(int streamSel)
    {
        mStreamSelectPage.setStreamSel(streamSel);
    }

    public void setScreenMode(PREVIEW_DEF.SCREEN_MODE mode)
    {
        mScreenModePage.setScreenMode(mode);
    }

    public void refreshPresetsData(Channel mChannelSelected)
    {
        mPTZPage.refreshPresetsData(mChannelSelected);
    }

    /**
     * reloadPages can also set the preset enable state, so whichever call comes last decides it.
     */
    public void disablePreset()
    {
        mPTZPage.disablePreset();
    }

    public void enablePreset()
    {
        mPTZPage.enablePreset();
    }

    /**
     * The preset load state methods only forward to the PTZ page; this layout does not track the
     * state.
     */
    public void showPresetsLoading()
    {
        mPTZPage.showPresetsLoading();
    }

    public void showPresetsLoadSucceed()
    {
        mPTZPage.showPresetsLoadSucceed();
    }

    public void showPresetsLoadFailed()
    {
        mPTZPage.showPresetsLoadFailed();
    }

    // ------------------------------------------------- delegate
    public void setDelegate(IPreviewUnderControlDelegate delegate)
    {
        // May be replaced or set to null at any time. Each forwarded event uses whatever delegate
        // is set at that moment.
        mDelegate = delegate;
    }

    // ------------------------------------------------- crop page
    public void setCropLoading()
    {
        // The three crop load states map one to one onto the crop page's view modes.
        mCropPage.setViewMode(PreviewCropPage.VIEW_MODE.LOADING);
    }

    public void setCropLoadFailed()
    {
        mCropPage.setViewMode(PreviewCropPage.VIEW_MODE.LOADFAILED);
    }

    public void setCropLoadSucceed()
    {
        mCropPage.setViewMode(PreviewCropPage.VIEW_MODE.LOADSUCCEED);
    }

    public void setCropInfo(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight)
    {
        mCropPage.setCropInfo(boundsWidth, boundsHeight, cropLeft, cropTop, cropWidth, cropHeight);
    }

    /**
     * The bitmap is handed to the crop page as it is; this layout keeps no reference to it.
     */
    public void setCropBackgroundBitmap(Bitmap bitmap)
    {
        mCropPage.setBackgroundBitmap(bitmap);
    }

    // ------------------------------------------------- view pager
    // pager 适配器
    private class PreviewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener
    {
        /**
         * Pages shown by this adapter, in position order. The list object passed to the
         * constructor is used directly.
         */
        private List<View> mList;
        /**
         * Item number (page tag minus 100) of the selected page. It starts at 0, the screen item,
         * which matches position 0 because both callers put the screen page first.
         */
        private int mCurrentPageTag; // 记录当前viewpager的view的tag
        private int mCurrentPosition;

        /**
         * Only pages in the given list stay VISIBLE; the others in the master list are set GONE. A
         * page hidden by an earlier reload becomes visible again once a later list includes it.
         */
        public PreviewPagerAdapter(List<View> list)
        {
            mList = list;
            // 默认选中第一个
            mCurrentPosition = 0;

            for (View view : mViewLists)
            {
                view.setVisibility(mList.contains(view) ? VISIBLE : GONE);
            }
        }

        @Override
        public int getCount()
        {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are their own keys, because instantiateItem returns the view itself, so an
            // identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Adds the page view itself, so a page can be in the pager only once and must be
            // removed before it is added again.
            container.addView(mList.get(position));
            return mList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the view by its position in this adapter's list, so the list must not change
            // while its views are in the pager.
            container.removeView(mList.get(position));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        /**
         * Returns null when the stored position is outside the list, for example with an empty
         * list. reloadPages treats null as a reason to go back to the screen page.
         */
        public View getCurrentPageView()
        {
            // 当前page view
            return (mCurrentPosition >= 0) && (mCurrentPosition < mList.size()) ?
                    mList.get(mCurrentPosition) : null;
        }

        /**
         * Item number stored by the last onPageSelected, or 0 if none has run yet.
         */
        public int getCurrentPageTag()
        {
            return mCurrentPageTag;
        }

        /**
         * Turns the selected view's tag back into an item number, defaulting to 0 when the tag is
         * missing or not an Integer. It updates the position and tag before refreshing the tabs,
         * then reports the old and new item numbers.
         */
        @Override
        public void onPageSelected(int position)
        {
            // 当前page view
            View currentPage = mList.get(position);
            int pageTag = 0;

            if ((currentPage.getTag() != null) && (currentPage.getTag() instanceof Integer))
            {
                pageTag = (int) currentPage.getTag() - VIEWPAGER_PAGE_TAG_BEGIN;
            }

            // The old item number must be read before it is overwritten so the delegate receives
            // both. For example, swiping from stream (3) to talk (4) reports 3 to 4.
            int oldTag = mCurrentPageTag;
            mCurrentPageTag = pageTag;
            mCurrentPosition = position;

            // pager 切换 tab 变化
            refreshTabs(pageTag);

            // 回调接口
            onViewPagerChanged(oldTag, pageTag);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        /**
         * Linear search over this adapter's list. It returns the first position whose tag equals
         * 100 plus the item number, or -1 if none does. Views without an Integer tag are logged
         * and skipped. Example: item 5 with the list [screen, stream, crop] returns 2.
         */
        private int getPositionByPageTag(int pageTag) // 根据page tag获取对应的 index
        {
            int positon = -1;

            for (int i = 0; i < mList.size(); ++i)
            {
                View view = mList.get(i);
                Object viewTag = view.getTag();
                if ((viewTag != null) && (viewTag instanceof Integer))
                {
                    if ((int) viewTag == pageTag + VIEWPAGER_PAGE_TAG_BEGIN)
                    {
                        positon = i;
                        break;
                    }
                }
                else
                {
                    Log.e(TAG, "(getPositionByPageTag) --- error view tag");
                }
            }

            return positon;
        }

        // 更新tab
        private void refreshTabs(int page)
        {
            // If any tab image view is null, no tab is changed and an error is logged.
            if ((mPTZTabImageView != null)
                    && (mStreamTabImageView != null)
                    && (mCropTabImageView != null)
                    && (mScreenModeTabImageView != null)
                    && (mTalkImageView != null))
            {
                // Each handled case sets all five tabs at once, so exactly one image is selected
                // and one label uses the highlight colour, hidden tabs included.
                switch (page)
                {
                    // PTZ and PRESET both highlight the PTZ tab, since both views live on the PTZ
                    // page.
                    case VIEWPAGER_ITEM_PTZ:
                    case VIEWPAGER_ITEM_PRESET:
                        mPTZTabImageView.setSelected(true);
                        mStreamTabImageView.setSelected(false);
                        mCropTabImageView.setSelected(false);
                        mScreenModeTabImageView.setSelected(false);
                        mTalkImageView.setSelected(false);

                        mScreenTabTextView.setTextColor(Color.WHITE);
                        mPTZTabTextView.setTextColor(getResources().getColor(R.color.preview_selected));
                        mTalkTabTextView.setTextColor(Color.WHITE);
                        mStreamTabTextView.setTextColor(Color.WHITE);
                        mCropTabTextView.setTextColor(Color.WHITE);
                        break;
                    case VIEWPAGER_ITEM_CLIP:
                        mPTZTabImageView.setSelected(false);
                        mStreamTabImageView.setSelected(false);
                        mCropTabImageView.setSelected(true);
                        mScreenModeTabImageView.setSelected(false);
                        mTalkImageView.setSelected(false);

                        mScreenTabTextView.setTextColor(Color.WHITE);
                        mPTZTabTextView.setTextColor(Color.WHITE);
                        mTalkTabTextView.setTextColor(Color.WHITE);
                        mStreamTabTextView.setTextColor(Color.WHITE);
                        mCropTabTextView.setTextColor(getResources().getColor(R.color.preview_selected));
                        break;

                    case VIEWPAGER_ITEM_STREAM:
                        mPTZTabImageView.setSelected(false);
                        mStreamTabImageView.setSelected(true);
                        mCropTabImageView.setSelected(false);
                        mScreenModeTabImageView.setSelected(false);
                        mTalkImageView.setSelected(false);

                        mScreenTabTextView.setTextColor(Color.WHITE);
                        mPTZTabTextView.setTextColor(Color.WHITE);
                        mTalkTabTextView.setTextColor(Color.WHITE);
                        mStreamTabTextView.setTextColor(getResources().getColor(R.color.preview_selected));
                        mCropTabTextView.setTextColor(Color.WHITE);
                        break;

                    case VIEWPAGER_ITEM_TALK:
                        mPTZTabImageView.setSelected(false);
                        mStreamTabImageView.setSelected(false);
                        mCropTabImageView.setSelected(false);
                        mScreenModeTabImageView.setSelected(false);
                        mTalkImageView.setSelected(true);

                        mScreenTabTextView.setTextColor(Color.WHITE);
                        mPTZTabTextView.setTextColor(Color.WHITE);
                        mTalkTabTextView.setTextColor(getResources().getColor(R.color.preview_selected));
                        mStreamTabTextView.setTextColor(Color.WHITE);
                        mCropTabTextView.setTextColor(Color.WHITE);
                        break;

                    case VIEWPAGER_ITEM_SCREEN:
                        mPTZTabImageView.setSelected(false);
                        mStreamTabImageView.setSelected(false);
                        mCropTabImageView.setSelected(false);
                        mScreenModeTabImageView.setSelected(true);
                        mTalkImageView.setSelected(false);

                        mScreenTabTextView.setTextColor(getResources().getColor(R.color.preview_selected));
                        mPTZTabTextView.setTextColor(Color.WHITE);
                        mTalkTabTextView.setTextColor(Color.WHITE);
                        mStreamTabTextView.setTextColor(Color.WHITE);
                        mCropTabTextView.setTextColor(Color.WHITE);
                        break;

                    // Any other number leaves every tab as it was.
                    default:
                        break;
                }
            }
            else
            {
                Log.e(TAG, "(refreshTabs) --- null == Tab Image View");
            }
        }
    }

}
