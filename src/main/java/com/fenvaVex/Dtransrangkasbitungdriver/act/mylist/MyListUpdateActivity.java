package com.fenvaVex.Dtransrangkasbitungdriver.act.mylist;

import androidx.appcompat.app.AppCompatActivity;

public class MyListUpdateActivity extends AppCompatActivity {
}
