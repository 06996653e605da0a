/*
 * Checks the map page. Each test builds a fresh MainActivity through a kept controller and opens
 * the map with OpenMapView or a point's View Map button. It then reads the GoogleMap's public
 * fields: markers, polylines, camera target, zoom and map type. The layer dialog in the options
 * menu holds one tick per layer; ticks change marker visibility at once and are kept in
 * CMSContent._mapFilters across openings. Other tests cover the map type list in the action bar,
 * opening a point from its info window, and keeping the map page across a turn of the device or a
 * language change.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map, a detail page's "View Map", and a turn of the device on the map page. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Rows in the layer dialog: the trailhead layer, ticked at start, and the trail mile layer,
     * unticked at start.
     */
    private static final int TRAILHEAD_INDEX = 14;
    private static final int TRAIL_MILE_INDEX = 15;

    private ActivityController<MainActivity> _controller;
    private MainActivity _activity;

    @Before
    public void start() {
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = _controller.get();
    }

    private GoogleMap openMap() {
        _activity.OpenMapView(null);
        AppRun.idle();
        // The map sits in a MapFragment with id R.id.map. Later checks read an earlier map
        // reference after the page is opened again, so they rely on getMap returning the same map.
        return ((MapFragment) _activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private void openHome() {
        ((ListView) _activity.findViewById(R.id.left_drawer)).performItemClick(null, MainActivity.HOME_FRAGMENT, 0);
        AppRun.idle();
    }

    /** Settings in the map's options menu; every row of the dialog is laid out, as scrolling through it would. */
    private ListView openLayerDialog() {
        assertNotNull(shadowOf(_activity).getOptionsMenu().findItem(R.id.action_settings));
        // The settings item must be in the options menu. Clicking it shows the latest AlertDialog,
        // whose list holds one checkable row per layer.
        shadowOf(_activity).clickMenuItem(R.id.action_settings);
        ListView ticks = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
        // A height of 4000 pixels lays out all 16 rows, so isItemChecked and item clicks reach
        // every one of them.
        ticks.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        ticks.layout(0, 0, 480, 4000);
        return ticks;
    }

    private static Marker marker(GoogleMap map, String title) {
        // Markers are found by title; the first match wins, and a missing title fails the test.
        for (Marker m : map.markers) {
            if (m.getTitle().equals(title)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private String text(int id) {
        return ((TextView) _activity.findViewById(id)).getText().toString().trim();
    }

    private void openPointFromList(int group, int child, String title) {
        _activity.OpenPOIView(null);
        AppRun.idle();
        ExpandableListView list = (ExpandableListView) _activity.findViewById(R.id.poiItems);
        list.expandGroup(group);
        AppRun.idle();
        // The flat position counts the group's own row and then its children. It holds only when
        // every earlier group is collapsed: group 3, child 1 gives 3 + 1 + 1 = 5.
        list.performItemClick(null, group + 1 + child, 0);
        AppRun.idle();
        assertEquals(title, text(R.id.fulldetail_title));
    }

    @Test
    public void mapDrawsLayersAndOpensAPointFromItsInfoWindow() {
        GoogleMap map = openMap();
        assertEquals(30.2560, map.cameraTarget.latitude, 1e-9);
        assertEquals(13f, map.cameraZoom, 0f);
        assertEquals(6, map.polylines.size());
        // The main trail is drawn first; its color, width and four points are checked against the
        // loaded trail data.
        Polyline mainTrail = map.polylines.get(0);
        assertEquals(Color.argb(0xFF, 0x8B, 0x45, 0x13), mainTrail.getColor());
        assertEquals(5f, mainTrail.getWidth(), 0f);
        assertEquals(4, mainTrail.getPoints().size());
        assertEquals(-97.7720, mainTrail.getPoints().get(0).longitude, 1e-9);

        Marker trailhead = marker(map, "Gus Fruh Trailhead");
        assertEquals(R.drawable.trailhead, trailhead.getIcon().resourceId);
        assertTrue(trailhead.isVisible());
        assertEquals(R.drawable.mile1, marker(map, "Trail Mile 0.25").getIcon().resourceId);
        // Trail mile markers exist but start hidden, as the trail mile layer starts unticked.
        assertFalse(marker(map, "Trail Mile 0.25").isVisible());
        // A bike barrier takes its category's image, the same drawable ContentTest checks.
        assertEquals(R.drawable.kissinggate, marker(map, "Spyglass Gate").getIcon().resourceId);

        trailhead.showInfoWindow();
        assertEquals("Gus Fruh Trailhead", text(R.id.info_title));
        assertEquals("Access from Barton Hills Drive.", text(R.id.info_description));
        ((View) _activity.findViewById(R.id.info_title).getParent()).performClick();
        AppRun.idle();
        assertEquals("Gus Fruh Trailhead", text(R.id.fulldetail_title));
        _activity.onBackPressed();
        AppRun.idle();
        assertTrue(_activity.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof GoogleMapFragment);
    }

    @Test
    public void mapTypeChosenFromTheActionBarIsKeptForTheNextOpening() {
        GoogleMap map = openMap();
        ActionBar actionBar = _activity.getActionBar();
        assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
        // Action bar item 3 gives terrain and item 2 hybrid. The last choice is kept and restored
        // when the map page opens again.
        actionBar.setSelectedNavigationItem(3);
        AppRun.idle();
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType);
        actionBar.setSelectedNavigationItem(2);
        AppRun.idle();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);

        openHome();
        // Leaving the map puts the action bar back in standard mode.
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, actionBar.getNavigationMode());
        openMap();
        AppRun.idle();
        assertEquals(2, actionBar.getSelectedNavigationIndex());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mapType);
    }

    @Test
    public void layerDialogTicksShowAndHideLayersAtOnceAndAreKept() {
        GoogleMap map = openMap();
        ListView ticks = openLayerDialog();
        assertEquals(16, ticks.getCount());
        assertTrue(ticks.isItemChecked(TRAILHEAD_INDEX));
        assertFalse(ticks.isItemChecked(TRAIL_MILE_INDEX));

        // Each tick changes marker visibility at once, before the dialog closes; both trailheads
        // hide along with their layer.
        shadowOf(ticks).performItemClick(TRAILHEAD_INDEX);
        shadowOf(ticks).performItemClick(TRAIL_MILE_INDEX);
        assertFalse(marker(map, "Gus Fruh Trailhead").isVisible());
        assertFalse(marker(map, "Spyglass Trailhead").isVisible());
        assertTrue(marker(map, "Trail Mile 0.25").isVisible());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        openHome();
        openMap();
        // Opening the map again keeps the filter choices: the same map shows them, and the dialog
        // ticks them again.
        assertFalse(marker(map, "Spyglass Trailhead").isVisible());
        assertTrue(marker(map, "Trail Mile 0.25").isVisible());
        ticks = openLayerDialog();
        assertFalse(ticks.isItemChecked(TRAILHEAD_INDEX));
        assertTrue(ticks.isItemChecked(TRAIL_MILE_INDEX));
    }

    @Test
    public void viewMapOpensTheMapOnThePointWithItsWindowShown() {
        openPointFromList(0, 0, "Gus Fruh Trailhead");
        assertEquals("View Map", text(R.id.fulldetail_mapbutton));
        viewMapShowsThePointThenGoesBack("Gus Fruh Trailhead", 30.2478, -97.7867);
    }

    /** "View Map" on the detail page shows: the point's window, the camera on it; Back returns to the page. */
    private void viewMapShowsThePointThenGoesBack(String title, double latitude, double longitude) {
        // View Map opens the map page with the point's info window shown and the camera on its
        // coordinates.
        _activity.findViewById(R.id.fulldetail_mapbutton).performClick();
        AppRun.idle();
        GoogleMap map = ((MapFragment) _activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(title, text(R.id.info_title));
        assertEquals(latitude, map.cameraTarget.latitude, 1e-9);
        assertEquals(longitude, map.cameraTarget.longitude, 1e-9);
        _activity.onBackPressed();
        AppRun.idle();
        assertEquals(title, text(R.id.fulldetail_title));
    }

    @Test
    public void viewMapTurnsOnTheHiddenLayerOfItsPoint() {
        GoogleMap map = openMap();
        // The trailhead layer is switched off first, so View Map has to turn it back on.
        shadowOf(openLayerDialog()).performItemClick(TRAILHEAD_INDEX);
        assertFalse(marker(map, "Gus Fruh Trailhead").isVisible());

        openPointFromList(0, 0, "Gus Fruh Trailhead");
        _activity.findViewById(R.id.fulldetail_mapbutton).performClick();
        AppRun.idle();
        assertTrue(marker(map, "Gus Fruh Trailhead").isVisible());
        assertTrue(marker(map, "Spyglass Trailhead").isVisible());
        // View Map turns the whole layer back on, not just the one marker, and stores 1 in that
        // layer's filter slot.
        assertEquals(1, CMSContent.getInstance()._mapFilters[TRAILHEAD_INDEX]);
    }

    @Test
    public void viewMapShowsAPointOnNoLayerAfterTheMapWasOpened() {
        openMap();
        // This point sits in group 3 and belongs to no layer. The map was opened once before, so
        // its markers already exist when View Map shows the point.
        openPointFromList(3, 1, "Low Water Dam #1");
        viewMapShowsThePointThenGoesBack("Low Water Dam #1", 30.2620, -97.7760);
    }

    @Test
    public void turningTheDeviceKeepsTheMapPageAndBack() {
        _activity.OpenPOIView(null);
        AppRun.idle();
        openMap();
        // A landscape configuration with width and height swapped. The original width is read
        // again from resources, because the copy's own width has just been overwritten.
        Configuration turned = new Configuration(_activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = _activity.getResources().getConfiguration().screenWidthDp;
        // assertSame shows that a turn keeps the same activity, unlike a language change, so the
        // page and the Back stack stay and Back goes to the points list.
        assertSame(_activity, _controller.configurationChange(turned).get());
        AppRun.idle();
        assertTrue(_activity.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof GoogleMapFragment);
        _activity.onBackPressed();
        AppRun.idle();
        assertTrue(_activity.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof POIListFragment);
    }

    @Test
    public void changingTheLanguageOnTheMapPageKeepsTheMapPage() {
        openMap();
        // A language change rebuilds the activity, and the rebuilt one must show the map page
        // again.
        MainActivity rebuilt = AppRun.changeLanguage(_controller);
        assertTrue(rebuilt.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof GoogleMapFragment);
    }
}
