// Stand-in for GPUImage's base filter (an OpenGL shader, which cannot run here): it passes
// every pixel through. apply is the CPU pass that stands in for the shader.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public class GPUImageFilter {
    /**
     * Returns a new bitmap: the source with this filter applied.
     */
    public Bitmap apply(Bitmap source) {
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
