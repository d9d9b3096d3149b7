/*
 * Registration screen whose layout is named in its TypeMeta annotation; onCreate adds no behaviour
 * beyond the base class.
 */
package me.velrenia.wankeyun.ui.activity;

import android.os.Bundle;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.ui.BaseActivity;

/**
 * 注册
 */
@TypeMeta(value = R.layout.activity_regist)
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
