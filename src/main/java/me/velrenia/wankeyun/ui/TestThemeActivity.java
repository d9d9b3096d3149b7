/*
 * Shows the activity_test_theme layout in a plain AppCompatActivity, without BaseActivity's
 * annotation, lock or analytics handling.
 */
package me.velrenia.wankeyun.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.velrenia.wankeyun.R;

public class TestThemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_theme);
    }
}
