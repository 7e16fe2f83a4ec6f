package com.beltador.lysk.jp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** J46: AlbumBridge saves a picture to the album, and the picked picture comes back through the activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = J46AlbumTest.PlainEnvironment.class)
public class J46AlbumTest {

    /** Robolectric's Environment makes every public directory asked for, even "Pictures/DeepSpace/shot1.jpg",
     * which a device doesn't; this one only names such a file. */
    @Implements(Environment.class)
    public static class PlainEnvironment extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            return type == null || !type.endsWith(".jpg") ? ShadowEnvironment.getExternalStoragePublicDirectory(type)
                    : new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    private static final String ALBUM = "com.bratetia.x3sdk.album.AlbumBridge.";
    private static final String ANSWER = "callback PFCommonDelegate.OnAndroidCallback 3 ";

    @Test
    public void savesAPictureAndPicksOne() throws Exception {
        GameHost host = new GameHost(System.out);
        Activity activity = host.start();
        host.call("com.bratetia.x3sdk.common.PFCommonBridge.registerCallback game");
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File source = new File(activity.getCacheDir(), "shot.png");
        Files.write(source.toPath(), picture);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        File saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/DeepSpace/shot1.jpg");
        host.call(ALBUM + "addPhotoToAlbum " + source + " shot1 a");
        assertTrue(host.messages.contains(ANSWER + "3 0  false"));
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("shot1", values.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        assertEquals("Pictures/DeepSpace", values.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));

        // The same name again, or a missing source: failure.
        host.messages.clear();
        host.call(ALBUM + "addPhotoToAlbum " + source + " shot1 a");
        host.call(ALBUM + "addPhotoToAlbum /no/such/file.png shot2 a");
        assertEquals(2, host.messages.stream().filter(m -> m.equals(ANSWER + "3 1  false")).count());

        // Picking: the gallery is asked for a picture, and its choice comes back through the activity.
        Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
        ContentProvider media = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{saved.getAbsolutePath()});
                return uri.equals(picked) ? cursor : null;
            }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        ShadowContentResolver.registerProviderInternal("media", media);
        host.call(ALBUM + "pickImageFromAlbum");
        assertNotNull(host.await(m -> m.startsWith("activity started Intent { act=android.intent.action.PICK"), 1000));
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(host.messages.contains(ANSWER + "1 0 " + saved.getAbsolutePath() + " false"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(host.messages.contains(ANSWER + "1 -3 user_canceled false"));
    }
}
