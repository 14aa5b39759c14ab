/*
 * Hosts AccountSettingShipmentFragment in one container and keeps the toolbar title in step with
 * the fragment back stack. The fragment loads an Address and stores it here through setAddress, so
 * the activity holds whatever was last loaded.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.usr;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountSettingShipmentFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.model.Address;

public class AddressUpdActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on a first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, AccountSettingShipmentFragment.newInstance()).commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once by hand because the listener fires only on later changes; this sets the
        // title at start.
        onBackStackChanged();

    }

    @Override
    public void onBackStackChanged() {

        // The title is set only at the root of the stack; while entries exist it is not touched
        // here.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.menu_tab_account_setting_shipment);
        }

    }

    /**
     * Null until the fragment's view-address reply has been parsed.
     */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
