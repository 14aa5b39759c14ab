/*
 * Parses courier icon entries from JSON and arranges them in a list indexed by courrier_type. The
 * list's base size comes from the vehicle_type string array resource.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import android.content.Context;

import com.fenvaVex.Dtransrangkasbitungdriver.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourrierIcon {

    public static final int FROM_COURRIER_ICON_ALL = 0;

    public static final String TAG_ICON = "icon";
    public static final String TAG_NAME = "name";
    public static final String TAG_OPERATOR = "operator";
    public static final String TAG_COURRIER_TYPE = "courrier_type";

    public String icon;
    public String name;
    public String operator;
    public int courrier_type;

    public CourrierIcon(JSONObject object, int from) {
        if (from == FROM_COURRIER_ICON_ALL) {
            try {
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                operator = !object.isNull(TAG_OPERATOR) ? object.getString(TAG_OPERATOR) : null;
                courrier_type = !object.isNull(TAG_COURRIER_TYPE) ? object.getInt(TAG_COURRIER_TYPE) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each icon goes to the index equal to its courrier_type, and a later entry with the same type
     * overwrites an earlier one. Types at or beyond the array length are appended in input order,
     * and unfilled slots stay null. An entry without courrier_type gets 0 and lands in the first
     * slot. With three vehicle types and inputs typed 1, 5, 1, the result is [null, third entry,
     * null, type-5 entry].
     */
    public static ArrayList<CourrierIcon> fromJsonCourrierIcon(JSONArray jsonObjects, Context context) {
        ArrayList<CourrierIcon> Lists = new ArrayList<CourrierIcon>();
        int vehicleTypeSize = context.getResources().getStringArray(R.array.vehicle_type).length;
        // one slot per known vehicle type, filled by courrier_type below
        for (int vt = 0; vt < vehicleTypeSize; vt++) {
            Lists.add(null);
        }
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                CourrierIcon courrierIcon = new CourrierIcon(jsonObjects.getJSONObject(i), FROM_COURRIER_ICON_ALL);
                if (courrierIcon.courrier_type < vehicleTypeSize) {
                    Lists.set(courrierIcon.courrier_type, courrierIcon);
                } else {
                    Lists.add(courrierIcon);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Lists;
    }

}
