package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import androidx.appcompat.app.AppCompatActivity;

public class VerifyPhoneActivity extends AppCompatActivity {
}
