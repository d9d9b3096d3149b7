package me.velrenia.wankeyun.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.util.AppUtil;

/**
 * Each row shows either the account's device, phone and coin figures, or a re-login prompt.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private Context context;
    private List<AccountModel> accounts;

    public AccountListAdapter(List<AccountModel> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AccountListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountListAdapter.ViewHolder(inflater.inflate(R.layout.item_account_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountListAdapter.ViewHolder holder, int position) {

        AccountModel account = accounts.get(position);
        // A session state of 0 shows the details. Any other value hides them and shows the
        // expired-login message instead.
        if (account.getSessionState() == 0) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.msgTV.setVisibility(View.INVISIBLE);
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.deviceNameTV.setText(account.getDeviceName());
            String phoneTxt = account.getUserName();
            // 非邮箱账号时隐藏手机号中间四位
            if (!AppUtil.isEmail(phoneTxt) && phoneTxt.length() >= 11) {
                // A non-email user name of at least 11 characters is masked; a shorter one is shown
                // as it is. For example, 13812345678 becomes 138****5678.
                phoneTxt = phoneTxt.substring(0, 3) + "****" + phoneTxt.substring(7, 11);
            }
            holder.phoneNameTV.setText(phoneTxt);
            holder.ystIncomeTV.setText(account.getYes_wkb() + "");
            holder.balanceTV.setText(account.getBalance() + "");
        } else {
            // INVISIBLE keeps the row's layout space, so both kinds of row stay the same height.
            holder.linearLayout.setVisibility(View.INVISIBLE);
            holder.msgTV.setText(account.getUserName() + " 登陆过期，点击重新登陆");
            holder.msgTV.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, but onBindViewHolder still needs a non-null list once
        // the count is above zero.
        return accounts == null ? 0 : accounts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_next_detail)
        ImageView imageView;
        @BindView(R.id.tv_msg)
        TextView msgTV;
        @BindView(R.id.ll_content)
        LinearLayout linearLayout;
        @BindView(R.id.tv_device_name)
        TextView deviceNameTV;
        @BindView(R.id.tv_phone)
        TextView phoneNameTV;
        @BindView(R.id.tv_yst_income)
        TextView ystIncomeTV;
        @BindView(R.id.tv_balance)
        TextView balanceTV;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
