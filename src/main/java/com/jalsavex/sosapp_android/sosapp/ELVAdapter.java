/*
 * Feeds an expandable list with nine fixed category groups, each holding the PageDetails items
 * whose category matches the group name when case is ignored. The constructor builds the ordered
 * group names and a name-to-items map once, and items whose category matches no group are dropped.
 * Group rows show the name with a per-category icon in a custom font. Child rows show the item's
 * title, its description rendered from HTML with img tags removed, its date and an image.
 * Positions passed in by the list index _groups and then the group's item list directly, and
 * nothing rebuilds this data after construction.
 */
package com.jalsavex.sosapp_android.sosapp;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class ELVAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Group names in display order; a group position is an index into this list.
     */
    private ArrayList<String> _groups = new ArrayList<String>();
    /**
     * Maps each group name to its items; after a build with a non-null list, its keys are exactly
     * the names in _groups.
     */
    private HashMap<String, ArrayList<PageDetails>> _groupMap = new HashMap<String, ArrayList<PageDetails>>();

    public ELVAdapter(Context context, ArrayList<PageDetails> itemList)
    {
        _context = context;
        // With a null itemList nothing is built, so _groups stays empty and the list shows no
        // groups.
        BuildGroupsFromItems(itemList);
    }

    /**
     * Clears _groups but not _groupMap, so a caller must clear the map first, as
     * BuildGroupsFromItems does, or stale keys remain.
     */
    private void AddDefaultGroups()
    {
        _groups.clear();

        _groups.add("TrailHeads");
        _groups.add("Swimming Holes & Rapids");
        _groups.add("Climbing Walls");
        _groups.add("Paddle & Float");
        _groups.add("Discover Barton Creek");
        _groups.add("Discover Barton Springs");
        _groups.add("Discover Zilker Park");
        _groups.add("Scenic Views");
        _groups.add("Restrooms");

        // Each group starts with an empty list, so getChildrenCount finds an entry even for a
        // group that gets no items.
        for(int i=0;i<_groups.size();i++)
        {
            _groupMap.put(_groups.get(i), new ArrayList<PageDetails>());
        }
    }

    /**
     * Returns the exact-case group name when the category matches one ignoring case, so
     * "trailheads" becomes "TrailHeads"; this matters because the HashMap lookup is
     * case-sensitive. Any other value comes back unchanged and later misses the map.
     */
    private String ConvertCategoryName(String categoryName)
    {
        String ret = categoryName;

        if( categoryName.equalsIgnoreCase("TrailHeads") ) {
            ret = "TrailHeads";
        }
        else if( categoryName.equalsIgnoreCase("Swimming Holes & Rapids") ) {
            ret = "Swimming Holes & Rapids";
        }
        else if( categoryName.equalsIgnoreCase("Climbing Walls") ) {
            ret = "Climbing Walls";
        }
        else if( categoryName.equalsIgnoreCase("Paddle & Float") ) {
            ret = "Paddle & Float";
        }
        else if( categoryName.equalsIgnoreCase("Discover Barton Creek") ) {
            ret = "Discover Barton Creek";
        }
        else if( categoryName.equalsIgnoreCase("Discover Barton Springs") ) {
            ret = "Discover Barton Springs";
        }
        else if( categoryName.equalsIgnoreCase("Discover Zilker Park") ) {
            ret = "Discover Zilker Park";
        }
        else if( categoryName.equalsIgnoreCase("Scenic Views") ) {
            ret = "Scenic Views";
        }
        else if( categoryName.equalsIgnoreCase("Restrooms") ) {
            ret = "Restrooms";
        }

        return ret;
    }

    private void BuildGroupsFromItems(ArrayList<PageDetails> itemList)
    {
        if( itemList != null )
        {
            // Clearing first keeps a rebuild from leaving groups or items from an earlier list.
            _groupMap.clear();
            AddDefaultGroups();

            // Items keep their itemList order within their group.
            for( int i=0;i<itemList.size();i++) {

                String convertedCategory = ConvertCategoryName(itemList.get(i).category);

                // An item whose category is not one of the nine groups is skipped without notice.
                if( _groupMap.containsKey(convertedCategory) )
                {
                    _groupMap.get(convertedCategory).add(itemList.get(i));
                }
            }

        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group has no map entry; a childPosition past the end of the list
        // throws from ArrayList.get.
        if( _groupMap.containsKey(_groups.get(groupPosition))) {
            ArrayList<PageDetails> poiList = _groupMap.get(_groups.get(groupPosition));

            if( poiList != null ) {
                return poiList.get(childPosition);
            }
        }

        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which is why hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field below is set or cleared so that no value
        // from the row's previous item remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout parameters from the XML root are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.list_row, null);
        }

        TextView title = (TextView)convertView.findViewById(R.id.list_title);
        TextView description = (TextView)convertView.findViewById(R.id.list_desc);
        TextView rtText = (TextView)convertView.findViewById(R.id.list_right_text);
        ImageView thumb_image = (ImageView)convertView.findViewById(R.id.list_image);

        // The font is created from assets on every bind; the title keeps its layout font when the
        // result is null.
        Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/MyriadWebPro-Condensed.ttf");
        if( typeFace != null )
        {
            title.setTypeface(typeFace);
        }

        // The group name is looked up again here rather than through getChild, with the same null
        // checks.
        if( _groupMap.containsKey(_groups.get(groupPosition))) {

            ArrayList<PageDetails> poiList = _groupMap.get(_groups.get(groupPosition));

            if( poiList != null ) {

                PageDetails item = poiList.get(childPosition);

                if (item != null) {

                    title.setText(item.title);
                    if( item.short_description != null && !item.short_description.isEmpty() )
                    {
                        // The lazy pattern removes each img tag up to its first '>', so "a<img
                        // src=x>b" becomes "ab", and Html.fromHtml then turns the remaining markup
                        // into styled text.
                        description.setText(Html.fromHtml(item.short_description.replaceAll("<img.+?>","")));
                    }
                    else
                    {
                        description.setText("");
                    }

                    if( item.itemDate != null )
                    {
                        // Uses the date's own toString with no formatting.
                        rtText.setText(item.itemDate.toString());
                    }
                    else
                    {
                        rtText.setText("");
                    }

                    // A positive large image wins; otherwise the icon resource is used whatever
                    // its value.
                    if( item.large_resId > 0 ) {
                        thumb_image.setImageResource(item.large_resId);
                    } else {
                        thumb_image.setImageResource(item.icon_resId);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every group name has a map entry after a build, so get returns a list here for any valid
        // group position.
        return (_groupMap.get(_groups.get(groupPosition))).size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return _groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return _groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);

        }

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        ImageView ivListImage = (ImageView) convertView.findViewById(R.id.list_header_image);

        SetGroupIcon(headerTitle, ivListImage);

        // When createFromAsset returns null, the header falls back to the default typeface in
        // bold.
        Typeface typeFace = Typeface.createFromAsset(_context.getAssets(), "fonts/MyriadWebPro-Condensed.ttf");
        if( typeFace != null )
        {
            lblListHeader.setTypeface(typeFace);
        }
        else
        {
            lblListHeader.setTypeface(null, Typeface.BOLD);
        }
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    /**
     * Picks the header icon by matching the group name ignoring case; a name not in the list gets
     * the dark_blue_bk color resource as its image.
     */
    private void SetGroupIcon(String categoryName, ImageView ivListImage)
    {
        if( categoryName.equalsIgnoreCase("TrailHeads") ) {
            ivListImage.setImageResource(R.drawable.trailhead_icon);
        }
        else if( categoryName.equalsIgnoreCase("Swimming Holes & Rapids") ) {
            ivListImage.setImageResource(R.drawable.swimmingholes_icon);
        }
        else if( categoryName.equalsIgnoreCase("Climbing Walls") ) {
            ivListImage.setImageResource(R.drawable.climbing_icon);
        }
        else if( categoryName.equalsIgnoreCase("Paddle & Float") ) {
            ivListImage.setImageResource(R.drawable.paddle_icon);
        }
        else if( categoryName.equalsIgnoreCase("Discover Barton Creek") ) {
            ivListImage.setImageResource(R.drawable.discover_bc_icon);
        }
        else if( categoryName.equalsIgnoreCase("Discover Barton Springs") ) {
            ivListImage.setImageResource(R.drawable.discover_bs_icon);
        }
        else if( categoryName.equalsIgnoreCase("Discover Zilker Park") ) {
            ivListImage.setImageResource(R.drawable.zilker_icon);
        }
        else if( categoryName.equalsIgnoreCase("Scenic Views") ) {
            ivListImage.setImageResource(R.drawable.scenic_icon);
        }
        else if( categoryName.equalsIgnoreCase("Restrooms") ) {
            ivListImage.setImageResource(R.drawable.restrooms_icon);
        }
        else
        {
            ivListImage.setImageResource(R.color.dark_blue_bk);
        }
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
