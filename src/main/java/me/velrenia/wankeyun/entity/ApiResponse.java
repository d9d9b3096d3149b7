/*
 * Read-only holder of one service answer: the fields have no setters, so only a deserializer fills
 * them, and data carries the typed payload.
 */
package me.velrenia.wankeyun.entity;

/**
 * Envelope of the account service's answers: code 0 means success, sMsg says why otherwise.
 */
public class ApiResponse<T>
{
    private int code;
    private String sMsg;
    private T data;

    public int getCode()
    {
        return code;
    }

    public String getsMsg()
    {
        return sMsg;
    }

    public T getData()
    {
        return data;
    }
}
