/*
 * Static methods for Unity callers. Most are one-line getters for android.os.Build fields or calls
 * passed on to CpuInfoManager or IsSimulate. GL strings can only be queried with a current GL
 * context, so StartDeviceInfo launches GetGpuInfo, whose renderer fills the four public gpu_
 * fields on its GL thread and then finishes the activity. The GetGpu* getters return null until
 * that has happened, so callers start the activity first and read the values later.
 */
package com.talrarex.getdeviceinfo;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class DeviceInfoManager {
    /**
     * Written by GetGpuInfo's renderer in onSurfaceCreated; null before that.
     */
    public static String gpu_renderer;
    public static String gpu_vendor;
    public static String gpu_version;
    public static String gpu_extensions;

    public static String GetBOOTLOADER()
    {
        return Build.BOOTLOADER;
    }
    public static String GetBRAND()
    {
        return Build.BRAND;
    }
    public static String GetDEVICE()
    {
        return Build.DEVICE;
    }
    public static String GetHardWare()
    {
        return Build.HARDWARE;
    }
    public static String GetMANUFACTURER(){return Build.MANUFACTURER;}
    public static String GetMODEL()
    {
        return Build.MODEL;
    }
    public static String GetPRODUCT()
    {
        return Build.PRODUCT;
    }
    public static String GetUser()
    {
        return Build.USER;
    }
    public static boolean GetMumufeature()
    {
        return IsSimulate.GetMumufeature();
    }
    public static String GetCpuABI()
    {
        // Joins the primary and secondary ABI with "|"; for example, "arm64-v8a|" when the
        // secondary one is empty.
        return Build.CPU_ABI+"|"+Build.CPU_ABI2;
    }
    public static boolean IsSimulate()
    {
        return IsSimulate.IsSimulater();
    }
    public static boolean HasLightSensorManager()
    {
        return IsSimulate.HasLightSensorManager();
    }

     public static boolean CanCall()
     {
         return IsSimulate.CanCall();
     }

    public static boolean ifFeatures(){return IsSimulate.ifFeatures();}
    public static String GetSOCName()
    {
        return CpuInfoManager.GetSOCName();
    }

    public static String[] getSystemVersion(){return CpuInfoManager.GetSystemVersion();}

    public static String getTotalMemory(){return CpuInfoManager.getTotalMemory();}
    public static  String getCpuName() { return CpuInfoManager.getCpuName();}
    public static  String GetBoard() { return  Build.BOARD;}
    public static  String getCurCpuFreq() { return  CpuInfoManager.getCurCpuFreq();}
    public static  int getNumCores() { return  CpuInfoManager.getNumCores();}
    public static  int getMinCpuFreq() { return  CpuInfoManager.getMinCpuFreq();}
    public static  int getMaxCpuFreq() { return  CpuInfoManager.getMaxCpuFreq();}
    public static  long[] getSDCardMemory(){ return  CpuInfoManager.getSDCardMemory();}
    public static  long[] getRomMemory(){ return  CpuInfoManager.getRomMemory();}
    public static String GetFINGERPRINT() { return Build.FINGERPRINT;}

    public static void StartDeviceInfo(){
        Log.e("manager", "StartDeviceInfo: method" );
        // Starts GetGpuInfo from the current Unity activity and returns at once, before any GPU
        // field is filled.
        Intent intent=new Intent(UnityPlayer.currentActivity,GetGpuInfo.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }
    public static String GetGpuRender()
    {
        return gpu_renderer;
    }
    public static String GetGpuVendor()
    {
        return gpu_vendor;
    }
    public static String GetGpuVersion()
    {
        return gpu_version;
    }
    public static String GetGpuExtensions()
    {
        return gpu_extensions;
    }
}
