/*
 * Stores the outcome of one login in a batch, keyed by phone: the message and the integer code.
 * Phone is unique with REPLACE, so logging in the same phone again overwrites its earlier result.
 */
package me.velrenia.wankeyun.entity.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 批量登录的结果
 */
@Table(name = "batch_login_result_model")
public class BatchLoginResultModel extends Model {


    public BatchLoginResultModel(String phone, String sMsg, int code) {
        this.phone =phone;
        this.sMsg = sMsg;
        this.code = code;
    }

    public BatchLoginResultModel() {

    }

    /**
     * At most one row per phone; a repeat save replaces the older message and code.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String phone;
    @Column(name = "msg")
    private String sMsg;
    @Column(name = "code")
    private int code;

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
