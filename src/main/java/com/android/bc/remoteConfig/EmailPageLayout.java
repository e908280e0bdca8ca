/*
 * Builds the email settings page on top of the shared base page. It inflates the email list layout
 * into the content area, titles the page, shows both navigation buttons and puts an EmailAdapter
 * behind the list. The page's own clicks (left, right and progress-bar cancel) go to one
 * IEmailPageDelegate, and the adapter is handed the same delegate. Every constructor builds the
 * views, so the delegate can be set any time after construction; until then those clicks only log
 * an error.
 */
package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.bc.R;
import com.android.bc.component.BasePageLayout;

public class EmailPageLayout extends BasePageLayout {
    private static final String TAG = "EmailPageLayout";

    /**
     * Set only through setIEmailPageDelegate and read by the listeners at click time, so a
     * delegate set after setListener still receives the clicks.
     */
    private IEmailPageDelegate mEmailPageDelegate;
    /**
     * Created in findViews, so it exists as soon as any constructor returns and
     * setIEmailPageDelegate can always reach it.
     */
    private EmailAdapter mEmailAdapter;

    public interface IEmailPageDelegate
    {
        void senderAddrTextChanged(CharSequence c);
        void SMTPServerTextChanged(CharSequence c);
        void SMTPPortTextChanged(CharSequence c);
        void recAddr1TextChanged(CharSequence c);
        void recAddr2TextChanged(CharSequence c);
        void recAddr3TextChanged(CharSequence c);
        void passWordTextChanged(CharSequence c);
        void SSLSelItemButtonClick();
        void SMTPServerClick();
        void intervalClick();
        void attachPicClick();
        void picTypeClick();
        void leftButtonClick();
        void rightButtonClick();
        void emailTestButtonClick();
        void cancelProgressBar();
    }

    public EmailPageLayout(Context context) {
        super(context);

        findViews();
    }

    public EmailPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        findViews();
    }

    public EmailPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        findViews();
    }

    /**
     * Called by every constructor; the order is content view, list lookup inside it, navigation
     * bar, adapter, then listeners, so the list exists before the adapter is attached.
     */
    private void findViews()
    {
        // Inflate the mInflateLayout for this layout
        mInflateLayout = mLayoutInflater.inflate(R.layout.email_fragment_content, null, false);
        // Attention: must add mInflateLayout to mContentLayout first
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentLayout.addView(mInflateLayout, params);

        mListView = (ListView) mInflateLayout.findViewById(R.id.email_listview);

        mNavigationBar.setTitle(R.string.email_settings_page_title);
        mNavigationBar.getLeftButton().setVisibility(VISIBLE);
        mNavigationBar.getRightButton().setVisibility(VISIBLE);

        // INVISIBLE hides the bar under the content but keeps its space, unlike GONE.
        mUnderBarLayout.setVisibility(INVISIBLE);

        Context context = getContext();
        mEmailAdapter = new EmailAdapter(context);
        // The adapter's remote base delegate is separate from the page delegate, which reaches the
        // adapter later through setIEmailPageDelegate.
        mEmailAdapter.setRemoteBaseDelegate(new RequestFocusAfterDescendantsImplement());
        mListView.setAdapter(mEmailAdapter);
        mListView.setDivider(null);

        setListener();
    }

    /**
     * Binds the navigation buttons and the progress bar's cancel view to listeners that forward to
     * the delegate; calling it again only replaces those listeners.
     */
    public void setListener ()
    {
        mNavigationBar.getLeftButton().setOnClickListener(new LeftButtonClick());
        mNavigationBar.getRightButton().setOnClickListener(new RightButtonClick());
        mCancelProgressbar.getCancelView().setOnClickListener(new ProgressCancelClick());
    }

    /**
     * Makes the list redraw its rows from the adapter's current data.
     */
    public void refreshListView()
    {
        mEmailAdapter.notifyDataSetChanged();
    }

    public IEmailPageDelegate getIEmailPageDelegate()
    {
        return mEmailPageDelegate;
    }

    /**
     * Stores the delegate for the page's buttons and passes the same one to the adapter; passing
     * null makes the page's buttons log and do nothing.
     */
    public void setIEmailPageDelegate(IEmailPageDelegate ePageDelegate)
    {
        mEmailPageDelegate = ePageDelegate;
        mEmailAdapter.setEmailPageDelegate(ePageDelegate);
    }

    private class RightButtonClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            // A click before a delegate is set, or after it is cleared, is logged and dropped
            // instead of throwing.
            if (null == mEmailPageDelegate) {
                Log.e(TAG, "(onClick) --- mEmailPageDelegate is null");
                return;
            }
            mEmailPageDelegate.rightButtonClick();
        }
    }

    private class LeftButtonClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (null == mEmailPageDelegate) {
                Log.e(TAG, "(onClick) --- mEmailPageDelegate is null");
                return;
            }
            mEmailPageDelegate.leftButtonClick();
        }
    }

    private class ProgressCancelClick implements OnClickListener
    {
        @Override
        public void onClick(View v) {
            if (null == mEmailPageDelegate) {
                Log.e(TAG, "(onClick) --- mEmailPageDelegate is null");
                return;
            }

            mEmailPageDelegate.cancelProgressBar();
        }
    }

}
