package com.fenvaVex.Dtransrangkasbitungdriver.act.driver;

import androidx.appcompat.app.AppCompatActivity;

public class DriverInfoActivity extends AppCompatActivity {
}
