/*
 * Displays the bottom navigation layout as a full screen, with no listeners, state or further
 * setup.
 */
package com.tallelio.remotedesktoplib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BottomNavigation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
    }
}
