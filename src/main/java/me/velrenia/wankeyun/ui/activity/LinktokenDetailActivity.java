package me.velrenia.wankeyun.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.entity.TransactionRecord;
import me.velrenia.wankeyun.presenter.TransactionActions;
import me.velrenia.wankeyun.presenter.TransactionPresenter;
import me.velrenia.wankeyun.store.Constants;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.util.AppUtil;
import me.velrenia.wankeyun.util.FileUtils;
import me.velrenia.wankeyun.util.LinkTokenStore;
import me.velrenia.wankeyun.view.callback.TransactionView;
import me.velrenia.wankeyun.widget.LinkTokenControlDialog;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

/**
 * 链克账户详情。The "address", "balance" and "file_path" extras name the wallet. Lists its
 * transactions (pull to refresh, scroll to load more) and offers export, rename and delete; rename
 * ends with result 3, delete with result 2, a sent transfer with resultSuccess.
 */
@TypeMeta(value = R.layout.activity_linktoken_detail)
public class LinktokenDetailActivity extends BaseActivity implements TransactionView,
        SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.OnItemClickListener2,
        LinkTokenControlDialog.OnTokenControlListener {
    SwipeRefreshLayout swipeRefreshView;
    LoadMoreRecyclerView recyclerView;
    TextView titleTV;

    private String address;
    private String balance;
    private String filePath;

    private TransactionActions presenter;
    private List<TransactionRecord> records = new ArrayList<>();
    private TransactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = getIntent().getStringExtra("address");
        balance = getIntent().getStringExtra("balance");
        filePath = getIntent().getStringExtra("file_path");

        String accountName = LinkTokenStore.getInstance().get(address, "");
        titleTV.setText(TextUtils.isEmpty(accountName) ? "未命名账户" : accountName);

        adapter = new TransactionAdapter(this, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setLoadingMoreEnabled(false);

        View header = LayoutInflater.from(this).inflate(R.layout.item_transaction_header, null);
        ((TextView) header.findViewById(R.id.tv_lk_balance)).setText(balance);
        ((TextView) header.findViewById(R.id.tv_account_address)).setText(address);
        header.findViewById(R.id.btn_send_transaction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LinktokenDetailActivity.this, SendTransactionActivity.class)
                        .putExtra("balance", balance)
                        .putExtra("address", address)
                        .putExtra("file_path", filePath), 1);
            }
        });
        recyclerView.addHeaderView(header);

        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(this);
        swipeRefreshView.setRefreshing(true);
        presenter = new TransactionPresenter(this, address);
        presenter.refresh();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void showTransactions(List<TransactionRecord> list, int mode) {
        swipeRefreshView.setRefreshing(false);
        recyclerView.loadMoreComplete();
        if (mode == Constants.REFRESH) {
            records.clear();
        }
        if (list != null) {
            records.addAll(list);
        }
        adapter.notifyDataSetChanged();
        // An empty page is the end of the list.
        recyclerView.setLoadingMoreEnabled(list != null && !list.isEmpty());
    }

    @Override
    public void showException(Exception e) {
        swipeRefreshView.setRefreshing(false);
        recyclerView.loadMoreComplete();
        showMessage("获取交易记录失败：" + e.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sent transfer changes the balance: the list here and the wallet list are reloaded.
        if (requestCode == 1 && resultCode == resultSuccess) {
            setResult(resultSuccess);
            swipeRefreshView.setRefreshing(true);
            presenter.refresh();
        }
    }

    public void back() {
        finish();
    }

    public void more() {
        LinkTokenControlDialog dialog = new LinkTokenControlDialog(this);
        dialog.setTokenControlListener(this);
        dialog.show();
    }

    /**
     * Copies the keystore file's text to the clipboard.
     */
    @Override
    public void onExport() {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            String keystore = new String(FileUtils.readBytes(in));
            if (AppUtil.copyToClipboard(this, keystore)) {
                showMessage("账户文件内容已复制到剪切板");
            } else {
                showMessage("导出账户失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
            showMessage("导出账户失败");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRename() {
        View view = getLayoutInflater().inflate(R.layout.view_alert_input, null);
        final EditText input = view.findViewById(R.id.edit_text);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setText(LinkTokenStore.getInstance().get(address, ""));
        input.setSelectAllOnFocus(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("账户名称修改");
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showMessage("账户名称不能为空！");
                    return;
                }
                // Names are kept locally, keyed by address, as the wallet list reads them.
                LinkTokenStore.getInstance().put(address, name);
                setResult(3);
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("删除账户");
        builder.setMessage("删除后账户文件无法恢复，请先导出备份，是否删除？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (FileUtils.deleteFile(filePath)) {
                    LinkTokenStore.getInstance().remove(address);
                    setResult(2);
                    finish();
                } else {
                    showMessage("删除账户失败");
                }
            }
        });
        builder.show();
    }

    /**
     * One row per transaction: direction, the other address, amount and time.
     */
    static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        private List<TransactionRecord> items;
        private final LayoutInflater inflater;
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

        TransactionAdapter(Context context, List<TransactionRecord> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.item_transaction_record, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TransactionRecord record = items.get(position);
            holder.tvHash.setText(record.getHash());
            holder.tvFrom.setText("转出：" + record.getFrom());
            holder.tvTo.setText("转入：" + record.getTo());
            holder.tvAmount.setText(record.getAmount() + "个");
            // The record's time is in seconds.
            holder.tvTime.setText(timeFormat.format(new Date(record.getTimestamp() * 1000L)));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvHash;
            TextView tvFrom;
            TextView tvTo;
            TextView tvAmount;
            TextView tvTime;

            ViewHolder(View itemView) {
                super(itemView);
                tvHash = itemView.findViewById(R.id.tv_transaction_hash);
                tvFrom = itemView.findViewById(R.id.tv_transaction_from);
                tvTo = itemView.findViewById(R.id.tv_transaction_to);
                tvAmount = itemView.findViewById(R.id.tv_transaction_amount);
                tvTime = itemView.findViewById(R.id.tv_transaction_time);
            }
        }
    }
}
