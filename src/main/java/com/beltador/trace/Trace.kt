/*
 * Runs a native ping and gathers its replies. ping resets the shared fields, stores the listener
 * and blocks in native_ping, and the private functions onParseHost and onReceived store the host,
 * address and replies. Once native_ping returns, ping copies them into a PingResult. Both ping and
 * native_ping are synchronized on this object, so one run holds the shared state at a time.
 */
package com.beltador.trace

import java.util.Collections

object Trace {
    init {
        System.loadLibrary("trace")
    }

    interface OnRecvIcmp {
        fun onReceived(
            len: Int,
            from: String,
            seq: Int,
            ttl: Int,
            time: Double
        )
    }

    private val list = Collections.synchronizedList(arrayListOf<Icmp>())

    @Volatile
    private var host = ""

    @Volatile
    private var ip = ""

    @Volatile
    private var avg = 0.0

    @Volatile
    private var loss = 0

    private fun init() {
        list.clear()
        avg = 0.0
        host = ""
        ip = ""
    }

    @Volatile
    private var onRecvIcmp: OnRecvIcmp? = null

    @Synchronized
    @JvmStatic
    external fun native_ping(
        domain: String,
        count: Int,
        timeout: Int
    )

    @Synchronized
    @JvmStatic
    @JvmOverloads
    fun ping(
        domain: String,
        onReceiveIcmp: OnRecvIcmp? = null,
        count: Int = 4,
        timeout: Int = 1000
    ): PingResult {
        init()
        this.onRecvIcmp = onReceiveIcmp
        native_ping(domain, count, timeout)
        return PingResult(host, ip, count).apply {
            icmps = list.toTypedArray()
        }
    }

    @JvmStatic
    private fun onParseHost(host: String, ip: String) {
        this.host = host
        this.ip = ip
    }

    @JvmStatic
    private fun onReceived(
        len: Int,
        from: String,
        seq: Int,
        ttl: Int,
        time: Double
    ) {
        // The listener sees each reply before it is added to the list that ping copies.
        onRecvIcmp?.onReceived(len, from, seq, ttl, time)
        list.add(Icmp(len, from, seq, ttl, time))
    }
}
