// Stand-in for GPUImage (an OpenGL renderer, which cannot run here): it keeps the image and the
// filter, and applies the filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    GPUImage() {
    }

    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Null while there is no image.
     */
    public Bitmap getBitmapWithFilterApplied() {
        return image == null ? null : filter.apply(image);
    }
}
