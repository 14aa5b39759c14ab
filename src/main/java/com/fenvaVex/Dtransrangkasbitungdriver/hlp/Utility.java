/*
 * Static constants and helpers shared across the driver app: request codes, intent-extra keys,
 * server endpoint strings, enums that feed tab pages and the item catalog, and helpers for
 * connectivity, images, dates, theme colors, call-to-action buttons, web views and token refresh.
 * The class's own fields and methods are all static, so anything assigned here is shared
 * process-wide. Every theme helper gets its color through getColorByPref or getColorFontByPref,
 * and each of those builds a new PrefManager per call. A call-to-action runs through CTAOnClick,
 * which may continue into loadAccountProfile, loadAccountProfileOnline and then savePartner and
 * savePartnerOnline; these methods share the static _account field, which each successful profile
 * response replaces. Network work is sent as Volley POST requests queued on AppController, so the
 * outcome arrives in callbacks after the calling method has already returned.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.hlp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaDrm;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.SearchAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.cart.CartHeaderAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.driver.DriverInfoActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.driver.DriverRegisterActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.form.FormViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.main.NearMeAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.msg.MessageConversationActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.partner.PartnerInfoActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.app.SearchProductFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountSettingShipmentFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountSettingPasswordFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoDashboardFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoHistoryFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoWaitingFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;
import com.fenvaVex.Dtransrangkasbitungdriver.model.CTAButton;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.BalanceTopupDialog;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog.BalanceWithdrawDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    /**
     * Number of star views that setRating always builds; the rating argument only decides how many
     * of them are filled.
     */
    public static final int STAR_LENGTH = 5;
    /**
     * Identifiers and labels for the two notification channels. Channels are keyed by their id
     * string, so changing an id gives a separate channel instead of renaming the existing one;
     * isNotificationChannelEnabled expects one of these ids.
     */
    public static final String CHANNEL_ID = "CUSTOM_NOTIFICATION";
    public static final String CHANNEL_NAME = "Custom Notification";
    public static final String CHANNEL_DESCRIPTION = "Custom Channel";
    public static final String CHANNEL_DRIVER_ID = "CUSTOM_DRIVER_NOTIFICATION";
    public static final String CHANNEL_DRIVER_NAME = "Custom DRIVER Notification";
    public static final String CHANNEL_DRIVER_DESCRIPTION = "Custom DRIVER Channel";
    /**
     * Keys for passing a picked place's name and coordinates between screens, kept as plain
     * unprefixed strings.
     */
    public static String TAG_PLACE_NAME = "place_name";
    public static String TAG_PLACE_LAT = "place_lat";
    public static String TAG_PLACE_LNG = "place_lng";
    public static String TAG_CROP_IMAGE = "crop_image";
    public static String TAG_FIREBASE_TOPIC = "jgjk";
    public static String TAG_FIREBASE_TYPE = "firebase_type";
    /**
     * Value paired with TAG_FIREBASE_TYPE; it is a string, so it is compared and sent as text, not
     * as a number.
     */
    public static String FIREBASE_TYPE = "1";
    public static String TAG_APPUID = "appuid";
    public static String TAG_APPTYPE = "apptype";
    public static String IMAGE_TYPE_PNG = "png";
    public static String TAG_MESSAGE = "message";
    private static final String TAG = "Utility";

    /**
     * Request codes handed to startActivityForResult or permission requests. A result is told
     * apart only by comparing its code against these values, so the codes handled by any one
     * activity must stay distinct; REQUEST_LOGIN is the code CTAOnClick uses whenever it opens the
     * login or account screen.
     */
    public static int REQUEST_LOGIN = 1;
    public static int REQUEST_ITEM_DISCUSSION_ADD = 130;
    public static int REQUEST_ITEM_DISCUSSION_CHILD_ADD = 131;
    public static int REQUEST_MY_LIST_CREATE = 120;
    public static int REQUEST_MY_LIST_UPDATE = 121;
    public static int REQUEST_MY_LIST_PLACE_SELECT_ORIGIN = 127;
    public static int REQUEST_CART_UPDATE_ADDRESS = 140;
    public static int REQUEST_CART_GET_COURRIER = 141;
    public static int REQUEST_ACCOUNT_PROFILE_UPDATE = 170;
    public static int REQUEST_ACCOUNT_VERIFY_EMAIL = 171;
    public static int REQUEST_ACCOUNT_SETTING_UPDATE = 172;
    public static int REQUEST_ACCOUNT_VERIFY_PHONE = 173;
    public static int REQUEST_ORDER_GIVE_REVIEW = 150;
    public static int REQUEST_ORDER_DETAIL = 153;
    public static int REQUEST_ORDER_FIND = 154;
    public static int REQUEST_ORDER_SELL_DETAIL = 153;
    public static int REQUEST_ORDER_SELL_DONE = 161;
    public static int REQUEST_ORDER_SELL_SUBMIT_WAYBILL = 160;
    public static int REQUEST_ORDER_SELL_REJECT = 162;
    public static int REQUEST_READ_MESSAGE = 180;
    public static int REQUEST_READ_MESSAGE_ATTACH = 181;
    public static int REQUEST_ITEM_VIEW = 135;
    public static int REQUEST_ACCOUNT_VIEW_ORDER_SHOPPING = 200;
    public static int REQUEST_ACCOUNT_VIEW_ORDER_DISCUSSION = 215;
    /**
     * Permission request codes, kept apart from the activity-result codes so one
     * onRequestPermissionsResult can switch on them.
     */
    public static int REQUEST_PERMISSION_LOCATION = 220;

    public static int REQUEST_SEARCH_NEAR_ME = 255;
    public static int REQUEST_MY_LIST_PRODUCT_VARIANT_CREATE = 250;
    public static int REQUEST_MY_LIST_PRODUCT_VARIANT_UPDATE = 251;
    public static int REQUEST_MY_LIST_COURRIER_PRICE_CREATE = 240;
    public static int REQUEST_MY_LIST_COURRIER_PRICE_UPDATE = 241;
    public static int REQUEST_MY_LIST_COURRIER_SERVICE_CREATE = 245;
    public static int REQUEST_MY_LIST_COURRIER_SERVICE_UPDATE = 246;
    public static int REQUEST_MY_DISCOUNT_CREATE = 260;
    public static int REQUEST_MY_DISCOUNT_UPDATE = 261;
    public static int REQUEST_DRIVER_REGISTER_DETAIL = 230;

    /**
     * Further permission request codes in the 221 to 224 range, next to
     * REQUEST_PERMISSION_LOCATION.
     */
    public static int REQUEST_PERMISSION_PHONE_STATE = 221;
    public static int REQUEST_PERMISSION_LOCATION_ONMAPREADY = 222;
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 223;
    public static int REQUEST_PERMISSION_FOREGROUND_SERVICE = 224;

    public static int REQUEST_NEED_PIN = 300;
    public static int REQUEST_NEED_VERIFIED_PHONE = 301;

    public static int REQUEST_READ_FORM_ATTACH = 320;

    public static int REQUEST_PARTNER_VIEW_PRODUCT_CREATE = 235;
    public static int REQUEST_PARTNER_VIEW_PRODUCT_UPDATE = 236;
    public static int REQUEST_PARTNER_VIEW_ORDER_SALES = 237;
    public static int REQUEST_PARTNER_VIEW_ORDER_BALANCE = 238;
    public static int REQUEST_ADMIN_VIEW_ORDER_SALES = 290;

    /**
     * Prefix for the intent-extra keys below. Each key is concatenated while the class is
     * initialized, so assigning this field later would not change keys that are already built.
     */
    private static String EXTRA_BASE = "com.fenvaVex.Dtransrangkasbitungdriver";
    public static String EXTRA_SELECTED_APP_VIEW_ID = EXTRA_BASE + ".selected_app_view_id";

    /**
     * Result keys without the package prefix, read back from the result intent of the screen that
     * set them.
     */
    public static String RESULT_MENU_VIEW_UID = "MENU_VIEW_UID";
    public static String EXTRA_SELECTED_DISCSUSSION_VIEW_ID = EXTRA_BASE + ".selected_discussion_view_id";
    public static String EXTRA_SELECTED_MESSAGE_FROM_VIEW_ID = EXTRA_BASE + ".selected_message_from_view_id";
    public static String EXTRA_SELECTED_MESSAGE_FROM_TYPE = EXTRA_BASE + ".selected_message_from_type";
    public static String EXTRA_SELECTED_MESSAGE_TO_VIEW_ID = EXTRA_BASE + ".selected_message_to_view_id";
    public static String EXTRA_SELECTED_MESSAGE_TO_TYPE = EXTRA_BASE + ".selected_message_to_type";
    public static String EXTRA_SELECTED_MESSAGE_ADMIN_FLAG = EXTRA_BASE + ".selected_message_admin_flag";
    public static String EXTRA_SELECTED_MESSAGE_CONTENT = EXTRA_BASE + ".selected_message_content";
    public static String EXTRA_SELECTED_ORDER_ID = EXTRA_BASE + ".selected_order_id";
    public static String EXTRA_SELECTED_ORDER_ADMIN_FLAG = EXTRA_BASE + ".selected_order_admin_flag";
    public static String EXTRA_SELECTED_ORDER_DRIVER_FIND = EXTRA_BASE + ".selected_driver_find";
    public static String EXTRA_SELECTED_DRIVER_DURATION = EXTRA_BASE + ".selected_driver_duration";
    public static String EXTRA_SELECTED_NOTIFICATION_START = EXTRA_BASE + ".selected_notification_start";
    public static String EXTRA_SELECTED_NOTIFICATION_ID = EXTRA_BASE + ".selected_notification_id";
    public static String RESULT_PIN_CODE = "PIN_CODE";

    public static String EXTRA_SELECTED_LIST_ORIGIN_PROVINCE = EXTRA_BASE + ".selected_list_origin_province";
    public static String EXTRA_SELECTED_LIST_ORIGIN_CITY = EXTRA_BASE + ".selected_list_origin_city";
    public static String EXTRA_SELECTED_LIST_ORIGIN_DISTRICT = EXTRA_BASE + ".selected_list_origin_district";
    public static String EXTRA_SELECTED_LIST_ORIGIN_NAME_DISTRICT = EXTRA_BASE + ".selected_list_origin_name_district";
    public static String EXTRA_SELECTED_LIST_VIEW_ID = EXTRA_BASE + ".selected_list_view_id";
    public static String EXTRA_SELECTED_LIST_PARENT_ID = EXTRA_BASE + ".selected_list_parent_id";
    public static String EXTRA_SELECTED_LIST_PARTNER_ID = EXTRA_BASE + ".selected_list_partner_id";
    public static String EXTRA_SELECTED_LIST_PARENT_NAME = EXTRA_BASE + ".selected_list_parent_name";
    public static String EXTRA_SELECTED_LIST_COURRIER_FLAG = EXTRA_BASE + ".selected_list_courrier_flag";
    public static String EXTRA_SELECTED_APP_CODENAME = EXTRA_BASE + ".selected_app_codename";
    public static String EXTRA_SELECTED_LIST_NUMBER_ID = EXTRA_BASE + ".selected_list_number_id";
    public static String EXTRA_DRIVER_FLAG = EXTRA_BASE + ".driver_flag";
    public static String EXTRA_PARTNER_FLAG = EXTRA_BASE + ".partner_flag";

    public static String EXTRA_SEARCH_QUERY = EXTRA_BASE + ".search_query";
    public static String EXTRA_SEARCH_LABEL = EXTRA_BASE + ".search_label";

    /**
     * Action strings for broadcasts between screens; the sender and the receiver filter must use
     * the same constant exactly.
     */
    public static String BROADCAST_FILTER_ORDER = "order_detail";
    public static String BROADCAST_FILTER_ORDER_SELL = "order_sell_detail";
    public static String BROADCAST_FILTER_MESSAGE = "message_broadcast";
    public static String BROADCAST_FILTER_DRIVER_FIND = "driver_find";

    public static String EXTRA_SELECTED_COMPONENT_ID = EXTRA_BASE + ".selected_component_id";
    public static String EXTRA_SELECTED_LIST_ID = EXTRA_BASE + ".selected_list_id";
    public static String EXTRA_SELECTED_COMPONENT_NAME = EXTRA_BASE + ".selected_component_name";
    public static String EXTRA_SELECTED_APP_USE_QUANTITY = EXTRA_BASE + ".app_use_quantity";
    public static String EXTRA_SELECTED_LIST_COURRIER_PRICE_ID = EXTRA_BASE + ".selected_list_courrier_price_id";
    public static String EXTRA_SELECTED_LIST_COURRIER_PRICE_GREATER_THAN = EXTRA_BASE + ".selected_list_courrier_price_greater_than";
    public static String EXTRA_SELECTED_LIST_COURRIER_PRICE_PRICE = EXTRA_BASE + ".selected_list_courrier_price_price";

    public static String EXTRA_SELECTED_LIST_COURRIER_SERVICE_ID = EXTRA_BASE + ".selected_list_courrier_service_id";
    public static String EXTRA_SELECTED_LIST_COURRIER_SERVICE_NAME = EXTRA_BASE + ".selected_list_courrier_service_name";
    public static String EXTRA_SELECTED_LIST_COURRIER_SERVICE_PRICE = EXTRA_BASE + ".selected_list_courrier_service_price";
    public static String EXTRA_SELECTED_LIST_COURRIER_SERVICE_REQUIRED = EXTRA_BASE + ".selected_list_courrier_service_required";
    public static String EXTRA_SELECTED_LIST_COURRIER_SERVICE_MAX_QTY = EXTRA_BASE + ".selected_list_courrier_service_max_qty";

    public static String EXTRA_SELECTED_LIST_PRODUCT_VARIANT_ID = EXTRA_BASE + ".selected_list_product_variant_id";
    public static String EXTRA_SELECTED_LIST_PRODUCT_VARIANT_NAME = EXTRA_BASE + ".selected_list_product_variant_name";
    public static String EXTRA_SELECTED_LIST_PRODUCT_VARIANT_PRICE = EXTRA_BASE + ".selected_list_product_variant_price";
    public static String EXTRA_SELECTED_LIST_PRODUCT_VARIANT_QUANTITY = EXTRA_BASE + ".selected_list_product_variant_quantity";
    public static String EXTRA_SELECTED_DISCOUNT_ID = EXTRA_BASE + ".selected_discount_id";
    public static String EXTRA_SELECTED_FORM_ID = EXTRA_BASE + ".selected_form_id";
    public static String EXTRA_SELECTED_LINK_VIEW_OPEN = EXTRA_BASE + ".link_view_open";

    public static String EXTRA_URL = EXTRA_BASE + ".url";
    public static String EXTRA_SELECTED_EMAIL = EXTRA_BASE + ".selected_email";
    public static String EXTRA_SELECTED_TOKEN = EXTRA_BASE + ".selected_token";
    public static String EXTRA_SELECTED_TYPE = EXTRA_BASE + ".selected_type";
    /**
     * Base addresses that the endpoint strings below are built from. Static fields are initialized
     * in the order they are declared, so a base has to be declared above every URL that
     * concatenates it.
     */
    private static String URL_SERVER = "https://www.appbuilder.example/";
    private static String URL_SERVER_API = URL_SERVER + "api/v3/";
    private static String URL_SERVER_APP_API = "https://app.appbuilder.example/api/";
    private static String URL_SERVER_STORAGE = "https://storage.appbuilder.example/";
    private static String URL_SERVER_STORAGE_API = URL_SERVER_STORAGE + "api/v3/";
    /**
     * JSON keys read from server replies: TAG_ERROR is a boolean flag and TAG_ERROR_MESSAGE holds
     * the text shown when that flag is true. TAG_TOKEN and TAG_HL are also posted as request
     * parameters.
     */
    public static String TAG_SUCCESS = "success";
    public static String TAG_ERROR = "error";
    public static String TAG_ERROR_MESSAGE = "error_msg";
    public static String TAG_TOKEN = "token";
    public static String TAG_DATA = "data";
    /**
     * Labels put in log lines as "[request tag][RESPONSE]" or "[request tag][ERROR]" so entries
     * from one request can be grouped.
     */
    public static String TAG_LOG_ERROR = "ERROR";
    public static String TAG_LOG_RESPONSE = "RESPONSE";
    public static String TAG_HL = "hl";
    /**
     * Keys used only inside this class. TAG_BEARER_TOKEN has the same text as TAG_TOKEN, but it
     * reads the token out of a reply, while TAG_TOKEN sends the user token in a request.
     */
    private static final String TAG_PROFILE = "profile";
    /**
     * Tags name the Volley queue entries as well as log lines, so requests can be found or
     * cancelled by tag.
     */
    private static final String TAG_LOAD_ACCOUNT_PROFILE  = "load_account_profile";
    private static final String TAG_BEARER_TOKEN = "token";
    private static final String TAG_LOAD_BEARER_TOKEN  = "load_bearer_token";
    private static final String TAG_ACCESS_TOKEN = "access_token";
    private static final String TAG_BALANCE_TOPUP = "balance_topup";
    private static final String TAG_BALANCE_WITHDRAW = "balance_withdraw";
    private static final String TAG_PARTNER_STATUS = "partner_status";
    private static final String TAG_UPDATE_ACCOUNT_PARTNER = "update_account_partner";
    private static final String TAG_PARTNER_REGISTER_FORM_FLAG = "partner_register_form_flag";
    private static final String TAG_PARTNER_REGISTER_FORM_VIEW_UID = "partner_register_form_view_uid";

    /**
     * Image path prefixes ending in a slash; callers append a file name to each.
     */
    public static String URL_USER_PHOTO = URL_SERVER + "api/userphoto/";
    public static String URL_APP_ICON = URL_SERVER + "api/appicon/";
    public static String URL_APP_IMAGE = URL_SERVER + "api/appimage/";
    public static String URL_COMP_ICON = URL_SERVER + "api/compicon/";
    public static String URL_COMP_BACKGROUND = URL_SERVER + "api/compbackground/";
    public static String URL_ITEM_IMAGE = URL_SERVER + "api/listimage/";
    public static String URL_APP_DRIVER_ICON = URL_SERVER + "api/appdrivericon/";
    public static String URL_REVIEW_IMAGE = URL_SERVER + "api/reviewimage/";
    /**
     * Endpoints on the main API host under its version path, each a fixed script path that takes
     * POST parameters.
     */
    public static String URL_REGISTER = URL_SERVER_API + "basic/register.php";
    public static String URL_LOGIN = URL_SERVER_API + "basic/login.php";
    public static String URL_LOGOUT = URL_SERVER_API + "basic/logout.php";
    public static String URL_LOGOUT_ALL = URL_SERVER_API + "basic/logout_all.php";
    public static String URL_FORGOT= URL_SERVER_API + "basic/forgot.php";
    public static String URL_RESET_CHECK= URL_SERVER_API + "basic/reset_check.php";
    public static String URL_RESET = URL_SERVER_API + "basic/reset.php";
    public static String URL_VERIFY_EMAIL = URL_SERVER_API + "basic/verify_email.php";
    public static String URL_VERIFY_EMAIL_VALIDATE = URL_SERVER_API + "basic/verify_email_validate.php";
    /**
     * Location and shipping lookups (province, city, district, expedition) used when building
     * addresses and courier choices.
     */
    public static String URL_VIEW_PROVINCE = URL_SERVER_API + "rajaongkir/get_province.php";
    public static String URL_VIEW_CITY = URL_SERVER_API + "rajaongkir/get_city.php";
    public static String URL_VIEW_DISTRICT = URL_SERVER_API + "rajaongkir/get_district.php";
    public static String URL_VIEW_EXPEDITION = URL_SERVER_API + "rajaongkir/get_expedition.php";
    public static String URL_VIEW_EXPEDITION_COURRIER = URL_SERVER_API + "rajaongkir/get_expedition_courrier.php";
    public static String URL_VIEW_EXPEDITION_TYPE = URL_SERVER_API + "rajaongkir/get_expedition_type.php";
    public static String URL_MY_USER_ADDRESS_VIEW = URL_SERVER_API + "myuser/view_address.php";
    public static String URL_MY_USER_ADDRESS_UPDATE = URL_SERVER_API + "myuser/update_address.php";
    public static String URL_ITEM_VIEW = URL_SERVER_API + "item/view.php";
    public static String URL_ITEM_ADD_CART= URL_SERVER_API + "item/add_cart.php";
    public static String URL_ITEM_ADD_CART_VARIANT = URL_SERVER_API + "item/add_cart_variant.php";
    public static String URL_ITEM_ADD_BULK_CART = URL_SERVER_API + "item/add_bulk_cart.php";
    public static String URL_ITEM_REVIEW = URL_SERVER_API + "item/review.php";
    /**
     * Upload endpoints on the separate storage host, not the main API host.
     */
    public static String URL_FORM_UPLOAD_FILE = URL_SERVER_STORAGE_API + "form/upload_file.php";
    public static String URL_FORM_UPLOAD_FILE_TYPE = URL_SERVER_STORAGE_API + "form/upload_file_type.php";
    public static String URL_APP_VIEW = URL_SERVER_API + "app/view.php";

    /**
     * Account endpoints; URL_ACCOUNT_PROFILE is the one loadAccountProfileOnline posts to.
     */
    public static String URL_ACCOUNT_PROFILE = URL_SERVER_API + "account/profile.php";
    public static String URL_ACCOUNT_PROFILE_VIEW = URL_SERVER_API + "account/profile_view.php";
    public static String URL_ACCOUNT_PROFILE_UPDATE = URL_SERVER_API + "account/profile_update.php";
    public static String URL_ACCOUNT_SETTING_PASSWORD_UPDATE= URL_SERVER_API + "account/password_update.php";
    public static String URL_ACCOUNT_SHOPPING_VIEW = URL_SERVER_API + "account/shopping_view.php";
    public static String URL_ACCOUNT_BALANCE_VIEW = URL_SERVER_API + "account/balance_view.php";
    public static String URL_ACCOUNT_PROFILE_UPLOAD_PHOTO = URL_SERVER_API + "account/upload_photo.php";
    public static String URL_ACCOUNT_SETTING_SHIPMENT_VIEW = URL_SERVER_API + "account/shipment_view.php";
    public static String URL_ACCOUNT_SETTING_SHIPMENT_UPDATE = URL_SERVER_API + "account/shipment_update.php";
    public static String URL_ACCOUNT_SETTING_PASSWORD_VIEW =  URL_SERVER_API + "account/password_view.php";
    public static String URL_ACCOUNT_DISCUSSION_VIEW = URL_SERVER_API + "account/discussion_view.php";
    public static String URL_PARTNER_VIEW_COMPONENT_PRODUCT = URL_SERVER_API + "partner/view_component_product.php";
    public static String URL_PARTNER_VIEW_COMPONENT_SUBMENU = URL_SERVER_API + "partner/view_component_submenu.php";
    public static String URL_PARTNER_VIEW_SALES = URL_SERVER_API + "partner/view_sales.php";
    public static String URL_PARTNER_IMAGE_DELETE = URL_SERVER_API + "partner/image_delete.php";
    public static String URL_PARTNER_INFO = URL_SERVER_API + "partner/view_info.php";
    public static String URL_PARTNER_DELETE = URL_SERVER_API + "partner/delete.php";
    public static String URL_PARTNER_UPLOAD_IMAGE = URL_SERVER_API + "partner/upload_image.php";
    public static String URL_PARTNER_CREATE_PRODUCT = URL_SERVER_API + "partner/create_product.php";
    public static String URL_PARTNER_CREATE_SERVICE = URL_SERVER_API + "partner/create_service.php";
    public static String URL_PARTNER_CREATE_BLOG = URL_SERVER_API + "partner/create_blog.php";
    public static String URL_PARTNER_CREATE_PPOB = URL_SERVER_API + "partner/create_ppob.php";
    public static String URL_PARTNER_UPDATE_PRODUCT = URL_SERVER_API + "partner/update_product.php";
    public static String URL_PARTNER_UPDATE_SERVICE = URL_SERVER_API + "partner/update_service.php";
    public static String URL_PARTNER_UPDATE_BLOG = URL_SERVER_API + "partner/update_blog.php";
    public static String URL_PARTNER_UPDATE_PPOB = URL_SERVER_API + "partner/update_ppob.php";
    public static String URL_PARTNER_PRODUCT_VARIANT_CREATE = URL_SERVER_API + "partner/product_variant_create.php";
    public static String URL_PARTNER_PRODUCT_VARIANT_UPDATE = URL_SERVER_API + "partner/product_variant_update.php";
    public static String URL_PARTNER_PRODUCT_VARIANT_DELETE = URL_SERVER_API + "partner/product_variant_delete.php";

    /**
     * API roots without the version segment, used for static assets such as form files, splash
     * images and sliders.
     */
    private static String URL_SERVER_API_SRC = URL_SERVER + "api/";
    private static String URL_SERVER_STORAGE_API_SRC = URL_SERVER_STORAGE + "api/";
    public static String URL_SERVER_STORAGE_FORM = URL_SERVER_STORAGE_API_SRC + "form/";

    /**
     * Endpoint on the app API host, which uses path-style routes without a script extension.
     */
    public static String URL_USER_DRIVER_REGISTER = URL_SERVER_APP_API + "user/driver/register";

    /**
     * Cart endpoints, all on the main versioned API host.
     */
    public static String URL_CART_HEADER = URL_SERVER_API + "cart/header.php";
    public static String URL_CART_VIEW= URL_SERVER_API + "cart/view.php";
    public static String URL_CART_VIEW_APP= URL_SERVER_API + "cart/view_app.php";
    public static String URL_CART_VIEW_ADDRESS= URL_SERVER_API + "cart/view_address.php";
    public static String URL_CART_DELETE= URL_SERVER_API + "cart/delete.php";
    public static String URL_CART_CHECKOUT= URL_SERVER_API + "cart/checkout.php";
    public static String URL_CART_PAYMENT_TYPE = URL_SERVER_API + "cart/payment_type.php";
    public static String URL_CART_VIEW_ITEM = URL_SERVER_API + "cart/view_item.php";
    public static String URL_CART_CHECK_DISCOUNT = URL_SERVER_API + "cart/check_discount.php";

    public static String URL_APP_CHECK_REVIEW = URL_SERVER_API + "app/check_review.php";
    public static String URL_APP_VIEW_LIST = URL_SERVER_API + "app/view_list.php";
    /**
     * Order endpoints covering checkout, payment, tracking, review and complaint.
     */
    public static String URL_ORDER_CHECKOUT = URL_SERVER_API + "order/checkout.php";
    public static String URL_ORDER_DRIVER_FIND = URL_SERVER_API + "order/driver_find.php";
    public static String URL_ITEM_DISCUSSION = URL_SERVER_API + "item/discussion.php";
    public static String URL_ITEM_DISCUSSION_ADD = URL_SERVER_API + "item/discussion_add.php";
    public static String URL_ITEM_DISCUSSION_CHILD = URL_SERVER_API + "item/discussion_child.php";
    public static String URL_ITEM_DISCUSSION_CHILD_ADD = URL_SERVER_API + "item/discussion_child_add.php";
    public static String URL_ORDER_CHECKOUT_SERVICE = URL_SERVER_API + "order/checkout_service.php";
    public static String URL_ORDER_VIEW_CHECKOUT = URL_SERVER_API + "order/view_checkout.php";
    public static String URL_ORDER_VIEW_CHECK_PAYMENT = URL_SERVER_API + "order/view_check_payment.php";
    public static String URL_ORDER_VIEW_ACCEPTED_PAYMENT = URL_SERVER_API + "order/view_accepted_payment.php";
    public static String URL_ORDER_VIEW_DETAIL = URL_SERVER_API + "order/view_detail.php";
    public static String URL_ORDER_VIEW_DETAIL_DRIVER = URL_SERVER_API + "order/view_detail_driver.php";
    public static String URL_ORDER_VIEW_DETAIL_PAYMENT = URL_SERVER_API + "order/view_detail_payment.php";
    public static String URL_ORDER_CONFIRM_PAYMENT = URL_SERVER_API + "order/confirm_payment.php";
    public static String URL_ORDER_CHECKOUT_TOPUP = URL_SERVER_API + "order/checkout_topup.php";
    public static String URL_ORDER_CHECKOUT_WITHDRAW= URL_SERVER_API + "order/checkout_withdraw.php";

    public static String URL_ORDER_CHECKOUT_PPOB = URL_SERVER_API + "order/checkout_ppob.php";
    public static String URL_ORDER_VIEW_TRACK = URL_SERVER_API + "order/view_track.php";
    public static String URL_ORDER_RECEIVE = URL_SERVER_API + "order/receive.php";
    public static String URL_ORDER_CANCEL = URL_SERVER_API + "order/cancel.php";
    public static String URL_ORDER_GIVE_REVIEW = URL_SERVER_API + "order/give_review.php";
    public static String URL_ORDER_GIVE_COMPLAIN = URL_SERVER_API + "order/give_complain.php";
    public static String URL_ORDER_UPLOAD_REVIEW_IMAGE = URL_SERVER_API + "order/upload_review_image.php";
    public static String URL_ORDER_UPLOAD_COMPLAIN_IMAGE = URL_SERVER_API + "order/upload_complain_image.php";
    /**
     * Driver and partner account endpoints; URL_ACCOUNT_PARTNER_UPDATE is what savePartnerOnline
     * posts to.
     */
    public static String URL_ACCOUNT_DRIVER_UPDATE = URL_SERVER_API + "account/driver_update.php";
    public static String URL_ACCOUNT_DRIVER_CANCEL = URL_SERVER_API + "account/driver_cancel.php";
    public static String URL_ACCOUNT_DRIVER_UPDATE_ORDER = URL_SERVER_API + "account/driver_update_order.php";
    public static String URL_ACCOUNT_PARTNER_VIEW = URL_SERVER_API + "account/partner_view.php";
    public static String URL_PARTNER_VIEW_PRODUCT = URL_SERVER_API + "partner/view_product.php";
    public static String URL_PARTNER_VIEW= URL_SERVER_API + "partner/view.php";
    public static String URL_PARTNER_VIEW_CHILDREN = URL_SERVER_API + "partner/view_children.php";
    public static String URL_ACCOUNT_PARTNER_UPDATE = URL_SERVER_API + "account/partner_update.php";
    public static String URL_PARTNER_CREATE_PLACE = URL_SERVER_API + "partner/create_place.php";
    public static String URL_PARTNER_UPDATE_PLACE = URL_SERVER_API + "partner/update_place.php";
    public static String URL_ACCOUNT_PARTNER_CANCEL = URL_SERVER_API + "account/partner_cancel.php";
    public static String URL_ACCOUNT_DRIVER_WAITING_VIEW = URL_SERVER_API + "account/driver_waiting_view.php";
    public static String URL_ACCOUNT_DRIVER_HISTORY_VIEW = URL_SERVER_API + "account/driver_history_view.php";
    public static String URL_ACCOUNT_PARTNER_UPDATE_ORDER = URL_SERVER_API + "account/partner_update_order.php";

    /**
     * Separate host for location updates and order checks, while the confirm, cancel, done and
     * process order actions below stay on the main API host.
     */
    private static String URL_SERVER_RTD_API = "https://rtd.appbuilder.example/api/v3/";
    public static String URL_ACCOUNT_DRIVER_UPDATE_LOCATION = URL_SERVER_RTD_API + "account/driver_update_location_v2.php";
    public static String URL_ACCOUNT_DRIVER_VIEW = URL_SERVER_RTD_API + "account/driver_view.php";
    public static String URL_ACCOUNT_CHECK_ORDER = URL_SERVER_RTD_API + "account/check_order.php";
    public static String URL_ORDER_CONFIRM_DRIVER = URL_SERVER_API + "order/confirm_driver.php";
    public static String URL_ORDER_DRIVER_CANCEL = URL_SERVER_API + "order/driver_cancel.php";
    public static String URL_ORDER_DRIVER_DONE = URL_SERVER_API + "order/driver_done.php";
    public static String URL_ORDER_DRIVER_PROCESS = URL_SERVER_API + "order/driver_process.php";
    public static String URL_ORDER_DRIVER_ADJUST_PRICE = URL_SERVER_API + "order/driver_adjust_price.php";
    public static String URL_ITEM_VIEW_DRIVER = URL_SERVER_API + "item/view_driver.php";
    public static String URL_ITEM_VIEW_DIRECTION = URL_SERVER_API + "item/view_direction.php";
    public static String URL_ITEM_VIEW_CHILDREN = URL_SERVER_API + "item/view_children.php";
    public static String URL_APP_VIEW_DRIVER = URL_SERVER_API + "app/view_driver.php";
    public static String URL_ITEM_LIKE = URL_SERVER_API + "item/like.php";
    public static String URL_ORDER_CHECKOUT_COURRIER = URL_SERVER_API + "order/checkout_courrier.php";
    public static String URL_MESSAGE_CONVERSATION_GET = URL_SERVER_API + "message/get.php";
    public static String URL_MESSAGE_CONVERSATION_SEND = URL_SERVER_API + "message/send.php";
    public static String URL_MESSAGE_CONVERSATION_SEND_BROADCAST = URL_SERVER_API + "message/send_broadcast.php";
    public static String URL_MESSAGE_CONVERSATION_SEND_BROADCAST_IMAGE = URL_SERVER_API + "message/send_broadcast_image.php";
    public static String URL_MESSAGE_CONVERSATION_UPLOAD_BROADCAST_IMAGE = URL_SERVER_API + "message/upload_broadcast_image.php";
    public static String URL_MESSAGE_CONVERSATION_UPLOAD_IMAGE = URL_SERVER_API + "message/upload_image.php";
    public static String URL_MESSAGE_CONVERSATION_UPLOAD_FILE = URL_SERVER_STORAGE_API + "message/upload_file.php";
    public static String URL_MESSAGE_CONVERSATION_UPLOAD_FILE_TYPE = URL_SERVER_STORAGE_API + "message/upload_file_type.php";
    public static String URL_MESSAGE_REMOVE_MESSAGE_HEADER = URL_SERVER_API + "message/remove_message_header.php";
    public static String URL_MESSAGE_REMOVE_MESSAGE = URL_SERVER_API + "message/remove_message.php";

    /**
     * Sales endpoints split by role: partner_ variants for the seller and admin_ variants for the
     * app administrator.
     */
    public static String URL_ADMIN_VIEW_SALES = URL_SERVER_API + "account/sales_admin_view.php";
    public static String URL_ORDER_SELL_PARTNER_VIEW_DETAIL = URL_SERVER_API + "ordersell/partner_view_detail.php";
    public static String URL_ORDER_SELL_PARTNER_VIEW_DETAIL_PAYMENT = URL_SERVER_API + "ordersell/partner_view_detail_payment.php";

    public static String URL_ORDER_SELL_PARTNER_GIVE_COMPLAIN = URL_SERVER_API + "ordersell/partner_give_complain.php";
    public static String URL_ORDER_SELL_PARTNER_UPLOAD_COMPLAIN_IMAGE = URL_SERVER_API + "ordersell/partner_upload_complain_image.php";
    public static String URL_ORDER_SELL_PARTNER_REJECT = URL_SERVER_API + "ordersell/partner_reject.php";
    public static String URL_ORDER_SELL_PARTNER_ACCEPT_ORDER = URL_SERVER_API + "ordersell/partner_accept_order.php";
    public static String URL_ORDER_SELL_PARTNER_CONFIRM_PAYMENT_ORDER = URL_SERVER_API + "ordersell/partner_confirm_payment_order.php";
    public static String URL_ORDER_SELL_PARTNER_SUBMIT_WAYBILL = URL_SERVER_API + "ordersell/partner_submit_waybill.php";
    public static String URL_ORDER_SELL_PARTNER_VIEW_TRACK = URL_SERVER_API + "ordersell/partner_view_track.php";
    public static String URL_ORDER_SELL_PARTNER_DONE = URL_SERVER_API + "ordersell/partner_done.php";

    public static String URL_ORDER_SELL_ADMIN_VIEW_DETAIL = URL_SERVER_API + "ordersell/admin_view_detail.php";
    public static String URL_ORDER_SELL_ADMIN_VIEW_DETAIL_PAYMENT = URL_SERVER_API + "ordersell/admin_view_detail_payment.php";
    public static String URL_ORDER_SELL_ADMIN_REJECT = URL_SERVER_API + "ordersell/admin_reject.php";
    public static String URL_ORDER_SELL_ADMIN_DRIVER_DONE = URL_SERVER_API + "ordersell/admin_driver_done.php";
    public static String URL_ORDER_SELL_ADMIN_DRIVER_CANCEL = URL_SERVER_API + "ordersell/admin_driver_cancel.php";
    public static String URL_ORDER_SELL_ADMIN_ACCEPT_ORDER = URL_SERVER_API + "ordersell/admin_accept_order.php";
    public static String URL_ORDER_SELL_ADMIN_CONFIRM_PAYMENT_ORDER = URL_SERVER_API + "ordersell/admin_confirm_payment_order.php";

    /**
     * Short-link host that serves the policy, terms and forgot-password pages.
     */
    private static String URL_SERVER_REBORN = "https://go.appbuilder.example/";
    public static String URL_SERVER_POLICY = URL_SERVER_REBORN + "pcy";
    public static String URL_SERVER_TERM = URL_SERVER_REBORN + "trm";
    /**
     * Endpoints for refreshing the push token and reading message headers, including the unread
     * count.
     */
    public static String URL_FIREBASE_REFRESH_TOKEN = URL_SERVER_API + "basic/firebase_refresh_token.php";
    public static String URL_GET_MESSAGE = URL_SERVER_API + "basic/get_message_header.php";
    public static String URL_GET_MESSAGE_UNREAD = URL_SERVER_API + "basic/get_message_header_unread.php";
    public static String URL_WEB_FORGOT_PASSWORD = URL_SERVER_REBORN+ "fgt/";
    public static String URL_SEARCH_PRODUCT_APP = URL_SERVER_API + "search/product_app.php";
    public static String URL_SEARCH_NEAR_ME_APP = URL_SERVER_API + "search/near_me_app.php";

    /**
     * URL_LOCATION_UPDATE_ORDER goes to the location host, unlike URL_OPEN_ORDER beside it.
     */
    public static String URL_OPEN_ORDER = URL_SERVER_API + "basic/open_order.php";
    public static String URL_LOCATION_UPDATE_ORDER = URL_SERVER_RTD_API + "basic/location_update_order.php";
    /**
     * Static image locations; the folder forms end in a slash so a file name can be appended.
     */
    public static String URL_REFERENCE_JGJK = URL_SERVER_API_SRC + "reference/brand.png";
    public static String URL_APP_SPLASH = URL_SERVER_API_SRC + "appsplash/";
    public static String URL_APP_POPUP = URL_SERVER_API_SRC + "apppopup/";
    public static String URL_APP_SLIDER = URL_SERVER_API_SRC + "appslider/";
    public static String URL_MY_APP_VIEW_BALANCE_REPORT = URL_SERVER_API + "myapp/view_balance_report.php";
    public static String URL_MY_APP_VIEW_BALANCE_REPORT_TRANSACTION = URL_SERVER_API + "myapp/view_balance_report_transaction.php";

    /**
     * Ends with the query parameter name, so callers append the view uid value directly after it.
     */
    public static String URL_APP_COURRIER_ICON_VIEW_ALL = URL_SERVER_APP_API + "app/courierIcon/all?view_uid=";
    /**
     * App API routes; URL_LOGIN_TOKEN is the one loadBearerTokenOnline uses to trade the stored
     * user token for a bearer token.
     */
    public static String URL_APP_CHANGE_EMAIL = URL_SERVER_APP_API + "changeEmail";
    public static String URL_LOGIN_TOKEN = URL_SERVER_APP_API + "loginToken";
    public static String URL_VERIFY_TOKEN = URL_SERVER_APP_API + "verifyToken";
    public static String URL_APP_NOTIFICATIONS = URL_SERVER_APP_API + "notifications";
    public static String URL_APP_PARTNER_DISCOUNT = URL_SERVER_APP_API + "partner/discount";
    public static String URL_APP_ADMIN_MESSAGE = URL_SERVER_APP_API + "appMessage";
    public static String URL_APP_ADMIN_GET_MESSAGE = URL_SERVER_APP_API + "adminMessage";
    public static String URL_APP_ADMIN_SEND_MESSAGE = URL_SERVER_APP_API + "sendMessageAdmin";
    public static String URL_APP_USER_MESSAGE = URL_SERVER_APP_API + "user/message";
    public static String URL_APP_USER_MESSAGE_SHOW = URL_SERVER_APP_API + "user/message/show";
    public static String URL_APP_USER_MESSAGE_SEND = URL_SERVER_APP_API + "user/message/send";
    public static String URL_APP_USER_MESSAGE_IMAGE_SEND = URL_SERVER_APP_API + "user/message/image/send";
    public static String URL_APP_ADMIN_SEND_IMAGE = URL_SERVER_APP_API + "sendPicturesAdmin";
    public static String URL_APP_LIST_SEARCH = URL_SERVER_APP_API + "list/search";
    public static String URL_APP_APP_VIEW = URL_SERVER_APP_API + "app";
    public static String URL_APP_CREATE_PIN = URL_SERVER_APP_API + "user/createPin";
    public static String URL_APP_UPDATE_PIN = URL_SERVER_APP_API + "user/updatePin";
    public static String URL_APP_FORM = URL_SERVER_APP_API + "form";
    public static String URL_APP_FORM_SUBMIT = URL_SERVER_APP_API + "form/submit";
    public static String URL_APP_FORM_SUBMIT_VIEW = URL_SERVER_APP_API + "form/submit/view";
    public static String URL_APP_SMS_REQUEST_CODE = URL_SERVER_APP_API + "sms/requestCode";
    public static String URL_APP_SMS_VERIFY = URL_SERVER_APP_API + "sms/verify";
    public static String URL_APP_MISSCALL_VERIFY = URL_SERVER_APP_API + "sms/verify";
    public static String URL_APP_SMS_VALIDATE_NUMBER = URL_SERVER_APP_API + "sms/validateNumber";
    public static String URL_APP_BROADCAST = URL_SERVER_APP_API + "broadcast";
    public static String URL_APP_ORDER_PAYMENT_API_CHECK = URL_SERVER_APP_API + "order/paymentApi/check";
    /**
     * Ends in a slash so the caller appends the next path segment.
     */
    public static String URL_CHECK_ONBOARD = URL_SERVER_APP_API + "app/auth/";
    /**
     * Format string with four %s slots, in order origin latitude, origin longitude, destination
     * latitude, destination longitude; formatting with 1.5, 2.5, 3.5, 4.5 gives
     * "origin=1.5,2.5&destination=3.5,4.5".
     */
    public static String URL_MAP_DIRECTIONS = "https://www.google.com/maps/dir/?api=1&origin=%s,%s&destination=%s,%s";

    /**
     * Regular expression for an order number: the literal JJ followed by seven or more digits, so
     * JJ1234567 matches and JJ123456 does not.
     */
    public static String PATTERN_ORDER_NO = "JJ\\d{7,}";
    /**
     * Same shape as PATTERN_ORDER_NO with the prefix supplied through String.format; a prefix
     * holding regex metacharacters would need quoting before it is inserted.
     */
    public static String PATTERN_ORDER_NO_CUSTOM = "%s\\d{7,}";
    /**
     * Link prefixes that map incoming addresses to screens. PATTERN_ACTION_VIEW is a prefix of
     * every more specific PATTERN_ACTION_ constant, so a prefix test must try the specific ones
     * first or they will all match the generic one.
     */
    public static String PATTERN_LINK_VIEW = "https://go.appbuilder.example/p/";
    public static String PATTERN_COMPONENT_VIEW = "https://go.appbuilder.example/m/";
    public static String PATTERN_FORM_VIEW = "https://go.appbuilder.example/f/";
    public static String PATTERN_ACTION_VIEW = "https://go.appbuilder.example/act/";
    public static String PATTERN_ACTION_ADMIN = "https://go.appbuilder.example/act/admin";
    public static String PATTERN_ACTION_TOPUP = "https://go.appbuilder.example/act/topup";
    public static String PATTERN_ACTION_WITHDRAW = "https://go.appbuilder.example/act/withdraw";
    public static String PATTERN_ACTION_NEARME = "https://go.appbuilder.example/act/nearme";
    public static String PATTERN_ACTION_CART = "https://go.appbuilder.example/act/cart";
    public static String PATTERN_ACTION_ACCOUNT = "https://go.appbuilder.example/act/account";
    public static String PATTERN_ACTION_SEARCH = "https://go.appbuilder.example/act/search";
    public static String PATTERN_ACTION_REGISTER_DRIVER = "https://go.appbuilder.example/act/driver";
    public static String PATTERN_ACTION_REGISTER_PARTNER = "https://go.appbuilder.example/act/partner";

    /**
     * Web view feature switches copied from SmartWebView once, when this class is initialized;
     * later changes to SmartWebView's fields are not seen here.
     */
    static boolean ASWP_JSCRIPT = SmartWebView.ASWP_JSCRIPT;
    static boolean ASWP_MULFILE = SmartWebView.ASWP_MULFILE;
    static boolean ASWP_LOCATION = SmartWebView.ASWP_LOCATION;
    static boolean ASWP_RATINGS = SmartWebView.ASWP_RATINGS;
    static boolean ASWP_PBAR = SmartWebView.ASWP_PBAR;
    /**
     * Zoom is fixed off here instead of being copied, and setSmartWebViewCommon passes it to
     * setSupportZoom.
     */
    static boolean ASWP_ZOOM = false;
    static boolean ASWP_SFORM = SmartWebView.ASWP_SFORM;
    static boolean ASWP_OFFLINE = SmartWebView.ASWP_OFFLINE;
    static boolean ASWP_EXTURL = SmartWebView.ASWP_EXTURL;

    /**
     * Theme color choices. getColorByPref uses the stored preference as an index into values(), so
     * the declaration order is part of the saved data; type equals each constant's position, 0 for
     * RED through 4 for PURPLE.
     */
    public enum AppColorTabEnum {
        RED(0,R.color.app_red, R.color.app_red_selected)
        ,BLUE(1,R.color.app_blue, R.color.app_blue_selected)
        ,GREEN(2,R.color.app_green, R.color.app_green_selected)
        ,YELLOW(3,R.color.app_yellow, R.color.app_yellow_selected)
        ,PURPLE(4,R.color.app_purple, R.color.app_purple_selected);
        /**
         * colorId is the normal color resource and selectedColorId its selected-state counterpart.
         */
        private int type, colorId, selectedColorId;

        AppColorTabEnum(int type, int colorId, int selectedColorId) {
            this.type = type;
            this.colorId = colorId;
            this.selectedColorId = selectedColorId;
        }

        public int getType() {
            return type;
        }

        public int getColorId() {
            return colorId;
        }

        public int getSelectedColorId() {
            return selectedColorId;
        }
    }

    /**
     * Driver info tabs, each pairing a title, an active icon, an inactive icon and a page
     * fragment.
     */
    public enum DriverInfoTabEnum {
        /**
         * Each fragment is created once, when the enum is first loaded, and getFragment returns
         * that same instance on every call for the rest of the process, so a screen that needs a
         * fresh page must create its own.
         */
        REGISTER(R.string.driver_info_tab_information, R.drawable.ic_driver_location, R.drawable.ic_driver_location_off, DriverInfoDashboardFragment.newInstance())
        ,WAITING(R.string.driver_info_tab_waiting, R.drawable.ic_driver_waiting, R.drawable.ic_driver_waiting_off, DriverInfoWaitingFragment.newInstance())
        ,HISTORY(R.string.driver_info_tab_history, R.drawable.ic_driver_dones, R.drawable.ic_driver_done_off, DriverInfoHistoryFragment.newInstance());

        /**
         * iconId is the icon for the active tab and iconDefaultId the one used otherwise.
         */
        private int titleId, iconId, iconDefaultId;
        private Fragment fragment;

        DriverInfoTabEnum(int titleId, int iconId, int iconDefaultId, Fragment fragment) {
            this.titleId = titleId;
            this.iconId = iconId;
            this.iconDefaultId = iconDefaultId;
            this.fragment = fragment;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getIconId() {
            return iconId;
        }

        public int getIconDefaultId() {
            return iconDefaultId;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Account settings tabs; as with DriverInfoTabEnum, each fragment is a single instance built
     * at enum load and shared by every caller.
     */
    public enum AccountSettingTabEnum {
        SHIPMENT(R.string.menu_tab_account_setting_shipment, AccountSettingShipmentFragment.newInstance())
        ,PASSWORD(R.string.menu_tab_account_setting_password, AccountSettingPasswordFragment.newInstance());

        private int titleId;
        private Fragment fragment;

        AccountSettingTabEnum(int titleId, Fragment fragment) {
            this.titleId = titleId;
            this.fragment = fragment;
        }

        public int getTitleId() {
            return titleId;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Search result tabs; the argument given to newInstance, 0 to 3, follows declaration order, so
     * inserting a tab means renumbering every argument after it.
     */
    public enum SearchTabEnum {
        POPULAR(R.string.menu_tab_search_popular, SearchProductFragment.newInstance(0))
        ,LATEST(R.string.menu_tab_search_latest, SearchProductFragment.newInstance(1))
        ,CHEAPEST(R.string.menu_tab_search_cheapest, SearchProductFragment.newInstance(2))
        ,MOST_EXPENSIVE(R.string.menu_tab_search_most_expensive, SearchProductFragment.newInstance(3));

        private int titleId;
        private Fragment fragment;

        SearchTabEnum(int titleId, Fragment fragment) {
            this.titleId = titleId;
            this.fragment = fragment;
        }

        public int getTitleId() {
            return titleId;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * Top-level item categories with server category ids 39 to 54 in declaration order, each
     * listing its subcategories. The arrays reference ItemSubCategoryEnum constants, which is a
     * separate enum loaded on first use, so the reference works at initialization.
     */
    public enum ItemCategoryEnum {
        FASHION_WOMEN(R.string.ca_fashion_women, 39, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.FASHION_WOMEN_TOPS,
                ItemSubCategoryEnum.FASHION_WOMEN_PANTS,
                ItemSubCategoryEnum.FASHION_WOMEN_DRESS,
                ItemSubCategoryEnum.FASHION_WOMEN_OVERALL,
                ItemSubCategoryEnum.FASHION_WOMEN_BAG,
                ItemSubCategoryEnum.FASHION_WOMEN_SHOES,
                ItemSubCategoryEnum.FASHION_WOMEN_WATCHES,
                ItemSubCategoryEnum.FASHION_WOMEN_GLASSES,
                ItemSubCategoryEnum.FASHION_WOMEN_ACCESSORIES,
                ItemSubCategoryEnum.FASHION_WOMEN_BATIK,
                ItemSubCategoryEnum.FASHION_WOMEN_MUSLIM,
                ItemSubCategoryEnum.FASHION_WOMEN_MATERNITY,
                ItemSubCategoryEnum.FASHION_WOMEN_SPORTS,
                ItemSubCategoryEnum.FASHION_WOMEN_UNDERWEAR

        }),
        FASHION_MEN(R.string.ca_fashion_men, 40, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.FASHION_MEN_TOPS,
                ItemSubCategoryEnum.FASHION_MEN_PANTS,
                ItemSubCategoryEnum.FASHION_MEN_FORMAL,
                ItemSubCategoryEnum.FASHION_MEN_BAG,
                ItemSubCategoryEnum.FASHION_MEN_SHOES,
                ItemSubCategoryEnum.FASHION_MEN_WATCHES,
                ItemSubCategoryEnum.FASHION_MEN_GLASSES,
                ItemSubCategoryEnum.FASHION_MEN_ACCESSORIES,
                ItemSubCategoryEnum.FASHION_MEN_BATIK,
                ItemSubCategoryEnum.FASHION_MEN_MUSLIM,
                ItemSubCategoryEnum.FASHION_MEN_SPORTS,
                ItemSubCategoryEnum.FASHION_MEN_UNDERWEAR
        }),
        BEAUTY(R.string.ca_beauty, 41, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.BEAUTY_MAKE_UP,
                ItemSubCategoryEnum.BEAUTY_FACIAL_CARE,
                ItemSubCategoryEnum.BEAUTY_BODY_CARE,
                ItemSubCategoryEnum.BEAUTY_HAIR_CARE,
                ItemSubCategoryEnum.BEAUTY_NAIL_CARE,
                ItemSubCategoryEnum.BEAUTY_MEN_CARE,
                ItemSubCategoryEnum.BEAUTY_PERFUME
        }),
        HEALTH(R.string.ca_health, 42, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.HEALTH_MEDICINE,
                ItemSubCategoryEnum.HEALTH_VITAMIN,
                ItemSubCategoryEnum.HEALTH_DIET,
                ItemSubCategoryEnum.HEALTH_MEDICAL,
                ItemSubCategoryEnum.HEALTH_OTHER
        }),
        HANDPHONE(R.string.ca_handphone, 43, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.HANDPHONE_SMARTPHONE,
                ItemSubCategoryEnum.HANDPHONE_PHONE,
                ItemSubCategoryEnum.HANDPHONE_ACCESSORIES,
                ItemSubCategoryEnum.HANDPHONE_TABLET,
                ItemSubCategoryEnum.HANDPHONE_BATTERIES,
                ItemSubCategoryEnum.HANDPHONE_CHARGER,
                ItemSubCategoryEnum.HANDPHONE_POWER_BANK
        }),
        COMPUTER(R.string.ca_computer, 44, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.COMPUTER_COMPUTER,
                ItemSubCategoryEnum.COMPUTER_LAPTOP,
                ItemSubCategoryEnum.COMPUTER_COMPONENT,
                ItemSubCategoryEnum.COMPUTER_ACCESSORIES,
                ItemSubCategoryEnum.COMPUTER_NETWORK,
                ItemSubCategoryEnum.COMPUTER_PRINTER,
                ItemSubCategoryEnum.COMPUTER_PRINTER_INK,
                ItemSubCategoryEnum.COMPUTER_FAX,
                ItemSubCategoryEnum.COMPUTER_PROJECTOR,
                ItemSubCategoryEnum.COMPUTER_MODEM,
                ItemSubCategoryEnum.COMPUTER_HARDISK,
                ItemSubCategoryEnum.COMPUTER_SOFTWARE
        }),
        CAMERA(R.string.ca_camera, 45, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.CAMERA_ANALOG,
                ItemSubCategoryEnum.CAMERA_DIGITAL,
                ItemSubCategoryEnum.CAMERA_INSTANT,
                ItemSubCategoryEnum.CAMERA_VIDEO,
                ItemSubCategoryEnum.CAMERA_LENS,
                ItemSubCategoryEnum.CAMERA_FLASH,
                ItemSubCategoryEnum.CAMERA_BATTERIES,
                ItemSubCategoryEnum.CAMERA_ACCESSORIES,
                ItemSubCategoryEnum.CAMERA_BAG
        }),
        ELECTRONICS(R.string.ca_electronics, 46, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.ELECTRONICS_TV,
                ItemSubCategoryEnum.ELECTRONICS_AUDIO_VIDEO,
                ItemSubCategoryEnum.ELECTRONICS_LAUNDRY,
                ItemSubCategoryEnum.ELECTRONICS_FREEZER,
                ItemSubCategoryEnum.ELECTRONICS_AC,
                ItemSubCategoryEnum.ELECTRONICS_KITCHEN,
                ItemSubCategoryEnum.ELECTRONICS_OTHER
        }),
        BABY_AND_KIDS(R.string.ca_baby_and_kids, 47, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.BABY_AND_KIDS_BOY_CLOTHES,
                ItemSubCategoryEnum.BABY_AND_KIDS_GIRL_CLOTHES,
                ItemSubCategoryEnum.BABY_AND_KIDS_BABY_CLOTHES,
                ItemSubCategoryEnum.BABY_AND_KIDS_BOY_SHOES,
                ItemSubCategoryEnum.BABY_AND_KIDS_GIRL_SHOES,
                ItemSubCategoryEnum.BABY_AND_KIDS_BABY_SHOES,
                ItemSubCategoryEnum.BABY_AND_KIDS_BOY_ACCESSORIES,
                ItemSubCategoryEnum.BABY_AND_KIDS_GIRL_ACCESSORIES,
                ItemSubCategoryEnum.BABY_AND_KIDS_TOOLS,
                ItemSubCategoryEnum.BABY_AND_KIDS_BABY_CARE,
                ItemSubCategoryEnum.BABY_AND_KIDS_TOYS,
                ItemSubCategoryEnum.BABY_AND_KIDS_DIAPER
        }),
        FOOD_AND_DRINK(R.string.ca_food_and_drink, 48, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.FOOD_AND_DRINK_FAST_FOOD,
                ItemSubCategoryEnum.FOOD_AND_DRINK_CANNED,
                ItemSubCategoryEnum.FOOD_AND_DRINK_SNACK,
                ItemSubCategoryEnum.FOOD_AND_DRINK_DRINK,
                ItemSubCategoryEnum.FOOD_AND_DRINK_ADULT_MILK,
                ItemSubCategoryEnum.FOOD_AND_DRINK_CHILDREN_MILK,
                ItemSubCategoryEnum.FOOD_AND_DRINK_COFFE_TEA,
                ItemSubCategoryEnum.FOOD_AND_DRINK_FAST_DRINK,
                ItemSubCategoryEnum.FOOD_AND_DRINK_INGREDIENTS,
                ItemSubCategoryEnum.FOOD_AND_DRINK_SEASONING,
                ItemSubCategoryEnum.FOOD_AND_DRINK_COMPLEMENTARY
        }),
        HOME(R.string.ca_home, 49, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.HOME_FURNITURE,
                ItemSubCategoryEnum.HOME_HOME_CARE,
                ItemSubCategoryEnum.HOME_TOOLS,
                ItemSubCategoryEnum.HOME_BED,
                ItemSubCategoryEnum.HOME_BATH,
                ItemSubCategoryEnum.HOME_KITCHEN,
                ItemSubCategoryEnum.HOME_DINING,
                ItemSubCategoryEnum.HOME_GARDEN,
                ItemSubCategoryEnum.HOME_DECORATION
        }),
        SPORT(R.string.ca_sport, 50, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.SPORT_FITNESS,
                ItemSubCategoryEnum.SPORT_TOOLS,
                ItemSubCategoryEnum.SPORT_ACCESSORIES
        }),
        AUTOMOTIVE(R.string.ca_automotive, 51, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.AUTOMOTIVE_CAR,
                ItemSubCategoryEnum.AUTOMOTIVE_MOTORCYCLE,
                ItemSubCategoryEnum.AUTOMOTIVE_OIL,
                ItemSubCategoryEnum.AUTOMOTIVE_MAINTENANCE,
                ItemSubCategoryEnum.AUTOMOTIVE_CAR_ACCESSORIES,
                ItemSubCategoryEnum.AUTOMOTIVE_MOTORCYCLE_ACCESSORIES,
                ItemSubCategoryEnum.AUTOMOTIVE_WHEEL
        }),
        OFFICE_AND_STATIONARY(R.string.ca_office_and_stationary, 52, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_STATIONARY,
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_DRAWING,
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_PAPER,
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_MAILING,
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_MAP,
                ItemSubCategoryEnum.OFFICE_AND_STATIONARY_OFFICE
        }),
        HOBBY(R.string.ca_hobby, 53, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.HOBBY_BOOK,
                ItemSubCategoryEnum.HOBBY_MUSIC,
                ItemSubCategoryEnum.HOBBY_GAME,
                ItemSubCategoryEnum.HOBBY_COLLECTION,
                ItemSubCategoryEnum.HOBBY_TOYS,
                ItemSubCategoryEnum.HOBBY_PET,
                ItemSubCategoryEnum.HOBBY_OTHER
        }),
        SERVICE(R.string.ca_service, 54, new ItemSubCategoryEnum[] {
                ItemSubCategoryEnum.SERVICE_RESTAURANT,
                ItemSubCategoryEnum.SERVICE_HOTEL,
                ItemSubCategoryEnum.SERVICE_REPAIR,
                ItemSubCategoryEnum.SERVICE_WASH,
                ItemSubCategoryEnum.SERVICE_SPA,
                ItemSubCategoryEnum.SERVICE_SALON_MUA,
                ItemSubCategoryEnum.SERVICE_KARAOKE,
                ItemSubCategoryEnum.SERVICE_HEALTH,
                ItemSubCategoryEnum.SERVICE_CLEANING,
                ItemSubCategoryEnum.SERVICE_COURSE,
                ItemSubCategoryEnum.SERVICE_PHOTOGRAPHY,
                ItemSubCategoryEnum.SERVICE_FREELANCER,
                ItemSubCategoryEnum.SERVICE_OTHER
        });
        /**
         * categoryId is the server id, separate from the title string resource.
         */
        private int titleId, categoryId;
        private ItemSubCategoryEnum[] itemSubCategory;

        ItemCategoryEnum(int titleId, int categoryId, ItemSubCategoryEnum[] itemSubCategory) {
            this.titleId = titleId;
            this.categoryId = categoryId;
            this.itemSubCategory = itemSubCategory;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public ItemSubCategoryEnum[] getItemSubCategory() {
            return itemSubCategory;
        }
    }

    /**
     * Item subcategories with server ids in ascending order from 55 to 197. The numbers skip 92
     * and 160, so an id cannot be derived from position: HEALTH_OTHER sits at ordinal 37, which
     * would give 92, but its id is 93.
     */
    public enum ItemSubCategoryEnum {
        FASHION_WOMEN_TOPS(R.string.ca_fashion_women_tops, 55)
        ,FASHION_WOMEN_PANTS(R.string.ca_fashion_women_pants, 56)
        ,FASHION_WOMEN_DRESS(R.string.ca_fashion_women_dress, 57)
        ,FASHION_WOMEN_OVERALL(R.string.ca_fashion_women_overall, 58)
        ,FASHION_WOMEN_BAG(R.string.ca_fashion_women_bag, 59)
        ,FASHION_WOMEN_SHOES(R.string.ca_fashion_women_shoes, 60)
        ,FASHION_WOMEN_WATCHES(R.string.ca_fashion_women_watches, 61)
        ,FASHION_WOMEN_GLASSES(R.string.ca_fashion_women_glasses, 62)
        ,FASHION_WOMEN_ACCESSORIES(R.string.ca_fashion_women_accessories, 63)
        ,FASHION_WOMEN_BATIK(R.string.ca_fashion_women_batik, 64)
        ,FASHION_WOMEN_MUSLIM(R.string.ca_fashion_women_muslim, 65)
        ,FASHION_WOMEN_MATERNITY(R.string.ca_fashion_women_maternity, 66)
        ,FASHION_WOMEN_SPORTS(R.string.ca_fashion_women_sports, 67)
        ,FASHION_WOMEN_UNDERWEAR(R.string.ca_fashion_women_underwear, 68)

        ,FASHION_MEN_TOPS(R.string.ca_fashion_men_tops, 69)
        ,FASHION_MEN_PANTS(R.string.ca_fashion_men_pants, 70)
        ,FASHION_MEN_FORMAL(R.string.ca_fashion_men_formal, 71)
        ,FASHION_MEN_BAG(R.string.ca_fashion_men_bag, 72)
        ,FASHION_MEN_SHOES(R.string.ca_fashion_men_shoes, 73)
        ,FASHION_MEN_WATCHES(R.string.ca_fashion_men_watches, 74)
        ,FASHION_MEN_GLASSES(R.string.ca_fashion_men_glasses, 75)
        ,FASHION_MEN_ACCESSORIES(R.string.ca_fashion_men_accessories, 76)
        ,FASHION_MEN_BATIK(R.string.ca_fashion_men_batik, 77)
        ,FASHION_MEN_MUSLIM(R.string.ca_fashion_men_muslim, 78)
        ,FASHION_MEN_SPORTS(R.string.ca_fashion_men_sports, 79)
        ,FASHION_MEN_UNDERWEAR(R.string.ca_fashion_men_underwear, 80)

        ,BEAUTY_MAKE_UP(R.string.ca_beauty_make_up, 81)
        ,BEAUTY_FACIAL_CARE(R.string.ca_beauty_facial_care, 82)
        ,BEAUTY_BODY_CARE(R.string.ca_beauty_body_care, 83)
        ,BEAUTY_HAIR_CARE(R.string.ca_beauty_hair_care, 84)
        ,BEAUTY_NAIL_CARE(R.string.ca_beauty_nail_care, 85)
        ,BEAUTY_MEN_CARE(R.string.ca_beauty_men_care, 86)
        ,BEAUTY_PERFUME(R.string.ca_beauty_perfume, 87)

        ,HEALTH_MEDICINE(R.string.ca_health_medicine, 88)
        ,HEALTH_VITAMIN(R.string.ca_health_vitamin, 89)
        ,HEALTH_DIET(R.string.ca_health_diet, 90)
        ,HEALTH_MEDICAL(R.string.ca_health_medical, 91)
        ,HEALTH_OTHER(R.string.ca_health_other, 93)

        ,HANDPHONE_SMARTPHONE(R.string.ca_handphone_smartphone, 94)
        ,HANDPHONE_PHONE(R.string.ca_handphone_phone, 95)
        ,HANDPHONE_ACCESSORIES(R.string.ca_handphone_accessories, 96)
        ,HANDPHONE_TABLET(R.string.ca_handphone_tablet, 97)
        ,HANDPHONE_BATTERIES(R.string.ca_handphone_batteries, 98)
        ,HANDPHONE_CHARGER(R.string.ca_handphone_charger, 99)
        ,HANDPHONE_POWER_BANK(R.string.ca_handphone_power_bank, 100)

        ,COMPUTER_COMPUTER(R.string.ca_computer_computer, 101)
        ,COMPUTER_LAPTOP(R.string.ca_computer_laptop, 102)
        ,COMPUTER_COMPONENT(R.string.ca_computer_component, 103)
        ,COMPUTER_ACCESSORIES(R.string.ca_computer_accessories, 104)
        ,COMPUTER_NETWORK(R.string.ca_computer_network, 105)
        ,COMPUTER_PRINTER(R.string.ca_computer_printer, 106)
        ,COMPUTER_PRINTER_INK(R.string.ca_computer_printer_ink, 107)
        ,COMPUTER_FAX(R.string.ca_computer_fax, 108)
        ,COMPUTER_PROJECTOR(R.string.ca_computer_projector, 109)
        ,COMPUTER_MODEM(R.string.ca_computer_modem, 110)
        ,COMPUTER_HARDISK(R.string.ca_computer_hardisk, 111)
        ,COMPUTER_SOFTWARE(R.string.ca_computer_software, 112)

        ,CAMERA_ANALOG(R.string.ca_camera_analog, 113)
        ,CAMERA_DIGITAL(R.string.ca_camera_digital, 114)
        ,CAMERA_INSTANT(R.string.ca_camera_instant, 115)
        ,CAMERA_VIDEO(R.string.ca_camera_video, 116)
        ,CAMERA_LENS(R.string.ca_camera_lens, 117)
        ,CAMERA_FLASH(R.string.ca_camera_flash, 118)
        ,CAMERA_BATTERIES(R.string.ca_camera_batteries, 119)
        ,CAMERA_ACCESSORIES(R.string.ca_camera_accessories, 120)
        ,CAMERA_BAG(R.string.ca_camera_bag, 121)

        ,ELECTRONICS_TV(R.string.ca_electronics_tv, 122)
        ,ELECTRONICS_AUDIO_VIDEO(R.string.ca_electronics_audio_video, 123)
        ,ELECTRONICS_LAUNDRY(R.string.ca_electronics_laundry, 124)
        ,ELECTRONICS_FREEZER(R.string.ca_electronics_freezer, 125)
        ,ELECTRONICS_AC(R.string.ca_electronics_ac, 126)
        ,ELECTRONICS_KITCHEN(R.string.ca_electronics_kitchen, 127)
        ,ELECTRONICS_OTHER(R.string.ca_electronics_other, 128)

        ,BABY_AND_KIDS_BOY_CLOTHES(R.string.ca_baby_and_kids_boy_clothes, 129)
        ,BABY_AND_KIDS_GIRL_CLOTHES(R.string.ca_baby_and_kids_girl_clothes, 130)
        ,BABY_AND_KIDS_BABY_CLOTHES(R.string.ca_baby_and_kids_baby_clothes, 131)
        ,BABY_AND_KIDS_BOY_SHOES(R.string.ca_baby_and_kids_boy_shoes, 132)
        ,BABY_AND_KIDS_GIRL_SHOES(R.string.ca_baby_and_kids_girl_shoes, 133)
        ,BABY_AND_KIDS_BABY_SHOES(R.string.ca_baby_and_kids_baby_shoes, 134)
        ,BABY_AND_KIDS_BOY_ACCESSORIES(R.string.ca_baby_and_kids_boy_accessories, 135)
        ,BABY_AND_KIDS_GIRL_ACCESSORIES(R.string.ca_baby_and_kids_girl_accessories, 136)
        ,BABY_AND_KIDS_TOOLS(R.string.ca_baby_and_kids_tools, 137)
        ,BABY_AND_KIDS_BABY_CARE(R.string.ca_baby_and_kids_baby_care, 138)
        ,BABY_AND_KIDS_TOYS(R.string.ca_baby_and_kids_toys, 139)
        ,BABY_AND_KIDS_DIAPER(R.string.ca_baby_and_kids_diaper, 140)

        ,FOOD_AND_DRINK_FAST_FOOD(R.string.ca_food_and_drink_fast_food, 141)
        ,FOOD_AND_DRINK_CANNED(R.string.ca_food_and_drink_canned, 142)
        ,FOOD_AND_DRINK_SNACK(R.string.ca_food_and_drink_snack, 143)
        ,FOOD_AND_DRINK_DRINK(R.string.ca_food_and_drink_drink, 144)
        ,FOOD_AND_DRINK_ADULT_MILK(R.string.ca_food_and_drink_adult_milk, 145)
        ,FOOD_AND_DRINK_CHILDREN_MILK(R.string.ca_food_and_drink_children_milk, 146)
        ,FOOD_AND_DRINK_COFFE_TEA(R.string.ca_food_and_drink_coffe_tea, 147)
        ,FOOD_AND_DRINK_FAST_DRINK(R.string.ca_food_and_drink_fast_drink, 148)
        ,FOOD_AND_DRINK_INGREDIENTS(R.string.ca_food_and_drink_ingredients, 149)
        ,FOOD_AND_DRINK_SEASONING(R.string.ca_food_and_drink_seasoning, 150)
        ,FOOD_AND_DRINK_COMPLEMENTARY(R.string.ca_food_and_drink_complementary, 151)

        ,HOME_FURNITURE(R.string.ca_home_furniture, 152)
        ,HOME_HOME_CARE(R.string.ca_home_home_care, 153)
        ,HOME_TOOLS(R.string.ca_home_tools, 154)
        ,HOME_BED(R.string.ca_home_bed, 155)
        ,HOME_BATH(R.string.ca_home_bath, 156)
        ,HOME_KITCHEN(R.string.ca_home_kitchen, 157)
        ,HOME_DINING(R.string.ca_home_dining, 158)
        ,HOME_GARDEN(R.string.ca_home_garden, 159)
        ,HOME_DECORATION(R.string.ca_home_decoration, 161)

        ,SPORT_FITNESS(R.string.ca_sport_fitness, 162)
        ,SPORT_TOOLS(R.string.ca_sport_tools, 163)
        ,SPORT_ACCESSORIES(R.string.ca_sport_accessories, 164)

        ,AUTOMOTIVE_CAR(R.string.ca_automotive_car, 165)
        ,AUTOMOTIVE_MOTORCYCLE(R.string.ca_automotive_motorcycle, 166)
        ,AUTOMOTIVE_OIL(R.string.ca_automotive_oil, 167)
        ,AUTOMOTIVE_MAINTENANCE(R.string.ca_automotive_maintenance, 168)
        ,AUTOMOTIVE_CAR_ACCESSORIES(R.string.ca_automotive_car_accessories, 169)
        ,AUTOMOTIVE_MOTORCYCLE_ACCESSORIES(R.string.ca_automotive_motorcycle_accessories, 170)
        ,AUTOMOTIVE_WHEEL(R.string.ca_automotive_wheel, 171)

        ,OFFICE_AND_STATIONARY_STATIONARY(R.string.ca_office_and_stationary_stationary, 172)
        ,OFFICE_AND_STATIONARY_DRAWING(R.string.ca_office_and_stationary_drawing, 173)
        ,OFFICE_AND_STATIONARY_PAPER(R.string.ca_office_and_stationary_paper, 174)
        ,OFFICE_AND_STATIONARY_MAILING(R.string.ca_office_and_stationary_mailing, 175)
        ,OFFICE_AND_STATIONARY_MAP(R.string.ca_office_and_stationary_map, 176)
        ,OFFICE_AND_STATIONARY_OFFICE(R.string.ca_office_and_stationary_office, 177)

        ,HOBBY_BOOK(R.string.ca_hobby_book, 178)
        ,HOBBY_MUSIC(R.string.ca_hobby_music, 179)
        ,HOBBY_GAME(R.string.ca_hobby_game, 180)
        ,HOBBY_COLLECTION(R.string.ca_hobby_collection, 181)
        ,HOBBY_TOYS(R.string.ca_hobby_toys, 182)
        ,HOBBY_PET(R.string.ca_hobby_pet, 183)
        ,HOBBY_OTHER(R.string.ca_hobby_other, 184)

        ,SERVICE_RESTAURANT(R.string.ca_service_restaurant, 185)
        ,SERVICE_HOTEL(R.string.ca_service_hotel, 186)
        ,SERVICE_REPAIR(R.string.ca_service_repair, 187)
        ,SERVICE_WASH(R.string.ca_service_wash, 188)
        ,SERVICE_SPA(R.string.ca_service_spa, 189)
        ,SERVICE_SALON_MUA(R.string.ca_service_salon_mua, 190)
        ,SERVICE_KARAOKE(R.string.ca_service_karaoke, 191)
        ,SERVICE_HEALTH(R.string.ca_service_health, 192)
        ,SERVICE_CLEANING(R.string.ca_service_cleaning, 193)
        ,SERVICE_COURSE(R.string.ca_service_course, 194)
        ,SERVICE_PHOTOGRAPHY(R.string.ca_service_photography, 195)
        ,SERVICE_FREELANCER(R.string.ca_service_freelancer, 196)
        ,SERVICE_OTHER(R.string.ca_service_other, 197);

        /**
         * subCategoryId is the server value to send; titleId only labels it on screen.
         */
        private int titleId, subCategoryId;

        ItemSubCategoryEnum(int titleId, int subCategoryId) {
            this.titleId = titleId;
            this.subCategoryId = subCategoryId;
        }

        public int getTitleId() {
            return titleId;
        }

        public int getSubCategoryId() {
            return subCategoryId;
        }
    }

    /**
     * Tabs of the own-listings screen, ordered product, service, blog, place, then PPOB.
     */
    public enum MyListTabEnum {
        PRODUCT(R.string.menu_tab_my_list_product)
        ,SERVICE(R.string.menu_tab_my_list_service)
        ,BLOG(R.string.menu_tab_my_list_blog)
        ,PLACE(R.string.menu_tab_my_list_place)
        ,PPOB(R.string.menu_tab_my_list_ppob);

        private int titleId;

        MyListTabEnum(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    /**
     * Layout styles for a listing component, each carrying only its label resource.
     */
    public enum MyComponentListStyleEnum {
        LIST(R.string.my_component_list_style_list)
        ,GRID(R.string.my_component_list_style_grid)
        ,GRID_INFO(R.string.my_component_list_style_grid_info)
        ,GRID_SPACE(R.string.my_component_list_style_grid_space)
        ,LIST_DETAIL(R.string.my_component_list_style_list_detail);

        private int titleId;

        MyComponentListStyleEnum(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * it returns false instead of failing.
     */
    public static boolean isOnline(Activity act) {
        ConnectivityManager connMgr = (ConnectivityManager) act.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Same check for any Context. An Activity is a Context, so this overload alone would also
     * cover Activity callers.
     */
    public static boolean isOnline(Context c) {
        ConnectivityManager connMgr = (ConnectivityManager) c.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Compresses the bitmap and returns its bytes as Base64 text for posting in a request.
     */
    public static String getStringImage(Bitmap bmp, String EXTENSION){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The match is case-sensitive: only the exact text "png" gives PNG, and anything else,
        // "PNG" included, is written as JPEG at quality 100.
        if (EXTENSION.equals(IMAGE_TYPE_PNG)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT breaks the output into lines, so the text holds newline characters that
        // the receiving side has to tolerate.
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Clears the layout and fills it with STAR_LENGTH star images, filled up to the rating. A
     * rating of 3 gives three filled stars and two transparent ones, zero or less leaves all five
     * empty, and anything above five fills all five.
     */
    public static void setRating(Activity act, LinearLayout layout, int rating) {
        layout.removeAllViews();
        // One LayoutParams instance is shared by all five stars, giving each the same fixed size
        // and trailing margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(act.getResources().getDimensionPixelSize(R.dimen.item_view_rating_star_width), act.getResources().getDimensionPixelSize(R.dimen.item_view_rating_star_height));
        params.setMargins(0,0,act.getResources().getDimensionPixelSize(R.dimen.item_view_rating_star_margin_end),0);
        for(int i = 1; i <= STAR_LENGTH; i++ ){
            ImageView imageView = new ImageView(act);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(params);
            if(i <= rating) {
                imageView.setImageResource(R.drawable.star);
            } else {
                imageView.setImageResource(R.drawable.star_transparant);
            }
            layout.addView(imageView);
        }
    }

    /**
     * Builds, shows and returns a focusable popup with a title and message under the anchor view,
     * offset by xoff and yoff pixels; the caller keeps the returned window to dismiss it.
     */
    public static PopupWindow showPopup(Activity act, View anchor, String title, String msg, int xoff, int yoff) {
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popup = inflater.inflate(R.layout.popup,
                (ViewGroup) act.findViewById(R.id.popup));
        PopupWindow viewPopup = new PopupWindow(act);
        viewPopup.setContentView(popup);
        viewPopup.setFocusable(true);
        viewPopup.setWidth(act.getResources().getDimensionPixelSize(R.dimen.popup_basic_width));
        // A one-pixel transparent bitmap is set as the background so the popup window has a
        // non-null background drawable.
        viewPopup.setBackgroundDrawable(new BitmapDrawable(act.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // When no height has been set yet the popup falls back to the fixed dimension, so long
        // messages can be clipped.
        if(viewPopup.getHeight() == 0) {
            viewPopup.setHeight(act.getResources().getDimensionPixelSize(R.dimen.popup_basic_height));
        }
        viewPopup.showAsDropDown(anchor, xoff, yoff);
        // The texts are filled in after showing; the views are already in the popup, so they
        // update in place.
        TextView popupTitle = popup.findViewById(R.id.popup_title);
        popupTitle.setText(title);
        TextView popupDesc = popup.findViewById(R.id.popup_message);
        popupDesc.setText(msg);
        return viewPopup;
    }

    /**
     * Attaches a clickable span to the first occurrence of word in the spannable string.
     */
    public static void applySpan(SpannableString spannableString, String word, ClickableSpan span) {
        String text = spannableString.toString();
        // Only the first match is used. The word must be present: indexOf returns -1 otherwise,
        // and setSpan then gets a negative start.
        int startSpan = text.indexOf(word);
        int endSpan = startSpan + word.length();
        spannableString.setSpan(span, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Null gives false; any other input must fully match the platform WEB_URL pattern, not just
     * contain a link.
     */
    public final static boolean isValidUrl(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.WEB_URL.matcher(target).matches();
        }
    }

    /**
     * Requires a leading plus sign before the platform phone pattern is even tried, so
     * "+123456789" can pass while "0123456789" is rejected straight away.
     */
    public final static boolean isValidPhone(CharSequence target) {
        if (target == null || target.length() == 0 || target.charAt(0) != '+') {
            return false;
        } else {
            return android.util.Patterns.PHONE.matcher(target).matches();
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; with no focused view it does
     * nothing.
     */
    public static void HideSoftKeyboard(Activity act){
        View view = act.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Null gives false; otherwise the whole text must match the platform email pattern.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Maps a numeric buyer order status to its short label string. The known codes are -99 and -4
     * through 4; any other value, including -5 or 5, falls to the null-status label.
     */
    public static String getOrderStatus(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_status_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_status_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_status_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_status_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_status_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_status_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_status_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_status_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_status_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_status_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_status_null);
                break;
        }
        return title;
    }

    /**
     * Same status codes as getOrderStatus, mapped to the title resource set; keep the case lists
     * of these methods in step when a status is added.
     */
    public static String getOrderStatusTitle(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_status_title_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_status_title_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_status_title_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_status_title_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_status_title_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_status_title_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_status_title_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_status_title_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_status_title_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_status_title_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_status_title_null);
                break;
        }
        return title;
    }

    /**
     * Same status codes again, mapped to the header resource set.
     */
    public static String getOrderStatusHeader(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_status_header_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_status_header_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_status_header_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_status_header_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_status_header_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_status_header_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_status_header_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_status_header_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_status_header_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_status_header_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_status_header_null);
                break;
        }
        return title;
    }

    /**
     * Builds the driver progress line for statuses 0 to 3 by placing driver_name into the %s slot
     * of the chosen format string.
     */
    public static String getOrderStatusDriver(int status, Context context, String driver_name, int courrier_data) {
        String title;
        switch (status) {
            case 0:
                title = String.format(context.getResources().getString(R.string.order_detail_driver_go_to_origin), driver_name);
                break;
            case 1:
                title = String.format(context.getResources().getString(R.string.order_detail_driver_reach_origin), driver_name);
                break;
            case 2:
                // Status 2 has two wordings: courrier_data equal to 1 selects the work message,
                // any other value selects the send message.
                if(courrier_data == 1) {
                    title = String.format(context.getResources().getString(R.string.order_detail_driver_work), driver_name);
                } else {
                    title = String.format(context.getResources().getString(R.string.order_detail_driver_send), driver_name);
                }
                break;
            case 3:
                title = String.format(context.getResources().getString(R.string.order_detail_driver_done), driver_name);
                break;
            // Unknown driver statuses reuse the buyer header null label, and driver_name is not
            // used for them.
            default:
                title = context.getResources().getString(R.string.order_status_header_null);
                break;
        }
        return title;
    }

    /**
     * Seller-side counterpart of getOrderStatus, taking the same status codes but reading the
     * order_sell_ resources.
     */
    public static String getOrderSellStatus(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_sell_status_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_sell_status_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_sell_status_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_sell_status_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_sell_status_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_sell_status_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_sell_status_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_sell_status_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_sell_status_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_sell_status_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_sell_status_null);
                break;
        }
        return title;
    }

    /**
     * Seller-side title labels for the same status codes.
     */
    public static String getOrderSellStatusTitle(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_sell_status_title_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_sell_status_title_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_sell_status_title_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_sell_status_title_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_sell_status_title_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_sell_status_title_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_sell_status_title_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_sell_status_title_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_sell_status_title_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_sell_status_title_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_sell_status_title_null);
                break;
        }
        return title;
    }

    /**
     * Seller-side header labels for the same status codes.
     */
    public static String getOrderSellStatusHeader(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_sell_status_header_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_sell_status_header_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_sell_status_header_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_sell_status_header_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_sell_status_header_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_sell_status_header_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_sell_status_header_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_sell_status_header_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_sell_status_header_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_sell_status_header_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_sell_status_header_null);
                break;
        }
        return title;
    }

    /**
     * Seller-side detail text for the same status codes.
     */
    public static String getOrderSellStatusDetail(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_sell_status_detail_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_sell_status_detail_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_sell_status_detail_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_sell_status_detail_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_sell_status_detail_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_sell_status_detail_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_sell_status_detail_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_sell_status_detail_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_sell_status_detail_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_sell_status_detail_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_sell_status_detail_null);
                break;
        }
        return title;
    }

    /**
     * Turns a server timestamp into relative text such as "5 minutes ago", measured against the
     * current clock at minute resolution; context is not used.
     */
    public static String getFriendlyDayString(String dateStr, Context context) {
        // The text must be exactly yyyy-MM-dd HH:mm:ss. It is parsed in the device default zone,
        // then moved by plusTimeZone before the comparison.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(dateStr);
        } catch (ParseException e) {
            Log.e("DateTime", "Parsing ISO8601 datetime failed", e);
        }
        Date date = plusTimeZone(convertedDate);
        long when = date.getTime();
        String ago = String.valueOf(DateUtils.getRelativeTimeSpanString(when, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        return ago;
    }

    /**
     * Buyer-side detail text for the same status codes as getOrderStatus.
     */
    public static String getOrderStatusDetail(int orderStatus, Context context) {
        String title;
        switch (orderStatus) {
            case -99:
                title = context.getResources().getString(R.string.order_status_detail_customer_waiting_process_payment);
                break;
            case -4:
                title = context.getResources().getString(R.string.order_status_detail_customer_not_received);
                break;
            case -3:
                title = context.getResources().getString(R.string.order_status_detail_supplier_canceled);
                break;
            case -2:
                title = context.getResources().getString(R.string.order_status_detail_customer_canceled);
                break;
            case -1:
                title = context.getResources().getString(R.string.order_status_detail_supplier_rejected);
                break;
            case 0:
                title = context.getResources().getString(R.string.order_status_detail_waiting_supplier_confirmation);
                break;
            case 1:
                title = context.getResources().getString(R.string.order_status_detail_supplier_confirm);
                break;
            case 2:
                title = context.getResources().getString(R.string.order_status_detail_customer_confirm);
                break;
            case 3:
                title = context.getResources().getString(R.string.order_status_detail_supplier_send);
                break;
            case 4:
                title = context.getResources().getString(R.string.order_status_detail_customer_received);
                break;
            default:
                title = context.getResources().getString(R.string.order_status_detail_null);
                break;
        }
        return title;
    }

    /**
     * True only when Integer.parseInt accepts the whole text: "42" and "-7" pass, while "4.2",
     * "12a", an empty string, null and "2147483648" (beyond int range) all return false.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
        } catch (final NumberFormatException ex) {
            return false;
        } catch (final NullPointerException ex) {
            return false;
        }
        return true;
    }

    /**
     * Formats a server timestamp for list rows: hour and minute when it falls on today's date
     * after the zone shift, otherwise month/day.
     */
    public static String getFriendlyTimeString(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(dateStr);
        } catch (ParseException e) {
            Log.e("DateTime", "Parsing ISO8601 datetime failed", e);
        }
        Date date = plusTimeZone(convertedDate);
        long when = date.getTime();
        Date today = new Date(System.currentTimeMillis());
        // All three formatters use the device default locale and zone, so "today" means the
        // device's local day.
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat timeFm = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat dateFmOther = new SimpleDateFormat("MM/dd", Locale.getDefault());
        String time = null;
        String dateToday = dateFm.format(today);
        String dateCommentDay = dateFm.format(date);
        // Days are compared as yyyyMMdd strings, so one second after local midnight already counts
        // as a different day from the evening before.
        if(dateToday.equals(dateCommentDay)) {
            time = timeFm.format(when);
        } else {
            time = dateFmOther.format(when);
        }
        return time;
    }

    /**
     * Parses a server timestamp, applies the zone shift and returns yyyy-MM-dd HH:mm, dropping the
     * seconds.
     */
    public static String getDateInTimezoneString(String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = formatter.parse(dateStr);
        } catch (ParseException e) {
            Log.e("DateTime", "Parsing ISO8601 datetime failed", e);
        }
        Date date = plusTimeZone(convertedDate);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = dateFormat.format(date);
        return dateString;
    }

    /**
     * Moves a date by the device's standard offset in whole hours minus seven. At an offset of +7
     * it adds nothing, at +9 it adds 2 hours, and at UTC it subtracts 7.
     */
    public static Date plusTimeZone(Date date) {
        TimeZone timeZone = TimeZone.getDefault();
        // getRawOffset leaves out daylight saving, so during summer time the result is an hour off
        // from local wall time.
        int timeZoneOffset = timeZone.getRawOffset();
        // The conversion truncates to whole hours: an offset of +5:30 becomes 5, giving a shift of
        // -2 and losing the half hour.
        long hours = TimeUnit.HOURS.convert(timeZoneOffset, TimeUnit.MILLISECONDS);
        Calendar gcal = Calendar.getInstance();
        gcal.setTime(date);
        gcal.add(Calendar.HOUR, (int)hours - 7);
        return gcal.getTime();
    }

    /**
     * Glide options with the loading placeholder and the not-found error image; each call returns
     * a new object so callers can chain more options without affecting others.
     */
    public static RequestOptions defaultRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.not_found);
    }

    /**
     * Same as defaultRequestOptions with center cropping added.
     */
    public static RequestOptions centerCropRequestOptions() {
        return new RequestOptions().centerCrop().placeholder(R.drawable.loading).error(R.drawable.not_found);
    }

    /**
     * Scales each color channel to 80 percent and keeps alpha; a red channel of 200 becomes 160
     * and 255 becomes 204.
     */
    public static int darkenColor(int color) {
        int alpha = Color.alpha(color);
        int red = Math.round(Color.red(color) * 0.8f);
        int green = Math.round(Color.green(color) * 0.8f);
        int blue = Math.round(Color.blue(color) * 0.8f);
        // The caps at 255 are only a bound, since 80 percent of a channel cannot exceed 204.
        return Color.argb(alpha,
                Math.min(red, 255),
                Math.min(green, 255),
                Math.min(blue, 255)
        );
    }

    /**
     * Picks the theme color from preferences: the custom color is used only when the custom flag
     * equals 1 and the premium flag is set, otherwise the stored palette index chooses an
     * AppColorTabEnum color.
     */
    public static int getColorByPref(Context context) {
        // A new PrefManager is built on every call, so every recolor reads the current stored
        // values.
        PrefManager pref = new PrefManager(context);
        int layoutColor = pref.getLayoutColor();
        int layoutColorCustomFlag = pref.getLayoutColorCustomFlag();
        int layoutColorCustom = pref.getLayoutColorCustom();
        boolean isPremium = pref.getLayoutPremiumFlag();

        if(layoutColorCustomFlag == 1) {
            if(isPremium) {
                return layoutColorCustom;
            } else {
                // The stored index must be between 0 and 4; values() indexing fails for anything
                // outside the five palette entries.
                return ContextCompat.getColor(context, Utility.AppColorTabEnum.values()[layoutColor].getColorId());
            }
        } else {
            return ContextCompat.getColor(context, Utility.AppColorTabEnum.values()[layoutColor].getColorId());
        }
    }

    /**
     * Premium layouts get the stored font color; all others get plain white.
     */
    public static int getColorFontByPref(Context context) {
        PrefManager pref = new PrefManager(context);
        int layoutColorFont = pref.getLayoutColorFont();
        boolean isPremium = pref.getLayoutPremiumFlag();
        if(isPremium) {
            return layoutColorFont;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * Paints the view with the theme color and, for text-bearing views, switches the text to the
     * font color so it stays readable.
     */
    public static void changeBackgroundColor(Context context, View view) {
        view.setBackgroundColor(getColorByPref(context));
        // Button and CheckBox are both TextView subclasses, so the cast that follows holds for all
        // three cases.
        if(view instanceof TextView || view instanceof Button || view instanceof CheckBox) {
            changeTextColorFont(context, (TextView) view);
        }
    }

    /**
     * Tints the background with the theme color on Lollipop and later; on older versions the view
     * keeps its own background.
     */
    public static void changeBackgroundTintColor(Context context, View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundTintList(new ColorStateList(
                    new int[][] {
                            new int[] { android.R.attr.state_enabled }
                    },
                    new int[] {
                            getColorByPref(context)
                    }
            ));
            view.invalidate();
        }
    }

    /**
     * Colors the text with the theme color; when the icon-color preference is on, the background
     * also gets the font color so the text sits on a contrasting fill.
     */
    public static void changeTextColor(Context context, TextView textview) {
        textview.setTextColor(getColorByPref(context));
        PrefManager pref = new PrefManager(context);
        boolean useIcon = pref.getLayoutColorIcon();
        if(useIcon) {
            changeBackgroundColorFont(context, textview);
        }
    }

    /**
     * Tints a checkbox or radio mark: black when disabled, theme color when enabled.
     * ColorStateList uses the first entry that matches, so the disabled entry has to stay first.
     */
    public static void changeButtonTintColor(Context context, CompoundButton button) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            button.setButtonTintList(new ColorStateList(
                    new int[][] {
                            new int[] { -android.R.attr.state_enabled },
                            new int[] {  android.R.attr.state_enabled }
                    },
                    new int[] {
                            Color.BLACK,
                            getColorByPref(context)
                    }
            ));
            button.invalidate();
        }
    }

    /**
     * Background that shows the theme color while selected and the default selector color
     * otherwise.
     */
    public static void changeBackgroundSelectorColor(Context context, View view) {
        view.setBackground(Utility.makeSelector(getColorByPref(context), ContextCompat.getColor(context, R.color.selector_default)));
    }

    /**
     * Fills the view with the font color from getColorFontByPref.
     */
    public static void changeBackgroundColorFont(Context context, View view) {
        view.setBackgroundColor(getColorFontByPref(context));
    }

    /**
     * Font-color counterpart of changeBackgroundTintColor, with the same Lollipop-and-later limit.
     */
    public static void changeBackgroundTintColorFont(Context context, View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.setBackgroundTintList(new ColorStateList(
                    new int[][] {
                            new int[] { android.R.attr.state_enabled }
                    },
                    new int[] {
                            getColorFontByPref(context)
                    }
            ));
            view.invalidate();
        }
    }

    /**
     * Sets the text color to the font color; white unless the layout is premium.
     */
    public static void changeTextColorFont(Context context, TextView textview) {
        textview.setTextColor(getColorFontByPref(context));
    }

    /**
     * Font-color counterpart of changeButtonTintColor, with the same entry order.
     */
    public static void changeButtonTintColorFont(Context context, CompoundButton button) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            button.setButtonTintList(new ColorStateList(
                    new int[][] {
                            new int[] { -android.R.attr.state_enabled },
                            new int[] {  android.R.attr.state_enabled }
                    },
                    new int[] {
                            Color.BLACK,
                            getColorFontByPref(context)
                    }
            ));
            button.invalidate();
        }
    }

    /**
     * The selected state must be added before the empty state set, because the empty set matches
     * every state and StateListDrawable takes the first match.
     */
    public static StateListDrawable makeSelector(int colorOn, int colorOff) {
        StateListDrawable res = new StateListDrawable();
        res.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(colorOn));
        res.addState(new int[]{}, new ColorDrawable(colorOff));
        return res;
    }

    /**
     * Turns a percentage into an alpha byte with integer division: 100 gives 255, 50 gives 127, 0
     * gives 0.
     */
    public static int scaleToAlphaInt(int alpha) {
        return alpha * 255 / 100;
    }

    /**
     * Writes the bitmap into a folder under the public Pictures directory, adds it to the media
     * gallery and reports success or failure with a toast; nothing is returned to the caller.
     */
    public static void saveImage(Context c, Bitmap finalBitmap, String fileName) {
        // The folder name is the app name with each run of whitespace turned into one underscore
        // and upper-cased, so "My App" becomes MY_APP.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) +
                "/" + c.getString(R.string.app_name).replaceAll("\\s+", "_").toUpperCase());
        // On Android 6 and later without the permission, this call starts the permission request
        // and returns false, so the save is dropped and the user has to try again after granting.
        if (Utility.isStoragePermissionGranted(c)) {
            boolean success = true;
            if (!myDir.exists()) {
                success = myDir.mkdirs();
            }
            if (success) {
                // Slashes in the name become dashes, so "a/b.png" is saved as "a-b.png" directly
                // in the folder instead of a subfolder.
                File file = new File(myDir, fileName.replaceAll("/", "-")); //Create a new file, specifying the path, and the filename
                String path = file.getAbsolutePath();
                try (FileOutputStream out = new FileOutputStream(file)) { //Get the file output stream
                    // The extension comes from the name as passed. Because dotIndex must be above
                    // 0, a name like ".png" counts as having no extension and is saved as JPEG,
                    // and the comparison is case-sensitive.
                    int dotIndex = fileName.lastIndexOf('.');
                    String extension = (dotIndex > 0) ? fileName.substring(dotIndex + 1) : "";
                    if (extension.equals(IMAGE_TYPE_PNG)) {
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out); //write the compressed bitmap at the destination specified by filename.
                    } else {
                        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); //write the compressed bitmap at the destination specified by filename.
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(c, c.getString(R.string.list_download_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                galleryAddPic(c, path);
                Toast.makeText(c, c.getString(R.string.list_download_success), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(c, c.getString(R.string.list_download_failed), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(c, c.getString(R.string.list_download_failed_permission), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns whether external-storage writing is allowed right now. On Android 6 and later a
     * missing grant also opens the system request with code 1; the answer comes back later through
     * the activity's callback, not through this return value.
     */
    public static boolean isStoragePermissionGranted(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else { //permission is denied
                // The Context is cast to Activity here, so callers on these versions must pass an
                // Activity.
                ActivityCompat.requestPermissions((Activity)c, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Biases place autocomplete to a box 0.15 degrees each way around the point; latitude 10.0 and
     * longitude 20.0 give corners 9.85,19.85 and 10.15,20.15.
     */
    public static void setLocationBias(AutocompleteSupportFragment autocompleteFragment, LatLng latLng) {
        autocompleteFragment.setLocationBias(RectangularBounds.newInstance(
                new LatLng(latLng.latitude - 0.15, latLng.longitude - 0.15),
                new LatLng(latLng.latitude + 0.15, latLng.longitude + 0.15)));
    }

    /**
     * Asks the media scanner to index the saved file so it shows up in gallery apps.
     */
    private static void galleryAddPic(Context c, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        c.sendBroadcast(mediaScanIntent);
    }

    /**
     * Reverse-geocodes a coordinate to the first address line of the first match. It returns null
     * when nothing matches or the lookup throws an IOException, and in the latter case it also
     * shows the error text in a toast.
     */
    public static String getAddress(Activity act, double LATITUDE, double LONGITUDE) {
        Geocoder geocoder = new Geocoder(act, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addressList.size() > 0) {
                return addressList.get(0).getAddressLine(0);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(act, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    /**
     * Shrinks the image to fit inside maxWidth by maxHeight while keeping its shape: 2000 by 1000
     * with limits 1000 by 1000 gives a factor of min(0.5, 1.0) = 0.5 and a 1000 by 500 result.
     */
    public static Bitmap getBitmapByMax(Bitmap image, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = image.getHeight();
        double val = Math.min((double) maxWidth / (double) width, (double) maxHeight / (double) height);
        // A factor of 1 or more means the image already fits, so it is returned unchanged and
        // never enlarged.
        if (val < 1) {
            image = Bitmap.createScaledBitmap(image, (int)(width * val), (int)(height * val), true);
        }
        return image;
    }

    /**
     * When either side exceeds its limit, the image is scaled to exactly maxWidth by maxHeight,
     * which can change its shape: 2000 by 1000 with limits 500 by 500 becomes a 500 by 500 square.
     */
    public static Bitmap resizeBitmap(Bitmap bitmapImage, int maxWidth, int maxHeight) {
        if (bitmapImage.getWidth() > maxWidth) {
            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, maxWidth, maxHeight, true);
        } else if (bitmapImage.getHeight() > maxHeight) {
            bitmapImage = Bitmap.createScaledBitmap(bitmapImage, maxWidth, maxHeight, true);
        }
        return bitmapImage;
    }

    /**
     * Returns a hex device identifier read from the DRM framework, or a placeholder made only of
     * dashes when one cannot be read.
     */
    @Nullable
    public static String getUniqueID() {
        // Below Android 4.3 the result is seven dashes and when reading fails it is eight, so
        // callers can tell the two cases apart but neither is a real identifier.
        String id = "-";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Widevine DRM scheme UUID
            final UUID uuid = new UUID(-1301668207276963122L, -6645017420763422227L);
            MediaDrm wvDrm = null;
            try {
                wvDrm = new MediaDrm(uuid);
                byte[] wvId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                // The raw identifier bytes become lowercase hex, two characters per byte.
                id = byteArrayToHex(wvId);
            } catch (Exception e) {
                id = "--------";
            } finally {
                // The DRM session is released in finally so it is freed even when reading the
                // property throws.
                if (wvDrm != null) {
                    wvDrm.release();
                }
            }

        } else {
            id = "-------";
        }
        return id;
    }

    /**
     * Hex-encodes the bytes; negative bytes print as their unsigned value, so {0x0A, -1} gives
     * "0aff".
     */
    private static String byteArrayToHex(byte[] a) {
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /**
     * Returns a listener that recolors the dialog's positive and negative buttons when the dialog
     * is shown; it must be attached before show() so the buttons get the theme color.
     */
    public static DialogInterface.OnShowListener getDefaultOnShowListener(final Context context, final AlertDialog dialog) {
        return new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Utility.changeBackgroundColor(context, dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
                Utility.changeBackgroundColor(context, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            }
        };
    }

    /**
     * Scans running services and compares fully qualified class names to the given class's name;
     * true on the first match.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports whether notifications can appear for the given channel on Android 8 and later, or
     * for the whole app on earlier versions.
     */
    public static boolean isNotificationChannelEnabled(Context context, @Nullable String channelId) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On Android 8 and later a null or empty channel id gives false without querying the
            // system.
            if (!TextUtils.isEmpty(channelId)) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = manager.getNotificationChannel(channelId);
                // A channel that has not been created yet counts as enabled; only an existing
                // channel set to importance NONE counts as off.
                return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
            }
            return false;
        }
        // Before Android 8 channels do not exist, so the app-wide notification setting decides and
        // the channel id is ignored.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * HTTP header names and values for requests to the app API host, which answer in JSON.
     */
    public static final String HEADERS_ACCEPT = "Accept";
    public static final String HEADERS_ACCEPT_LANGUAGE = "Accept-Language";
    public static final String HEADERS_ACCEPT_APPLICATION_JSON = "application/json";

    public static final String HEADERS_AUTHORIZATION = "Authorization";
    /**
     * Format string for the Authorization header value; the bearer token fills the %s slot.
     */
    public static final String HEADERS_AUTHORIZATION_BEARER = "Bearer %s";
    /**
     * Joins a base URL and one path parameter with a slash, as in
     * String.format(URL_GET_WITH_PARAMS, base, id).
     */
    public static final String URL_GET_WITH_PARAMS = "%s/%s";

    /**
     * Carries out a call-to-action button by its type: it opens a chat or social app, dialer,
     * email chooser or web link, or moves to an in-app screen, a balance dialog or an
     * account-dependent step. Several branches cast context to Activity, so it must be an Activity
     * for those types.
     */
    public static void CTAOnClick(final Context context, final CTAButton cta, final PrefManager pref, final StringRequest strReqRefresh, final Account account) {
        // The passed account is stored in the shared static first, so the top-up and withdraw
        // branches below read the current one; a null account sends those branches through
        // loadAccountProfile instead.
        _account = account;
        // Chat type: opens the web send link for the phone number in cta.value, pinned to the chat
        // app's package.
        if(cta.type == CTAButton.TYPE_WA) {
            try {
                String phone = cta.value;
                PackageManager pm = context.getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                String url = "https://api.whatsapp.com/send?phone=" + phone;
                // With the package set, only that app can take the intent; when it is missing,
                // resolveActivity returns null and the toast is shown instead of a browser
                // opening.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.setData(Uri.parse(url));
                if (sendIntent.resolveActivity(pm) != null) {
                    context.startActivity(sendIntent);
                } else {
                    Toast.makeText(context, "Kamu belum memiliki WhatsApp", Toast.LENGTH_LONG).show();
                }
            } catch (final Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Kamu belum memiliki WhatsApp", Toast.LENGTH_LONG).show();
            }
        } else if(cta.type == CTAButton.TYPE_LINE) {
            String lineUrl = "line://ti/p/~" + cta.value;
            Intent intent = null;
            try {
                intent = Intent.parseUri(lineUrl, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_PHONE) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + cta.value));
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_EMAIL) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + Uri.encode(cta.value) + "?subject=" + Uri.encode(cta.description)));
            try {
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.my_component_cta_email_chooser)));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Belum ada aplikasi untuk kirim E-mail.", Toast.LENGTH_SHORT).show();
            }
        } else if(cta.type == CTAButton.TYPE_FACEBOOK) {
            String fb_url = "https://www.facebook.com/" + cta.value;
            Uri uri = Uri.parse(fb_url);
            Intent intent;
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
                if (applicationInfo.enabled) {
                    uri = Uri.parse("fb://facewebmodal/f?href=" + fb_url);
                }
                intent = new Intent(Intent.ACTION_VIEW, uri);
            } catch (PackageManager.NameNotFoundException ignored) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fb_url));
            }
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_TWITTER) {
            String twitter_url = cta.value;
            Intent intent;
            try {
                // Called only for the exception it throws when the package is absent; the returned
                // info is not used.
                context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="+twitter_url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (Exception e) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/"+twitter_url));
            }
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_INSTAGRAM) {
            String instagram_url = cta.value;
            Uri uri = Uri.parse("http://instagram.com/_u/"+instagram_url);
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
            instagramIntent.setPackage("com.instagram.android");
            try {
                context.startActivity(instagramIntent);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/"+instagram_url)));
            }
        } else if(cta.type == CTAButton.TYPE_LINK) {
            String url = cta.value;
            if(Utility.isValidUrl(url)) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Toast.makeText(context, context.getString(R.string.wrong_url_format), Toast.LENGTH_SHORT).show();
            }
        } else if(cta.type == CTAButton.TYPE_TOPUP) {
            if(pref.isLoggedIn()) {
                if(_account != null){
                    BalanceTopupDialog topupFragment = new BalanceTopupDialog();
                    topupFragment.setAccount(_account);
                    topupFragment.setStrReq(strReqRefresh);
                    topupFragment.setPrefManager(pref);
                    topupFragment.setContext(context);
                    // The dialog is only shown when context is an AppCompatActivity, since that
                    // supplies the fragment manager.
                    if(context instanceof AppCompatActivity){
                        topupFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG_BALANCE_TOPUP);
                    }
                    topupFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogSlideAnim);
                } else {
                    loadAccountProfile(context, pref, strReqRefresh, cta);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.need_login_view), Toast.LENGTH_SHORT).show();
            }
        } else if(cta.type == CTAButton.TYPE_WITHDRAW) {
            if(pref.isLoggedIn()) {
                if(_account != null){
                    BalanceWithdrawDialog withdrawFragment = new BalanceWithdrawDialog();
                    withdrawFragment.setAccount(_account);
                    withdrawFragment.setStrReq(strReqRefresh);
                    withdrawFragment.setPrefManager(pref);
                    withdrawFragment.setContext(context);
                    if(context instanceof AppCompatActivity) {
                        withdrawFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG_BALANCE_WITHDRAW);
                    }
                } else {
                    loadAccountProfile(context, pref, strReqRefresh, cta);
                }
            } else {
                Toast.makeText(context, context.getString(R.string.need_login_view), Toast.LENGTH_SHORT).show();
            }
        } else if(cta.type == CTAButton.TYPE_MESSAGE) {
            if(pref.isLoggedIn()) {
                Intent intent = new Intent(context, MessageConversationActivity.class);
                intent.putExtra(Utility.EXTRA_SELECTED_MESSAGE_FROM_TYPE, 2);
                intent.putExtra(Utility.EXTRA_SELECTED_MESSAGE_TO_TYPE, 1);
                intent.putExtra(Utility.EXTRA_SELECTED_MESSAGE_TO_VIEW_ID, context.getString(R.string.app_view_uid));
                context.startActivity(intent);
            } else {
                Toast.makeText(context, context.getString(R.string.need_login_view), Toast.LENGTH_SHORT).show();
            }
        } else if(cta.type == CTAButton.TYPE_PRODUCT) {
            Intent intent = new Intent(context, ItemViewActivity.class);
            // Keeps the text after the last tilde: "name~123" gives "123", and a value with no
            // tilde gives lastIndexOf -1, so substring(0) passes the whole value.
            intent.putExtra(EXTRA_SELECTED_LIST_VIEW_ID, cta.value.substring(cta.value.lastIndexOf("~") + 1));
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_NEAR_ME) {
            Intent intent = new Intent(context, NearMeAct.class);
            if(cta.label != null) {
                intent.putExtra(EXTRA_SEARCH_LABEL, cta.label);
            }
            context.startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_CART) {
            if(pref.isLoggedIn()) {
                context.startActivity(new Intent(context, CartHeaderAct.class));
            } else {
                Toast.makeText(context, context.getString(R.string.need_login_view), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, Utility.REQUEST_LOGIN);
            }
        } else if(cta.type == CTAButton.TYPE_ACCOUNT) {
            if(pref.isLoggedIn()) {
                Intent intent = new Intent(context, AccountActivity.class);
                ((Activity) context).startActivityForResult(intent, Utility.REQUEST_LOGIN);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, Utility.REQUEST_LOGIN);
            }
        } else if(cta.type == CTAButton.TYPE_SEARCH) {
            Intent intent = new Intent(context, SearchAct.class);
            if(cta.value != null) {
                intent.putExtra(EXTRA_SEARCH_QUERY, cta.value);
            }
            if(cta.label != null) {
                intent.putExtra(EXTRA_SEARCH_LABEL, cta.label);
            }
            ((Activity) context).startActivity(intent);
        } else if(cta.type == CTAButton.TYPE_REGISTER_DRIVER) {
            if(pref.isLoggedIn()) {
                loadAccountProfile(context, pref, strReqRefresh, cta);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, Utility.REQUEST_LOGIN);
            }
        } else if(cta.type == CTAButton.TYPE_REGISTER_PARTNER) {
            if(pref.isLoggedIn()) {
                loadAccountProfile(context, pref, strReqRefresh, cta);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                ((Activity) context).startActivityForResult(intent, Utility.REQUEST_LOGIN);
            }
        } else if(cta.type == CTAButton.TYPE_FORM) {
            Intent intent = new Intent(context, FormViewActivity.class);
            intent.putExtra(EXTRA_SELECTED_FORM_ID, cta.value.substring(cta.value.lastIndexOf("~") + 1));
            context.startActivity(intent);
        }
    }

    /**
     * Guard in front of savePartnerOnline: the request is only sent when online and logged in,
     * otherwise a matching toast explains why.
     */
    private static void savePartner(final Context context, final PrefManager pref, final StringRequest strReqRefresh, final int partner_status, final Button button) {
        if(Utility.isOnline(context)) {
            if(pref.isLoggedIn()) {
                savePartnerOnline(context, pref, strReqRefresh, partner_status, button);
            } else {
                Toast.makeText(context, R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a new partner status for the logged-in user. On success it shows any server message,
     * may open a follow-up form, then finishes the current activity; the optional button is
     * enabled again once a reply or error comes back.
     */
    public static void savePartnerOnline(final Context context, final PrefManager pref, final StringRequest strReqRefresh, final int partner_status, final Button button) {
        StringRequest strReq = new StringRequest(Request.Method.POST, URL_ACCOUNT_PARTNER_UPDATE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_UPDATE_ACCOUNT_PARTNER, TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws when the error key is missing or not a boolean; the catch
                    // below then only prints it and no toast or finish happens.
                    boolean error = jObj.getBoolean(TAG_ERROR);
                    // Check for error node in json
                    if (!error) {
                        // The form flag and form uid are optional in the reply; when absent the
                        // flag stays 0 and no form opens.
                        int partner_register_form_flag = 0;
                        if(!jObj.isNull(TAG_PARTNER_REGISTER_FORM_FLAG)) {
                            partner_register_form_flag = jObj.getInt(TAG_PARTNER_REGISTER_FORM_FLAG);
                        }
                        String partner_register_form_view_uid = null;
                        if(!jObj.isNull(TAG_PARTNER_REGISTER_FORM_VIEW_UID)) {
                            partner_register_form_view_uid = jObj.getString(TAG_PARTNER_REGISTER_FORM_VIEW_UID);
                        }
                        if(jObj.isNull(TAG_MESSAGE) == false) {
                            String message = jObj.getString(TAG_MESSAGE);
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                        // With flag 1 the registration form opens before the current activity is
                        // finished, so the form lands on top of the screen below. context must be
                        // an Activity here.
                        if(partner_register_form_flag == 1) {
                            Intent intent = new Intent(context, FormViewActivity.class);
                            intent.putExtra(Utility.EXTRA_SELECTED_FORM_ID, partner_register_form_view_uid);
                            context.startActivity(intent);
                        }
                        ((Activity) context).finish();
                    } else {
                        // Get the error message
                        String errorMsg = jObj.getString(TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_ACCOUNT_PARTNER, TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the button is enabled again even after a parse
                // failure; a null button is allowed and skipped.
                if(button != null) {
                    button.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {

            // A network or HTTP failure only logs and enables the button again; the user sees no
            // toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_UPDATE_ACCOUNT_PARTNER, TAG_LOG_ERROR, error.getMessage()));
                if(button != null) {
                    button.setEnabled(true);
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Request body: user token, language, new partner status as text, and this app's
                // view uid.
                params.put(TAG_TOKEN, pref.getUserToken());
                params.put(TAG_HL, pref.getLanguage());
                params.put(TAG_PARTNER_STATUS, String.valueOf(partner_status));
                params.put(TAG_APPUID, context.getString(R.string.app_view_uid));
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, TAG_UPDATE_ACCOUNT_PARTNER);
    }

    /**
     * Last account profile loaded or handed to CTAOnClick. It is static and shared, so a profile
     * reply replaces it for every later call in the process.
     */
    private static Account _account;
    /**
     * Starts the profile fetch only when online and logged in; otherwise it returns quietly with
     * no message.
     */
    private static void loadAccountProfile(final Context context, final PrefManager pref, final StringRequest strReq, final CTAButton cta) {
        if(Utility.isOnline(context)) {
            if(pref.isLoggedIn()) {
                // The same request is passed for both request parameters, so the dialogs opened
                // later get the caller's refresh request.
                loadAccountProfileOnline(context, pref, strReq, strReq, cta);
            }
        }
    }

    /**
     * Fetches the account profile, stores it in _account, then carries on with the action of the
     * pending cta type: top-up or withdraw dialog, driver screens, or partner screens.
     */
    private static void loadAccountProfileOnline(final Context context, final PrefManager pref, final StringRequest strReq, final StringRequest strReqRefresh, final CTAButton cta) {
        StringRequest strReqCheck = new StringRequest(Request.Method.POST, URL_ACCOUNT_PROFILE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, TAG_LOG_RESPONSE, response));
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean(TAG_ERROR);
                    // Check for error node in json
                    if (!error) {
                        JSONObject profile = jObj.getJSONObject(TAG_PROFILE);
                        // Parsing the profile object replaces the shared account before any branch
                        // runs, so the dialogs and status checks all use the fresh profile.
                        _account = new Account(profile, Account.FROM_ACCOUNT_PROFILE);
                        if(cta.type == CTAButton.TYPE_TOPUP) {
                            BalanceTopupDialog topupFragment = new BalanceTopupDialog();
                            topupFragment.setAccount(_account);
                            topupFragment.setStrReq(strReq);
                            topupFragment.setPrefManager(pref);
                            topupFragment.setContext(context);
                            if(context instanceof AppCompatActivity){
                                topupFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG_BALANCE_TOPUP);
                            }
                            topupFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogSlideAnim);
                        } else if(cta.type == CTAButton.TYPE_WITHDRAW) {
                            BalanceWithdrawDialog withdrawFragment = new BalanceWithdrawDialog();
                            withdrawFragment.setAccount(_account);
                            withdrawFragment.setStrReq(strReq);
                            withdrawFragment.setPrefManager(pref);
                            withdrawFragment.setContext(context);
                            if(context instanceof AppCompatActivity) {
                                withdrawFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), TAG_BALANCE_WITHDRAW);
                            }
                        } else if(cta.type == CTAButton.TYPE_REGISTER_DRIVER) {
                            // Driver status 2 with a premium layout opens driver info, status 1
                            // with premium only shows the waiting toast, and every other case,
                            // including any non-premium layout, opens registration.
                            if(_account.driver_status == 2 && pref.getLayoutPremiumFlag()) {
                                Intent intent = new Intent(context, DriverInfoActivity.class);
                                ((Activity)context).startActivity(intent);
                            } else if(_account.driver_status == 1 && pref.getLayoutPremiumFlag()) {
                                Toast.makeText(context, context.getString(R.string.account_driver_register_wait), Toast.LENGTH_LONG).show();
                            } else {
                                Intent intent = new Intent(context, DriverRegisterActivity.class);
                                ((Activity)context).startActivity(intent);
                            }
                        } else if(cta.type == CTAButton.TYPE_REGISTER_PARTNER) {
                            // Partner info opens when status is 2 or the all-partner flag equals
                            // 1, and the layout is premium; status 1 with premium shows the
                            // waiting toast; everything else asks for confirmation before
                            // registering.
                            if((_account.partner_status == 2 || pref.getPartnerAllFlag() == 1) && pref.getLayoutPremiumFlag()) {
                                Intent intent = new Intent(context, PartnerInfoActivity.class);
                                ((Activity)context).startActivity(intent);
                            } else if(_account.partner_status == 1 && pref.getLayoutPremiumFlag()) {
                                Toast.makeText(context, context.getString(R.string.account_partner_register_wait), Toast.LENGTH_LONG).show();
                            } else {
                                final AlertDialog dialog = new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.account_partner_register_confirmation_title))
                                        .setMessage(context.getString(R.string.account_partner_register_confirmation_message))
                                        .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // A confirmed dialog registers the user as partner
                                                // with no button to re-enable, so savePartnerOnline
                                                // skips the button steps.
                                                savePartner(context, pref, strReq, Account.PARTNER_REGISTER, null);
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.cancel), null)
                                        .create();
                                // The listener is attached before show so the dialog buttons get
                                // the theme color as soon as they exist.
                                dialog.setOnShowListener(Utility.getDefaultOnShowListener(context, dialog));
                                dialog.show();
                            }
                        }
                    } else {
                        // Get the error message
                        String errorMsg = jObj.getString(TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, TAG_LOG_ERROR, errorMsg));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Profile load failures are only logged, so the pending cta action is dropped without
            // feedback to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, TAG_LOG_ERROR, error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // Request body: user token, language and this app's view uid.
                params.put(TAG_TOKEN, pref.getUserToken());
                params.put(TAG_HL, pref.getLanguage());
                params.put(TAG_APPUID, context.getString(R.string.app_view_uid));
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReqCheck, TAG_LOAD_ACCOUNT_PROFILE);
    }

    /**
     * Writes one text field of a multipart form-data body: the boundary line, the
     * Content-Disposition header naming the field, a blank line, the value and a closing line end.
     * Callers write the file parts and the final boundary themselves.
     */
    public static void putParams(DataOutputStream dos, String lineEnd, String boundaryLine, String key, String value) {
        try {
            dos.writeBytes(boundaryLine);
            dos.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            // writeBytes keeps only the low eight bits of each char, so the value must be plain
            // single-byte text to reach the server unchanged. A write error is printed and the
            // part is left partly written.
            dos.writeBytes(value);
            dos.writeBytes(lineEnd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the shared web view configuration: cookies, zoom, script and form settings from the
     * ASWP flags, file access limits, layout options, a download handler and hardware rendering.
     */
    public static void setSmartWebViewCommon(final Context context, WebView webview) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager cookieManager = CookieManager.getInstance();
            // Third-party cookies are allowed on Lollipop and later, where the WebView needs them
            // enabled per view.
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        WebSettings webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(Utility.ASWP_ZOOM);
        // In offline mode the script setting is left untouched, so the view keeps its default of
        // scripts off.
        if(!Utility.ASWP_OFFLINE) {
            webSettings.setJavaScriptEnabled(Utility.ASWP_JSCRIPT);
        }
        webSettings.setSaveFormData(Utility.ASWP_SFORM);
        webSettings.setGeolocationEnabled(Utility.ASWP_LOCATION);
        // Local file access stays on, while scripts loaded from file URLs are kept from reading
        // other files or other origins.
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Replaces the whole user agent with a fixed string, so pages see neither the device nor
        // the WebView version.
        webSettings.setUserAgentString("customapp");
        // Hands web downloads to the system DownloadManager so they continue outside the page and
        // notify when finished.
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);

                // The WebView's cookies for that address are copied onto the download request, so
                // downloads that need the page's session are authorized the same way.
                String cookies = CookieManager.getInstance().getCookie(url);

                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(context.getString(R.string.dl_downloading));
                // The file name is guessed from the URL, content-disposition and MIME type, and
                // that same name is both the notification title and the saved file name in
                // Downloads.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The permission is checked only after the request is built; without it the
                // download is dropped and the user has to start it again.
                if(Utility.isStoragePermissionGranted(context)) {
                    dm.enqueue(request);
                    Toast.makeText(context, context.getString(R.string.dl_downloading2), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.list_download_failed_permission), Toast.LENGTH_LONG).show();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Mixed content is never allowed, so plain-http resources on an https page are not
            // loaded.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webview.setVerticalScrollBarEnabled(false);
    }

    /**
     * Refreshes the stored bearer token when online; with no connection it does nothing and the
     * finish flag is ignored.
     */
    public static void loadBearerToken(final Activity act, final PrefManager pref, final StringRequest strReqRefresh, final String TAG_LOAD, final boolean finish) {
        if(Utility.isOnline(act)) {
            loadBearerTokenOnline(act, pref, strReqRefresh, TAG_LOAD, finish);
        }
    }

    /**
     * Posts the stored user token to the login-token endpoint, saves any token in the reply, and
     * when finish is true then closes the activity with RESULT_OK.
     */
    private static void loadBearerTokenOnline(final Activity act,final PrefManager pref, final StringRequest strReq, final String TAG_LOAD, final boolean finish) {
        StringRequest strReqCheck = new StringRequest(Request.Method.POST, URL_LOGIN_TOKEN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The response carries the bearer token, so its body is not logged
                Log.d(TAG_LOAD, String.format("[%s][%s]", TAG_LOAD_BEARER_TOKEN, TAG_LOG_RESPONSE));
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The token is saved only when present and non-null; otherwise the previous
                    // bearer token stays in preferences.
                    if(jObj.isNull(TAG_BEARER_TOKEN) == false) {
                        pref.setBearerToken(jObj.getString(TAG_BEARER_TOKEN));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The finish step runs after the try, so the activity closes with RESULT_OK even
                // when the reply had no token or could not be parsed.
                if(finish) {
                    act.setResult(Activity.RESULT_OK, null);
                    act.finish();
                }
            }
        }, new Response.ErrorListener() {

            // On a network or HTTP error only a log line is written; the activity is not finished,
            // even when finish is true.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG_LOAD, String.format("[%s][%s] %s", TAG_LOAD_BEARER_TOKEN, TAG_LOG_ERROR, error.getMessage()));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                // The login-token endpoint takes the user token under the access_token key, not
                // under TAG_TOKEN like the other requests here.
                params.put(TAG_ACCESS_TOKEN, pref.getUserToken());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReqCheck, TAG_LOAD_BEARER_TOKEN);
    }
}
