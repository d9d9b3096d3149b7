/*
 * Holds one disk's list of partitions; toString prints that list, which calls each partition's own
 * toString, and shows null when the list is unset.
 */
package me.velrenia.wankeyun.entity;

import java.util.List;

/**
 * <p>Describe : 磁盘实体</p>
 */
public class DiskEntity
{
    private List<PartitionEntity> partitions;

    public List<PartitionEntity> getPartitions()
    {
        return partitions;
    }

    public void setPartitions(List<PartitionEntity> partitions)
    {
        this.partitions = partitions;
    }

    @Override
    public String toString()
    {
        return "DiskEntity{" +
                "partitions=" + partitions +
                '}';
    }
}
