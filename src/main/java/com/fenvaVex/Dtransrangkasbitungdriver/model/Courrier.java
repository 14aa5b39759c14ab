/*
 * Plain holder for a courier job's origin, destination and customer coordinates and addresses, all
 * kept as strings, plus a services value.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

public class Courrier {
    public String originLat;
    public String originLng;
    public String originAddress;
    public String destinationLat;
    public String destinationLng;
    public String destinationAddress;
    public String customerLat;
    public String customerLng;
    public String services;
}
