/*
 * Holds the two values one drawer row shows; NavDrawerListAdapter.getView reads them straight from
 * the public fields.
 */
package com.jalsavex.sosapp_android.sosapp;

/**
 * One entry of the navigation drawer: its title and its icon's drawable id.
 */
public class NavDrawerItem
{
    public String title;
    public int iconResId;

    public NavDrawerItem(String title, int iconResId)
    {
        this.title = title;
        this.iconResId = iconResId;
    }
}
