package com.fenvaVex.Dtransrangkasbitungdriver.model;

public class OrderLine {

    public String destination_address, image, title, currency, text_quantity;
    public double destination_lat, destination_lng;
    public long price;
    public int category, quantity;
}
