/*
 * Callback receiving an Event together with an untyped payload.
 */
package com.dorvaza.e64comtr.listener;

import com.dorvaza.e64comtr.constant.Event;

public interface EventListener {

    void onEventReceive(Event event, Object obj);

}
