package com.beltador.lysk.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;

/** J46: AlbumBridge saves a picture to the album, and the picked picture comes back through the activity. */
@RunWith(RobolectricTestRunner.class)
public class J46AlbumTest {

    private static final String ALBUM = "call com.bratetia.x3sdk.album.AlbumBridge.";
    private static final String ANSWER = "callback PFCommonDelegate.OnAndroidCallback 3 ";

    @Test
    public void savesAPictureAndPicksOne() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.handle("call com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File source = new File(activity.getCacheDir(), "shot.png");
        Files.write(source.toPath(), picture);

        // Saved as Pictures/DeepSpace/shot1.jpg and handed to the media scanner, which enters that file in the
        // album (here as the first MediaStore row: the app inserts no empty row of its own).
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DeepSpace/shot1.jpg");
        host.handle(ALBUM + "addPhotoToAlbum " + source + " shot1 a");
        assertTrue(host.messages.contains(ANSWER + "3 0  false"));
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        ContentValues scanned = new ContentValues();
        scanned.put(MediaStore.Images.ImageColumns.DATA, saved.getAbsolutePath());
        String row = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1";
        assertEquals(row, activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned).toString());

        // The same name again, or a missing source: failure, and the saved picture stays as it was.
        host.messages.clear();
        host.handle(ALBUM + "addPhotoToAlbum " + source + " shot1 a");
        host.handle(ALBUM + "addPhotoToAlbum /no/such/file.png shot2 a");
        assertEquals(2, host.messages.stream().filter(m -> m.equals(ANSWER + "3 1  false")).count());
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));

        // Picking: the gallery is asked for a picture; its choice (the saved one) comes back through the activity,
        // and so does a cancel.
        host.handle(ALBUM + "pickImageFromAlbum");
        assertNotNull(host.await(m -> m.startsWith("activity started Intent { act=android.intent.action.PICK"), 1000));
        host.handle("result -1 " + row);
        assertTrue(host.messages.contains(ANSWER + "1 0 " + saved.getAbsolutePath() + " false"));
        host.handle("result 0");
        assertTrue(host.messages.contains(ANSWER + "1 -3 user_canceled false"));
        // A picture from a provider that gives no file path: answered without one.
        host.handle(ALBUM + "pickImageFromAlbum");
        host.handle("result -1 content://com.example.documents/document/7");
        assertTrue(host.messages.contains(ANSWER + "1 0 null false"));
    }
}
