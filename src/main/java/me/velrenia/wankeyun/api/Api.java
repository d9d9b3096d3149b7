/*
 * Empty generic interface with no methods; DefaultApi implements it with String.
 */
package me.velrenia.wankeyun.api;

public interface Api<T> {
}
