/*
 * Lays out seventeen positions: five blank dividers at 0, 3, 7, 11 and 15, and twelve items
 * indexed 0 to 11 once getNormalItemPosition takes the dividers out. Each view is built once per
 * position and cached, then refilled from the temporary device's EmailInfo on every getView. Edit
 * rows report typed text through onEditTextChange, and rows report clicks through onItemClick.
 * Both go to the IEmailPageDelegate and are ignored while no delegate is set.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.bc.R;
import com.android.bc.devicemanager.Device;
import com.android.bc.sdkdata.remoteConfig.email.EmailInfo;

/**
 * Rows of the email page, from the edit device's email info: sender and password, three
 * receivers, SMTP server (chosen on EmailServerFragment), port and SSL, attachment, picture type (when the device supports it)
 * and interval, then the test row. Text and clicks go to the page's delegate.
 */
public class EmailAdapter extends RemoteBaseAdapter {

    /**
     * Item indices after the dividers are taken out; the first five also index EDIT_LABELS and
     * editValues.
     */
    private static final int SENDER_ITEM = 0;
    private static final int PASSWORD_ITEM = 1;
    private static final int RECEIVER1_ITEM = 2;
    private static final int RECEIVER2_ITEM = 3;
    private static final int RECEIVER3_ITEM = 4;
    private static final int SMTP_SERVER_ITEM = 5;
    private static final int SMTP_PORT_ITEM = 6;
    private static final int SSL_ITEM = 7;
    private static final int ATTACH_ITEM = 8;
    private static final int PICTURE_TYPE_ITEM = 9;
    private static final int INTERVAL_ITEM = 10;
    private static final int TEST_ITEM = 11;

    private static final int[] EDIT_LABELS = {R.string.remote1_email_sender_label, R.string.remote1_email_password_label,
            R.string.remote1_email_receiver1_label, R.string.remote1_email_receiver2_label, R.string.remote1_email_receiver3_label};

    private EmailPageLayout.IEmailPageDelegate mEmailPageDelegate;
    private View[] mItemViews;

    public EmailAdapter(Context context) {
        super(context);
        // Between these dividers the items form groups of two, three, three, three and one.
        mDividerPositions = new int[]{0, 3, 7, 11, 15};
        // 5 dividers + 12 items = 17 positions.
        mTotalItemCount = mDividerPositions.length + TEST_ITEM + 1;
        mItemViews = new View[mTotalItemCount];
    }

    public void setEmailPageDelegate(EmailPageLayout.IEmailPageDelegate emailPageDelegate) {
        mEmailPageDelegate = emailPageDelegate;
    }

    private EmailInfo getEmailInfo() {
        Device device = getTmpDevice();
        if (device == null || device.getDeviceRemoteManager() == null) {
            return null;
        }
        return device.getDeviceRemoteManager().getEmailInfo();
    }

    @Override
    public int getCount() {
        // Nothing is shown until the device's email info has been read.
        return getEmailInfo() == null ? 0 : mTotalItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Ignoring the view type keeps the list from passing these cached views to other
        // positions.
        return AbsListView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isDividerPosition(position)) {
            if (mItemViews[position] == null) {
                mItemViews[position] = newBlankLayout();
            }
            return mItemViews[position];
        }

        int item = getNormalItemPosition(position, mDividerPositions);
        if (mItemViews[position] == null) {
            mItemViews[position] = newEmailItem(item);
        }
        RemoteItemLayout itemLayout = (RemoteItemLayout) mItemViews[position];
        // Values are written on every call, not only when the view is built, so a cached view
        // shows the EmailInfo as it is now.
        EmailInfo emailInfo = getEmailInfo();
        if (emailInfo == null) {
            return itemLayout;
        }

