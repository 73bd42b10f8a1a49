package com.blog.base.util;

import com.a.a.b;

/**
 * Hands out one shared bus, so posts and registrations use the same instance.
 */
public class BusProvider {

    private static final b bus = new b();

    public static b getInstance() {
        return bus;
    }

}
