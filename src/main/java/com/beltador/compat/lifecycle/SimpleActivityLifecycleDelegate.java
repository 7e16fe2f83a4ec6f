package com.beltador.compat.lifecycle;

/**
 * An ActivityLifecycleDelegate to subclass: every callback does nothing until overridden.
 */
public class SimpleActivityLifecycleDelegate implements ActivityLifecycleDelegate {
}
