/*
 * Shows a help page in a WebView under a navigation bar whose back button pops this fragment.
 * findContainerChildViews binds the views, picks the title from the application's name, sets
 * layout and zoom options, and installs a WebViewClient. That client maps page-start,
 * resource-load, page-finish and error callbacks onto the inherited setLoadMode states.
 * callGetDataOnEnterPage then picks the page to load from the app_name string resource and, for
 * the bundled page, from the default locale's language.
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
import com.android.bc.global.GlobalApplication;
import com.android.bc.util.Utility;

import java.util.Locale;

public class SysConfigHelpFragment extends BCLoadingFragment {

    /**
     * Used only by the debug log in onLoadResource.
     */
    private static String TAG = "SysConfigHelpFragment";

    /**
     * Starts null and is set only in findContainerChildViews, so callGetDataOnEnterPage's loadUrl
     * needs that method to have run first.
     */
    private WebView mWebView = null;
    private RelativeLayout mNavigationLayout;
    private Button mLeftButton;
    private TextView mTitle;
    private Button mRightButton;

    /**
     * mLeftButton is assigned only in findContainerChildViews, so that must run before this method
     * or the call throws NullPointerException.
     */
    @Override
    protected void setListener() {
        super.setListener();
        // The on-screen back button and the system back key share onBackPressed, so both return to
        // the previous fragment.
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected int getContainerLayoutRes() {
        return R.layout.sysconfig_help_fragment;
    }

    @Override
    protected void findContainerChildViews(View containerView) {
        // The WebView is looked up through the activity's whole view hierarchy, while the bar
        // views come from containerView, so help_webview must already be attached to the activity
        // when this runs.
        mWebView = (WebView) getActivity().findViewById(R.id.help_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mNavigationLayout = (RelativeLayout) containerView.findViewById(R.id.sysconfig_help_navigationbar);
        mLeftButton = (Button) mNavigationLayout.findViewById(R.id.base_left_button);
        mTitle = (TextView) mNavigationLayout.findViewById(R.id.base_navigationbar_title);
        mRightButton = (Button) mNavigationLayout.findViewById(R.id.base_right_button);
        mLeftButton.setBackgroundResource(R.drawable.navigationbar_back_button_selector);
        String strTitleTxt ;
        // Title depends on GlobalApplication's app name: when it equals this literal the
        // support-centre label is shown, and any other name gets the generic help page title.
        if ("AlwaysSafe".equals(GlobalApplication.getInstance().getAppName())) {
            strTitleTxt = Utility.getResString(R.string.settings_help_support_centre_item_label);
        } else {
            strTitleTxt = Utility.getResString(R.string.help_page_title);
        }
        mTitle.setText(strTitleTxt);
        // INVISIBLE rather than GONE keeps the button's space, so the title stays placed as if the
        // button were there.
        mRightButton.setVisibility(View.INVISIBLE);

        WebSettings settings = mWebView.getSettings();
        // Single-column layout, wide viewport and overview mode make the page open fitted to the
        // screen width, and the two zoom settings enable pinch zoom.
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
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(TAG, "(onLoadResource) --- ");
                // Every fetched resource reports success, so the state can switch to success
                // before onPageFinished, and a later resource can switch it back after an error.
                setLoadMode(LOAD_SUCCESS_MODE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // No finished-page check here: an error reported even after the page is shown
                // switches the state to LOAD_FAIL_MODE.
                setLoadMode(LOAD_FAIL_MODE);
            }
        });
    }

    @Override
    protected void findLoadingButtonAndTextView(View containerView) {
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
        // The name here comes from the app_name resource, not from GlobalApplication.getAppName()
        // used for the title, so the two choices can disagree.
        String strAppName = mActivity.getResources().getString(R.string.app_name);
        if ("ReoLink".equals(strAppName)) {
            mWebView.loadUrl("https://vendor.example/add-ip-cameras-on-app/");
        } else if ("AlwaysSafe".equals(strAppName)) {
            mWebView.loadUrl("http://support.example/");
        } else {
            // Only the language code is compared, so a locale of zh with any country takes this
            // branch.
            String strLanguage = Locale.getDefault().getLanguage();
            if ("zh".equals(strLanguage)) {
                mWebView.loadUrl("file:///android_asset/help/Help.html ");
            } else {
                mWebView.loadUrl("file:///android_asset/help/Help.html");
            }
        }

    }

    @Override
    public boolean onBackPressed() {
        // Returns true whatever the base class returned.
        super.onBackPressed();
        backToLastFragment();
        return true;
    }
}
