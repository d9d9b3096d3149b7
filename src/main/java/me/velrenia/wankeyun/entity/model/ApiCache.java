/*
 * Caches one API response per user and API key in api_response_cache. Each constructor derives
 * primaryKey as the MD5 of userName followed by apiKey. That column is unique with REPLACE, so
 * saving a fresh response for the same pair overwrites the old row. The row also keeps the raw
 * cached string, an integer result code, a timestamp, optional main data and a server-data-changed
 * flag.
 */
package me.velrenia.wankeyun.entity.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import me.velrenia.wankeyun.util.AppUtil;

/**
 * Entity mapped to table api_response_cache.
 */
@Table(name = "api_response_cache")
public class ApiCache extends Model {
    /**
     * Candidate values for the result column; only STATE_RIGHT is zero, the others are negative.
     */
    public static final int STATE_RIGHT = 0;
    public static final int STATE_NET_ERROR = -2008001;
    public static final int STATE_DATA_ERROR = -2008000;
    public static final int STATE_SESSION_ERROR = -2008105;
    public static final int STATE_DEVICE_ERROR = -2008003;
    public static final int STATE_UNKNOWN_ERROR = -2008004;
    public static final int STATE_OTHER_ERROR = -20082008;


    /**
     * The key depends only on the concatenated text, so userName "ab" with apiKey "c" gives the
     * same key as "a" with "bc".
     */
    public ApiCache(String userName, String apiKey, String cacheString, int result, long timestamp) {
        this.userName = userName;
        this.apiKey = apiKey;
        this.cacheString = cacheString;
        this.result = result;
        this.timestamp = timestamp;
        this.primaryKey = AppUtil.md5(userName + apiKey);
    }

    /**
     * Same as the previous constructor, but also stores mainData.
     */
    public ApiCache(String userName, String apiKey, String cacheString, int result, String mainData, long timestamp) {
        this.userName = userName;
        this.apiKey = apiKey;
        this.cacheString = cacheString;
        this.result = result;
        this.timestamp = timestamp;
        this.mainData = mainData;
        this.primaryKey = AppUtil.md5(userName + apiKey);
    }

    /**
     * No-argument constructor used by ActiveAndroid when loading rows; primaryKey stays null here.
     */
    public ApiCache() {

    }

    /**
     * result is left at 0, which equals STATE_RIGHT, so a row built here reads as a success code.
     */
    public ApiCache(String userName, String apiKey, String cacheString, long timestamp) {
        this.userName = userName;
        this.apiKey = apiKey;
        this.cacheString = cacheString;
        this.timestamp = timestamp;
        this.primaryKey = AppUtil.md5(userName + apiKey);
    }

    @Column(name = "user_name")
    private String userName;
    @Column(name = "api_key")
    private String apiKey;
    @Column(name = "cache_str")
    private String cacheString;
    @Column(name = "result")
    private int result;
    @Column(name = "timestamp")
    private long timestamp;
    @Column(name = "is_server_data_changed")
    private boolean isServerDataChanged;
    /**
     * Unique with REPLACE: a second save with the same derived key replaces the existing row.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String primaryKey;
    /**
     * 主数据
     */
    @Column(name = "main_data")
    private String mainData;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCacheString() {
        return cacheString;
    }

    public void setCacheString(String cacheString) {
        this.cacheString = cacheString;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    /**
     * The setters for userName and apiKey do not recompute this key, so after changing them the
     * key still reflects the old pair unless set here.
     */
    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMainData() {
        return mainData;
    }

    public void setMainData(String mainData) {
        this.mainData = mainData;
    }

    public boolean isServerDataChanged() {
        return isServerDataChanged;
    }

    public void setServerDataChanged(boolean serverDataChanged) {
        isServerDataChanged = serverDataChanged;
    }

    /**
     * Prints only userName, cacheString and timestamp.
     */
    @Override
    public String toString() {
        return "ApiCache{" +
                "userName='" + userName + '\'' +
                ", cacheString='" + cacheString + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
