/*
 * Builds one registration screen and hands the entered details to the hosting LoginActivity.
 * onCreateView inflates the layout, caches its widgets in a ViewHolder and then runs init. init
 * wires the register button and the password field's Done/Enter action to register(), which trims
 * the five text fields and passes them to the activity; the login button asks the activity to
 * switch to the login screen. setLabelView reads two preference flags and picks a footer: either
 * it hides the supporter image and disclaimer and opens URLs from preferences, or it shows them
 * and opens fixed URLs from Utility.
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
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

public class Register3Fragment extends Fragment {

    private static final String TAG = "Register3Fragment";

    /**
     * Kept after onCreateView so the inflated layout stays reachable from the fragment.
     */
    private View rootView;

    /**
     * Built once per inflation; init, setLabelView and register all reach widgets through it, so
     * it must exist before any of them run.
     */
    private ViewHolder viewHolder;

    private PrefManager prefManager;

    public Register3Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here as well would add it twice.
        rootView = inflater.inflate(R.layout.fragment_register_three, container, false);
        viewHolder = new ViewHolder(rootView);
        // The holder is also stored as the view's tag, so code that has only the root view can get
        // the same widget references back.
        rootView.setTag(viewHolder);

        // init runs only after viewHolder is assigned, because its first widget access would
        // otherwise hit a null holder.
        init();

        return rootView;
    }

    private void init() {

        // Created before setLabelView, which reads its flags and URLs.
        prefManager = new PrefManager(getActivity());
        viewHolder.passwordText.setTypeface(Typeface.DEFAULT);
        // Masks the typed characters; the typeface on the line above is set explicitly so the
        // field keeps the default font.
        viewHolder.passwordText.setTransformationMethod(new PasswordTransformationMethod());
        viewHolder.passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on a hardware Enter key-down, or on the soft keyboard's Done action, where
                // the event may be null. Checking only ACTION_DOWN means one Enter press submits
                // once, not again on key-up.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    register();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // of Done still runs after register().
                return false;
            }
        });
        viewHolder.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
        viewHolder.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the fragment is detached (no activity) or hosted by another activity, the tap
                // does nothing.
                if (getActivity() != null && getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).openLogin();
                }
            }
        });

        // Recolours the three agreement links and both buttons through Utility before the footer
        // mode is chosen.
        Utility.changeTextColor(getContext(), viewHolder.termText);
        Utility.changeTextColor(getContext(), viewHolder.privacyText);
        Utility.changeTextColor(getContext(), viewHolder.disclaimerText);
        Utility.changeBackgroundColor(getContext(), viewHolder.registerButton);
        Utility.changeBackgroundColor(getContext(), viewHolder.loginButton);

        setLabelView();

    }

    private void setLabelView(){

        // Both conditions must hold: with the platinum flag true but a white-label value of 0, the
        // else branch shows the supporter footer instead.
        if (prefManager.getLayoutPlatinumFlag() && (prefManager.getWhiteLabelFlag() == 1)){

            viewHolder.supportedByText.setVisibility(View.GONE);
            viewHolder.referenceView.setVisibility(View.GONE);
            viewHolder.andDisclaimerText.setVisibility(View.GONE);
            viewHolder.disclaimerText.setVisibility(View.GONE);

            String url_privacy = prefManager.getUrlPrivacy();
            // Only null triggers the fallback; any non-null stored value is used as the link
            // target as-is.
            if (url_privacy != null){
                viewHolder.privacyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // url_privacy is captured by the listener, so the link opens the value
                        // read when the view was built, not a value saved later.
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

            // Same choice as for privacy: a stored term URL wins, and Utility.URL_SERVER_TERM is
            // used only when none is stored.
            String url_term = prefManager.getUrlTerm();
            if (url_term != null){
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

        } else {

            viewHolder.supportedByText.setVisibility(View.VISIBLE);
            viewHolder.referenceView.setVisibility(View.VISIBLE);
            viewHolder.andDisclaimerText.setVisibility(View.VISIBLE);
            viewHolder.disclaimerText.setVisibility(View.VISIBLE);

            String url_reference = Utility.URL_REFERENCE_JGJK;
            // Glide ties this image load to the fragment's lifecycle, so the request is dropped
            // when the fragment is destroyed.
            Glide.with(this).load(url_reference).into(viewHolder.referenceView);
            viewHolder.disclaimerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is created on every tap, so repeated taps each open a separate
                    // dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                    alertDialog.setTitle(getString(R.string.disclaimer_title));
                    alertDialog.setMessage(getString(R.string.disclaimer_content));
                    // The single neutral button only dismisses; the dialog records no acceptance.
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.disclaimer_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });

            // In this branch any stored term or privacy URLs are ignored; both links always go to
            // the Utility constants.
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

        }

    }

    private void register() {
        // Without a LoginActivity host nothing is submitted and no message is shown.
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            String name = viewHolder.nameText.getText().toString().trim();
            String username = viewHolder.usernameText.getText().toString().trim();
            String email = viewHolder.emailText.getText().toString().trim();
            String phone = viewHolder.phoneText.getText().toString().trim();
            // Trimming also applies to the password, so " abc1 " is sent as "abc1". Empty fields
            // are passed on as empty strings; no checks happen here.
            String password = viewHolder.passwordText.getText().toString().trim();
            ((LoginActivity) getActivity()).register(name, username, email, phone, password);
        }
    }

    /**
     * Looks up each widget once by id. A missing id leaves the field null and a widget of another
     * type makes the cast fail, so the ids and types must match fragment_register_three.
     */
    public static class ViewHolder {
        private Button loginButton;

        private EditText nameText;
        private EditText usernameText;
        private EditText emailText;
        private EditText phoneText;
        private EditText passwordText;

        private Button registerButton;

        private TextView termText;
        private TextView privacyText;
        private TextView andDisclaimerText;
        private TextView disclaimerText;

        private TextView supportedByText;
        private ImageView referenceView;

        public ViewHolder(View view) {
            loginButton = (Button) view.findViewById(R.id.login_button);
            nameText = (EditText) view.findViewById(R.id.register_name);
            usernameText = (EditText) view.findViewById(R.id.register_username);
            emailText = (EditText) view.findViewById(R.id.register_email);
            phoneText = (EditText) view.findViewById(R.id.register_phone);
            passwordText = (EditText) view.findViewById(R.id.register_password);
            registerButton = (Button) view.findViewById(R.id.register_button);
            termText = (TextView) view.findViewById(R.id.agreement_term);
            privacyText = (TextView) view.findViewById(R.id.agreement_privacy);
            andDisclaimerText = (TextView) view.findViewById(R.id.agreement_and_disclaimer);
            disclaimerText = (TextView) view.findViewById(R.id.agreement_disclaimer);

            supportedByText = (TextView) view.findViewById(R.id.supported_by);
            referenceView = (ImageView) view.findViewById(R.id.reference_image);
        }
    }
}
