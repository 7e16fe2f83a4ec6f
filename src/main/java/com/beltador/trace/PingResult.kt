/*
 * Summarises a ping run from the replies in icmps; received count, average, minimum, maximum and
 * loss are all recomputed from that array on each read.
 */
package com.beltador.trace

data class PingResult(
    var host: String = "",
    var ip: String = "",
    var sendCount: Int = 0,
) {
    var icmps = emptyArray<Icmp>()

    val avg: Double
        get() = time

    /**
     * Loss percentage with integer division: 4 sent and 3 received gives 100 - 75 = 25; sendCount
     * must be above zero.
     */
    val lost: Int
        get() = 100 - (recvCount * 100 / sendCount)

    val max: Double
        get() {
            if (recvCount == 0) return -1.0
            var max = icmps[0].time
            for (i in 1 until recvCount) {
                max = Math.max(max, icmps[i].time)
            }
            return max
        }

    val min: Double
        get() {
            if (recvCount == 0) return -1.0
            var min = icmps[0].time
            for (i in 1 until recvCount) {
                min = Math.min(min, icmps[i].time)
            }
            return min
        }

    val recvCount: Int
        get() = icmps.size

    val time: Double
        get() = if (recvCount <= 0) -1.0 else icmps.map { it.time }.sum() / recvCount
}
