/*
 * Defers a subclass's first load. initView marks the views ready, and initView,
 * onHiddenChanged(false) and setUserVisibleHint(true) each call loadIfShown, which runs lazyLoad
 * once every condition holds.
 */
package me.velrenia.wankeyun.ui.fragment;

/**
 * A fragment whose setup waits until it is first shown. lazyLoad runs once, as soon as the views
 * are bound and the fragment is visible: not hidden (MainActivity shows and hides its tabs) and
 * visible to the user (pager hint).
 */
public abstract class LazyBaseFragment extends BaseFragment {
    private boolean viewReady = false;
    /**
     * Never reset, so lazyLoad does not run again even after the view is destroyed and recreated.
     */
    private boolean loaded = false;

    /**
     * Runs once, the first time the fragment is shown.
     */
    protected abstract void lazyLoad();

    @Override
    protected void initView() {
        viewReady = true;
        loadIfShown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadIfShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadIfShown();
        }
    }

    private void loadIfShown() {
        // The hint defaults to true outside a pager, so for tabs that are shown and hidden only
        // isHidden decides.
        if (viewReady && !loaded && !isHidden() && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }
}
