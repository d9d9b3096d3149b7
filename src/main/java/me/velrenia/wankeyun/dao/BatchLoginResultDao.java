/*
 * Records the outcome of each account in a batch login in one table and reports them as totals.
 * Rows are added one at a time with save, read back or counted by their code column, and cleared
 * together with deleteAll. The table therefore holds only what was saved since the last clear.
 */
package me.velrenia.wankeyun.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import me.velrenia.wankeyun.entity.model.BatchLoginResultModel;

/**
 * <p>Describe : 批量登录结果缓存</p>
 */
public class BatchLoginResultDao
{
    private static BatchLoginResultDao instance;

    public static BatchLoginResultDao getInstance()
    {
        if (instance == null)
        {
            synchronized (BatchLoginResultDao.class)
            {
                if (instance == null)
                {
                    instance = new BatchLoginResultDao();
                }
            }
        }
        return instance;
    }

    private Select select = new Select();
    private Delete delete = new Delete();
    private Update update = new Update(BatchLoginResultModel.class);

    /**
     * 存一条记录
     *
     * @param batchLoginResultModel
     */
    public void save(BatchLoginResultModel batchLoginResultModel)
    {
        batchLoginResultModel.save();
    }

    /**
     * 获取所有记录
     *
     * @return
     */
    public List<BatchLoginResultModel> getAll()
    {
        return select.from(BatchLoginResultModel.class).where("1=1").execute();
    }

    /**
     * 成功数
     *
     * @return
     */
    public int countSuccess()
    {
        // Loads every row whose code is 0 and counts them; rows whose code is NULL match neither
        // this query nor countFailed.
        return select.from(BatchLoginResultModel.class).where("code=0").execute().size();
    }

    /**
     * 失败数
     *
     * @return
     */
    public int countFailed()
    {
        // Any nonzero code, negative ones included, counts here.
        return select.from(BatchLoginResultModel.class).where("code<>0").execute().size();
    }

    /**
     * 删除所有记录
     */
    public void deleteAll()
    {
        delete.from(BatchLoginResultModel.class).where("1=1").execute();
    }

}
