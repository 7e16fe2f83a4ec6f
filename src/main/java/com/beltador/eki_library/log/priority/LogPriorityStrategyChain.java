/*
 * Links log priority strategies into a chain so LogUtil can ask each in turn until one returns a
 * non-empty priority.
 */
package com.beltador.eki_library.log.priority;

import com.beltador.eki_library.log.LogPriorityStrategy;

public class LogPriorityStrategyChain implements LogPriorityStrategy
{
    LogPriorityStrategy next;

    public LogPriorityStrategy getNext()
    {
        return next;
    }

    @Override
    public String getPriority()
    {
        // The base node only delegates, returning null at the end of the chain.
        return next != null ? next.getPriority() : null;
    }

    public void setNext(LogPriorityStrategy next)
    {
        this.next = next;
    }
}
