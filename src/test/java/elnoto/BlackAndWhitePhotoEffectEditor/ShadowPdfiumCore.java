/*
 * Stands in for PdfiumCore: newDocument loads the file into a PDFBox PDDocument and returns an
 * empty pdfium PdfDocument as its key. getPageCount, getPageSize and renderPageBitmap look that
 * key up, and closeDocument removes and closes its document. A handle not from newDocument, or
 * already closed, finds no PDDocument and so throws NullPointerException. Every member is
 * synchronized, so calls from several threads take turns on the map and the documents.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Test-only host piece: pdfium's native library cannot load on the JVM. The members that PDFView
 * calls to show a file open, measure and draw its pages through PDFBox instead.
 */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    @RealObject private PdfiumCore core;
    private final Map<PdfDocument, PDDocument> documents = new HashMap<>();

    @Implementation
    protected synchronized PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // The stream closes the descriptor on return; PDDocument.load has read it all by then.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
            PdfDocument document = ReflectionHelpers.callConstructor(PdfDocument.class);
            documents.put(document, PDDocument.load(in, password));
            return document;
        }
    }

    @Implementation
    protected synchronized int getPageCount(PdfDocument document) {
        return documents.get(document).getNumberOfPages();
    }

    @Implementation
    protected synchronized Size getPageSize(PdfDocument document, int index) {
        PDRectangle box = documents.get(document).getPage(index).getCropBox();
        // Pixels per point: at mCurrentDpi 160, a 612 by 792 crop box gives 1360 by 1760, each
        // side cut to an int.
        float scale = (int) ReflectionHelpers.getField(core, "mCurrentDpi") / 72f;
        return new Size((int) (box.getWidth() * scale), (int) (box.getHeight() * scale));
    }

    @Implementation
    protected synchronized void renderPageBitmap(PdfDocument document, Bitmap bitmap, int index, int startX, int startY,
                                                 int drawSizeX, int drawSizeY, boolean annotations) {
        PDDocument pdf = documents.get(document);
        PDRectangle box = pdf.getPage(index).getCropBox();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setBackground(Color.WHITE); // the page is cleared with it: white paper, as pdfium draws on
        // The page's corner sits at startX, startY in the bitmap; where the page does not reach,
        // the pixels stay transparent.
        graphics.translate(startX, startY);
        try {
            // Each axis is scaled on its own: drawSizeX 1224 for a 612-point page gives 2.0.
            new PDFRenderer(pdf).renderPageToGraphics(index, graphics, drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
        } catch (IOException e) {
            // The method declares no checked exception, so a failed render surfaces unchecked.
            throw new UncheckedIOException(e);
        }
        graphics.dispose();
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
    }

    @Implementation
    protected synchronized void closeDocument(PdfDocument document) {
        try {
            documents.remove(document).close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
