/*
 * Builds the login form and hands the trimmed username and password to the hosting LoginActivity.
 * The Register button asks the same activity to open registration. setLabelView chooses between
 * two footer setups. When the platinum layout flag is set and the white-label flag is 1, it hides
 * the sponsor and disclaimer views and sends the term, privacy and forgot-password links to stored
 * URLs, falling back to defaults. Otherwise it shows a reference image and a disclaimer dialog and
 * uses the built-in links. Actions that need LoginActivity do nothing under any other host.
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.ForgotAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.Locale;

public class Login3Fragment extends Fragment {

    private static final String TAG = "Login3Fragment";

    private View rootView;
    private ViewHolder viewHolder;

    private PrefManager prefManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_login_three, container, false);
        viewHolder = new ViewHolder(rootView);
        rootView.setTag(viewHolder);
        init();
        return rootView;
    }

    private void init() {
        prefManager = new PrefManager(getActivity());

        // Keeps the default font while masking the typed characters.
        viewHolder.passwordText.setTypeface(Typeface.DEFAULT);
        viewHolder.passwordText.setTransformationMethod(new PasswordTransformationMethod());

        viewHolder.passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles a hardware Enter key-down and the keyboard's Done action the same way.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || actionId == EditorInfo.IME_ACTION_DONE) {
                    login();
                    // Both paths return false, so the event is not marked consumed and default
                    // editor handling still runs.
                    return false;
                }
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
                // Registration can only be opened through LoginActivity; under another host the
                // tap is ignored.
                if (getActivity() != null && getActivity() instanceof LoginActivity){
                    ((LoginActivity)getActivity()).openRegister();
                }
            }
        });

        // Tints the link texts and both buttons with the app's colours through Utility.
        Utility.changeTextColor(getContext(), viewHolder.termText);
        Utility.changeTextColor(getContext(), viewHolder.privacyText);
        Utility.changeTextColor(getContext(), viewHolder.disclaimerText);

        Utility.changeBackgroundColor(getContext(), viewHolder.loginButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.registerButton);

        setLabelView();
    }

    private void setLabelView() {
        // White-label mode needs both the platinum layout flag and a white-label value of exactly
        // 1; anything else takes the default branch.
        if (prefManager.getLayoutPlatinumFlag() && prefManager.getWhiteLabelFlag() == 1) {
            viewHolder.supportedByText.setVisibility(View.GONE);
            viewHolder.referenceView.setVisibility(View.GONE);
            viewHolder.andDisclaimerText.setVisibility(View.GONE);
            viewHolder.disclaimerText.setVisibility(View.GONE);

            final String url_privacy = prefManager.getUrlPrivacy();
            // A null stored privacy URL falls back to the built-in server policy page; the term
            // link below follows the same rule.
            if (url_privacy != null) {
                viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_privacy)));
                    }
                });
            } else {
                viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY)));
                    }
                });
            }

            final String url_term = prefManager.getUrlTerm();
            if (url_term != null) {
                viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_term)));
                    }
                });
            } else {
                viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM)));
                    }
                });
            }

            final String url_forgot_password = prefManager.getUrlForgotPassword();
            // The stored URL is used only when the reset type is not 1 and the URL is non-empty.
            // For example, a reset type of 1 with a URL present still opens ForgotAct.
            if (prefManager.getPasswordResetType() != 1 && url_forgot_password != null && url_forgot_password.length() > 0){
                viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url_forgot_password)));
                    }
                });
            } else {
                viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getContext(), ForgotAct.class));
                    }
                });
            }

            // When the contact flag is 1, the stored phone number is put into the
            // login_app_login_contact format string; any other value hides the text.
            if (prefManager.getLoginContactFlag() == 1){
                viewHolder.loginContactText.setVisibility(View.VISIBLE);
                String phone = prefManager.getLoginContactNumber();
                viewHolder.loginContactText.setText(String.format(Locale.getDefault(), getString(R.string.login_app_login_contact), phone));
            } else
                viewHolder.loginContactText.setVisibility(View.GONE);
        } else {
            viewHolder.supportedByText.setVisibility(View.VISIBLE);
            viewHolder.referenceView.setVisibility(View.VISIBLE);
            viewHolder.andDisclaimerText.setVisibility(View.VISIBLE);
            viewHolder.disclaimerText.setVisibility(View.VISIBLE);

            String referenceUrl = Utility.URL_REFERENCE_JGJK;
            // Glide loads the remote reference image into the sponsor view, with the request tied
            // to this fragment's lifecycle.
            Glide.with(this)
                    .load(referenceUrl)
                    .into(viewHolder.referenceView);

            viewHolder.disclaimerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-button dialog each time the disclaimer is tapped; its neutral
                    // button only dismisses it.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle(getString(R.string.disclaimer_title));
                    alertDialog.setMessage(getString(R.string.disclaimer_content));

                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.disclaimer_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog.show();
                }
            });

            viewHolder.termText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM)));
                }
            });

            viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY)));
                }
            });

            viewHolder.forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ForgotAct.class));
                }
            });
            // The contact line appears only in white-label mode.
            viewHolder.loginContactText.setVisibility(View.GONE);
        }
    }

    private void login() {
        if (getActivity() != null && getActivity() instanceof LoginActivity) {

            // Both fields are trimmed, so leading or trailing spaces in the password are dropped,
            // and empty fields are passed on as empty strings without any check here.
            String username = viewHolder.usernameText.getText().toString().trim();
            String password = viewHolder.passwordText.getText().toString().trim();


            ((LoginActivity) getActivity()).login(username, password);
        }
    }

    /**
     * Looks up the form's views once. The fields are private, but the outer fragment can still
     * read them because this class is nested.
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

        public ViewHolder(View itemView) {
            registerButton = itemView.findViewById(R.id.register_button);

            usernameText = itemView.findViewById(R.id.login_username);
            passwordText = itemView.findViewById(R.id.login_password);
            loginButton = itemView.findViewById(R.id.login_button);

            termText = itemView.findViewById(R.id.agreement_term);
            privacyText = itemView.findViewById(R.id.agreement_privacy);
            andDisclaimerText = itemView.findViewById(R.id.agreement_and_disclaimer);
            disclaimerText = itemView.findViewById(R.id.agreement_disclaimer);

            forgotPasswordText = itemView.findViewById(R.id.login_forgot_password);
            supportedByText = itemView.findViewById(R.id.supported_by);
            loginContactText = itemView.findViewById(R.id.login_contact);
            referenceView = itemView.findViewById(R.id.reference_image);
        }
    }

}
