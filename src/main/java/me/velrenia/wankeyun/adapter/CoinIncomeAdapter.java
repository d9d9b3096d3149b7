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
import me.velrenia.wankeyun.entity.IncomeArrBean;

/**
 * Each row shows one income entry as a formatted string resource.
 */
public class CoinIncomeAdapter extends RecyclerView.Adapter<CoinIncomeAdapter.ViewHolder> {


    private Context context;
    private List<IncomeArrBean> incomes;
    private final LayoutInflater inflater;

    public CoinIncomeAdapter(List<IncomeArrBean> incomes, Context context) {
        this.incomes = incomes;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_coin_income_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        IncomeArrBean incomeArrBean = incomes.get(position);
        // The date and amount fill the arguments of income_history in that order, so the
        // resource's placeholders must match.
        holder.tv_msg.setText(context.getString(R.string.income_history,incomeArrBean.getDate(), incomeArrBean.getNum()));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return incomes == null ? 0 : incomes.size();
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
