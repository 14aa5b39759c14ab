/*
 * Shows the signed-in driver's account screen. It asks the server for the profile and fills the
 * photo, names, email, balance, verification prompts and driver statistics from the reply, and it
 * offers edit, settings and logout. onCreateView builds a ViewHolder and calls init, which wires
 * the click handlers, starts the Firebase token lookup and fires the first profile load. The three
 * Volley requests are kept in fields so onStop can cancel them and onStart can repeat a cancelled
 * profile load. Screens started for a result return through onActivityResult, which reloads the
 * profile, restarts the process, or reopens the main screen after login.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.at;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountBalanceAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountProfileUpdateAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountSettingAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.VerifyEmailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.VerifyPhoneActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.AppController;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;
import com.fenvaVex.Dtransrangkasbitungdriver.service.LocationService;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class AccountProfileFragment extends Fragment {
    private static final String TAG = AccountProfileFragment.class.getSimpleName();

    // The load, logout and verify-email names serve twice: as the Volley queue tag of their
    // request and as the first bracketed prefix of its log lines.
    private static final String TAG_LOAD_ACCOUNT_PROFILE = "load_account_profile";
    private static final String TAG_LOGOUT_USER = "logout_user";
    // This one and the two keys below it are protocol keys rather than tags: a logout form field,
    // the JSON object holding the profile, and the verify-email reply field.
    private static final String TAG_FIREBASE_TOKEN = "firebase_token";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_BALANCE_TOPUP = "balance_topup";
    private static final String TAG_ACCOUNT_VERIFY_EMAIL = "account_verify_email";
    private static final String TAG_VERIFIED_EMAIL_TYPE = "verified_email_type";
    private static final String TAG_BALANCE_WITHDRAW = "balance_withdraw";

    private PrefManager prefManager;
    // Holds the newest request of each kind so onStop can cancel whatever is still in flight. Each
    // new call overwrites the field, so an older request of the same kind can no longer be
    // cancelled from here.
    private StringRequest strReq, profileReq, verifyReq;

    private ViewHolder viewHolder;
    private View rootView;

    // Stays null until the first profile reply that parses, so onStart can tell whether a
    // cancelled load still has to be repeated.
    private Account account;

    // Set asynchronously by the instance-id lookup in init. While that lookup has not succeeded it
    // stays null, and the logout request then omits the field.
    private String firebaseToken;

    public static AccountProfileFragment newInstance() {
        return new AccountProfileFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both screens reload the profile only on RESULT_OK, so a cancelled edit or phone check
        // leaves the shown data untouched.
        if (requestCode == Utility.REQUEST_ACCOUNT_PROFILE_UPDATE || requestCode == Utility.REQUEST_ACCOUNT_VERIFY_PHONE) {

            if (resultCode == Activity.RESULT_OK) {
                loadAccountProfile();
            }

        } else if (requestCode == Utility.REQUEST_ACCOUNT_SETTING_UPDATE) {

            if (resultCode == Activity.RESULT_OK) {
                // A settings change that returns RESULT_OK rebuilds the whole process instead of
                // refreshing this screen.
                restartApp();
            }

        } else if (requestCode == Utility.REQUEST_LOGIN) {

            // Runs for any result code, including backing out of the login screen. In this file
            // only logoutUser starts a request with this code, after setLogout has run. Finishing
            // the host activity drops the old screen stack behind the new AppViewActivity.
            startActivity(new Intent(getContext(), AppViewActivity.class));
            getActivity().finish();

        } else if (requestCode == Utility.REQUEST_ACCOUNT_VERIFY_EMAIL) {

            if (resultCode == Activity.RESULT_OK) {
                loadAccountProfile();
            }
        }
    }

    // Relaunches the app by arming an alarm for AppViewActivity and then ending the current
    // process, so every activity and static value is built again from scratch.
    private void restartApp() {
        Intent i = new Intent(getContext(), AppViewActivity.class);
        // FLAG_CANCEL_CURRENT discards any existing pending intent matching this request code and
        // intent, so the alarm carries the freshly built one.
        PendingIntent mPendingIntent = PendingIntent.getActivity(getContext(), 112233, i, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC fires by wall-clock time 100 ms from now. The alarm is held by the system service,
        // so it survives System.exit and starts AppViewActivity in a new process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_account_profile, container, false);

        viewHolder = new ViewHolder(rootView);
        // Storing the holder as the view's tag keeps the looked-up children with the view that
        // owns them.
        rootView.setTag(viewHolder);

        // Must run after the holder exists, because init sets listeners on its views and starts a
        // load that changes their visibility.
        init();
        return rootView;
    }

    private void init() {
        prefManager = new PrefManager(getActivity());
        viewHolder.noConnectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAccountProfile();
            }
        });

        viewHolder.editProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountProfileUpdateAct.class);
                startActivityForResult(intent, Utility.REQUEST_ACCOUNT_PROFILE_UPDATE);
            }
        });


        viewHolder.settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AccountSettingAct.class);
                startActivityForResult(intent, Utility.REQUEST_ACCOUNT_SETTING_UPDATE);
            }
        });

        viewHolder.logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog.Builder(getContext())
                        .setTitle(getContext().getString(R.string.account_profile_logout_confirmation_title))
                        .setMessage(getContext().getString(R.string.account_profile_logout_confirmation_message))
                        .setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Connectivity is checked when the user confirms, not when the
                                // dialog opens. Online, the server is told first; offline, only
                                // the local logout runs.
                                if (Utility.isOnline(getActivity())) {
                                    logoutUserOnline();
                                } else {
                                    logoutUser();
                                }
                            }
                        })
                        .setNegativeButton(getContext().getString(R.string.cancel), null)
                        .create();
                dialog.setOnShowListener(Utility.getDefaultOnShowListener(getContext(), dialog));
                dialog.show();
            }
        });

        // The topic subscription is requested on every init, that is, each time this view is
        // created.
        FirebaseMessaging.getInstance().subscribeToTopic(Utility.TAG_FIREBASE_TOPIC);
        // The token arrives asynchronously. Because the listener is bound to the activity, it is
        // dropped when that activity stops, and firebaseToken may then stay null.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        firebaseToken = instanceIdResult.getToken();
                    }
                });

        // This first load starts inside onCreateView, before onStart, so profileReq is normally
        // still pending when onStart first runs.
        loadAccountProfile();

        // The label comes from stored preferences, so it is filled even when the profile cannot be
        // loaded.
        viewHolder.accountDriverLabel.setText(prefManager.getTextDriver());
    }

    // The order matters: stored login state is cleared first, then the location service is
    // stopped, then the login screen opens under REQUEST_LOGIN. onActivityResult later handles
    // REQUEST_LOGIN by reopening AppViewActivity.
    private void logoutUser() {
        prefManager.setLogout();

        // stopService is only called when the service is found running; otherwise the step is
        // skipped.
        if (Utility.isMyServiceRunning(getContext(), LocationService.class)) {
            Intent intent = new Intent(getContext(), LocationService.class);
            getContext().stopService(intent);
        }

        startActivityForResult(new Intent(getActivity(), LoginActivity.class), Utility.REQUEST_LOGIN);
    }

    private void logoutUserOnline() {
        // Disabled while the request is in flight so repeated taps do not queue duplicate logouts.
        // Every failure path below enables it again.
        viewHolder.logoutLayout.setEnabled(false);

        strReq = new StringRequest(Request.Method.POST, Utility.URL_LOGOUT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_LOGOUT_USER, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws JSONException when the error key is missing or is
                            // not a boolean, which sends the reply to the catch branch.
                            boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                            if (!error) {
                                // On success the screen is left through the login flow, so the
                                // layout stays disabled.
                                logoutUser();
                            } else {
                                String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOGOUT_USER, Utility.TAG_LOG_ERROR, errorMsg));

                                viewHolder.logoutLayout.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewHolder.logoutLayout.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOGOUT_USER, Utility.TAG_LOG_ERROR, error.getMessage()));

                viewHolder.logoutLayout.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the stored user token, the stored language and the app uid string resource
                // as form fields.
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));

                // The token field is sent only once the asynchronous lookup in init has delivered
                // a value.
                if (firebaseToken != null) {
                    params.put(TAG_FIREBASE_TOKEN, firebaseToken);
                }

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_LOGOUT_USER);
    }

    // Three outcomes are possible. Offline shows the no-connection layout with its retry button.
    // Online and logged in shows the profile layout before the reply arrives and sends the
    // request. Online but not logged in changes no visibility and sends nothing.
    private void loadAccountProfile() {
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                viewHolder.profileLayout.setVisibility(View.VISIBLE);
                viewHolder.noConnectionLayout.setVisibility(View.GONE);
                loadAccountProfileOnline();
            }
        } else {
            viewHolder.profileLayout.setVisibility(View.GONE);
            viewHolder.noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAccountProfileOnline() {
        profileReq = new StringRequest(Request.Method.POST, Utility.URL_ACCOUNT_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                            if (!error) {
                                // Account is built from the nested profile object, with a mode
                                // constant passed alongside it. Only then does loadAccount read
                                // its fields.
                                account = new Account(jObj.getJSONObject(TAG_PROFILE), Account.FROM_ACCOUNT_PROFILE);

                                loadAccount();
                            } else {
                                String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, Utility.TAG_LOG_ERROR, errorMsg));
                                // Any server-reported error on the profile call starts the online
                                // logout. If the server accepts that logout, the stored login is
                                // cleared and the login screen opens.
                                logoutUserOnline();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is shown the same way as a network failure, so the
                            // retry button can send the request again.
                            viewHolder.profileLayout.setVisibility(View.GONE);
                            viewHolder.noConnectionLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_LOAD_ACCOUNT_PROFILE, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.profileLayout.setVisibility(View.GONE);
                viewHolder.noConnectionLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());
                params.put(Utility.TAG_APPUID, getString(R.string.app_view_uid));

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(profileReq, TAG_LOAD_ACCOUNT_PROFILE);
    }

    private void loadAccount() {
        // The photo URL is the base URL plus the stored file name. For example, the base followed
        // by "a.jpg" loads that file.
        String photoUrl = Utility.URL_USER_PHOTO + account.photo;
        // Glide needs a live context, so the photo load is skipped when the fragment is detached.
        // The text fields below are still filled.
        if (getContext() != null) {
            Glide.with(getContext()).asBitmap().load(photoUrl)
                    .apply(Utility.centerCropRequestOptions())
                    .into(new BitmapImageViewTarget(viewHolder.photoView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // A null bitmap leaves whatever image the view already had. Otherwise
                            // the bitmap is wrapped in a circular drawable instead of being shown
                            // square.
                            if (resource != null) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(viewHolder.photoView.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                viewHolder.photoView.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    });
        }

        viewHolder.usernameView.setText(account.username);
        viewHolder.nameView.setText(account.name);
        viewHolder.emailValueText.setText(account.email);

        // The balance row appears only when the flag is exactly 1; any other value hides it.
        if (account.balance_flag == 1) {
            viewHolder.balanceLayout.setVisibility(View.VISIBLE);
            // The number is grouped by the default locale. For example, currency "Rp" with a total
            // of 15000 shows "Rp 15,000" under an English locale.
            viewHolder.balanceValueText.setText(String.format(Locale.getDefault(), "%s %s",
                    account.currency, NumberFormat.getNumberInstance(Locale.getDefault()).format(account.balance_total)));
            Utility.changeTextColor(getContext(), viewHolder.balanceValueText);

            // The listener is set again on each load, replacing the previous one, because
            // loadAccount runs again after every successful reload.
            viewHolder.balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), AccountBalanceAct.class);
                    startActivity(intent);
                }
            });
        } else {
            viewHolder.balanceLayout.setVisibility(View.GONE);
        }

        // The email prompt shows only when the email is not marked verified and verification is
        // required with exactly NEED_VERIFIED.
        if (account.verified_email != Account.EMAIL_VERIFIED && account.need_verified_email == Account.NEED_VERIFIED) {
            Utility.changeTextColorFont(getContext(), viewHolder.verifiedEmailButton);
            viewHolder.verifiedEmailButton.setVisibility(View.VISIBLE);
            viewHolder.verifiedEmailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog dialog = new AlertDialog.Builder(getContext())
                            .setTitle(getString(R.string.account_profile_verified_email_send_title))
                            .setMessage(getString(R.string.account_profile_verified_email_send_message))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    verifyEmail();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .create();
                    dialog.setOnShowListener(Utility.getDefaultOnShowListener(getContext(), dialog));
                    dialog.show();
                }
            });
        } else {
            viewHolder.verifiedEmailButton.setVisibility(View.GONE);
        }

        // Unlike the email check, the phone prompt uses >=, so any need value at or above
        // NEED_VERIFIED shows it while the phone is unverified.
        if (account.verified_phone != Account.PHONE_VERIFIED && account.need_verified_phone >= Account.NEED_VERIFIED) {
            Utility.changeTextColorFont(getContext(), viewHolder.verifiedPhoneButton);
            viewHolder.verifiedPhoneButton.setVisibility(View.VISIBLE);
            viewHolder.verifiedPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VerifyPhoneActivity.class);
                    startActivityForResult(intent, Utility.REQUEST_ACCOUNT_VERIFY_PHONE);
                }
            });
        } else {
            viewHolder.verifiedPhoneButton.setVisibility(View.GONE);
        }

        // Points are hidden on every load and shown again only for an accepted driver whose points
        // flag is 1. This way a reload never keeps stale values visible.
        viewHolder.driverPointsView.setVisibility(View.GONE);
        viewHolder.driverPointsLabelView.setVisibility(View.GONE);

        if (account.driver_status == Account.DRIVER_ACCEPTED) {
            // The pattern needs no integer digits and at most two decimals. For example, 4.567
            // becomes "4.57", 5.0 becomes "5" and 0.75 becomes ".75".
            DecimalFormat df = new DecimalFormat(".##");

            viewHolder.driverLayout.setVisibility(View.VISIBLE);
            // A rating of exactly 0 hides both the number and the stars instead of showing zero.
            if (account.driver_rating != 0) {
                viewHolder.driverRatingNumberView.setVisibility(View.VISIBLE);
                viewHolder.driverRatingLayout.setVisibility(View.VISIBLE);
                viewHolder.driverRatingNumberView.setText(String.format(Locale.getDefault(),
                        getString(R.string.account_profile_driver_rating_number), df.format(account.driver_rating)));
                // The star count is the rating rounded to the nearest whole number: 4.5 gives 5
                // and 4.49 gives 4.
                Utility.setRating(getActivity(), viewHolder.driverRatingLayout, (int) Math.round(account.driver_rating));
            } else {
                viewHolder.driverRatingNumberView.setVisibility(View.GONE);
                viewHolder.driverRatingLayout.setVisibility(View.GONE);
            }

            if (account.driver_points_flag == 1) {
                viewHolder.driverPointsView.setVisibility(View.VISIBLE);
                viewHolder.driverPointsLabelView.setVisibility(View.VISIBLE);

                // Points are shown as plain digits, without the locale grouping used for the
                // balance.
                viewHolder.driverPointsView.setText(String.valueOf(account.driver_points));
            }

            viewHolder.driverOrderFinishView.setText(String.valueOf(account.driver_order_finish));
        } else {
            viewHolder.driverLayout.setVisibility(View.GONE);
        }
    }

    // Checks connectivity first, then login state, and explains either failure with a toast. The
    // button is disabled before sending so a second tap cannot queue another verification mail.
    private void verifyEmail() {
        if (Utility.isOnline(getActivity())) {
            if (prefManager.isLoggedIn()) {
                viewHolder.verifiedEmailButton.setEnabled(false);
                verifyEmailOnline();
            } else {
                Toast.makeText(getContext(), R.string.not_login_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void verifyEmailOnline() {
        verifyReq = new StringRequest(Request.Method.POST, Utility.URL_VERIFY_EMAIL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, String.format("[%s][%s] %s", TAG_ACCOUNT_VERIFY_EMAIL, Utility.TAG_LOG_RESPONSE, response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean(Utility.TAG_ERROR);

                            if (!error) {
                                // On success the prompt is hidden and stays disabled, and the
                                // server's message is shown to the user.
                                viewHolder.verifiedEmailButton.setVisibility(View.GONE);

                                String message = jObj.getString(Utility.TAG_MESSAGE);
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

                                // isNull is true both for a missing key and for JSON null. In
                                // either case only the toast appears.
                                if (!jObj.isNull(TAG_VERIFIED_EMAIL_TYPE)) {
                                    int verifiedEmailType = jObj.getInt(TAG_VERIFIED_EMAIL_TYPE);

                                    // Only type 1 opens VerifyEmailActivity. Its RESULT_OK comes
                                    // back through onActivityResult and reloads the profile, which
                                    // updates the prompt.
                                    if (verifiedEmailType == 1) {
                                        Intent intent = new Intent(getContext(), VerifyEmailActivity.class);
                                        startActivityForResult(intent, Utility.REQUEST_ACCOUNT_VERIFY_EMAIL);
                                    }
                                }
                            } else {
                                // On a server error the button is usable again and the server's
                                // own message is shown. A JSON or network failure re-enables it
                                // without a toast.
                                viewHolder.verifiedEmailButton.setEnabled(true);

                                String errorMsg = jObj.getString(Utility.TAG_ERROR_MESSAGE);
                                Log.e(TAG, String.format("[%s][%s] %s", TAG_ACCOUNT_VERIFY_EMAIL, Utility.TAG_LOG_ERROR, errorMsg));
                                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            viewHolder.verifiedEmailButton.setEnabled(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, String.format("[%s][%s] %s", TAG_ACCOUNT_VERIFY_EMAIL, Utility.TAG_LOG_ERROR, error.getMessage()));
                viewHolder.verifiedEmailButton.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // This request carries only the token and language, without the app uid that the
                // other two requests send.
                Map<String, String> params = new HashMap<String, String>();
                params.put(Utility.TAG_TOKEN, prefManager.getUserToken());
                params.put(Utility.TAG_HL, prefManager.getLanguage());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(verifyReq, TAG_ACCOUNT_VERIFY_EMAIL);
    }

    @Override
    public void onStop() {
        // Volley delivers no callback for a cancelled request. A button disabled by one of these
        // requests therefore stays disabled until onStart enables it again.
        if (strReq != null) {
            strReq.cancel();
        }
        if (profileReq != null) {
            profileReq.cancel();
        }
        if (verifyReq != null) {
            verifyReq.cancel();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The requests cancelled in onStop gave no answer: their buttons work again, a profile never loaded is loaded
        viewHolder.logoutLayout.setEnabled(true);
        viewHolder.verifiedEmailButton.setEnabled(true);
        // On the first start the load sent from onCreateView is still pending, so isCanceled is
        // false and no duplicate is sent. After a stop with the profile already loaded, nothing is
        // reloaded.
        if (profileReq != null && profileReq.isCanceled() && account == null) {
            loadAccountProfile();
        }
    }


    // Looks up every child view once per inflated layout, so handlers and loadAccount use the
    // fields directly. A field is null when its id is absent from the layout.
    public static class ViewHolder {
        public final Button noConnectionButton;
        public final RelativeLayout noConnectionLayout;
        public final RelativeLayout profileLayout;
        public final TextView usernameView;
        public final TextView nameView;
        public final Button verifiedEmailButton;
        public final Button verifiedPhoneButton;
        public final TextView emailValueText;
        public final TextView driverPointsView;
        public final TextView driverPointsLabelView;
        public final RelativeLayout driverLayout;
        public final LinearLayout driverRatingLayout;
        public final TextView driverRatingNumberView;
        public final ImageView photoView;
        public final TextView balanceValueText;
        public final LinearLayout balanceLayout;
        public final LinearLayout settingLayout;
        public final LinearLayout editProfileLayout;
        public final LinearLayout logoutLayout;
        public final TextView accountDriverLabel;
        public final TextView driverOrderFinishView;
        public final TextView driverOrderFinishLabelView;

        public ViewHolder(View v) {
            driverLayout = v.findViewById(R.id.driver_layout);
            driverRatingLayout = v.findViewById(R.id.account_driver_rating_layout);
            noConnectionLayout = v.findViewById(R.id.no_connection_layout);
            noConnectionButton = v.findViewById(R.id.no_connection_button);
            profileLayout = v.findViewById(R.id.profile_layout);
            photoView = v.findViewById(R.id.account_photo);
            settingLayout = v.findViewById(R.id.layout_setting);
            editProfileLayout = v.findViewById(R.id.layout_edit_profile);
            logoutLayout = v.findViewById(R.id.layout_logout);
            usernameView = v.findViewById(R.id.account_username);
            nameView = v.findViewById(R.id.account_name);
            balanceValueText = v.findViewById(R.id.text_balance_value);
            balanceLayout = v.findViewById(R.id.layout_balance);
            driverRatingNumberView = v.findViewById(R.id.account_driver_rating_number);
            driverOrderFinishView = v.findViewById(R.id.account_driver_order_finish);
            driverOrderFinishLabelView = v.findViewById(R.id.account_driver_order_finish_label);
            verifiedEmailButton = v.findViewById(R.id.email_verified_warning);
            driverPointsView = v.findViewById(R.id.driver_points);
            driverPointsLabelView = v.findViewById(R.id.driver_points_label);
            emailValueText = v.findViewById(R.id.text_email_value);
            verifiedPhoneButton = v.findViewById(R.id.phone_verified_warning);
            accountDriverLabel = v.findViewById(R.id.account_driver_label);
        }
    }
}
