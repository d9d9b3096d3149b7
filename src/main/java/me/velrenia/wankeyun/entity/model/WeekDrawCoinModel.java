/*
 * Keeps one row per user name with a starting balance and a timestamp in week_draw_coin_model.
 * user_name is unique with REPLACE, so saving again for the same user overwrites both the balance
 * and the timestamp.
 */
package me.velrenia.wankeyun.entity.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "week_draw_coin_model")
public class WeekDrawCoinModel extends Model {


    public WeekDrawCoinModel(String userName, double originBalance, long timestamp) {
        this.userName = userName;
        this.timestamp = timestamp;
        this.originBalance = originBalance;
    }

    public WeekDrawCoinModel() {

    }

    /**
     * Unique with REPLACE, so a user has at most one stored baseline.
     */
    @Column(name = "user_name", onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String userName;
    @Column(name = "timestamp")
    private long timestamp;
    /**
     * The balance recorded together with timestamp when the row was saved.
     */
    @Column(name = "originBalance")
    private double originBalance;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getOriginBalance() {
        return originBalance;
    }

    public void setOriginBalance(double originBalance) {
        this.originBalance = originBalance;
    }

    /**
     * originBalance is not included in this text.
     */
    @Override
    public String toString() {
        return "WeekDrawCoinModel{" +
                "userName='" + userName + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
