/*
 * Receives income and outcome history results, one method for each kind, plus showMessage
 * inherited from BaseView.
 */
package me.velrenia.wankeyun.view.callback;

import me.velrenia.wankeyun.entity.IncomeHistoryEntity;
import me.velrenia.wankeyun.entity.OutcomeHistoryEntity;

/**
 * <p>Describe : 收入和支出历史</p>
 */
public interface IncomeOutcomeView extends BaseView
{
    void showIncome(IncomeHistoryEntity incomeHistoryEntity);

    void showOutcome(OutcomeHistoryEntity outcomeHistoryEntity);
}
