package com.fenvaVex.Dtransrangkasbitungdriver.act.act;

import androidx.appcompat.app.AppCompatActivity;

public class AccountBalanceAct extends AppCompatActivity {
}
