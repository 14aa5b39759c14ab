/*
 * Parses balance entries from JSON, one Balance per object. Two static helpers walk a JSONArray
 * and build entries for an account balance list or for a report. Both constructor modes read date,
 * note, category, amount and currency, and the report mode also reads username. Parse failures are
 * printed and swallowed, so a bad entry keeps its defaults or is skipped rather than stopping the
 * list.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Balance {

    public static final int FROM_ACCOUNT_BALANCE = 1,
            FROM_MY_APP_BALANCE_REPORT = 2;

    private static final String TAG_CREATION_DATE = "creation_date",
            TAG_NOTE = "note",
            TAG_CATEGORY = "category",
            TAG_AMOUNT = "amount",
            TAG_CURRENCY = "currency",
            TAG_USERNAME = "username";

    public String creation_date,note,currency,username;
    /**
     * Read with getLong and 0 when absent or null. category also defaults to 0, so a missing
     * category and category 0 look the same.
     */
    public long amount;
    public int category;

    /**
     * An unrecognised from value leaves all strings null and both numbers 0. The two branches
     * differ only in the username read.
     */
    public Balance(JSONObject jsonObject,int from){
        if (from == FROM_ACCOUNT_BALANCE){
            try {
                creation_date = !jsonObject.isNull(TAG_CREATION_DATE) ? jsonObject.getString(TAG_CREATION_DATE) : null;
                note = !jsonObject.isNull(TAG_NOTE) ? jsonObject.getString(TAG_NOTE) : null;
                category = !jsonObject.isNull(TAG_CATEGORY) ? jsonObject.getInt(TAG_CATEGORY) : 0;
                amount = !jsonObject.isNull(TAG_AMOUNT) ? jsonObject.getLong(TAG_AMOUNT) : 0;
                currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
            } catch (JSONException e) { e.printStackTrace(); }
        }else if (from == FROM_MY_APP_BALANCE_REPORT){
            try {
                creation_date = !jsonObject.isNull(TAG_CREATION_DATE) ? jsonObject.getString(TAG_CREATION_DATE) : null;
                note = !jsonObject.isNull(TAG_NOTE) ? jsonObject.getString(TAG_NOTE) : null;
                category = !jsonObject.isNull(TAG_CATEGORY) ? jsonObject.getInt(TAG_CATEGORY) : 0;
                amount = !jsonObject.isNull(TAG_AMOUNT) ? jsonObject.getLong(TAG_AMOUNT) : 0;
                currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
                username = !jsonObject.isNull(TAG_USERNAME) ? jsonObject.getString(TAG_USERNAME) : null;
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    /**
     * Returns a new list with one entry per array element that is a JSON object. A non-object
     * element makes getJSONObject throw and is left out, so [obj, 5, obj] yields two entries.
     */
    public static ArrayList<Balance> fromJsonAccountBalance(JSONArray jsonArray) {
        ArrayList<Balance> balances = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Balance balance = new Balance(jsonArray.getJSONObject(i),FROM_ACCOUNT_BALANCE);
                balances.add(balance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return balances;
    }

    /**
     * Appends to the list passed in and returns that same list, so repeated calls grow one list. A
     * null list throws NullPointerException on the first add, while an empty array returns the
     * list unchanged.
     */
    public static ArrayList<Balance> fromJsonMyAppBalanceReport(JSONArray jsonArray, ArrayList<Balance> balances) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Balance balance = new Balance(jsonArray.getJSONObject(i),FROM_MY_APP_BALANCE_REPORT);
                balances.add(balance);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return balances;
    }
}
