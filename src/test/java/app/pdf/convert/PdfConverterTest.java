/*
 * Robolectric tests of PdfConverter that write small one-colour images to the app cache, convert
 * each to a PDF and read the result back with PDFBox. The convert helpers start a conversion and
 * then alternate real sleeps with main looper idling until the Recorder holds an output path or an
 * error, so callbacks posted to the main thread get delivered. The Recorder marks any callback
 * that arrives off the main looper, which lets the assertions check the thread as well as the
 * order. onlyPage asserts a single page and returns its media box for the size checks.
 */
package app.pdf.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Looper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfConverterTest {

    /** Records the callbacks, each with whether it ran on the main looper. */
    static class Recorder implements ConvertListener {
        final List<String> events = new ArrayList<>();
        /**
         * Holds the current value of each progress callback, in the order they arrived.
         */
        final List<Integer> counts = new ArrayList<>();
        String output;
        Throwable error;

        private void add(String event) {
            // An empty suffix on the main looper keeps names such as "start" comparable, while a
            // background call reads "start@background" and fails the equality checks.
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@background"));
        }

        @Override public void onStart() { add("start"); }
        @Override public void onError(Throwable e) { error = e; add("error"); }
        @Override public void onCancelled() { add("cancelled"); }
        @Override public void onProgress(int current, int max) { counts.add(current); add("progress"); }
        @Override public void onSuccess(String outputFile) { output = outputFile; add("success"); }
    }

    private static File writeImage(String name, Bitmap.CompressFormat format, int width, int height) throws Exception {
        // The page size tests depend only on the width and height of this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 affects only JPEG, because PNG ignores it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    private static PdfConverter converter() {
        // Each call builds a fresh converter that has page layouts from the application context.
        return new PdfConverter(new PageLayoutList(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
    }

    private static Recorder convert(File input, File output) throws Exception {
        return convert(converter(), input, output);
    }

    private static Recorder convert(PdfConverter converter, File input, File output) throws Exception {
        Recorder recorder = new Recorder();
        converter.convert(input, output, recorder);
        // Polls for up to 500 rounds of 10 ms, about five seconds, and stops once success or error
        // is recorded; each round idles the main looper so posted callbacks run.
        for (int i = 0; i < 500 && recorder.output == null && recorder.error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final short wait and idle delivers callbacks posted after the last one, so the event
        // list is complete before the asserts.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static PDRectangle onlyPage(File pdf) throws Exception {
        // The try-with-resources block closes the document once the media box has been read.
        try (PDDocument document = PDDocument.load(pdf)) {
            assertEquals(1, document.getNumberOfPages());
            return document.getPage(0).getMediaBox();
        }
    }

    @Test
    public void convertsAWideImageToAOnePagePdfOnTheMainLooper() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.pdf");
        Recorder recorder = convert(writeImage("wide.png", Bitmap.CompressFormat.PNG, 1000, 500), pdf);

        assertEquals("start", recorder.events.get(0));
        assertTrue(recorder.events.contains("progress"));
        assertTrue(recorder.events.toString(), recorder.events.contains("success"));
        assertEquals(pdf.getPath(), recorder.output);
        // This single image reports five progress steps, numbered 1 through 5.
        assertEquals("[1, 2, 3, 4, 5]", recorder.counts.toString());
        PDRectangle page = onlyPage(pdf);
        // A 1000 by 500 pixel image gives a 714 by 357 point page, which keeps the 2:1 shape.
        assertEquals(714, page.getWidth(), 0);
        assertEquals(357, page.getHeight(), 0);
    }

    @Test
    public void eachImagesPageIsSizedByThatImageAlone() throws Exception {
        PdfConverter converter = converter(); // one converter, as ImageToPdfActivity keeps
        File tall = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.pdf");
        convert(converter, writeImage("tall.png", Bitmap.CompressFormat.PNG, 300, 900), tall);
        // The tall 300 by 900 image gets a page 336 points wide.
        assertEquals(336, onlyPage(tall).getWidth(), 0);
        File wide = new File(tall.getParentFile(), "wide.pdf");
        convert(converter, writeImage("wide.png", Bitmap.CompressFormat.PNG, 1200, 600), wide);
        PDRectangle page = onlyPage(wide);
        // The 1200 by 600 image gets the same 714 by 357 page as a 1000 by 500 one, and the
        // earlier tall conversion does not affect it.
        assertEquals(714, page.getWidth(), 0);
        assertEquals(357, page.getHeight(), 0);
    }

    @Test
    public void aFileThatIsNoImageReportsAnError() throws Exception {
        File input = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(input)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        File pdf = new File(input.getParentFile(), "notes.pdf");
        Recorder recorder = convert(input, pdf);

        // Input that cannot be decoded reports through onError, never reaches onSuccess and leaves
        // no PDF file behind.
        assertNotNull(recorder.error);
        assertTrue(recorder.events.toString(), recorder.events.contains("error"));
        assertFalse(recorder.events.toString(), recorder.events.contains("success"));
        assertFalse(pdf.exists());
    }

    @Test
    public void aConverterWithoutLayoutsSizesThePageByTheImage() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.pdf");
        // A null layout list is accepted, and the page is then sized by the image only.
        convert(new PdfConverter(null, RuntimeEnvironment.getApplication()), writeImage("plain.png", Bitmap.CompressFormat.PNG, 1000, 500), pdf);

        PDRectangle page = onlyPage(pdf);
        assertEquals(714, page.getWidth(), 0);
        assertEquals(357, page.getHeight(), 0);
    }

    @Test
    public void exifOrientationSixSwapsThePageSides() throws Exception {
        File jpeg = writeImage("turned.jpg", Bitmap.CompressFormat.JPEG, 1000, 500);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        // Orientation 6 (rotate 90) is written into the JPEG's own EXIF data, so the converter has
        // to read it back from the file.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File pdf = new File(jpeg.getParentFile(), "turned.pdf");
        convert(jpeg, pdf);

        PDRectangle page = onlyPage(pdf);
        // The 1000 by 500 image gives a 357 by 714 page, which swaps the landscape sides.
        assertEquals(357, page.getWidth(), 0);
        assertEquals(714, page.getHeight(), 0);
    }
}
