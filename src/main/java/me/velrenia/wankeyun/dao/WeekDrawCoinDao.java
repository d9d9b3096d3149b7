/*
 * Keeps records keyed by user name in the WeekDrawCoinModel table, found and removed through its
 * user_name column. One lazily created shared instance holds the query builders. save stores a
 * given model, getAll reads every row, and findByUserName returns the first match or null.
 */
package me.velrenia.wankeyun.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import me.velrenia.wankeyun.entity.model.WeekDrawCoinModel;

public class WeekDrawCoinDao
{
    private static WeekDrawCoinDao instance;

    public static WeekDrawCoinDao getInstance()
    {
        if (instance == null)
        {
            synchronized (WeekDrawCoinDao.class)
            {
                if (instance == null)
                {
                    instance = new WeekDrawCoinDao();
                }
            }
        }
        return instance;
    }

    private Select select = new Select();
    private Delete delete = new Delete();
    private Update update = new Update(WeekDrawCoinModel.class);

    /**
     * 保存
     */
    public void save(WeekDrawCoinModel drawCoinModel)
    {
        drawCoinModel.save();
    }

    /**
     * 获取所有
     *
     * @return
     */
    public List<WeekDrawCoinModel> getAll()
    {
        return select.from(WeekDrawCoinModel.class).where("1=1").execute();
    }

    /**
     * 某个账号的数据
     */
    public WeekDrawCoinModel findByUserName(String userName)
    {
        List<WeekDrawCoinModel> list = select.from(WeekDrawCoinModel.class).where("user_name=?", userName).execute();
        // Returns null for no match or a null list; if saves left several rows under one name,
        // only the first is returned.
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    /**
     * 删除某个用户
     */
    public void deleteByUserName(String userName)
    {
        // Removes every row under that name.
        delete.from(WeekDrawCoinModel.class).where("user_name=?", userName).execute();
    }

}
