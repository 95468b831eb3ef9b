package app.pdf.convert;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Converts an image file into a single-page pdf file
 */
public class PdfConverter {
    /**
     * Listener callbacks are posted through this handler because conversion runs on the shared
     * executor thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxHeight = 1010;

    PageLayoutList pageLayouts;

    PdfDocument document;

    PdfDocument.PageInfo pageInfo;

    PdfDocument.Page page;

    Canvas canvas;

    FileOutputStream outputStream;

    boolean cancelled;

    /**
     * Page size from the page layout list
     */
    private final int pageWidth;
    private final int pageHeight;

    /**
     * Default width of the image on the page
     */
    private final int targetWidth = 714;

    /**
     * Scaled image
     */
    private int scaledHeight;
    /**
     * Starts at targetWidth; the aspect-ratio branches overwrite it for tall images.
     */
    private int scaledWidth = targetWidth;

    /**
     * Right padding
     */
    private int rightPadding;
    /**
     * Top padding
     */
    private int topPadding;

    /**
     * Left padding
     */
    private int leftPadding;

    /**
     * Bottom padding
     */
    private int bottomPadding;

    /**
     * Image width from the page layout
     */
    private int sourceWidth;

    /**
     * Image height from the page layout
     */
    private int sourceHeight;

    private int progressCount = 0;

    int pageIndex = 0;

    /**
     * Creates a converter using the page size of the given layouts
     */
    public PdfConverter(PageLayoutList pageLayouts, Context context) {
        this.pageLayouts = pageLayouts;

        // Without a layout list the page size stays -1, so computeWidth and computeHeight take the
        // bitmap size.
        if (pageLayouts != null) {
            pageWidth = pageLayouts.getPageWidth();
            pageHeight = pageLayouts.getPageHeight();

            if (pageLayouts.getContext() != null) {
                pageLayouts.getContext();
            }

        } else {
            pageWidth = -1;
            pageHeight = -1;
        }
    }

    /**
     * Image height for scaling. With a positive layout size it returns sourceWidth, -1 defers to
     * computeHeight, and -2 gives the bitmap height minus 5. Any other value, such as -3 or 0,
     * keeps the aspect ratio at targetWidth and caps the result at maxHeight: 2000x1000 gives
     * 714*1000/2000 = 357, and 1000x2000 gives 1428, capped to 1010.
     */
    private int computeScaledHeight(Bitmap bitmap) {
        // -1: use the page height, -2: keep the bitmap height
        if (sourceHeight > 0 && sourceWidth > 0) {
            return sourceWidth;
        } else if (sourceWidth == -1 || sourceHeight == -1) {
            return computeHeight(bitmap);
        } else if (sourceWidth == -2 || sourceHeight == -2) {
            return bitmap.getHeight() - 5;
        }

        scaledHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();
        if (scaledHeight < maxHeight) {
            return scaledHeight;
        }

        scaledHeight = maxHeight;
        return scaledHeight;
    }

    /**
     * Counterpart of computeScaledHeight. In the aspect branch the width stays at targetWidth (714)
     * unless the height would reach maxHeight. In that case width = 1010 * w / h, so
     * 1000x2000 gives 505. This also writes scaledHeight.
     */
    private int computeScaledWidth(Bitmap bitmap) {
        // -1: use the page width, -2: keep the bitmap width
        if (sourceHeight > 0 && sourceWidth > 0) {
            return sourceHeight;
        } else if (sourceWidth == -1 || sourceHeight == -1) {
            return computeWidth(bitmap);
        } else if (sourceWidth == -2 || sourceHeight == -2) {
            return bitmap.getWidth() - 5;
        }

        scaledHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();
        if (scaledHeight < maxHeight) {
            return targetWidth;
        }

        scaledWidth = maxHeight * bitmap.getWidth() / bitmap.getHeight();
        return scaledWidth;
    }

    /**
     * Compute the offset X of the image
     *
     * @param bitmap image to copy
     * @return offset X
     */
    final int computeOffsetX(Bitmap bitmap) {
        // rightPadding is used only when image plus bottom and right padding fits in the page
        // width. Otherwise the offset is rightPadding - bottomPadding, which can be negative.
        if (rightPadding > 0 && computeScaledWidth(bitmap) + bottomPadding + rightPadding <= computeWidth(bitmap)) {
            return rightPadding;
        }

        return rightPadding - bottomPadding;
    }

    /**
     * With both page sizes positive this returns pageWidth, and with -1 it returns the bitmap
     * height. Otherwise it returns the aspect-scaled height capped at maxHeight and stores it in
     * scaledHeight.
     */
    final int computeHeight(Bitmap bitmap) {
        if (pageHeight > 0 && pageWidth > 0) {
            return pageWidth;
        } else if (pageHeight == -1 || pageWidth == -1) {
            return bitmap.getHeight();
        }

        // als Höhe

        scaledHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();
        if (scaledHeight < maxHeight) {
            return scaledHeight;
        }

        scaledHeight = maxHeight;
        return scaledHeight;
    }

