/*
 * Turns JSON objects into tracking entries holding description, date and time strings, each null
 * when the key is missing or JSON null. fromJsonOrderSellTrack maps a whole array in its original
 * order.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Track {

    private static final String TAG_DESCRIPTION = "description",
            TAG_DATE = "date",
            TAG_TIME = "time";

    public String description, date, time;

    public Track(JSONObject jsonObject) {
        try {
            description = !jsonObject.isNull(TAG_DESCRIPTION) ? jsonObject.getString(TAG_DESCRIPTION) : null;
            date = !jsonObject.isNull(TAG_DATE) ? jsonObject.getString(TAG_DATE) : null;
            time = !jsonObject.isNull(TAG_TIME) ? jsonObject.getString(TAG_TIME) : null;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Elements that are not objects are logged and skipped, so the list may be shorter than the
     * array.
     */
    public static ArrayList<Track> fromJsonOrderSellTrack(JSONArray jsonArray) {
        ArrayList<Track> tracks = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                tracks.add(new Track(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tracks;
    }
}
