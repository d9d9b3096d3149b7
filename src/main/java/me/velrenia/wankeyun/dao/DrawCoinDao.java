/*
 * Keeps draw-coin records in the DrawCoinModel table: rows are saved one at a time, read all
 * together, and removed all together.
 */
package me.velrenia.wankeyun.dao;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.List;

import me.velrenia.wankeyun.entity.model.DrawCoinModel;

public class DrawCoinDao
{
    private static DrawCoinDao instance;

    public static DrawCoinDao getInstance()
    {
        if (instance == null)
        {
            synchronized (DrawCoinDao.class)
            {
                if (instance == null)
                {
                    instance = new DrawCoinDao();
                }
            }
        }
        return instance;
    }

    private Select select = new Select();
    private Delete delete = new Delete();
    private Update update = new Update(DrawCoinModel.class);

    /**
     * 保存
     */
    public static void save(DrawCoinModel drawCoinModel)
    {
        // save is static, unlike the other methods here, so callers reach it through the class and
        // need no instance to write.
        drawCoinModel.save();
    }

    /**
     * 获取所有
     *
     * @return
     */
    public List<DrawCoinModel> getAll()
    {
        return select.from(DrawCoinModel.class).where("1=1").execute();
    }

    /**
     * 删除所有
     */
    public void deleteAll()
    {
        // The 1=1 filter matches every row, so the whole table is emptied.
        delete.from(DrawCoinModel.class).where("1=1").execute();
    }

}
