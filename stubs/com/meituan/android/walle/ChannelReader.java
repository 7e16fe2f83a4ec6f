// Stand-in for Walle's channel reader (com.meituan.android.walle.ChannelReader), which Maven Central does not serve.
// It really reads the channel that a packaging step wrote into an APK's signing block (APK Signature Scheme v2
// layout, which v3 keeps), without checking the signatures:
//
//   ... ZIP entries ... | APK Signing Block | central directory | end of central directory (EOCD)
//
//   APK Signing Block:
//     uint64  size of the block in bytes, not counting this field
//     repeated ID-value pairs, each:  uint64 length (of what follows) | uint32 ID | value (length - 4 bytes)
//     uint64  size of the block (same as the first field)
//     16 bytes  magic "APK Sig Block 42"
//   All numbers little-endian. The EOCD (signature 0x06054b50) holds the central directory's offset at +16.
//
// The channel is the pair with ID 0x71777777 (CHANNEL_BLOCK_ID, the ID Walle's packaging tool writes, so APKs
// channelled with it read here). Its value is a UTF-8 JSON object such as {"channel":"google","subPlatId":"3"}:
// "channel" gives ChannelInfo.getChannel(), every other entry goes into getExtraInfo() as text. get() gives null
// when the file has no signing block, no such pair, or the pair isn't a JSON object.
package com.meituan.android.walle;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ChannelReader {
    private static final String TAG = "ChannelReader";

    /** ID of the ID-value pair that holds the channel JSON. */
    public static final int CHANNEL_BLOCK_ID = 0x71777777;
    /** Key of the channel name in the channel JSON. */
    public static final String CHANNEL_KEY = "channel";

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_CD_OFFSET = 16;
    private static final int EOCD_COMMENT_LENGTH = 20;
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);
    /** Size field + magic at the end of the block. */
    private static final int FOOTER_SIZE = 8 + 16;
    /** Refuses absurd sizes from damaged files. */
    private static final long MAX_BLOCK_SIZE = 64L * 1024 * 1024;

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        String json;
        try {
            json = readChannelJson(apkFile);
        } catch (IOException e) {
            Log.w(TAG, "can't read " + apkFile + ": " + e);
            return null;
        }
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            String channel = null;
            Map<String, String> extra = new LinkedHashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                if (CHANNEL_KEY.equals(key)) {
                    channel = value == null || value == JSONObject.NULL ? null : String.valueOf(value);
                } else {
                    extra.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
                }
            }
            return new ChannelInfo(channel, extra);
        } catch (JSONException e) {
            Log.w(TAG, "channel block of " + apkFile + " is not a JSON object");
            return null;
        }
    }

    /** The text of the channel pair, or null when there is none. */
    private static String readChannelJson(File apkFile) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long length = file.length();
            long eocd = findEocd(file, length);
            if (eocd < 0) {
                return null;
            }
            long cdOffset = readInt(file, eocd + EOCD_CD_OFFSET) & 0xffffffffL;
            if (cdOffset < FOOTER_SIZE + 8 || cdOffset > eocd) {
                return null;
            }
            ByteBuffer footer = read(file, cdOffset - FOOTER_SIZE, FOOTER_SIZE);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!Arrays.equals(MAGIC, magic)) {
                return null;
            }
            // blockSize counts everything after the leading size field, up to the end of the magic.
            long blockStart = cdOffset - blockSize - 8;
            if (blockSize < FOOTER_SIZE || blockSize > MAX_BLOCK_SIZE || blockStart < 0) {
                return null;
            }
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            ByteBuffer pairs = slice(block, 8, (int) (blockSize + 8 - FOOTER_SIZE));
            while (pairs.remaining() >= 8) {
                long pairLength = pairs.getLong();
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    /** Offset of the EOCD record whose comment runs exactly to the end of the file, or -1. */
    private static long findEocd(RandomAccessFile file, long length) throws IOException {
        if (length < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
        ByteBuffer tail = read(file, length - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE) {
                int commentLength = tail.getShort(pos + EOCD_COMMENT_LENGTH) & 0xffff;
                if (pos + EOCD_MIN_SIZE + commentLength == tailSize) {
                    return length - tailSize + pos;
                }
            }
        }
        return -1;
    }

    private static int readInt(RandomAccessFile file, long offset) throws IOException {
        return read(file, offset, 4).getInt(0);
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer slice(ByteBuffer buffer, int from, int to) {
        ByteBuffer copy = buffer.duplicate();
        copy.position(from);
        copy.limit(to);
        return copy.slice().order(ByteOrder.LITTLE_ENDIAN);
    }
}
