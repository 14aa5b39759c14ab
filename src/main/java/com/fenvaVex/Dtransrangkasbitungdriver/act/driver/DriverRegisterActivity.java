/*
 * Hosts DriverRegisterFragment in the shared fragment layout and has no logic of its own.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.driver;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverRegisterFragment;

public class DriverRegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Skipped on recreation because the fragment manager restores the fragment itself; adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new DriverRegisterFragment()).commit();
        }

    }

}
