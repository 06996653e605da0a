/*
 * Keeps one app-wide store of trail content: pages (news, events, ads, points of interest,
 * activity guides, about pages) and map placemarks. It is first filled synchronously from bundled
 * raw JSON, then replaced by JSON fetched from a site over HTTP. The constructor builds a
 * drawable-name lookup, loads the bundled defaults, starts one background fetch per content type,
 * and loads bundled map lines and markers. Each fetch ends in onPostExecute, which clears that
 * type's data and reparses through AddItemsFromJSONArray, the same path the defaults take. Points
 * of interest are then turned into Placemarks and sorted into per-category lists for the map,
 * which are refilled in place rather than replaced.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Html;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CMSContent {
    /**
     * Built when the class is first used, so MainActivity._resources must be set before
     * getInstance is first called, or every bundled load returns null and nothing is loaded.
     */
    private static CMSContent ourInstance = new CMSContent();
    /**
     * Page lists filled by AddItemsFromJSONArray per CMSMsgType; each is cleared and refilled in
     * place, so a held reference sees later updates.
     */
    public ArrayList<PageDetails> _newsItems, _eventItems, _adItems, _poiItems, _activityItems;
    /**
     * Set to the last item of the ABOUT_SOS or ABOUT_APP array; null until one has loaded.
     */
    public PageDetails _aboutSOSItem, _aboutAppItem;
    /**
     * One flag per CMSMsgType ordinal; all start true, and a type's flag turns false only when a
     * non-empty, parsable site response for it arrives. GetBaseURL reads it.
     */
    public boolean[] _defaultContent;
    public int _lastNewsEventsTab, _mapType;
    /**
     * Placemark lists for the map; trail, parking and bike lines come from bundled resources, the
     * POI categories come from POI items, and dams and both marker lists are filled by both paths.
     */
    public ArrayList<Placemark> _trailheads, _swimmingholes, _restrooms, _paddles, _discover, _scenic, _climbing, _mainTrails,
                                _minorTrails, _alternateTrails, _mntnBiking, _parking, _dams, _mileMarkers, _streamMarkers, _bikebarriers;
    public int[] _mapFilters;
    /**
     * When set, each ad item added calls its RefreshAd.
     */
    public MainActivity _mainActivity;

    /**
     * Every loaded page keyed by itemId; entries are overwritten, never removed, so items with no
     * id share key 0 and the last one wins.
     */
    public HashMap<Integer, PageDetails> _itemMap;

    /**
     * Lowercased R.drawable field name to resource id, built by reflection; used to resolve icon
     * names found in JSON.
     */
    private HashMap<String, Integer> _drawableMap;

    /**
     * Matched case-insensitively against a POI item's "category"; any other category keeps the
     * item in _poiItems but puts it on no map list.
     */
    static final String CATEGORY_TRAIL_HEADS = "TrailHeads";
    static final String CATEGORY_RESTROOMS = "Restrooms";
    static final String CATEGORY_PADDLE = "Paddle & Float";
    static final String CATEGORY_DISCOVER_BS = "Discover Barton Springs";
    static final String CATEGORY_DISCOVER_BC = "Discover Barton Creek";
    static final String CATEGORY_DISCOVER_ZP = "Discover Zilker Park";
    static final String CATEGORY_SWIMMING_HOLES = "Swimming Holes & Rapids";
    static final String CATEGORY_SCENIC = "Scenic Views";
    static final String CATEGORY_CLIMBING = "Climbing Walls";
    static final String CATEGORY_MILE_MARKERS = "trail mile markers";
    static final String CATEGORY_STREAM_MARKERS = "stream mile markers";
    static final String CATEGORY_BIKE_BARRIERS = "bike barriers";

    /**
     * Ordinals index _defaultContent, so adding or reordering values shifts which flag each type
     * uses.
     */
    enum CMSMsgType {NEWS, EVENTS, POI, ACTIVITY_INTRO, ACTIVITY_HIKE, ACTIVITY_SWIM, ACTIVITY_CLIMB, ACTIVITY_PADDLE,
        ACTIVITY_DISCOVER, ACTIVITY_WILDLIFE, ACTIVITY_PLANTS, ABOUT_SOS, ABOUT_APP, ADS};
    /**
     * Values with no case in AddPlacemarksFromJSONArray (PARK_BOUNDS, TRAILHEADS, SWIMMING_HOLES,
     * RESTROOMS, DISCOVER, BOAT_ACCESS, SCENIC, CLIMBING) are parsed there and then stored
     * nowhere.
     */
    enum MapMarkerTypes {MAIN_TRAILS, MINOR_TRAILS, MNTN_BIKE, PARK_BOUNDS, PARKING, TRAILHEADS, SWIMMING_HOLES, RESTROOMS, DAMS,
                         DISCOVER, QUARTER_MILE_MARKERS, STREAM_MILE_MARKERS, BOAT_ACCESS, SCENIC, CLIMBING, ALTERNATE_TRAILS, BIKE_BARRIERS};

    private CMSContent() {
        _newsItems = new ArrayList<PageDetails>();
        _eventItems = new ArrayList<PageDetails>();
        _adItems = new ArrayList<PageDetails>();
        _poiItems = new ArrayList<PageDetails>();
        _activityItems = new ArrayList<PageDetails>();
        // Indexed by CMSMsgType ordinal (0 to 13), so this literal size must stay at least the
        // number of enum values.
        _defaultContent = new boolean[15];
        _itemMap = new HashMap<Integer, PageDetails>();
        _lastNewsEventsTab = 0;
        _mapType = GoogleMap.MAP_TYPE_NORMAL;

        _trailheads = new ArrayList<Placemark>();
        _swimmingholes = new ArrayList<Placemark>();
        _restrooms = new ArrayList<Placemark>();
        _paddles = new ArrayList<Placemark>();
        _discover = new ArrayList<Placemark>();
        _scenic = new ArrayList<Placemark>();
        _climbing = new ArrayList<Placemark>();
        _mainTrails = new ArrayList<Placemark>();
        _minorTrails = new ArrayList<Placemark>();
        _alternateTrails = new ArrayList<Placemark>();
        _mntnBiking = new ArrayList<Placemark>();
        _parking = new ArrayList<Placemark>();
        _dams = new ArrayList<Placemark>();
        _mileMarkers = new ArrayList<Placemark>();
        _streamMarkers = new ArrayList<Placemark>();
        _bikebarriers = new ArrayList<Placemark>();
        _drawableMap = new HashMap<String, Integer>();

        // First thing we need to do is build the drawable map so that other items can refer to images
        BuildImageMap();

        // We always load the default content into the app
        LoadDefaultContent();

        // Always request the content from the site - it replaces the defaults loaded above
        GetAdsFromCMS();
        // Each fetch finishes on its own and in no fixed order; its result replaces only its own
        // type's data.
        GetNewsFromCMS();
        GetEventsFromCMS();
        GetPOIFromCMS();
        GetAboutFromCMS();
        GetActivitiesFromCMS();
        GetAboutAppFromCMS();

        // Runs after LoadDefaultContent, whose POI defaults already put points in _dams and both
        // marker lists; the clearing loads here replace those with bundled map data, and a later
        // site POI response clears them and refills them from POI items.
        LoadMapPoints();
    }

    /**
     * Returns the instance built at class initialization; never null.
     */
    public static CMSContent getInstance() {
        return ourInstance;
    }

    /**
     * Only checks that an active network exists; it does not test that the site is reachable.
     */
    public boolean IsConnectedToInternet(Context context) {
        ConnectivityManager mConnectivityManager =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if ( mNetworkInfo == null ){
            // No active network, so we're not connected to the internet
            return false;
        } else {
            return true;
        }
    }

    /**
     * Picks the base location for pages of this type: the site when online and this type's content
     * came from the site, otherwise the app's drawable resources. Example: NEWS before its fetch
     * has been parsed still has its flag true, so it gets the drawable path even when online.
     */
    public String GetBaseURL(Context context, CMSMsgType msgType) {
        String servlet;
        switch (msgType) {
            // Every type takes this one branch; only the flag lookup varies.
            default:
                if (IsConnectedToInternet(context) && !_defaultContent[msgType.ordinal()]) {
                    // We're connected to the internet and this type of content came from the site,
                    // so resolve against the site.
                    servlet = "http://www.trailcms.example/";
                } else {
                    // Either we are not connected to the internet or we're still showing the defaults
                    servlet = "file:///android_res/drawable/";
                }
                break;
        }

        return servlet;
    }

    private void BuildImageMap() {
        try {
            // Reflection over the generated R.drawable class; each public static int field is one
            // drawable id.
            Field[] fields = R.drawable.class.getFields();
            for (Field f : fields) {
                // Keys are lowercased so icon names from JSON can match; two names differing only
                // in case collide and the later one wins.
                _drawableMap.put(f.getName().toLowerCase(), f.getInt(null));
            }
        } catch(Exception ex) {
            // A failure leaves the map partly filled; later icon lookups then miss and items keep
            // their fallback icons.
            ex.printStackTrace();
        }
    }

    private void GetNewsFromCMS() {
        // News has no bundled defaults, so this list stays empty until a response is parsed.
        _newsItems.clear();
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.NEWS);
        // Asynchronous; onPostExecute parses the response with clearExisting true.
        _restThread.execute("http://www.trailcms.example/rest/get_news");
    }

    private void GetEventsFromCMS() {
        _eventItems.clear();
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.EVENTS);
        _restThread.execute("http://www.trailcms.example/rest/get_events");
    }

    /**
     * Unlike news and events, POI is not cleared here, so the bundled points stay visible until
     * the site response replaces them.
     */
    private void GetPOIFromCMS() {
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.POI);
        _restThread.execute("http://www.trailcms.example/rest/get_points");
    }

    private void GetAboutFromCMS() {
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.ABOUT_SOS);
        _restThread.execute("http://www.trailcms.example/rest/get_sos");
    }

    private void GetAboutAppFromCMS() {
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.ABOUT_APP);
        _restThread.execute("http://www.trailcms.example/rest/get_app");
    }

    /**
     * Eight independent fetches; each response clears only the activity items of its own type, so
     * activities from the other fetches survive.
     */
    private void GetActivitiesFromCMS() {
        ExecuteRESTTask _restThreadIntro = new ExecuteRESTTask();
        _restThreadIntro.setMsgType(CMSMsgType.ACTIVITY_INTRO);
        _restThreadIntro.execute("http://www.trailcms.example/rest/get_intro");
        ExecuteRESTTask _restThreadHike = new ExecuteRESTTask();
        _restThreadHike.setMsgType(CMSMsgType.ACTIVITY_HIKE);
        _restThreadHike.execute("http://www.trailcms.example/rest/get_hike");
        ExecuteRESTTask _restThreadDiscover = new ExecuteRESTTask();
        _restThreadDiscover.setMsgType(CMSMsgType.ACTIVITY_DISCOVER);
        _restThreadDiscover.execute("http://www.trailcms.example/rest/get_discover");
        ExecuteRESTTask _restThreadClimb = new ExecuteRESTTask();
        _restThreadClimb.setMsgType(CMSMsgType.ACTIVITY_CLIMB);
        _restThreadClimb.execute("http://www.trailcms.example/rest/get_climb");
        ExecuteRESTTask _restThreadSwim = new ExecuteRESTTask();
        _restThreadSwim.setMsgType(CMSMsgType.ACTIVITY_SWIM);
        _restThreadSwim.execute("http://www.trailcms.example/rest/get_swim");
        ExecuteRESTTask _restThreadPaddle = new ExecuteRESTTask();
        _restThreadPaddle.setMsgType(CMSMsgType.ACTIVITY_PADDLE);
        _restThreadPaddle.execute("http://www.trailcms.example/rest/get_paddle");
        ExecuteRESTTask _restThreadWildlife = new ExecuteRESTTask();
        _restThreadWildlife.setMsgType(CMSMsgType.ACTIVITY_WILDLIFE);
        _restThreadWildlife.execute("http://www.trailcms.example/rest/get_wildlife");
        ExecuteRESTTask _restThreadPlants = new ExecuteRESTTask();
        _restThreadPlants.setMsgType(CMSMsgType.ACTIVITY_PLANTS);
        _restThreadPlants.execute("http://www.trailcms.example/rest/get_plants");
    }

    private void GetAdsFromCMS() {
        ExecuteRESTTask _restThread = new ExecuteRESTTask();
        _restThread.setMsgType(CMSMsgType.ADS);
        _restThread.execute("http://www.trailcms.example/rest/get_ads");
    }

    /**
     * Returns the live list for the three trail types, parking and mountain biking, and null for
     * every other type.
     */
    public ArrayList<Placemark> GetMapPoints(MapMarkerTypes pointType) {
        ArrayList<Placemark> points = null;
        switch (pointType) {
            case MAIN_TRAILS:
                points = _mainTrails;
                break;
            case MINOR_TRAILS:
                points = _minorTrails;
                break;
            case ALTERNATE_TRAILS:
                points = _alternateTrails;
                break;
            case PARKING:
                points = _parking;
                break;
            case MNTN_BIKE:
                points = _mntnBiking;
                break;
        }

        return points;
    }

    /**
     * Each call passes clearExisting true, so the target list is emptied first; a resource that
     * fails to load gives a null array and that list is left as it was.
     */
    private void LoadMapPoints() {
        // We always load the default map points into the app
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_main_trails), MapMarkerTypes.MAIN_TRAILS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_minor_trails), MapMarkerTypes.MINOR_TRAILS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_alternate_trails), MapMarkerTypes.ALTERNATE_TRAILS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_mountain_bike), MapMarkerTypes.MNTN_BIKE, true);
        // PARK_BOUNDS has no case in AddPlacemarksFromJSONArray, so this resource is parsed but
        // kept in no list.
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_park_boundary), MapMarkerTypes.PARK_BOUNDS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_parking), MapMarkerTypes.PARKING, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_dams), MapMarkerTypes.DAMS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_mile_markers), MapMarkerTypes.QUARTER_MILE_MARKERS, true);
        AddPlacemarksFromJSONArray(LoadJSONFromResource(R.raw.map_stream_markers), MapMarkerTypes.STREAM_MILE_MARKERS, true);
    }

    /**
     * Only appends; it relies on ClearExistingData(POI) having emptied the category lists first,
     * or each call would add the points again.
     */
    private void LoadPOIMapPoints() {
        // Remember the map points will be in _poiItems, we just have to add them to the maps array
        for(PageDetails pd : _poiItems) {
            if (pd != null) {
                Placemark place = new Placemark();
                // Html.fromHtml turns the HTML short description into plain marker text.
                place.description = (pd.short_description != null && !pd.short_description.isEmpty()) ? Html.fromHtml(pd.short_description).toString() : "";
                // A POI without a lat/long still gets a Placemark, with no points.
                if (pd.location != null)
                    place.points.add(pd.location);
                place.name = (pd.title != null && !pd.title.isEmpty()) ? pd.title : "";
                // Each known category picks a target list and a fallback drawable used when no
                // icon was resolved, that is when icon_resId is 0.
                if (pd.category.equalsIgnoreCase(CATEGORY_TRAIL_HEADS)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.trailhead;
                    _trailheads.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_RESTROOMS)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.restrooms;
                    _restrooms.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_PADDLE)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.paddle;
                    // Paddle points whose name has "dam #" or "Dam #" (case-sensitive, only these
                    // two spellings) go to the dam list instead, still with the paddle fallback
                    // icon.
                    if (place.name.contains("dam #") || place.name.contains("Dam #")) {
                        _dams.add(place);
                    } else {
                        _paddles.add(place);
                    }
                } else if (pd.category.equalsIgnoreCase(CATEGORY_DISCOVER_BS)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.discover_bs;
                    _discover.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_DISCOVER_BC)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.discover_bc;
                    _discover.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_DISCOVER_ZP)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.zilker;
                    _discover.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_SWIMMING_HOLES)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.swimmingholes;
                    _swimmingholes.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_SCENIC)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.scenic;
                    _scenic.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_CLIMBING)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.climbing;
                    _climbing.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_MILE_MARKERS)) {
                    // Mile and stream markers have no fallback drawable; they keep icon_resId even
                    // when it is 0.
                    place.imageResource = pd.icon_resId;
                    _mileMarkers.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_STREAM_MARKERS)) {
                    place.imageResource = pd.icon_resId;
                    _streamMarkers.add(place);
                } else if (pd.category.equalsIgnoreCase(CATEGORY_BIKE_BARRIERS)) {
                    place.imageResource = (pd.icon_resId > 0) ? pd.icon_resId : R.drawable.kissinggate;
                    _bikebarriers.add(place);
                }
            }
        }
    }

    /**
     * Empties what one message type owns before its new data is added.
     */
    private void ClearExistingData(CMSMsgType msgType) {
        switch (msgType) {
            case NEWS:
                _newsItems.clear();
                break;
            case EVENTS:
                _eventItems.clear();
                break;
            // POI also owns the map lists LoadPOIMapPoints fills, including dams and both marker
            // lists that LoadMapPoints filled from resources.
            case POI:
                _poiItems.clear();
                _trailheads.clear();
                _restrooms.clear();
                _paddles.clear();
                _discover.clear();
                _swimmingholes.clear();
                _scenic.clear();
                _climbing.clear();
                _bikebarriers.clear();

                ClearExistingPlacemarks(MapMarkerTypes.DAMS);
                ClearExistingPlacemarks(MapMarkerTypes.QUARTER_MILE_MARKERS);
                ClearExistingPlacemarks(MapMarkerTypes.STREAM_MILE_MARKERS);
                break;
            case ADS:
                _adItems.clear();
                break;
            case ACTIVITY_INTRO:
            case ACTIVITY_HIKE:
            case ACTIVITY_SWIM:
            case ACTIVITY_CLIMB:
            case ACTIVITY_PADDLE:
            case ACTIVITY_DISCOVER:
            case ACTIVITY_WILDLIFE:
            case ACTIVITY_PLANTS:
                // Removes only activities of this type; the decrement re-checks the same index
                // after the list shifts. Example: types [HIKE, HIKE, SWIM] cleared for HIKE remove
                // index 0, step back to 0, remove again, and leave [SWIM].
                for(int i=0;i<_activityItems.size();i++){
                    if (_activityItems.get(i).type == msgType) {
                        _activityItems.remove(i);
                        i--;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Covers the line lists, parking and the shared marker lists; any other type clears nothing.
     */
    private void ClearExistingPlacemarks(MapMarkerTypes pointType) {
        switch(pointType) {
            case MAIN_TRAILS:
                _mainTrails.clear();
                break;
            case MINOR_TRAILS:
                _minorTrails.clear();
                break;
            case ALTERNATE_TRAILS:
                _alternateTrails.clear();
                break;
            case PARKING:
                _parking.clear();
                break;
            case MNTN_BIKE:
                _mntnBiking.clear();
                break;
            case DAMS:
                _dams.clear();
                break;
            case QUARTER_MILE_MARKERS:
                _mileMarkers.clear();
                break;
            case STREAM_MILE_MARKERS:
                _streamMarkers.clear();
                break;
            case BIKE_BARRIERS:
                _bikebarriers.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the bundled arrays synchronously; news, events and ads have no bundled file and stay
     * empty here.
     */
    protected void LoadDefaultContent() {
        int i;

        // Reset first so GetBaseURL resolves against local resources until each site response
        // arrives.
        for (i=0;i<_defaultContent.length;i++) {
            _defaultContent[i] = true;
        }

        // Now load the local data
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_points), CMSMsgType.POI, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_sos), CMSMsgType.ABOUT_SOS, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_app), CMSMsgType.ABOUT_APP, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_intro), CMSMsgType.ACTIVITY_INTRO, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_hike), CMSMsgType.ACTIVITY_HIKE, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_swim), CMSMsgType.ACTIVITY_SWIM, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_climb), CMSMsgType.ACTIVITY_CLIMB, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_paddle), CMSMsgType.ACTIVITY_PADDLE, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_discover), CMSMsgType.ACTIVITY_DISCOVER, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_wildlife), CMSMsgType.ACTIVITY_WILDLIFE, true);
        AddItemsFromJSONArray(LoadJSONFromResource(R.raw.get_plants), CMSMsgType.ACTIVITY_PLANTS, true);
    }

    /**
     * Parses an array of page objects into PageDetails, adds each to the list for msgType and
     * records it in _itemMap. With clearExisting the old data goes first, so a null array leaves
     * the type empty: the clear runs, then length() throws into the outer catch.
     */
    private void AddItemsFromJSONArray(JSONArray jsonArray, CMSMsgType msgType, boolean clearExisting) {
        int arrayLen, i;

        try {
            if (clearExisting) {
                ClearExistingData(msgType);
            }
            arrayLen = jsonArray.length();
            for (i = 0; i < arrayLen; i++) {
                PageDetails detailItem = new PageDetails();
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Missing text fields become "" rather than null, which the later isEmpty and
                    // contains calls depend on.
                    detailItem.title = (jsonObject.has("title")) ? jsonObject.getString("title") : "";
                    detailItem.short_description = (jsonObject.has("short")) ? jsonObject.getString("short") : "";
                    detailItem.full_description = (jsonObject.has("full")) ? jsonObject.getString("full") : "";
                    // A non-numeric id throws and skips the item; a missing id gives 0.
                    detailItem.itemId = (jsonObject.has("id")) ? Integer.parseInt(jsonObject.getString("id")) : 0;
                    if (jsonObject.has("date")) {
                        String dateString = jsonObject.getString("date");
                        // Date could be formatted either as yyyy-MM-dd HH:mm:ss or as seconds since January 1, 1970
                        if (dateString != null) {
                            // A dash selects the text format, otherwise the value is seconds.
                            // Example: "1500000000" gives 1500000000000 ms. A negative seconds
                            // value contains a dash and goes to the text parser.
                            if (dateString.contains("-")) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                if (sdf != null)
                                    detailItem.itemDate = sdf.parse(jsonObject.getString("date"));
                            } else {
                                long unixSeconds = Long.parseLong(dateString);
                                detailItem.itemDate = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
                            }
                        }
                    }

                    // Many items store the short description in the "description" field
                    if (detailItem.short_description.isEmpty())
                        detailItem.short_description = (jsonObject.has("description")) ? jsonObject.getString("description") : "";
                    detailItem.category = (jsonObject.has("category")) ? jsonObject.getString("category") : "";
                    detailItem.type = msgType;
                    if (jsonObject.has("lat/long")) {
                        // Example: "-100.5,40.25" has a first value below -90, so the location
                        // becomes (40.25, -100.5); "40.25,-100.5" is kept in order. Any count
                        // other than two values leaves location null.
                        String[] points = jsonObject.getString("lat/long").split(",");
                        if (points.length == 2) {
                            // Lat and long may be stored flipped - a first value below -90 can't be a latitude, so swap them
                            if (Double.parseDouble(points[0]) < -90.) {
                                detailItem.location = new LatLng(Double.parseDouble(points[1]), Double.parseDouble(points[0]));
                            } else {
                                detailItem.location = new LatLng(Double.parseDouble(points[0]), Double.parseDouble(points[1]));
                            }
                        }
                    }
                } catch (Exception ex) {
                    // An item with a malformed id, date or location is skipped, and the items after it
                    // still load.
                    ex.printStackTrace();
                    continue;
                }
                // Reached only for items that parsed; the type decides where each item is kept.
                switch(msgType) {
                    case NEWS:
                        _newsItems.add(detailItem);
                        break;
                    case EVENTS:
                        _eventItems.add(detailItem);
                        break;
                    case POI:
                        // On the map, icons will be included in the body as icons/<icon>.  Grab the name of
                        // the icon, use it to set the item's icons and remove that portion of the description

                        if (detailItem.full_description.contains("icons/")) {
                            int indexImage;
                            // Keeps group 2, the text between "icons/" and the next quote, and
                            // drops the rest of the leading paragraph; text after that paragraph
                            // stays and is trimmed below. Example: <p><img src="a/icons/3.png"
                            // alt="x"></p>More gives "3.pngMore", trimmed to "3.png". The
                            // description must start with <p; with no match the whole description
                            // comes back unchanged.
                            String iconFile = detailItem.full_description.replaceAll("(?i)(^<p.*?icons/)(.+?)(\".*?)(.+?)(</p>)", "$2");
                            if ((iconFile != null) && !iconFile.isEmpty()) {
                                if (iconFile.contains(".png")) {
                                    indexImage = iconFile.indexOf(".png");
                                } else {
                                    indexImage = iconFile.indexOf(".jpg");
                                }
                                // Anything after ".png" or ".jpg" is not part of the file name. Just truncate
                                if (indexImage > 0) {
                                    // Keeps the name through the four-character extension.
                                    iconFile = iconFile.substring(0, indexImage + 4);
                                }
                            }
                            // Removes the icon paragraph from the displayed text; it matches only
                            // when a quote and " alt" follow the file name, otherwise the image
                            // markup stays.
                            detailItem.full_description = detailItem.full_description.replaceAll("(?i)(^<p.*?icons/)(.+?)(\" alt.*?)(.+?</p>)", "");
                            SetPOIIcon(detailItem, iconFile);
                        }
                        _poiItems.add(detailItem);
                        break;
                    case ADS:
                        _adItems.add(detailItem);
                        // Called once per ad item added, so an array of three ads refreshes three
                        // times.
                        if (_mainActivity != null) {
                            _mainActivity.RefreshAd();
                        }
                        break;
                    case ACTIVITY_INTRO:
                    case ACTIVITY_HIKE:
                    case ACTIVITY_SWIM:
                    case ACTIVITY_CLIMB:
                    case ACTIVITY_PADDLE:
                    case ACTIVITY_DISCOVER:
                    case ACTIVITY_WILDLIFE:
                    case ACTIVITY_PLANTS:
                        // These aren't shown on the POI map
                        _activityItems.add(detailItem);
                        break;
                    case ABOUT_SOS:
                        // Fixed icons for the about pages; SetDefaultIcon does not override them.
                        detailItem.icon_resId = R.drawable.sos_logo_icon;
                        _aboutSOSItem = detailItem;
                        break;
                    case ABOUT_APP:
                        detailItem.icon_resId = R.drawable.info_icon;
                        _aboutAppItem = detailItem;
                        break;
                }
                // Only activity types get a new icon here; POI, news, events and ads keep what
                // they have.
                SetDefaultIcon(detailItem);
                // Overwrites any earlier item with the same id, whatever its type.
                _itemMap.put(detailItem.itemId, detailItem);
            }
            // Placemarks are rebuilt only after the whole array is in _poiItems.
            if (msgType ==  CMSMsgType.POI) {
                LoadPOIMapPoints();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses map objects into Placemarks with line color, width, points and icon, adding them to
     * the list for pointType. A null array does nothing, not even the clear; any exception ends
     * the loop, keeping placemarks already added.
     */
    private void AddPlacemarksFromJSONArray(JSONArray jsonArray, MapMarkerTypes pointType, boolean clearExisting) {
        if (jsonArray != null) {
            try {
                if (clearExisting) {
                    ClearExistingPlacemarks(pointType);
                }
                int arrayLen = jsonArray.length();
                for (int i = 0; i < arrayLen; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Placemark p = new Placemark();
                    p.name = (jsonObject.has("name")) ? jsonObject.getString("name") : "";
                    p.description = (jsonObject.has("description")) ? jsonObject.getString("description") : "";
                    String colorString = "";
                    p.width = 0;
                    // Width prefers normallinewidth, then linewidth, then 1; a normallinewidth of
                    // 0 also falls through to linewidth.
                    if (jsonObject.has("normallinecolor")) colorString = jsonObject.getString("normallinecolor");
                    if (jsonObject.has("normallinewidth")) p.width = Float.parseFloat(jsonObject.getString("normallinewidth"));
                    if (colorString.isEmpty() && jsonObject.has("linecolor")) colorString = jsonObject.getString("linecolor");
                    if (p.width == 0) {
                        p.width = (jsonObject.has("linewidth")) ? Float.parseFloat(jsonObject.getString("linewidth")) : 1;
                    }

                    // Could check colorString.length() == 8, but just putting it in try/catch is still good
                    if (!colorString.isEmpty()) {
                        // Color text is rrggbbaa hex. Example: "336699ff" gives r 51, g 102, b
                        // 153, alpha 255. A string shorter than seven characters throws and ends
                        // the whole array load.
                        int a = Integer.parseInt(colorString.substring(6), 16);
                        int r = Integer.parseInt(colorString.substring(0, 2), 16);
                        int g = Integer.parseInt(colorString.substring(2, 4), 16);
                        int b = Integer.parseInt(colorString.substring(4, 6), 16);
                        p.color = Color.argb(a, r, g, b);
                    }

                    if (jsonObject.has("coordinates")) {
                        // Points are space-separated triples; "-100.5,40.25,0" becomes (40.25,
                        // -100.5). Entries without exactly three values are skipped.
                        String[] points = jsonObject.getString("coordinates").split(" ");
                        for (String s : points) {
                            String[] location = s.split(",");
                            if (location.length == 3) {
                                // Coordinates are stored as long,lat. Swap them here
                                p.points.add(new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0])));
                            }
                        }
                    } else if (jsonObject.has("lat/long")) {
                        // No swap test is made here, unlike AddItemsFromJSONArray; the order is
                        // fixed.
                        String[] location = jsonObject.getString("lat/long").split(",");
                        // The first two values are long,lat; any further values are ignored
                        if (location.length >= 2) {
                            p.points.add(new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0])));
                        }
                    }

                    // Add any additional information, and add the point to the correct category array
                    if (jsonObject.has("icon") && (_drawableMap != null)) {
                        String s;
                        // Drops the extension at the last dot, so "trail.png" becomes "trail"; the
                        // name is not lowercased, so only lowercase names can match the map's
                        // keys.
                        if (jsonObject.getString("icon").contains(".")) {
                            s = jsonObject.getString("icon").substring(0, jsonObject.getString("icon").lastIndexOf("."));
                        } else {
                            s = jsonObject.getString("icon");
                        }
                        if (_drawableMap.containsKey(s)) {
                            p.imageResource = _drawableMap.get(s);
                        }
                    }
                    // Single-point placemarks without a known icon get a pushpin; lines keep
                    // imageResource 0.
                    if ((p.points.size() == 1) && (p.imageResource == 0)) {
                        p.imageResource = R.drawable.ylw_pushpin;
                    }

                    switch(pointType) {
                        case MAIN_TRAILS:
                            _mainTrails.add(p);
                            break;
                        case MINOR_TRAILS:
                            _minorTrails.add(p);
                            break;
                        case ALTERNATE_TRAILS:
                            _alternateTrails.add(p);
                            break;
                        case PARKING:
                            _parking.add(p);
                            break;
                        case MNTN_BIKE:
                            _mntnBiking.add(p);
                            break;
                        case DAMS:
                            _dams.add(p);
                            break;
                        case QUARTER_MILE_MARKERS:
                            _mileMarkers.add(p);
                            break;
                        case STREAM_MILE_MARKERS:
                            _streamMarkers.add(p);
                            break;
                        case BIKE_BARRIERS:
                            _bikebarriers.add(p);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads a raw resource whole and parses it as a top-level JSON array, sizing the buffer from
     * available(). Any failure, including a null MainActivity._resources, returns null.
     */
    private JSONArray LoadJSONFromResource(int resource) {
        JSONArray jarray;
        int size;

        try {
            InputStream is = MainActivity._resources.openRawResource(resource);
            size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            jarray = new JSONArray(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            jarray = null;
        }
        return jarray;
    }

    /**
     * Sets the section icon for activity pages by type; other types are left unchanged.
     */
    protected void SetDefaultIcon(PageDetails detailItem) {
        switch (detailItem.type) {
            case ACTIVITY_INTRO:
                detailItem.icon_resId = R.drawable.safety;
                break;
            case ACTIVITY_HIKE:
                detailItem.icon_resId = R.drawable.trailhead_icon;
                break;
            case ACTIVITY_SWIM:
                detailItem.icon_resId = R.drawable.swimmingholes_icon;
                break;
            case ACTIVITY_CLIMB:
                detailItem.icon_resId = R.drawable.climbing_icon;
                break;
            case ACTIVITY_PADDLE:
                detailItem.icon_resId = R.drawable.paddle_icon;
                break;
            case ACTIVITY_DISCOVER:
                detailItem.icon_resId = R.drawable.discover;
                break;
            case ACTIVITY_WILDLIFE:
                detailItem.icon_resId = R.drawable.wildlifeoverview;
                break;
            case ACTIVITY_PLANTS:
                detailItem.icon_resId = R.drawable.plantoverview;
                break;
        }
    }

    /**
     * Maps a POI icon file name to drawables: lowercased, extension dropped, "stream" or "mile"
     * prefixed for marker categories, then looked up as is for icon_resId and with "_icon"
     * appended for large_resId. Example: "7.PNG" in category trail mile markers gives "mile7" and
     * "mile7_icon". Names not found leave both ids unchanged.
     */
    protected void SetPOIIcon(PageDetails detailItem, String iconFile) {
        if ((iconFile != null) && !iconFile.isEmpty()) {
            int indexImage;
            String lowerCaseFile = iconFile.toLowerCase();
            if (lowerCaseFile.contains(".png")) {
                indexImage = lowerCaseFile.indexOf(".png");
            } else {
                indexImage = lowerCaseFile.indexOf(".jpg");
            }
            // Drop the extension and anything after it
            if (indexImage > 0) {
                lowerCaseFile = lowerCaseFile.substring(0, indexImage);
            }
            // Mile marker drawables are prefixed with their marker type
            if (detailItem.category.equalsIgnoreCase(CATEGORY_STREAM_MARKERS)) {
                lowerCaseFile = "stream" + lowerCaseFile;
            } else if (detailItem.category.equalsIgnoreCase(CATEGORY_MILE_MARKERS)) {
                lowerCaseFile = "mile" + lowerCaseFile;
            }
            if (_drawableMap.containsKey(lowerCaseFile)) {
                detailItem.icon_resId = _drawableMap.get(lowerCaseFile);
            }
            lowerCaseFile += "_icon";
            if (_drawableMap.containsKey(lowerCaseFile)) {
                detailItem.large_resId = _drawableMap.get(lowerCaseFile);
            }
        }
    }

    /**
     * Fetches one URL with an HTTP GET in the background and hands the body to
     * AddItemsFromJSONArray for the type from setMsgType, which must be called before execute; as
     * an AsyncTask each instance runs once.
     */
    private class ExecuteRESTTask extends AsyncTask<String, Integer, String> {
        private CMSMsgType _msgType;

        public void setMsgType(CMSMsgType type) {
            _msgType = type;
        }

        @Override
        protected String doInBackground(String... params) {
            int statusCode;
            StringBuilder builder = new StringBuilder();
            HttpGet httpGet;
            HttpResponse response;
            HttpEntity entity;
            InputStream input;

            String url = params[0];
            HttpClient client = new DefaultHttpClient();
            httpGet = new HttpGet(url);

            try {
                response = client.execute(httpGet);
                StatusLine statusLine = response.getStatusLine();
                statusCode = statusLine.getStatusCode();
                // Any status other than 200 leaves the body empty.
                if (statusCode == 200) {
                    entity = response.getEntity();
                    input = entity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    String line;
                    // Lines are joined without newline separators, which JSON parsing tolerates.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs after success or failure; the result is "" when the request failed.
            client.getConnectionManager().shutdown();
            return builder.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // No progress UI
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty result, from a failed or non-200 request, keeps the current content and
                // its default flag.
                if ((result != null) && !result.isEmpty()) {
                    // Data from the site replaces the defaults; mark this type as no longer using default content
                    // before adding it, so that a page refreshed on arrival (the ad banner) resolves against the site
                    JSONArray items = new JSONArray(result);
                    // Reached only when the body parsed as an array, so invalid JSON leaves the
                    // flag and the old data as they were.
                    _defaultContent[_msgType.ordinal()] = false;
                    AddItemsFromJSONArray(items, _msgType, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
