/*
 * Maps an SDK version string to the Integration that drives it by exact string match. Several
 * versions share one integration object, and any unlisted version gets an
 * UnknownIntegrationFactory that keeps the version for reporting.
 */
package com.dalmeto.oaid.impl

import com.dalmeto.oaid.Integration
import com.dalmeto.oaid.internal.IntegrationV1009
import com.dalmeto.oaid.internal.IntegrationV1013
import com.dalmeto.oaid.internal.IntegrationV1022
import com.dalmeto.oaid.internal.IntegrationV2000

internal class DefaultIntegrationFactory : Integration.Factory {
    override fun create(version: String): Integration {
        // For example, "1.0.23" returns IntegrationV1022 and "2.1.0" returns IntegrationV2000.
        // "2.2" or an empty version falls to else, because no prefix or range matching is done.
        return when (version) {
            "1.0.9" -> IntegrationV1009
            "1.0.10" -> IntegrationV1009
            "1.0.13" -> IntegrationV1013
            "1.0.22" -> IntegrationV1022
            "1.0.23" -> IntegrationV1022
            "1.0.25" -> IntegrationV1022
            "1.0.26" -> IntegrationV2000
            "1.0.27" -> IntegrationV2000
            "1.0.29" -> IntegrationV2000
            "1.0.30" -> IntegrationV2000
            "1.1.0" -> IntegrationV2000
            "1.2.1" -> IntegrationV2000
            "2.0.0" -> IntegrationV2000
            "2.1.0" -> IntegrationV2000
            "2.2.0" -> IntegrationV2000

            else -> UnknownIntegrationFactory(version)
        }
    }
}
