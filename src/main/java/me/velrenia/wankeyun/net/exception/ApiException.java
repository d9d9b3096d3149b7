/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package me.velrenia.wankeyun.net.exception;

/**
 * The server answered, but with an error code; the message says what went wrong.
 */
public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
