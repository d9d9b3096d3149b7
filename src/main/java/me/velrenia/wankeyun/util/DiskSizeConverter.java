/*
 * Forms a unit ladder: format starts at the receiver's unit and divides by 1024 per step until the
 * value is below 1024 or the unit is PB.
 */
package me.velrenia.wankeyun.util;

import java.util.Locale;

/**
 * 存储大小单位，按 1024 进位
 */
public enum DiskSizeConverter {
    B, KB, MB, GB, TB, PB;

    /**
     * 把以本单位计的大小换算到合适的单位，保留两位小数，如 B.format(1610612736) 为 "1.50GB"
     */
    public String format(float size) {
        DiskSizeConverter[] units = values();
        int index = ordinal();
        double value = size;
        // For example, KB.format(2048) steps once and gives "2.00MB", while PB never divides, so
        // PB.format(2048) stays "2048.00PB".
        while (value >= 1024 && index < units.length - 1) {
            value /= 1024;
            index++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[index].name());
    }
}
