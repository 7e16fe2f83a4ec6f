/*
 * Chain head built by RouterFilter.create, which passes every process call unchanged to the
 * wrapped source.
 */
package com.talrarex.router.filter;

/**
 * router filter implementation entry
 */
public class RouterFilterCreate extends RouterFilter {
    public RouterFilterCreate(RouterSource source) {
        this.source = source;
    }

    @Override
    public void process(String action, String data) {
        source.process(action, data);
    }
}
