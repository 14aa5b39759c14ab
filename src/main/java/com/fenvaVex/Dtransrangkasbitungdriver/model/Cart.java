/*
 * Holds cart data read from org.json objects, and the constructor's from argument picks one of
 * three key sets: buyer address with currency, flags and items, a supplier header, or a short
 * totals record. Any optional key that is absent or JSON null becomes null for text and 0 for
 * numbers. fromJsonCartHeader turns an array into header carts. updateAddress later rewrites only
 * the address and region fields of an existing cart.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart {

    ///
    // Initial Data
    ///
    private static final String TAG_PARTNER_VIEW_UID = "partner_view_uid";
    private static final String TAG_SUPPLIER_VIEW_UID = "supplier_view_uid";
    private static final String TAG_NAME = "full_name";
    private static final String TAG_ADDRESS = "address";
    private static final String TAG_PHONE_NUMBER = "phone_number";
    private static final String TAG_PROVINCE = "province";
    private static final String TAG_CITY = "city";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_PROVINCE_NAME = "province_name";
    private static final String TAG_CITY_NAME = "city_name";
    private static final String TAG_DISTRICT_NAME = "district_name";
    private static final String TAG_ITEMS = "items";
    private static final String TAG_CURRENCY = "currency";
    private static final String TAG_USE_EXPEDITION = "use_expedition";
    private static final String TAG_USE_DROPSHIP = "use_dropship";
    private static final String TAG_DISCOUNT_FLAG = "discount_flag";

    private static final String TAG_PARENT_VIEW_UID = "parent_view_uid";
    private static final String TAG_SUPPLIER_NAME = "supplier_name";
    private static final String TAG_SUPPLIER_ICON = "supplier_icon";

    private static final String TAG_TOTAL_ITEM = "total_item";
    private static final String TAG_TOTAL_PRICE = "total_price";
    private static final String TAG_APP_VIEW_UID = "app_view_uid";

    ///
    // Initial Data From
    ///
    public static final int FROM_CART_VIEW = 0;
    public static final int FROM_CART_HEADER = 1;
    public static final int FROM_CART_VIEW_APP = 2;

    //
    // Initial Value
    //
    public String name, address, phone_number;
    public int province, city, district;
    public String supplier_icon, supplier_name;
    public String parent_view_uid, supplier_view_uid, partner_view_uid;
    /**
     * Items ends up non-null after the cart view and header branches get past their items line. It
     * is an empty list when the key is absent. It stays null after the app branch, after the
     * no-argument constructor, or when an earlier line in a branch throws.
     */
    public ArrayList<Item> Items;

    public String currency;
    public int use_expedition, use_dropship, discount_flag, total_item;
    /**
     * Read with getLong, so totals beyond the int range are kept. Only the FROM_CART_VIEW_APP
     * branch sets this field and total_item.
     */
    public long total_price;

    public String expedition_type, expedition, origin_name;
    public int origin, weight, payment_type_id, payment_type_type;
    public String payment_type_title;

    public String province_name, city_name, district_name;

    public Expedition expeditionType;

    //
    // Constructor
    //
    public Cart() {
    }

    /**
     * A from value other than the three constants leaves every field at its Java default. isNull
     * returns true for a missing key as well as for JSON null, so a missing key never throws. A
     * present value of the wrong type, such as non-numeric text under province, does throw. The
     * stack trace is then printed and the rest of that branch is skipped.
     */
    public Cart(JSONObject object, int from) {

        if (from == FROM_CART_VIEW) {
            try {
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                address = !object.isNull(TAG_ADDRESS) ? object.getString(TAG_ADDRESS) : null;
                phone_number = !object.isNull(TAG_PHONE_NUMBER) ? object.getString(TAG_PHONE_NUMBER) : null;
                province_name = !object.isNull(TAG_PROVINCE_NAME) ? object.getString(TAG_PROVINCE_NAME) : null;
                city_name = !object.isNull(TAG_CITY_NAME) ? object.getString(TAG_CITY_NAME) : null;
                district_name = !object.isNull(TAG_DISTRICT_NAME) ? object.getString(TAG_DISTRICT_NAME) : null;
                province = !object.isNull(TAG_PROVINCE) ? object.getInt(TAG_PROVINCE) : 0;
                city = !object.isNull(TAG_CITY) ? object.getInt(TAG_CITY) : 0;
                district = !object.isNull(TAG_DISTRICT) ? object.getInt(TAG_DISTRICT) : 0;

                // Because of the isNull guard, an absent items key yields an empty list rather
                // than null. getJSONArray throws if the value is present but is not an array.
                Items = !object.isNull(TAG_ITEMS) ? Item.fromJsonCartView(object.getJSONArray(TAG_ITEMS)) : new ArrayList<Item>();

                currency = !object.isNull(TAG_CURRENCY) ? object.getString(TAG_CURRENCY) : null;

                use_expedition = !object.isNull(TAG_USE_EXPEDITION) ? object.getInt(TAG_USE_EXPEDITION) : 0;
                use_dropship = !object.isNull(TAG_USE_DROPSHIP) ? object.getInt(TAG_USE_DROPSHIP) : 0;
                supplier_view_uid = !object.isNull(TAG_SUPPLIER_VIEW_UID) ? object.getString(TAG_SUPPLIER_VIEW_UID) : null;
                discount_flag = !object.isNull(TAG_DISCOUNT_FLAG) ? object.getInt(TAG_DISCOUNT_FLAG) : 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_CART_HEADER) {
            try {
                // The header branch reads the supplier name and icon, region codes and names, and
                // the supplier, parent and partner ids. Buyer name, address, phone, currency and
                // flags stay at their defaults.
                supplier_name = !object.isNull(TAG_SUPPLIER_NAME) ? object.getString(TAG_SUPPLIER_NAME) : null;
                province_name = !object.isNull(TAG_PROVINCE_NAME) ? object.getString(TAG_PROVINCE_NAME) : null;
                city_name = !object.isNull(TAG_CITY_NAME) ? object.getString(TAG_CITY_NAME) : null;
                district_name = !object.isNull(TAG_DISTRICT_NAME) ? object.getString(TAG_DISTRICT_NAME) : null;
                province = !object.isNull(TAG_PROVINCE) ? object.getInt(TAG_PROVINCE) : 0;
                city = !object.isNull(TAG_CITY) ? object.getInt(TAG_CITY) : 0;
                district = !object.isNull(TAG_DISTRICT) ? object.getInt(TAG_DISTRICT) : 0;

                supplier_icon = !object.isNull(TAG_SUPPLIER_ICON) ? object.getString(TAG_SUPPLIER_ICON) : null;

                supplier_view_uid = !object.isNull(TAG_SUPPLIER_VIEW_UID) ? object.getString(TAG_SUPPLIER_VIEW_UID) : null;

                // Uses the same empty-list fallback as the cart view branch, but the items are
                // built by Item.fromJsonCartHeader.
                Items = !object.isNull(TAG_ITEMS) ? Item.fromJsonCartHeader(object.getJSONArray(TAG_ITEMS)) : new ArrayList<Item>();

                parent_view_uid = !object.isNull(TAG_PARENT_VIEW_UID) ? object.getString(TAG_PARENT_VIEW_UID) : null;
                partner_view_uid = !object.isNull(TAG_PARTNER_VIEW_UID) ? object.getString(TAG_PARTNER_VIEW_UID) : null;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_CART_VIEW_APP) {
            try {
                // For example, {"total_item":3,"total_price":150000} gives total_item 3,
                // total_price 150000, discount_flag 0 and partner_view_uid null.
                discount_flag = !object.isNull(TAG_DISCOUNT_FLAG) ? object.getInt(TAG_DISCOUNT_FLAG) : 0;
                total_item = !object.isNull(TAG_TOTAL_ITEM) ? object.getInt(TAG_TOTAL_ITEM) : 0;
                total_price = !object.isNull(TAG_TOTAL_PRICE) ? object.getLong(TAG_TOTAL_PRICE) : 0;
                partner_view_uid = !object.isNull(TAG_PARTNER_VIEW_UID) ? object.getString(TAG_PARTNER_VIEW_UID) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //
    // Parsing From JSON
    //
    public static ArrayList<Cart> fromJsonCartHeader(JSONArray jsonObjects) {
        // Builds one header cart per element, in order, and an empty array gives an empty list. An
        // element that is not a JSON object makes getJSONObject throw, so it is skipped and the
        // loop goes on.
        ArrayList<Cart> Lists = new ArrayList<Cart>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Lists.add(new Cart(jsonObjects.getJSONObject(i), FROM_CART_HEADER));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return Lists;
    }

    /**
     * Uses the same keys and defaults as the cart view branch. A key missing from object clears
     * its field to null or 0 instead of keeping the old value, so a partial object wipes the other
     * address fields.
     */
    public void updateAddress(JSONObject object) {
        try {
            name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
            address = !object.isNull(TAG_ADDRESS) ? object.getString(TAG_ADDRESS) : null;
            phone_number = !object.isNull(TAG_PHONE_NUMBER) ? object.getString(TAG_PHONE_NUMBER) : null;
            province_name = !object.isNull(TAG_PROVINCE_NAME) ? object.getString(TAG_PROVINCE_NAME) : null;
            city_name = !object.isNull(TAG_CITY_NAME) ? object.getString(TAG_CITY_NAME) : null;
            district_name = !object.isNull(TAG_DISTRICT_NAME) ? object.getString(TAG_DISTRICT_NAME) : null;
            province = !object.isNull(TAG_PROVINCE) ? object.getInt(TAG_PROVINCE) : 0;
            city = !object.isNull(TAG_CITY) ? object.getInt(TAG_CITY) : 0;
            district = !object.isNull(TAG_DISTRICT) ? object.getInt(TAG_DISTRICT) : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
