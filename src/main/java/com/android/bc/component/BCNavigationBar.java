/*
 * Builds a navigation bar by inflating the base_navigationbar layout into itself and caching its
 * container, title text, left and right buttons and channel selection views. Each constructor
 * calls findViews, so the cached fields are set once construction finishes. Callers then change
 * the title, button backgrounds and back-click handling through the methods here, or take the
 * views from the getters to change them directly. The view setters only replace the cached
 * reference and never add the new view to the layout.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;

public class BCNavigationBar extends BaseLayout{
    private static final String TAG = "BCNavigationBar";

    private RelativeLayout mContainer;
    private TextView mTitleTextView;
    private Button mLeftButton;
    private Button mRightButton;

    private TextView mChannelIndexText;
    private RelativeLayout mChannelSelLayout;


    /**
     * ======================================================
     * Lifecycle
     */
    public BCNavigationBar(Context context) {
        super(context);
        findViews();
    }

    public BCNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }

    public BCNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        findViews();
    }

    public void findViews() {
        // The layout inflater and the inflated-view field are inherited. Inflating with no parent
        // and attachToRoot false means the root's XML layout params are dropped, so the
        // WRAP_CONTENT params built below decide its size inside this bar.
        mInflateLayout = mLayoutInflater.inflate(R.layout.base_navigationbar, null, false);
        RelativeLayout.LayoutParams navigationBarParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        addView(mInflateLayout, navigationBarParam);
        // Lookups run on the inflated layout, so each id must exist in base_navigationbar; a
        // missing id leaves its field null and later calls on that field throw
        // NullPointerException.
        mContainer = (RelativeLayout) mInflateLayout.findViewById(R.id.base_navigationbar);
        mTitleTextView = (TextView) mInflateLayout.findViewById(R.id.base_navigationbar_title);
        mLeftButton = (Button) mInflateLayout.findViewById(R.id.base_left_button);
        mRightButton = (Button) mInflateLayout.findViewById(R.id.base_right_button);
        mChannelIndexText = (TextView)mInflateLayout.findViewById(R.id.channel_index_text);
        mChannelSelLayout = (RelativeLayout) mInflateLayout.findViewById(R.id.channel_sel_layout);
    }

    /**
     * ======================================================
     * UI
     */

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }
    public void setTitle(int titleResId) {
        mTitleTextView.setText(titleResId);
    }

    public void setLeftButtonBackground(int drawableResId) {
        mLeftButton.setBackgroundResource(drawableResId);
    }

    public void setRightButtonBackground(int drawableResId) {
        mRightButton.setBackgroundResource(drawableResId);
        // Clearing the text keeps any label from drawing over the new background image; the
        // left-button variant leaves its text in place.
        mRightButton.setText(null);
    }

    public RelativeLayout getContainer() {
        return mContainer;
    }

    public void setContainer(RelativeLayout container) {
        this.mContainer = container;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public void setTitleTextView(TextView titleTextView) {
        this.mTitleTextView = titleTextView;
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public void setLeftButton(Button leftButton) {
        this.mLeftButton = leftButton;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public void setRightButton(Button rightButton) {
        this.mRightButton = rightButton;
    }

    public RelativeLayout getChannelSelLayout() {
        return mChannelSelLayout;
    }

    public TextView getChannelIndexText() {
        return mChannelIndexText;
    }

    public void hideSaveButton(){
        // GONE also frees the space the button took in the layout, unlike INVISIBLE.
        mRightButton.setVisibility(GONE);
    }

    /**
     * ======================================================
     * Widget Listener
     */

    public void setOnBackClickListener(View.OnClickListener onBackClickListener) {
        // A null listener is only logged and ignored, so any earlier listener stays attached and
        // passing null cannot clear it.
        if (onBackClickListener == null) {
            Log.e(TAG, "(setOnBackClickListener) --- onBackClickListener is null");
        } else {
            mLeftButton.setOnClickListener(onBackClickListener);
        }
    }

}
