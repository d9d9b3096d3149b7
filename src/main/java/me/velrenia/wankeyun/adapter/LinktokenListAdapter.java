package me.velrenia.wankeyun.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.entity.LKFileInfoBean;
import me.velrenia.wankeyun.util.DisplayUtil;
import me.velrenia.wankeyun.util.LinkTokenStore;
import me.velrenia.wankeyun.util.QrCodeHelper;
import me.velrenia.wankeyun.widget.QrCodeDialog;

/**
 * Each row shows a stored account name, the address, the balance, and actions to show the address
 * as a QR code or copy it.
 */
public class LinktokenListAdapter extends RecyclerView.Adapter<LinktokenListAdapter.ViewHolder> {
    private Context context;

    private List<LKFileInfoBean> items;

    private final LayoutInflater inflater;

    public LinktokenListAdapter(Context context, List<LKFileInfoBean> data) {
        inflater = LayoutInflater.from(context);
        this.items = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_linktoken_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LKFileInfoBean item = items.get(position);
        // Names are stored locally, keyed by address. An address with no stored name gets the ""
        // default.
        String accountName = LinkTokenStore.getInstance().get(item.getAddress(),"");
        if(!TextUtils.isEmpty(accountName)){
            holder.tvAccountName.setText(accountName);
        }else{
            holder.tvAccountName.setText("未命名账户");
        }
        holder.tvAccountAddress.setText(item.getAddress());
        holder.tvLKBalance.setText(item.getBalance());
        // Listeners are set again on every bind, so a recycled holder acts on the current row's
        // item.
        holder.qrCodeIV.setOnClickListener(v -> {
            QrCodeDialog qrCodeDialog = new QrCodeDialog(context);
            // The QR bitmap is sized at 300dp, converted to pixels for this device.
            qrCodeDialog.showQrCode(QrCodeHelper.createQrCode(item.getAddress(), DisplayUtil.dpToPx(context, 300.0F)));
        });
        holder.tvCopyAddress.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the plain address is copied. The label is not part of the copied text.
            ClipData mClipData = ClipData.newPlainText("Label", item.getAddress());
            cm.setPrimaryClip(mClipData);
            Toast.makeText(context, "账户地址已经复制到剪切板", Toast.LENGTH_SHORT).show();
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_accout_name)
        TextView tvAccountName;
        @BindView(R.id.tv_lk_balance)
        TextView tvLKBalance;
        @BindView(R.id.tv_copy_address)
        TextView tvCopyAddress;
        @BindView(R.id.tv_account_address)
        TextView tvAccountAddress;
        @BindView(R.id.iv_qrcode)
        ImageView qrCodeIV;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
