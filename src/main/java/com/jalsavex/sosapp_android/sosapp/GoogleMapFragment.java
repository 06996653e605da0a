/*
 * Shows a Google Map of points of interest and trail lines whose data comes from the CMSContent
 * singleton, and lets the user toggle each layer and change the map type. On first view creation
 * setUpMap centres the camera. AddAllMarkers then draws every layer into its own list and applies
 * the saved visibility flags from CMSContent._mapFilters. Filter methods, the settings dialog and
 * GetListFromPageDetail all change visibility through those lists, and the dialog and
 * GetListFromPageDetail also write the shared flag array so the choice survives the next build.
 * ActivateMarker focuses a given PageDetails entry, deferring through _activePD until a view and
 * activity exist, and tapping an info window opens that entry's full detail page.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass that contains a {@link MapFragment} of
 * Barton Creek and viewpoints for each section that is a point of interest.
 ***/
public class GoogleMapFragment extends Fragment implements ActionBar.OnNavigationListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener
{
    /**
     * Inflated once and kept; because the instance is retained, later onCreateView calls return
     * this same view instead of inflating again.
     */
    private View              _rootView;
    /**
     * Labels for the map settings dialog, loaded from R.array.map_settings_title; the label at
     * position i must describe the layer whose filter index is i.
     */
    private String []         _settingsItems;

    /**
     * Each list holds the Marker handles added for one layer, so its Filter method can flip
     * visibility on every one without touching other layers. They start empty and are filled only
     * by the Initialize methods.
     */
    private ArrayList<Marker>         _trailheads      = new ArrayList<Marker>();
    private ArrayList<Marker>         _swimmingholes   = new ArrayList<Marker>();
    private ArrayList<Marker>         _restrooms       = new ArrayList<>();
    private ArrayList<Marker>         _streamMileMarkers  = new ArrayList<Marker>();
    private ArrayList<Marker>         _quarterMileMarkers = new ArrayList<Marker>();
    private ArrayList<Marker>         _boataccess      = new ArrayList<Marker>();
    private ArrayList<Marker>         _dams            = new ArrayList<Marker>();
    private ArrayList<Marker>         _scenic          = new ArrayList<Marker>();
    private ArrayList<Marker>         _climbing        = new ArrayList<Marker>();
    private ArrayList<Marker>         _bikeBarriers    = new ArrayList<Marker>();
    /**
     * Parking is drawn as polylines, not markers, so this list is filled by InitializeTrails with
     * the PARKING type.
     */
    private ArrayList<Polyline>       _parking         = new ArrayList<>();

    /**
     * Holds markers for all three Discover categories matched in GetListFromPageDetail.
     */
    private ArrayList<Marker>         _discover        = new ArrayList<Marker>();

    /**
     * Filled by InitializeTrails; MAIN_TRAILS and any type not matched in its switch end up here.
     */
    private ArrayList<Polyline>       _trails          = new ArrayList<Polyline>();
    private ArrayList<Polyline>       _minortrails     = new ArrayList<Polyline>();
    private ArrayList<Polyline>       _mntnBiking      = new ArrayList<Polyline>();
    private ArrayList<Polyline>       _alternateTrails = new ArrayList<Polyline>();

    /**
     * Null until setUpMap gets a map from the nested MapFragment; most methods check it and do
     * nothing while it is null.
     */
    private GoogleMap _map;

