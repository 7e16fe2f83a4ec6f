/*
 * One received ICMP reply, as Trace records it for PingResult.
 */
package com.beltador.trace

class Icmp(
    val len: Int,
    val from: String,
    val seq: Int,
    val ttl: Int,
    val time: Double
)
