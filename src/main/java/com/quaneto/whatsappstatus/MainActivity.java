/*
 * Puts CategoryFragment into container_main as the launcher screen.
 */
package com.quaneto.whatsappstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: shows the category grid of CategoryFragment.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This only runs on a fresh start. After recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_main, new CategoryFragment()).commit();
        }
    }
}
