package com.fenvaVex.Dtransrangkasbitungdriver.act.aut;

import androidx.appcompat.app.AppCompatActivity;

public class VerifyEmailActivity extends AppCompatActivity {
}
