package com.fenvaVex.Dtransrangkasbitungdriver.act.cart;

import androidx.appcompat.app.AppCompatActivity;

public class CartHeaderAct extends AppCompatActivity {
}
