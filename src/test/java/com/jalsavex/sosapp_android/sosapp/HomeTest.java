/*
 * Checks the home page with no CMS server. The first test looks at the page MainActivity opens on:
 * its texts, their bold typeface, and the hidden ad banner. The second clicks each home button in
 * turn, checks the page and the action bar, and goes Back before the next button.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home page and its buttons, with no CMS reachable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Home buttons in the order that the page and title tables in homeButtonsOpenTheirPages
     * follow.
     */
    private static final int[] BUTTONS = {R.id.map_button, R.id.activity_button, R.id.poi_button,
            R.id.news_events_button, R.id.sos_button};

    @Test
    public void appStartsOnTheHomePageInItsFontsWithNoBannerWithoutAds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", activity.getActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof HomeFragment);
        TextView title = (TextView) activity.findViewById(R.id.home_title);
        assertEquals("Trail Guide", title.getText().toString());
        assertEquals("Barton Creek Greenbelt", ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
        // The title and the buttons are in the bold font fonts/ChaparralPro-Bold.otf.
        assertTrue(title.getTypeface().isBold());
        for (int id : BUTTONS) {
            TextView button = (TextView) activity.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.getTypeface().isBold());
        }
        // The banner stays GONE when no ad content has come from the CMS.
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void homeButtonsOpenTheirPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] pages = {GoogleMapFragment.class, SOSActivitiesFragment.class, POIListFragment.class,
                NewsAndEventsFragment.class, FullDetailFragment.class};
        // null marks the map, whose action bar shows its list of map types instead of a title.
        String[] titles = {null, "Activities", "Points of Interest", "News & Events", "About SOS"};
        for (int i = 0; i < BUTTONS.length; i++) {
            activity.findViewById(BUTTONS[i]).performClick();
            AppRun.idle();
            Fragment page = activity.getFragmentManager().findFragmentById(R.id.fullscreen_content);
            assertEquals(pages[i], page.getClass());
            if (titles[i] == null) {
                assertEquals(ActionBar.NAVIGATION_MODE_LIST, activity.getActionBar().getNavigationMode());
            } else {
                assertEquals(titles[i], activity.getActionBar().getTitle());
            }
            // Back returns to Home, so each button is clicked from the home page.
            activity.onBackPressed();
            AppRun.idle();
        }
        // With no CMS reachable, the About SOS item keeps its bundled title; CmsTest checks the
        // title the server gives.
        assertEquals("About SOS", CMSContent.getInstance()._aboutSOSItem.title);
    }
}
