package me.velrenia.wankeyun.wrapper;

/**
 * EventBus event without data that CenterFragment subscribes to; it carries no value.
 */
public class Placeholder {
}
