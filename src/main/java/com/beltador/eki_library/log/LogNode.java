package com.beltador.eki_library.log;

/**
 * To play multiple roles, like:
 * <li>Log print.</li>
 * <li>Write to file.</li>
 * <li>Upload to server.</li>
 **/
public interface LogNode {

    /**
     * Prints a message that has been preformat.
     *
     * @param priority The higher the more important.
     * @param tag Tag, like "beltador".
     * @param str Message that has been formatted.
     * @param t A throwable object.
     */
    void println(int priority, String tag, String str, Throwable t);
}
