/*
 * Mutable label-value pair; both fields are public, but only value has a getter and a setter, so
 * key is read directly.
 */
package me.velrenia.wankeyun.entity.temp;

/**
 * A label and its value, shown as one cell of the device info rows.
 */
public class KeyValue
{
    public String key;
    public String value;

    public KeyValue(String key, String value)
    {
        this.key = key;
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
