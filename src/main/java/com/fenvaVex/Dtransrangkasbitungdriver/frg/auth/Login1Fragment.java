/*
 * Builds a login form: onCreateView inflates the layout, caches its views in a ViewHolder, then
 * init wires the controls and ends by calling setLabelView. The password field's Done or Enter
 * action and the login button both reach login, which trims the typed username and password and
 * passes them to the hosting LoginActivity. The register button asks that same activity to open
 * registration. setLabelView reads PrefManager flags once and picks one of two layouts. The
 * white-label layout takes its links from preferences and may show a contact line. The default
 * layout shows a reference image and a disclaimer dialog and uses fixed links. init needs the
 * holder to exist already, and setLabelView needs prefManager to be created first.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.ForgotAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.Locale;

public class Login1Fragment extends Fragment {
    private final static String TAG = "Login1Fragment";

    private View rootView;
    private ViewHolder viewHolder;
    /**
     * Created in init and read only by setLabelView, so it stays null until onCreateView has run.
     */
    private  PrefManager prefManager;

    /**
     * Holds each view, looked up once from the inflated root, so later code reads fields instead
     * of searching the view tree again. The casts assume each id in fragment_login_one has the
     * matching widget type. An id absent from the layout leaves its field null, and the first use
     * in init then fails.
     */
    public static class ViewHolder {
        private Button registerButton;
        private EditText usernameText;
        private EditText passwordText;
        private Button loginButton;
        private TextView termText;
        private TextView privacyText;
        private TextView andDisclaimerText;
        private TextView disclaimerText;
        private TextView forgotPasswordText;
        private TextView supportedByText;
        private TextView loginContactText;
        private ImageView referenceView;

        public ViewHolder(View rootView) {
            registerButton = (Button) rootView.findViewById(R.id.register_button);
            usernameText = (EditText) rootView.findViewById(R.id.login_username);
            passwordText = (EditText) rootView.findViewById(R.id.login_password);
            loginButton = (Button) rootView.findViewById(R.id.login_button);
            termText = (TextView) rootView.findViewById(R.id.agreement_term);
            privacyText = (TextView) rootView.findViewById(R.id.agreement_privacy);
            andDisclaimerText = (TextView) rootView.findViewById(R.id.agreement_and_disclaimer);
            disclaimerText = (TextView) rootView.findViewById(R.id.agreement_disclaimer);
            forgotPasswordText = (TextView) rootView.findViewById(R.id.login_forgot_password);
            supportedByText = (TextView) rootView.findViewById(R.id.supported_by);
            loginContactText = (TextView) rootView.findViewById(R.id.login_contact);
            referenceView = (ImageView) rootView.findViewById(R.id.reference_image);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_login_one, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        // Must come after the holder is built, since init and setLabelView read holder fields
        // straight away.
        init();
        return rootView;
    }

    private void init() {
        // init the pref manager
        prefManager = new PrefManager(getActivity());

        // init view
        viewHolder.passwordText.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters. The typeface set just above keeps the field in the default
        // font instead of the monospace font a password input type can switch to.
        viewHolder.passwordText.setTransformationMethod(new PasswordTransformationMethod());
        viewHolder.passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key press that comes with a KeyEvent, only on ACTION_DOWN, so
                // the key release does not start a second login. It also fires on the IME Done
                // action, where the event can be null, which is why the null check comes before
                // the event is read.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    login();
                }
                // Returning false reports the action as unconsumed, so the system's default
                // handling of the key or IME action still runs after login is called.
                return false;
            }
        });

        viewHolder.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        viewHolder.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing when the fragment is detached or hosted by an activity other than
                // LoginActivity; the cast is only reached after this check.
                if (getActivity() != null && getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).openRegister();
                }
            }
        });

        // apply theme colors to agreement text and buttons
        Utility.changeTextColor(getContext(), viewHolder.termText);
        Utility.changeTextColor(getContext(), viewHolder.privacyText);
        Utility.changeTextColor(getContext(), viewHolder.disclaimerText);
        // The buttons get the theme colour as their background, while the three agreement links
        // above get it as their text colour.
        Utility.changeBackgroundColor(getContext(), viewHolder.loginButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.registerButton);

        setLabelView();
    }

    private void setLabelView() {
        // The white-label layout is used only when both checks pass. For example, a platinum
        // layout with white-label flag 0, or flag 1 without the platinum layout, falls to the
        // default branch below.
        if (prefManager.getLayoutPlatinumFlag() && prefManager.getWhiteLabelFlag() == 1) {
            viewHolder.supportedByText.setVisibility(View.GONE);
            viewHolder.referenceView.setVisibility(View.GONE);
            viewHolder.andDisclaimerText.setVisibility(View.GONE);
            viewHolder.disclaimerText.setVisibility(View.GONE);

            // open url_privacy from server in the browser if set, else the default policy url
            final String url_privacy = prefManager.getUrlPrivacy();
            // Only null falls back to the default policy address; any other value, even an empty
            // string, is parsed and opened as stored. The URL is read once here, so a changed
            // preference takes effect only when the view is created again.
            if (url_privacy != null) {
                viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_privacy));
                        startActivity(browserIntent);
                    }
                });
            } else {
                viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY));
                        startActivity(browserIntent);
                    }
                });
            }

            // open url_term from server in the browser if set, else the default term url
            final String url_term = prefManager.getUrlTerm();
            // Follows the same rule as the privacy link: a null term URL uses the fixed term
            // address, and anything else is opened as stored.
            if (url_term != null) {
                viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_term));
                        startActivity(browserIntent);
                    }
                });
            } else {
                viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM));
                        startActivity(browserIntent);
                    }
                });
            }

            // open url_forgot_password in the browser if set and reset type allows it, else the in-app screen
            final String url_forgot_password = prefManager.getUrlForgotPassword();
            // The in-app screen wins when the reset type is 1 or the stored URL is null or empty.
            // The browser opens only for a reset type other than 1 with a non-empty URL. For
            // example, reset type 2 with an empty URL still opens ForgotAct.
            if (prefManager.getPasswordResetType() == 1 || url_forgot_password == null || url_forgot_password.length() <= 0) {
                viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), ForgotAct.class));
                    }
                });
            } else {
                viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_forgot_password));
                        startActivity(browserIntent);
                    }
                });
            }

            // Only flag value 1 shows the contact line; any other value hides it.
            if (prefManager.getLoginContactFlag() == 1) {
                viewHolder.loginContactText.setVisibility(View.VISIBLE);
                String contact = prefManager.getLoginContactNumber();
                // The stored contact number is substituted into the login_app_login_contact format
                // string using the device's default locale.
                viewHolder.loginContactText.setText(String.format(Locale.getDefault(), getString(R.string.login_app_login_contact), contact));
            } else {
                viewHolder.loginContactText.setVisibility(View.GONE);
            }

        } else {
            // Visibility is set explicitly in both branches, so the flags decide which views are
            // shown rather than the layout's own defaults.
            viewHolder.supportedByText.setVisibility(View.VISIBLE);
            viewHolder.referenceView.setVisibility(View.VISIBLE);
            viewHolder.andDisclaimerText.setVisibility(View.VISIBLE);
            viewHolder.disclaimerText.setVisibility(View.VISIBLE);

            String url = Utility.URL_REFERENCE_JGJK;
            // Glide loads the image asynchronously, and because the request is bound to this
            // fragment it follows the fragment's lifecycle.
            Glide.with(this).load(url).into(viewHolder.referenceView);

            viewHolder.disclaimerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on each tap; its single neutral button only dismisses
                    // it.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle(getString(R.string.disclaimer_title));
                    alertDialog.setMessage(getString(R.string.disclaimer_content));
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.disclaimer_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });

            // In this layout the term, privacy and forgot-password links ignore the preference
            // URLs. They always use the fixed addresses and the in-app ForgotAct screen.
            viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM));
                    startActivity(browserIntent);
                }
            });

            viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY));
                    startActivity(browserIntent);
                }
            });

            viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getContext(), ForgotAct.class));
                }
            });
            // The contact line is never shown in the default layout, whatever the contact flag
            // holds.
            viewHolder.loginContactText.setVisibility(View.GONE);
        }

    }

    /**
     * Sends nothing unless hosted by LoginActivity. Both values are trimmed, so a password typed
     * as two spaces, abc and a space arrives as abc. Empty fields are passed on as empty strings,
     * with no check made here before the call.
     */
    private void login() {
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            // get the inputted username and password
            String username = viewHolder.usernameText.getText().toString().trim();
            String password = viewHolder.passwordText.getText().toString().trim();

            // do login
            ((LoginActivity) getActivity()).login(username, password);
        }
    }

}
