package com.fenvaVex.Dtransrangkasbitungdriver;

import android.app.Activity;

import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;

import org.junit.Test;

/** The README's start command: the app under Robolectric against the stand-in's demo, printing its first screens. */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The driver login below adds no account here, so it relies on the users seedDemo creates.
        standIn.seedDemo(APP_UID);
        AppViewActivity main = startApp();
        Activity login = open(LoginActivity.class);
        System.out.println("Main screen: " + texts(main));
        System.out.println("Login screen: " + texts(login));
        main = loginThroughApp("driver", "rahasia");
        System.out.println("Main screen after logging in as driver: " + texts(main));
    }
}
