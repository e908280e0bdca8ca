package com.android.bc.remoteConfig;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.BaseAdapter;

import com.android.bc.R;
import com.android.bc.devicemanager.Channel;
import com.android.bc.devicemanager.Device;
import com.android.bc.global.GlobalAppManager;

/**
 * Base of the remote config list adapters. A list holds mTotalItemCount rows: blank section
 * dividers at mDividerPositions and setting rows (RemoteItemLayout) everywhere else. Rows read the
 * edit device and edit channel of GlobalAppManager.
 */
public abstract class RemoteBaseAdapter extends BaseAdapter {

    /**
     * Lets a page switch its list's focus order, so that text fields in rows can take focus.
     */
    public interface RemoteBaseDelegate {
        void requestFocusAfterDescendants();

        void requestFocusBeforeDescendants();
    }

    protected Context mContext;
    protected int mTotalItemCount;
    protected int mBlankLayoutHeight;
    protected int[] mDividerPositions = new int[0];
    protected Device mDevice;
    protected Channel mSelChannel;
    protected RemoteBaseDelegate mRemoteBaseDelegate;

    public RemoteBaseAdapter(Context context) {
        mContext = context;
        mBlankLayoutHeight = (int) context.getResources().getDimension(R.dimen.remote_config_item_top);
    }

    @Override
    public int getCount() {
        return mTotalItemCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected Device getTmpDevice() {
        return GlobalAppManager.getInstance().getEditDevice();
    }

    protected Channel getTempChannel() {
        return GlobalAppManager.getInstance().getEditChannel();
    }

    /**
     * Index of a setting row among the setting rows only. For example, dividers at 0 and 2 make
     * list position 3 the setting row 1.
     */
    protected int getNormalItemPosition(int position, int[] dividerPositions) {
        int dividersBefore = 0;
        for (int dividerPosition : dividerPositions) {
            if (dividerPosition < position) {
                dividersBefore++;
            }
        }
        return position - dividersBefore;
    }

    /**
     * Hides the content of a row; setDefaultMode shows it again when the row is reused.
     */
    protected void hideNormalItem(RemoteItemLayout remoteItemLayout) {
        remoteItemLayout.getChildAt(0).setVisibility(View.GONE);
    }

    protected String getResourceString(int stringRes) {
        return mContext.getResources().getString(stringRes);
    }

    /**
     * Rows with text fields ask for focus through this delegate when they are touched.
     */
    protected void requestFocusAfterDescendants() {
        if (mRemoteBaseDelegate != null) {
            mRemoteBaseDelegate.requestFocusAfterDescendants();
        }
    }

    /**
     * Receives the text of an edit row after each change.
     */
    protected interface EditTextChange {
        void onTextChange(String text);
    }

    /**
     * Edit rows keep their own view (they are not recycled), so a typed text stays with its row.
     * Touching the field lets the list pass focus to it.
     */
    protected void bindEditText(RemoteItemLayout itemLayout, final EditTextChange editTextChange) {
        itemLayout.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                requestFocusAfterDescendants();
                return false;
            }
        });
        itemLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editTextChange.onTextChange(s.toString());
            }
        });
    }

    /**
     * Puts a value read from the device into an edit row without disturbing text being typed.
     */
    protected static void setEditText(RemoteItemLayout itemLayout, String text) {
        String newText = text == null ? "" : text;
        if (!newText.equals(itemLayout.getEditText().getText().toString())) {
            itemLayout.getEditText().setText(newText);
        }
    }

    protected boolean isDividerPosition(int position) {
        for (int dividerPosition : mDividerPositions) {
            if (dividerPosition == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * The setting row to fill: convertView's when it is given, else a new one, in default mode.
     */
    protected RemoteItemLayout getItemLayout(View convertView) {
        RemoteItemLayout itemLayout;
        if (convertView == null) {
            RemoteItemHolder itemHolder = new RemoteItemHolder();
            itemLayout = new RemoteItemLayout(mContext);
            itemHolder.remoteItemLayout = itemLayout;
            itemLayout.setTag(itemHolder);
        } else {
            itemLayout = ((RemoteItemHolder) convertView.getTag()).remoteItemLayout;
        }
        itemLayout.setDefaultMode();
        return itemLayout;
    }

    protected RelativeLayout newBlankLayout() {
        RelativeLayout blankLayout = new RelativeLayout(mContext);
        blankLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mBlankLayoutHeight));
        return blankLayout;
    }

    public void setRemoteBaseDelegate(RemoteBaseDelegate remoteBaseDelegate) {
        mRemoteBaseDelegate = remoteBaseDelegate;
    }
}
