/*
 * Records the message and code returned for one coin-draw attempt, together with the phone and
 * user id, in draw_coin_model. Phone is the unique column with REPLACE, so each phone keeps only
 * its latest result.
 */
package me.velrenia.wankeyun.entity.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "draw_coin_model")
public class DrawCoinModel extends Model {

    public DrawCoinModel(String phone, String userid, String sMsg, int code) {
        this.phone = phone;
        this.userid = userid;
        this.sMsg = sMsg;
        this.code = code;
    }

    public DrawCoinModel() {

    }

    /**
     * Unique with REPLACE: a new attempt for the same phone overwrites the previous row rather
     * than adding another.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String phone;
    @Column(name = "user_id")
    private String userid;
    @Column(name = "msg")
    private String sMsg;
    @Column(name = "code")
    private int code;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getsMsg() {
        return sMsg;
    }

    public void setsMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
