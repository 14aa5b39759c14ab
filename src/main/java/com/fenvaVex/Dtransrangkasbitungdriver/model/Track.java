package com.fenvaVex.Dtransrangkasbitungdriver.model;

public class Track {

    public String description, date, time;
}