    /**
     * Entry whose focus was requested before a view or activity existed; onCreateView replays it
     * through ActivateMarker, and a successful activation clears it.
     */
    private PageDetails _activePD = null;

//---------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------
    // Map Layer filter indexes
    private static final int ALTERNATE_TRAIL_INDEX = 0;
    /**
     * These positions index CMSContent._mapFilters and the dialog rows built from _settingsItems
     * alike, so all three must share one order. A stored value of 1 means the layer is shown, and
     * any other value hides it.
     */
    private static final int BIKE_BARRIER_INDEX = 1;
    private static final int BOAT_INDEX = 2;
    private static final int CLIMBING_INDEX = 3;
    private static final int DAM_INDEX = 4;
    private static final int DISCOVER_INDEX = 5;
    private static final int MAIN_TRAIL_INDEX = 6;
    private static final int MINOR_TRAIL_INDEX = 7;
    private static final int MOUNTAIN_BIKING_INDEX = 8;
    private static final int PARKING_INDEX = 9;
    private static final int RESTROOM_INDEX = 10;
    private static final int SCENIC_INDEX = 11;
    private static final int STREAM_MILE_INDEX = 12;
    private static final int SWIMMING_HOLE_INDEX = 13;
    private static final int TRAILHEAD_INDEX = 14;
    /**
     * Controls the layer built from CMSContent._mileMarkers, toggled by FilterQuarterMileMarkers.
     */
    private static final int TRAIL_MILE_INDEX = 15;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public GoogleMapFragment() { }

//---------------------------------------------------------------------------------------------------------------
//---------------------------------------------------------------------------------------------------------------

    /**
     * The Function onCreateView is the starting function for the MapFragment.
     * It initializes the _rootView; very similar to constructor creation.
     * When navigating between different "pages", on a typical Fragment, you need 2
     * lines of code, much like following:
     *  FragmentManager f = ParentFragment.getFragmentManager();
     *  f.beginTransaction().replace( R.id.FragmentView, new ChildFragment(), "")
     *  but with a MapFragment, the View needs to be hidden, seeing as it is
     *  already constructed. Therefore, we must check Cached Created Views to
     *  make sure we navigate the GoogleMapsLayout view correctly.
    **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            // Only the first call inflates and builds the map. setRetainInstance keeps this
            // fragment, and with it _rootView, across configuration changes, so later calls reuse
            // everything.
            if(_rootView == null) {
                _rootView = inflater.inflate(R.layout.fragment_map, container, false);
                // Loaded here because OpenMapSettingsDialog needs the labels and has no other
                // source for them.
                _settingsItems = getActivity().getResources().getStringArray(R.array.map_settings_title);
                setRetainInstance(true);

                // Runs only on this first pass, so markers and lines are added to the map once and
                // are not duplicated on later views.
                setUpMap();
            } else {
                // Show the cached map fragment again
                MapFragment f = (MapFragment)(getFragmentManager().findFragmentById(R.id.map));
                // onDestroyView hid the map fragment, so it is shown again here; when it is not
                // found, nothing is done.
                if (f != null)
                    getFragmentManager().beginTransaction().show(f).commit();
            }

            // Replays a focus request that ActivateMarker deferred while no view or activity
            // existed.
            if (_activePD != null)
                ActivateMarker(_activePD);
        }
        catch(Exception ex) {
            // Any failure, including a non-numeric centre or zoom resource parsed in setUpMap, is
            // only printed. Whatever _rootView holds, possibly null, is then returned.
            ex.printStackTrace();
        }

        return _rootView;
    }

    /**
     * The Function onNavigationItemSelected Changes the Visible View of the Map
    **/
    @Override
    public boolean onNavigationItemSelected(int position, long id)
    {
        // The position comes from the action bar navigation list: 1 is satellite, 2 hybrid, 3
        // terrain, and anything else normal. Returning true marks the event handled.
        SetMapView(position);
        return true;
    }

