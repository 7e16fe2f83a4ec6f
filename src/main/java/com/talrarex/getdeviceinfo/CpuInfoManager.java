/*
 * Static helpers that read hardware and system details. SoC names come from getprop child
 * processes, the kernel version, memory and CPU data come from /proc and /sys files, and storage
 * sizes come from StatFs. Several methods catch failures and return a fallback value ("N/A",
 * "null", 0, 1, "" or null, depending on the method) instead of throwing. getMaxCpuFreq and
 * getMinCpuFreq loop over the count returned by getNumCores and start one cat process per core.
 * getRomMemory reuses getTotalInternalMemorySize. DeviceInfoManager passes these results to its
 * callers.
 */
package com.talrarex.getdeviceinfo;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CpuInfoManager {
    /**
     * 获取SoC型号
     * @return 获取型号
     */
    public static String GetSOCModel() {
        String r = "";
        try {
            String[] cmd = { "getprop", "ro.soc.model" };
            ProcessBuilder pb = new ProcessBuilder(cmd);// 创建一个进程
            Process proc = pb.start();// 这个是开始进程
            InputStream is = proc.getInputStream();// 获取输入流

            // getprop prints the property value; the output is read in 24-byte chunks and appended
            // to r.
            byte[] bt = new byte[24];
            while (is.read(bt) != -1) {
                r += new String(bt);// 定义并赋值
            }
            is.close();// 释放资源
        } catch (IOException e) {
            // If the process cannot be started, the result is "N/A".
            r = "N/A";
            e.printStackTrace();
        }
        return r.trim();
    }
    /**
     * 获取Soc名
     * @return 获取型号
     */
    public static String GetSOCName() {
        String r = "";
        try {
            String[] cmd = { "getprop", "ro.hardware" };
            ProcessBuilder pb = new ProcessBuilder(cmd);// 创建一个进程
            Process proc = pb.start();// 这个是开始进程
            InputStream is = proc.getInputStream();// 获取输入流

            byte[] bt = new byte[24];
            while (is.read(bt) != -1) {
                r += new String(bt);// 定义并赋值
            }
            is.close();// 释放资源
        } catch (IOException e) {
            r = "N/A";
            e.printStackTrace();
        }
        r = r.trim();
        // When ro.hardware contains "qcom", the ro.soc.model property is returned instead; for
        // example, a hardware value of "qcom" leads to a second getprop run.
        if (r.contains("qcom")){
           return GetSOCModel().trim();
        }
        return r.trim();
    }

    /**
     * 获取Android系统信息
     * version[0]: kernel版本
     * version[1]: Android版本
     * version[2]: 机型
     * version[3]: 版本号
     * @return 获取型号 */
    public static String[] GetSystemVersion() {
        // Each slot starts as the text "null", so a failed /proc/version read leaves slot 0 with
        // that text.
        String[] version={"null","null","null","null"};
        try {
            FileReader fr = new FileReader("/proc/version");
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 8192);
            // /proc/version begins "Linux version <release> …", so the third whitespace-separated
            // token is the kernel release; for example, "Linux version 4.14.190 (…)" gives
            // "4.14.190".
            version[0] = localBufferedReader.readLine().split("\\s+")[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }
        version[1] = Build.VERSION.RELEASE;
        version[2]=Build.MODEL;
        version[3]=Build.DISPLAY;
        return version;
    }


    /**
     * Logs the lines of /proc/meminfo up to its total-memory line ("MemTotal: … kB") and returns
     * that line; null if the file has none, or "" if the file cannot be opened.
     */
    public static String getTotalMemory() {
        String memTotal = "";
        FileReader fr;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 8192);
            while((memTotal = localBufferedReader.readLine()) != null){
                Log.i("getTotalMemory", "---" + memTotal);
                if (memTotal.startsWith("MemTotal")) break;
            };
        } catch (IOException e) {
        }
        return memTotal;
    }
    //CPU当前频率
    public static String getCurCpuFreq() {
        // Stays "N/A" if the file cannot be opened or read; otherwise it holds cpu0's current
        // cpufreq value in kHz, as text.
        String cpuFreq = "N/A";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            cpuFreq = text.trim();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpuFreq;
    }
    //CPU最大频率
    public static int getMaxCpuFreq() {
        // Stays 0 if any core fails, because the exception leaves the loop before result is
        // assigned.
        int result = 0;
        ProcessBuilder cmd;
        try {
            int core=getNumCores();
            int cpmax=0;
            for( int i = 0 ; i < core; i++ )
            {
                String[] args = {
                        "/system/bin/cat",
                        String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_max_freq", i) };
                cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                InputStream in = process.getInputStream();
                byte[] re = new byte[24];
                String max_freq = "";
                // A single read of up to 24 bytes; the text before the first newline is parsed, so
                // "1804800\n" gives 1804800. Without a newline, indexOf returns -1, substring
                // throws, and the catch leaves the result at 0.
                if (in.read(re) != -1) {
                    max_freq = new String(re);
                }
                int end=max_freq.indexOf("\n");
                int cpumax=Integer.parseInt(max_freq.substring(0, end).trim());
                in.close();
                // Keeps the largest value across cores; for example, 1804800 and 2419200 give
                // 2419200.
                if(cpmax<cpumax)
                    cpmax=cpumax;
            }
            result =cpmax;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }
    //CPU最小频率
    public static int getMinCpuFreq() {
        int result = 0;
        ProcessBuilder cmd;
        try {
            int core=getNumCores();
            int cpmin=0;
            for( int i = 0 ; i < core; i++ )
            {
                String[] args = {
                        "/system/bin/cat",
                        String.format("/sys/devices/system/cpu/cpu%s/cpufreq/cpuinfo_min_freq", i) };
                cmd = new ProcessBuilder(args);
                Process process = cmd.start();
                InputStream in = process.getInputStream();
                byte[] re = new byte[24];
                String min_freq = "";
                if (in.read(re) != -1) {
                    min_freq = new String(re);
                }
                int end=min_freq.indexOf("\n");
                int end1=Integer.parseInt(min_freq.substring(0, end).trim());
                in.close();
                // A cpmin of 0 means no value yet, so the first core's value is taken and smaller
                // ones replace it; for example, 576000 then 300000 give 300000.
                if(cpmin>end1||cpmin==0)
                    cpmin=end1;
            }
            result = cpmin;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    /**
     * 获取CPU核心数
     */
    public static int getNumCores() {
        // Local class to list only CPU devices in the directory
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit number
                if(Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch(Exception e) {
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * 获取CPU名子
     */

    public static String getCpuName(){
        try{
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")){
                    // Uses the first line containing "Hardware" and splits only at the first colon
                    // followed by whitespace, so "Hardware : A: 1" gives "A: 1". The method
                    // returns "" when no such line exists and null when the file cannot be read.
                    return text.split(":\\s+", 2)[1];
                }
            }
            return "";
        }catch(FileNotFoundException e) {
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rom存储大小
     * @return 总大小和可用大小
     */

    public static long[] getRomMemory(){
        // Slot 0 holds the total size and slot 1 the available size of the data partition, both in
        // bytes.
        long[] romInfo = new long[2];
        //Total rom memory
        romInfo[0] = getTotalInternalMemorySize();
        //Available rom memory
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        // Bytes are block size times available blocks; for example, 4096 × 1,000,000 =
        // 4,096,000,000.
        romInfo[1] = blockSize * availableBlocks;

        return romInfo;
    }

    public static long[] getSDCardMemory(){
        // Both slots stay 0 unless the external storage state is MEDIA_MOUNTED.
        long[] sdCardInfo=new long[2];
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state)){
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long bSize = sf.getBlockSizeLong();
            long bCount = sf.getBlockCountLong();
            long availBlocks = sf.getAvailableBlocksLong();
            sdCardInfo[0] = bSize * bCount;//总大小
            sdCardInfo[1] = bSize * availBlocks;//可用大小
        }
        return sdCardInfo;
    }

    /**
     *获取存储机的总的内存
     */

    @SuppressWarnings("deprecation")
    public static long getTotalInternalMemorySize(){
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        // Both factors are long, so totals above 2^31 bytes do not overflow.
        return totalBlocks*blockSize;
    }

}
