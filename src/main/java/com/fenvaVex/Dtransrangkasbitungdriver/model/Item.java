/*
 * Builds items from JSON objects, one constructor call per object, copying each known key into a
 * public field and using null, 0 or an empty-slot array where the key is missing or JSON null.
 * Variants are Items parsed by the same constructor, so nesting goes as deep as the JSON does.
 * Every public list factory goes through fromJson; only fromJsonPartnerProductView appends to a
 * list the caller supplies, while the others start from a new list.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Item {

    private static final String TAG_VIEW_UID = "view_uid",
            TAG_COMPONENT_VIEW_UID = "component_view_uid",
            TAG_COMPONENT_NAME = "component_name",
            TAG_TITLE = "title",
            TAG_DESCRIPTION = "description",
            TAG_IMAGES = "images",
            TAG_PRICE = "price",
            TAG_CURRENCY = "currency",
            TAG_TYPE = "type",
            TAG_TEXT_BUY = "text_buy",
            TAG_VARIANTS = "variants",
            TAG_COURRIER_FLAG = "courrier_flag",
            TAG_SUBMENU_VIEW_UID = "submenu_view_uid";

    public String view_uid, component_view_uid, component_name, title, description, currency, text_buy;
    public String[] images;
    public long price;
    public int type;
    /**
     * The constructor never sets this field, so every parsed item starts with false.
     */
    public boolean change_menu;
    public ArrayList<Item> variants;
    /**
     * The constructor sets courrier_flag but not selected_variant, which therefore starts at 0.
     */
    public int courrier_flag, selected_variant;
    public String submenu_view_uid;

    public Item(JSONObject jsonObject) {
        // One try covers all fields, so the first JSONException stops parsing there. For example,
        // a price of "abc" makes getLong throw, leaving currency, type, text_buy, images,
        // variants, courrier_flag and submenu_view_uid at their defaults, with images and variants
        // null.
        try {
            view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
            component_view_uid = !jsonObject.isNull(TAG_COMPONENT_VIEW_UID) ? jsonObject.getString(TAG_COMPONENT_VIEW_UID) : null;
            component_name = !jsonObject.isNull(TAG_COMPONENT_NAME) ? jsonObject.getString(TAG_COMPONENT_NAME) : null;
            title = !jsonObject.isNull(TAG_TITLE) ? jsonObject.getString(TAG_TITLE) : null;
            description = !jsonObject.isNull(TAG_DESCRIPTION) ? jsonObject.getString(TAG_DESCRIPTION) : null;
            // A missing or null price becomes 0, which cannot be told apart from a real price of
            // 0.
            price = !jsonObject.isNull(TAG_PRICE) ? jsonObject.getLong(TAG_PRICE) : 0;
            currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
            type = !jsonObject.isNull(TAG_TYPE) ? jsonObject.getInt(TAG_TYPE) : 0;
            text_buy = !jsonObject.isNull(TAG_TEXT_BUY) ? jsonObject.getString(TAG_TEXT_BUY) : null;
            JSONArray array = !jsonObject.isNull(TAG_IMAGES) ? jsonObject.getJSONArray(TAG_IMAGES) : new JSONArray();
            // Always at least one slot: a missing or empty images array gives a one-element array
            // holding null, while ["a","b"] gives length 2. Readers must therefore check images[0]
            // for null rather than the array's length.
            images = new String[Math.max(array.length(), 1)];
            for (int i = 0; i < array.length(); i++) {
                images[i] = array.getString(i);
            }
            // Each variant is a full Item and gets its own list, so variants of variants are
            // parsed too; a missing key yields an empty list, not null.
            variants = fromJson(new ArrayList<Item>(), !jsonObject.isNull(TAG_VARIANTS) ? jsonObject.getJSONArray(TAG_VARIANTS) : new JSONArray());
            courrier_flag = !jsonObject.isNull(TAG_COURRIER_FLAG) ? jsonObject.getInt(TAG_COURRIER_FLAG) : 0;
            submenu_view_uid = !jsonObject.isNull(TAG_SUBMENU_VIEW_UID) ? jsonObject.getString(TAG_SUBMENU_VIEW_UID) : null;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Appends to the given list and returns that same list; elements that are not objects are
     * logged and skipped.
     */
    private static ArrayList<Item> fromJson(ArrayList<Item> items, JSONArray jsonArray) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                items.add(new Item(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public static ArrayList<Item> fromJsonMyAppLayout(JSONArray jsonArray) {
        return fromJson(new ArrayList<Item>(), jsonArray);
    }

    public static ArrayList<Item> fromJsonMyComponentList(JSONArray jsonArray) {
        return fromJson(new ArrayList<Item>(), jsonArray);
    }

    public static ArrayList<Item> fromJsonAppView(JSONArray jsonArray) {
        return fromJson(new ArrayList<Item>(), jsonArray);
    }

    public static ArrayList<Item> fromJsonCartView(JSONArray jsonArray) {
        return fromJson(new ArrayList<Item>(), jsonArray);
    }

    public static ArrayList<Item> fromJsonCartHeader(JSONArray jsonArray) {
        return fromJson(new ArrayList<Item>(), jsonArray);
    }

    /**
     * Unlike the other factories, this adds to the caller's list, so repeated calls with the same
     * list accumulate items.
     */
    public static ArrayList<Item> fromJsonPartnerProductView(ArrayList<Item> items, JSONArray jsonArray) {
        return fromJson(items, jsonArray);
    }
}
