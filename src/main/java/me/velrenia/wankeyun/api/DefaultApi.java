/*
 * Implements Api with String as the type argument; holds no state and does nothing when
 * constructed.
 */
package me.velrenia.wankeyun.api;

public class DefaultApi implements Api<String> {

    public DefaultApi() {

    }

}
