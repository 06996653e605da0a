/*
 * Shows a two-tab News and Events page whose tab bodies are empty placeholder views. The list for
 * the chosen tab is a NewsFragment or EventsFragment placed in R.id.realtabcontent through a
 * fragment transaction. The chosen tab, 0 for News and 1 for Events, is stored in
 * CMSContent._lastNewsEventsTab, so reopening the page starts on the last tab used. onCreateView
 * builds the tabs once and installs the saved tab's fragment and colours. The tab listener then
 * swaps fragments and colours as the user changes tab.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

public class NewsAndEventsFragment extends Fragment {
    /**
     * Both are kept across onCreateView calls on the same instance, so the layout and tabs are not
     * built twice.
     */
    private View _rootView;
    private TabHost _tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int selectedTab = CMSContent.getInstance()._lastNewsEventsTab;
        // The view and its tabs are built only once per fragment instance.
        if (_rootView == null)
            _rootView = inflater.inflate(R.layout.news_and_events_tabs, container, false);
        if (_tabHost == null) {
            _tabHost = (TabHost) _rootView.findViewById(R.id.news_events_tabhost);
            // A TabHost taken from a layout needs setup before tabs can be added.
            _tabHost.setup();

            TabHost.TabSpec spec1 = _tabHost.newTabSpec("News");
            spec1.setIndicator("News");
            spec1.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(getActivity().getBaseContext());
                }
            });

            _tabHost.addTab(spec1);

            TabHost.TabSpec spec2 = _tabHost.newTabSpec("Events");
            spec2.setIndicator("Events");
            spec2.setContent(new TabHost.TabContentFactory() {

                @Override
                public View createTabContent(String tag) {
                    return new View(getActivity().getBaseContext());
                }
            });
            _tabHost.addTab(spec2);
            SetTabListener();
        }
        // Any stored value other than 1 shows News, but the value also serves as the tab index
        // below, so it must be 0 or 1.
        if (selectedTab == 1)
        {
            getFragmentManager().beginTransaction()
                    .replace(R.id.realtabcontent, new EventsFragment(), "Events").commit();
        }
        else
        {
            getFragmentManager().beginTransaction()
                    .replace(R.id.realtabcontent, new NewsFragment(), "News").commit();
        }
        _tabHost.setCurrentTab(selectedTab);
        SetCustomFonts();
        // Every tab gets the dark blue background, and then only the selected tab's title turns
        // yellow.
        for (int i = 0; i < _tabHost.getTabWidget().getChildCount(); i++) {
            // This select the background
            _tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.dark_blue_bk);
        }
        TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(selectedTab).findViewById(android.R.id.title);
        if (tv != null )
        {
            tv.setTextColor(Color.YELLOW);
        }

        return _rootView;
    }

    /**
     * The listener looks up existing News and Events fragments by the tags given in their
     * transactions and reuses one if it is found, otherwise it creates a new one.
     */
    private void SetTabListener()
    {
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                FragmentManager fm = getFragmentManager();
                NewsFragment newsFragment = (NewsFragment)fm.findFragmentByTag("News");
                EventsFragment eventsFragment = (EventsFragment)fm.findFragmentByTag("Events");
                FragmentTransaction ft = fm.beginTransaction();
                // Any tab id other than News, compared without case, is handled as Events.
                if (tabId.equalsIgnoreCase("News")) {
                    if (newsFragment == null) {
                        ft.replace(R.id.realtabcontent, new NewsFragment(), "News");
                    } else {
                        ft.replace(R.id.realtabcontent, newsFragment, "News");
                    }
                    // Child 0 is News and child 1 is Events, following the order of addTab.
                    TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                    if (tv != null) {
                        tv.setTextColor(Color.YELLOW);
                    }
                    tv = (TextView) _tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                    if (tv != null) {
                        tv.setTextColor(Color.WHITE);
                    }
                    // Stored so that the next onCreateView, even on a new instance, opens this
                    // tab.
                    CMSContent.getInstance()._lastNewsEventsTab = 0;
                }
                else
                {
                    if (eventsFragment == null) {
                        ft.replace(R.id.realtabcontent, new EventsFragment(), "Events");
                    } else {
                        ft.replace(R.id.realtabcontent, eventsFragment, "Events");
                    }
                    TextView tv = (TextView) _tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
                    if (tv != null) {
                        tv.setTextColor(Color.YELLOW);
                    }
                    tv = (TextView) _tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
                    if (tv != null) {
                        tv.setTextColor(Color.WHITE);
                    }
                    CMSContent.getInstance()._lastNewsEventsTab = 1;
                }
                ft.commit();
            }
        };
        _tabHost.setOnTabChangedListener(tabChangeListener);
    }

    private void SetCustomFonts()
    {
    }
}
