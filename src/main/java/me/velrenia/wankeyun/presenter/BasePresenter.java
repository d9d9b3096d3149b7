/*
 * Base for presenters that hold a view and receive network results: onResult passes only OK bodies
 * to onSuccess, which does nothing unless a subclass overrides it.
 */
package me.velrenia.wankeyun.presenter;

import java.util.List;

import me.velrenia.wankeyun.net.RequestCallback;
import me.velrenia.wankeyun.view.callback.BaseView;

public abstract class BasePresenter<V extends BaseView, M> implements RequestCallback<M>
{
    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Override
    public void onResult(Result result, String url, List<String> headers, M body, Exception exception) {
        if (result == Result.OK) {
            onSuccess(body);
        }
    }

    public void onSuccess(M data) {

    }
}
