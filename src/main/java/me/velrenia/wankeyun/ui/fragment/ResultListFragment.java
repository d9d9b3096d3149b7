/*
 * Provides the body shared by the result screens. initView finds rv_result in the inflated layout,
 * asks the subclass for its rows through loadResults, and hands them to a private adapter whose
 * rows inflate item_result_record. Each bind calls back into the subclass's bindRow with that
 * row's three TextViews.
 */
package me.velrenia.wankeyun.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;

/**
 * A list of stored results, one row each: account, status and a message line. Subclasses give
 * the rows and fill each one, and carry the @TypeMeta of fragment_result_list.
 */
public abstract class ResultListFragment<T> extends BaseFragment {

    protected abstract List<T> loadResults();

    protected abstract void bindRow(T result, TextView accountTv, TextView statusTv, TextView msgTv);

    @Override
    protected void initView() {
        // getView is non-null here because BaseFragment calls initView from onViewCreated.
        RecyclerView recyclerView = getView().findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter(loadResults()));
    }

    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        /**
         * Kept as given rather than copied; null is allowed and shows an empty list.
         */
        private final List<T> results;

        ResultAdapter(List<T> results) {
            this.results = results;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_result_record, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Only reached for positions below getItemCount, so a null list never gets here.
            bindRow(results.get(position), holder.accountTv, holder.statusTv, holder.msgTv);
        }

        @Override
        public int getItemCount() {
            return results == null ? 0 : results.size();
        }

        /**
         * Looks up the three views once per inflated row, so binding a recycled row needs no
         * lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView accountTv;
            TextView statusTv;
            TextView msgTv;

            ViewHolder(View itemView) {
                super(itemView);
                accountTv = itemView.findViewById(R.id.tv_result_account);
                statusTv = itemView.findViewById(R.id.tv_result_status);
                msgTv = itemView.findViewById(R.id.tv_result_msg);
            }
        }
    }
}
