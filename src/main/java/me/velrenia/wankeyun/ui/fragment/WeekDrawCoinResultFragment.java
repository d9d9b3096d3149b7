/*
 * Fills the shared result list with the withdrawals that WeekDrawCoinDao has stored. The status
 * column is reused for the withdrawal time and the message column for the amount drawn.
 */
package me.velrenia.wankeyun.ui.fragment;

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
 * 本周提币记录: account, time of the withdrawal and the amount drawn, one row per account with a
 * stored successful withdrawal.
 */
@TypeMeta(value = R.layout.fragment_result_list)
public class WeekDrawCoinResultFragment extends ResultListFragment<WeekDrawCoinModel> {
    /**
     * One formatter per fragment, used only while binding rows on the main thread, because
     * SimpleDateFormat is not thread-safe.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public static WeekDrawCoinResultFragment newInstance() {
        return new WeekDrawCoinResultFragment();
    }

    @Override
    protected List<WeekDrawCoinModel> loadResults() {
        return WeekDrawCoinDao.getInstance().getAll();
    }

    @Override
    protected void bindRow(WeekDrawCoinModel result, TextView accountTv, TextView statusTv, TextView msgTv) {
        accountTv.setText(result.getUserName());
        // Date takes the timestamp as epoch milliseconds and the formatter shows it in the
        // device's time zone.
        statusTv.setText(timeFormat.format(new Date(result.getTimestamp())));
        msgTv.setText(getString(R.string.result_week_amount, String.valueOf(result.getOriginBalance())));
    }
}
