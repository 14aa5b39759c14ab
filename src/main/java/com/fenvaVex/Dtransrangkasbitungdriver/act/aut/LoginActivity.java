/*
 * Runs login and registration: it shows one of several login or register fragments, chosen by the
 * types stored in PrefManager, and posts their forms to the server. login and register check
 * connectivity, build a parameter map and pass it to post. post adds the app UID and language and
 * sends the request through the shared Volley queue. A successful login stores the token and hands
 * on to Utility.loadBearerToken, while a successful registration shows the server's message and
 * returns to the login form.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login1Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login2FragmentAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login3Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register1Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register3Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register4Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register5Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.RegisterDefaultFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final String TAG_LOGIN = "login";
    private static final String TAG_REGISTER = "register";
    private static final String TAG_USERNAME = "username";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_NAME = "name";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PHONE = "phone";
    /**
     * The latest request; post replaces it and onStop cancels it.
     */
    private StringRequest strReq;
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefManager = new PrefManager(this);
        // On recreation the fragment manager restores whichever login or register fragment was
        // showing; calling openLogin again would replace it.
        if (savedInstanceState == null) {
            openLogin();
        }

    }

    /**
     * replace is used without addToBackStack, so back leaves the activity instead of returning to
     * the previous form.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void openLogin() {

        // Types 2 and 3 pick their own forms; any other value, including the 1 that
        // AppViewActivity stores when login_type is absent, shows Login1Fragment.
        switch (prefManager.getLoginType()) {
            case 2:
                showFragment(Login2FragmentAdapter.newInstance());
                break;
            case 3:
                showFragment(new Login3Fragment());
                break;
            default:
                showFragment(new Login1Fragment());
                break;
        }

    }

    public void openRegister() {

        // Types 1, 3, 4 and 5 have their own forms; any other value, such as 2 or the 0 stored
        // when register_type was absent, falls to RegisterDefaultFragment.
        switch (prefManager.getRegisterType()) {
            case 1:
                showFragment(new Register1Fragment());
                break;
            case 3:
                showFragment(new Register3Fragment());
                break;
            case 4:
                showFragment(new Register4Fragment());
                break;
            case 5:
                showFragment(new Register5Fragment());
                break;
            default:
                showFragment(new RegisterDefaultFragment());
                break;
        }

    }

    public void login(final String username, final String password) {

        // Offline, nothing is sent and the form stays as it was.
        if (!Utility.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put(TAG_USERNAME, username);
        params.put(TAG_PASSWORD, password);
        post(Utility.URL_LOGIN, TAG_LOGIN, params);

    }

    public void register(String name, String username, String email, String phone, String password) {

        if (!Utility.isOnline(this)) {
            Toast.makeText(this, R.string.no_connection_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put(TAG_NAME, name);
        params.put(TAG_USERNAME, username);
        params.put(TAG_EMAIL, email);
        params.put(TAG_PHONE, phone);
        params.put(TAG_PASSWORD, password);
        post(Utility.URL_REGISTER, TAG_REGISTER, params);

    }

    /**
     * Adds the app UID and language into the caller's map itself, so that same map object is what
     * getParams returns.
     */
    private void post(String url, final String tagRequest, final Map<String, String> params) {

        params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));
        params.put(Utility.TAG_HL, prefManager.getLanguage());
        strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Only the tag is logged here, not the response body.
                Log.d(TAG, String.format("[%s][%s]", tagRequest, Utility.TAG_LOG_RESPONSE));

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error key throws JSONException and shows the generic server error
                    // toast.
                    if (jsonObject.getBoolean(Utility.TAG_ERROR)) {

                        String errorMsg = jsonObject.getString(Utility.TAG_ERROR_MESSAGE);
                        Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, errorMsg));
                        Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();

                    } else if (TAG_LOGIN.equals(tagRequest)) {

                        // The token is stored before loadBearerToken runs; that call receives this
                        // activity, the preferences, the request and the tag.
                        prefManager.setLogin(jsonObject.getString(Utility.TAG_TOKEN));
                        Utility.loadBearerToken(LoginActivity.this, prefManager, strReq, TAG, true);

                    } else {

                        // A registration reply must carry a message; without one, getString throws
                        // and the generic error is shown instead of a return to login.
                        Toast.makeText(LoginActivity.this, jsonObject.getString(Utility.TAG_MESSAGE), Toast.LENGTH_LONG).show();
                        openLogin();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, R.string.server_error, Toast.LENGTH_LONG).show();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; the form stays on screen.
                Log.e(TAG, String.format("[%s][%s] %s", tagRequest, Utility.TAG_LOG_ERROR, error.getMessage()));
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        AppController.getInstance().addToRequestQueue(strReq, tagRequest);

    }

    @Override
    public void onStop() {

        if (strReq != null) {
            // A cancelled request delivers no response, so leaving mid-request drops its result
            // and the user has to submit again.
            strReq.cancel();
        }
        super.onStop();

    }

}
