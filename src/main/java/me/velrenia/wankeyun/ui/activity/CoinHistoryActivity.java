package me.velrenia.wankeyun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.adapter.CoinIncomeAdapter;
import me.velrenia.wankeyun.adapter.CoinOutcomeAdapter;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.entity.IncomeArrBean;
import me.velrenia.wankeyun.entity.IncomeHistoryEntity;
import me.velrenia.wankeyun.entity.OutcomeArrBean;
import me.velrenia.wankeyun.entity.OutcomeHistoryEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;
import me.velrenia.wankeyun.presenter.HistoryActions;
import me.velrenia.wankeyun.presenter.HistoryPresenter;
import me.velrenia.wankeyun.ui.BaseActivity;
import me.velrenia.wankeyun.view.callback.IncomeOutcomeView;
import me.velrenia.wankeyun.widget.LoadMoreRecyclerView;

/**
 * 收益/提币记录。The account comes in the "data" extra, the kind in "type" (1 income, 2 outcome).
 * Income is one list for the current month; outcome is paged and loads the next page while the
 * reply names one.
 */
@TypeMeta(value = R.layout.activity_coin_history)
public class CoinHistoryActivity extends BaseActivity implements IncomeOutcomeView,
        LoadMoreRecyclerView.OnItemClickListener2 {
    private TextView titleTv;
    private TextView totalTv;
    private LoadMoreRecyclerView recyclerView;

    private HistoryActions presenter;

    private List<IncomeArrBean> incomes = new ArrayList<>();
    private List<OutcomeArrBean> outcomes = new ArrayList<>();
    private CoinIncomeAdapter incomeAdapter;
    private CoinOutcomeAdapter outcomeAdapter;

    /**
     * The outcome page last requested and the next page the reply named.
     */
    private int page = 1;
    private int nextPage = 0;

    public static void startIncomeHistory(Activity activity, AccountModel account) {
        Intent intent = new Intent(activity, CoinHistoryActivity.class);
        intent.putExtra("data", account);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    public static void startOutcomeHistory(Activity activity, AccountModel account) {
        Intent intent = new Intent(activity, CoinHistoryActivity.class);
        intent.putExtra("data", account);
        intent.putExtra("type", 2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv = findViewById(R.id.tv_title);
        totalTv = findViewById(R.id.tv_history_total);
        recyclerView = findViewById(R.id.recycler_view);
        findViewById(R.id.iv_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AccountModel account = (AccountModel) getIntent().getSerializableExtra("data");
        presenter = new HistoryPresenter(account, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadingMoreEnabled(false);

        loadingDialog.show();
        if (getIntent().getIntExtra("type", 1) == 1) {
            titleTv.setText("收益记录");
            incomeAdapter = new CoinIncomeAdapter(incomes, this);
            recyclerView.setAdapter(incomeAdapter);
            String month = new SimpleDateFormat("yyyy-MM", Locale.CHINESE).format(new Date());
            presenter.loadHistoryByDate(month);
        } else {
            titleTv.setText("提币记录");
            outcomeAdapter = new CoinOutcomeAdapter(outcomes, this);
            recyclerView.setAdapter(outcomeAdapter);
            recyclerView.setOnLoadMoreListener(this);
            presenter.loadHistoryPage(page);
        }
    }

    @Override
    public void showIncome(IncomeHistoryEntity incomeHistoryEntity) {
        loadingDialog.dismiss();
        incomes.clear();
        if (incomeHistoryEntity.getIncomeArr() != null) {
            incomes.addAll(incomeHistoryEntity.getIncomeArr());
        }
        incomeAdapter.notifyDataSetChanged();
        totalTv.setText("总收益 " + incomeHistoryEntity.getTotalIncome() + " 个");
    }

    @Override
    public void showOutcome(OutcomeHistoryEntity outcomeHistoryEntity) {
        loadingDialog.dismiss();
        recyclerView.loadMoreComplete();
        if (outcomeHistoryEntity.getOutcomeArr() != null) {
            outcomes.addAll(outcomeHistoryEntity.getOutcomeArr());
        }
        outcomeAdapter.notifyDataSetChanged();
        totalTv.setText("总提取 " + outcomeHistoryEntity.getTotalOutcome() + " 个");
        // A next page at or before the page just shown means there is none.
        nextPage = outcomeHistoryEntity.getNextPage();
        recyclerView.setLoadingMoreEnabled(nextPage > page);
    }

    @Override
    public void onLoadMore() {
        page = nextPage;
        presenter.loadHistoryPage(page);
    }

    /**
     * The presenter reports failures here, which also ends the running load.
     */
    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        loadingDialog.dismiss();
        recyclerView.loadMoreComplete();
    }

    /**
     * Views are looked up in onCreate; this screen has no ViewBinding.
     */
    @Override
    protected boolean needsButterKnife() {
        return false;
    }
}
