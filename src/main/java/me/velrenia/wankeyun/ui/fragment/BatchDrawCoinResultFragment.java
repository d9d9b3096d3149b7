package me.velrenia.wankeyun.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.DrawCoinDao;
import me.velrenia.wankeyun.entity.model.DrawCoinModel;

/**
 * 一键提币结果: one row per account of the last one-click withdrawal.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class BatchDrawCoinResultFragment extends BaseFragment {

    public static BatchDrawCoinResultFragment newInstance() {
        return new BatchDrawCoinResultFragment();
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getView().findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter(DrawCoinDao.getInstance().getAll()));
    }

    /**
     * Account, success or the failure code, and the outcome message.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        private final List<DrawCoinModel> results;

        ResultAdapter(List<DrawCoinModel> results) {
            this.results = results;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_result_record, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DrawCoinModel result = results.get(position);
            holder.accountTv.setText(result.getPhone());
            // Code 0 is a success; the message then holds the amount drawn.
            holder.statusTv.setText(result.getCode() == 0 ? getString(R.string.result_success)
                    : getString(R.string.result_failed_code, result.getCode()));
            holder.msgTv.setText(result.getsMsg());
        }

        @Override
        public int getItemCount() {
            return results == null ? 0 : results.size();
        }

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
