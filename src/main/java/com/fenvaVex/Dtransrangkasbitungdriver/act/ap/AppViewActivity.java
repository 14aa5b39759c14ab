/*
 * Starts the driver app: it posts the app UID, the stored token and the language to the app-view
 * endpoint, saves the returned app settings into PrefManager, builds call-to-action buttons from
 * the components, then shows the driver info screen. showMain is the gate: without a login it
 * opens LoginActivity. After the login or account screen returns, onActivityResult decides whether
 * to show the main view, stay, or finish. A retry button appears when the device is offline, the
 * request fails or the response can't be parsed, and onStop cancels the request in flight.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.ap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.CTAButton;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Component;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppViewActivity extends AppCompatActivity {

    private static final String TAG = AppViewActivity.class.getSimpleName();
    private static final String TAG_LOAD_APP_VIEW = "load_app_view";
    private static final String TAG_APP = "app";
    private static final String TAG_COMPONENT = "component";
    private StringRequest strReq;
    private PrefManager prefManager;
    private ViewHolder viewHolder;
    /**
     * Set in showMain to the token the main view was opened with; null until then.
     */
    private String userToken;
    /**
     * True once a response has been parsed and saved; onStop uses it to offer retry only for an
     * unfinished load.
     */
    private boolean appLoaded;

    public static class ViewHolder {

        public final LinearLayout ctaLayout;
        public final Button accountButton;
        public final Button retryButton;

        public ViewHolder(Activity activity) {
            ctaLayout = (LinearLayout) activity.findViewById(R.id.cta_layout);
            accountButton = (Button) activity.findViewById(R.id.account_button);
            retryButton = (Button) activity.findViewById(R.id.retry_button);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_view);
        viewHolder = new ViewHolder(this);
        prefManager = new PrefManager(this);
        viewHolder.accountButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the same request code as the login screen, so onActivityResult treats a
                // return from either screen the same way.
                startActivityForResult(new Intent(AppViewActivity.this, AccountActivity.class), Utility.REQUEST_LOGIN);
            }

        });
        viewHolder.retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadApp();
            }

        });
        loadApp();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utility.REQUEST_LOGIN) {
            // A token that differs from the one recorded in showMain, including null after a
            // logout, ends this screen. Example: the main view was shown with token A, and the
            // account screen returns with token B or none, so finish is called.
            if (userToken != null && !userToken.equals(prefManager.getUserToken())) {
                finish();
            } else if (prefManager.isLoggedIn()) {
                showMain();
            } else if (resultCode != RESULT_OK) {
                finish();
            }
        }

    }

    private void loadApp() {

        // Hidden first so it can't be pressed again while a request is being sent.
        viewHolder.retryButton.setVisibility(View.GONE);
        if (Utility.isOnline(this)) {
            loadAppOnline();
        } else {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            viewHolder.retryButton.setVisibility(View.VISIBLE);
        }

    }

    private void loadAppOnline() {

        strReq = new StringRequest(Request.Method.POST, Utility.URL_APP_VIEW, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_APP_VIEW, Utility.TAG_LOG_RESPONSE, response));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error or app key throws JSONException, which ends in showLoadError
                    // just like a network failure.
                    if (!jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        saveApp(jsonObject.getJSONObject(TAG_APP));
                        // isNull is true both for an absent key and for JSON null, so buttons are
                        // rebuilt only when the server sent a component list.
                        if (!jsonObject.isNull(TAG_COMPONENT)) {
                            loadCTAButtons(jsonObject);
                        }
                        appLoaded = true;
                        showMain();

                    } else {

                        // A server-reported error only shows its message; appLoaded stays false
                        // and showMain is not called.
                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_APP_VIEW, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(AppViewActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_APP_VIEW, Utility.TAG_LOG_ERROR, error.getMessage()));
                showLoadError();
            }

        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                return params;

            }

        };

        AppController.getInstance().addToRequestQueue(strReq, TAG_LOAD_APP_VIEW);

    }

    private void showLoadError() {

        Toast.makeText(this, R.string.server_error, Toast.LENGTH_SHORT).show();
        viewHolder.retryButton.setVisibility(View.VISIBLE);

    }

    /**
     * Copies the app settings into PrefManager. optInt yields 0 for an absent key except where a
     * default is given: password_reset_type and login_type fall back to 1, and text_driver falls
     * back to Driver. The icon, premium and platinum flags become true only when equal to 1, so 2
     * counts as false.
     */
    private void saveApp(JSONObject app) throws JSONException {

        prefManager.setLayout(app.optInt("layout_color"), app.optInt("layout_color_custom_flag"),
                getColor(app, "layout_color_custom", Color.BLACK),
                getColor(app, "layout_color_font", Color.WHITE),
                app.optInt("layout_color_icon") == 1, app.optInt("layout_premium_flag") == 1,
                app.optInt("layout_platinum_flag") == 1, app.optInt("white_label_flag"));
        prefManager.setUrls(getNullableString(app, "url_privacy"), getNullableString(app, "url_term"),
                getNullableString(app, "url_forgot_password"), app.optInt("password_reset_type", 1));
        prefManager.setLoginContact(app.optInt("login_contact_flag"), getNullableString(app, "login_contact_number"));
        prefManager.setDriver(app.optString("text_driver", "Driver"), app.optInt("driver_waiting_flag"));
        prefManager.setPartnerAllFlag(app.optInt("partner_all_flag"));
        prefManager.setLoginRegisterType(app.optInt("login_type", 1), app.optInt("register_type"));

    }

    /**
     * Returns null for an absent key or JSON null, instead of the text "null" that optString would
     * give.
     */
    private String getNullableString(JSONObject object, String key) throws JSONException {
        return !object.isNull(key) ? object.getString(key) : null;
    }

    /**
     * Falls back when the key is absent, null or unparseable: "#FF0000" gives red, while "abc"
     * makes Color.parseColor throw IllegalArgumentException and yields the fallback.
     */
    private int getColor(JSONObject object, String key, int fallback) {
        try {
            return !object.isNull(key) ? Color.parseColor(object.optString(key)) : fallback;
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private void loadCTAButtons(JSONObject jsonObject) throws JSONException {

        // Cleared first so a reload after retry does not add a second set of buttons.
        viewHolder.ctaLayout.removeAllViews();
        for (Component component : Component.fromJsonAppView(jsonObject.getJSONArray(TAG_COMPONENT))) {

            // Only CTA-category components that have a button list become buttons; all others are
            // skipped.
            if (component.category != Component.CATEGORY_CTA || component.ctas == null) {
                continue;
            }

            for (final CTAButton cta : component.ctas) {

                Button button = new Button(this);
                button.setText(cta.label);
                Utility.changeBackgroundColor(this, button);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // cta is final, so each listener keeps its own button's data; the current
                        // strReq field is passed along.
                        Utility.CTAOnClick(AppViewActivity.this, cta, prefManager, strReq, null);
                    }

                });
                viewHolder.ctaLayout.addView(button);

            }

        }

    }

    private void showMain() {

        // Without a login the login screen opens, and its result comes back through
        // onActivityResult.
        if (!prefManager.isLoggedIn()) {
            startActivityForResult(new Intent(this, LoginActivity.class), Utility.REQUEST_LOGIN);
            return;
        }

        userToken = prefManager.getUserToken();
        viewHolder.accountButton.setVisibility(View.VISIBLE);
        // Adds the fragment only when the container is empty, so showing the main view again after
        // a login result keeps the existing one.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, DriverInfoFragment.newInstance()).commit();
        }

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            strReq.cancel();
            // A load cut off by the cancel left no result, so retry is offered for when the user
            // returns.
            if (!appLoaded) {
                viewHolder.retryButton.setVisibility(View.VISIBLE);
            }
        }
        super.onStop();

    }

}
