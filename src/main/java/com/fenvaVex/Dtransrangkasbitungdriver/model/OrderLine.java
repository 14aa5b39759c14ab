/*
 * Turns JSON objects into order lines that carry a destination address and coordinates, display
 * text, a price, a category and a quantity. Strings default to null and numbers to 0 when a key is
 * missing or JSON null, and fromJsonOrderSellDetail maps a whole array in order.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderLine {

    private static final String TAG_DESTINATION_ADDRESS = "destination_address",
            TAG_DESTINATION_LAT = "destination_lat",
            TAG_DESTINATION_LNG = "destination_lng",
            TAG_IMAGE = "image",
            TAG_TITLE = "title",
            TAG_CURRENCY = "currency",
            TAG_TEXT_QUANTITY = "text_quantity",
            TAG_PRICE = "price",
            TAG_CATEGORY = "category",
            TAG_QUANTITY = "quantity";

    public String destination_address, image, title, currency, text_quantity;
    public double destination_lat, destination_lng;
    public long price;
    public int category, quantity;

    public OrderLine(JSONObject jsonObject) {
        // One try covers all fields, so the first JSONException stops parsing there; for example,
        // a destination_lat of "n/a" leaves every later field, from destination_lng on, at null or
        // 0.
        try {
            destination_address = !jsonObject.isNull(TAG_DESTINATION_ADDRESS) ? jsonObject.getString(TAG_DESTINATION_ADDRESS) : null;
            // A missing latitude or longitude becomes 0.0, so an absent point reads as the
            // coordinate 0,0 rather than as no location.
            destination_lat = !jsonObject.isNull(TAG_DESTINATION_LAT) ? jsonObject.getDouble(TAG_DESTINATION_LAT) : 0;
            destination_lng = !jsonObject.isNull(TAG_DESTINATION_LNG) ? jsonObject.getDouble(TAG_DESTINATION_LNG) : 0;
            image = !jsonObject.isNull(TAG_IMAGE) ? jsonObject.getString(TAG_IMAGE) : null;
            title = !jsonObject.isNull(TAG_TITLE) ? jsonObject.getString(TAG_TITLE) : null;
            currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
            text_quantity = !jsonObject.isNull(TAG_TEXT_QUANTITY) ? jsonObject.getString(TAG_TEXT_QUANTITY) : null;
            price = !jsonObject.isNull(TAG_PRICE) ? jsonObject.getLong(TAG_PRICE) : 0;
            category = !jsonObject.isNull(TAG_CATEGORY) ? jsonObject.getInt(TAG_CATEGORY) : 0;
            // The quantity count is an int, separate from the text_quantity string above; a
            // missing key gives 0.
            quantity = !jsonObject.isNull(TAG_QUANTITY) ? jsonObject.getInt(TAG_QUANTITY) : 0;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Elements that are not JSON objects are logged and skipped, so the list can be shorter than
     * the array.
     */
    public static ArrayList<OrderLine> fromJsonOrderSellDetail(JSONArray jsonArray) {
        ArrayList<OrderLine> lines = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                lines.add(new OrderLine(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return lines;
    }
}
