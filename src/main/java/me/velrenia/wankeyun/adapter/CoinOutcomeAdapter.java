package me.velrenia.wankeyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.OutcomeArrBean;

/**
 * Each row shows one withdrawal as its date and original balance.
 */
public class CoinOutcomeAdapter extends RecyclerView.Adapter<CoinOutcomeAdapter.ViewHolder> {


    private Context context;
    private List<OutcomeArrBean> outcomes;
    private final LayoutInflater inflater;
    public CoinOutcomeAdapter(List<OutcomeArrBean> outcomes, Context context) {
        this.outcomes = outcomes;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_coin_outcome_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        OutcomeArrBean outcomeArrBean = outcomes.get(position);
        // This text is built by concatenation, not from a string resource, so a null date or
        // balance shows as "null".
        holder.tv_msg.setText(outcomeArrBean.getDate() + "提取 " + outcomeArrBean.getOriginBalance() + "个");
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return outcomes == null ? 0 : outcomes.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_msg)
        TextView tv_msg;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
