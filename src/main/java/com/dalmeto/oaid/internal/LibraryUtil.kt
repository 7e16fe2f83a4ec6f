/*
 * Resolves the full path of a native library through the protected ClassLoader.findLibrary, which
 * it makes accessible once when the object initializes. If the BootClassLoader class or that
 * method cannot be resolved, every lookup returns the library name unchanged.
 */
package com.dalmeto.oaid.internal

import java.lang.reflect.Method

internal object LibraryUtil {
    private val BootClassLoader: Class<*>?
    private val findLibrary: Method?

    init {
        var BootClassLoader: Class<*>? = null
        var findLibrary: Method? = null
        try {
            BootClassLoader = Class.forName("java.lang.BootClassLoader")
            findLibrary =
                ClassLoader::class.java.getDeclaredMethod("findLibrary", String::class.java)
            findLibrary?.isAccessible = true
        } catch (ignore: Throwable) {
        }
        this.BootClassLoader = BootClassLoader
        this.findLibrary = findLibrary
    }

    fun findLibrary(loader: ClassLoader, libname: String): String? =
        if (BootClassLoader == null || findLibrary == null) {
            libname
        } else {
            // This can return null when the given loader does not locate the library.
            findLibrary?.invoke(loader, libname) as String?
        }

}
