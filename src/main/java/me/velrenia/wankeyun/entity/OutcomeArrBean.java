/*
 * Read-only withdrawal record; date and originBalance stay strings, and nothing here converts or
 * checks them.
 */
package me.velrenia.wankeyun.entity;

/**
 * One withdrawal: the date and the amount drawn.
 */
public class OutcomeArrBean
{
    private String date;
    private String originBalance;

    public String getDate()
    {
        return date;
    }

    public String getOriginBalance()
    {
        return originBalance;
    }
}
