/*
 * Hosts every page of the app in one container, R.id.fullscreen_content, and keeps a stack of page
 * ids so the Back button can step back through the pages the user opened. Fixed views open through
 * the NavigationDrawerHandler singleton. It swaps the fragment, sets _currentFragment and pushes
 * the page id, while detail pages push their item id instead. onBackPressed pops the current page,
 * reopens the one below it and then pops the duplicate that reopening pushed. The activity also
 * shares itself and map settings through the CMSContent singleton. It switches the action bar
 * between a plain title and a map-type list when the map is shown.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayDeque;
import java.util.Iterator;

public class MainActivity extends Activity {
	
	//region Variables
    public static final int HOME_FRAGMENT = 0;
    /**
     * Together with HOME_FRAGMENT, these ids are also drawer list positions and indexes into
     * NavigationDrawerHandler._menuTitles, so all three orders must match; on the page stack any
     * id above SOS_FRAGMENT is read as a detail item id.
     */
    public static final int ABOUT_FRAGMENT = 1;
    public static final int MAP_FRAGMENT = 2;
    public static final int ACTIVITY_FRAGMENT = 3;
    public static final int POI_FRAGMENT = 4;
    public static final int NEWS_AND_EVENTS_FRAGMENT = 5;
    public static final int SOS_FRAGMENT = 6;

    /**
     * Id of the fixed view last opened; onCreateOptionsMenu and onOptionsItemSelected check it for
     * MAP_FRAGMENT, and RefreshAd checks it for HOME_FRAGMENT. Opening a detail page does not
     * change it.
     */
    public int _currentFragment;
	/**
	 * A single map fragment reused each time the map opens, created lazily by OpenMapView or
	 * OpenMapToMarker and also set by SetNavigationMenu.
	 */
	public GoogleMapFragment _mapFragment;
	public static Resources _resources;
    /**
     * Used as a stack: push and pop work at the head, and the head is the page on screen, for
     * example [MAP, HOME] after opening the map from home.
     */
    public ArrayDeque<Integer> _pageQueue = new ArrayDeque<>();

    private NavigationDrawerHandler _navHandler;
    private CMSContent _singleton;
    private Menu _optionsMenu;

	//endregion
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_navigation_drawer);
		_resources   = getResources();

        // Registering this activity with the singletons runs after setContentView because
        // SetMainActivity looks up the drawer views in this layout.
        _singleton = CMSContent.getInstance();
        _singleton._mainActivity = this;
        _navHandler = NavigationDrawerHandler.getInstance();
        if (_navHandler != null)
        {
            _navHandler.SetMainActivity(this);
        }

        _singleton._mapFilters = getResources().getIntArray(R.array.map_settings_checked);
        // Only a fresh start shows home and seeds the stack; on a restore the framework brings
        // back the shown fragment, while this new instance's stack starts empty.
        if (savedInstanceState == null)
		{
            Fragment fragment = new HomeFragment();
            if (fragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.fullscreen_content, fragment).commit();
                try {
                    // HOME_FRAGMENT is pushed directly rather than through OpenHomeView, so the
                    // stack starts with one entry and Back from home finishes the activity.
                    _pageQueue.push(HOME_FRAGMENT);
                }
                catch (Exception ex)
                {
                    ex.toString();
                }
            }

		}
	}

	/**
	 * Sets up the action bar to have no navigation, only a title.
	 * Called by fragments once no navigation options need to be presented.
	 */
	public void restoreActionBar() {

		// Undoes SetNavigationMenu: the map-type list gives way to the standard title bar, and the
		// stored options menu is cleared.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			UpdateOptionsMenu(R.menu.main);
		}
	}

    /**
     * Clears the menu captured by onCreateOptionsMenu; before that first call there is nothing to
     * clear.
     */
    public void UpdateOptionsMenu(int menuResId)
    {
        if (_optionsMenu != null)
        {
            _optionsMenu.clear();
        }
    }
	//region Events and Event Handlers

	@Override
	public void onBackPressed() {

		// Resetting the action bar first drops the map-type list when leaving the map; if the page
		// below is the map, OpenMapView sets the list up again.
		this.restoreActionBar();
        // Example: with [POI, MAP, HOME], the pop leaves [MAP, HOME], OpenMapView pushes MAP to
        // give [MAP, MAP, HOME], and the final pop restores [MAP, HOME] with the map shown.
        if (_pageQueue.size() > 1) {
            _pageQueue.pop();  // discard top (this)
            int fragment = _pageQueue.peekFirst();
            // Detail ids are searched in _poiItems, then _activityItems, then _itemMap, which also
            // holds the news and events that links open. On a match the detail is shown and the
            // method returns before the final pop, so that id stays on top. With no match no view
            // changes, and the pop below drops the id.
            if (fragment > SOS_FRAGMENT)
            {
                // Page ids above the fixed views are detail item ids
                for (PageDetails pd : _singleton._poiItems) {
                    if (pd != null) {
                        if (pd.itemId == fragment) {
                            FullDetailFragment df = new FullDetailFragment();
                            if (df != null) {
                                df.SetDetailedItem(pd);
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.fullscreen_content, df).commit();
                                return;
                            }
                        }
                    }
                }
                for (PageDetails pd : _singleton._activityItems) {
                    if (pd != null) {
                        if (pd.itemId == fragment) {
                            FullDetailFragment df = new FullDetailFragment();
                            if (df != null) {
                                df.SetDetailedItem(pd);
                                FragmentManager fragmentManager = getFragmentManager();
                                fragmentManager.beginTransaction()
                                        .replace(R.id.fullscreen_content, df).commit();
                                return;
                            }
                        }
                    }
                }
                PageDetails linked = _singleton._itemMap.get(fragment);
                if (linked != null) {
                    FullDetailFragment df = new FullDetailFragment();
                    df.SetDetailedItem(linked);
                    getFragmentManager().beginTransaction().replace(R.id.fullscreen_content, df).commit();
                    return;
                }
            }
            else {
                switch (fragment) {
                    case HOME_FRAGMENT:
                        _navHandler.OpenHomeView();
                        break;
                    case ABOUT_FRAGMENT:
                        _navHandler.OpenAboutAppView();
                        break;
                    case MAP_FRAGMENT:
                        _navHandler.OpenMapView();
                        break;
                    case ACTIVITY_FRAGMENT:
                        _navHandler.OpenActivitiesView();
                        break;
                    case POI_FRAGMENT:
                        _navHandler.OpenPOIView();
                        break;
                    case NEWS_AND_EVENTS_FRAGMENT:
                        _navHandler.OpenNewsAndEventsView();
                        break;
                    case SOS_FRAGMENT:
                        _navHandler.OpenAboutSOSView();
                        break;
                    default:
                        break;
                }
            }
        }
        else
        {
            //If we got here then there are no other fragments to go back to,
            // so we'll just close the app
            this.finish();
        }
        // When the activity finishes, this pop empties the one-entry stack.
        if (_pageQueue.size() > 0)
		{
	        _pageQueue.pop(); // discard top (last open reference) ; in the processing this element is re-added
		}
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the first Menu the framework passes is kept, for UpdateOptionsMenu to clear later.
        if (_optionsMenu == null)
        {
            _optionsMenu = menu;
        }
		if (_currentFragment == MAP_FRAGMENT) {
			// Only the map view shows the options menu
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public void onTrimMemory(int level) {
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Let the drawer toggle handle the click first
		if (_navHandler.getDrawerToggle().onOptionsItemSelected(item)) {
			return true;
		}
		else if (item.getItemId() == R.id.action_settings) {
            // Settings acts only while the map is the current view, yet the click is reported as
            // handled either way.
            if (_currentFragment == MAP_FRAGMENT) {
                _mapFragment.OpenMapSettingsDialog();
            }
            return true;
        }
		
		// Caches the map fragment if it is on screen but not yet recorded, so later settings
		// clicks can reach it.
		if (_mapFragment == null)
		{
		    Fragment shown = getFragmentManager().findFragmentById(R.id.fullscreen_content);
		    if (shown instanceof GoogleMapFragment)
		        _mapFragment = (GoogleMapFragment)shown;
		}
		return super.onOptionsItemSelected(item);
	}

	
	
	// Called when starting or restoring from a previously saved state
    protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
        _navHandler.getDrawerToggle().syncState();
    }

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _navHandler.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    /**
     * Each Open...View(View) method has the signature of a view click handler and ignores the
     * view. It resets the action bar, and the drawer handler shows the page and pushes its id.
     */
    public void OpenMapView(View view)
    {
        restoreActionBar();
        _navHandler.OpenMapView();

    }

    /**
     * Replaces the title with a list of map types whose selections go to mapFragment as the
     * navigation listener, and preselects the entry for CMSContent._mapType.
     */
    public void SetNavigationMenu(GoogleMapFragment mapFragment)
    {
        _mapFragment = mapFragment;
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The entry order normal, satellite, hybrid, terrain must match the indexes chosen in the
        // switch below.
        ArrayAdapter<String> mapTypeAdapter = new ArrayAdapter<>(this,
                R.layout.spinner_item, R.id.spinner_tv, new String[]{
                getString(R.string.title_normal_map),
                getString(R.string.title_satellite_map),
                getString(R.string.title_hybrid_map),
                getString(R.string.title_terrain_map)});
        getActionBar().setListNavigationCallbacks(mapTypeAdapter, mapFragment);
        // Any map type not listed below, satellite included, selects index 1; for example
        // MAP_TYPE_HYBRID selects 2, the hybrid entry.
        int selectedItem = 1;
        switch (CMSContent.getInstance()._mapType)
        {
            case GoogleMap.MAP_TYPE_NORMAL:
                selectedItem = 0;
                break;
            case GoogleMap.MAP_TYPE_HYBRID:
                selectedItem = 2;
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                selectedItem = 3;
                break;
            default:
                break;
        }
        getActionBar().setSelectedNavigationItem(selectedItem);
    }

    public void OpenActivityView(View view)
    {
        restoreActionBar();
        _navHandler.OpenActivitiesView();

    }

    public void OpenPOIView(View view)
    {
        restoreActionBar();
        _navHandler.OpenPOIView();
    }

    public void OpenNewsAndEventsView(View view)
    {
        restoreActionBar();
        _navHandler.OpenNewsAndEventsView();
    }

    public void OpenSOSView(View view)
    {
        restoreActionBar();
        _navHandler.OpenAboutSOSView();
    }

    /**
     * Repeats what NavigationDrawerHandler.OpenMapView does, then asks the map fragment to
     * activate pd's marker; MAP_FRAGMENT is pushed last.
     */
    public void OpenMapToMarker(PageDetails pd)
    {
        restoreActionBar();
        if (_mapFragment == null)
        {
            _mapFragment = new GoogleMapFragment();
        }
        if (_mapFragment != null) {
            _currentFragment = MAP_FRAGMENT;
            FragmentManager fragmentManager = getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fullscreen_content, _mapFragment).commit();
            getActionBar().setTitle(_navHandler._menuTitles[MAP_FRAGMENT]);
            SetNavigationMenu(_mapFragment);
            // The current fragment must be set before invalidating the
            // options menu so the map menu gets added
            _currentFragment = MAP_FRAGMENT;
            invalidateOptionsMenu();
            _mapFragment.ActivateMarker(pd);
            _pageQueue.push(MAP_FRAGMENT);
        }
    }

    /**
     * Shows the detail page for an article link whose numeric id is a key of CMSContent._itemMap
     * and returns true; any other link shows nothing and returns false.
     */
    public Boolean OpenToDetailItem(String url)
    {
        String urlLowerCase = url.toLowerCase();
        if (urlLowerCase.contains("view=article&id=")) {
            // Keeps the text between the article marker and the next colon, so
            // ...view=article&id=42:title gives 42. If the http pattern does not match, id is
            // still the whole url and the file pattern is tried.
            String id = urlLowerCase.replaceAll("(?i)(^http.*?view=article&id=)(.*?):(.*)", "$2");
            if (id.contains("view=article&id="))
            {
                id = urlLowerCase.replaceAll("(?i)(^file.*?view=article&id=)(.*?):(.*)", "$2");
            }
            int itemId;
            try {
                // An id with no colon after it leaves the whole url in id, so parsing fails and
                // false is returned.
                itemId = Integer.parseInt(id);
            }
            catch (NumberFormatException ex)
            {
                return false;
            }
            if (CMSContent.getInstance()._itemMap.containsKey(itemId)) {
                PageDetails pd = CMSContent.getInstance()._itemMap.get(itemId);
                FullDetailFragment df = new FullDetailFragment();
                if (pd != null)
                {
                    if (df != null) {
                        df.SetDetailedItem(pd);
                        FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.fullscreen_content, df).commit();
                        // Going back to this id later finds it in _itemMap.
                        _pageQueue.push(pd.itemId);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reloads the home page ad only while home is the current view, taking the fragment shown in
     * the content container.
     */
    public void RefreshAd() {
        if (_currentFragment == HOME_FRAGMENT) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                HomeFragment hf = (HomeFragment) fragmentManager.findFragmentById(R.id.fullscreen_content);
                if (hf != null) {
                    hf.SetHomePageAd();
                }
            }
        }
    }

    //endregion

}
