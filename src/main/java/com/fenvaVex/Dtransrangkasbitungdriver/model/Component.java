/*
 * Describes a page component read from org.json objects, where the from argument chooses the key
 * set. The choices are the app-layout set, four per-type component views, a larger app-view set
 * with paging and size, or just id and name for partner products. In the app-layout and app-view
 * paths, category decides whether an Items list or a CTA button list is also parsed, and other
 * categories leave both null. Three static builders map JSON arrays to component lists, and
 * changeList replaces the item list afterwards.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.model;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Component {

    ///
    // Initial Data Common
    ///
    private static final String TAG_UNIQUE_ID = "unique_id";
    private static final String TAG_VIEW_UID = "view_uid";
    private static final String TAG_NAME = "name";
    private static final String TAG_ICON = "icon";
    private static final String TAG_SEQ = "seq";
    private static final String TAG_ATTR1 = "attr1";
    private static final String TAG_ATTR2 = "attr2";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_LIST = "list";
    private static final String TAG_CTA = "cta";
    private static final String TAG_BACKGROUND = "background";
    private static final String TAG_ALPHA = "alpha";
    private static final String TAG_SIZE = "size";

    ///
    // Initial Data App View
    ///
    private static final String TAG_ATTR3 = "attr3";
    private static final String TAG_NUM_PAGE = "numPage";
    private static final String TAG_CURRENT_PAGE = "currentPage";

    private static final String TAG_LIST_COUNT = "list_count";

    ///
    // Initial Data From
    ///
    public static final int FROM_MY_APP_LAYOUT = 0;
    public static final int FROM_MY_COMPONENT_VIEW_TEXT = 1;
    public static final int FROM_MY_COMPONENT_VIEW_LINK = 2;
    public static final int FROM_MY_COMPONENT_VIEW_MAP = 3;
    public static final int FROM_MY_COMPONENT_VIEW_LIST = 4;
    public static final int FROM_APP_VIEW = 5;
    public static final int FROM_PARTNER_PRODUCT_VIEW = 6;

    ///
    // Initial Category
    ///
    public static final int CATEGORY_TEXT = 0;
    /**
     * Only CATEGORY_LIST and CATEGORY_CTA change what the constructor parses; every other category
     * value reads neither list nor cta.
     */
    public static final int CATEGORY_LIST = 1;
    public static final int CATEGORY_MAP = 2;
    public static final int CATEGORY_LINK = 3;
    public static final int CATEGORY_CTA = 4;
    public static final int CATEGORY_HTML = 5;

    ///
    // Initial List Style
    ///
    public static final int LIST_STYLE_LIST = 0;
    public static final int LIST_STYLE_GRID = 1;
    public static final int LIST_STYLE_GRID_INFO = 2;
    public static final int LIST_STYLE_GRID_SPACE = 3;
    public static final int LIST_STYLE_LIST_DETAIL = 4;

    //
    // All Field
    //
    public String unique_id, view_uid, name, icon, attr1, attr2, attr3;
    public String background;
    public int seq, category, alpha, list_count, size;
    public int numPage, currentPage;

    public ArrayList<Item> Items;
    public ArrayList<CTAButton> ctas;

    /**
     * No constructor branch assigns these, so they start out null.
     */
    public WebView webView;
    public RelativeLayout loadingLayout;

    //
    // Constructor
    //
    public Component(JSONObject object, int from) {

        // Each branch is a single try block, so the first JSONException ends that branch and
        // leaves the remaining fields at their Java defaults. A from value outside 0 to 6 parses
        // nothing at all.
        if (from == FROM_MY_APP_LAYOUT) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                // seq and category have no isNull guard, so both must be present as numbers. For
                // example, if seq is missing, the branch stops right here with unique_id,
                // view_uid, name and icon filled. attr1, attr2, background and alpha stay null or
                // 0, and category stays 0, which equals CATEGORY_TEXT.
                seq = object.getInt(TAG_SEQ);

                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;
                attr2 = !object.isNull(TAG_ATTR2) ? object.getString(TAG_ATTR2) : null;

                category = object.getInt(TAG_CATEGORY);

                // getJSONArray throws if the list or cta key required by the category is missing,
                // and that ends the branch before background and alpha are read.
                if (category == CATEGORY_LIST) {
                    Items = Item.fromJsonMyAppLayout(object.getJSONArray(TAG_LIST));
                } else if (category == CATEGORY_CTA) {
                    ctas = CTAButton.fromJsonMyComponentCTAList(object.getJSONArray(TAG_CTA));
                }

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_MY_COMPONENT_VIEW_TEXT) {
            // The text and link branches read exactly the same keys. The map branch below adds
            // attr2, and the list branch adds a required list array.
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_MY_COMPONENT_VIEW_LINK) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_MY_COMPONENT_VIEW_MAP) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;
                attr2 = !object.isNull(TAG_ATTR2) ? object.getString(TAG_ATTR2) : null;

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_MY_COMPONENT_VIEW_LIST) {
            try {
                unique_id = !object.isNull(TAG_UNIQUE_ID) ? object.getString(TAG_UNIQUE_ID) : null;
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;

                // Unlike the layout branch, the list is read no matter what the category is. A
                // missing list key throws and skips background and alpha.
                Items = Item.fromJsonMyComponentList(object.getJSONArray(TAG_LIST));

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_APP_VIEW) {
            // This branch reads no unique_id but adds attr3, the paging fields, list_count and
            // size. Its list items go through Item.fromJsonAppView rather than the layout parser.
            try {
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
                icon = !object.isNull(TAG_ICON) ? object.getString(TAG_ICON) : null;
                seq = object.getInt(TAG_SEQ);

                attr1 = !object.isNull(TAG_ATTR1) ? object.getString(TAG_ATTR1) : null;
                attr2 = !object.isNull(TAG_ATTR2) ? object.getString(TAG_ATTR2) : null;
                attr3 = !object.isNull(TAG_ATTR3) ? object.getString(TAG_ATTR3) : null;

                category = object.getInt(TAG_CATEGORY);

                numPage = !object.isNull(TAG_NUM_PAGE) ? object.getInt(TAG_NUM_PAGE) : 0;
                currentPage = !object.isNull(TAG_CURRENT_PAGE) ? object.getInt(TAG_CURRENT_PAGE) : 0;

                if (category == CATEGORY_LIST) {
                    Items = Item.fromJsonAppView(object.getJSONArray(TAG_LIST));
                } else if (category == CATEGORY_CTA) {
                    ctas = CTAButton.fromJsonMyComponentCTAList(object.getJSONArray(TAG_CTA));
                }

                background = !object.isNull(TAG_BACKGROUND) ? object.getString(TAG_BACKGROUND) : null;
                alpha = !object.isNull(TAG_ALPHA) ? object.getInt(TAG_ALPHA) : 0;

                list_count = !object.isNull(TAG_LIST_COUNT) ? object.getInt(TAG_LIST_COUNT) : 0;

                // Defaults to 1 here, whereas every other path leaves size at 0 because only this
                // branch reads it.
                size = !object.isNull(TAG_SIZE) ? object.getInt(TAG_SIZE) : 1;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (from == FROM_PARTNER_PRODUCT_VIEW) {
            try {
                // Partner product entries carry only view_uid and name, so category stays 0 and
                // Items and ctas stay null.
                view_uid = !object.isNull(TAG_VIEW_UID) ? object.getString(TAG_VIEW_UID) : null;
                name = !object.isNull(TAG_NAME) ? object.getString(TAG_NAME) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //
    // Parsing From JSON
    //
    public static ArrayList<Component> fromJsonMyAppLayout(JSONArray jsonObjects) {
        // Each of the three builders makes one component per element, in order, using its own from
        // constant. A non-object element is skipped once its stack trace is printed. A
        // JSONException inside the constructor is caught there, so a partly filled component is
        // still added.
        ArrayList<Component> Lists = new ArrayList<Component>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Lists.add(new Component(jsonObjects.getJSONObject(i), FROM_MY_APP_LAYOUT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Lists;
    }

    public static ArrayList<Component> fromJsonAppView(JSONArray jsonObjects) {
        ArrayList<Component> Lists = new ArrayList<Component>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Lists.add(new Component(jsonObjects.getJSONObject(i), FROM_APP_VIEW));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Lists;
    }

    public static ArrayList<Component> fromJsonPartnerProductView(JSONArray jsonObjects) {
        ArrayList<Component> Lists = new ArrayList<Component>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                Lists.add(new Component(jsonObjects.getJSONObject(i), FROM_PARTNER_PRODUCT_VIEW));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return Lists;
    }

    /**
     * Parses the list the same way as the FROM_MY_COMPONENT_VIEW_LIST branch, whatever path built
     * this component. If list is missing or is not an array, getJSONArray throws before the
     * assignment, so the old Items stays in place.
     */
    public void changeList(JSONObject jsonObject) {
        try {
            Items = Item.fromJsonMyComponentList(jsonObject.getJSONArray(TAG_LIST));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
