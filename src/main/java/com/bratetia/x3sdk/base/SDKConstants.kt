/*
 * Distinct request codes that permission handlers pass to requestPermissions, so each result can
 * be told apart.
 */
package com.bratetia.x3sdk.base

class SDKConstants {
    companion object {
        const val REQUEST_CODE_AUDIO_PERMISSION = 1100
        const val REQUEST_CODE_READ_STORAGE_PERMISSION = 1101
        const val REQUEST_CODE_CAMERA_PERMISSION = 1103
        const val REQUEST_CODE_OPEN_ALBUM = 1200
    }
}
