package com.beltador.lysk.jp;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Robolectric's Environment, except that getExternalStoragePublicDirectory makes only the public directory
 * itself, as a device has it (Pictures, Download...), and only names what lies below it: Robolectric makes
 * every path asked for, so "Pictures/DeepSpace/shot1.jpg" (AlbumBridge's target) would become a directory.
 * Registered for the tests and the start in robolectric.properties.
 */
@Implements(Environment.class)
public class ShadowDeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        // Only the first slash splits the type. "Pictures/DeepSpace/shot1.jpg" asks Robolectric
        // for "Pictures" and only names "DeepSpace/shot1.jpg" below it. A null type goes through
        // unchanged.
        int slash = type == null ? -1 : type.indexOf('/');
        if (slash < 0) {
            return ShadowEnvironment.getExternalStoragePublicDirectory(type);
        }
        File directory = ShadowEnvironment.getExternalStoragePublicDirectory(type.substring(0, slash));
        return directory == null ? null : new File(directory, type.substring(slash + 1));
    }
}
