/*
 * Dotted version strings for the certificate SDK, of the kind Integration.Factory.create receives.
 * Each name encodes its version, for example V1022 for 1.0.22.
 */
package com.dalmeto.oaid

object VersionName {

    const val V1009 = "1.0.9"
    const val V1010 = "1.0.10"
    const val V1013 = "1.0.13"
    const val V1022 = "1.0.22"
    const val V1023 = "1.0.23"
    const val V1025 = "1.0.25"
    const val V1026 = "1.0.26"
    const val V1027 = "1.0.27"
    const val V1029 = "1.0.29"
    const val V1030 = "1.0.30"
    const val V1100 = "1.1.0"
    const val V1201 = "1.2.1"
    const val V2000 = "2.0.0"
    const val V2100 = "2.1.0"
    const val V2200 = "2.2.0"

}
