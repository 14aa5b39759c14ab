/*
 * Turns JSON objects into App records with two string fields, view_uid and name. A key that is
 * missing or holds JSON null leaves its field null, and fromJsonAccountProfile maps an array to a
 * list of these.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class App {

    private static final String TAG_VIEW_UID = "view_uid",
            TAG_NAME = "name";

    public String view_uid, name;

    public App(JSONObject jsonObject) {
        try {
            view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
            name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * An element that is not a JSON object makes getJSONObject throw; that element is skipped and
     * logged, so the list can be shorter than the array.
     */
    public static ArrayList<App> fromJsonAccountProfile(JSONArray jsonArray) {
        ArrayList<App> apps = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                apps.add(new App(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apps;
    }
}
