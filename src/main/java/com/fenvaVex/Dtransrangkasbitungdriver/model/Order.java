/*
 * Turns JSON order objects into Order records with string, long and int fields, using null or 0
 * where a key is missing or JSON null. Four public factories each parse a whole array through
 * fromJson, passing one of the FROM_ constants along to every constructor call.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {

    /**
     * Origin codes handed to the constructor; they run 0 to 4 and then jump to 10.
     */
    public static final int FROM_DRIVER_WAITING = 0,
            FROM_DRIVER_HISTORY = 1,
            FROM_ACCOUNT_SALES = 2,
            FROM_ACCOUNT_DRIVER_VIEW_ORDERS = 3,
            FROM_ORDER_VIEW_DETAIL = 4,
            FROM_ACCOUNT_DRIVER_VIEW = 10;

    private static final String TAG_UNIQUE_ID = "unique_id",
            TAG_CUSTOMER_NAME = "customer_name",
            TAG_ORIGIN_ADDRESS = "origin_address",
            TAG_DESTINATION_ADDRESS = "destination_address",
            TAG_TOTAL = "total",
            TAG_CURRENCY = "currency",
            TAG_STATUS = "status",
            TAG_DRIVER_STATUS = "driver_status",
            TAG_DRIVER_NAME = "driver_name",
            TAG_COURRIER_DATA = "courrier_data",
            TAG_CREATION_DATE = "creation_date";

    public String unique_id, customer_name, origin_address, destination_address, currency, driver_name, creation_date;
    public long total;
    public int status, driver_status, courrier_data;

    public Order(JSONObject jsonObject, int from) {
        // One try covers all fields, so the first JSONException stops parsing there; for example,
        // a status of "x" leaves driver_status, driver_name, courrier_data and creation_date
        // unset.
        try {
            unique_id = !jsonObject.isNull(TAG_UNIQUE_ID) ? jsonObject.getString(TAG_UNIQUE_ID) : null;
            customer_name = !jsonObject.isNull(TAG_CUSTOMER_NAME) ? jsonObject.getString(TAG_CUSTOMER_NAME) : null;
            origin_address = !jsonObject.isNull(TAG_ORIGIN_ADDRESS) ? jsonObject.getString(TAG_ORIGIN_ADDRESS) : null;
            destination_address = !jsonObject.isNull(TAG_DESTINATION_ADDRESS) ? jsonObject.getString(TAG_DESTINATION_ADDRESS) : null;
            // The total is a whole long; a missing key gives 0.
            total = !jsonObject.isNull(TAG_TOTAL) ? jsonObject.getLong(TAG_TOTAL) : 0;
            currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
            // Status and driver_status default to 0 when absent, which a reader cannot tell apart
            // from a stored 0.
            status = !jsonObject.isNull(TAG_STATUS) ? jsonObject.getInt(TAG_STATUS) : 0;
            driver_status = !jsonObject.isNull(TAG_DRIVER_STATUS) ? jsonObject.getInt(TAG_DRIVER_STATUS) : 0;
            driver_name = !jsonObject.isNull(TAG_DRIVER_NAME) ? jsonObject.getString(TAG_DRIVER_NAME) : null;
            courrier_data = !jsonObject.isNull(TAG_COURRIER_DATA) ? jsonObject.getInt(TAG_COURRIER_DATA) : 0;
            creation_date = !jsonObject.isNull(TAG_CREATION_DATE) ? jsonObject.getString(TAG_CREATION_DATE) : null;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Builds a fresh list per call; any element that is not an object is logged and skipped, so
     * the result can be shorter than the array.
     */
    private static ArrayList<Order> fromJson(JSONArray jsonArray, int from) {
        ArrayList<Order> orders = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                orders.add(new Order(jsonArray.getJSONObject(i), from));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orders;
    }

    public static ArrayList<Order> fromJsonAccountDriverView(JSONArray jsonArray) {
        // Passes FROM_ACCOUNT_DRIVER_VIEW_ORDERS (3), which is a different code from
        // FROM_ACCOUNT_DRIVER_VIEW (10).
        return fromJson(jsonArray, FROM_ACCOUNT_DRIVER_VIEW_ORDERS);
    }

    public static ArrayList<Order> fromJsonDriverWaiting(JSONArray jsonArray) {
        return fromJson(jsonArray, FROM_DRIVER_WAITING);
    }

    public static ArrayList<Order> fromJsonDriverHistory(JSONArray jsonArray) {
        return fromJson(jsonArray, FROM_DRIVER_HISTORY);
    }

    public static ArrayList<Order> fromJsonAccountSales(JSONArray jsonArray) {
        return fromJson(jsonArray, FROM_ACCOUNT_SALES);
    }
}
