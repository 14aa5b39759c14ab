/*
 * Shows the account screen: sets the toolbar title and, on a first launch, puts an
 * AccountProfileFragment into the container.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountProfileFragment;

public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.menu_account);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would replace the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, AccountProfileFragment.newInstance()).commit();
        }

    }

}
