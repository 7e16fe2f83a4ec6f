/*
 * Numeric sub-type codes for album callbacks; getValue returns the fixed integer sent to Unity
 * with the album business type.
 */
package com.bratetia.x3sdk.album;

public enum AlbumSubBuzyType {
    /// 0 未知回调
    None(0),
    /// 从相册拾取照片
    PickPhotoFromAlbum(1),
    /// 相机照相
    TakePictureFromCamera(2),
    /// 添加照片到相册
    AddPhotoToAlbum(3);

    private int value;

    AlbumSubBuzyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
