/*
 * Builds MainActivity's navigation drawer and opens each fixed page into its content container.
 * The single process-wide instance must get the activity through SetMainActivity before any other
 * call, since every method works on that activity's views, action bar, fragment manager and
 * fields. Each Open method creates the page's fragment, sets MainActivity._currentFragment, pushes
 * the page id on _pageQueue, replaces R.id.fullscreen_content and sets the title from _menuTitles.
 * The titles array must therefore follow MainActivity's id order. Drawer clicks map list positions
 * straight to those ids.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.TypedArray;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class NavigationDrawerHandler {
    /**
     * Titles from R.array.nav_drawer_items, indexed by MainActivity's page ids and also read by
     * MainActivity for the map title.
     */
    public String[] _menuTitles;
    private MainActivity _mainActivity;
    private DrawerLayout _drawerLayout;
    private ListView _drawerList;
    private ActionBarDrawerToggle _drawerToggle;

    private TypedArray _menuIcons;
    private ArrayList<NavDrawerItem> _navDrawerItems;
    private NavDrawerListAdapter _adapter;
    private View _drawerView;
    private NewsAndEventsFragment _neFragment;

    // the singleton instance.
    private static NavigationDrawerHandler ourInstance = new NavigationDrawerHandler();

    public static NavigationDrawerHandler getInstance() {
        return ourInstance;
    }

    private NavigationDrawerHandler() {
    }

    /**
     * Reads titles and icons as parallel arrays: item i pairs title i with icon i, and a missing
     * icon gives resource id -1. It runs from SetMainActivity once _mainActivity is set.
     */
    public void Initialize()
    {
        _menuTitles = _mainActivity.getResources().getStringArray(R.array.nav_drawer_items);
        _drawerLayout = (DrawerLayout) _mainActivity.findViewById(R.id.drawer_layout);
        _drawerList = (ListView) _mainActivity.findViewById(R.id.left_drawer);

        _menuIcons = _mainActivity.getResources().obtainTypedArray(R.array.nav_drawer_icons);

        _navDrawerItems = new ArrayList<NavDrawerItem>();

        // adding nav drawer items to array
        for (int i = 0; i < _menuTitles.length; i++) {
            _navDrawerItems.add(new NavDrawerItem(_menuTitles[i], _menuIcons.getResourceId(i, -1)));
        }
        // Recycle the typed array
        _menuIcons.recycle();

        _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.HOME_FRAGMENT]);
    }

    public ActionBarDrawerToggle getDrawerToggle()
    {
        return _drawerToggle;
    }

    /**
     * Rebuilds all drawer state for newActivity, so no views of a previous activity are kept;
     * newActivity must already have its content view set.
     */
    public void SetMainActivity(MainActivity newActivity)
    {
        _mainActivity = newActivity;
        Initialize();

        _adapter = new NavDrawerListAdapter(_mainActivity.getApplicationContext(),
                _navDrawerItems);

        _drawerList.setAdapter(_adapter);

        // Set the list's click listener
        _drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // MainActivity forwards action bar clicks, the post-create sync and configuration changes
        // to this toggle.
        _drawerToggle = new ActionBarDrawerToggle(
                _mainActivity,                  /* host Activity */
                _drawerLayout,         /* DrawerLayout object */
                R.drawable.hamburger,  /* nav drawer icon to replace 'Up' caret */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        ) {

            /** Called when the drawer has closed.  */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // _drawerView records the drawer's view on each close and open.
                _drawerView = view;
            }

            /** Called when the drawer has opened. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                _drawerView = drawerView;
            }
        };

        _drawerLayout.setDrawerListener(_drawerToggle);

        // enable ActionBar app icon to behave as action to toggle nav drawer
        _mainActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
        _mainActivity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        _mainActivity.getActionBar().setDisplayShowTitleEnabled(true);
    }

    public void OpenHomeView()
    {
        final Fragment fragment = new HomeFragment();
        if (fragment != null) {
            _mainActivity._currentFragment = MainActivity.HOME_FRAGMENT;
            // This push is the duplicate that MainActivity.onBackPressed pops after reopening a
            // page; the same holds in each Open method.
            _mainActivity._pageQueue.push(MainActivity.HOME_FRAGMENT);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.fullscreen_content, fragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.HOME_FRAGMENT]);
        }
    }

    public void OpenMapView()
    {
        // Reuses MainActivity's map fragment when one exists.
        if (_mainActivity._mapFragment == null)
        {
            _mainActivity._mapFragment = new GoogleMapFragment();
        }
        if (_mainActivity._mapFragment != null) {
            _mainActivity._currentFragment = MainActivity.MAP_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.MAP_FRAGMENT);
            // Invalidating after _currentFragment is set to MAP_FRAGMENT lets onCreateOptionsMenu
            // inflate the map menu when it runs again.
            _mainActivity.invalidateOptionsMenu();
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, _mainActivity._mapFragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.MAP_FRAGMENT]);
            // Replaces the standard title with the map-type list; restoreActionBar undoes this
            // when another page opens.
            _mainActivity.SetNavigationMenu(_mainActivity._mapFragment);
        }
    }

    public void OpenActivitiesView()
    {
        // The list adapter is built over CMSContent._activityItems as they are when the page
        // opens.
        final LVAdapter activityAdapter = new LVAdapter(_mainActivity, CMSContent.getInstance()._activityItems);
        SOSActivitiesFragment fragment = new SOSActivitiesFragment();
        if (fragment != null) {
            fragment.SetListViewAdapter(activityAdapter);
            _mainActivity._currentFragment = MainActivity.ACTIVITY_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.ACTIVITY_FRAGMENT);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.ACTIVITY_FRAGMENT]);
        }
    }

    public void OpenPOIView()
    {
        POIListFragment fragment = new POIListFragment();
        if (fragment != null) {
            fragment.SetMainActivity(_mainActivity);
            _mainActivity._currentFragment = MainActivity.POI_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.POI_FRAGMENT);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.POI_FRAGMENT]);
        }
    }

    public void OpenNewsAndEventsView()
    {
        // The tag NewsAndEvents given in the transaction lets the fragment manager find this
        // fragment by tag.
        _neFragment = new NewsAndEventsFragment();
        if (_neFragment != null) {
            _mainActivity._currentFragment = MainActivity.NEWS_AND_EVENTS_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.NEWS_AND_EVENTS_FRAGMENT);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();

            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, _neFragment, "NewsAndEvents").commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.NEWS_AND_EVENTS_FRAGMENT]);
        }
    }

    public void OpenAboutSOSView()
    {
        // About SOS and About App both use FullDetailFragment, filled with the fixed items
        // CMSContent._aboutSOSItem and _aboutAppItem.
        FullDetailFragment fragment = new FullDetailFragment();
        if (fragment != null) {
            _mainActivity._currentFragment = MainActivity.SOS_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.SOS_FRAGMENT);
            fragment.SetDetailedItem(CMSContent.getInstance()._aboutSOSItem);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();

            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.SOS_FRAGMENT]);
        }
    }

    public void OpenAboutAppView()
    {
       FullDetailFragment fragment = new FullDetailFragment();
        if (fragment != null) {
            _mainActivity._currentFragment = MainActivity.ABOUT_FRAGMENT;
            _mainActivity._pageQueue.push(MainActivity.ABOUT_FRAGMENT);
            fragment.SetDetailedItem(CMSContent.getInstance()._aboutAppItem);
            FragmentManager fragmentManager = _mainActivity.getFragmentManager();

            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, fragment).commit();
            _mainActivity.getActionBar().setTitle(_menuTitles[MainActivity.ABOUT_FRAGMENT]);
        }
    }

    /* The click listner for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The action bar is reset before any page opens; OpenMapView then sets the map-type
            // list again.
            _mainActivity.restoreActionBar();
            switch (position)
            {
                case MainActivity.HOME_FRAGMENT:
                    OpenHomeView();
                    break;
                case MainActivity.MAP_FRAGMENT:
                    OpenMapView();
                    break;
                case MainActivity.ACTIVITY_FRAGMENT:
                    OpenActivitiesView();
                    break;
                case MainActivity.POI_FRAGMENT:
                    OpenPOIView();
                    break;
                case MainActivity.NEWS_AND_EVENTS_FRAGMENT:
                    OpenNewsAndEventsView();
                    break;
                case MainActivity.SOS_FRAGMENT:
                    OpenAboutSOSView();
                    break;
                case MainActivity.ABOUT_FRAGMENT:
                    OpenAboutAppView();
                    break;
                // Positions beyond the known ids open home.
                default:
                    OpenHomeView();
                    break;
            }

            // update selected item and title, then close the drawer
            _drawerList.setItemChecked(position, true);
            // Sets the title again by position; for known positions it matches the title the Open
            // method set.
            _mainActivity.getActionBar().setTitle(_menuTitles[position]);
            _drawerLayout.closeDrawer(_drawerList);
        }
    }
}
