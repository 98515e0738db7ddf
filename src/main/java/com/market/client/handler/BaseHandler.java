package com.market.client.handler;

import com.fensara.client.notify.INotifiable;

/**
 * Base of the client's message handlers, so a handler can be registered as a listener.
 */
public interface BaseHandler extends INotifiable {
}
