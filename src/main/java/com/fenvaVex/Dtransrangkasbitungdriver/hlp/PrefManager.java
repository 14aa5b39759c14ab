/*
 * Keeps session, layout, link and login settings in one private SharedPreferences file, opened
 * once per instance. Each setter writes its group of keys through a single editor and apply(), so
 * later reads in the process see the values at once while the disk write happens in the
 * background. Getters never fail on a missing key: each supplies its own default, and the defaults
 * differ by key (an empty string for the user token, null for links and the contact number, 1 for
 * password reset and login type). setLogout removes both stored tokens but leaves every other
 * setting in place.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.hlp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Locale;

public class PrefManager {

    private static final String PREF_NAME = "Dtransrangkasbitungdriver";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_BEARER_TOKEN = "bearerToken";
    private static final String KEY_LAYOUT_COLOR = "layoutColor";
    private static final String KEY_LAYOUT_COLOR_CUSTOM_FLAG = "layoutColorCustomFlag";
    private static final String KEY_LAYOUT_COLOR_CUSTOM = "layoutColorCustom";
    private static final String KEY_LAYOUT_COLOR_FONT = "layoutColorFont";
    private static final String KEY_LAYOUT_COLOR_ICON = "layoutColorIcon";
    private static final String KEY_LAYOUT_PREMIUM_FLAG = "layoutPremiumFlag";
    private static final String KEY_LAYOUT_PLATINUM_FLAG = "layoutPlatinumFlag";
    private static final String KEY_WHITE_LABEL_FLAG = "whiteLabelFlag";
    private static final String KEY_URL_PRIVACY = "urlPrivacy";
    private static final String KEY_URL_TERM = "urlTerm";
    private static final String KEY_URL_FORGOT_PASSWORD = "urlForgotPassword";
    private static final String KEY_PASSWORD_RESET_TYPE = "passwordResetType";
    private static final String KEY_LOGIN_CONTACT_FLAG = "loginContactFlag";
    private static final String KEY_LOGIN_CONTACT_NUMBER = "loginContactNumber";
    private static final String KEY_TEXT_DRIVER = "textDriver";
    private static final String KEY_DRIVER_WAITING_FLAG = "driverWaitingFlag";
    private static final String KEY_PARTNER_ALL_FLAG = "partnerAllFlag";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_REGISTER_TYPE = "registerType";

    /**
     * Set in the constructor and never reassigned; instances built from any Context share the same
     * preferences by name, so a write through one is seen by the others.
     */
    private SharedPreferences pref;

    public PrefManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(String token) {
        // Flag and token go in one edit, so a reader never sees isLoggedIn true while the previous
        // token is still stored.
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, true).putString(KEY_USER_TOKEN, token).apply();
    }

    public void setLogout() {
        // Removing the token keys rather than blanking them makes getUserToken fall back to its
        // empty-string default; layout, link, contact and type settings survive logout.
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, false).remove(KEY_USER_TOKEN).remove(KEY_BEARER_TOKEN).apply();
    }

    public void setBearerToken(String token) {
        pref.edit().putString(KEY_BEARER_TOKEN, token).apply();
    }

    public void setLayout(int color, int colorCustomFlag, int colorCustom, int colorFont, boolean colorIcon,
                          boolean premiumFlag, boolean platinumFlag, int whiteLabelFlag) {
        // All eight layout values are written together, so a later call overwrites every one of
        // them; pass the current values for any that should stay unchanged.
        pref.edit().putInt(KEY_LAYOUT_COLOR, color).putInt(KEY_LAYOUT_COLOR_CUSTOM_FLAG, colorCustomFlag)
                .putInt(KEY_LAYOUT_COLOR_CUSTOM, colorCustom).putInt(KEY_LAYOUT_COLOR_FONT, colorFont)
                .putBoolean(KEY_LAYOUT_COLOR_ICON, colorIcon).putBoolean(KEY_LAYOUT_PREMIUM_FLAG, premiumFlag)
                .putBoolean(KEY_LAYOUT_PLATINUM_FLAG, platinumFlag).putInt(KEY_WHITE_LABEL_FLAG, whiteLabelFlag).apply();
    }

    public void setUrls(String privacy, String term, String forgotPassword, int passwordResetType) {
        pref.edit().putString(KEY_URL_PRIVACY, privacy).putString(KEY_URL_TERM, term)
                .putString(KEY_URL_FORGOT_PASSWORD, forgotPassword).putInt(KEY_PASSWORD_RESET_TYPE, passwordResetType).apply();
    }

    public void setLoginContact(int flag, String number) {
        pref.edit().putInt(KEY_LOGIN_CONTACT_FLAG, flag).putString(KEY_LOGIN_CONTACT_NUMBER, number).apply();
    }

    public void setDriver(String textDriver, int waitingFlag) {
        pref.edit().putString(KEY_TEXT_DRIVER, textDriver).putInt(KEY_DRIVER_WAITING_FLAG, waitingFlag).apply();
    }

    public void setPartnerAllFlag(int flag) {
        pref.edit().putInt(KEY_PARTNER_ALL_FLAG, flag).apply();
    }

    public void setLoginRegisterType(int loginType, int registerType) {
        pref.edit().putInt(KEY_LOGIN_TYPE, loginType).putInt(KEY_REGISTER_TYPE, registerType).apply();
    }

    public boolean isLoggedIn() {
        // Starts false on a fresh install, because nothing has written the flag yet.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getUserToken() {
        // Empty string, not null, when no login has stored a token, so callers can put the result
        // straight into request parameters.
        return pref.getString(KEY_USER_TOKEN, "");
    }

    public String getLanguage() {
        // Reads the device locale on every call and never the preferences, so it follows a change
        // of system language without any setter; for example, an English locale gives "en".
        return Locale.getDefault().getLanguage();
    }

    public int getLayoutColor() {
        // Like every getter here, this throws ClassCastException if the key was once stored with
        // another type, so keep each key's type fixed.
        return pref.getInt(KEY_LAYOUT_COLOR, 0);
    }

    public int getLayoutColorCustomFlag() {
        return pref.getInt(KEY_LAYOUT_COLOR_CUSTOM_FLAG, 0);
    }

    public int getLayoutColorCustom() {
        // Defaults differ from getLayoutColor's 0: the custom colour falls back to opaque black,
        // and the font colour (next getter) to white, both as Color ints.
        return pref.getInt(KEY_LAYOUT_COLOR_CUSTOM, Color.BLACK);
    }

    public int getLayoutColorFont() {
        return pref.getInt(KEY_LAYOUT_COLOR_FONT, Color.WHITE);
    }

    public boolean getLayoutColorIcon() {
        return pref.getBoolean(KEY_LAYOUT_COLOR_ICON, false);
    }

    public boolean getLayoutPremiumFlag() {
        return pref.getBoolean(KEY_LAYOUT_PREMIUM_FLAG, false);
    }

    public boolean getLayoutPlatinumFlag() {
        return pref.getBoolean(KEY_LAYOUT_PLATINUM_FLAG, false);
    }

    public int getWhiteLabelFlag() {
        return pref.getInt(KEY_WHITE_LABEL_FLAG, 0);
    }

    public String getUrlPrivacy() {
        // The three link getters and getLoginContactNumber return null until a setter stores a
        // value, so callers must check before using it.
        return pref.getString(KEY_URL_PRIVACY, null);
    }

    public String getUrlTerm() {
        return pref.getString(KEY_URL_TERM, null);
    }

    public String getUrlForgotPassword() {
        return pref.getString(KEY_URL_FORGOT_PASSWORD, null);
    }

    public int getPasswordResetType() {
        // Defaults to 1, as getLoginType does, so 0 comes back only when it was stored explicitly.
        return pref.getInt(KEY_PASSWORD_RESET_TYPE, 1);
    }

    public int getLoginContactFlag() {
        return pref.getInt(KEY_LOGIN_CONTACT_FLAG, 0);
    }

    public String getLoginContactNumber() {
        return pref.getString(KEY_LOGIN_CONTACT_NUMBER, null);
    }

    public String getTextDriver() {
        // Falls back to the literal label "Driver" until setDriver stores another text.
        return pref.getString(KEY_TEXT_DRIVER, "Driver");
    }

    public int getDriverWaitingFlag() {
        return pref.getInt(KEY_DRIVER_WAITING_FLAG, 0);
    }

    public int getPartnerAllFlag() {
        return pref.getInt(KEY_PARTNER_ALL_FLAG, 0);
    }

    public int getLoginType() {
        return pref.getInt(KEY_LOGIN_TYPE, 1);
    }

    public int getRegisterType() {
        return pref.getInt(KEY_REGISTER_TYPE, 0);
    }

}
