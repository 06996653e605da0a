/*
 * Builds the home screen, inflating a new view on each onCreateView. It applies a bundled font to
 * the title, the subtitle and five buttons. It then shows the first advertisement item from
 * CMSContent as HTML in a banner WebView, or hides the banner when there are no ads.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeFragment extends Fragment {

    private View _rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        _rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Both helpers read _rootView, so they must run after it is inflated.
        SetCustomFonts();

        SetHomePageAd();

        return _rootView;
    }

    /**
     * Each view is looked up by id and skipped when the layout lacks it; when the font is null no
     * view is changed.
     */
    public void SetCustomFonts() {

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ChaparralPro-Bold.otf");
        if( typeFace != null ){

            TextView homeTitleTV = (TextView)_rootView.findViewById(R.id.home_title);
            if( homeTitleTV != null ) {
                homeTitleTV.setTypeface(typeFace);
            }
            TextView homeSubTitleTV = (TextView)_rootView.findViewById(R.id.home_subtitle);
            if( homeSubTitleTV != null ) {
                homeSubTitleTV.setTypeface(typeFace);
            }
            Button mapBtn = (Button)_rootView.findViewById(R.id.map_button);
            if( mapBtn != null ) {
                mapBtn.setTypeface(typeFace);
            }
            Button recreateBtn = (Button)_rootView.findViewById(R.id.activity_button);
            if( recreateBtn != null ) {
                recreateBtn.setTypeface(typeFace);
            }
            Button discoverBtn = (Button)_rootView.findViewById(R.id.poi_button);
            if( discoverBtn != null ) {
                discoverBtn.setTypeface(typeFace);
            }
            Button alertAndEventsBtn = (Button)_rootView.findViewById(R.id.news_events_button);
            if( alertAndEventsBtn != null ) {
                alertAndEventsBtn.setTypeface(typeFace);
            }
            Button sosBtn = (Button)_rootView.findViewById(R.id.sos_button);
            if( sosBtn != null ) {
                sosBtn.setTypeface(typeFace);
            }

        }
    }

    /**
     * Only the first ad in the list is shown; the rest are ignored.
     */
    public void SetHomePageAd() {

        WebView wv = (WebView)_rootView.findViewById(R.id.ad_banner);


        ArrayList<PageDetails> ads = CMSContent.getInstance()._adItems;


        if( ads != null && ads.size() > 0 && wv != null ) {

            // Starts the banner at 75 percent zoom.
            wv.setInitialScale(75);

            wv.setVisibility(View.VISIBLE);

            // Images are capped at 90 percent of the banner's width and height so they fit inside
            // the banner.
            String description = "<style>img{display: inline;height: auto;max-width: 90%;max-height: 90%;align:left}</style>" + ads.get(0).short_description;

            wv.getSettings().setLoadWithOverviewMode(true);
            // The ADS base URL lets relative image sources in the ad HTML resolve.
            wv.loadDataWithBaseURL(CMSContent.getInstance().GetBaseURL(getActivity(), CMSContent.CMSMsgType.ADS), description, "text/html", "utf-8", null);
        }
        else
        {

            // Hiding with GONE gives the banner's space back to the rest of the layout.
            wv.setVisibility(View.GONE);
        }
    }

}
