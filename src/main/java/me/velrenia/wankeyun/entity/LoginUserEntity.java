/*
 * Holds the profile returned for a logged-in user: ids, contact details, account type, a
 * password-bound flag and a nickname. Extending BaseEntity makes it Serializable.
 * AccountDao.saveAccount turns an instance plus a session id into a stored account row.
 */
package me.velrenia.wankeyun.entity;

/**
 * <p>Describe : 用户信息</p>
 */
public class LoginUserEntity extends BaseEntity
{
    /**
     * mail :
     * phone_area : +86
     * account_type : normal
     * bind_pwd : 1
     */

    private String userid;
    private String phone;
    private String mail;
    private String phone_area;
    private String account_type;
    /**
     * bind_pwd is an int flag; the sample shows 1.
     */
    private int bind_pwd;
    private String nickname;

    /**
     * The only constructor takes all seven fields, userid first and nickname last; there is no
     * no-argument constructor.
     */
    public LoginUserEntity(String userid, String phone, String mail, String phone_area, String account_type, int bind_pwd, String nickname)
    {
        this.userid = userid;
        this.phone = phone;
        this.mail = mail;
        this.phone_area = phone_area;
        this.account_type = account_type;
        this.bind_pwd = bind_pwd;
        this.nickname = nickname;
    }

    public String getUserid()
    {
        return userid;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public String getPhone_area()
    {
        return phone_area;
    }

    public void setPhone_area(String phone_area)
    {
        this.phone_area = phone_area;
    }

    public String getAccount_type()
    {
        return account_type;
    }

    public void setAccount_type(String account_type)
    {
        this.account_type = account_type;
    }

    public int getBind_pwd()
    {
        return bind_pwd;
    }

    public void setBind_pwd(int bind_pwd)
    {
        this.bind_pwd = bind_pwd;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getMail()
    {
        return mail;
    }

    public void setMail(String mail)
    {
        this.mail = mail;
    }

    /**
     * Prints every field, phone and mail included, with the strings quoted and bind_pwd bare.
     */
    @Override
    public String toString()
    {
        return "LoginUserEntity{" +
                "userid='" + userid + '\'' +
                ", phone='" + phone + '\'' +
                ", mail='" + mail + '\'' +
                ", phone_area='" + phone_area + '\'' +
                ", account_type='" + account_type + '\'' +
                ", bind_pwd=" + bind_pwd +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
