package me.velrenia.wankeyun.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.OnClick;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.fragment.bottom.SettingFragment;

/**
 * Hosts a SettingFragment, added with an empty tag on the first onCreate.
 */
@TypeMeta(value = R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // After a re-creation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            settingFragment = new SettingFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.fragment_container, settingFragment, "");
            ft.commit();
        }

    }

    /**
     * Back reports resultCanceled to the caller, with no data, before finishing.
     */
    @OnClick(R.id.iv_back_btn)
    void goBack(){
        setResult(resultCanceled, null);
        finish();
    }

}
