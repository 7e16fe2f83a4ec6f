/*
 * Finds an APK's ZIP end-of-central-directory (EOCD) record by scanning backwards from the file
 * end, then decodes its fields as little-endian values. getEocdOffset locates the record and
 * getEocdBuffer loads it with its trailing comment. getSignature follows the central directory
 * offset to test for the APK signing block magic, and getComment reads the comment bytes as UTF-8.
 * Each String overload opens a channel through open and hands it to the FileChannel version.
 */
package com.beltador.mulchannel;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.zip.ZipError;

/**
 * 运行时读取APK文件的工具类（支持读取V1和V2签名及渠道信息）
 *
 */
public class ApkUtil {

    /**
     * <pre>
     * 每个 ZIP 文件的信息都按 EOCD 部分进行编码。EOCD 由至少 22 字节（最多 65535 个可选字节）构成。
     * 结构如下：
     *
     * EOCD 标头 (22字节)
     * 1) 签名 (4 字节)
     * 2) 磁盘号 (2 字节)
     * 3) 中央目录信息 (14 字节)
     * 4) 注释长度（2 字节）
     * 注释
     * 1) 注释 (n字节)
     * </pre>
     */
    public interface Offset {
        /**
         * Byte offsets counted from the record's signature: EOCD_CEN_DIR is the 4-byte start of
         * the central directory, and EOCD_COMMENT_LEN is the 2-byte comment length.
         */
        int EOCD_SIGNATURE = 0;
        int EOCD_DISK_NUM = 4;
        int EOCD_CEN_DIR = 16;
        int EOCD_COMMENT_LEN = 20;
        int EOCD_COMMENT = 22;
    }

    private static final int SIGNATURE_EOCD = 0x06054b50;
    private static final int MIN_EOCD_SIZE = Offset.EOCD_COMMENT;
    private static final int MAX_EOCD_SIZE = MIN_EOCD_SIZE + 0xffff;

    /**
     * getSignature in this class yields only V1 or V2.
     */
    public enum Signature {
        /** 无签名 */
        UNSIGNED,
        V1,
        V2,
        V3,
        V4,
    }

    /**
     * 获得最后一个EOCD记录(签名:0x06054b50)的起始偏移，没找到则返回-1
     */
    public static long getEocdOffset(FileChannel fc) throws IOException {
        // Candidates start at size minus the 22-byte header and step back one byte, at most 65535
        // positions. For example, a 100-byte file tests offsets 78 down to 0, so the record
        // nearest the end wins.
        long endEocdOffset = fc.size() - MIN_EOCD_SIZE;
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        for(int i = 0; i < 0xffff; i++) {
            long offset = endEocdOffset - i;
            if (offset < 0) {
                break;
            }
            fc.read(buf, offset);
            // After each read the buffer is full; resetting the position lets the next read refill
            // the same 4 bytes instead of reading nothing.
            buf.position(0);
            int sign = buf.getInt(0);
            if (sign == SIGNATURE_EOCD) {
                return offset;
            }
        }
        return -1;
    }

    public static long getEocdOffset(String fileName) throws IOException {
        FileChannel fc = open(fileName);
        return getEocdOffset(fc);
    }

    /**
     * The caller owns the returned channel and is responsible for closing it.
     */
    public static FileChannel open(String fileName) throws IOException {
        return new FileInputStream(fileName).getChannel();
    }

    /**
     * 获得最后一个EOCD记录的数据缓存
     */
    public static ByteBuffer getEocdBuffer(FileChannel fc) throws IOException {
        long offset = getEocdOffset(fc);
        if(offset < 0) {
            throw new ZipError("invalid zip file:" + fc);
        }
        long fcLen = fc.size();
        // The buffer spans from the record to the end of the file, so it holds the header plus any
        // comment.
        ByteBuffer buf = ByteBuffer.allocate((int) (fcLen - offset));
        buf.order(ByteOrder.LITTLE_ENDIAN);
        fc.read(buf, offset);
        buf.position(0);
        return buf;
    }

    public static ByteBuffer getEocdBuffer(String fileName) throws IOException {
        FileChannel fc = open(fileName);
        return getEocdBuffer(fc);
    }

    /**
     * 读取APK签名版本信息
     *
     * <pre>
     * 中央目录之前的16字节若为 "APK Sig Block 42"，视为V2签名，否则视为V1签名。
     * </pre>
     *
     * @param fc
     * @return 签名版本
     * @throws IOException
     */
    public static Signature getSignature(FileChannel fc) throws IOException {

        ByteBuffer buf = getEocdBuffer(fc);

        // The offset is masked to an unsigned 32-bit value. The 16 bytes just before it are
        // compared, so a central directory at 4096 checks bytes 4080 to 4095.
        long centralOffset = buf.getInt(Offset.EOCD_CEN_DIR) & 0xffffffffL;
        final byte[] SIGNATURE_APK_BLOCK = "APK Sig Block 42".getBytes();
        final int LEN = SIGNATURE_APK_BLOCK.length;

        fc.position(centralOffset - LEN);

        buf = ByteBuffer.allocate(LEN);

        fc.read(buf);

        // Any mismatch, including an archive with no signing block, is reported as V1.
        if (Arrays.equals(SIGNATURE_APK_BLOCK, buf.array())) {
            return Signature.V2;
        } else {
            return Signature.V1;
        }
    }

    public static Signature getSignature(String fileName) throws IOException {
        FileChannel fc = open(fileName);
        return getSignature(fc);
    }

    /**
     * 读取APK指定的注释数据段
     *
     * @param fc
     * @return 注释内容，无注释时返回null
     * @throws IOException
     */
    public static String getComment(FileChannel fc) throws IOException {
        ByteBuffer buf = getEocdBuffer(fc);
        // The comment length is an unsigned 16-bit value from 0 to 65535; zero yields null, not an
        // empty string.
        int commentLen = buf.getShort(Offset.EOCD_COMMENT_LEN) & 0xffff;
        if(commentLen == 0) {
            return null;
        }
        long eocdOffset = getEocdOffset(fc);
        fc.position(eocdOffset + Offset.EOCD_COMMENT);
        buf = ByteBuffer.allocate(commentLen);
        fc.read(buf);
        return new String(buf.array(), "utf-8");
    }

    public static String getComment(String fileName) throws IOException {
        FileChannel fc = open(fileName);
        return getComment(fc);
    }

}
