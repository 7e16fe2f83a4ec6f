/*
 * Runs a native traceroute and collects its output into a TraceRouteResult. traceRoute clears the
 * text buffer and blocks in execute, while the private on_ functions and appendResult fill the
 * header fields, the TTL-to-addresses map and the text. Exit code 0 reports that text, and any
 * other code reports a fixed failure message.
 */
package com.beltador.trace

object TraceRoute {
    init {
        System.loadLibrary("trace")
    }

    @Volatile
    private var hostIp: String? = null

    @Volatile
    private var host: String? = null

    @Volatile
    private var bytes = 0

    @Volatile
    private var hops = 0

    @Volatile
    private var ttl = -1
    private val map = LinkedHashMap<Int, ArrayList<String>>()

    @Volatile
    private var result = StringBuilder()

    @Volatile
    private var callback: TraceRouteCallback? = null

    @Volatile
    private var nativeTraceCallback: NativeTraceCallback? = null

    @Synchronized
    external fun execute(args: Array<String>) : Int

    @Synchronized
    @JvmStatic
    @JvmOverloads
    fun traceRoute(
        hostname: String,
        callback: TraceRouteCallback? = null
    ) = traceRoute(arrayOf("traceroute", hostname), callback)

    @Synchronized
    @JvmStatic
    @JvmOverloads
    fun traceRoute(
        args: Array<String>,
        callback: TraceRouteCallback? = null
    ): TraceRouteResult {
        this.callback = callback
        // A non-null callback must also implement NativeTraceCallback, or this cast throws before
        // the run starts.
        this.nativeTraceCallback = callback as NativeTraceCallback?
        clearResult()
        val code = execute(args)
        val report = when (code) {
            0 -> {
                result.toString().also {
                    callback?.onSuccess(code, it)
                }
            }
            else -> {
                "execute traceroute failed.".also {
                    callback?.onFailed(code, it)
                }
            }
        }
        callback?.onFinished(code, report)
        return TraceRouteResult(
            code,
            report,
            LinkedHashMap(map),
            ttl,
            host,
            hostIp,
            hops,
            bytes
        )
    }

    @JvmStatic
    private fun on_ttl(ttl: Int) {
        this.ttl = ttl
        // Creates an empty address list only for a new TTL; a repeated TTL keeps the addresses
        // already recorded.
        this.map[ttl] ?: this.map.put(ttl, arrayListOf())
        this.nativeTraceCallback?.onCurrentHop(ttl)
    }

    @JvmStatic
    private fun on_route(name: String, address: String, ttl: Int, first: Boolean) {
        // Addresses for a TTL without an on_ttl entry are left out of the map but still reported
        // to the callback.
        this.map[ttl]?.add(address)
        this.nativeTraceCallback?.onRoute(name, address)
        this.nativeTraceCallback?.onRoute(ttl, name, address, first)
    }

    @JvmStatic
    private fun on_header(host: String, ip: String, hops: Int, bytes: Int) {
        this.host = host
        this.hostIp = ip
        this.hops = hops
        this.bytes = bytes
        // The map is reset only here, not in traceRoute, so a run's hops start fresh when its
        // header arrives.
        this.map.clear()
        this.nativeTraceCallback?.onHeader(host, ip, hops, bytes)
    }

    @JvmStatic
    private fun on_delay(delay: Double) {
        this.nativeTraceCallback?.onDelay(delay)
    }

    @JvmStatic
    private fun appendResult(str: String) {
        result.append(str)
        this.callback?.onUpdate(str)
    }

    @JvmStatic
    private fun clearResult() {
        result.clear()
    }
}
