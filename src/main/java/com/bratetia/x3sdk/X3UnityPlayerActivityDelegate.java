/*
 * Holds the Unity activity behaviour shared by the two activity classes. It turns an album pick
 * result with request code 1200 into a file-path callback to PFCommonBridge, and initializes the
 * keyboard manager and permission bridge on create. It forwards permission results to
 * UnityPermissionBridge unless it was built with hasPaperSDK true. Each activity calls these
 * methods after its superclass handler.
 */
package com.bratetia.x3sdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.bratetia.x3sdk.album.AlbumSubBuzyType;
import com.bratetia.x3sdk.common.PFCommonBridge;
import com.bratetia.x3sdk.common.SDKBuzyType;
import com.bratetia.x3sdk.keyboard.UnityKeyboardMgr;
import com.bratetia.x3sdk.permission.UnityPermissionBridge;
import com.unity3d.player.UnityPlayer;

public class X3UnityPlayerActivityDelegate {

    private boolean hasPaperSDK = false;

    public X3UnityPlayerActivityDelegate(boolean hasPaperSDK) {
        super();
        this.hasPaperSDK = hasPaperSDK;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1200){
            //选择文件成功的ResultCode = -1  取消 = 0
            if(resultCode == Activity.RESULT_OK && data != null){
                Uri selectedImageURI = data.getData();
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                // Resolves the returned URI to a path through the MediaStore DATA column. If the
                // cursor is null or empty, or lacks the column, picturePath stays null and the
                // callback still reports code 0.
                Cursor cursor = UnityPlayer.currentActivity.getContentResolver().query(selectedImageURI, projection, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        if (columnIndex >= 0) {
                            picturePath = cursor.getString(columnIndex);
                        }
                    }
                    cursor.close();
                }
                PFCommonBridge.onAndroidCallback(SDKBuzyType.Album.getValue(), AlbumSubBuzyType.PickPhotoFromAlbum.getValue(), 0, picturePath);
            }else if(resultCode == Activity.RESULT_CANCELED){
                PFCommonBridge.onAndroidCallback(SDKBuzyType.Album.getValue(), AlbumSubBuzyType.PickPhotoFromAlbum.getValue(), -3, "user_canceled");
            }

        }
    }

    public void onCreate(Bundle bundle, UnityPlayer unityPlayer) {
        UnityKeyboardMgr.INSTANCE.init(unityPlayer);
        UnityPermissionBridge.init();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("X3UnityPlayerActivityDelegate", "onRequestPermissionsResult");
        // A true flag makes this method only log.
        if (hasPaperSDK) {
            return;
        }
        UnityPermissionBridge.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
