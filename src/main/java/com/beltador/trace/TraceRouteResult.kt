/*
 * Mutable result holder with a code, a message, TTL-keyed string lists kept in insertion order,
 * target host and IP, and hop and byte counts.
 */
package com.beltador.trace

data class TraceRouteResult(var code: Int,
                            var message: String,
                            val ttlMap: LinkedHashMap<Int, ArrayList<String>> = LinkedHashMap(),
                            var ttl: Int=-1,
                            var host: String? = null,
                            var hostIp: String? = null,
                            var hops:Int=0,
                            var bytes:Int=0) {

}
