/*
 * Shows the privacy policy in a WebView under a navigation bar with a fixed title and a back
 * button. findContainerChildViews binds the views, sets layout and zoom options, resets
 * mIsLoadedComplete and installs a WebViewClient that turns page callbacks into inherited
 * setLoadMode states. Once a page has finished, later errors no longer switch to the fail state.
 * callGetDataOnEnterPage issues the load and onBackPressed returns to the previous fragment.
 */
package com.android.bc.sysconfig;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCLoadingFragment;

public class SysConfigPolicyFragment extends BCLoadingFragment {

    private static String TAG = "SysConfigPolicyFragment";

    private WebView mWebView = null;
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;
    /**
     * Set true by the first onPageFinished and back to false only when findContainerChildViews
     * runs again.
     */
    private boolean mIsLoadedComplete;

    /**
     * Reads mLeftButton, so findContainerChildViews must already have run or this throws
     * NullPointerException.
     */
    @Override
    protected void setListener() {
        super.setListener();
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.sysconfig_policy_fragment;
    }

    @Override
    protected void findContainerChildViews(View containerView) {
        // Reset before the client is installed so a rebuilt view starts in the not-finished state.
        mIsLoadedComplete = false;
        // Looked up in containerView, so the WebView must be part of sysconfig_policy_fragment.
        mWebView = (WebView) containerView.findViewById(R.id.policy_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mNavigationLayout = (RelativeLayout) containerView.findViewById(R.id.sysconfig_policy_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mTitle.setText(R.string.help_config_page_privacy_policy_item_label);
        mRightButton.setVisibility(View.INVISIBLE);

        WebSettings settings = mWebView.getSettings();
        // These settings fit the page to the screen width on first display and allow pinch zoom.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only this callback uses the two-argument setLoadMode; the others pass just the
                // mode.
                setLoadMode(LOADING_MODE, 10);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set before the success state is shown and never cleared here, so errors from any
                // later navigation in this view are ignored too.
                mIsLoadedComplete = true;
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Each resource load also reports success, so the success state can appear before
                // the page has finished.
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors after the page has finished loading keep the page shown
                if (!mIsLoadedComplete) {
                    setLoadMode(LOAD_FAIL_MODE);
                }
            }
        });
    }

    @Override
    protected void findLoadingButtonAndTextView(View containerView) {
        // Both lookups need load_state_button and load_state_text in the container layout,
        // otherwise the inherited fields are null.
        mLoadStateButton = (ImageView) containerView.findViewById(R.id.load_state_button);
        mLoadStateText = (TextView) containerView.findViewById(R.id.load_state_text);
    }

    @Override
    protected void refreshDataAndItems() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void callGetDataOnEnterPage() {
        mWebView.loadUrl("");
    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the base class returned; the back button click reaches here as
        // well.
        super.onBackPressed();
        backToLastFragment();
        return true;
    }
}
