// Stand-in for GPUImage's lookup filter (an OpenGL shader, which cannot run here), applied on
// the CPU at intensity 1. The lookup table is 512x512: 8x8 tiles of 64x64, the tile picked by
// the blue step, x in the tile by red and y by green. Like the shader, it blends the colours
// of the two tiles nearest to the pixel's blue. A table decoded at another density is read at
// 512x512, as the shader reads it in texture coordinates.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap lookup;

    public void setBitmap(Bitmap bitmap) {
        lookup = bitmap;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        if (lookup == null) {
            return super.apply(source);
        }
        int[] table = new int[512 * 512];
        Bitmap.createScaledBitmap(lookup, 512, 512, false).getPixels(table, 0, 512, 0, 0, 512, 512);
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float blue = (pixel & 0xff) * 63f / 255f;
            int x = Math.round(((pixel >> 16) & 0xff) * 63f / 255f);
            int y = Math.round(((pixel >> 8) & 0xff) * 63f / 255f);
            int lower = table[index((int) blue, x, y)];
            int upper = table[index((int) Math.ceil(blue), x, y)];
            float weight = blue - (int) blue;
            pixels[i] = (pixel & 0xff000000) | mix(lower, upper, weight, 16) | mix(lower, upper, weight, 8) | mix(lower, upper, weight, 0);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int index(int tile, int x, int y) {
        return ((tile / 8) * 64 + y) * 512 + (tile % 8) * 64 + x;
    }

    private static int mix(int lower, int upper, float weight, int shift) {
        int a = (lower >> shift) & 0xff, b = (upper >> shift) & 0xff;
        return Math.round(a + (b - a) * weight) << shift;
    }
}
