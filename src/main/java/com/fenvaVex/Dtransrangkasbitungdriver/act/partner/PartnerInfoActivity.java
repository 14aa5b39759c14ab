package com.fenvaVex.Dtransrangkasbitungdriver.act.partner;

import androidx.appcompat.app.AppCompatActivity;

public class PartnerInfoActivity extends AppCompatActivity {
}
