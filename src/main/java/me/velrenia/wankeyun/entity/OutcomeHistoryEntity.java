/*
 * Holds one page of outcome history: the entries, the page number to request next, and a total
 * kept as a string.
 */
package me.velrenia.wankeyun.entity;

import java.util.List;

public class OutcomeHistoryEntity
{
    private int nextPage;
    private List<OutcomeArrBean> outcomeArr;
    /**
     * The total is text, so it needs parsing before any sum.
     */
    private String totalOutcome;

    public String getTotalOutcome()
    {
        return totalOutcome;
    }

    public void setTotalOutcome(String totalOutcome)
    {
        this.totalOutcome = totalOutcome;
    }

    public int getNextPage()
    {
        return nextPage;
    }

    public void setNextPage(int nextPage)
    {
        this.nextPage = nextPage;
    }

    public List<OutcomeArrBean> getOutcomeArr()
    {
        return outcomeArr;
    }

    public void setOutcomeArr(List<OutcomeArrBean> outcomeArr)
    {
        this.outcomeArr = outcomeArr;
    }
}
