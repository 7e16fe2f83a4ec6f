/*
 * Watches the Unity player's layout and infers when the soft keyboard shows or hides from changes
 * in the visible window height. Each time the keyboard shows, it raises the line limit of an edit
 * field in the player's soft input dialog.
 */
package com.bratetia.x3sdk.keyboard

import android.graphics.Rect
import android.util.Log
import android.widget.EditText
import com.unity3d.player.UnityPlayer
import com.unity3d.player.k

object UnityKeyboardMgr {
    /**
     * The last accepted visible height, where 0 means no layout has been seen yet. Changes of 200
     * or less are not stored; for example, going from 1920 to 1800 keeps 1920.
     */
    private var lastVisibleHeight: Int = 0

    private fun setInputBoxHeight(mUnityPlayer: UnityPlayer) {
        try {
            // This reads a private field by reflection. A missing field or a failed cast is caught
            // and only printed, so layout tracking goes on.
            val f = UnityPlayer::class.java.getDeclaredField("mSoftInputDialog");
            f.isAccessible = true;
            val dialog = f.get(mUnityPlayer) as k;
            val mSoftInputMultiLine: EditText? = dialog.findViewById(0x3f050001);
            mSoftInputMultiLine?.maxLines = 5;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun init(mUnityPlayer: UnityPlayer?) {
        if (mUnityPlayer == null)
            return;

        mUnityPlayer.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            //获取当前界面可视部分
            mUnityPlayer.getWindowVisibleDisplayFrame(r)
            //获取可视部分的高度
            val screenHeight: Int = r.height()
            System.out.println("" + screenHeight)
            //首次布局时只记录可视高度；之后高度变化超过200视为键盘弹出或收起
            if (lastVisibleHeight == 0) {
                lastVisibleHeight = screenHeight
            } else if (lastVisibleHeight == screenHeight) {

            } else if ((lastVisibleHeight - screenHeight) > 200) {
                Log.i("UnityKeyboardMgr", "keyboardVisible")
                lastVisibleHeight = screenHeight
                setInputBoxHeight(mUnityPlayer)
            } else if ((screenHeight - lastVisibleHeight) > 200) {
                Log.i("UnityKeyboardMgr", "keyboardInvisible")
                lastVisibleHeight = screenHeight
            }
        }
    }
}
