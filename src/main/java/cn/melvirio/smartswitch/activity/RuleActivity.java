/*
 * Shows the static rule layout with a plain AppCompatActivity, without the BaseActivity title bar
 * or BLE handling.
 */
package cn.melvirio.smartswitch.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.melvirio.smartswitch.R;

public class RuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);
    }
}
