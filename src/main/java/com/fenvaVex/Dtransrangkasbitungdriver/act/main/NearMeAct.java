package com.fenvaVex.Dtransrangkasbitungdriver.act.main;

import androidx.appcompat.app.AppCompatActivity;

public class NearMeAct extends AppCompatActivity {
}
