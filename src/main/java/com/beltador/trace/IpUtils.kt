/*
 * Resolves a host name to an address and measures how long the lookup took, in milliseconds.
 */
package com.beltador.trace

import java.net.InetAddress
import java.net.UnknownHostException

object IpUtils {
    @JvmStatic
    fun parse(host: String): IpResult {
        return try {
            val before = System.nanoTime()
            val address = InetAddress.getByName(host)
            val cost = System.nanoTime() - before

            IpResult(
                address.hostName,
                address.hostAddress,
                cost.toFloat() / 1e6F
            )
        } catch (ignored: UnknownHostException) {
            IpResult(
                host,
                "0.0.0.0",
                -1F
            )
        }
    }
}
