/*
 * Lists the CMSContent news items in a ListFragment and opens a tapped item's detail inside the
 * News and Events tab content area, pushing its id on MainActivity's page stack.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class NewsFragment extends ListFragment {
    private View _rootView;
    LVAdapter _adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its adapter over _newsItems are made once per instance and returned again
        // on later calls.
        if (_rootView == null)
        {
            _rootView = inflater.inflate(R.layout.fragment_news, container, false);
            CMSContent cms = CMSContent.getInstance();
            if (cms != null)
            {
                _adapter = new LVAdapter(getActivity(), cms._newsItems);
            }
        }
        else
        {
            // Re-use the already constructed view by making the existing fragment visible.
            NewsFragment f = (NewsFragment) getFragmentManager().findFragmentById(R.id.newsItems);
            if (f != null) {
                getFragmentManager().beginTransaction().show(f).commit();
            }
        }
        return _rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is attached here, after onCreateView has supplied the list view.
        setListAdapter(_adapter);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FullDetailFragment detailFragment = new FullDetailFragment();
        PageDetails pDetail = (PageDetails) this._adapter.getItem(position);
        if (pDetail != null)
        {
            detailFragment.SetDetailedItem(pDetail);
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null)
            {
                if (detailFragment != null)
                {
                    // The detail replaces the list in realtabcontent; pushing the item id lets
                    // MainActivity.onBackPressed pop it and reopen the page below it, here News
                    // and Events.
                    fragmentManager.beginTransaction() .replace(R.id.realtabcontent, detailFragment).commit();
                    ((MainActivity)getActivity())._pageQueue.push(pDetail.itemId);
                }
            }
        }
    }
}
