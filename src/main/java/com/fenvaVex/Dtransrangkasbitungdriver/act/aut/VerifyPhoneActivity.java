/*
 * Reuses the email verification screen for phone numbers. When init runs, it asks the server for
 * an SMS code, and verify posts the entered code; both requests carry the stored user token.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.HashMap;
import java.util.Map;

public class VerifyPhoneActivity extends VerifyEmailActivity {

    private static final String TAG_SMS_REQUEST_CODE = "sms_request_code";
    private static final String TAG_SMS_VERIFY = "sms_verify";
    private static final String TAG_ACCESS_TOKEN = "access_token";

    @Override
    protected void init() {

        super.init();
        viewHolder.toolbarText.setText(R.string.verify_phone);
        post(Utility.URL_APP_SMS_REQUEST_CODE, TAG_SMS_REQUEST_CODE, params(), false);

    }

    @Override
    protected void verify(String code) {

        Map<String, String> params = params();
        params.put(TAG_CODE, code);
        post(Utility.URL_APP_SMS_VERIFY, TAG_SMS_VERIFY, params, true);

    }

    /**
     * Returns a new map on each call, so the code added in verify never leaks into the params for
     * the code request.
     */
    private Map<String, String> params() {

        Map<String, String> params = new HashMap<>();
        params.put(TAG_ACCESS_TOKEN, prefManager.getUserToken());
        return params;

    }

}
