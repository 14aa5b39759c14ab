/*
 * Shows the default registration form and passes the trimmed field values to the host
 * LoginActivity for processing. It has the same flow as the numbered variant in this package, but
 * it is bound to fragment_register_default and uses a text link instead of a login button.
 * onCreateView inflates the layout, builds the ViewHolder and then runs init. init wires the
 * password's Done/Enter action and the register button to register, and the link to
 * LoginActivity.openLogin. setLabelView then uses the platinum and white-label preferences to
 * choose the branding visibility and the terms and privacy URLs.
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
import android.view.View.OnClickListener;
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
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

public class RegisterDefaultFragment extends Fragment {
    private static final String TAG = "RegisterDefaultFragment";

    /**
     * Assigned in init before setLabelView reads its flags and URLs.
     */
    private PrefManager prefManager;

    private View rootView;
    /**
     * Created before init, which needs every bound widget to attach listeners.
     */
    private ViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_register_default, group, false);

        viewHolder = new ViewHolder(rootView);
        // Storing the holder as the view's tag lets holders of the view reach the bound widgets
        // without calling findViewById again.
        rootView.setTag(viewHolder);

        init();

        return rootView;
    }

    private void init() {
        prefManager = new PrefManager(getActivity());

        // The default typeface is set so a password input type does not leave the field in a
        // different font; the transformation method masks the text.
        viewHolder.passwordText.setTypeface(Typeface.DEFAULT);
        viewHolder.passwordText.setTransformationMethod(new PasswordTransformationMethod());
        viewHolder.passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key-down or an IME Done triggers submission; checking
                // ACTION_DOWN prevents the key-up of the same press from submitting a second time.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    register();
                }
                // Not consuming the action lets the editor run its default handling afterwards.
                return false;
            }
        });

        viewHolder.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        // The login link only calls into the activity when it is a LoginActivity.
        viewHolder.linkToLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null && getActivity() instanceof LoginActivity) {
                    ((LoginActivity) getActivity()).openLogin();
                }
            }
        });

        // Unlike the numbered variant, only the register button gets a background colour; the
        // login entry point is a text link and is recoloured as text.
        Utility.changeTextColor(getContext(), viewHolder.linkToLoginText);
        Utility.changeTextColor(getContext(), viewHolder.termText);
        Utility.changeTextColor(getContext(), viewHolder.privacyText);
        Utility.changeTextColor(getContext(), viewHolder.disclaimerText);
        Utility.changeBackgroundColor(getContext(), viewHolder.registerButton);
        setLabelView();
    }

    private void setLabelView() {
        // Hides the branding only when the platinum flag is set and the white-label flag equals 1;
        // every other combination shows it.
        if(prefManager.getLayoutPlatinumFlag()) {
            if (prefManager.getWhiteLabelFlag() == 1) {
                viewHolder.supportedByText.setVisibility(View.GONE);
                viewHolder.referenceView.setVisibility(View.GONE);
                viewHolder.andDisclaimerText.setVisibility(View.GONE);
                viewHolder.disclaimerText.setVisibility(View.GONE);

                // If no privacy URL is stored, the link falls back to the server policy constant;
                // a non-null empty value is still used.
                final String url_privacy = prefManager.getUrlPrivacy();
                if(url_privacy != null) {
                    viewHolder.privacyText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(url_privacy ) ) );
                        }
                    });
                }else{
                    viewHolder.privacyText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY ) ) );
                        }
                    });
                }

                // The terms URL uses the same rule: the stored value when non-null, otherwise the
                // server terms constant.
                final String url_term = prefManager.getUrlTerm();
                if(url_term != null) {
                    viewHolder.termText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(url_term ) ) );
                        }
                    });
                }else{
                    viewHolder.termText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM ) ) );
                        }
                    });
                }
            }else{
                // Platinum without white-label behaves exactly like the non-platinum branch: image
                // and disclaimer visible, links fixed to the server constants.
                viewHolder.supportedByText.setVisibility(View.VISIBLE);
                viewHolder.referenceView.setVisibility(View.VISIBLE);
                viewHolder.andDisclaimerText.setVisibility(View.VISIBLE);
                viewHolder.disclaimerText.setVisibility(View.VISIBLE);

                String referenceUrl = Utility.URL_REFERENCE_JGJK;
                // The load is bound to this fragment's lifecycle by Glide.with(this).
                Glide.with(this)
                        .load(referenceUrl)
                        .into(viewHolder.referenceView);

                viewHolder.disclaimerText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap creates and shows a fresh dialog whose neutral button just
                        // dismisses it.
                        AlertDialog alertDialog = new AlertDialog.Builder(
                                getContext()).create();

                        // Setting Dialog Title
                        alertDialog.setTitle(getString(R.string.disclaimer_title));

                        // Setting Dialog Message
                        alertDialog.setMessage(getString(R.string.disclaimer_content));

                        // Setting OK Button
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.disclaimer_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Showing Alert Message
                        alertDialog.show();
                    }
                });
                // Stored URLs are not consulted on this path.
                viewHolder.termText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM ) ) );
                    }
                });
                viewHolder.privacyText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY ) ) );
                    }
                });
            }
        }else{
            // The white-label flag is never read when the platinum flag is false.
            viewHolder.supportedByText.setVisibility(View.VISIBLE);
            viewHolder.referenceView.setVisibility(View.VISIBLE);
            viewHolder.andDisclaimerText.setVisibility(View.VISIBLE);
            viewHolder.disclaimerText.setVisibility(View.VISIBLE);

            String referenceUrl = Utility.URL_REFERENCE_JGJK;
            Glide.with(this)
                    .load(referenceUrl)
                    .into(viewHolder.referenceView);

            viewHolder.disclaimerText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(
                            getContext()).create();

                    // Setting Dialog Title
                    alertDialog.setTitle(getString(R.string.disclaimer_title));

                    // Setting Dialog Message
                    alertDialog.setMessage(getString(R.string.disclaimer_content));

                    // Setting OK Button
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.disclaimer_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Showing Alert Message
                    alertDialog.show();
                }
            });
            viewHolder.termText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_TERM ) ) );
                }
            });
            viewHolder.privacyText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse(Utility.URL_SERVER_POLICY ) ) );
                }
            });
        }
    }

    /**
     * Collects all five fields only when a LoginActivity is attached; otherwise the tap has no
     * effect.
     */
    private void register() {
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            // Trimming applies to the password too, so surrounding spaces in the typed password
            // are removed before it is sent; blank fields reach the activity as empty strings.
            String name = viewHolder.nameText.getText().toString().trim();
            String username = viewHolder.usernameText.getText().toString().trim();
            String email = viewHolder.emailText.getText().toString().trim();
            String phone = viewHolder.phoneText.getText().toString().trim();
            String password = viewHolder.passwordText.getText().toString().trim();

            ((LoginActivity) getActivity()).register(name, username, email, phone, password);
        }
    }

    /**
     * Caches the widget lookups once per inflation; the enclosing fragment reads its private
     * fields directly.
     */
    public static class ViewHolder {
        private TextView linkToLoginText;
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

        public ViewHolder(View v) {
            // The login link is looked up under this id; each cast relies on the layout giving
            // each id the expected widget type.
            linkToLoginText = (TextView) v.findViewById(R.id.register_link_to_register);
            nameText = (EditText) v.findViewById(R.id.register_name);
            usernameText = (EditText) v.findViewById(R.id.register_username);
            emailText = (EditText) v.findViewById(R.id.register_email);
            phoneText = (EditText) v.findViewById(R.id.register_phone);
            passwordText = (EditText) v.findViewById(R.id.register_password);
            registerButton = (Button) v.findViewById(R.id.register_button);
            termText = (TextView) v.findViewById(R.id.agreement_term);
            privacyText = (TextView) v.findViewById(R.id.agreement_privacy);
            andDisclaimerText = (TextView) v.findViewById(R.id.agreement_and_disclaimer);
            disclaimerText = (TextView) v.findViewById(R.id.agreement_disclaimer);
            supportedByText = (TextView) v.findViewById(R.id.supported_by);
            referenceView = (ImageView) v.findViewById(R.id.reference_image);
        }
    }
}
