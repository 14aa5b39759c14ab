/*
 * Plain holder for a chosen destination: its Location, address and direction text, and two
 * distance figures.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import android.location.Location;

public class Destination{
    public Location location;
    public String address;
    public String direction;
    public int distance_price;
    public int distance_value;
}
