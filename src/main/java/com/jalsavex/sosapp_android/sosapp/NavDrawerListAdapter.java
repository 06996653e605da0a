/*
 * Backs the drawer ListView with a list of NavDrawerItem. getCount and getItem read that list
 * directly. getView inflates drawer_list_item only when the ListView offers no recycled row, then
 * binds the icon and title of the item at that position.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills the drawer's ListView with one row per NavDrawerItem, its icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {

    private Context _context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list change what getCount
     * and getView see.
     */
    private ArrayList<NavDrawerItem> _navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems)
    {
        _context = context;
        _navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return _navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return _navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id stays the same only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds both child views. Inflating with attachToRoot false leaves
        // adding the row to the parent to the ListView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_icon);
        TextView title = (TextView) convertView.findViewById(R.id.drawer_title);
        NavDrawerItem item = _navDrawerItems.get(position);
        icon.setImageResource(item.iconResId);
        title.setText(item.title);

        return convertView;
    }
}
