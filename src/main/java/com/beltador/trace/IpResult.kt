/*
 * Outcome of IpUtils.parse: resolved host name, address and lookup time in milliseconds.
 */
package com.beltador.trace

data class IpResult(
    val host: String,
    val ip: String,
    val parseCost: Float/*ms*/
)
