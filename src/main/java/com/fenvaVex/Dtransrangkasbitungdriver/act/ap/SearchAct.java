package com.fenvaVex.Dtransrangkasbitungdriver.act.ap;

import androidx.appcompat.app.AppCompatActivity;

public class SearchAct extends AppCompatActivity {
}
