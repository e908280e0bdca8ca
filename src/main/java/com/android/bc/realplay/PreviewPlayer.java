/*
 * Builds and drives a paged grid of live-video cells: a fixed pool of 36 frame views is created
 * once, then redistributed across pager pages when the screen mode (1, 4, 9 or 16 cells per page),
 * the orientation or a reload calls for it. Each rebuild is posted to the UI handler, cancels any
 * pending one, sizes the cells from the screen and the mode, rebuilds the page list and adapter,
 * and links cells to their neighbours with RelativeLayout rules by view id. Taps, reconnect
 * clicks, page changes, pinch zoom and PTZ gestures go to one IPlayerDelegate, which also supplies
 * the channel count.
 */
package com.android.bc.realplay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BaseFrameLayout;
import com.android.bc.component.LiveFrameLayout;
import com.android.bc.component.ScrollPageView;
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.ArrayList;

public class PreviewPlayer implements PTZTouchControl.IPTZPopTouchDelegate {
    private static String TAG = "PreviewPlayer";
    /**
     * Size of the frame pool; with at most 32 channels, the NINE mode needs ceil(32/9) = 4 pages,
     * reaching cell index 35, so 36 frames cover every mode.
     */
    private static final int MAX_PREVIEW_CELL_COUNT = 36;
    /**
     * Base for cell view ids: cell i gets id 0x0400 + i, and the layout rules refer to neighbours
     * through these same ids.
     */
    private static final int PREVIEW_PLAYER_CELL_ID_BEGIN = 0x0400;

    private IPlayerDelegate mPlayerDelegate;
    private LiveFrameTouchDelegate mLiveFrameTouchDelegate;
    private LivePageAdapter mLivePageAdapter;
    //存放所有的LiveFarme
    private ArrayList<LiveFrameLayout> mLiveFrameLayouts;
    //数据源
    private ArrayList<RelativeLayout> mPageViews;
    private RelativeLayout mPTZTouchContainer;
    private RelativeLayout mLivePlayerContainer;
    private Activity mActivity;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds this player; the layout rebuild runs there.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Holds the last posted rebuild so a newer request can cancel it before it runs.
     */
    private Runnable mUpdateCellRunnalble;
    private PTZTouchControl mTouchControl;
    private ScrollPageView mScrollView;
    private PREVIEW_DEF.SCREEN_MODE mScreenMode;
    /**
     * Index into the frame pool, not into one page; the page shown is this value divided by the
     * cells per page.
     */
    private int mSelectedCellIndex;
    private boolean mIsLandscape;

    /**
     * The order matters: findViews creates the scroll view and the frames that setListener and
     * initPlayer use.
     */
    public PreviewPlayer(Context context) {
        findViews(context);
        setListener();
        initPlayer();
    }

    protected void findViews(Context context) {
        // The context must be an Activity, since every view is looked up through it.
        mActivity = (Activity) context;
        mLiveFrameTouchDelegate = new LiveFrameTouchDelegate();
        mLiveFrameLayouts = new ArrayList<>();
        mPageViews = new ArrayList<>();

        mLivePlayerContainer = (RelativeLayout) mActivity.findViewById(R.id.player_preview_container);
        // ptz control view
        mPTZTouchContainer = (RelativeLayout) mActivity.findViewById(R.id.preview_ptz_direction_container);
        // The PTZ control reports its gestures back to this object, which forwards them to the
        // player delegate.
        mTouchControl = new PTZTouchControl(context, mPTZTouchContainer);
        mTouchControl.setPTZPopTouchDelgate(this);

        //ScrollPageView
        mScrollView = (ScrollPageView) mActivity.findViewById(R.id.preview_liveviewgroup_container);
        mScrollView.setLiveScrollDelegate(new scrollLayoutImplements());
        // DEFAULT has no case in the row or per-page switches, so until initPlayer sets ONE, those
        // fall back to 1 and log an error.
        mScreenMode = PREVIEW_DEF.SCREEN_MODE.DEFAULT;

        //设置数据源
        mLivePageAdapter = new LivePageAdapter(mActivity, mPageViews);

        mScrollView.setAdapter(mLivePageAdapter);

        //设置页面的Cell。这里36个cell。所有的页面的cell。
        for(int i = mLiveFrameLayouts.size(); i < MAX_PREVIEW_CELL_COUNT; ++i) {
            LiveFrameLayout liveFrameLayout = new LiveFrameLayout(mActivity);
            // The id must be set before any layout rule refers to this cell as an anchor.
            liveFrameLayout.setId(i + PREVIEW_PLAYER_CELL_ID_BEGIN);
            liveFrameLayout.setIndex(i);
            liveFrameLayout.setOnPlayerTouchDelegate(mLiveFrameTouchDelegate);
            mLiveFrameLayouts.add(liveFrameLayout);
        }
    }

