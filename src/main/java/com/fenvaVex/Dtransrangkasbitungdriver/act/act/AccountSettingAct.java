package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;

import androidx.appcompat.app.AppCompatActivity;

public class AccountSettingAct extends AppCompatActivity {
    public Address getAddress() {
        return null;
    }
}
