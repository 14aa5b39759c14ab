package com.fenvaVex.Dtransrangkasbitungdriver.act.msg;

import androidx.appcompat.app.AppCompatActivity;

public class msgcvnac extends AppCompatActivity {
}
