package com.android.bc.remoteConfig;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.bc.R;
import com.android.bc.util.Utility;

import java.util.ArrayList;
import java.util.Map;

/**
 * List of the remote settings page. Rows are the values of the page's map in its order: section
 * titles (RemoteHeaderItemData) and setting rows drawn by RemoteItemLayout. The map is read again
 * on every notifyDataSetChanged, so rows edited in place show after the next notify.
 */
public class RemoteSectionListViewAdapter extends BaseAdapter {

    private static final int HEADER_ITEM_TYPE = 0;
    private static final int NORMAL_ITEM_TYPE = 1;

    private Context mContext;
    private Map<String, Object> mMapData;
    private ArrayList<Object> mItems = new ArrayList<>();

    public RemoteSectionListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * The page may set and fill the map from its device thread, so the rows are taken from it only
     * in notifyDataSetChanged, on the UI thread.
     */
    public void setMapData(Map<String, Object> mapData) {
        mMapData = mapData;
    }

    private void readMapData() {
        ArrayList<Object> items = new ArrayList<>();
        if (mMapData != null) {
            // Copied under the map's lock, as the device thread may be filling it.
            synchronized (mMapData) {
                items.addAll(mMapData.values());
            }
        }
        mItems = items;
    }

    @Override
    public void notifyDataSetChanged() {
        readMapData();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof RemoteHeaderItemData ? HEADER_ITEM_TYPE : NORMAL_ITEM_TYPE;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = mItems.get(position);
        if (item instanceof RemoteHeaderItemData) {
            TextView headerView = convertView instanceof TextView ? (TextView) convertView : createHeaderView();
            headerView.setText(((RemoteHeaderItemData) item).getTitle());
            return headerView;
        }

        RemoteItemLayout itemLayout = convertView instanceof RemoteItemLayout ? (RemoteItemLayout) convertView : new RemoteItemLayout(mContext);
        if (item instanceof RemoteHasSubItemData) {
            RemoteHasSubItemData data = (RemoteHasSubItemData) item;
            itemLayout.setHasSubModeWithParams(data.getIconRes(), data.getLabel(), data.getCenterTip(), data.getRightText());
        } else if (item instanceof RemoteToggleItemData) {
            RemoteToggleItemData data = (RemoteToggleItemData) item;
            itemLayout.setCheckModeWithParams(data.getIconRes(), data.getLabel(), data.getCenterTip(), data.isSel());
        } else if (item instanceof RemoteCustomRightHasSubItemData) {
            RemoteCustomRightHasSubItemData data = (RemoteCustomRightHasSubItemData) item;
            itemLayout.setCustomHasSubModeWithParams(data.getIconRes(), data.getLabel(), data.getCenterTip(), data.getRightImageRes());
        } else if (item instanceof RemoteCustomRightItemData) {
            RemoteCustomRightItemData data = (RemoteCustomRightItemData) item;
            itemLayout.setCustomImageModeWithParams(data.getIconRes(), data.getLabel(), data.getCenterTip(), data.getRightImageRes());
        }
        View.OnClickListener onClickListener = ((RemoteItemData) item).getOnClickListener();
        itemLayout.setOnClickListener(onClickListener);
        // A row without a listener (for example one whose data could not be read) takes no clicks.
        itemLayout.setClickable(onClickListener != null);
        itemLayout.setDiverMode(getDiverMode(position));
        return itemLayout;
    }

    /**
     * Rows between two titles form a group: long line above the first, short lines between and a
     * long line below the last.
     */
    private int getDiverMode(int position) {
        boolean isFirst = position == 0 || mItems.get(position - 1) instanceof RemoteHeaderItemData;
        boolean isLast = position == mItems.size() - 1 || mItems.get(position + 1) instanceof RemoteHeaderItemData;
        if (isFirst && isLast) {
            return RemoteItemLayout.ITEM_DIVER_MODE_SINGLE;
        } else if (isFirst) {
            return RemoteItemLayout.ITEM_DIVER_MODE_TOP;
        } else if (isLast) {
            return RemoteItemLayout.ITEM_DIVER_MODE_BOTTOM;
        }
        return RemoteItemLayout.ITEM_DIVER_MODE_CENTER;
    }

    private TextView createHeaderView() {
        TextView headerView = new TextView(mContext);
        int padding = (int) Utility.dip2px(15.0f);
        headerView.setPadding(padding, (int) Utility.dip2px(20.0f), padding, (int) Utility.dip2px(6.0f));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerView.setTextColor(mContext.getResources().getColor(R.color.gray));
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }
}
