/*
 * Shows a battery help page in a WebView inside the remote-load fragment frame.
 * findContainerChildViews sets up the WebView's settings, and callGetDataOnEnterPage switches to
 * the loading state, starts loading and then installs a WebViewClient. That client ends the
 * loading state on the first loaded resource, when the page finishes, or when an error is
 * reported. No data is fetched from the device and no handler delegates are registered.
 */
package com.android.bc.deviceconfig;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.bc.R;
import com.android.bc.remoteConfig.BaseRemoteLoadFragment;

public class BatteryHelpFragment extends BaseRemoteLoadFragment {
    private final static String TAG = "BatteryHelpFragment";

    private WebView mWebView;

    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        return false;
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.battery_help_layout;
    }

    @Override
    protected void findContainerChildViews() {
        mWebView = mActivity.findViewById(R.id.battery_help_web_view);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are enabled for the page's scripts, and wide viewport
        // together with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.battery_help_page_title;
    }

    @Override
    protected void callGetDataOnEnterPage() {
        setLoadMode(LOADING_MODE, 20);
        mWebView.loadUrl("");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "(onPageStarted) --- ");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(TAG, "(onLoadResource) --- ");
                // Success is set on the first loaded resource, so the loading state ends once any
                // content arrives; later resources repeat the call.
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(TAG, "(onPageFinished) --- ");
                super.onPageFinished(view, url);
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d(TAG, "(onReceivedError) --- ");
                super.onReceivedError(view, request, error);

                // An error also moves the page to success mode, so the loading state ends and the
                // WebView stays visible; the check skips the call when that mode is already set.
                if (mCurrentPageMode != LOAD_SUCCESS_MODE) {
                    setLoadMode(LOAD_SUCCESS_MODE);
                }
            }
        });
    }

    @Override
    protected void refreshDataAndItems() {
    }

    @Override
    protected void onTitleRightButtonClick() {
        //do nothing
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy() {
        //do nothing
    }
}