    /**
     * With both page sizes positive this returns pageHeight, and with -1 it returns the bitmap
     * width. Otherwise it uses the same aspect rule as computeScaledWidth.
     */
    final int computeWidth(Bitmap bitmap) {
        if (pageHeight > 0 && pageWidth > 0) {
            return pageHeight;
        } else if (pageHeight == -1 || pageWidth == -1) {
            return bitmap.getWidth();
        }

        scaledHeight = targetWidth * bitmap.getHeight() / bitmap.getWidth();
        if (scaledHeight < maxHeight) {
            return targetWidth;
        }

        scaledWidth = maxHeight * bitmap.getWidth() / bitmap.getHeight();
        return scaledWidth;
    }

    /**
     * Compute the offset Y of the image
     *
     * @param bitmap image to copy
     * @return offset Y
     */
    final int computeOffsetY(Bitmap bitmap) {
        // topPadding is used only when image plus top and left padding fits in the page height.
        // Otherwise the offset is topPadding - leftPadding, which can be negative.
        if (topPadding > 0 && computeScaledHeight(bitmap) + topPadding + leftPadding <= computeHeight(bitmap)) {
            return topPadding;
        }

        return topPadding - leftPadding;
    }

    /**
     * Create a new image with the changed direction
     *
     * @param source image to rotate
     * @param orientation the EXIF orientation value
     * @return the rotated image as a new bitmap
     */
    static Bitmap rotateBitmap(Bitmap source, int orientation) {
        Matrix matrix = new Matrix();

        // EXIF orientations 2 to 8 each get a matrix. Any other value returns source unchanged and
        // not recycled.
        switch (orientation) {
            case 2:
                matrix.setScale(-1.0F, 1.0F);
                break;
            case 3:
                matrix.setRotate(180.0F);
                break;
            case 4:
                matrix.setRotate(180.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            case 5:
                matrix.setRotate(90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;

            case 6:
                matrix.setRotate(90.0F);
                break;

            case 7:
                matrix.setRotate(-90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;

            case 8:
                matrix.setRotate(-90.0F);
                break;

            default:
                return source;
        }

        try {
            Bitmap bmRotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // source is recycled only after the copy succeeds, so callers must not use it
            // afterwards. On OutOfMemoryError it stays intact and the error goes to the caller.
            source.recycle();

            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Report the progress to the listener
     *
     * @param listener to report
     * @param step     to count
     */
    final void reportProgress(final ConvertListener listener, final int step) {
        // The posted runnable shows the count taken at posting.
        final int count = ++progressCount;

        handler.post(new Runnable() {
            @Override
            public void run() {

                listener.onProgress(count, step * 4 + 1);
            }
        });
    }

    /**
     * Scaled image
     *
     * @param bitmap      to scale
     * @param orientation original orientation
     * @return the scaled bitmap
     */
    final Bitmap scaleBitmap(Bitmap bitmap, int orientation) {
        int w;
        int h;

        // The sizes follow the stored bitmap for every orientation: the 90-degree rotation for
        // EXIF 5 to 8 happens after scaling and swaps width and height then.
        w = computeScaledWidth(bitmap);
        h = computeScaledHeight(bitmap);

        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Loads the paddings and image size of the given page layout
     */
    final void loadPageLayout(int pageIndex, PageLayoutList pageLayouts) {

        // If the index is past the end, the fields keep the previous page's values.
        if (pageLayouts != null) {

            try {
                rightPadding = pageLayouts.get(pageIndex).getRightPadding();
                topPadding = pageLayouts.get(pageIndex).getTopPadding();
                bottomPadding = pageLayouts.get(pageIndex).getBottomPadding();
                leftPadding = pageLayouts.get(pageIndex).getLeftPadding();
                sourceWidth = pageLayouts.get(pageIndex).getWidth();
                sourceHeight = pageLayouts.get(pageIndex).getHeight();
            } catch (IndexOutOfBoundsException  e) {
                    Log.e("TAG", "Error on Count Image ON PAGE: " );
            }

        } else {
            rightPadding = 0;
            topPadding = 0;
            bottomPadding = 0;
            leftPadding = 0;
            // -3 matches neither the positive nor the -1/-2 cases, so scaling uses the
            // aspect-ratio branch.
            sourceWidth = -3;
            sourceHeight = -3;
        }
    }

    /**
     * Converts the image file to a pdf file in the background
     *
     * @param inputFile input file
     */
    public void convert(File inputFile, File outputFile, ConvertListener listener) {
        // Per-run state is reset before queuing, and a run still queued on the executor shares
        // these fields.
        progressCount = 0;
        cancelled = false;
        pageIndex = 0;

        // onStart runs on the calling thread before the task is queued, and every later callback
        // is posted to the main thread.
        listener.onStart();

        SharedExecutor.getInstance().getExecutor().execute(new ConvertTask(this, inputFile, listener, outputFile));
    }
}
