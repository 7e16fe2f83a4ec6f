/*
 * Holds the Android permission strings that the support check and the storage/media routing
 * compare against, plus one plain key, OLD_NOTIFICATION.
 */
package com.beltador.gamelib.permission;

public interface PermissionConstants {
    String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    String READ_MEDIA_VIDEO= "android.permission.READ_MEDIA_VIDEO";
    String READ_MEDIA_AUDIO= "android.permission.READ_MEDIA_AUDIO";
    String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    String OLD_NOTIFICATION  = "notification";

}
