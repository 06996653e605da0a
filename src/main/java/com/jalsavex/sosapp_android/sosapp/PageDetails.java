/*
 * A plain data holder for one content item, filled in elsewhere and read by the list and detail
 * fragments.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class PageDetails
{
    /**
     * Both list fragments push this id onto MainActivity's _pageQueue when the item is opened.
     */
    public int itemId;
    public String title;
    public String short_description;
    public Date itemDate;
    public CMSContent.CMSMsgType type;
    public int icon_resId;
    public int large_resId;
    public Drawable image;
    public String full_description;
    public String category;
    public LatLng location;
}
