/*
 * Carries an account's details: balance, a bound address with its bind flag and time, a frozen
 * time, and a nested set of fee rates. It is a plain holder with a getter and setter per field and
 * no logic, so its values are whatever the code that fills it put there.
 */
package me.velrenia.wankeyun.entity;

/**
 * <p>Describe : 账号信息</p>
 */
public class AccountInfoEntity
{

    /**
     * fronzen_time : 0
     * gasInfo : {"fastGas":0.002,"isFree":0,"normalGas":0.0015}
     * bind_time : 0
     * balance : 0
     * isBindAddr : 0
     */

    private int fronzen_time;
    /**
     * Nested fee data; it stays null unless set, so callers reading gas rates should check for
     * null first.
     */
    private GasInfoBean gasInfo;
    private int bind_time;
    /**
     * Stored as a double, so sums of balances carry binary rounding.
     */
    private double balance;
    private int isBindAddr;
    /**
     * Not in the sample payload above, unlike the other fields.
     */
    private String addr;

    public int getFronzen_time()
    {
        return fronzen_time;
    }

    public void setFronzen_time(int fronzen_time)
    {
        this.fronzen_time = fronzen_time;
    }

    public int getBind_time()
    {
        return bind_time;
    }

    public void setBind_time(int bind_time)
    {
        this.bind_time = bind_time;
    }

    public double getBalance()
    {
        return balance;
    }

    public void setBalance(double balance)
    {
        this.balance = balance;
    }

    public int getIsBindAddr()
    {
        return isBindAddr;
    }

    public void setIsBindAddr(int isBindAddr)
    {
        this.isBindAddr = isBindAddr;
    }

    public String getAddr()
    {
        return addr;
    }

    public void setAddr(String addr)
    {
        this.addr = addr;
    }

    public GasInfoBean getGasInfo()
    {
        return gasInfo;
    }

    public void setGasInfo(GasInfoBean gasInfo)
    {
        this.gasInfo = gasInfo;
    }

    public static class GasInfoBean
    {
        /**
         * fastGas : 0.002
         * isFree : 0
         * normalGas : 0.0015
         */

        private double fastGas;
        /**
         * isFree is an int flag, 0 in the sample, not a boolean.
         */
        private int isFree;
        private double normalGas;

        public double getFastGas()
        {
            return fastGas;
        }

        public void setFastGas(double fastGas)
        {
            this.fastGas = fastGas;
        }

        public double getNormalGas()
        {
            return normalGas;
        }

        public void setNormalGas(double normalGas)
        {
            this.normalGas = normalGas;
        }

        public int getIsFree()
        {
            return isFree;
        }

        public void setIsFree(int isFree)
        {
            this.isFree = isFree;
        }
    }
}
