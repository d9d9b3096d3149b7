/*
 * Gives fragments a common lifecycle. onAttach keeps the Context, and onCreate registers with
 * EventBus when the subclass opts in. onCreateView inflates the layout named by @TypeMeta and
 * binds ButterKnife fields, then onViewCreated hands over to initView. onDestroyView and onDestroy
 * undo the binding and the registration. The class also supplies the BaseView toast and a default
 * shouldSkipLock.
 */
package me.velrenia.wankeyun.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.view.callback.BaseView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments. The layout comes from the TypeMeta annotation, views are bound with
 * ButterKnife, and initView runs once the view is created.
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Set in onAttach and never cleared here; it is null before the fragment is attached.
     * showMessage and subclasses use it.
     */
    protected Context context;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, so events still arrive while it is hidden
        // or its view is gone.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like BaseActivity, a subclass without @TypeMeta throws before anything is inflated.
        if (!getClass().isAnnotationPresent(TypeMeta.class)) {
            throw new RuntimeException("Class must add annotations of ActivityFragmentInitParams.class");
        }
        int layoutId = getClass().getAnnotation(TypeMeta.class).value();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(layoutId, container, false);
        // The Unbinder is kept so onDestroyView can clear the bound view fields, since a
        // fragment's view may be destroyed and recreated while the fragment itself lives on.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Called once the view is created: the bound fields are set and getView() returns the view.
     */
    protected abstract void initView();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null-checked and then nulled, so a second onDestroyView does nothing.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // useEventBus must answer the same here as in onCreate, so that registration and
        // unregistration pair up.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Return true in subclasses that have @Subscribe methods.
     */
    protected boolean useEventBus() {
        return false;
    }

    /**
     * MainActivity asks the visible fragment whether the gesture lock may be skipped. Override to
     * return true while the lock must not be shown, e.g. while a picker is open.
     */
    public boolean shouldSkipLock() {
        return false;
    }

    @Override
    public void showMessage(String msg) {
        // "" + msg shows the text "null" instead of passing null.
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }
}
