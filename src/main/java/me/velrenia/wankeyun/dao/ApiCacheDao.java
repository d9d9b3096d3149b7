/*
 * Keeps per-user cached API responses in the ApiCache table, where a row is found by the pair of
 * user_name and api_key. One lazily created instance shares its query builders across calls. save
 * stores a given row, and findByUserKey reads the first row for a pair. The delete and update
 * methods act on every row matching a pair, or every row of a user for deleteByUser.
 */
package me.velrenia.wankeyun.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import me.velrenia.wankeyun.entity.model.ApiCache;

/**
 * <p>Describe : 接口缓存</p>
 */
public class ApiCacheDao
{
    private static ApiCacheDao instance;

    public static ApiCacheDao getInstance()
    {
        if (instance == null)
        {
            synchronized (ApiCacheDao.class)
            {
                if (instance == null)
                {
                    instance = new ApiCacheDao();
                }
            }
        }
        return instance;
    }

    private Select select = new Select();
    private Delete delete = new Delete();
    private Update update = new Update(ApiCache.class);

    /**
     * 根据用户名和key获取缓存
     *
     * @param userName
     * @param apiKey
     * @return
     */
    public ApiCache findByUserKey(String userName, String apiKey)
    {
        List<ApiCache> list = select.from(ApiCache.class).where("user_name=? and api_key=?", userName, apiKey).execute();
        // Returns null both when the query gives null and when it gives no rows; with duplicate
        // pairs the first row wins.
        return list == null || list.size() == 0 ? null : list.get(0);
    }

    /**
     * 保存
     *
     * @param cache
     */
    public void save(ApiCache cache)
    {
        cache.save();
    }

    /**
     * 根据用户名和apikey删除数据
     *
     * @param userName
     * @param apiKey
     */
    public void deleteByUserKey(String userName, String apiKey)
    {
        delete.from(ApiCache.class).where("user_name=? and api_key=?", userName, apiKey).execute();
    }

    /**
     * 根据用户名删除
     *
     * @param userName
     */
    public void deleteByUser(String userName)
    {
        delete.from(ApiCache.class).where("user_name=? ", userName).execute();
    }

    /**
     * 更新服务器数据是否改变
     *
     * @param userName
     * @param apiKey
     * @param changed
     */
    public void updateServerChanged(String userName, String apiKey, int changed)
    {
        // changed is stored as an int flag, not a boolean.
        update.set("is_server_data_changed=?", changed).where("user_name=? and api_key=?", userName, apiKey).execute();
    }
}
