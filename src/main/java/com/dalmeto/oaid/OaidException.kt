/*
 * Unchecked exception that Oaid uses to rethrow any failure from initialization.
 */
package com.dalmeto.oaid

class OaidException : RuntimeException {
    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
}
