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
import me.velrenia.wankeyun.dao.BatchLoginResultDao;
import me.velrenia.wankeyun.entity.model.BatchLoginResultModel;

/**
 * 批量导入账号结果: one row per account of the last batch login.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class BatchLoginResultFragment extends BaseFragment {

    public static BatchLoginResultFragment newInstance() {
        return new BatchLoginResultFragment();
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getView().findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter(BatchLoginResultDao.getInstance().getAll()));
    }

    /**
     * Account, success or the failure code, and the server's message.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        private final List<BatchLoginResultModel> results;

        ResultAdapter(List<BatchLoginResultModel> results) {
            this.results = results;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_result_record, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BatchLoginResultModel result = results.get(position);
            holder.accountTv.setText(result.getPhone());
            // Only code 0 is a success, as in BatchLoginResultDao.countSuccess.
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
