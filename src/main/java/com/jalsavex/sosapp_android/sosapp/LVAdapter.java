/*
 * Turns a PageDetails list into list_row rows: a title in a custom font, an optional icon, the
 * description rendered from HTML, and a formatted date for news and event items. The adapter keeps
 * the caller's list itself, so changes made to it appear at the next bind. getCount and getItem
 * treat a null list as empty.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LVAdapter extends BaseAdapter {

    private Activity _activity;
    /**
     * Static, so all instances share it, and each new adapter replaces it with the inflater of the
     * latest activity.
     */
    private static LayoutInflater inflater=null;

    private ArrayList<PageDetails> _items;

    public LVAdapter(Activity activity, ArrayList<PageDetails> items) {

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _items = items;
        _activity = activity;
    }

    @Override
    public int getCount() {

        // A null or empty list gives zero rows.
        return _items != null && !_items.isEmpty()? _items.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Returns null for a null list or an out-of-range position instead of throwing, which
        // EventsFragment's click handler checks for.
        return _items != null && position >= 0 && position < _items.size()? _items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        if(convertView==null) {
            // Inflated against the parent without attaching, so the row takes the list's layout
            // parameters.
            vi = inflater.inflate(R.layout.list_row, parent, false);
        }

        TextView title = (TextView)vi.findViewById(R.id.list_title);
        TextView description = (TextView)vi.findViewById(R.id.list_desc);
        TextView rtText = (TextView)vi.findViewById(R.id.list_right_text);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);

        Typeface typeFace = Typeface.createFromAsset(_activity.getAssets(), "fonts/MyriadWebPro-Condensed.ttf");
        if( typeFace != null ){
            title.setTypeface(typeFace);
        }

        // Indexes _items directly; the list asks only for positions below getCount.
        PageDetails item = _items.get(position);

        if(item != null) {

            title.setText(item.title);

            // An icon id of zero or less hides the image, so the row gives its space to the text.
            if( item.icon_resId <= 0 ) {
                thumb_image.setVisibility(View.GONE);

            }
            else {

                thumb_image.setImageResource(item.icon_resId);
                thumb_image.setVisibility(View.VISIBLE);
            }

            if( item.short_description != null && !item.short_description.isEmpty() )
            {
                // Only text containing "img" goes through the regex; "<p>Hi<img src=a.png></p>"
                // renders as "Hi", and other text goes to Html.fromHtml unchanged.
                if( item.short_description.contains("img")) {

                    description.setText(Html.fromHtml(item.short_description.replaceAll("<img.+?>","")));
                }
                else
                {
                    description.setText(Html.fromHtml(item.short_description));
                }
            }
            else
            {
                // Clearing matters because a recycled row would otherwise keep the previous item's
                // description.
                description.setText("");
            }

            // The date shows only for NEWS and EVENTS items, as an abbreviated month name, a
            // two-digit day and a four-digit year in the default locale; every other row has the
            // text cleared so a recycled row keeps no old date.
            if( item.itemDate != null && rtText != null && (item.type == CMSContent.CMSMsgType.NEWS || item.type == CMSContent.CMSMsgType.EVENTS) ) {

                SimpleDateFormat targetFormat = new SimpleDateFormat("MMM dd, yyyy");
                String dateString = targetFormat.format(item.itemDate);

                rtText.setText(dateString);
            }
            else if( rtText != null ) {
                rtText.setText("");
            }
        }

        return vi;
    }


}
