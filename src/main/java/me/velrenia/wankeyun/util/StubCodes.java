/*
 * Three static methods take a device id and an input, and each returns 0, ignoring both.
 */
package me.velrenia.wankeyun.util;

public class StubCodes {

    public static int codeA(String deviceId, String input) {
        return 0;
    }

    public static int codeB(String deviceId, String input) {
        return 0;
    }

    public static int codeC(String deviceId, String input) {
        return 0;
    }
}
