package com.fensara.client.notify;

/**
 * A listener registered with a Notifier; the dispatcher hands each message to the listeners that
 * are MessageHandlers.
 */
public interface INotifiable {
}
