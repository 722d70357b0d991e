package com.miraria.control;

import com.jallaren.control.EventPool;

/**
 * The event pool whose listeners the map window hands to its pickers and downloads.
 */
public class ListenerHost extends EventPool {
}
