/*
 * Holds a user's type, yes_wkb amount, activate_days count and is_done flag, each with a getter
 * and setter.
 */
package me.velrenia.wankeyun.entity;

/**
 * <p>Describe : 用户信息</p>
 */
public class UserInfoEntity
{
    private int type;
    /**
     * A double, matching the type that AccountDao.updateYesWkb stores.
     */
    private double yes_wkb;

    private int activate_days;
    /**
     * is_done is an int flag, not a boolean.
     */
    private int is_done;

    public int getActivate_days()
    {
        return activate_days;
    }

    public void setActivate_days(int activate_days)
    {
        this.activate_days = activate_days;
    }

    public double getYes_wkb()
    {
        return yes_wkb;
    }

    public void setYes_wkb(double yes_wkb)
    {
        this.yes_wkb = yes_wkb;
    }

    public int getIs_done()
    {
        return is_done;
    }

    public void setIs_done(int is_done)
    {
        this.is_done = is_done;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }
}
