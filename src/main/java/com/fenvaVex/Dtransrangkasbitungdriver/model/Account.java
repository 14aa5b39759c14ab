/*
 * Builds an account record from one JSON object, where the from argument picks which subset of
 * keys is read. Each branch fills only its own fields and leaves every other field at its Java
 * default (null, 0 or 0.0). Keys are read behind an isNull check, so an absent or JSON-null key
 * gives null for strings and 0 for numbers instead of an exception. The driver-view branch passes
 * the nested order and orders values to Order, and the profile branch passes the apps array to
 * App, so those parts of the result depend on how those types parse.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Account {

    /**
     * Selector codes for the constructor's from argument. No constant has the value 3, and any
     * unlisted value, such as 3, matches no branch and yields an account with every field at its
     * default.
     */
    public static final int FROM_ACCOUNT_PROFILE = 0,FROM_ACCOUNT_PROFILE_VIEW = 1,FROM_ACCOUNT_DRIVER_VIEW = 2,FROM_ORDER_SELL_DRIVER = 4,FROM_ORDER_DRIVER = 5,FROM_ACCOUNT_PARTNER_VIEW = 6,FROM_ITEM_COURRIER_DRIVER = 7;

    /**
     * JSON keys read by the constructor. One key can feed several branches; for example photo is
     * read in five of the seven branches.
     */
    private static final String TAG_PHOTO = "photo",
            TAG_NAME = "name",
            TAG_USERNAME = "username",
            TAG_PHONE = "phone",
            TAG_EMAIL = "email",
            TAG_BIO = "bio",
            TAG_CHANGE_USERNAME = "change_username",
            TAG_SUBSCRIBE = "subscribe",
            TAG_BALANCE_FLAG = "balance_flag",
            TAG_APPS = "apps",
            TAG_BALANCE_TOTAL = "balance_total",
            TAG_APP_NAME = "app_name",
            TAG_CURRENCY = "currency",
            TAG_VERIFIED_EMAIL = "verified_email",
            TAG_NEED_VERIFIED_EMAIL = "need_verified_email",
            TAG_VERIFIED_PHONE = "verified_phone",
            TAG_NEED_VERIFIED_PHONE = "need_verified_phone",
            TAG_DRIVER_STATUS = "driver_status",
            TAG_DRIVER_ORDER_FINISH = "driver_order_finish",
            TAG_DRIVER_RATING = "driver_rating",
            TAG_DRIVER_POINTS_FLAG = "driver_points_flag",
            TAG_DRIVER_POINTS = "driver_points",
            TAG_PARTNER_STATUS = "partner_status",
            TAG_DRIVER_LICENSE_PLATE = "driver_license_plate",
            TAG_DRIVER_MODEL = "driver_model",
            TAG_DRIVER_TYPE = "driver_type",
            TAG_DRIVER_ORDER = "driver_order",
            TAG_PARTNER_ORDER = "partner_order",
            TAG_ORDER = "order",
            TAG_ORDERS = "orders",
            TAG_TYPES = "types",
            TAG_VIEW_UID = "view_uid";

    /**
     * All three equal 1, the value a set flag such as verified_email or need_verified_phone holds.
     * Because an absent key gives 0, a missing flag compares as unset.
     */
    public static final int NEED_VERIFIED = 1, EMAIL_VERIFIED = 1, PHONE_VERIFIED = 1;
    /**
     * Codes for driver_status. An absent or null driver_status key gives 0, which equals
     * DRIVER_NOT.
     */
    public static final int DRIVER_NOT = 0, DRIVER_REGISTER = 1, DRIVER_ACCEPTED = 2;
    /**
     * Codes for partner_status. An absent or null partner_status key gives 0, which equals
     * PARTNER_NOT.
     */
    public static final int PARTNER_NOT = 0, PARTNER_REGISTER = 1, PARTNER_ACCEPTED = 2;

    public String photo, name, username, phone, email, bio, currency, view_uid, driver_model;

    public ArrayList<App> apps;

    /**
     * These ints are 0 both by Java default and when their key is absent or null, so a 0 cannot
     * tell a missing key from a real zero.
     */
    public int subscribe, balance_flag, verified_email, need_verified_email, verified_phone, need_verified_phone,
            driver_status, driver_order_finish, driver_points_flag, driver_points, partner_status, driver_type,
            partner_order, driver_order, change_username;

    /**
     * Read with getLong, so totals beyond the int range still fit.
     */
    public long balance_total;

    public double driver_rating;

    public String app_name, driver_license_plate;

    public Order order;
    public ArrayList<Order> orders;
    public ArrayList<Integer> driverTypes;

    public Account() {}

    /**
     * The if-else chain compares from against the selector constants, so at most one branch runs.
     */
    public Account(JSONObject jsonObject, int from) {
        // One try covers every branch. If a getter throws, for instance getInt on a non-numeric
        // string, the rest of that branch is skipped and the stack trace is printed. The object is
        // still constructed and keeps the fields set before the throw.
        try {
            if (from == FROM_ACCOUNT_PROFILE) {
                // isNull is true both for a missing key and for an explicit JSON null, and both
                // cases give null here.
                photo = !jsonObject.isNull(TAG_PHOTO) ? jsonObject.getString(TAG_PHOTO) : null;
                username = !jsonObject.isNull(TAG_USERNAME) ? jsonObject.getString(TAG_USERNAME) : null;
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                phone = !jsonObject.isNull(TAG_PHONE) ? jsonObject.getString(TAG_PHONE) : null;
                email = !jsonObject.isNull(TAG_EMAIL) ? jsonObject.getString(TAG_EMAIL) : null;
                bio = !jsonObject.isNull(TAG_BIO) ? jsonObject.getString(TAG_BIO) : null;
                // Unlike the other keys, apps is read without an isNull check. A missing or null
                // apps key therefore throws here, and the shared catch leaves balance_flag and
                // every later field of this branch at 0 or null.
                apps = App.fromJsonAccountProfile(jsonObject.getJSONArray(TAG_APPS));
                balance_flag = !jsonObject.isNull(TAG_BALANCE_FLAG) ? jsonObject.getInt(TAG_BALANCE_FLAG) : 0;
                balance_total = !jsonObject.isNull(TAG_BALANCE_TOTAL) ? jsonObject.getLong(TAG_BALANCE_TOTAL) : 0;
                app_name = !jsonObject.isNull(TAG_APP_NAME) ? jsonObject.getString(TAG_APP_NAME) : null;
                currency = !jsonObject.isNull(TAG_CURRENCY) ? jsonObject.getString(TAG_CURRENCY) : null;
                verified_email = !jsonObject.isNull(TAG_VERIFIED_EMAIL) ? jsonObject.getInt(TAG_VERIFIED_EMAIL) : 0;
                need_verified_email = !jsonObject.isNull(TAG_NEED_VERIFIED_EMAIL) ? jsonObject.getInt(TAG_NEED_VERIFIED_EMAIL) : 0;
                verified_phone = !jsonObject.isNull(TAG_VERIFIED_PHONE) ? jsonObject.getInt(TAG_VERIFIED_PHONE) : 0;
                need_verified_phone = !jsonObject.isNull(TAG_NEED_VERIFIED_PHONE) ? jsonObject.getInt(TAG_NEED_VERIFIED_PHONE) : 0;
                driver_status = !jsonObject.isNull(TAG_DRIVER_STATUS) ? jsonObject.getInt(TAG_DRIVER_STATUS) : 0;
                driver_order_finish = !jsonObject.isNull(TAG_DRIVER_ORDER_FINISH) ? jsonObject.getInt(TAG_DRIVER_ORDER_FINISH) : 0;
                driver_rating = !jsonObject.isNull(TAG_DRIVER_RATING) ? jsonObject.getDouble(TAG_DRIVER_RATING) : 0;
                driver_points_flag = !jsonObject.isNull(TAG_DRIVER_POINTS_FLAG) ? jsonObject.getInt(TAG_DRIVER_POINTS_FLAG) : 0;
                driver_points = !jsonObject.isNull(TAG_DRIVER_POINTS) ? jsonObject.getInt(TAG_DRIVER_POINTS) : 0;
                partner_status = !jsonObject.isNull(TAG_PARTNER_STATUS) ? jsonObject.getInt(TAG_PARTNER_STATUS) : 0;
            } else if (from == FROM_ACCOUNT_PROFILE_VIEW) {
                // The public profile view reads the same identity strings as the full profile,
                // plus change_username and subscribe, which no other branch reads.
                photo = !jsonObject.isNull(TAG_PHOTO) ? jsonObject.getString(TAG_PHOTO) : null;
                username = !jsonObject.isNull(TAG_USERNAME) ? jsonObject.getString(TAG_USERNAME) : null;
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                bio = !jsonObject.isNull(TAG_BIO) ? jsonObject.getString(TAG_BIO) : null;
                email = !jsonObject.isNull(TAG_EMAIL) ? jsonObject.getString(TAG_EMAIL) : null;
                phone = !jsonObject.isNull(TAG_PHONE) ? jsonObject.getString(TAG_PHONE) : null;
                change_username = !jsonObject.isNull(TAG_CHANGE_USERNAME) ? jsonObject.getInt(TAG_CHANGE_USERNAME) : 0;
                subscribe = !jsonObject.isNull(TAG_SUBSCRIBE) ? jsonObject.getInt(TAG_SUBSCRIBE) : 0;
            } else if (from == FROM_ACCOUNT_DRIVER_VIEW) {
                driver_status = !jsonObject.isNull(TAG_DRIVER_STATUS) ? jsonObject.getInt(TAG_DRIVER_STATUS) : 0;
                driver_license_plate = !jsonObject.isNull(TAG_DRIVER_LICENSE_PLATE) ? jsonObject.getString(TAG_DRIVER_LICENSE_PLATE) : null;
                driver_model = !jsonObject.isNull(TAG_DRIVER_MODEL) ? jsonObject.getString(TAG_DRIVER_MODEL) : null;
                driver_type = !jsonObject.isNull(TAG_DRIVER_TYPE) ? jsonObject.getInt(TAG_DRIVER_TYPE) : 0;
                driver_order = !jsonObject.isNull(TAG_DRIVER_ORDER) ? jsonObject.getInt(TAG_DRIVER_ORDER) : 0;
                // A missing or null order key sets order to null explicitly. Otherwise the nested
                // object is handed to Order with Order's own driver-view selector.
                if (!jsonObject.isNull(TAG_ORDER)) {
                    JSONObject order_object = jsonObject.getJSONObject(TAG_ORDER);
                    order = new Order(order_object, Order.FROM_ACCOUNT_DRIVER_VIEW);
                } else order = null;

                // orders follows the same rule: null when the key is missing or null, otherwise
                // whatever list Order builds from the array.
                if (!jsonObject.isNull(TAG_ORDERS)) {
                    orders = Order.fromJsonAccountDriverView(jsonObject.getJSONArray(TAG_ORDERS));
                } else orders = null;
                /** DRIVER TYPES */
                if (!jsonObject.isNull(TAG_TYPES)) {
                    // The list is created before the loop, so an empty types array gives an empty
                    // list, while a missing or null key gives null. Callers meet both cases.
                    driverTypes = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray(TAG_TYPES);
                    for (int i = 0; i < array.length(); i++) {
                        // The per-element try skips only the bad entry: [1, "car", 3] yields [1,
                        // 3] and does not abort the rest of the branch.
                        try {
                            driverTypes.add(array.getInt(i));
                        } catch (JSONException ex) { ex.printStackTrace(); }
                    }
                } else driverTypes = null;

            } else if (from == FROM_ORDER_SELL_DRIVER) {
                // Branches 4, 5 and 7 read the same seven keys in the same way, so for the same
                // input they produce the same fields.
                view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                photo = !jsonObject.isNull(TAG_PHOTO) ? jsonObject.getString(TAG_PHOTO) : null;
                phone = !jsonObject.isNull(TAG_PHONE) ? jsonObject.getString(TAG_PHONE) : null;
                driver_license_plate = !jsonObject.isNull(TAG_DRIVER_LICENSE_PLATE) ? jsonObject.getString(TAG_DRIVER_LICENSE_PLATE) : null;
                driver_model = !jsonObject.isNull(TAG_DRIVER_MODEL) ? jsonObject.getString(TAG_DRIVER_MODEL) : null;
                driver_type = !jsonObject.isNull(TAG_DRIVER_TYPE) ? jsonObject.getInt(TAG_DRIVER_TYPE) : 0;
            } else if (from == FROM_ORDER_DRIVER) {
                view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                photo = !jsonObject.isNull(TAG_PHOTO) ? jsonObject.getString(TAG_PHOTO) : null;
                phone = !jsonObject.isNull(TAG_PHONE) ? jsonObject.getString(TAG_PHONE) : null;
                driver_license_plate = !jsonObject.isNull(TAG_DRIVER_LICENSE_PLATE) ? jsonObject.getString(TAG_DRIVER_LICENSE_PLATE) : null;
                driver_model = !jsonObject.isNull(TAG_DRIVER_MODEL) ? jsonObject.getString(TAG_DRIVER_MODEL) : null;
                driver_type = !jsonObject.isNull(TAG_DRIVER_TYPE) ? jsonObject.getInt(TAG_DRIVER_TYPE) : 0;
            } else if (from == FROM_ACCOUNT_PARTNER_VIEW) {
                // The partner view reads only two ints; every other field stays at its default.
                partner_status = !jsonObject.isNull(TAG_PARTNER_STATUS) ? jsonObject.getInt(TAG_PARTNER_STATUS) : 0;
                partner_order = !jsonObject.isNull(TAG_PARTNER_ORDER) ? jsonObject.getInt(TAG_PARTNER_ORDER) : 0;
            } else if (from == FROM_ITEM_COURRIER_DRIVER) {
                view_uid = !jsonObject.isNull(TAG_VIEW_UID) ? jsonObject.getString(TAG_VIEW_UID) : null;
                name = !jsonObject.isNull(TAG_NAME) ? jsonObject.getString(TAG_NAME) : null;
                photo = !jsonObject.isNull(TAG_PHOTO) ? jsonObject.getString(TAG_PHOTO) : null;
                phone = !jsonObject.isNull(TAG_PHONE) ? jsonObject.getString(TAG_PHONE) : null;
                driver_license_plate = !jsonObject.isNull(TAG_DRIVER_LICENSE_PLATE) ? jsonObject.getString(TAG_DRIVER_LICENSE_PLATE) : null;
                driver_model = !jsonObject.isNull(TAG_DRIVER_MODEL) ? jsonObject.getString(TAG_DRIVER_MODEL) : null;
                driver_type = !jsonObject.isNull(TAG_DRIVER_TYPE) ? jsonObject.getInt(TAG_DRIVER_TYPE) : 0;
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Role codes 2 and 1. Unlike the other constants these are static but not final.
     */
    public static int ADMIN_SPV = 2, ADMIN_CS = 1;

}
