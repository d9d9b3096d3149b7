/*
 * Mutable pair of account name and password for one entry of a batch import, with plain getters
 * and setters and no checks, so either field may be null.
 */
package me.velrenia.wankeyun.entity;

/**
 * One account of a batch import: the name and its plain password.
 */
public class BatchAccountBean
{
    private String accountName;
    private String accountPwd;

    public String getAccountName()
    {
        return accountName;
    }

    public void setAccountName(String accountName)
    {
        this.accountName = accountName;
    }

    public String getAccountPwd()
    {
        return accountPwd;
    }

    public void setAccountPwd(String accountPwd)
    {
        this.accountPwd = accountPwd;
    }
}
