/*
 * Shows the help page opened from the QR-code page's scan help hint: a title, an image view and a
 * two-line message whose second line is colored. findViews looks up the views and builds the
 * message, then setListener attaches handlers, both run from onActivityCreated in that order. Both
 * the navigation back button and the confirm button return to the previous fragment.
 */
package com.android.bc.deviceconfig.BatteryDeviceWifiSetup;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.component.BCFragment;
import com.android.bc.component.BCNavigationBar;

public class ScanHelpFragment extends BCFragment {
    private static final String TAG = "ScanHelpFragment";

    protected BCNavigationBar mNavigationBar;
    protected ImageView mHelpImage;
    private Button mLeftButton;
    private Button mConfirmButton;
    private TextView mScanHelpResultText;

    /**
     * Returns the fixed TAG string, not the runtime class name.
     */
    public static String getClassName() {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.scan_qr_help_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        setListener();
    }

    private void findViews() {
        mNavigationBar = (BCNavigationBar) mActivity.findViewById(R.id.scan_qr_help_navigation);
        mNavigationBar.getRightButton().setVisibility(View.GONE); // only show tittle
        mNavigationBar.setTitle(R.string.smart_config_scan_qr_code_help_page_titile);
        mLeftButton = mNavigationBar.getLeftButton();
        mHelpImage = (ImageView) mActivity.findViewById(R.id.scan_qr_help_animation);
        mConfirmButton = (Button) mActivity.findViewById(R.id.scan_qr_help_confirm_button);
        mScanHelpResultText = (TextView) mActivity.findViewById(R.id.scan_help_result_text);
        String tipString = getResources().getString(R.string.smart_config_wifi_page_hear_tip) + "\n"
                + getResources().getString(R.string.smart_config_scan_qr_code_page_scan_voice_prompt);
        // Highlighting starts at the first tip's length, the position of the newline joining the
        // two strings, and runs to the end; with a 20-character hear tip and a 25-character
        // prompt, the 46-character text is colored from 20 to 46, covering the newline and the
        // whole prompt.
        int indexOfStartHighLight = getResources().getString(R.string.smart_config_wifi_page_hear_tip).length();
        int indexOfEndHighLight = tipString.length();
        SpannableStringBuilder style = new SpannableStringBuilder(tipString);
        style.setSpan(new ForegroundColorSpan(getResources()
                        .getColor(R.color.wifi_setting_highlight_text)),
                indexOfStartHighLight,
                indexOfEndHighLight,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mScanHelpResultText.setText(style);
    }

    private void setListener() {
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons go straight to backToLastFragment with no other cleanup.
                backToLastFragment();
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToLastFragment();
            }
        });
    }
}
