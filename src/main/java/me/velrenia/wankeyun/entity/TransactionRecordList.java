/*
 * Wrapper whose only field, result, holds the TransactionRecord list; it has no setter.
 */
package me.velrenia.wankeyun.entity;

import java.util.List;

/**
 * Answer of getTransactionRecords: the wallet's transactions in result.
 */
public class TransactionRecordList
{
    private List<TransactionRecord> result;

    public List<TransactionRecord> getResult()
    {
        return result;
    }
}