    /**
     * Runs before any delegate can be set; the rebuild is only posted here, so a delegate set
     * right after construction is still seen when it runs.
     */
    protected void initPlayer() {
        //默认是第0个播放。
        mSelectedCellIndex = 0;
        mIsLandscape = false;
        mScreenMode = PREVIEW_DEF.SCREEN_MODE.ONE;
        _updateCellsLayout();
    }

    protected void setListener() {
        mScrollView.addOnPageChangeListener(new ScrollViewChangeListener());
    }

    // access player layout
    public void reloadPlayerViews() {
        _updateCellsLayout();
    }

    /**
     * Covers every cell at once, then defers the real work; repeated calls inside the delay
     * collapse into the last one.
     */
    private void _updateCellsLayout() {
        for (LiveFrameLayout liveFrameLayout : mLiveFrameLayouts) {
            liveFrameLayout.setShowCover(true);
        }
        // 在设置模式的时候，会删除以前的显示，然后，添加新的到对应的每一页。
        if (mUpdateCellRunnalble != null) {
            mUIHandler.removeCallbacks(mUpdateCellRunnalble);
        }
        //用Runnable去更新数据。
        mUpdateCellRunnalble = new Runnable() {
            @Override
            public void run() {
                //当前通道的数量
                int availableChannelsCount = _getChannelsCount();
                //行数
                int cellsRowNumber = _getRowNumber();
                //每页的个数
                int cellsCountPerPage = getCellsCountPerPage();
                //页面的数量
                int pagesCount = getPagesCount();
                //Cell的尺寸
                Size cellSize = _getCellSize();
                int cellWidth = cellSize.width;
                int cellHeight = cellSize.height;

                // The container holds one page's grid, so its height is rows times cell height,
                // for example 2 × 300 = 600 in FOUR mode.
                mLivePlayerContainer.getLayoutParams().height = cellsRowNumber * cellHeight;
                //先将所有的View移除，然后再添加到相应的父View中去
                for (RelativeLayout pageView : mPageViews) {
                    // Frames must be detached from their old pages first, or adding them to a new
                    // parent would fail because a view can have only one parent.
                    pageView.removeAllViews();
                }

                try {
                    // Grows or shrinks the page list to match the page count, reusing the existing
                    // RelativeLayouts.
                    for (int i = mPageViews.size(); i < pagesCount; i++) {
                        mPageViews.add(new RelativeLayout(mActivity));
                    }
                    while (mPageViews.size() > pagesCount) {
                        mPageViews.remove(mPageViews.size() - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //为了刷新
                mLivePageAdapter = new LivePageAdapter(mActivity, mPageViews);
                // Setting a new adapter makes the pager drop its old pages and pick up the changed
                // list.
                mScrollView.setAdapter(mLivePageAdapter);

                //设置每个Cell的参数
                for (int pageIndex = 0; pageIndex < pagesCount; pageIndex++) {
                    RelativeLayout layoutParent = mPageViews.get(pageIndex);
                    // Each page takes a contiguous run of pool frames, for example cells 4 to 7 on
                    // page 1 in FOUR mode, so a page is always full even past the last channel.
                    for (int cellIndex = pageIndex * cellsCountPerPage;
                         cellIndex < (pageIndex + 1) * cellsCountPerPage; cellIndex++) {
                        // relative params
                        LiveFrameLayout liveFrameLayout = mLiveFrameLayouts.get(cellIndex);
                        //添加到对应的布局展示
                        layoutParent.addView(liveFrameLayout);
                        RelativeLayout.LayoutParams liveViewParams = new RelativeLayout.LayoutParams(
                                cellWidth, cellHeight);
                        // An anchor id of 0 clears the rule, so a frame reused from an earlier
                        // layout does not keep stale anchors.
                        liveViewParams.addRule(RelativeLayout.BELOW, 0);
                        liveViewParams.addRule(RelativeLayout.RIGHT_OF, 0);
                        liveViewParams.width = cellWidth;
                        liveViewParams.height = cellHeight;
                        // Despite their names, the remainder picks the horizontal slot and the
                        // quotient picks the line: in FOUR mode, cell 1 gives remainder 1 and
                        // quotient 0, so it sits right of cell 0, and cell 2 gives remainder 0 and
                        // quotient 1, so it sits below cell 0.
                        int localCellRow = cellIndex % cellsRowNumber;
                        int localCellColumn = cellIndex / cellsRowNumber;

                        // relative view
                        if (PREVIEW_DEF.SCREEN_MODE.ONE != mScreenMode) {
                            if (localCellColumn == 0) {
                                if (localCellRow == 0) {
                                    liveViewParams.setMargins(0, 0, 0, 0);
                                } else {
                                    liveViewParams.setMargins(2, 0, 0, 0);
                                    liveViewParams.addRule(RelativeLayout.RIGHT_OF,
                                            cellIndex - 1 + PREVIEW_PLAYER_CELL_ID_BEGIN);
                                }
                            } else {
                                if (localCellRow == 0) {
                                    liveViewParams.setMargins(0, 2, 0, 0);
                                    liveViewParams.addRule(RelativeLayout.BELOW,
                                            cellIndex - cellsRowNumber + PREVIEW_PLAYER_CELL_ID_BEGIN);
                                } else {
                                    liveViewParams.setMargins(2, 2, 0, 0);
                                    liveViewParams.addRule(RelativeLayout.RIGHT_OF,
                                            cellIndex - 1 + PREVIEW_PLAYER_CELL_ID_BEGIN);
                                    liveViewParams.addRule(RelativeLayout.BELOW,
                                            cellIndex - cellsRowNumber + PREVIEW_PLAYER_CELL_ID_BEGIN);
                                }
                            }
                        } else {
                            liveViewParams.setMargins(0, 0, 0, 0);
                        }

                        // Filler cells past the channel count show the no-channel text and the
                        // reconnect view.
                        if (cellIndex >= availableChannelsCount) {
                            liveFrameLayout.setDescriptionText(R.string.live_player_cell_no_channel);
                            liveFrameLayout.setReConnectedVisible(true);
                        }
                        _refreshCellSubViews(liveFrameLayout);
                        liveFrameLayout.recoverViewScale();
                        liveFrameLayout.setLayoutParams(liveViewParams);
                    }
                }

                // Falls back to cell 0 when the old selection is past the current channel count,
                // for example after the count drops.
                int cellIndex = mSelectedCellIndex;
                if (mSelectedCellIndex >= availableChannelsCount) {
                    cellIndex = 0;
                }
                selectCellAtIndex(cellIndex);
                // Jumps without animation to the page holding the selected cell, for example cell
                // 5 in FOUR mode opens page 1.
                mScrollView.setCurrentItem(getSelectedPageIndex(), false);

                //等给每个Frame的Layout设置好之后，才能设为false，否则黑色遮罩不容易被移除
                for (LiveFrameLayout mLiveFrameLayout : mLiveFrameLayouts) {
                    mLiveFrameLayout.setShowCover(false);
                }

                if (mPlayerDelegate != null) {
                    mPlayerDelegate.previewPlayerLayoutDidChange();
                }
            }
        };
        mUIHandler.postDelayed(mUpdateCellRunnalble, 10);
    }

    /**
     * Returns the side length of the square grid, so the cells per page are always this value
     * squared.
     */
    private int _getRowNumber() {
        int rownNumber = 0;
        switch (mScreenMode) {
            case ONE:
                rownNumber = 1;
                break;
            case FOUR:
                rownNumber = 2;
                break;
            case NINE:
                rownNumber = 3;
                break;
            case SIXTEEN:
                rownNumber = 4;
                break;
            default:
                rownNumber = 1;
                Log.e(TAG, "(getRowCount) --- error screen mode");
                break;
        }
        return rownNumber;
    }

    public int getPagesCount() {
        int allChannels = _getChannelsCount();
        int cellsCountPerPage = getCellsCountPerPage();
        // Ceiling division with a floor of one page: 10 channels in FOUR mode gives 10 % 4 = 2, so
        // 10 / 4 + 1 = 3 pages; zero channels still gives one page.
        return allChannels == 0 ? 1 : allChannels % cellsCountPerPage == 0 ? allChannels
                / cellsCountPerPage
                : allChannels / cellsCountPerPage + 1;
    }


    public int getSelectedPageIndex() {
        int cellsCountPerPage = getCellsCountPerPage();
        return mSelectedCellIndex / cellsCountPerPage;
    }

    public LiveFrameLayout getCellAtIndex(int index) {
        // Out-of-range indexes return null instead of throwing, which selectCellAtIndex relies on.
        if (index >= 0 && index < mLiveFrameLayouts.size()) {
            return mLiveFrameLayouts.get(index);
        }
        return null;
    }

    public int getCellCount() {
        return mLiveFrameLayouts == null ? 0 : mLiveFrameLayouts.size();
    }

    public LiveFrameLayout getSelectedCell() {
        return getCellAtIndex(mSelectedCellIndex);
    }

    public int getCellsCountPerPage() {
        int pageCell = 0;
        switch (mScreenMode) {
            case ONE:
                pageCell = 1;
                break;
            case FOUR:
                pageCell = 4;
                break;
            case NINE:
                pageCell = 9;
                break;
            case SIXTEEN:
                pageCell = 16;
                break;
            default:
                pageCell = 1;
                Log.e(TAG, "(getRowCount) --- error screen mode");
                break;
        }
        return pageCell;
    }

    /**
     * Width always comes from the full screen width; height comes from the full screen height in
     * landscape and from the portrait player height otherwise. Both are divided as integers, for
     * example 1080 / 3 = 360 in NINE mode.
     */
    private Size _getCellSize() {
        int rowNum = _getRowNumber();
        int cellWidth;
        int cellHeight;
        if (mIsLandscape) {
            cellHeight = GlobalApplication.getInstance().getScreenHeight() / rowNum;
        } else {
            cellHeight = GlobalApplication.getInstance().getPlayerHeightInVertical() / rowNum;
        }
        cellWidth = GlobalApplication.getInstance().getScreenWidth() / rowNum;
        return new Size(cellWidth, cellHeight);
    }

    private int _getChannelsCount() {
        // Without a delegate there are no channels, so the grid shows a single page of filler
        // cells.
        if (mPlayerDelegate == null) {
            return 0;
        }
        // at most 32 channels are shown
        return Math.min(mPlayerDelegate.availableChannelsCount(), 32);
    }

    /**
     * Counts every slot on all pages, filler included: 10 channels in FOUR mode gives 4 × 3 = 12.
     */
    private int _getAvailableCellsCount() {
        int cellsCountPerPage = getCellsCountPerPage();
        int pageCount = getPagesCount();
        return cellsCountPerPage * pageCount;
    }

    /**
     * Scales the overlay views to the cell size of the current mode: the reconnect image is a
     * square with side cell height × mode scale, the talk image half of that and the progress bar
     * 80 percent. For example, a 400-pixel cell at scale 0.25 gives 100, 50 and 80.
     */
    private void _refreshCellSubViews(LiveFrameLayout liveFrameLayout) {
        if (null != liveFrameLayout) {
            int frameHeight = _getCellSize().height;
            float reConnectScale = mScreenMode.getSubViewScale();
            int textHeight = mScreenMode.getTextViewHeight();
            int textSize = mScreenMode.getTextSize();

            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) liveFrameLayout.getDescriptionLayout().getLayoutParams();
            descriptionParams.height = (int) Utility.dip2px(textHeight);

            descriptionParams.width = LinearLayout.LayoutParams.MATCH_PARENT;

            liveFrameLayout.getDescriptionView().setTextSize(textSize);

            // The view matrix is updated only once the frame has been measured; before its first
            // layout both sizes are zero.
            if (liveFrameLayout.getWidth() != 0 && liveFrameLayout.getHeight() != 0) {
                liveFrameLayout.updateViewMatrix(liveFrameLayout.getWidth(), liveFrameLayout.getHeight());
            }

            ViewGroup.LayoutParams reconnectLayoutParams = liveFrameLayout.getReconnectView().getLayoutParams();
            ViewGroup.LayoutParams progressLayoutParams = liveFrameLayout.getProgressBar().getLayoutParams();
            ViewGroup.LayoutParams talkLayoutParams = liveFrameLayout.getTalkImage().getLayoutParams();

            int retryImageHeight = (int) (frameHeight * reConnectScale);
            reconnectLayoutParams.height = retryImageHeight;
            reconnectLayoutParams.width = retryImageHeight;

            int talkImageHeight = (int) (retryImageHeight * 0.5);
            talkLayoutParams.height = talkImageHeight;
            talkLayoutParams.width = talkImageHeight;

            progressLayoutParams.height = (int) (retryImageHeight * 0.8);
            progressLayoutParams.width = (int) (retryImageHeight * 0.8);
        }
    }

    @Override
    public void touchControlDirectionAction(int action, int moveChannelIndex) {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.ptzTouchDirectionAction(action, moveChannelIndex);
        }
    }

    @Override
    public void touchControlScaleAction(int scaleAction) {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.ptzTouchScaleAction(scaleAction);
        }
    }

