package com.fenvaVex.Dtransrangkasbitungdriver.act.ordersell;

import androidx.appcompat.app.AppCompatActivity;

public class OrderSellDetailActivity extends AppCompatActivity {
}
