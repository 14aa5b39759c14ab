/*
 * Shows web content in a WebView and sends every navigation, the first one included, through
 * openURL instead of letting the WebView follow links itself. The first address comes from the
 * host activity's intent extra. Later ones come from the WebViewClient callbacks, which store the
 * address in the shared url field and then call openURL. openURL hands tel:, whatsapp: and Google
 * Maps links to other apps, finishes the activity on the literal "close", and loads any other
 * valid URL in the page, hiding the page behind a loading layout until onPageFinished shows it
 * again.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.frg.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Log;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.net.URISyntaxException;

public class WebViewFragment extends Fragment {


    private static final String TAG = WebViewFragment.class.getSimpleName();

    private ViewHolder viewHolder;
    private View rootView;
    /**
     * Address that openURL acts on; openURL takes no parameter, so each caller must assign this
     * field right before calling it.
     */
    private String url;

    public WebViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
        viewHolder = new ViewHolder(rootView, getActivity());
        rootView.setTag(viewHolder);
        // Runs only after the ViewHolder is built, since init reads the WebView from it.
        init();
        return rootView;
    }

    private void init() {
        WebSettings webSettings = viewHolder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Wide viewport with overview mode lays the page out at its own declared width and then
        // zooms out so it fits the screen; built-in zoom lets the user pinch back in.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        // setAcceptThirdPartyCookies exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(viewHolder.webView, true);
        }

        viewHolder.webView.setWebViewClient(new WebViewClient() {

            // Link handler used below API 24; returning true stops the WebView from loading the
            // link, so openURL alone decides what happens.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                url = newUrl;
                openURL();
                return true;
            }

            // Same routing for API 24 and up, where the address arrives inside the request object.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                url = request.getUrl().toString();
                openURL();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reverses the swap that openURL makes before loadUrl.
                viewHolder.loadingLayout.setVisibility(View.GONE);
                viewHolder.webView.setVisibility(View.VISIBLE);
            }
        });

        url = getActivity().getIntent().getStringExtra(Utility.EXTRA_URL);
        openURL();
    }

    private void openURL() {
        // The connection check covers every branch, so when offline even a tel: or "close" link
        // only shows the no-connection toast.
        if (Utility.isOnline(getActivity())) {
            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getContext().startActivity(callIntent);

            } else if (url.startsWith("whatsapp:")) {
                try {
                    Intent whatsappIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // let the system resolve the target app instead of the link
                    whatsappIntent.setComponent(null);
                    whatsappIntent.setSelector(null);
                    // resolveActivity returns null when no installed app takes the intent, and in
                    // that case the link is dropped without any message.
                    if (whatsappIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(whatsappIntent);
                    }
                } catch (URISyntaxException e) {
                    Log.e(TAG, e.getMessage());
                }

            } else if (url.startsWith("https://www.google.com/maps")) {
                Uri gMapsIntentUri = Uri.parse(url);
                Intent gMapsIntent = new Intent(Intent.ACTION_VIEW, gMapsIntentUri);
                // setPackage limits the view intent to the maps app, so the link opens there
                // rather than in a browser.
                gMapsIntent.setPackage("com.google.android.apps.maps");
                getContext().startActivity(gMapsIntent);

            } else if (url.equals("close")) {
                getActivity().finish();

            } else if (Utility.isValidUrl(url)) {
                // The page stays hidden and the loading layout stays shown until onPageFinished
                // fires for this load.
                viewHolder.loadingLayout.setVisibility(View.VISIBLE);
                viewHolder.webView.setVisibility(View.GONE);

                viewHolder.webView.loadUrl(url);

            } else {
                Toast.makeText(getContext(), R.string.wrong_url_format, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getContext(), R.string.no_connection_error, Toast.LENGTH_SHORT).show();
        }
    }


    public static class ViewHolder {
        public final RelativeLayout loadingLayout;
        public final WebView webView;

        public ViewHolder(View v, Activity a) {
            webView = (WebView) v.findViewById(R.id.web_view);
            loadingLayout = (RelativeLayout) v.findViewById(R.id.loading);
        }
    }

}
