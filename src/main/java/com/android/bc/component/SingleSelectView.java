/*
 * Builds a vertical column of checkable text rows from a list of names. setItemNameList replaces
 * every row, a row click hands only that row's position to the registered listener, and
 * setSelectItem walks the children to set the marks. The selection state therefore lives in the
 * row views themselves.
 */
package com.android.bc.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A list of items of which one is selected (checked). A click reports the item's index; the page
 * decides and then calls setSelectItem.
 */
public class SingleSelectView extends LinearLayout
{
    /**
     * Null until set; clicks made while it is null are dropped.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener
    {
        void onItemClick(int index);
    }

    public SingleSelectView(Context context)
    {
        this(context, null);
    }

    public SingleSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Removes the old rows first, so a second call replaces the list instead of appending to it;
     * an empty list leaves the view empty.
     */
    public void setItemNameList(List<String> itemNameList)
    {
        removeAllViews();
        // 48 dp in pixels; for example, a density of 2 gives rows 96 px high with 32 px of side
        // padding.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = height / 3;
        for (int i = 0; i < itemNameList.size(); i++)
        {
            // Captured for each row so that a click reports that row's position, not the loop's
            // final value.
            final int index = i;
            CheckedTextView itemView = new CheckedTextView(getContext());
            itemView.setText(itemNameList.get(i));
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setPadding(padding, 0, padding, 0);
            // New rows show this mark at full opacity; setSelectItem is what fades the marks of
            // the unselected rows.
            itemView.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemClick(index);
                    }
                }
            });
            addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * Checks the item at index and unchecks the others; an index outside the list checks none.
     */
    public void setSelectItem(int index)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            // Assumes every child is a row built by setItemNameList.
            CheckedTextView itemView = (CheckedTextView) getChildAt(i);
            itemView.setChecked(i == index);
            // mutate gives this row its own drawable state, so changing its alpha does not also
            // change other rows drawn from the same resource.
            itemView.getCheckMarkDrawable().mutate().setAlpha(i == index ? 255 : 0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        mOnItemClickListener = onItemClickListener;
    }
}
