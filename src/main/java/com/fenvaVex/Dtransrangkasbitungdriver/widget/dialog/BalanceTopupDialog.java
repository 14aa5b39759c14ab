package com.fenvaVex.Dtransrangkasbitungdriver.widget.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.android.volley.toolbox.StringRequest;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Account;

public class BalanceTopupDialog extends DialogFragment {

    public void setAccount(Account account) {
    }

    public void setStrReq(StringRequest strReq) {
    }

    public void setPrefManager(PrefManager prefManager) {
    }

    public void setContext(Context context) {
    }
}
