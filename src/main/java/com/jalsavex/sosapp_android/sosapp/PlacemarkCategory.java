/*
 * Lists the placemark kinds, such as trail heads, swimming holes, dams and boat access.
 */
package com.jalsavex.sosapp_android.sosapp;

enum PlacemarkCategory
{
    TRAIL_HEADS,
    MAIN_TRAILS,
    SWIMMING_HOLES,
    DAMS,
    DISCOVER,
    RESTROOMS,
    QUARTER_TRAIL_MARKERS,
    STREAM_MILE_MARKERS,
    BOAT_ACCESS
}