    /**
     * The function setUpMap is a function that allows the MapFragment to contain
     * an actual google map view.
     **/
    private void setUpMap()
    {
        // Guarded so a map already obtained is not configured or populated twice.
        if (_map == null)
        {
            MapFragment mFragment = null;
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null)
                mFragment = (MapFragment) fragmentManager.findFragmentById(R.id.map);

            // If the fragment or its map is unavailable, _map stays null, and marker, filter and
            // map type calls become no-ops.
            if (mFragment != null) {
                _map = mFragment.getMap();
                if (_map != null) {
                    // Centre latitude, longitude and zoom are read as strings from resources and
                    // parsed. The zoom must be an integer string, or Integer.parseInt throws.
                    _map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getString(R.string.map_center_lat)), Double.parseDouble(getString(R.string.map_center_long))), Integer.parseInt(getString(R.string.map_default_zoom))));
                    CMSContent singleton = CMSContent.getInstance();
                    // Restores the map type last chosen through SetMapView, defaulting to normal
                    // when the singleton is missing.
                    int mapType = (singleton != null) ? singleton._mapType : GoogleMap.MAP_TYPE_NORMAL;
                    _map.setMapType(mapType);
                    _map.getUiSettings().setMyLocationButtonEnabled(true);
                    // Enabling the my-location layer requires a location permission to be granted
                    // at runtime. Without it the map is set up with no my-location layer.
                    try {
                        _map.setMyLocationEnabled(true);
                    } catch (SecurityException ex) {
                        ex.printStackTrace();
                    }
                    // Layers are added before the adapter and click listener are set; both refer
                    // back to this fragment.
                    AddAllMarkers();

                    _map.setInfoWindowAdapter(this);
                    _map.setOnInfoWindowClickListener(this);
                }
            }
        }
    }

    // Returning null keeps the default window frame; the contents come from getInfoContents
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is built for each marker whose window opens. The title goes in as plain
        // text and the snippet is parsed as HTML.
        View v = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);
        if (v != null) {
            // Views missing from the layout are skipped rather than failing the window.
            TextView titleView = (TextView) v.findViewById(R.id.info_title);
            if (titleView != null)
                titleView.setText(marker.getTitle());
            TextView descriptionView = (TextView) v.findViewById(R.id.info_description);
            if (descriptionView != null)
                descriptionView.setText(Html.fromHtml(marker.getSnippet(), null, null));
        }
        return v;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Set the full detail view here...
        CMSContent singleton = CMSContent.getInstance();
        // Finds the first PageDetails whose title exactly equals the marker title. This match is
        // case-sensitive, unlike the case-insensitive match in ActivateMarker, and markers with no
        // matching entry do nothing.
        if (singleton != null) {
            for (PageDetails pd : singleton._poiItems) {
                      if (pd != null && pd.title.contentEquals(marker.getTitle())) {
                          FullDetailFragment df = new FullDetailFragment();
                          if (df != null) {
                              df.SetDetailedItem(pd);
                              FragmentManager fragmentManager = getFragmentManager();
                              // Replaces the content container with the detail view and records
                              // the item id on the host activity's page queue. The host must be
                              // MainActivity, or the cast throws ClassCastException.
                              fragmentManager.beginTransaction().replace(R.id.fullscreen_content, df).commit();
                              ((MainActivity)getActivity())._pageQueue.push(pd.itemId);
                              break;
                          }
                      }
            }
        }
    }

    /**
     * The function onDestroyView is used to hide the map fragment
    **/
    @Override
    public void onDestroyView() {
        // The nested MapFragment outlives this fragment's view, so it is hidden rather than
        // destroyed. onCreateView shows it again. When the activity is recreated, this runs after
        // its state was saved, so the hide is committed allowing that state loss.
        MapFragment f = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (f != null)
            getFragmentManager().beginTransaction().hide(f).commitAllowingStateLoss();
        super.onDestroyView();
    }

    /**
     * Every layer is built first and the saved flags are applied afterwards, because the Filter
     * methods only act on items already in the lists. Newly added markers and lines start visible,
     * so any flag other than 1 hides them.
     */
    private void AddAllMarkers()
    {
        if (_map != null) {
            InitializeTrailHeads();
            InitializeBoatAccess();
            InitializeDiscover();
            InitializeDams();
            InitializeClimbing();
            InitializeScenic();
            InitializeTrails(CMSContent.MapMarkerTypes.MAIN_TRAILS);
            InitializeTrails(CMSContent.MapMarkerTypes.MINOR_TRAILS);
            InitializeTrails(CMSContent.MapMarkerTypes.ALTERNATE_TRAILS);
            InitializeTrails(CMSContent.MapMarkerTypes.MNTN_BIKE);
            InitializeTrails(CMSContent.MapMarkerTypes.PARKING);
            InitializeSwimmingHoles();
            InitializeRestroomMarkers();
            InitializeStreamMileMarkers();
            InitializeQuarterMileMarkers();
            InitializeBikeBarriers();

            // Example: a _mapFilters[TRAILHEAD_INDEX] of 0 hides every trailhead marker just
            // added, while 1 leaves them shown.
            FilterTrailheads(CMSContent.getInstance()._mapFilters[TRAILHEAD_INDEX] == 1);
            FilterMainTrails(CMSContent.getInstance()._mapFilters[MAIN_TRAIL_INDEX] == 1);
            FilterMinorTrails(CMSContent.getInstance()._mapFilters[MINOR_TRAIL_INDEX] == 1);
            FilterAlternateTrails(CMSContent.getInstance()._mapFilters[ALTERNATE_TRAIL_INDEX] == 1);
            FilterParking(CMSContent.getInstance()._mapFilters[PARKING_INDEX] == 1);
            FilterBoatAccess(CMSContent.getInstance()._mapFilters[BOAT_INDEX] == 1);
            FilterDams(CMSContent.getInstance()._mapFilters[DAM_INDEX] == 1);
            FilterDiscover(CMSContent.getInstance()._mapFilters[DISCOVER_INDEX] == 1);
            FilterQuarterMileMarkers(CMSContent.getInstance()._mapFilters[TRAIL_MILE_INDEX] == 1);
            FilterRestrooms(CMSContent.getInstance()._mapFilters[RESTROOM_INDEX] == 1);
            FilterStreamMileMarkers(CMSContent.getInstance()._mapFilters[STREAM_MILE_INDEX] == 1);
            FilterSwimmingHoles(CMSContent.getInstance()._mapFilters[SWIMMING_HOLE_INDEX] == 1);
            FilterMountainBike(CMSContent.getInstance()._mapFilters[MOUNTAIN_BIKING_INDEX] == 1);
            FilterScenic(CMSContent.getInstance()._mapFilters[SCENIC_INDEX] == 1);
            FilterClimbing(CMSContent.getInstance()._mapFilters[CLIMBING_INDEX] == 1);
            FilterBikeBarriers(CMSContent.getInstance()._mapFilters[BIKE_BARRIER_INDEX] == 1);
        }
    }


    /**
     * Each Filter method sets the visibility of every item in one layer list to checked; an empty
     * list is a no-op. They do not write _mapFilters, so callers that want the choice kept must
     * update it themselves, as the dialog and GetListFromPageDetail do.
     */
    public void FilterTrailheads(boolean checked) {
        if (_trailheads != null)
            for (Marker m : _trailheads)
                m.setVisible(checked);
    }

    public void FilterRestrooms(boolean checked) {
        if (_restrooms != null)
            for (Marker m : _restrooms)
                m.setVisible(checked);
    }

    public void FilterSwimmingHoles(boolean checked) {
    if (_swimmingholes != null)
        for (Marker m : _swimmingholes)
            m.setVisible(checked);
    }

    /**
     * Main trails are polylines collected in _trails.
     */
    public void FilterMainTrails(boolean checked) {
    if (_trails != null)
        for (Polyline p : _trails)
            p.setVisible(checked);
    }

    public void FilterMinorTrails(boolean checked) {
        if (_minortrails != null)
            for (Polyline p : _minortrails)
                p.setVisible(checked);
    }

    public void FilterAlternateTrails(boolean checked) {
        if (_alternateTrails != null)
            for (Polyline p : _alternateTrails)
                p.setVisible(checked);
    }

    public void FilterMountainBike(boolean checked) {
        if (_mntnBiking != null)
            for (Polyline p : _mntnBiking)
                p.setVisible(checked);
    }

    public void FilterParking(boolean checked) {
        if (_parking != null)
            for (Polyline p : _parking)
                p.setVisible(checked);
    }

    public void FilterDams(boolean checked) {
        if (_dams != null)
            for (Marker m : _dams)
                m.setVisible(checked);
    }

    public void FilterScenic(boolean checked) {
        if (_scenic != null)
            for (Marker m : _scenic)
                m.setVisible(checked);
    }

    public void FilterClimbing(boolean checked) {
        if (_climbing != null)
            for (Marker m : _climbing)
                m.setVisible(checked);
    }

    public void FilterDiscover(boolean checked) {
        if (_discover != null)
            for (Marker m : _discover)
                m.setVisible(checked);
    }

    public void FilterStreamMileMarkers(boolean checked) {
        if (_streamMileMarkers != null)
            for (Marker m : _streamMileMarkers)
                m.setVisible(checked);
    }

    public void FilterBikeBarriers(boolean checked) {
        if (_bikeBarriers != null)
            for (Marker m : _bikeBarriers)
                m.setVisible(checked);
    }

    /**
     * Tied to TRAIL_MILE_INDEX in the dialog and in AddAllMarkers.
     */
    public void FilterQuarterMileMarkers(boolean checked) {
        if (_quarterMileMarkers != null)
            for (Marker m : _quarterMileMarkers)
                m.setVisible(checked);
    }

    public void FilterBoatAccess(boolean checked) {
        if (_boataccess != null)
            for (Marker m : _boataccess)
                m.setVisible(checked);
    }

    /**
     * Maps a PageDetails category to its marker list. As a side effect it switches that layer on,
     * both on the map and in _mapFilters, so the marker about to be focused is visible. Category
     * names are compared ignoring case; an unknown category returns null and changes nothing.
     */
    private ArrayList<Marker> GetListFromPageDetail(PageDetails pd)
    {
        ArrayList<Marker> list = null;

        if (pd != null) {
            // pd.category must not be null here, since equalsIgnoreCase is called on it.
            String category = pd.category;
            if (category.equalsIgnoreCase("TrailHeads")) {
                CMSContent.getInstance()._mapFilters[TRAILHEAD_INDEX] = 1;
                FilterTrailheads(true);
                list = _trailheads;
            } else if (category.equalsIgnoreCase("Climbing Walls")) {
                CMSContent.getInstance()._mapFilters[CLIMBING_INDEX] = 1;
                FilterClimbing(true);
                list = _climbing;
            } else if (category.equalsIgnoreCase("Scenic Views")) {
                CMSContent.getInstance()._mapFilters[SCENIC_INDEX] = 1;
                FilterScenic(true);
                list = _scenic;
            } else if (category.equalsIgnoreCase(("Discover Barton Creek")) || category.equalsIgnoreCase(("Discover Barton Springs")) || (category.equalsIgnoreCase(("Discover Zilker Park")))) {
                CMSContent.getInstance()._mapFilters[DISCOVER_INDEX] = 1;
                FilterDiscover(true);
                list = _discover;
            } else if (category.equalsIgnoreCase(("Swimming Holes & Rapids"))) {
                CMSContent.getInstance()._mapFilters[SWIMMING_HOLE_INDEX] = 1;
                FilterSwimmingHoles(true);
                list = _swimmingholes;
            } else if (category.equalsIgnoreCase(("Paddle & Float"))) {
                CMSContent.getInstance()._mapFilters[BOAT_INDEX] = 1;
                FilterBoatAccess(true);
                list = _boataccess;
            } else if (category.equalsIgnoreCase(("Restrooms"))) {
                CMSContent.getInstance()._mapFilters[RESTROOM_INDEX] = 1;
                FilterRestrooms(true);
                list = _restrooms;
            } else if (category.isEmpty() && pd.title.contains("Dam")) {
                CMSContent.getInstance()._mapFilters[DAM_INDEX] = 1;
                FilterDams(true);
                list = _dams;
            }
        }
        return list;
    }


    /**
     * Focuses the marker whose title matches pd.title, ignoring case: it opens that marker's info
     * window and centres the camera on pd.location, not on the marker's own position. Can be
     * called before the view exists; the request is then stored in _activePD and replayed by
     * onCreateView.
     */
    public void ActivateMarker(PageDetails pd)
    {
        if (pd != null) {
            ArrayList<Marker> markerList = GetListFromPageDetail(pd);
            if (markerList != null) {
                for (Marker m : markerList) {
                    if (m.getTitle().equalsIgnoreCase(pd.title)) {
                        // With no activity attached, the match is only remembered and the loop
                        // goes on; the check after the loop then defers the request.
                        if (getActivity() != null) {
                            m.showInfoWindow();
                            _map.moveCamera(CameraUpdateFactory.newLatLng(pd.location));
                            _activePD = null;
                            return;
                        }
                        else {
                            _activePD = pd;
                        }
                    }
                }
            }
            // With no view or no activity yet, the request is always deferred. The layer filter has already been
            // switched on by GetListFromPageDetail.
            if (_rootView == null || getActivity() == null) {
                _activePD = pd;
            }
            else if (pd.location != null) {
                Marker m = _map.addMarker(new MarkerOptions().position(pd.location).title(pd.title).snippet(pd.short_description));
                _map.moveCamera(CameraUpdateFactory.newLatLng(pd.location));
                if (m != null) {
                    m.showInfoWindow();
                }
            }
        }
    }

    /**
     * Each Initialize method for point layers follows one pattern: it reads a Placemark list from
     * CMSContent and adds one marker per placemark at its first point. The marker takes the name
     * as title, imageResource as icon and description as snippet, and its handle is kept in the
     * layer list. Null placemarks and those with no points are skipped.
     */
    private void InitializeTrailHeads()
    {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _trailheads != null) {
                ArrayList<Placemark> placemarks = defaultMapPoints._trailheads;
                if (placemarks != null) {
                    Marker aMarker;

                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _trailheads.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // A failure stops only this layer: markers added before it stay, and AddAllMarkers
            // goes on to the next Initialize call.
            ex.printStackTrace();
        }
    }

    private void InitializeRestroomMarkers() {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _restrooms != null) {
                ArrayList<Placemark> placemarks = defaultMapPoints._restrooms;
                if (placemarks != null) {
                    Marker aMarker;
                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _restrooms.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InitializeQuarterMileMarkers() {
    try {
        CMSContent defaultMapPoints = CMSContent.getInstance();
        if (_map != null && defaultMapPoints != null && _quarterMileMarkers != null) {
            // Quarter-mile markers come from CMSContent._mileMarkers.
            ArrayList<Placemark> placemarks = defaultMapPoints._mileMarkers;
            if (placemarks != null) {
                Marker aMarker;
                for (Placemark p : placemarks) {
                    if (p != null && p.points.size() > 0) {
                        aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                        _quarterMileMarkers.add(aMarker);
                    }
                }
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    private void InitializeSwimmingHoles() {
    try {
        CMSContent defaultMapPoints = CMSContent.getInstance();
        if (_map != null && defaultMapPoints != null && _swimmingholes != null) {
            ArrayList<Placemark> swimmingHoles = defaultMapPoints._swimmingholes;
            if (swimmingHoles != null) {
                Marker aMarker;
                for (Placemark p : swimmingHoles) {
                    if (p != null && p.points.size() > 0) {
                        aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                        _swimmingholes.add(aMarker);
                    }
                }
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    private void InitializeStreamMileMarkers() {
    try {
        CMSContent defaultMapPoints = CMSContent.getInstance();
        if (_map != null && defaultMapPoints != null && _streamMileMarkers != null) {
            // The source list is CMSContent._streamMarkers.
            ArrayList<Placemark> placemarks = defaultMapPoints._streamMarkers;
            if (placemarks != null) {
                Marker aMarker;
                for (Placemark p : placemarks) {
                    if (p != null && p.points.size() > 0) {
                        aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                        _streamMileMarkers.add(aMarker);
                    }
                }
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    private void InitializeBikeBarriers() {
    try {
        CMSContent defaultMapPoints = CMSContent.getInstance();
        if (_map != null && defaultMapPoints != null && _bikeBarriers != null) {
            ArrayList<Placemark> placemarks = defaultMapPoints._bikebarriers;
            if (placemarks != null) {
                Marker aMarker;
                for (Placemark p : placemarks) {
                    if (p != null && p.points.size() > 0) {
                        aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                        _bikeBarriers.add(aMarker);
                    }
                }
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    /**
     * One list serves every Discover category.
     */
    private void InitializeDiscover() {
    try {
        CMSContent defaultMapPoints = CMSContent.getInstance();
        if (_map != null && defaultMapPoints != null && _discover != null) {
            ArrayList<Placemark> discover = defaultMapPoints._discover;
            if (discover != null) {
                Marker aMarker;
                for (Placemark p : discover) {
                    if (p != null && p.points.size() > 0) {
                        aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                        _discover.add(aMarker);
                    }
                }
            }
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

    /**
     * Dam markers are read from CMSContent._dams; GetListFromPageDetail finds them by title rather
     * than by category.
     */
    private void InitializeDams()
    {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _dams != null) {
                ArrayList<Placemark> placemarks = defaultMapPoints._dams;
                if (placemarks != null) {
                    Marker aMarker;
                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _dams.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InitializeScenic() {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _scenic != null) {
                ArrayList<Placemark> placemarks = defaultMapPoints._scenic;
                if (placemarks != null) {
                    Marker aMarker;
                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _scenic.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InitializeClimbing() {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _climbing != null) {
                ArrayList<Placemark> placemarks = defaultMapPoints._climbing;
                if (placemarks != null) {
                    Marker aMarker;
                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _climbing.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void InitializeBoatAccess() {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null && _boataccess != null) {
                // Boat access markers come from the _paddles list, matching the Paddle & Float
                // category in GetListFromPageDetail.
                ArrayList<Placemark> placemarks = defaultMapPoints._paddles;
                if (placemarks != null) {
                    Marker aMarker;
                    for (Placemark p : placemarks) {
                        if (p != null && p.points.size() > 0) {
                            aMarker = _map.addMarker(new MarkerOptions().position(p.points.get(0)).title(p.name).icon(BitmapDescriptorFactory.fromResource(p.imageResource)).snippet(p.description));
                            _boataccess.add(aMarker);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draws each Placemark of the given type as a line through its points and files it in the list
     * for that type. At most the first 550 placemarks are drawn; with 600 entries, indices 0 to
     * 549 become lines and the rest are ignored.
     */
    private void InitializeTrails(CMSContent.MapMarkerTypes markerType)
    {
        try {
            CMSContent defaultMapPoints = CMSContent.getInstance();
            if (_map != null && defaultMapPoints != null) {
                ArrayList<Placemark> trails = defaultMapPoints.GetMapPoints(markerType);
                if (trails != null) {
                    Polyline aLine;
                    PolylineOptions trail;
                    for (int i = 0; i < Math.min(trails.size(), 550); i++) {
                        // Defaults are a 3-pixel red geodesic line. A placemark's own color or
                        // width replaces them only when nonzero, so a color of 0 keeps red.
                        trail = new PolylineOptions().width(3.0f).color(Color.RED).geodesic(true);
                        // If reading color or width throws, the defaults stay and the line is
                        // still drawn.
                        try {
                            if (trails.get(i).color != 0)
                                trail.color(trails.get(i).color);
                            if (trails.get(i).width != 0.0f)
                                trail.width(trails.get(i).width);
                        } catch (Exception ex) {
                            // Do nothing using Default "Red"
                        }
                        // All points are used, unlike the point layers, which use only the first.
                        trail.addAll(trails.get(i).points);

                        switch (markerType) {
                            case MINOR_TRAILS:
                                aLine = _map.addPolyline(trail);
                                _minortrails.add(aLine);
                                break;
                            case ALTERNATE_TRAILS:
                                aLine = _map.addPolyline(trail);
                                _alternateTrails.add(aLine);
                                break;
                            case MNTN_BIKE:
                                aLine = _map.addPolyline(trail);
                                _mntnBiking.add(aLine);
                                break;
                            case PARKING:
                                aLine = _map.addPolyline(trail);
                                _parking.add(aLine);
                                break;
                            // MAIN_TRAILS and any other type not listed land in _trails, which
                            // FilterMainTrails controls.
                            default:
                                aLine = _map.addPolyline(trail);
                                _trails.add(aLine);
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds no items of its own to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Shows a multi-choice list of layers, with ticks taken from _mapFilters. Each tick is applied
     * at once, so the map changes while the dialog is open and CLOSE only dismisses it.
     * _settingsItems and _mapFilters must have the same length, since row i is paired with flag i.
     */
    public void OpenMapSettingsDialog()
    {
        int size = CMSContent.getInstance()._mapFilters.length;
        boolean [] selectedItems = new boolean[size];
        for (int i=0; i<size; i++) {
            selectedItems[i] = (CMSContent.getInstance()._mapFilters[i] == 1);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select the Items to Display on the Map");
        // Add a list
        builder.setMultiChoiceItems(_settingsItems, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                // Stores the choice first so it survives the next map build, then toggles only the
                // one affected layer.
                CMSContent.getInstance()._mapFilters[indexSelected] = (isChecked ? 1 : 0);
                switch (indexSelected) {
                    case ALTERNATE_TRAIL_INDEX: FilterAlternateTrails(isChecked); break;
                    case BIKE_BARRIER_INDEX: FilterBikeBarriers(isChecked); break;
                    case BOAT_INDEX: FilterBoatAccess(isChecked); break;
                    case CLIMBING_INDEX: FilterClimbing(isChecked); break;
                    case DAM_INDEX: FilterDams(isChecked); break;
                    case DISCOVER_INDEX: FilterDiscover(isChecked); break;
                    case MAIN_TRAIL_INDEX: FilterMainTrails(isChecked); break;
                    case MINOR_TRAIL_INDEX: FilterMinorTrails(isChecked); break;
                    case MOUNTAIN_BIKING_INDEX: FilterMountainBike(isChecked); break;
                    case PARKING_INDEX: FilterParking(isChecked); break;
                    case RESTROOM_INDEX: FilterRestrooms(isChecked); break;
                    case SCENIC_INDEX: FilterScenic(isChecked); break;
                    case STREAM_MILE_INDEX: FilterStreamMileMarkers(isChecked); break;
                    case SWIMMING_HOLE_INDEX: FilterSwimmingHoles(isChecked); break;
                    case TRAILHEAD_INDEX: FilterTrailheads(isChecked); break;
                    case TRAIL_MILE_INDEX: FilterQuarterMileMarkers(isChecked); break;
                }
            }
        });
        // No work is needed on close, because every change was already applied in the item
        // listener.
        builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();

        // Pins the dialog to the top right corner with no offset, so it covers less of the map.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.RIGHT | Gravity.TOP;
        wmlp.x = 0; //x position
        wmlp.y = 0; //y position

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // don't dim the map behind the dialog
        dialog.show();
    }

    /**
     * Sets the map type from a navigation position and saves it in CMSContent._mapType, which
     * setUpMap reads on the next build. Example: 2 selects hybrid, while 0 or any value above 3
     * selects normal. Does nothing while _map is null, and then nothing is saved either.
     */
    public void SetMapView(final int viewType)
    {
        if (_map != null) {

            CMSContent singleton = CMSContent.getInstance();
            switch (viewType) {
                case 1:
                    _map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    if (singleton != null)
                        singleton._mapType = GoogleMap.MAP_TYPE_SATELLITE;
                    break;
                case 2:
                    _map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    if (singleton != null)
                        singleton._mapType = GoogleMap.MAP_TYPE_HYBRID;
                    break;
                case 3:
                    _map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                    if (singleton != null)
                        singleton._mapType = GoogleMap.MAP_TYPE_TERRAIN;
                    break;
                default:
                    _map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    if (singleton != null)
                        singleton._mapType = GoogleMap.MAP_TYPE_NORMAL;
                    break;
            }
        }
    }
}
