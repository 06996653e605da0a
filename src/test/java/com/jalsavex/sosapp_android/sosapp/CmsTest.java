/*
 * Checks what changes when the CMS server answers. The class starts the server once for all its
 * tests. Each test builds MainActivity and waits for the CMS content through
 * AppRun.awaitCmsContent, then reads views and the shadow WebView. One test covers the ad banner,
 * the About SOS text from the CMS and the bundled points that remain. The other walks the news and
 * events tabs, the remembered tab, a detail page opened inside the tab area, and Back.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import trailcms.CmsServer;

/** News and events, content that the CMS replaces, and the home page's ad banner, with the CMS stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    @BeforeClass
    public static void startCms() throws Exception {
        // The server is never stopped in this class, so it keeps serving every test here.
        CmsServer.start(Paths.get("stubs/cms/content"), 80);
    }

    private static MainActivity startApp() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.awaitCmsContent();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row with no convertView, so any position can be read even
        // if the ListView has laid out no children.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void contentFromTheCmsReplacesTheBundledDefaultsAndTheAdShows() throws Exception {
        MainActivity activity = startApp();
        WebView banner = (WebView) activity.findViewById(R.id.ad_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is filled through loadDataWithBaseURL, so the shadow records the HTML and
        // base URL that were passed; these are checked instead of a rendered page.
        ShadowWebView.LoadDataWithBaseURL ad = shadowOf(banner).getLastLoadDataWithBaseURL();
        assertTrue(ad.data.contains("Zilker canoe rentals"));
        assertEquals("http://www.trailcms.example/", ad.baseUrl);

        activity.OpenSOSView(null);
        AppRun.idle();
        assertEquals("About SOS (from the CMS)", text(activity.getWindow().getDecorView(), R.id.fulldetail_title));
        // The CMS serves no points here: the bundled ones stay.
        assertEquals(14, CMSContent.getInstance()._poiItems.size());
    }

    @Test
    public void newsAndEventsTabsShowDatedItemsReopenTheLastTabAndOpenItemsInTheTabArea() throws Exception {
        MainActivity activity = startApp();
        activity.OpenNewsAndEventsView(null);
        AppRun.idle();
        View tabArea = activity.findViewById(R.id.realtabcontent);
        ListView news = (ListView) tabArea.findViewById(android.R.id.list);
        // The CMS's second news item has a date with no time: it alone is left out.
        assertEquals(2, news.getAdapter().getCount());
        assertEquals("Trail Cleanup Saturday", text(row(news, 0), R.id.list_title));
        // The right-hand text holds the item's date as an abbreviated month, a two-digit day and
        // the year.
        assertEquals("Nov 14, 2026", text(row(news, 0), R.id.list_right_text));
        assertEquals("Nov 01, 2026", text(row(news, 1), R.id.list_right_text));

        TabHost tabs = (TabHost) activity.findViewById(R.id.news_events_tabhost);
        // Clicking the second tab's view switches tabs the way a tap does, which replaces the list
        // in realtabcontent with the events list.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        AppRun.idle();
        ListView events = (ListView) activity.findViewById(R.id.realtabcontent).findViewById(android.R.id.list);
        assertEquals("Full Moon Hike", text(row(events, 0), R.id.list_title));
        assertEquals("Jan 01, 2027", text(row(events, 1), R.id.list_right_text));

        // Leaving the page and opening it again checks that the last chosen tab, index 1, is
        // restored rather than the first.
        activity.onBackPressed();
        AppRun.idle();
        activity.OpenNewsAndEventsView(null);
        AppRun.idle();
        tabs = (TabHost) activity.findViewById(R.id.news_events_tabhost);
        assertEquals(1, tabs.getCurrentTab());
        events = (ListView) activity.findViewById(R.id.realtabcontent).findViewById(android.R.id.list);
        // The detail fragment takes the place of the list inside realtabcontent while the TabHost
        // stays visible. Back from it returns to the news and events page in fullscreen_content.
        events.performItemClick(null, 0, 0);
        AppRun.idle();
        Fragment detail = activity.getFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(detail instanceof FullDetailFragment);
        assertEquals("Full Moon Hike", text(detail.getView(), R.id.fulldetail_title));
        assertEquals(View.VISIBLE, tabs.getVisibility());

        activity.onBackPressed();
        AppRun.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fullscreen_content) instanceof NewsAndEventsFragment);
    }
}
