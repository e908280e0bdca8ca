package com.android.bc.component;

/**
 * A page that wants to handle the back key. The activity asks its visible page first; true means
 * the activity may go on with its own back handling.
 */
public interface BackPressHandler
{
    boolean onBackPressed();
}
