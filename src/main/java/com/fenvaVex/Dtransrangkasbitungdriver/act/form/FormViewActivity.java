package com.fenvaVex.Dtransrangkasbitungdriver.act.form;

import androidx.appcompat.app.AppCompatActivity;

public class FormViewActivity extends AppCompatActivity {
}
