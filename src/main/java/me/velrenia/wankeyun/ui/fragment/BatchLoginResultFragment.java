/*
 * Fills the shared result list with the batch-login outcomes that BatchLoginResultDao has stored,
 * one row per account, mapping phone, result code and server message onto the row's three texts.
 */
package me.velrenia.wankeyun.ui.fragment;

import android.widget.TextView;

import java.util.List;

import me.velrenia.wankeyun.R;
import me.velrenia.wankeyun.annotation.TypeMeta;
import me.velrenia.wankeyun.dao.BatchLoginResultDao;
import me.velrenia.wankeyun.entity.model.BatchLoginResultModel;

/**
 * 批量导入账号结果: account, success or the failure code, and the server's message, one row per
 * account of the last batch login.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class BatchLoginResultFragment extends ResultListFragment<BatchLoginResultModel> {

    /**
     * Takes no arguments, because the content comes from the DAO.
     */
    public static BatchLoginResultFragment newInstance() {
        return new BatchLoginResultFragment();
    }

    @Override
    protected List<BatchLoginResultModel> loadResults() {
        // Read once when the view is built, so results stored later appear only when the
        // fragment's view is created again.
        return BatchLoginResultDao.getInstance().getAll();
    }

    @Override
    protected void bindRow(BatchLoginResultModel result, TextView accountTv, TextView statusTv, TextView msgTv) {
        accountTv.setText(result.getPhone());
        // Only code 0 is a success, as in BatchLoginResultDao.countSuccess.
        statusTv.setText(result.getCode() == 0 ? getString(R.string.result_success)
                : getString(R.string.result_failed_code, result.getCode()));
        msgTv.setText(result.getsMsg());
    }
}
