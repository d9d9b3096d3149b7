/*
 * Shows one of three result lists under a matching title, chosen by the integer "type" extra. The
 * static show* helpers start it with type 1 for batch login, 2 for draw coin and 3 for the week's
 * draw-coin record. onCreate picks the title and fragment, and showFragment adds the fragment to
 * fragment_container, tagged with its class simple name.
 */
package me.velrenia.wankeyun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.fragment.BaseFragment;
import me.velrenia.wankeyun.ui.fragment.BatchDrawCoinResultFragment;
import me.velrenia.wankeyun.ui.fragment.BatchLoginResultFragment;
import me.velrenia.wankeyun.ui.fragment.WeekDrawCoinResultFragment;

@TypeMeta(value = R.layout.activity_result)
public class ResultActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView titleTv;
    @BindView(R.id.fragment_container)
    FrameLayout container;

    /**
     * Set in onCreate before showFragment uses it.
     */
    private FragmentManager fragmentManager;


    public static void showDrawCoinResult(Activity activity){
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }

    public static void showWeekDrawCoinResult(Activity activity){
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }

    public static void showBatchLoginResult(Activity activity){
        Intent intent = new Intent(activity, ResultActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();

        BaseFragment fragment = null;
        // A missing extra defaults to 2, so an intent built without the helpers shows the
        // draw-coin result.
        switch (getIntent().getIntExtra("type", 2)){
            case 1:{
                titleTv.setText("批量导入账号结果");
                fragment = BatchLoginResultFragment.newInstance();
                break;
            }
            case 2:{
                titleTv.setText("一键提币结果");
                fragment = BatchDrawCoinResultFragment.newInstance();
                break;
            }
            case 3:{
                titleTv.setText("本周提币记录");
                fragment = WeekDrawCoinResultFragment.newInstance();
                break;
            }
        }

        // unknown types show no fragment; after a re-creation the restored one is shown
        if (fragment != null && savedInstanceState == null) {
            showFragment(fragment);
        }
    }


    /**
     * Wired to iv_back_btn through the binding class; it only finishes this screen.
     */
    @OnClick(R.id.iv_back_btn)
    public void back(){
        finish();
    }

    /**
     * Adds the fragment on first use and otherwise only shows it; with the fresh instance from
     * onCreate, the add branch is the one taken.
     */
    private void showFragment(BaseFragment targetFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!targetFragment.isAdded()) {
            fragmentTransaction
                    .add(R.id.fragment_container, targetFragment, targetFragment.getClass()
                            .getSimpleName() + "")
                    .commit();
        } else {
            fragmentTransaction
                    .show(targetFragment)
                    .commit();
        }
    }
}
