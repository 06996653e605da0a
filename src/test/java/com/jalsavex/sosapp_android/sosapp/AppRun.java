/*
 * Helpers the tests call between user steps. idle drains the Robolectric main looper for one
 * simulated second. changeLanguage pushes a locale configuration change through the controller and
 * returns the activity Android builds again. awaitCmsContent polls CMSContent until the content
 * types fetched at start-up are no longer marked as defaults.
 */
package com.jalsavex.sosapp_android.sosapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;

import java.time.Duration;
import java.util.Locale;

import org.robolectric.android.controller.ActivityController;

/** What the tests and the start do between a user's steps. */
final class AppRun {
    private AppRun() {
    }

    /** Lets the main looper run a second: fragment transactions, list layouts, AsyncTask results. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device's language changes: the manifest leaves that to Android, which builds the activity again. */
    static MainActivity changeLanguage(ActivityController<MainActivity> controller) {
        Configuration french = new Configuration(controller.get().getResources().getConfiguration());
        french.setLocale(Locale.FRANCE);
        // configurationChange hands back the controller's activity, which is a new instance after
        // a rebuild, so callers must use the returned one and not the old one.
        MainActivity rebuilt = controller.configurationChange(french).get();
        idle();
        return rebuilt;
    }

    /** Lets the answers of the CMS stand-in, asked for when the app started, arrive. */
    static void awaitCmsContent() throws InterruptedException {
        CMSContent.CMSMsgType[] served = {CMSContent.CMSMsgType.ADS, CMSContent.CMSMsgType.NEWS,
                CMSContent.CMSMsgType.EVENTS, CMSContent.CMSMsgType.ABOUT_SOS};
        for (CMSContent.CMSMsgType type : served) {
            // Each type gets at most 200 rounds of a 50 ms sleep and an idle, about 10 s of real
            // time. A type still on its defaults after that is passed over without any failure
            // raised.
            for (int i = 0; i < 200 && CMSContent.getInstance()._defaultContent[type.ordinal()]; i++) {
                Thread.sleep(50);
                idle();
            }
        }
        idle();
    }
}
