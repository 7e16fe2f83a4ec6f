package com.talrarex.router.filter;

/**
 * interface for behavior chain
 */
@SuppressWarnings("unused")
public interface RouterSource {
    /**
     * One stage of the chain; a filter passes action and data on to its source or stops them.
     */
    void process(String action, String data);
}
