/*
 * Main screen that switches between four bottom tabs, each a BaseFragment kept in fragmentMap
 * under its class simple name and shown or hidden in layout_content. onCreate rebuilds the map
 * from fragments the manager restored, forces the centre tab, and only then starts listening to
 * the radio group, whose checked ids go to a TabPresenter. The HomeView show*Tab methods create a
 * tab on first use and pass it to switchFragment, which keeps currentFragment pointing at the
 * visible one. A first back press goes to the home screen instead of closing the activity.
 */
package me.velrenia.wankeyun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import butterknife.BindView;

import java.util.HashMap;
import java.util.Map;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.presenter.TabPresenter;
import me.velrenia.wankeyun.presenter.TabSelectionListener;
import me.velrenia.wankeyun.view.callback.HomeView;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.ui.fragment.BaseFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.CenterFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.LeftFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.LinktokenFragment;
import me.velrenia.wankeyun.ui.fragment.bottom.SettingFragment;

@TypeMeta(value = R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        HomeView {
    /**
     * Keys must equal the tags used in switchFragment (the class simple name), or a restored
     * fragment would not be found and a second copy would be added.
     */
    private Map<String, BaseFragment> fragmentMap;
    /**
     * The visible tab; null until the first switch when nothing was restored.
     */
    private BaseFragment currentFragment;

    private FragmentManager fragmentManager;

    @BindView(R.id.main_radio_group)
    RadioGroup radioGroup;

    private TabSelectionListener presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        fragmentMap = new HashMap<>();
        // After a re-creation the fragment manager has restored the tabs it held: they are taken
        // back under their tags, so none is added twice.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof BaseFragment) {
                fragmentMap.put(fragment.getTag(), (BaseFragment) fragment);
                if (!fragment.isHidden()) {
                    currentFragment = (BaseFragment) fragment;
                }
            }
        }

        presenter = new TabPresenter(this);


        // This check runs before the listener is set, so it never reaches the presenter.
        // showCenterTab shows the matching CenterFragment directly.
        radioGroup.check(R.id.rb_center);
        // After a re-creation with another tab visible, this hides that tab and shows the centre
        // one, so the screen always opens on the centre tab.
        showCenterTab();

        initRadioGroup();
    }


    @Override
    public boolean shouldSkipLock() {
        // Lock skipping follows the visible tab, and falls back to the base rule when no tab is
        // shown yet.
        if (currentFragment != null) {
            return currentFragment.shouldSkipLock();
        }
        return super.shouldSkipLock();
    }

    private void initRadioGroup() {
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void showLeftTab() {
        if (fragmentMap.get("LeftFragment") == null)
            fragmentMap.put("LeftFragment", new LeftFragment());
        switchFragment(fragmentMap.get("LeftFragment"));
    }

    @Override
    public void showCenterTab() {
        if (fragmentMap.get("CenterFragment") == null)
            fragmentMap.put("CenterFragment", new CenterFragment());
        switchFragment(fragmentMap.get("CenterFragment"));
    }

    @Override
    public void showRightTab() {
        if (fragmentMap.get("LinktokenFragment") == null)
            fragmentMap.put("LinktokenFragment", new LinktokenFragment());
        switchFragment(fragmentMap.get("LinktokenFragment"));
    }

    @Override
    public void showSettingTab() {
        if (fragmentMap.get("SettingFragment") == null)
            fragmentMap.put("SettingFragment", new SettingFragment());
        switchFragment(fragmentMap.get("SettingFragment"));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // User tab changes reach only the presenter, as the checked button id; nothing is switched
        // here.
        presenter.onTabSelected(checkedId);
    }


    /**
     * Hides the old tab and adds or shows the new one in a single transaction. Selecting the
     * current tab again hides and re-shows it in that same transaction, so it stays visible.
     */
    private void switchFragment(BaseFragment fragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            fragmentTransaction
                    .add(R.id.layout_content, fragment, fragment.getClass().getSimpleName() + "")
                    .commit();
        } else {
            fragmentTransaction
                    .show(fragment)
                    .commit();
        }
        currentFragment = fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press opens the home screen and consumes the event, so the activity stays
        // alive with its tabs; repeated events from a held key fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
