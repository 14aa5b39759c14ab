/*
 * Parses discount definitions from org.json objects in one of two shapes chosen by from. The
 * partner-info shape leaves out payment_type and start_date, which the discount-view shape reads.
 * An absent or JSON null key falls back to null for text and 0 for most numbers. quantity falls
 * back to 10000, and payment_type falls back to -1 in the discount-view shape only.
 * fromJsonPartnerInfoDiscount maps a JSON array to a list using the partner-info shape.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Discount {

    ///
    // Initial Data
    ///
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_CODE = "code";
    private static final String TAG_TYPE = "type";
    private static final String TAG_STYLE = "style";
    private static final String TAG_VALUE = "value";
    private static final String TAG_MIN_PRICE = "min_price";
    private static final String TAG_MAX_PRICE = "max_price";
    private static final String TAG_START_DATE = "start_date";
    private static final String TAG_END_DATE = "end_date";
    private static final String TAG_PAYMENT_TYPE = "payment_type";
    private static final String TAG_QUANTITY = "quantity";

    ///
    // Initial From
    ///
    public static final int FROM_PARTNER_INFO_DISCOUNT = 0;
    public static final int FROM_DISCOUNT_VIEW = 1;

    //
    // All Field
    //
    public String unique_id, code, end_date, start_date;
    /**
     * payment_type is 0 after the partner-info path, which never reads it. After the discount-view
     * path it is -1 when the key is absent, so the two paths report a missing payment type
     * differently.
     */
    public int category, type, style, value, min_price, max_price, payment_type, quantity;

    //
    // Constructor
    //
    public Discount(JSONObject object, int from) {
        // A wrong-typed value, such as non-numeric min_price, throws and ends the branch, so the
        // later fields keep their Java defaults. quantity would then be 0, not 10000.
        if (from == FROM_PARTNER_INFO_DISCOUNT) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                code = !object.isNull(TAG_CODE) ? object.getString(TAG_CODE) : null;
                category = !object.isNull(TAG_CATEGORY) ? object.getInt(TAG_CATEGORY) : 0;
                type = !object.isNull(TAG_TYPE) ? object.getInt(TAG_TYPE) : 0;
                style = !object.isNull(TAG_STYLE) ? object.getInt(TAG_STYLE) : 0;
                value = !object.isNull(TAG_VALUE) ? object.getInt(TAG_VALUE) : 0;
                min_price = !object.isNull(TAG_MIN_PRICE) ? object.getInt(TAG_MIN_PRICE) : 0;
                max_price = !object.isNull(TAG_MAX_PRICE) ? object.getInt(TAG_MAX_PRICE) : 0;
                // The 10000 fallback applies only when quantity is absent or JSON null, and both
                // branches use it.
                quantity = !object.isNull(TAG_QUANTITY) ? object.getInt(TAG_QUANTITY) : 10000;
                end_date = !object.isNull(TAG_END_DATE) ? object.getString(TAG_END_DATE) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_DISCOUNT_VIEW) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                code = !object.isNull(TAG_CODE) ? object.getString(TAG_CODE) : null;
                category = !object.isNull(TAG_CATEGORY) ? object.getInt(TAG_CATEGORY) : 0;
                payment_type = !object.isNull(TAG_PAYMENT_TYPE) ? object.getInt(TAG_PAYMENT_TYPE) : -1;
                type = !object.isNull(TAG_TYPE) ? object.getInt(TAG_TYPE) : 0;
                style = !object.isNull(TAG_STYLE) ? object.getInt(TAG_STYLE) : 0;
                value = !object.isNull(TAG_VALUE) ? object.getInt(TAG_VALUE) : 0;
                min_price = !object.isNull(TAG_MIN_PRICE) ? object.getInt(TAG_MIN_PRICE) : 0;
                max_price = !object.isNull(TAG_MAX_PRICE) ? object.getInt(TAG_MAX_PRICE) : 0;
                start_date = !object.isNull(TAG_START_DATE) ? object.getString(TAG_START_DATE) : null;
                end_date = !object.isNull(TAG_END_DATE) ? object.getString(TAG_END_DATE) : null;
                quantity = !object.isNull(TAG_QUANTITY) ? object.getInt(TAG_QUANTITY) : 10000;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //
    // Parsing From JSON
    //
    public static ArrayList<Discount> fromJsonPartnerInfoDiscount(JSONArray jsonObjects) {
        // Builds one partner-info discount per element, in order, and an empty array gives an
        // empty list. A non-object element is skipped once its stack trace is printed.
        ArrayList<Discount> Lists = new ArrayList<Discount>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Lists.add(new Discount(jsonObjects.getJSONObject(i), FROM_PARTNER_INFO_DISCOUNT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Lists;
    }
}
