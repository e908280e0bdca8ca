/*
 * Lets the user pick the SMTP server for a device's email settings: one of three preset servers or
 * a custom one, plus an SSL/TLS toggle and an SMTP port. findContainerChildViews binds the rows
 * and reads the EmailInfo from the edit device's remote manager. It maps that EmailInfo's server
 * string to a mode, then refreshDataAndItems draws every row from the mode and the EmailInfo. Row
 * clicks change mServerMode and the server in the same EmailInfo, reset SSL and port through
 * refreshSSLAndPortByMode, and redraw. The two text watchers write typed values straight back into
 * that EmailInfo.
 */
package com.android.bc.remoteConfig;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.android.bc.R;
import com.android.bc.component.BCClearEditView;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;
import com.android.bc.util.Utility;

public class EmailServerFragment extends BaseRemoteLoadFragment
{
    private static final String TAG = EmailServerFragment.class.getSimpleName();

    /**
     * Resolved from string resources when the class loads; the device's server value must equal
     * one of these exactly to count as a preset.
     */
    public static final String GMAIL_SERVER  = Utility.getResString(R.string.email_server_page_gmail_server);
    public static final String YAHOO_SERVER  = Utility.getResString(R.string.email_server_page_yahoo_server);
    public static final String HOTMAIL_SERVER = Utility.getResString(R.string.email_server_page_hotmail_server);

    /**
     * The literals 1 to 4 assigned in findContainerChildViews stand for these same modes.
     */
    public static final int GMAIL_SERVER_MODE  = 1;
    public static final int YAHOO_SERVER_MODE  = 2;
    public static final int HOTMAIL_SERVER_MODE = 3;
    public static final int OTHER_SERVER_MODE  = 4;

    private RemoteItemLayout mGmailItem;
    private RemoteItemLayout mYahooItem;
    private RemoteItemLayout mHotmailItem;
    private RemoteItemLayout mOtherItem;
    private RemoteItemLayout mSSLOrTLSItem;
    private RemoteItemLayout mSMTPPortItem;
    private RemoteItemLayout mSmtpServerItem;

    /**
     * Every choice on this page is written into this object, including each keystroke in the
     * server and port fields.
     */
    private EmailInfo mEditEmailInfo;
    /**
     * Decides which row shows the selection mark and whether the SMTP server field can be edited.
     */
    private int mServerMode;
    /**
     * Last custom server text, kept so that returning to the Other row restores what was typed
     * earlier.
     */
    private String mOtherServerItemString;


    @Override
    protected boolean onFragmentHiddenChanged(boolean hidden) {
        //when fragment hide or show, do nothing
        return false;
    }

    @Override
    protected int getContainerLayoutRes()
    {
        return R.layout.email_server_layout;
    }

    @Override
    protected void findContainerChildViews()
    {
        // No data is fetched on entering the page, because callGetDataOnEnterPage is empty, so the
        // page is marked loaded at once.
        setLoadMode(LOAD_SUCCESS_MODE);

        mGmailItem = (RemoteItemLayout)mActivity.findViewById(R.id.gmail_item);
        mYahooItem = (RemoteItemLayout)mActivity.findViewById(R.id.yahoo_item);
        mHotmailItem = (RemoteItemLayout)mActivity.findViewById(R.id.hotmail_item);
        mOtherItem = (RemoteItemLayout)mActivity.findViewById(R.id.other_item);

        mGmailItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mYahooItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        mHotmailItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        mOtherItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);

        mSmtpServerItem = (RemoteItemLayout)mActivity.findViewById(R.id.smtp_server_edit);
        mSSLOrTLSItem = (RemoteItemLayout)mActivity.findViewById(R.id.ssl_toggle);
        mSMTPPortItem = (RemoteItemLayout)mActivity.findViewById(R.id.smtp_port_edit);

        mSmtpServerItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_TOP);
        mSSLOrTLSItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        mSMTPPortItem.setDiverMode(RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM);

        mSmtpServerItem.getTopLongDiver().setVisibility(View.GONE);
        mSMTPPortItem.getBottomLongDiver().setVisibility(View.GONE);

        //Get mEditEmailInfo
        mEditEmailInfo = mEditDevice.getDeviceRemoteManager().getEmailInfo();

        //Judge which mode to go
        mOtherServerItemString = "";
        // An exact string match picks the mode. A server equal to the Gmail resource string gives
        // mode 1. Any other value, null included, gives mode 4 and becomes the custom text.
        if(GMAIL_SERVER.equals(mEditEmailInfo.getSMTPServer())) {
            mServerMode = 1;
        } else if(YAHOO_SERVER.equals(mEditEmailInfo.getSMTPServer())) {
            mServerMode = 2;
        } else if(HOTMAIL_SERVER.equals(mEditEmailInfo.getSMTPServer())) {
            mServerMode = 3;
        } else {
            mServerMode = 4;
            mOtherServerItemString = mEditEmailInfo.getSMTPServer();
        }

        // Draws all rows from the mode and the EmailInfo just read.
        refreshDataAndItems();
    }

    @Override
    protected int getTitleTextRes()
    {
        return R.string.email_server_page_title;
    }

    @Override
    protected void callGetDataOnEnterPage()
    {

    }

    @Override
    public void backToLastFragment() {
        // Closes the keyboard first, since the server or port field may still have focus.
        hideSoftInput();
        super.backToLastFragment();
    }

    @Override
    protected void refreshDataAndItems()
    {
        // A preset row gets the item_select drawable only when its mode is current; passing 0
        // draws it unselected.
        if(mServerMode == GMAIL_SERVER_MODE) {
            mGmailItem.setCustomImageModeWithParams(R.drawable.mail_gmail,
                    Utility.getResString(R.string.email_server_page_gmail_label),
                    Utility.getResString(R.string.email_server_page_gmail_server),
                    R.drawable.item_select);
        } else {
            mGmailItem.setCustomImageModeWithParams(R.drawable.mail_gmail,
                    Utility.getResString(R.string.email_server_page_gmail_label),
                    Utility.getResString(R.string.email_server_page_gmail_server),
                    0);
        }

        if(mServerMode == YAHOO_SERVER_MODE) {
            mYahooItem.setCustomImageModeWithParams(R.drawable.mail_yahoo,
                    Utility.getResString(R.string.email_server_page_yahoo_label),
                    Utility.getResString(R.string.email_server_page_yahoo_server),
                    R.drawable.item_select);
        } else {
            mYahooItem.setCustomImageModeWithParams(R.drawable.mail_yahoo,
                    Utility.getResString(R.string.email_server_page_yahoo_label),
                    Utility.getResString(R.string.email_server_page_yahoo_server),
                    0);
        }

        if(mServerMode == HOTMAIL_SERVER_MODE) {
            mHotmailItem.setCustomImageModeWithParams(R.drawable.mail_hotmail,
                    Utility.getResString(R.string.email_server_page_hotmail_label),
                    Utility.getResString(R.string.email_server_page_hotmail_server),
                    R.drawable.item_select);
        } else {
            mHotmailItem.setCustomImageModeWithParams(R.drawable.mail_hotmail,
                    Utility.getResString(R.string.email_server_page_hotmail_label),
                    Utility.getResString(R.string.email_server_page_hotmail_server),
                    0);
        }

        // The Other row shows the custom text as its subtitle. The SMTP server field is editable,
        // with its clear button, only in this mode.
        if(mServerMode == OTHER_SERVER_MODE) {
            mOtherItem.setCustomImageModeWithParams(R.drawable.mail_other,
                    Utility.getResString(R.string.email_server_page_other_server),
                    mOtherServerItemString,
                    R.drawable.item_select);
            mSmtpServerItem.getEditText().setEnabled(true);
            ((BCClearEditView)mSmtpServerItem.getEditText()).setIsShowClearDrawable(true);
        } else {
            mOtherItem.setCustomImageModeWithParams(R.drawable.mail_other,
                    Utility.getResString(R.string.email_server_page_other_server),
                    mOtherServerItemString,
                    0);
            mSmtpServerItem.getEditText().setEnabled(false);
            ((BCClearEditView)mSmtpServerItem.getEditText()).setIsShowClearDrawable(false);
        }

        // The field always shows the server held in the EmailInfo, so after a preset is tapped it
        // shows that preset's server read-only.
        mSmtpServerItem.setEditModeWithParams(
                Utility.getResString(R.string.email_server_page_smtp_server_label),
                mEditEmailInfo.getSMTPServer(),
                Utility.getResString(R.string.email_server_page_smtp_server_placeholder));
        mSmtpServerItem.getEditText().addTextChangedListener(mSmtpTextWatcher);
        // Caps the server name at 31 characters.
        mSmtpServerItem.getEditText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(31)});

        // Read back from the EmailInfo, so after refreshSSLAndPortByMode these show the defaults
        // it just chose.
        boolean isSSLEnable = mEditEmailInfo.getIsEnableSSl();
        String smptPort = mEditEmailInfo.getSMTPPort();

        mSSLOrTLSItem.setCheckModeWithParams(
                Utility.getResString(R.string.email_server_page_ssl_label),
                isSSLEnable);

        mSMTPPortItem.setEditModeWithParams(
                Utility.getResString(R.string.email_server_page_smtp_port_label),
                smptPort,
                Utility.getResString(R.string.email_server_page_smtp_port_placeholder));
        mSMTPPortItem.getEditText().addTextChangedListener(mSmtpPortTextWatcher);
        // Restricts the port field to a numeric keyboard.
        mSMTPPortItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private TextWatcher mSmtpTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text reaches the EmailInfo and the custom string only in Other mode. Text shown
            // while a preset is selected therefore never overwrites the preset server or the
            // remembered custom value.
            if(mServerMode == OTHER_SERVER_MODE) {
                mOtherServerItemString = s.toString();
                mEditEmailInfo.setSMTPServer(mOtherServerItemString);
            }
        }
    };

    private TextWatcher mSmtpPortTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The port is stored as typed, as a string, with no range check; an emptied field
            // stores an empty string.
            mEditEmailInfo.setSMTPPort(s.toString());
        }
    };

    @Override
    protected void setListener()
    {
        super.setListener();

        mGmailItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Tapping the row that is already selected does nothing, so SSL and port edits are
                // not reset to defaults.
                if(GMAIL_SERVER_MODE != mServerMode) {
                    mServerMode = GMAIL_SERVER_MODE;
                    mEditEmailInfo.setSMTPServer(GMAIL_SERVER);
                    // The server is set before this call because refreshSSLAndPortByMode compares
                    // it with the global device's server; the redraw comes last so the rows show
                    // the new values.
                    refreshSSLAndPortByMode();
                    refreshDataAndItems();
                }
            }
        });

        mYahooItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(YAHOO_SERVER_MODE != mServerMode) {
                    mServerMode = YAHOO_SERVER_MODE;
                    mEditEmailInfo.setSMTPServer(YAHOO_SERVER);
                    refreshSSLAndPortByMode();
                    refreshDataAndItems();
                }
            }
        });

        mHotmailItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(HOTMAIL_SERVER_MODE != mServerMode) {
                    mServerMode = HOTMAIL_SERVER_MODE;
                    mEditEmailInfo.setSMTPServer(HOTMAIL_SERVER);
                    refreshSSLAndPortByMode();
                    refreshDataAndItems();
                }
            }
        });

        mOtherItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(OTHER_SERVER_MODE != mServerMode) {
                    mServerMode = OTHER_SERVER_MODE;
                    // Restores the remembered custom server, which is an empty string if the page
                    // opened on a preset.
                    mEditEmailInfo.setSMTPServer(mOtherServerItemString);
                    refreshSSLAndPortByMode();
                    refreshDataAndItems();
                }
            }
        });

        mSSLOrTLSItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Flips the stored SSL flag and updates only the check button, without redrawing
                // the other rows.
                boolean isEnableSslOrAutoAddress = false;
                if(!mEditEmailInfo.getIsEnableSSl())
                {
                    isEnableSslOrAutoAddress = true;
                }
                mSSLOrTLSItem.getCheckButton().setSelected(isEnableSslOrAutoAddress);
                mEditEmailInfo.setIsEnableSSl(isEnableSslOrAutoAddress);
            }
        });
    }

    @Override
    protected void removeUIHandlerCallbackOnDestroy()
    {

    }

    @Override
    protected void onTitleRightButtonClick()
    {

    }

    /**
     * Chooses SSL and port for the server now in mEditEmailInfo. When that server equals the one
     * saved on the global device, its saved SSL flag and port are reused. Otherwise fixed defaults
     * apply: SSL on, port "465" for Gmail, Yahoo and Other, and "25" for Hotmail. For example,
     * tapping Hotmail while the global server is Gmail gives SSL on and port "25".
     */
    private void refreshSSLAndPortByMode() {
        boolean isSSLEnable = mEditEmailInfo.getIsEnableSSl();
        String smptPort = mEditEmailInfo.getSMTPPort();
        EmailInfo globalEmailInfo = mSelGlobalDevice.getDeviceRemoteManager().getEmailInfo();

        // A null server, or no global EmailInfo, skips reuse and falls through to the mode
        // defaults.
        if(mEditEmailInfo.getSMTPServer() != null && globalEmailInfo != null
                && mEditEmailInfo.getSMTPServer().equals(globalEmailInfo.getSMTPServer())) {
            isSSLEnable = globalEmailInfo.getIsEnableSSl();
            smptPort = globalEmailInfo.getSMTPPort();
        } else if(mServerMode == GMAIL_SERVER_MODE) {
            isSSLEnable = true;
            smptPort = "465";
        } else if(mServerMode == YAHOO_SERVER_MODE) {
            isSSLEnable = true;
            smptPort = "465";
        } else if(mServerMode == HOTMAIL_SERVER_MODE) {
            isSSLEnable = true;
            smptPort = "25";
        } else {
            isSSLEnable = true;
            smptPort = "465";
        }
        // Only the EmailInfo is changed here; the caller's refreshDataAndItems puts the new values
        // on screen.
        mEditEmailInfo.setIsEnableSSl(isSSLEnable);
        mEditEmailInfo.setSMTPPort(smptPort);
    }
}
