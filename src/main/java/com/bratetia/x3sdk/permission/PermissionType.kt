/*
 * Numeric permission type identifiers whose values are not contiguous; for example, camera is 6
 * and audio is 12.
 */
package com.bratetia.x3sdk.permission

class PermissionType {
    companion object {
        const val Default = 0;
        const val PermissionTypeCamera = 6;
        const val PermissionTypeAudio = 12;
        const val PermisstionTypeWriteStorage = 25;
        const val PermisstionTypeReadStorage = 24;
    }
}
