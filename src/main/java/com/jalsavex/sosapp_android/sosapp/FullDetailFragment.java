/*
 * Shows one PageDetails item: its title, a map button when the item has a location, and its short
 * and full descriptions as HTML in a WebView. SetDetailedItem must be called before the view is
 * created, or the title and description are left unfilled. Links in the description go to
 * MainActivity through ClickCaptureWebViewClient, and the map button calls
 * MainActivity.OpenMapToMarker. The WebView's base URL comes from CMSContent for the item's type,
 * so relative links and images resolve against it.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

public class FullDetailFragment extends Fragment {

    private View _rootView;
    private PageDetails _detailedItem;

    public void SetDetailedItem(PageDetails item)
    {
        _detailedItem = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is rebuilt when there is none yet or when it was inflated for a different
        // activity than the current one.
        if( _rootView == null || _rootView.getContext() != getActivity() ) {
            _rootView = inflater.inflate(R.layout.fragment_fulldetail, container, false);

            // The instance is retained so that _detailedItem survives a configuration change. The
            // view is inflated again for a new activity, so that it keeps no hold on the old one.
            setRetainInstance(true);
        }
        else {

            // Runs only when the existing view is reused for the same activity.
            FullDetailFragment existingFragment = (FullDetailFragment)getFragmentManager().findFragmentById(R.id.fulldetail_fragment);
            if (existingFragment != null) {
                // show the existing fragment
                getFragmentManager().beginTransaction().show(existingFragment).commit();
            }
        }

        if( _rootView != null )
        {
            TextView pageTitle = (TextView)_rootView.findViewById(R.id.fulldetail_title);
            WebView pageDesc = (WebView)_rootView.findViewById(R.id.fulldetail_description);
            final Button mapButton = (Button)_rootView.findViewById(R.id.fulldetail_mapbutton);

            // Unless the title view, the WebView and the item are all present, the view is
            // returned without content.
            if(pageTitle != null && pageDesc != null &&_detailedItem != null ) {
                pageTitle.setText(_detailedItem.title);

                if( mapButton != null ) {

                    // An item with no location hides the button with GONE, so it takes no space.
                    if (_detailedItem.location != null) {
                        mapButton.setVisibility(View.VISIBLE);
                        mapButton.setText("View Map");

                        mapButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // getActivity is null if the fragment is detached when the click
                                // arrives, and then the click does nothing.
                                MainActivity mainActivity = (MainActivity)getActivity();
                                if( mainActivity != null ) {
                                    mainActivity.OpenMapToMarker(_detailedItem);
                                }
                            }
                        });
                    }
                    else
                    {
                        mapButton.setText("");
                        mapButton.setVisibility(View.GONE);
                    }
                }

                // Sets the page width to the device width and fixes the scale at 1.0, with user
                // scaling turned off.
                String formatHead = "<head><meta name=\"viewport\" content=\"width=device-width, target-densityDpi=device-dpi, user-scalable=no,initial-scale=1.0, maximum-scale=1.0\" /></head>";

                // The style scales images down to the WebView width while keeping their aspect
                // ratio; the two descriptions are joined with no separator, and a null part is
                // appended as the text "null".
                String description = "<style>img{display: inline;height: auto;max-width: 100%;align:left}</style>" +
                        _detailedItem.short_description + _detailedItem.full_description;

                // The client is set before loading, so even the first link tap is sent to
                // MainActivity.
                pageDesc.setWebViewClient(new ClickCaptureWebViewClient(getActivity()));
                WebSettings settings = pageDesc.getSettings();
                settings.setUseWideViewPort(true);
                settings.setSupportZoom(true);
                settings.setLoadWithOverviewMode(true);
                pageDesc.loadDataWithBaseURL( CMSContent.getInstance().GetBaseURL(getActivity(),_detailedItem.type), formatHead + description, "text/html", "utf-8", null);
            }

        }

        return _rootView;
    }
}
