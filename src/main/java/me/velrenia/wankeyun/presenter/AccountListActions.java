/*
 * Asks for the stored accounts to be read and shown.
 */
package me.velrenia.wankeyun.presenter;

public interface AccountListActions {
    void loadAccounts();
}