        // Indexed by item: slot 5, the SMTP server, is null because that row is not an edit row,
        // and slot 6 is the port.
        String[] editValues = {emailInfo.getSenderAddress(), emailInfo.getPassword(), emailInfo.getRecAdd1(),
                emailInfo.getRecAdd2(), emailInfo.getRecAdd3(), null, emailInfo.getSMTPPort()};
        if (item < EDIT_LABELS.length || item == SMTP_PORT_ITEM) {
            setEditText(itemLayout, editValues[item]);
        } else if (item == SMTP_SERVER_ITEM) {
            itemLayout.setHasSubModeWithParams(getResourceString(R.string.email_server_page_smtp_server_label), emailInfo.getSMTPServer());
        } else if (item == SSL_ITEM) {
            itemLayout.setCheckModeWithParams(getResourceString(R.string.email_server_page_ssl_label), emailInfo.getIsEnableSSl());
        } else if (item == ATTACH_ITEM) {
            itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote1_email_attach_label),
                    EmailAttachFragment.getAttachString(mContext, emailInfo.getAttachType()));
        } else if (item == PICTURE_TYPE_ITEM) {
            itemLayout.setCheckModeWithParams(getResourceString(R.string.remote1_email_picture_type_label), emailInfo.getPictureAttachType() == 1);
            // The picture type row stays in the list but is hidden when the device does not
            // support it.
            if (!emailInfo.getIsSupportTextType()) {
                hideNormalItem(itemLayout);
            }
        } else if (item == INTERVAL_ITEM) {
            itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote1_email_interval_label),
                    EmailIntervalFragment.getIntervalString(mContext, emailInfo.getInterval()));
        }
        // A row gets a top divider when a divider is just above it, and a bottom divider when one
        // is just below or it is the last position. Otherwise it gets a center divider. Position
        // 16, the test row, gets top from the divider at 15, since the first check wins.
        itemLayout.setDiverMode(isDividerPosition(position - 1) ? RemoteItemLayout.ITEM_DIVER_MODE_TOP
                : isDividerPosition(position + 1) || position == mTotalItemCount - 1 ? RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM
                : RemoteItemLayout.ITEM_DIVER_MODE_CENTER);
        return itemLayout;
    }

    private RemoteItemLayout newEmailItem(final int item) {
        RemoteItemLayout itemLayout = new RemoteItemLayout(mContext);
        if (item < EDIT_LABELS.length || item == SMTP_PORT_ITEM) {
            // The port row shares the edit setup of the first five items, with its own label.
            itemLayout.setEditModeWithParams(getResourceString(item == SMTP_PORT_ITEM ? R.string.email_server_page_smtp_port_label
                    : EDIT_LABELS[item]), "", "");
            if (item == PASSWORD_ITEM) {
                itemLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if (item == SMTP_PORT_ITEM) {
                // A number keyboard for the port; the text is still passed on as a string.
                itemLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            bindEditText(itemLayout, new EditTextChange() {
                @Override
                public void onTextChange(String text) {
                    onEditTextChange(item, text);
                }
            });
        } else if (item == TEST_ITEM) {
            // The test row shows only its label; getView sets no value on it.
            itemLayout.setHasSubModeWithParams(getResourceString(R.string.remote1_email_test_label), "");
        }
        // Every row gets a click listener, but onItemClick acts only on the server, SSL,
        // attachment, picture type, interval and test items.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
        return itemLayout;
    }

    private void onEditTextChange(int item, String text) {
        if (mEmailPageDelegate == null) {
            return;
        }
        switch (item) {
            case SENDER_ITEM:
                mEmailPageDelegate.senderAddrTextChanged(text);
                break;
            case PASSWORD_ITEM:
                mEmailPageDelegate.passWordTextChanged(text);
                break;
            case RECEIVER1_ITEM:
                mEmailPageDelegate.recAddr1TextChanged(text);
                break;
            case RECEIVER2_ITEM:
                mEmailPageDelegate.recAddr2TextChanged(text);
                break;
            case RECEIVER3_ITEM:
                mEmailPageDelegate.recAddr3TextChanged(text);
                break;
            default:
                // Only SMTP_PORT_ITEM reaches the default case, since it is the one edit row past
                // the first five.
                mEmailPageDelegate.SMTPPortTextChanged(text);
                break;
        }
    }

    private void onItemClick(int item) {
        if (mEmailPageDelegate == null) {
            return;
        }
        switch (item) {
            case SMTP_SERVER_ITEM:
                mEmailPageDelegate.SMTPServerClick();
                break;
            case SSL_ITEM:
                mEmailPageDelegate.SSLSelItemButtonClick();
                break;
            case ATTACH_ITEM:
                mEmailPageDelegate.attachPicClick();
                break;
            case PICTURE_TYPE_ITEM:
                mEmailPageDelegate.picTypeClick();
                break;
            case INTERVAL_ITEM:
                mEmailPageDelegate.intervalClick();
                break;
            case TEST_ITEM:
                mEmailPageDelegate.emailTestButtonClick();
                break;
            default:
                break;
        }
    }
}
