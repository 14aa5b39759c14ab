/*
 * Shows a form by building its address from the selected form id and letting WebViewFragment load
 * it.
 */
package com.fenvaVex.Dtransrangkasbitungdriver.act.form;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvaVex.Dtransrangkasbitungdriver.R;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.main.WebViewFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

public class FormViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_view);
        // WebViewFragment opens the url of its activity's intent
        getIntent().putExtra(Utility.EXTRA_URL,
                Utility.PATTERN_FORM_VIEW + getIntent().getStringExtra(Utility.EXTRA_SELECTED_FORM_ID));
        // The url extra is written before this point on every onCreate, recreation included; if
        // the form id extra is absent, the text null is appended.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new WebViewFragment()).commit();
        }

    }

}
