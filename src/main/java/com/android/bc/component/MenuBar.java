package com.android.bc.component;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.bc.R;

/**
 * The main screen's bottom menu (layout menu_bar, included in the activity's layout): device
 * list on the left, app settings on the right, and the centre button that slides the player up.
 */
public class MenuBar
{
    public static final int MENU_LEFT = 0;
    public static final int MENU_RIGHT = 1;

    private final View mMenuLayout;
    private final RelativeLayout mMenuLeftLayout;
    private final RelativeLayout mMenuCenterLayout;
    private final RelativeLayout mMenuRightLayout;

    public MenuBar(Activity activity)
    {
        mMenuLayout = activity.findViewById(R.id.menu_bar);
        mMenuLeftLayout = (RelativeLayout) activity.findViewById(R.id.menu_left_layout);
        mMenuCenterLayout = (RelativeLayout) activity.findViewById(R.id.menu_center_layout);
        mMenuRightLayout = (RelativeLayout) activity.findViewById(R.id.menu_right_layout);
        setMenuSel(MENU_LEFT);
    }

    public void setMenuSel(int menu)
    {
        mMenuLeftLayout.setSelected(MENU_LEFT == menu);
        mMenuRightLayout.setSelected(MENU_RIGHT == menu);
    }

    public void setMenuVisible(int visibility)
    {
        mMenuLayout.setVisibility(visibility);
    }

    public RelativeLayout getMenuLeftLayout()
    {
        return mMenuLeftLayout;
    }

    public RelativeLayout getMenuCenterLayout()
    {
        return mMenuCenterLayout;
    }

    public RelativeLayout getMenuRightLayout()
    {
        return mMenuRightLayout;
    }
}
