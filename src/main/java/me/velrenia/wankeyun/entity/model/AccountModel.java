/*
 * Persists one signed-in account as a row of account_model through ActiveAndroid, holding login
 * details, the session id, device fields and balances. parse builds a row from a LoginUserEntity
 * and a session id; every other column keeps its default (null or 0) until a setter fills it
 * before saving. userName is the unique column, so saving a second model with the same userName
 * replaces the stored row instead of adding one. Because the class is Serializable, a whole
 * account can also be passed between components as one object.
 */
package me.velrenia.wankeyun.entity.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

import me.velrenia.wankeyun.entity.LoginUserEntity;

/**
 * 账户实体类
 */
@Table(name = "account_model")
public class AccountModel extends Model implements Serializable {

    /**
     * Fills only the fields that come from a login response; balance, pwd, sessionState and the
     * device columns stay null or 0 here.
     */
    public AccountModel(String userid, String userName, String phone_area, String account_type, int bind_pwd, String nickname, String sessionid) {
        this.userid = userid;
        this.userName = userName;
        this.phone_area = phone_area;
        this.account_type = account_type;
        this.bind_pwd = bind_pwd;
        this.nickname = nickname;
        this.sessionid = sessionid;

    }
    /**
     * ActiveAndroid creates instances through this no-argument constructor when it loads rows.
     */
    public AccountModel() {

    }

    @Column
    private String userid;
    /**
     * Unique with REPLACE: saving a model whose userName already exists overwrites that row, so
     * there is at most one row per login name.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String userName;


    @Column
    private String phone_area;
    @Column
    private String account_type;
    @Column
    private int bind_pwd;
    @Column
    private String nickname;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone_area() {
        return phone_area;
    }

    public void setPhone_area(String phone_area) {
        this.phone_area = phone_area;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public int getBind_pwd() {
        return bind_pwd;
    }

    public void setBind_pwd(int bind_pwd) {
        this.bind_pwd = bind_pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * Column for the sessionid that parse stores.
     */
    @Column
    private String sessionid;

    /**
     * The columns below are not set by parse or the constructor and must be set before save to be
     * stored.
     */
    @Column
    private double balance;
    @Column(name = "session_state")
    private int sessionState;
    @Column
    private String pwd;

    @Column(name = "device_sn")
    private String deviceSn;
    @Column(name = "peerid")
    private String peerid;
    @Column(name = "device_id")
    private String deviceId;
    @Column(name = "device_name")
    private String deviceName;
    @Column(name = "yes_wkb")
    private double yes_wkb;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getSessionState() {
        return sessionState;
    }

    public void setSessionState(int sessionState) {
        this.sessionState = sessionState;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getPeerid() {
        return peerid;
    }

    public void setPeerid(String peerid) {
        this.peerid = peerid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public double getYes_wkb() {
        return yes_wkb;
    }

    public void setYes_wkb(double yes_wkb) {
        this.yes_wkb = yes_wkb;
    }

    /**
     * Picks the login name: a non-empty mail wins, otherwise the phone is used, so an entity with
     * an empty or null mail is stored under its phone.
     */
    public static AccountModel parse(LoginUserEntity entity, String sessionId) {
        return new AccountModel(entity.getUserid(), TextUtils.isEmpty(entity.getMail()) ? entity.getPhone() : entity.getMail()
                , entity.getPhone_area(), entity.getAccount_type(), entity.getBind_pwd(),
                entity.getNickname(), sessionId);
    }


    /**
     * Lists every column, including the later-set device, balance and session-state fields.
     */
    public String toString() {
        return "AccountModel{" +
                "userid='" + userid + '\'' +
                ", userName='" + userName + '\'' +
                ", phone_area='" + phone_area + '\'' +
                ", account_type='" + account_type + '\'' +
                ", bind_pwd=" + bind_pwd +
                ", nickname='" + nickname + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", peerid='" + peerid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", balance=" + balance +
                ", yes_wkb=" + yes_wkb +
                ", sessionState=" + sessionState +
                '}';
    }
}
