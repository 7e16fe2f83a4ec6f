package com.beltador.eki_library.log;

/**
 * This class is the parent of all {@link LogPriorityStrategy}<br>
 * The purpose is to get the log priority from different device platforms or operating systems.
 *
 * @see LogPriorityGetpropCmdStrategy
 * @see LogPrioritySettingsStrategy
 * @see LogPriorityGetpropReflectStrategy
 */
public interface LogPriorityStrategy
{
    /**
     * Returns the current log priority.
     *
     * @return Current log priority.
     */
    String getPriority();
}
