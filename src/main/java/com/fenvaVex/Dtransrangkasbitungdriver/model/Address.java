/*
 * Builds a shipping address from a JSON object, with from choosing between two key sets. The
 * update form reads name, address, phone and the province, city and district ids and names. The
 * shipment setting reads those plus bank account details and a subscribe flag. Each branch has its
 * own try, so a JSONException stops that branch but keeps the fields already read.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Address {

    public static final int FROM_UPDATE_ADDRESS = 0, FROM_ACCOUNT_SETTING_SHIPMENT = 1;

    /**
     * TAG_NAME maps to the JSON key full_name, not name.
     */
    private static final String TAG_NAME = "full_name",
            TAG_ADDRESS = "address",
            TAG_PROVINCE = "province",
            TAG_CITY = "city",
            TAG_DISTRICT = "district",
            TAG_PROVINCE_NAME = "province_name",
            TAG_CITY_NAME = "city_name",
            TAG_DISTRICT_NAME = "district_name",
            TAG_CURRENCY = "currency",
            TAG_BANK_ACCOUNT_NAME = "bank_account_name",
            TAG_BANK_ACCOUNT_NUMBER = "bank_account_number",
            TAG_PHONE_NUMBER = "phone_number",
            TAG_SUBSCRIBE = "subscribe";

    public String name,address,phone_number,province_name,city_name,district_name,
            bank_account_name,bank_account_number;

    /**
     * Region ids start at -1, but when a recognised from value runs, an absent or null key sets
     * them to 0 instead. -1 survives only when from matches neither branch, or when a throw
     * happens before those lines.
     */
    public int subscribe,province = -1, city = -1, district = -1;

    /**
     * There is no no-arg constructor, so every Address is built from JSON. An unknown from value
     * returns an object with null strings, subscribe 0 and region ids -1.
     */
    public Address(JSONObject jsonObject,int from) {
        if (from == FROM_UPDATE_ADDRESS){
            try {
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                address = !jsonObject.isNull(TAG_ADDRESS) ? jsonObject.getString(TAG_ADDRESS) : null;
                phone_number = !jsonObject.isNull(TAG_PHONE_NUMBER) ? jsonObject.getString(TAG_PHONE_NUMBER) : null;
                // getInt converts a numeric value or numeric string, so "12" becomes 12; a
                // non-numeric value throws and ends the branch here.
                province = !jsonObject.isNull(TAG_PROVINCE) ? jsonObject.getInt(TAG_PROVINCE) : 0;
                city = !jsonObject.isNull(TAG_CITY) ? jsonObject.getInt(TAG_CITY) : 0;
                district = !jsonObject.isNull(TAG_DISTRICT) ? jsonObject.getInt(TAG_DISTRICT) : 0;
                province_name = !jsonObject.isNull(TAG_PROVINCE_NAME) ? jsonObject.getString(TAG_PROVINCE_NAME) : null;
                city_name = !jsonObject.isNull(TAG_CITY_NAME) ? jsonObject.getString(TAG_CITY_NAME) : null;
                district_name = !jsonObject.isNull(TAG_DISTRICT_NAME) ? jsonObject.getString(TAG_DISTRICT_NAME) : null;
            } catch (JSONException e) { e.printStackTrace(); }
        }else if (from == FROM_ACCOUNT_SETTING_SHIPMENT){
            try {
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                address = !jsonObject.isNull(TAG_ADDRESS) ? jsonObject.getString(TAG_ADDRESS) : null;
                phone_number = !jsonObject.isNull(TAG_PHONE_NUMBER) ? jsonObject.getString(TAG_PHONE_NUMBER) : null;
                province = !jsonObject.isNull(TAG_PROVINCE) ? jsonObject.getInt(TAG_PROVINCE) : 0;
                city = !jsonObject.isNull(TAG_CITY) ? jsonObject.getInt(TAG_CITY) : 0;
                district = !jsonObject.isNull(TAG_DISTRICT) ? jsonObject.getInt(TAG_DISTRICT) : 0;
                province_name = !jsonObject.isNull(TAG_PROVINCE_NAME) ? jsonObject.getString(TAG_PROVINCE_NAME) : null;
                city_name = !jsonObject.isNull(TAG_CITY_NAME) ? jsonObject.getString(TAG_CITY_NAME) : null;
                district_name = !jsonObject.isNull(TAG_DISTRICT_NAME) ? jsonObject.getString(TAG_DISTRICT_NAME) : null;
                bank_account_name = !jsonObject.isNull(TAG_BANK_ACCOUNT_NAME) ? jsonObject.getString(TAG_BANK_ACCOUNT_NAME) : null;
                bank_account_number = !jsonObject.isNull(TAG_BANK_ACCOUNT_NUMBER) ? jsonObject.getString(TAG_BANK_ACCOUNT_NUMBER) : null;
                // Unlike the other ints, a missing subscribe key defaults to 1 here. The update
                // branch never reads subscribe, so there it stays 0.
                subscribe = !jsonObject.isNull(TAG_SUBSCRIBE) ? jsonObject.getInt(TAG_SUBSCRIBE) : 1;
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }
}
