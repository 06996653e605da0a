/*
 * Runs the app once end to end under Robolectric with native graphics. It starts the CMS server on
 * the stubs/cms/content folder, builds MainActivity through setup and waits for the CMS content.
 * It then prints the action bar title, the drawer entries, the home texts and whether the banner
 * shows, and renders the window to a PNG. Nothing is asserted: the output and the image are for a
 * person to read.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import trailcms.CmsServer;

/**
 * Starts the app as a user would (`mvn -q test -Dtest=AppStart`, see README): the CMS stand-in,
 * then MainActivity. Prints what the first screen shows and draws it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server must be up before the activity is built, because the CMS requests are made
        // while the app starts.
        CmsServer.start(Paths.get("stubs/cms/content"), 80);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the CMS answers arrive, as they do while a user looks at the home page.
        AppRun.awaitCmsContent();

        System.out.println("Title: " + activity.getActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // getItem returns the NavDrawerItem itself (see NavDrawerListAdapter), so the cast holds
        // for every entry.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("Drawer: " + ((NavDrawerItem) drawer.getAdapter().getItem(i)).title);
        }
        int[] texts = {R.id.home_title, R.id.home_subtitle, R.id.map_button, R.id.activity_button, R.id.poi_button,
                R.id.news_events_button, R.id.sos_button};
        for (int id : texts) {
            System.out.println("Home: " + ((TextView) activity.findViewById(id)).getText());
        }
        System.out.println("Ad banner shown: " + (activity.findViewById(R.id.ad_banner).getVisibility() == View.VISIBLE));

        View screen = activity.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480 by 800 pixels, so it
        // fills the bitmap of the same size that draw paints into.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist for FileOutputStream to open the file.
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
