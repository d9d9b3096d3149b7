/*
 * Read-only partition sizes; a caller computing free space must parse both strings and subtract
 * used from capacity.
 */
package me.velrenia.wankeyun.entity;

/**
 * One partition of a disk; capacity and used are byte counts sent as numeric strings.
 */
public class PartitionEntity
{
    private String capacity;
    private String used;

    public String getCapacity()
    {
        return capacity;
    }

    public String getUsed()
    {
        return used;
    }
}
