/*
 * Shows the activity_protocol layout and nothing more; unlike the other screens it extends
 * AppCompatActivity directly and sets its layout itself.
 */
package me.velrenia.wankeyun.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.velrenia.wankeyun.R;

public class ProtocolActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
    }
}
