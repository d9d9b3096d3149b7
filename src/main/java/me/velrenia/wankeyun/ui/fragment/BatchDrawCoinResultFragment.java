/*
 * Fills the shared result list with the one-click withdrawal records that DrawCoinDao has stored;
 * bindRow maps each record's phone, code and message onto the row's three texts.
 */
package me.velrenia.wankeyun.ui.fragment;

import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.DrawCoinDao;
import me.velrenia.wankeyun.entity.model.DrawCoinModel;

/**
 * 一键提币结果: account, success or the failure code, and the outcome message, one row per account
 * of the last one-click withdrawal.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class BatchDrawCoinResultFragment extends ResultListFragment<DrawCoinModel> {

    /**
     * Takes no arguments, because everything shown comes from the DAO.
     */
    public static BatchDrawCoinResultFragment newInstance() {
        return new BatchDrawCoinResultFragment();
    }

    @Override
    protected List<DrawCoinModel> loadResults() {
        // Read once, when initView builds the adapter, so the list does not change while the view
        // stays open.
        return DrawCoinDao.getInstance().getAll();
    }

    @Override
    protected void bindRow(DrawCoinModel result, TextView accountTv, TextView statusTv, TextView msgTv) {
        accountTv.setText(result.getPhone());
        // Code 0 is a success; the message then holds the amount drawn.
        statusTv.setText(result.getCode() == 0 ? getString(R.string.result_success)
                : getString(R.string.result_failed_code, result.getCode()));
        msgTv.setText(result.getsMsg());
    }
}
