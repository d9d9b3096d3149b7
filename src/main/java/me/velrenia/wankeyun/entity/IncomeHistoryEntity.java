/*
 * Read-only answer of an income-history query, pairing the IncomeArrBean day list with a total;
 * nothing here checks that the total equals the sum of the days.
 */
package me.velrenia.wankeyun.entity;

import java.util.List;

/**
 * Income entries of the requested months with their total.
 */
public class IncomeHistoryEntity
{
    private List<IncomeArrBean> incomeArr;
    /**
     * The total is a string and has to be parsed before doing arithmetic.
     */
    private String totalIncome;

    public String getTotalIncome()
    {
        return totalIncome;
    }

    public List<IncomeArrBean> getIncomeArr()
    {
        return incomeArr;
    }
}
