/*
 * Checks the bundled content with no CMS server running. Each test builds a fresh MainActivity
 * through its controller, opens a page with one of MainActivity's Open methods or a drawer click,
 * lets the looper run with AppRun.idle, and reads the views or the shadow of the detail WebView.
 * Covered are the activities list, the grouped points of interest and their row reuse, detail
 * pages and their link handling, the rebuild after a language change, the About pages, the article
 * URLs OpenToDetailItem accepts, and the icons and coordinates read into CMSContent's point
 * records.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Activities, points of interest, detail pages and the About pages on the bundled content, with no CMS reachable, and the parsing rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
    /**
     * The detail WebView is loaded with this base URL, so drawable names in a page body resolve
     * against the app's drawable resources. The link test also builds an article URL on it.
     */
    private static final String BASE_URL = "file:///android_res/drawable/";

    /**
     * Kept so a test can push a configuration change and get back the rebuilt activity.
     */
    private ActivityController<MainActivity> _controller;
    private MainActivity _activity;

    @Before
    public void start() {
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        _activity = _controller.get();
    }

    private String text(View row, int id) {
        // A null row means the activity's own view tree, as on detail pages; any other row is a
        // view made by an adapter.
        return ((TextView) (row == null ? _activity.findViewById(id) : row.findViewById(id))).getText().toString().trim();
    }

    private static int imageOf(View row, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was created from, so
        // icons can be compared by id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private ShadowWebView.LoadDataWithBaseURL detailBody() {
        return shadowOf((WebView) _activity.findViewById(R.id.fulldetail_description)).getLastLoadDataWithBaseURL();
    }

    private void openDrawerEntry(int position) {
        ((ListView) _activity.findViewById(R.id.left_drawer)).performItemClick(null, position, 0);
        AppRun.idle();
    }

    @Test
    public void activitiesListTheActivityItemsAndOpenTheirPages() {
        _activity.OpenActivityView(null);
        AppRun.idle();
        ListView list = (ListView) _activity.findViewById(android.R.id.list);
        assertEquals(8, list.getAdapter().getCount());
        // Rows are asked from the adapter with no convertView, so position 7 can be checked even
        // if it was never laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trail Safety", text(row, R.id.list_title));
        assertEquals("Carry water and tell someone where you go.", text(row, R.id.list_desc));
        assertEquals(R.drawable.safety, imageOf(row, R.id.list_image));
        assertEquals(R.drawable.plantoverview, imageOf(list.getAdapter().getView(7, null, list), R.id.list_image));

        // An activity's detail page shows no map button, unlike the point's page further down.
        list.performItemClick(null, 1, 1);
        AppRun.idle();
        assertEquals("Hiking", text(null, R.id.fulldetail_title));
        assertEquals(View.GONE, _activity.findViewById(R.id.fulldetail_mapbutton).getVisibility());
    }

    @Test
    public void pointsOfInterestAreGroupedByCategoryWithIconsAndOpenTheirPages() {
        _activity.OpenPOIView(null);
        AppRun.idle();
        ExpandableListView list = (ExpandableListView) _activity.findViewById(R.id.poiItems);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        String[] groups = {"TrailHeads", "Swimming Holes & Rapids", "Climbing Walls", "Paddle & Float",
                "Discover Barton Creek", "Discover Barton Springs", "Discover Zilker Park", "Scenic Views", "Restrooms"};
        // Groups come in this fixed category order, and each holds the child count at the same
        // index.
        int[] counts = {2, 1, 1, 2, 1, 1, 1, 1, 1};
        assertEquals(groups.length, adapter.getGroupCount());
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i], adapter.getGroup(i));
            assertEquals(counts[i], adapter.getChildrenCount(i));
        }
        View group = adapter.getGroupView(2, false, null, list);
        assertEquals("Climbing Walls", text(group, R.id.lblListHeader));
        assertEquals(R.drawable.climbing_icon, imageOf(group, R.id.list_header_image));
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Gus Fruh Trailhead", text(child, R.id.list_title));
        assertEquals(R.drawable.trailhead_icon, imageOf(child, R.id.list_image));
        // A row bound to a dated point, then reused for an undated one, shows no date.
        PageDetails dated = (PageDetails) adapter.getChild(0, 0);
        dated.itemDate = new Date(0);
        View reused = adapter.getChildView(0, 0, false, null, list);
        dated.itemDate = null;
        assertEquals(new Date(0).toString(), text(reused, R.id.list_right_text));
        // Passing the first row as convertView makes the adapter rebind that same view with child
        // 1. An empty date text there shows the adapter clears the value it set before.
        assertEquals("", text(adapter.getChildView(0, 1, false, reused, list), R.id.list_right_text));

        list.expandGroup(2);
        AppRun.idle();
        // Only group 2 is expanded, so flat positions run: group 0 at 0, group 1 at 1, group 2 at
        // 2, and its first child at 3.
        list.performItemClick(null, 3, 0);
        AppRun.idle();
        assertEquals("Great Wall", text(null, R.id.fulldetail_title));
        assertEquals(View.VISIBLE, _activity.findViewById(R.id.fulldetail_mapbutton).getVisibility());
    }

    @Test
    public void detailPageShowsTheBodyAndFollowsArticleLinks() {
        // The item is found from the number before the colon in the id parameter; 102 names the
        // Spyglass point.
        _activity.OpenToDetailItem("http://www.trailcms.example/index.php?view=article&id=102:spyglass");
        AppRun.idle();
        assertEquals("Spyglass Trailhead", text(null, R.id.fulldetail_title));
        ShadowWebView.LoadDataWithBaseURL body = detailBody();
        assertEquals(BASE_URL, body.baseUrl);
        // An index above 0 and below that of the long text shows the short description sits ahead
        // of the long one, inside surrounding markup.
        int shortAt = body.data.indexOf("Steep access from Spyglass Drive.");
        assertTrue(shortAt > 0 && shortAt < body.data.indexOf("Rocky steps down to the creek."));

        WebView page = (WebView) _activity.findViewById(R.id.fulldetail_description);
        // False leaves an outside link to the WebView. An article link on the base URL returns
        // true and opens that article in the app as a new page, which Back leaves.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.org/trails"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                BASE_URL + "index.php?option=com_content&view=article&id=101:gus-fruh-trailhead"));
        AppRun.idle();
        assertEquals("Gus Fruh Trailhead", text(null, R.id.fulldetail_title));
        _activity.onBackPressed();
        AppRun.idle();
        assertEquals("Spyglass Trailhead", text(null, R.id.fulldetail_title));
    }

    @Test
    public void aDetailPageIsBuiltAgainInTheActivityThatALanguageChangeMakes() {
        _activity.OpenToDetailItem("http://www.trailcms.example/index.php?view=article&id=102:spyglass");
        AppRun.idle();
        // The title view must belong to the rebuilt activity and not to the destroyed one;
        // assertSame on the view's context checks that.
        MainActivity rebuilt = AppRun.changeLanguage(_controller);
        TextView title = (TextView) rebuilt.findViewById(R.id.fulldetail_title);
        assertSame(rebuilt, title.getContext());
        assertEquals("Spyglass Trailhead", title.getText().toString());
    }

    @Test
    public void aboutPagesShowTheirItems() {
        _activity.OpenSOSView(null);
        AppRun.idle();
        assertEquals("About SOS", text(null, R.id.fulldetail_title));
        assertTrue(detailBody().data.contains("Volunteers clean the trails"));
        // Both About pages use the detail layout, so the same ids are read after the drawer
        // switches between them.
        openDrawerEntry(MainActivity.ABOUT_FRAGMENT);
        assertEquals("About the App", text(null, R.id.fulldetail_title));
        assertTrue(detailBody().data.contains("work offline"));
        assertEquals(View.GONE, _activity.findViewById(R.id.fulldetail_mapbutton).getVisibility());
    }

    @Test
    public void articleLinksOpenOnlyKnownIntegerIds() {
        // Rejected are a non-integer id, an integer with no known item, and a view other than
        // article. The accepted call shows that the scheme, parameter names and values are matched
        // without regard to case.
        assertFalse(_activity.OpenToDetailItem("http://www.trailcms.example/index.php?view=article&id=abc:alias"));
        assertFalse(_activity.OpenToDetailItem("http://www.trailcms.example/index.php?view=article&id=999:alias"));
        assertFalse(_activity.OpenToDetailItem("http://www.trailcms.example/index.php?view=category&id=101:alias"));
        assertTrue(_activity.OpenToDetailItem("HTTP://www.trailcms.example/index.php?VIEW=ARTICLE&ID=111:restrooms"));
        AppRun.idle();
        assertEquals("Zilker Restrooms", text(null, R.id.fulldetail_title));
    }

    @Test
    public void pointsTakeTheirIconFromTheirTextAndFlippedCoordinatesAreSwapped() {
        CMSContent content = CMSContent.getInstance();
        // Point records are read straight from CMSContent's map keyed by article id, without
        // opening any page.
        PageDetails trailhead = content._itemMap.get(101);
        assertEquals(R.drawable.trailhead, trailhead.icon_resId);
        assertEquals(R.drawable.trailhead_icon, trailhead.large_resId);
        // The icon path is taken out of the description once it has picked the drawable; the rest
        // of the text stays.
        assertFalse(trailhead.full_description.contains("icons/"));
        assertTrue(trailhead.full_description.contains("Street parking."));
        // Mile markers' drawables are named after their kind: icons/1.png is mile1 or stream1.
        assertEquals(R.drawable.mile1, content._itemMap.get(112).icon_resId);
        assertEquals(R.drawable.stream1, content._itemMap.get(113).icon_resId);
        // A point with no icon in its text keeps none, and its category's map icon is used.
        assertEquals(0, content._itemMap.get(114).icon_resId);
        assertEquals(R.drawable.kissinggate, content._bikebarriers.get(0).imageResource);

        assertEquals(30.2478, trailhead.location.latitude, 1e-9);
        assertEquals(-97.7867, trailhead.location.longitude, 1e-9);
        // Point 102's coordinates are given in the other order, yet they still end up as latitude
        // 30.2535 and longitude -97.7910.
        PageDetails flipped = content._itemMap.get(102);
        assertEquals(30.2535, flipped.location.latitude, 1e-9);
        assertEquals(-97.7910, flipped.location.longitude, 1e-9);
    }
}
