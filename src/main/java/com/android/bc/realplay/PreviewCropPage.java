/*
 * Hosts a crop editor over a background bitmap with three mutually exclusive states, loading,
 * loaded and failed, switched by setViewMode. Each constructor inflates the layout into this view,
 * registers the page as the crop view's delegate, starts in the failed state and attaches the
 * reload button listener. The bitmap and crop rectangle go down to LiveCropView through
 * setBackgroundBitmap and setCropInfo, while crop changes and reload presses come back up through
 * ICropPageDelegate when one has been set.
 */
package com.android.bc.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.android.bc.R;
import com.android.bc.component.BaseLayout;
import com.android.bc.component.LiveCropView;

public class PreviewCropPage extends BaseLayout implements LiveCropView.ICropViewDelegate {

    public static enum VIEW_MODE {
        LOADING,
        LOADSUCCEED,
        LOADFAILED
    }

    /**
     * cropInfoDidChanged gets the six values in the order LiveCropView reports them;
     * reloadButtonClicked fires when the failed state's button is pressed.
     */
    public static interface ICropPageDelegate {
        public void cropInfoDidChanged(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight);
        public void reloadButtonClicked();
    }

    private static final String TAG = "PreviewCropPage";

    private VIEW_MODE mViewMode;
    private ICropPageDelegate mDelegate;
    private View mLoadingLayout;
    private View mLoadingProgessView;
    private View mLoadSuccessLayout;
    private View mLoadFailedLayout;
    private LiveCropView mCropView;

    public PreviewCropPage(Context context) {
        super(context);
        initViews();
        setViewsListener();
    }

    public PreviewCropPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setViewsListener();
    }

    public PreviewCropPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        setViewsListener();
    }

    private void initViews() {
        // Inflated with this as parent and attached, so findViewById on this page reaches the
        // inflated children directly.
        mInflateLayout = mLayoutInflater.inflate(R.layout.preview_crop_page, this, true);
        mLoadingLayout = findViewById(R.id.live_crop_loading_layout);
        // mLoadSuccessLayout and mCropView are found by the same id, so the loaded state's layout
        // is the crop view itself.
        mLoadSuccessLayout = findViewById(R.id.live_crop_view);
        mLoadFailedLayout = findViewById(R.id.live_crop_load_failed_layout);
        mLoadingProgessView = findViewById(R.id.live_crop_progress_bar);
        mCropView = (LiveCropView)findViewById(R.id.live_crop_view);
        // Registering this page routes LiveCropView's crop changes into cropInfoDidChanged below.
        mCropView.setDelegate(this);

        // Until a caller sets LOADING or LOADSUCCEED, only the failed layout with its reload
        // button is visible.
        setViewMode(VIEW_MODE.LOADFAILED);
    }

    private void setViewsListener() {
        // Load failed mode
        ImageButton reloadButton = (ImageButton)findViewById(R.id.live_crop_load_failed_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no delegate the reload press is ignored.
                if (mDelegate != null) {
                    mDelegate.reloadButtonClicked();
                }
            }
        });
    }

    // LiveCropView
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
        mCropView.setBackgroundBitmap(backgroundBitmap);
    }

    public void setCropInfo(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        // The six values are passed through unchanged and in the same order.
        mCropView.setCropInfo(boundsWidth, boundsHeight, cropLeft, cropTop, cropWidth, cropHeight);
    }

    @Override
    public void cropInfoDidChanged(int boundsWidth, int boundsHeight, int cropLeft, int cropTop, int cropWidth, int cropHeight) {
        if (mDelegate != null) {
            // Forwarded only when a delegate is set; otherwise the change is dropped.
            mDelegate.cropInfoDidChanged(boundsWidth, boundsHeight, cropLeft, cropTop, cropWidth, cropHeight);
        }
    }

    // View mode
    public VIEW_MODE getViewMode() {
        return mViewMode;
    }
    public void setViewMode(VIEW_MODE viewMode) {
        // Stored before the visibility switch, so getViewMode returns the new mode.
        mViewMode = viewMode;

        // Each case leaves exactly one of the three layouts visible, with the progress view
        // following the loading layout; INVISIBLE instead of GONE keeps the hidden layouts' space.
        switch (viewMode) {
        case LOADING:
            mLoadingLayout.setVisibility(View.VISIBLE);
            mLoadingProgessView.setVisibility(View.VISIBLE);
            mLoadSuccessLayout.setVisibility(View.INVISIBLE);
            mLoadFailedLayout.setVisibility(View.INVISIBLE);
            break;
        case LOADSUCCEED:
            mLoadingLayout.setVisibility(View.INVISIBLE);
            mLoadingProgessView.setVisibility(View.INVISIBLE);
            mLoadSuccessLayout.setVisibility(View.VISIBLE);
            mLoadFailedLayout.setVisibility(View.INVISIBLE);
            break;
        case LOADFAILED:
            mLoadingLayout.setVisibility(View.INVISIBLE);
            mLoadingProgessView.setVisibility(View.INVISIBLE);
            mLoadSuccessLayout.setVisibility(View.INVISIBLE);
            mLoadFailedLayout.setVisibility(View.VISIBLE);
            break;
        default:
            Log.e(TAG, "(setViewMode) --- error mode");
            break;
        }
    }

    // delegate
    public void setDelegate(ICropPageDelegate delegate) {
        // Replaces any earlier delegate; null stops both crop change and reload notifications.
        mDelegate = delegate;
    }
}
