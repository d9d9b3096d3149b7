/*
 * Mutable record of one wallet: the setters let the reading code fill in the address from the
 * keystore, then add the balance and the path of the file it came from. All three are plain
 * strings with no format checks.
 */
package me.velrenia.wankeyun.entity;

/**
 * A wallet read from its keystore file: address comes from the keystore JSON, balance and filePath
 * are filled in by the app.
 */
public class LKFileInfoBean
{
    private String address;
    private String balance;
    private String filePath;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }
}
