/*
 * Stores and edits saved accounts in a local table through ActiveAndroid query builders, keyed by
 * the userName column. One lazily created shared instance holds a single Select, Delete and Update
 * builder, and every method starts its query from these. saveAccount inserts a row built from a
 * login result and a session id. Each update method changes a few columns of the rows matching a
 * user name, and the readers return a list or the first match. Nothing checks that a user name is
 * unique, so updates and deletes touch every row with that name.
 */
package me.velrenia.wankeyun.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import me.velrenia.wankeyun.entity.LoginUserEntity;
import me.velrenia.wankeyun.entity.model.AccountModel;

/**
 * <p>Describe : 账号</p>
 */
public class AccountDao
{
    /**
     * Created on the first getInstance call and then reused by every later caller.
     */
    private static AccountDao instance;

    public static AccountDao getInstance()
    {
        // The outer check skips the lock once the instance exists; the inner check stops a caller
        // that waited on the lock from building a second instance.
        if (instance == null)
        {
            synchronized (AccountDao.class)
            {
                if (instance == null)
                {
                    instance = new AccountDao();
                }
            }
        }
        return instance;
    }

    private Select select = new Select();
    private Delete delete = new Delete();
    /**
     * Bound to AccountModel, so every set call below writes that table; the column names in the
     * set and where strings must match its columns exactly.
     */
    private Update update = new Update(AccountModel.class);

    /**
     * 保存账号
     *
     * @param user
     * @param sessionId
     */
    public void saveAccount(LoginUserEntity user, String sessionId)
    {
        // Builds the row from the login result and the session id, then inserts it.
        AccountModel model = AccountModel.parse(user, sessionId);
        model.save();
    }

    /**
     * 更新密码
     *
     * @param userName
     * @param newPwd
     */
    public void updatePassword(String userName, String newPwd)
    {
        update.set("pwd=?", newPwd).where("userName=?", userName).execute();
    }

    /**
     * 更新sessionId
     *
     * @param userName
     * @param sessionId
     */
    public void updateSessionId(String userName, String sessionId)
    {
        update.set("sessionid=?", sessionId).where("userName=?", userName).execute();
    }

    /**
     * 更新设备名称
     *
     * @param userName
     * @param deviceName
     */
    public void updateDeviceName(String userName, String deviceName)
    {
        update.set("device_name=?", deviceName).where("userName=?", userName).execute();
    }

    /**
     * 获取账号数
     *
     * @return
     */
    public int count()
    {
        // The always-true 1=1 filter selects every row, and only the list size is used, so all
        // rows are loaded just to count them.
        List<AccountModel> list = select.from(AccountModel.class).where("1=1").execute();
        return list == null ? 0 : list.size();
    }

    /**
     * 获取所有账号
     *
     * @return
     */
    public List<AccountModel> getAll()
    {
        return select.from(AccountModel.class).where("1=1").execute();
    }

    /**
     * 根据用户名查询用户
     *
     * @param userName
     * @return
     */
    public AccountModel findByUserName(String userName)
    {
        List<AccountModel> list = select.from(AccountModel.class).where("userName=?", userName).execute();
        // With several rows for one name the first one returned is used; no match gives null.
        return list != null && list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 根据用户名删除账号
     * @param userName
     */
    public void deleteByUserName(String userName)
    {
        delete.from(AccountModel.class).where("userName=?",userName).execute();
    }

    /**
     * 重置设备信息
     *
     * @param userName
     */
    public void resetDevice(String userName)
    {
        // Writes empty strings, not nulls, to the same four columns that updateDeviceInfo sets.
        update.set("device_sn=?,peerid=?,device_id=?,device_name=?", "", "", "", "").where("userName=?", userName).execute();
    }

    /**
     * 更新昨天里程数
     *
     * @param userName
     * @param yesWkb
     */
    public void updateYesWkb(String userName, double yesWkb)
    {
        update.set("yes_wkb=? ", yesWkb).where("userName=?", userName).execute();
    }

    /**
     * 更新余额
     *
     * @param userName
     * @param balance
     */
    public void updateBalance(String userName, double balance)
    {
        update.set("balance=?  ", balance).where("userName=?", userName).execute();
    }

    /**
     * 更新设备信息
     *
     * @param userName
     * @param deviceSn
     * @param peerId
     * @param deviceId
     * @param deviceName
     */
    public void updateDeviceInfo(String userName, String deviceSn, String peerId, String deviceId, String deviceName)
    {
        update.set("device_sn=? , peerid =? , device_id =? ,device_name=?", deviceSn, peerId, deviceId, deviceName).where("userName=?", userName).execute();
    }

    /**
     * 更新session状态
     * @param userName
     * @param sessionState
     */
    public void updateSessionState(String userName, int sessionState)
    {
        update.set("session_state=?", sessionState).where("userName=?", userName).execute();
    }
}
