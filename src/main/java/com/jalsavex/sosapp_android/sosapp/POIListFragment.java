/*
 * Shows the points-of-interest items held by the CMSContent singleton in an expandable list, and
 * opens a FullDetailFragment when a child row is tapped. SetMainActivity must be called before
 * onActivityCreated, because the adapter is built with that activity. onCreateView keeps the
 * inflated root so that onActivityCreated can look up the list inside it.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

public class POIListFragment extends Fragment
{
    private View _rootView;
    private ExpandableListView _expListView;
    private ELVAdapter _adapter;
    private Activity _mainActivity;

    public POIListFragment()
    {
    }

    public void SetMainActivity(Activity mainActivity)
    {
        _mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _rootView = inflater.inflate(R.layout.fragment_poi_list, container, false);
        return _rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // If the layout has no poiItems view, no adapter or click listener is attached.
        _expListView = (ExpandableListView) _rootView.findViewById(R.id.poiItems);
        if (_expListView != null)
        {
            _adapter = new ELVAdapter(_mainActivity, CMSContent.getInstance()._poiItems);
            _expListView.setAdapter(_adapter);

            _expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
                {
                    PageDetails item = (PageDetails)_adapter.getChild(groupPosition, childPosition);
                    FullDetailFragment df = new FullDetailFragment();
                    // Returning false reports the click as not handled, so nothing is opened.
                    if (item == null || df == null)
                        return false;

                    df.SetDetailedItem(item);
                    FragmentManager fragmentManager = getFragmentManager();
                    // The detail page takes the place of whatever fills fullscreen_content, and no
                    // back-stack entry is added, so the opened item's id is pushed onto
                    // MainActivity's _pageQueue instead.
                    fragmentManager.beginTransaction().replace(R.id.fullscreen_content, df).commit();

                    ((MainActivity)getActivity())._pageQueue.push(item.itemId);

                    return true;
                }
            });
        }
    }
}
