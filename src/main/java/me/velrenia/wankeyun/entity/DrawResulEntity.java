/*
 * Holds the outcome of one coin draw: the target address, a result code and message, the time, the
 * fee type and cost, and the balance before the draw.
 */
package me.velrenia.wankeyun.entity;

/**
 * <p>Describe : 提币结果</p>
 */
public class DrawResulEntity
{

    /**
     * drawMsg : 提币成功
     * drawRet : 0
     * gasCost : 0.00021
     * gasType : 0
     * originBalance : 1.72119
     */

    private String addr;
    /**
     * In the sample, drawRet 0 is paired with a success message.
     */
    private String drawMsg;
    private int drawRet;
    private String drawTime;
    /**
     * gasCost and originBalance are kept as strings although the sample shows numbers such as
     * 0.00021, so they must be parsed before any arithmetic.
     */
    private String gasCost;
    private int gasType;
    private String originBalance;

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public String getDrawMsg()
    {
        return drawMsg;
    }

    public void setDrawMsg(String drawMsg)
    {
        this.drawMsg = drawMsg;
    }

    public int getDrawRet()
    {
        return drawRet;
    }

    public void setDrawRet(int drawRet)
    {
        this.drawRet = drawRet;
    }

    public String getDrawTime()
    {
        return drawTime;
    }

    public void setDrawTime(String drawTime)
    {
        this.drawTime = drawTime;
    }

    public String getGasCost()
    {
        return gasCost;
    }

    public void setGasCost(String gasCost)
    {
        this.gasCost = gasCost;
    }

    public int getGasType()
    {
        return gasType;
    }

    public void setGasType(int gasType)
    {
        this.gasType = gasType;
    }

    public String getOriginBalance()
    {
        return originBalance;
    }

    public void setOriginBalance(String originBalance)
    {
        this.originBalance = originBalance;
    }
}
