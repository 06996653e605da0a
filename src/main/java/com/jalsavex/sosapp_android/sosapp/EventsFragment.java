/*
 * Lists the event items held by CMSContent and, on a tap, opens a FullDetailFragment for that
 * item. The tap replaces the realtabcontent container with the detail fragment and pushes the
 * item's itemId onto MainActivity's _pageQueue.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class EventsFragment extends ListFragment {

    private View _rootView;
    LVAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The root view and adapter are made only on the first call and returned again when the
        // view is recreated; if CMSContent has no instance, _adapter stays null and the list gets
        // no adapter.
        if( _rootView == null ) {
            _rootView = inflater.inflate(R.layout.fragment_events, container, false);

            CMSContent cms = CMSContent.getInstance();
            if (cms != null) {
                _adapter = new LVAdapter(getActivity(), cms._eventItems);
            }
        }

        return _rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setListAdapter(_adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FullDetailFragment detailFragment = new FullDetailFragment();

        // getItem returns null for a position outside the list, and then nothing happens.
        PageDetails pDetail = (PageDetails)_adapter.getItem(position);
        if( pDetail != null ) {

            detailFragment.SetDetailedItem(pDetail);

            FragmentManager fragmentManager = getFragmentManager();

            if( fragmentManager != null && detailFragment != null ) {

                // The transaction is not added to the back stack; _pageQueue gets the itemId
                // instead.
                fragmentManager.beginTransaction()
                        .replace(R.id.realtabcontent, detailFragment)
                        .commit();

                ((MainActivity)getActivity())._pageQueue.push(pDetail.itemId);
            }
        }
    }



}
