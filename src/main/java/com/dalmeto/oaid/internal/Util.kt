/*
 * Shared reflection helpers for the integration objects. They cover native library lookup, reading
 * declared fields, and proxies that bridge this library's IdSupplier and IdentifierListener to the
 * SDK's interfaces, which are known only at runtime. They also provide source(), which unwraps
 * nested exceptions so the root failure can be examined.
 */
@file:JvmName("Util")

package com.dalmeto.oaid.internal

import com.dalmeto.oaid.IdSupplier
import com.dalmeto.oaid.IdentifierListener
import java.lang.reflect.Proxy

@JvmOverloads
internal fun findLibrary(
    libname: String
    , loader: ClassLoader = LibraryUtil.javaClass.classLoader!!
): String? {
    return LibraryUtil.findLibrary(loader, libname)
}

/**
 * Builds a fresh instance through the no-argument constructor and reads the field from that
 * instance. Any failure, including a missing constructor, prints the error and returns null.
 */
internal fun getInstanceField(fullQualifiedClassName: String, fieldName: String): Any? = try {
    val clazz = Class.forName(fullQualifiedClassName)
    val field = clazz.getDeclaredField(fieldName).also {
        it.isAccessible = true
    }
    val constructor = clazz.getDeclaredConstructor().also {
        it.isAccessible = true
    }
    field.get(constructor.newInstance())
} catch (e: Throwable) {
    System.err.println(e)
    null
}

/**
 * Reads the field with a null receiver, so it only succeeds for a static field. Otherwise, like
 * any other error, the failure is printed and null is returned.
 */
internal fun getStaticField(fullQualifiedClassName: String, fieldName: String): Any? = try {
    Class.forName(fullQualifiedClassName).getDeclaredField(fieldName).also {
        it.isAccessible = true
    }.get(null)
} catch (e: Throwable) {
    System.err.println(e)
    null
}

internal fun proxyIdSupplier(realSupplier: Any): IdSupplier =
    Proxy.newProxyInstance(
        IdSupplier::class.java.classLoader
        , arrayOf(IdSupplier::class.java)
        , IdSupplierInvocationHandler(realSupplier)
    ) as IdSupplier

/**
 * A null listener yields null, which is passed to the SDK as its listener argument. Otherwise the
 * proxy implements the runtime SDK interface and forwards its calls to
 * IdentifierListenerInvocationHandler.
 */
internal fun IdentifierListener?.proxyListener(IIdentifierListener: Class<*>): Any? =
    if (this != null) {
        Proxy.newProxyInstance(
            IdSupplier::class.java.classLoader
            , arrayOf(IIdentifierListener)
            , IdentifierListenerInvocationHandler(this)
        )
    } else null

/**
 * Returns the innermost cause of this throwable.
 */
internal tailrec fun Throwable.source(): Throwable {
    val cause = this.cause
    return if (cause != null) {
        cause.source()
    } else {
        this
    }
}
