package com.fenvaVex.Dtransrangkasbitungdriver.act.ord;

import androidx.appcompat.app.AppCompatActivity;

public class ordetact extends AppCompatActivity {
}
