/*
 * Holds one Otto bus for the whole process, so senders and subscribers meet.
 */
package com.blog.base.util;

import com.squareup.otto.Bus;

public class BusProvider {

    private static final Bus bus = new Bus();

    public static Bus getInstance() {
        return bus;
    }

}
