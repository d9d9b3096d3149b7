/*
 * Read-only transaction entry filled by deserialization. Only timestamp is numeric, and it is in
 * seconds: multiply by 1000 before comparing with millisecond clocks, so 60 becomes 60000.
 */
package me.velrenia.wankeyun.entity;

/**
 * One wallet transaction: hash, sender, receiver, amount in ether as a decimal string, and the
 * time in seconds since the epoch.
 */
public class TransactionRecord
{
    private String hash;
    private String from;
    private String to;
    private String amount;
    private long timestamp;

    public String getHash()
    {
        return hash;
    }

    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }

    public String getAmount()
    {
        return amount;
    }

    public long getTimestamp()
    {
        return timestamp;
    }
}