    @Override
    public void touchControlClickAction() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.ptzTouchClickAction();
        }
    }

    @Override
    public void touchControlTouchDown() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.ptzTouchDown();
        }
    }

    @Override
    public void touchControlTouchUp() {
        if (mPlayerDelegate != null) {
            mPlayerDelegate.ptzTouchUp();
        }
    }

    @Override
    public boolean touchControlAcceptTouchListener() {
        if (mPlayerDelegate != null) {
            return mPlayerDelegate.acceptPTZTouchListener();
        } else {
            return false;
        }
    }


    /**
     * Turns frame touch events into delegate calls that carry the frame's pool index.
     */
    public class LiveFrameTouchDelegate implements BaseFrameLayout.IPlayerFrameTouchDelegate {

        @Override
        public void playerFrameDidSingleClick(View view) {
            if (mPlayerDelegate != null) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout) view;
                int playerIndex = liveFrameLayout.getIndex();
                mPlayerDelegate.liveLayoutDidSingleClick(playerIndex);
            }
        }

        @Override
        public void playerFrameDidDoubleClick(View view) {
            // A double tap on a zoomed frame only resets the zoom; the delegate hears about it
            // only when the frame is not zoomed.
            LiveFrameLayout liveFrameLayout = (LiveFrameLayout) view;
            if (liveFrameLayout.isScaled()) {
                liveFrameLayout.recoverViewScale();
            } else if (mPlayerDelegate != null) {
                int playerIndex = liveFrameLayout.getIndex();
                mPlayerDelegate.liveLayoutDidDoubleClick(playerIndex);
            }
        }

        @Override
        public void playerFrameReconnectViewClick(View view, View button) {
            if (mPlayerDelegate != null) {
                LiveFrameLayout liveFrameLayout = (LiveFrameLayout) view;
                int playerIndex = liveFrameLayout.getIndex();
                mPlayerDelegate.reconnectViewClick(playerIndex, button);
            }
        }

        @Override
        public Boolean playerFrameAcceptTouchEvent(View view) {
            LiveFrameLayout liveFrameLayout = getSelectedCell();
            if (liveFrameLayout.equals(view)) {
                return PREVIEW_DEF.SCREEN_MODE.ONE == getScreenMode();
            } else {
                return false;
            }
        }
    }


    public int getSelectedCellIndex() {
        return mSelectedCellIndex;
    }

    /**
     * The old cell is read before the index is overwritten so its highlight can be cleared. An
     * out-of-range index is still stored, but then no cell gets highlighted.
     */
    public void selectCellAtIndex(int index) {
        LiveFrameLayout oldCell = getCellAtIndex(mSelectedCellIndex);
        LiveFrameLayout newCell = getCellAtIndex(index);
        mSelectedCellIndex = index;
        if (oldCell != null) {
            oldCell.setSelected(false);
        }
        if (newCell != null) {
            // The highlight shows only in grid modes; in single-cell mode the cell is deselected.
            newCell.setSelected(PREVIEW_DEF.SCREEN_MODE.ONE != getScreenMode());
        }
    }

    public PREVIEW_DEF.SCREEN_MODE getScreenMode() {
        return mScreenMode;
    }

    /**
     * The new mode takes effect on the views only when the posted rebuild runs.
     */
    public void setScreenMode(PREVIEW_DEF.SCREEN_MODE screenMode) {
        mScreenMode = screenMode;
        _updateCellsLayout();
    }

    public RelativeLayout getLivePlayerContainer() {
        return mLivePlayerContainer;
    }

    /**
     * Orientation changes the cell height, so the whole grid is rebuilt.
     */
    public void setIsLandscape(boolean isLandscape) {
        mIsLandscape = isLandscape;
        _updateCellsLayout();
    }

    public void setPlayerDelegate(IPlayerDelegate playerDelegate) {
        mPlayerDelegate = playerDelegate;
    }

    /**
     * Reports page swipes to the delegate; the other two callbacks do nothing.
     */
    public class ScrollViewChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * This method will be invoked when the current page is scrolled, either
         * as part of a programmatically initiated smooth scroll or a user
         * initiated touch scroll.
         *
         * @param position             Position index of the first page currently being displayed. Page
         *                             position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * This method will be invoked when a new page becomes selected.
         * Animation is not necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            int cellsCountPerPage = getCellsCountPerPage();
            // The source page comes from the selected cell, which this listener does not change,
            // so it is the page of the selected cell rather than the one last shown.
            int currentPageIndex = mSelectedCellIndex / cellsCountPerPage;
            if (mPlayerDelegate != null) {
                mPlayerDelegate.onPageChanged(currentPageIndex, position);
            }
        }

        /**
         * Called when the scroll state changes. Useful for discovering when the
         * user begins dragging, when the pager is automatically settling to the
         * current page, or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         *              {@link ViewPager#SCROLL_STATE_IDLE},
         *              {@link ViewPager#SCROLL_STATE_DRAGGING} or
         *              {@link ViewPager#SCROLL_STATE_SETTLING}
         * @see ViewPager#SCROLL_STATE_IDLE
         * @see ViewPager#SCROLL_STATE_DRAGGING
         * @see ViewPager#SCROLL_STATE_SETTLING
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // The three known states need no handling; anything else is only logged.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
                default:
                    Log.e(TAG, "(onPageScrollStateChanged) --- not found status");
            }
        }
    }

    /**
     * Callbacks from the player to its owner; the channel indexes passed are pool indexes of the
     * frames.
     */
    public interface IPlayerDelegate {
        void liveLayoutDidDoubleClick(int channelIndex);

        void liveLayoutDidSingleClick(int channelIndex);

        void reconnectViewClick(int channelIndex, View view);

        /**
         * Read on each rebuild and page count and capped at 32 by the player.
         */
        int availableChannelsCount();

        void previewPlayerLayoutDidChange();

        void onPageChanged(int fromPageIndex, int toPageIndex);

        void scrollLayoutZoomIn();

        void scrollLayoutZoomOut();

        void ptzTouchDirectionAction(int action, int channelIndex);

        void ptzTouchScaleAction(int channelIndex);

        void ptzTouchClickAction();

        void ptzTouchDown();

        void ptzTouchUp();

        boolean acceptPTZTouchListener();
    }


    /**
     * Pinch zoom on the scroll view is forwarded to the delegate, and paging is blocked while the
     * selected cell is zoomed.
     */
    public class scrollLayoutImplements implements ScrollPageView.ILiveScrollDelegate {
        @Override
        public void scrollLayoutZoomIn() {
            if (mPlayerDelegate != null) {
                mPlayerDelegate.scrollLayoutZoomIn();
            }
        }

        @Override
        public void scrollLayoutZoomOut() {
            if (mPlayerDelegate != null) {
                mPlayerDelegate.scrollLayoutZoomOut();
            }
        }

        @Override
        public Boolean isCanScroll() {
            LiveFrameLayout liveFrameLayout = getSelectedCell();

            return !liveFrameLayout.isScaled();
        }
    }


    /**
     * Plain pair of pixel sizes returned by _getCellSize.
     */
    private class Size {
        public int width;
        public int height;

        Size(int w, int h) {
            width = w;
            height = h;
        }
    }
}
