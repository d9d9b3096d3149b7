/*
 * Read-only day record; the date and the amount both stay strings and are not parsed here.
 */
package me.velrenia.wankeyun.entity;

/**
 * One day of income: the date and the amount earned.
 */
public class IncomeArrBean
{
    private String date;
    private String num;

    public String getDate()
    {
        return date;
    }

    public String getNum()
    {
        return num;
    }
}
