/*
 * Hosts the fragment from MyListFormFragment.newInstance and has no logic of its own.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.mylist;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.mylist.MyListFormFragment;

public class MyListUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_list_update);
        // Runs only on first creation; after recreation the restored fragment is kept and no
        // duplicate is added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyListFormFragment.newInstance()).commit();
        }

    }

}
