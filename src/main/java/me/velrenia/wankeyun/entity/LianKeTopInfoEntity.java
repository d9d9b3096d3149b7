/*
 * Holds one day's network totals and averages, together with three lists of per-user entries, one
 * each for wkb, bandwidth and disk. It is a plain holder: each field has a getter and setter, and
 * the three lists share the TopNBean element type. Nothing here sorts, limits or checks the lists,
 * which stay null until set.
 */
package me.velrenia.wankeyun.entity;

import java.util.List;

public class LianKeTopInfoEntity {

    /**
     * block_num : 1
     * wkb_num : 53300
     * average_onlinetime : 0
     * average_bandwidth : 253.0741
     * average_disk : 618.4781
     */

    private String date;
    /**
     * Counts are longs, so values such as the sample's wkb_num of 53300 fit with room to spare.
     */
    private long block_num;
    private long wkb_num;
    /**
     * The averages are floats, which give about seven significant digits; the sample's 618.4781
     * already uses all of them.
     */
    private float average_onlinetime;
    private float average_bandwidth;
    private float average_disk;
    /**
     * Each entry carries wkb, bandwidth and disk whichever list holds it; any field the sender
     * leaves out stays 0 or null.
     */
    private List<TopNBean> topN_wkb;
    private List<TopNBean> topN_bandwidth;
    private List<TopNBean> topN_disk;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getBlock_num() {
        return block_num;
    }

    public void setBlock_num(long block_num) {
        this.block_num = block_num;
    }

    public long getWkb_num() {
        return wkb_num;
    }

    public void setWkb_num(long wkb_num) {
        this.wkb_num = wkb_num;
    }

    public float getAverage_onlinetime() {
        return average_onlinetime;
    }

    public void setAverage_onlinetime(float average_onlinetime) {
        this.average_onlinetime = average_onlinetime;
    }

    public float getAverage_bandwidth() {
        return average_bandwidth;
    }

    public void setAverage_bandwidth(float average_bandwidth) {
        this.average_bandwidth = average_bandwidth;
    }

    public float getAverage_disk() {
        return average_disk;
    }

    public void setAverage_disk(float average_disk) {
        this.average_disk = average_disk;
    }

    public List<TopNBean> getTopN_wkb() {
        return topN_wkb;
    }

    public void setTopN_wkb(List<TopNBean> topN_wkb) {
        this.topN_wkb = topN_wkb;
    }

    public List<TopNBean> getTopN_bandwidth() {
        return topN_bandwidth;
    }

    public void setTopN_bandwidth(List<TopNBean> topN_bandwidth) {
        this.topN_bandwidth = topN_bandwidth;
    }

    public List<TopNBean> getTopN_disk() {
        return topN_disk;
    }

    public void setTopN_disk(List<TopNBean> topN_disk) {
        this.topN_disk = topN_disk;
    }

    public static class TopNBean {
        /**
         * user_id : 96
         * wkb : 29000
         * bandwidth : 132
         * disk : 325
         */

        private int user_id;
        /**
         * The sample gives an integer here, but wkb is a double so fractional amounts are kept.
         */
        private double wkb;
        /**
         * phone is absent from the sample and is a String, so it keeps leading zeros or a plus
         * sign.
         */
        private String phone;
        private int bandwidth;
        private int disk;

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public double getWkb() {
            return wkb;
        }

        public void setWkb(double wkb) {
            this.wkb = wkb;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getBandwidth() {
            return bandwidth;
        }

        public void setBandwidth(int bandwidth) {
            this.bandwidth = bandwidth;
        }

        public int getDisk() {
            return disk;
        }

        public void setDisk(int disk) {
            this.disk = disk;
        }
    }
}
