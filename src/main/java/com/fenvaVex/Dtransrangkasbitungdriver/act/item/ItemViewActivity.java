package com.fenvaVex.Dtransrangkasbitungdriver.act.item;

import androidx.appcompat.app.AppCompatActivity;

public class ItemViewActivity extends AppCompatActivity {
    public void finishFragment() {
    }
}
