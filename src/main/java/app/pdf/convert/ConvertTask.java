package app.pdf.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the image on a pdf page and writes the pdf file in the background
 */
class ConvertTask implements Runnable {
    final PdfConverter converter;
    final File inputFile;
    final ConvertListener listener;
    final File outputFile;

    ConvertTask(PdfConverter converter, File inputFile, ConvertListener listener, File outputFile) {
        this.converter = converter;
        this.inputFile = inputFile;
        this.listener = listener;
        this.outputFile = outputFile;
    }

    /**
     * Runs on the shared executor thread. It builds at most one page and writes the document only
     * when that page was built; a decode failure or page error ends the run after its notice.
     */
    @Override
    @SuppressWarnings({"squid:S1481","squid:S1166"})
    public void run() {
        Bitmap bitmap;

        converter.document = new PdfDocument();

        try {
            // A pageIndex equal to size passes this check, and loadPageLayout then keeps earlier
            // values. A null pageLayouts goes to loadPageLayout, which sets its defaults.
            if (converter.pageLayouts == null || converter.pageIndex <= converter.pageLayouts.size()) {
                converter.loadPageLayout(converter.pageIndex, converter.pageLayouts);
            }

            // decodeFile yields null for unreadable or undecodable files.
            bitmap = BitmapFactory.decodeFile(inputFile.getPath());

            converter.reportProgress(listener, 1);

            if (bitmap != null) {
                ExifInterface exif = new ExifInterface(inputFile.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                bitmap = converter.scaleBitmap(bitmap, orientation);
                // Scaling comes first; the rotation then swaps the sizes for 90-degree
                // orientations.
                bitmap = PdfConverter.rotateBitmap(bitmap, orientation);

                converter.reportProgress(listener, 1);

                // When the page size is -1, the page takes the size of the rotated bitmap.
                converter.pageInfo = new PdfDocument.PageInfo.Builder(
                        converter.computeWidth(bitmap),
                        converter.computeHeight(bitmap), 1)
                        .create();

                converter.page = converter.document.startPage(converter.pageInfo);

                converter.canvas = converter.page.getCanvas();

                converter.reportProgress(listener, 1);

                converter.canvas.drawBitmap(bitmap,
                        converter.computeOffsetX(bitmap),
                        converter.computeOffsetY(bitmap),
                        new Paint(Paint.FILTER_BITMAP_FLAG));

                // The page has to be finished before writeTo.
                converter.document.finishPage(converter.page);

                converter.reportProgress(listener, 1);

            } else {
                converter.handler.post(new CancelNotifier(this));
                converter.document.close();
                return;
            }
        } catch (RuntimeException | OutOfMemoryError | IOException e) {
            converter.handler.post(new ErrorNotifier(this, e));
            converter.document.close();
            return;
        }
        try {
            // This creates or truncates outputFile.
            converter.outputStream = new FileOutputStream(outputFile);

            converter.document.writeTo(converter.outputStream);
            converter.document.close();
            converter.outputStream.close();

            converter.handler.post(new SuccessNotifier(this));

        } catch (IOException | OutOfMemoryError e) {
            converter.handler.post(new WriteErrorNotifier(this, e));
        } catch (RuntimeException e) {
            converter.handler.post(new RuntimeErrorNotifier(this, e));
        }

        // Final progress report, sent after both success and failure.
        converter.reportProgress(listener, 1);
    }
}
