package me.velrenia.wankeyun.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.WeekDrawCoinDao;
import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;

/**
 * 本周提币记录: one row per account with a stored successful withdrawal.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class WeekDrawCoinResultFragment extends BaseFragment {

    public static WeekDrawCoinResultFragment newInstance() {
        return new WeekDrawCoinResultFragment();
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = getView().findViewById(R.id.rv_result);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ResultAdapter(WeekDrawCoinDao.getInstance().getAll()));
    }

    /**
     * Account, time of the withdrawal and the amount drawn.
     */
    private class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
        private final List<WeekDrawCoinModel> results;
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        ResultAdapter(List<WeekDrawCoinModel> results) {
            this.results = results;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_result_record, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            WeekDrawCoinModel result = results.get(position);
            holder.accountTv.setText(result.getUserName());
            holder.statusTv.setText(timeFormat.format(new Date(result.getTimestamp())));
            holder.msgTv.setText(getString(R.string.result_week_amount, String.valueOf(result.getOriginBalance())));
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
