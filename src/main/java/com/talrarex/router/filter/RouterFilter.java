/*
 * Filters form a chain: a.filterBy(b) points b's source at a and returns b, so further filterBy
 * calls extend the chain from b.
 */
package com.talrarex.router.filter;

/**
 * interface for behavior chain
 */
@SuppressWarnings("unused")
public abstract class RouterFilter implements RouterSource {
    protected RouterSource source;

    public static RouterFilter create(RouterSource source) {
        return new RouterFilterCreate(source);
    }

    public RouterFilter filterBy(RouterFilter filter) {
        filter.source = this;
        return filter;
    }
}
