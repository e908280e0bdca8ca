/*
 * Shows an about-us page in a WebView, built on a loading fragment by overriding its hooks. It
 * supplies the layout id, sets up the views and loading widgets, and starts the page load when the
 * page is entered. A WebViewClient turns page events into the base class's loading, success and
 * failure modes. refreshDataAndItems does nothing, because the web view holds all the content.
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

import java.util.Locale;

/**
 * The about fragment.
 * This fragment displays the AboutUs page in a web view.
 */
public class SysConfigAboutFragment extends BCLoadingFragment {

    private static String TAG = "SysConfigAboutFragment";
    private WebView mWebView = null;
    private TextView mTitle = null;
    private RelativeLayout mNavigationLayout = null;
    private Button mLeftButton = null;
    private Button mRightButton = null;

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.sysconfig_aboutus_fragment;
    }

    @Override
    protected void findContainerChildViews(View containerView) {
        // The web view is looked up through the activity, while the navigation bar widgets come
        // from containerView, so the web view must already be in the activity's view tree when
        // this runs.
        mWebView = (WebView) getActivity().findViewById(R.id.about_us_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mNavigationLayout = (RelativeLayout) containerView.findViewById(R.id.sysconfig_about_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);

        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        mTitle.setText(R.string.about_page_title);

        mRightButton.setVisibility(View.INVISIBLE);

        // Single-column layout with a wide viewport and overview mode fits the page to the screen
        // width, and built-in zoom lets the user pinch-zoom.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {

            // Load modes: 0 loading, 1 complete, -1 error
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoadMode(LOADING_MODE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            // Fires once for each resource the page requests. The mode can therefore turn to
            // success before onPageFinished, and a resource loaded after onReceivedError sets it
            // back to success.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(TAG, "(onLoadResource)" + " --- ");
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            // This overload takes a WebResourceRequest, so it reports errors for subresources as
            // well as for the main page.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                setLoadMode(LOAD_FAIL_MODE);
            }
        });
    }

    /**
     * Keeps whatever listeners the base class sets, then wires the back button.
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
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void findLoadingButtonAndTextView(View containView) {

        mLoadStateButton = (ImageView) containView.findViewById(R.id.load_state_button);
        mLoadStateText = (TextView) containView.findViewById(R.id.load_state_text);
    }

    @Override
    protected void refreshDataAndItems() {

    }

    /**
     * The page source depends on the app_name string resource. One specific name loads a remote
     * page; other names load the bundled AboutUs.html from the app assets, through a separate
     * branch when the default locale is Chinese.
     */
    @Override
    protected void callGetDataOnEnterPage() {

        String application = mActivity.getResources().getString(R.string.app_name);
        if ("VendorApp".equals(application)) {

            String url = "https://vendor.example/about-us/";

            mWebView.loadUrl(url);
        } else if ("zh".equals(Locale.getDefault().getLanguage())) {
            String url = "file:///android_asset/about_us/AboutUs.html ";
            mWebView.loadUrl(url);
        } else {
            String url = "file:///android_asset/about_us/AboutUs.html";
            mWebView.loadUrl(url);
        }

    }

    /**
     * Runs the base handler, pops to the previous fragment, and always reports the back press as
     * handled.
     */
    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        backToLastFragment();
        return true;
    }

}
