/*
 * Subscription contract: subscribers are added, removed or cleared, and dispatchNotify publishes
 * to them.
 */
package com.bridevex.birdmap.net.msp;

/**
 * 用于发送订阅指定的消息
 */
public interface INotifiable<T> {

    /**
     * 订阅方添加订阅
     */
    void addNotifier(T notifier);

    /**
     * 订阅方去除订阅
     */
    void removeNotifier(T notifier);

    void clearNotifier();

    /**
     * 发送方触发，发布订阅的消息
     */
    void dispatchNotify();

}
