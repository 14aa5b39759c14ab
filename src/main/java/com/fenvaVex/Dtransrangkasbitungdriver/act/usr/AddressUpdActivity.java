package com.fenvaVex.Dtransrangkasbitungdriver.act.usr;

import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;

import androidx.appcompat.app.AppCompatActivity;

public class AddressUpdActivity extends AppCompatActivity {
    public Address getAddress() {
        return null;
    }
}
