/*
 * Base screen for the lock activities, using a template flow. onCreate sets the subclass layout,
 * then calls initViews, initToolbar, initData and initListeners in that fixed order. Views found
 * in initViews can therefore be used in initData, and listeners are attached last. The toolbar
 * setup runs only when the layout contains R.id.toolbar.
 */
package me.velrenia.wankeyun.lock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.util.StatusBarUtil;

public abstract class BaseLockActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initViews(savedInstanceState);
        initToolbar();
        initData();
        initListeners();
    }

    /**
     * Without a toolbar in the layout the whole block is skipped, including initTitle and the
     * status-bar changes.
     */
    protected void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            //使用自定义Toolbar
            setSupportActionBar(toolbar);
            // The default title is blanked so that only the centred custom title view shows text.
            getSupportActionBar().setTitle("");
            //设置沉侵式
            StatusBarUtil.setTransparentStatusBar(this);
            //此方法设置paddingtop
            StatusBarUtil.setStatusBarPadding(this,toolbar);

            // The navigation (up) icon closes the current screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            initTitle();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0.0F);
        }
    }

    /**
     * Inflates the title view once and centres it as the action bar custom view; only valid after
     * setSupportActionBar.
     */
    public void initTitle() {
        if (titleView == null) {
            titleView = (TextView) getLayoutInflater().inflate(R.layout.layout_toolbar_title, null);
        }
        getSupportActionBar().setCustomView(titleView, new ActionBar.LayoutParams(Gravity.CENTER));

        // titleView is re-resolved by R.id.toolbar_title inside the custom view; if the inflated
        // root carries that id, findViewById returns the root itself.
        if (getTitle() != null) {
            titleView = getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
            titleView.setText(getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化views
     *
     * @param savedInstanceState
     */
    protected abstract void initViews(Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化listeners
     */
    protected abstract void initListeners();

}
