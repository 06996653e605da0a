/*
 * Shows content items through an LVAdapter supplied from outside, and opens a FullDetailFragment
 * for the tapped row. SetListViewAdapter must be called before onActivityCreated, which hands the
 * stored adapter to the ListFragment. A tap casts the adapter's item to PageDetails, puts the
 * detail page into the fullscreen_content container and records the item id on MainActivity's
 * _pageQueue.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SOSActivitiesFragment extends ListFragment
{
    private View _rootView;
    private LVAdapter _adapter;

    public SOSActivitiesFragment() {}

    public void SetListViewAdapter(LVAdapter adapter)
    {
        _adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        _rootView = inflater.inflate(R.layout.fragment_sos_activities, container, false);
        return _rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(_adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        FullDetailFragment detailFragment = new FullDetailFragment();

        PageDetails pDetail = (PageDetails)_adapter.getItem(position);
        // When the adapter returns no item for this position, the tap is ignored and the screen
        // stays as it is.
        if (pDetail != null)
        {
            detailFragment.SetDetailedItem(pDetail);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager == null || detailFragment == null)
                return;

            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, detailFragment).commit();

            ((MainActivity)getActivity())._pageQueue.push(pDetail.itemId);
        }
    }
}
