/*
 * Shows a picker of a channel's named PTZ presets and hands the chosen preset to an
 * IPresetDelegate for go-to or delete. refreshData fills the picker's name list and a list of
 * copied presets in the same order, so the picker's selected index picks from both. The picker's
 * call callback (btnCallClicked) sends a go-to, and the delete button inside a popup opened from
 * the detail button sends a delete. The reload button only notifies the delegate. setViewMode
 * switches which of the loading, loaded and failed layouts is visible. Each constructor runs
 * initViews before setListener, because the listeners attach to views found during inflation.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.component.LivePresetView;
import com.android.bc.devicemanager.Channel;
import com.android.bc.sdkdata.remoteConfig.PTZ.PTZPresetInfo;

import java.util.ArrayList;

public class PreviewPresetPage extends BaseLayout implements LivePresetView.IPresetViewDelegate {
    private final static String TAG = "PreviewPresetSelectPage";
    private IPresetDelegate mIPresetDelegate;
    private LivePresetView mPresetPicker;
    private VIEW_MODE mViewMode;
    private View mLoadingLayout;            /// loading layout
    private View mLoadSuccessLayout;        /// load success layout
    private View mLoadFailedLayout;         /// failed layout
    private View mLoadingProgessView;       ///  loading progress
    /**
     * Holds copies of the presets that have a non-empty name, in the same order as the names given
     * to the picker, so picker index i always means element i here.
     */
    private ArrayList<PTZPresetInfo> mAvalablePresetList = new ArrayList<>();
    private View mDetailButton;
    private PopupWindow mDeletePopup;
    private View mPopupView;
    private View mDeletePresetButton;

    public enum VIEW_MODE {
        LOADING,
        LOADSUCCEED,
        LOADFAILED
    }

    public PreviewPresetPage(Context context) {
        super(context);
        initViews();
        setListener();
    }

    public PreviewPresetPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListener();
    }

    public PreviewPresetPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setListener();
    }

    /**
     * Inflates the page into this layout and gives the picker an empty list with index 0 selected.
     * mViewMode is set to LOADFAILED without calling setViewMode, so the visible layout stays as
     * the layout file defines it until a caller sets a mode.
     */
    private void initViews() {
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_preset_page, this, true);
        mPresetPicker = (LivePresetView) mInflateLayout.findViewById(R.id.preset_picker);
        mPresetPicker.setDelegate(this);

        /// loading layout
        mLoadingLayout = mInflateLayout.findViewById(R.id.live_preset_loading_layout);
        // load success layout
        mLoadSuccessLayout = mInflateLayout.findViewById(R.id.live_preset_load_succeed_layout);
        // load failed layout
        mLoadFailedLayout = mInflateLayout.findViewById(R.id.live_preset_load_failed_layout);
        // loading progress
        mLoadingProgessView = mInflateLayout.findViewById(R.id.live_preset_progress_bar);

        ArrayList<String> presetArrayList = new ArrayList<>();

        mPresetPicker.setData(presetArrayList);
        mPresetPicker.setDefault(0);

        mDetailButton = mInflateLayout.findViewById(R.id.preset_detail_button);

        // The popup content is inflated once with no parent here; the PopupWindow that shows it is
        // built only on the first tap of the detail button.
        mPopupView = View.inflate(mContext, R.layout.preview_preset_popup, null);
        mDeletePresetButton = mPopupView.findViewById(R.id.preset_delete_button);
        mViewMode = VIEW_MODE.LOADFAILED;
    }

    private void setListener() {
        mDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup is built once and reused on every later tap.
                if (mDeletePopup == null) {
                    mDeletePopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // 设置popupWindow里的按钮的事件  
                    mDeletePopup.setTouchable(true);
                    mDeletePopup.setOutsideTouchable(true);
                    // Outside-touch dismissal of a PopupWindow depends on a background drawable
                    // being set, so an empty one is given.
                    mDeletePopup.setBackgroundDrawable(new BitmapDrawable());
                }

                // getDimension returns pixels. The x offset is minus (popup width + 10) and the y
                // offset is minus the popup height, which moves the popup left of and above the
                // anchor's bottom-left corner. For example, a width of 100 px and a height of 40
                // px give an offset of (-110, -40).
                mDeletePopup.showAsDropDown(v, -((int) mContext.getResources().getDimension(R.dimen.preset_pop_width) + 10),
                        (int) -mContext.getResources().getDimension(R.dimen.preset_pop_height));
            }
        });

        mDeletePresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The popup is closed first. The delegate is then called only when a delegate is
                // set and the picker index maps to a real preset.
                mDeletePopup.dismiss();
                PTZPresetInfo presetInfo = getSelectedPresetInfo();
                if (mIPresetDelegate != null && presetInfo != null) {
                    mIPresetDelegate.btnDeletePresetClicked(presetInfo);
                }
            }
        });

        // reload button
        ImageButton mLoadfailedButton = (ImageButton) findViewById(R.id.live_preset_load_failed_button);
        // Reload only notifies the delegate; the caller is expected to change the view mode and
        // call refreshData.
        mLoadfailedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mIPresetDelegate != null) {
                    mIPresetDelegate.reloadButtonClicked();
                }
            }
        });
    }

    /**
     * A null channel is logged and the previous list and selection are kept.
     */
    public void refreshData(final Channel channel) {
        if (channel == null) {
            Log.e(TAG, "(refreshData) --- channel is null");
            return;
        }
        mAvalablePresetList.clear();
        ArrayList<String> presetArrayList = new ArrayList<>();

        ArrayList<PTZPresetInfo> presetInfos = channel.getPTZPresetInfoList();

        // A preset whose name is null or empty is left out of both lists, which keeps them
        // aligned. For example, presets named A, empty and B give the picker A and B, and index 1
        // maps to B.
        for (PTZPresetInfo presetInfo : presetInfos) {
            String presetName = presetInfo.getiPresetName();
            if (presetName != null && !presetName.isEmpty()) {
                presetArrayList.add(new String(presetName));
                mAvalablePresetList.add(presetInfo.clone());
            }
        }

        // The previous selection is kept where it still fits; otherwise it is clamped to the last
        // entry. For example, index 5 with 3 presets becomes 2, and any index with no presets
        // becomes 0.
        int selected = mPresetPicker.getSelectedIndex();
        if (selected >= presetArrayList.size()) {
            selected = presetArrayList.size() > 0 ? presetArrayList.size() - 1 : 0;
        }
        mPresetPicker.setData(presetArrayList);
        mPresetPicker.setDefault(selected);
        mPresetPicker.invalidate();
    }

    /**
     * The type argument is not used; the currently selected preset is sent as a go-to request.
     */
    @Override
    public void btnCallClicked(final int type) {
        PTZPresetInfo presetInfo = getSelectedPresetInfo();
        if (mIPresetDelegate != null && presetInfo != null) {
            mIPresetDelegate.btnGoToPresetClicked(presetInfo);
        }
    }

    /**
     * Returns null when the index is outside the list, for example when no preset has a name and
     * the picker still reports index 0.
     */
    public PTZPresetInfo getSelectedPresetInfo() {
        int index = mPresetPicker.getSelectedIndex();

        if (index < 0 || index >= mAvalablePresetList.size()) {
            return null;
        } else {
            return mAvalablePresetList.get(index);
        }
    }

    public VIEW_MODE getViewMode() {
        return mViewMode;
    }

    /**
     * Exactly one of the three layouts is made visible, and the progress view is shown only while
     * loading. INVISIBLE is used, so hidden layouts keep their space.
     */
    public void setViewMode(VIEW_MODE mode) {
        mViewMode = mode;
        switch (mode) {
            case LOADING:
                mLoadingLayout.setVisibility(VISIBLE);
                mLoadingProgessView.setVisibility(VISIBLE);
                mLoadSuccessLayout.setVisibility(INVISIBLE);
                mLoadFailedLayout.setVisibility(INVISIBLE);
                break;
            case LOADSUCCEED:
                mLoadingLayout.setVisibility(INVISIBLE);
                mLoadingProgessView.setVisibility(INVISIBLE);
                mLoadSuccessLayout.setVisibility(VISIBLE);
                mLoadFailedLayout.setVisibility(INVISIBLE);
                break;
            case LOADFAILED:
                mLoadingLayout.setVisibility(INVISIBLE);
                mLoadingProgessView.setVisibility(INVISIBLE);
                mLoadSuccessLayout.setVisibility(INVISIBLE);
                mLoadFailedLayout.setVisibility(VISIBLE);
                break;

            default:
                Log.e(TAG, "(setViewMode) --- error mode");
                break;
        }
    }

    public void setIPresetDelegate(IPresetDelegate IPresetDelegate) {
        this.mIPresetDelegate = IPresetDelegate;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface IPresetDelegate {
        void btnGoToPresetClicked(PTZPresetInfo presetInfo);

        void btnDeletePresetClicked(PTZPresetInfo presetInfo);

        void reloadButtonClicked();
    }
}
