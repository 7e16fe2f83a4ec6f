package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J55: MultiChannel reads an APK's channel, from the ZIP comment (v1) or from the v2 signing block. */
@RunWith(RobolectricTestRunner.class)
public class J55MultiChannelTest {

    /**
     * Every reflective call names a static member by appending it to this class-name prefix.
     */
    private static final String CHANNEL = "com.beltador.mulchannel.MultiChannel.";

    /**
     * Builds a one-entry ZIP; a non-null comment goes into the end-of-central-directory record,
     * where the v1 channel is read from.
     */
    private static byte[] zip(String comment) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (comment != null) {
                zip.setComment(comment);
            }
        }
        return bytes.toByteArray();
    }

    /** An APK whose signing block (before the central directory) carries Walle's channel pair. */
    private static byte[] signedWithChannel(String json) throws Exception {
        byte[] zip = zip(null);
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // With no ZIP comment the end-of-central-directory record is the final 22 bytes, so this
        // holds only for zip(null).
        int eocd = zip.length - 22;
        // Offset 16 of that record holds where the central directory starts.
        int central = in.getInt(eocd + 16);
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // With the 36-byte JSON used below: 8 + 4 + 36 + 8 + 16 = 72, and with the leading size
        // field the block takes 80 bytes.
        int blockSize = 8 + 4 + value.length + 8 + 16; // pairs + size + magic
        ByteBuffer block = ByteBuffer.allocate(8 + blockSize).order(ByteOrder.LITTLE_ENDIAN);
        // The size field comes first, then one pair (its length covers the 4-byte id plus the
        // value), then the size again, then the 16-byte magic, as the v2 signing-block layout
        // requires.
        block.putLong(blockSize).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(blockSize)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes straight before the central directory, where a reader looks for it.
        out.put(zip, 0, central).put(block.array()).put(zip, central, zip.length - central);
        // The central directory has moved by the block's length, so its offset in the end record
        // is moved by the same amount.
        out.putInt(eocd + block.capacity() + 16, central + block.capacity());
        return out.array();
    }

    @Test
    public void channelFromCommentOrSigningBlock() throws Exception {
        GameHost host = new GameHost(System.out);
        host.start();
        File v1 = File.createTempFile("chan-v1", ".apk");
        // The v1 channel is the JSON in the ZIP comment.
        Files.write(v1.toPath(), zip("{\"channel\":\"taptap\",\"subPlatId\":\"7\"}"));
        Map<?, ?> info = (Map<?, ?>) host.call(CHANNEL + "getChannelInfo " + v1);
        assertEquals("taptap", info.get("channel"));
        assertEquals("7", info.get("subPlatId"));

        File v2 = File.createTempFile("chan-v2", ".apk");
        Files.write(v2.toPath(), signedWithChannel("{\"channel\":\"google\",\"subPlatId\":\"3\"}"));
        // The extra "true" argument makes the lookup cached; the next calls show this.
        info = (Map<?, ?>) host.call(CHANNEL + "getChannelInfo " + v2 + " true");
        assertEquals("google", info.get("channel"));
        assertEquals("3", info.get("subPlatId"));
        // Cached: the first channel found stays, and callers get copies.
        ((Map<String, Object>) info).put("channel", "changed");
        // A cached call keeps the first channel found, even for a different file.
        assertEquals("google", ((Map<?, ?>) host.call(CHANNEL + "getChannelInfo " + v1 + " true")).get("channel"));
        // With "false" the file is read afresh.
        assertEquals("taptap", ((Map<?, ?>) host.call(CHANNEL + "getChannelInfo " + v1 + " false")).get("channel"));

        // No comment and no signing block: no channel.
        File none = File.createTempFile("none", ".apk");
        Files.write(none.toPath(), zip(null));
        assertNull(host.call(CHANNEL + "getChannelInfo " + none));
    }
}
