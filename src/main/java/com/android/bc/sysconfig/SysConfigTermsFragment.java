/*
 * Shows the terms of use in a WebView below a navigation bar with a fixed title and a back button.
 * findContainerChildViews binds the views, sets layout and zoom options, clears mIsLoadedComplete
 * and installs a WebViewClient. The client drives the inherited setLoadMode states from page and
 * error callbacks, ignoring errors once a page has finished. callGetDataOnEnterPage issues the
 * load and onBackPressed goes back to the previous fragment.
 */
package com.android.bc.sysconfig;

import android.graphics.Bitmap;
import android.util.Log;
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

public class SysConfigTermsFragment extends BCLoadingFragment {

    /**
     * Used only by the debug log in onLoadResource.
     */
    private static String TAG = "SysConfigTermsFragment";

    private WebView mWebView = null;
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;
    /**
     * Becomes true on the first onPageFinished and is reset only when findContainerChildViews runs
     * again.
     */
    private boolean mIsLoadedComplete;

    /**
     * Depends on mLeftButton, which only findContainerChildViews assigns, so calling this first
     * throws NullPointerException.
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
        return R.layout.sysconfig_terms_fragment;
    }

    @Override
    protected void findContainerChildViews(View containerView) {
        // Cleared before the client exists so a recreated view begins as not finished.
        mIsLoadedComplete = false;
        mWebView = (WebView) containerView.findViewById(R.id.terms_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mNavigationLayout = (RelativeLayout) containerView.findViewById(R.id.sysconfig_terms_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mTitle.setText(R.string.help_config_page_terms_item_label);
        // INVISIBLE keeps the hidden button's space, keeping the title where it would be with the
        // button shown.
        mRightButton.setVisibility(View.INVISIBLE);

        WebSettings settings = mWebView.getSettings();
        // Opens the page fitted to the screen width and allows pinch zoom.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadMode(LOADING_MODE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Never cleared afterwards in this view, so errors from later navigations also
                // leave the page shown.
                mIsLoadedComplete = true;
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(TAG, "(onLoadResource) --- ");
                // Every fetched resource flips the state to success, which can happen before
                // onPageFinished.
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
        // The container layout must contain load_state_button and load_state_text, or the
        // inherited fields are left null.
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
        // Returns true regardless of the base result; the back button click routes here too.
        super.onBackPressed();
        backToLastFragment();
        return true;
    }
}
