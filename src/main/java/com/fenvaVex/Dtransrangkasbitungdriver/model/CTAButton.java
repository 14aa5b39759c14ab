/*
 * Models a call-to-action button parsed from JSON, with integer codes for its kind such as phone,
 * email, link, top-up or form. Both constructor modes read the same six keys. A static helper maps
 * a JSONArray of objects to a list of buttons and skips elements that are not objects.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CTAButton {

    /**
     * Several codes share values across groups: FROM_MY_COMPONENT_CTA_LIST, CREATE and TYPE_WA are
     * all 0, and FROM_UPDATE_MY_COMPONENT_CTA, UPDATE and TYPE_LINE are all 1. Only the context
     * says which group a number belongs to. The type codes are not in numeric order: 16 and 17 are
     * listed before 8.
     */
    public static final int FROM_MY_COMPONENT_CTA_LIST = 0,
            FROM_UPDATE_MY_COMPONENT_CTA = 1,
            CREATE = 0,
            UPDATE = 1,
            TYPE_WA = 0,
            TYPE_LINE = 1,
            TYPE_PHONE = 2,
            TYPE_EMAIL = 3,
            TYPE_FACEBOOK = 4,
            TYPE_TWITTER = 5,
            TYPE_INSTAGRAM = 6,
            TYPE_LINK = 7,
            TYPE_REGISTER_DRIVER = 16,
            TYPE_REGISTER_PARTNER = 17,
            TYPE_TOPUP = 8,
            TYPE_WITHDRAW = 9,
            TYPE_MESSAGE = 10,
            TYPE_PRODUCT = 11,
            TYPE_NEAR_ME = 12,
            TYPE_CART = 13,
            TYPE_ACCOUNT = 14,
            TYPE_SEARCH = 15,
            TYPE_FORM = 18;

    private static final String TAG_UNIQUE_ID = "unique_id",
            TAG_TYPE = "type",
            TAG_DESCRIPTION = "description",
            TAG_VALUE = "value",
            TAG_COMPONENT_UNIQUE_ID = "component_unique_id",
            TAG_VIEW_UID = "view_uid",
            TAG_LABEL = "label";

    /**
     * type is 0 when its key is absent or null, which equals TYPE_WA, so a missing type reads as
     * that type.
     */
    public int type;
    public String unique_id, view_uid, description, value, component_unique_id, label;

    /**
     * Leaves every string null and type 0, the same state as an unknown from value in the JSON
     * constructor.
     */
    public CTAButton() {
    }

    /**
     * The two from branches read the same keys the same way, so either selector yields the same
     * fields. Any other from value leaves the button empty. A throw inside a branch keeps only the
     * fields read before it.
     */
    public CTAButton(JSONObject jsonObject, int from) {
        if (from == FROM_MY_COMPONENT_CTA_LIST) {
            try {
                unique_id = !jsonObject.isNull(TAG_UNIQUE_ID) ? jsonObject.getString(TAG_UNIQUE_ID) : null;
                view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
                description = !jsonObject.isNull(TAG_DESCRIPTION) ? jsonObject.getString(TAG_DESCRIPTION) : null;
                value = !jsonObject.isNull(TAG_VALUE) ? jsonObject.getString(TAG_VALUE) : null;
                type = !jsonObject.isNull(TAG_TYPE) ? jsonObject.getInt(TAG_TYPE) : 0;
                label = !jsonObject.isNull(TAG_LABEL) ? jsonObject.getString(TAG_LABEL) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_UPDATE_MY_COMPONENT_CTA) {
            try {
                unique_id = !jsonObject.isNull(TAG_UNIQUE_ID) ? jsonObject.getString(TAG_UNIQUE_ID) : null;
                view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
                description = !jsonObject.isNull(TAG_DESCRIPTION) ? jsonObject.getString(TAG_DESCRIPTION) : null;
                value = !jsonObject.isNull(TAG_VALUE) ? jsonObject.getString(TAG_VALUE) : null;
                type = !jsonObject.isNull(TAG_TYPE) ? jsonObject.getInt(TAG_TYPE) : 0;
                label = !jsonObject.isNull(TAG_LABEL) ? jsonObject.getString(TAG_LABEL) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new list in array order. An element that is not a JSON object is skipped after its
     * stack trace is printed, and an empty array yields an empty list.
     */
    public static ArrayList<CTAButton> fromJsonMyComponentCTAList(JSONArray jsonArray) {
        ArrayList<CTAButton> ctaButtons = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                CTAButton ctaButton = new CTAButton(jsonArray.getJSONObject(i), FROM_MY_COMPONENT_CTA_LIST);
                ctaButtons.add(ctaButton);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ctaButtons;
    }
}
