/*
 * Data for one placemark: name, description, color, width, an ordered point list that starts
 * empty, and an image resource.
 */
package com.jalsavex.sosapp_android.sosapp;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Placemark
{
    String name;
    String description;
    int color;
    float width;
    ArrayList<LatLng> points = new ArrayList<LatLng>();

    int imageResource;
}
