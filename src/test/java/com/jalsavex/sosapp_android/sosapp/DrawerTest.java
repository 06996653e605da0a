/*
 * Checks the navigation drawer and the Back stack on a fresh MainActivity. One test toggles the
 * drawer with the home button, then opens every drawer entry and compares the action bar and the
 * fragment in fullscreen_content. The other opens the map, the points list and a point's page,
 * then presses Back through them until the activity finishes. settle moves the drawer's slide
 * forward by hand after each open or close, so isDrawerOpen reports where the slide ends.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The drawer, and Back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Runs the drawer's slide as frames would: Robolectric draws nothing, so nothing calls computeScroll. */
    private static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms, about one second, are enough for the slide to finish. Each
        // computeScroll call continues the drawer's settle by the time just idled.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    private static Fragment page(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fullscreen_content);
    }

    @Test
    public void homeButtonTogglesDrawerAndEachEntryOpensItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView entries = (ListView) activity.findViewById(R.id.left_drawer);
        String[] titles = activity.getResources().getStringArray(R.array.nav_drawer_items);
        // Indexed by drawer position, in the order of nav_drawer_items. Two entries open
        // FullDetailFragment; the title checks at the end tell them apart.
        Class<?>[] pages = {HomeFragment.class, FullDetailFragment.class, GoogleMapFragment.class,
                SOSActivitiesFragment.class, POIListFragment.class, NewsAndEventsFragment.class, FullDetailFragment.class};
        assertEquals(titles.length, entries.getAdapter().getCount());

        // This is the item the action bar's home button sends. The first press opens the drawer
        // and the second closes it.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(entries));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(entries));

        // Starting at the last entry means no click targets the page already shown, which is Home
        // at start.
        for (int position = titles.length - 1; position >= 0; position--) {
            drawer.openDrawer(entries);
            settle(drawer);
            entries.performItemClick(null, position, position);
            settle(drawer);
            if (position == MainActivity.MAP_FRAGMENT) {
                // The map shows its list of map types in place of the title.
                assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
            } else {
                assertEquals(titles[position], activity.getActionBar().getTitle());
            }
            assertEquals(pages[position], page(activity).getClass());
            // Choosing an entry also closes the drawer.
            assertFalse(drawer.isDrawerOpen(entries));
        }
        // The two FullDetailFragment entries are opened once more so their different titles can be
        // checked.
        entries.performItemClick(null, MainActivity.SOS_FRAGMENT, 0);
        AppRun.idle();
        assertEquals("About SOS", ((TextView) activity.findViewById(R.id.fulldetail_title)).getText().toString());
        entries.performItemClick(null, MainActivity.ABOUT_FRAGMENT, 0);
        AppRun.idle();
        assertEquals("About the App", ((TextView) activity.findViewById(R.id.fulldetail_title)).getText().toString());
    }

    @Test
    public void backReturnsThroughThePagesOpenedThenCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView entries = (ListView) activity.findViewById(R.id.left_drawer);
        entries.performItemClick(null, MainActivity.MAP_FRAGMENT, 0);
        AppRun.idle();
        entries.performItemClick(null, MainActivity.POI_FRAGMENT, 0);
        AppRun.idle();
        ExpandableListView poi = (ExpandableListView) activity.findViewById(R.id.poiItems);
        poi.expandGroup(0);
        AppRun.idle();
        poi.performItemClick(null, 1, 0);
        AppRun.idle();
        assertEquals("Gus Fruh Trailhead", ((TextView) activity.findViewById(R.id.fulldetail_title)).getText().toString());

        // Each Back pops one page, in the reverse order of opening: detail page, points list, map,
        // then Home, whose title is set back.
        activity.onBackPressed();
        AppRun.idle();
        assertEquals(POIListFragment.class, page(activity).getClass());
        activity.onBackPressed();
        AppRun.idle();
        assertEquals(GoogleMapFragment.class, page(activity).getClass());
        activity.onBackPressed();
        AppRun.idle();
        assertEquals(HomeFragment.class, page(activity).getClass());
        assertEquals("Home", activity.getActionBar().getTitle());
        assertFalse(activity.isFinishing());
        // Back on Home, with nothing left to pop, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
