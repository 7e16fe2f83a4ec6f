/*
 * Stand-in for the NinePatchChunk class of the "ninepatch" library (package ua.anatolii.graphics.ninepatch),
 * which no registry reachable here serves: builds a nine-patch drawable from a raw .9.png bitmap
 * (one with its 1-pixel marker border still in place) loaded at run time.
 */
package ua.anatolii.graphics.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class NinePatchChunk {

    /** Colour value of a patch the renderer must draw from the bitmap (no single colour). */
    private static final int NO_COLOR = 0x00000001;

    /**
     * Reads the black marks of the bitmap's border: top and left mark the stretchable columns and
     * rows, bottom and right the content padding. The drawable shows the bitmap without its
     * border. A bitmap with no marks on top or left is not a nine-patch: it is returned as a plain
     * drawable. srcName is the image's name for the drawable (may be null).
     */
    public static Drawable create9PatchDrawable(Context context, Bitmap bitmap, String srcName) {
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        List<Integer> xDivs = divs(bitmap, true, 0);
        List<Integer> yDivs = divs(bitmap, false, 0);
        if (xDivs.isEmpty() || yDivs.isEmpty()) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        Rect padding = new Rect();
        List<Integer> xPad = divs(bitmap, true, height - 1);
        List<Integer> yPad = divs(bitmap, false, width - 1);
        int contentWidth = width - 2;
        int contentHeight = height - 2;
        if (xPad.size() >= 2) {
            padding.left = xPad.get(0);
            padding.right = contentWidth - xPad.get(xPad.size() - 1);
        }
        if (yPad.size() >= 2) {
            padding.top = yPad.get(0);
            padding.bottom = contentHeight - yPad.get(yPad.size() - 1);
        }
        Bitmap content = Bitmap.createBitmap(bitmap, 1, 1, contentWidth, contentHeight);
        int regions = (xDivs.size() + 1) * (yDivs.size() + 1);
        byte[] chunk = chunk(xDivs, yDivs, padding, regions);
        return new NinePatchDrawable(context.getResources(), content, chunk, padding, srcName);
    }

    /**
     * Start and end (exclusive) of each black run along one border line, in content coordinates
     * (the border pixel itself excluded). horizontal: along row `line`; else along column `line`.
     */
    private static List<Integer> divs(Bitmap bitmap, boolean horizontal, int line) {
        List<Integer> divs = new ArrayList<>();
        int length = (horizontal ? bitmap.getWidth() : bitmap.getHeight()) - 2;
        boolean inRun = false;
        for (int i = 0; i < length; i++) {
            int pixel = horizontal ? bitmap.getPixel(i + 1, line) : bitmap.getPixel(line, i + 1);
            boolean black = (pixel & 0xFF000000) == 0xFF000000 && (pixel & 0x00FFFFFF) == 0;
            if (black != inRun) {
                divs.add(i);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length);
        }
        return divs;
    }

    /** The serialized Res_png_9patch layout that NinePatch reads: counts, padding, divs, colours. */
    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding, int regions) {
        int size = 32 + 4 * (xDivs.size() + yDivs.size() + regions);
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) regions);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < regions; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
