/*
 * Static bitmap helpers: a lower-right watermark composite, a dp-to-pixel conversion, a
 * sample-size search, resolving a content URI to a file path, and computing scaled width and
 * height that fit a maximum size.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

public class BitmapUtils {
    public static Bitmap overlayWatermark(Bitmap src, Bitmap watermark, float proportionalSize) {
        int w = src.getWidth();
        int h = src.getHeight();

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, paint);

        // Scales the watermark's height to proportionalSize of the source height. For example,
        // h=1000, a 200px-tall watermark and 0.075 give scale 0.375, so the mark is 75px tall.
        float scale = proportionalSize * (float) h / (float) watermark.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The rect is padded by 100 before scaling. After the translate, the padded rect's
        // bottom-right meets the source's bottom-right, so the drawn mark sits 100*scale pixels in
        // from the right and bottom edges (37.5px in the example).
        RectF destRect = new RectF(0, 0, 100f + watermark.getWidth(), 100f + watermark.getHeight());
        matrix.mapRect(destRect);
        matrix.postTranslate(w - destRect.width(), h - destRect.height());

        canvas.drawBitmap(watermark, matrix, paint);

        return result;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns the largest i with i*desiredMinSize <= the longer side, and never less than 1. For
     * example, 4000x3000 with 1000 stops at i=5 and returns 4. When desiredMinSize is larger than
     * both sides, i=1 breaks at once, giving 0, which is raised to 1.
     */
    public static int calculateInSampleSize(int width, int height, int desiredMinSize) {
        int maxValue = Math.max(width, height);

        // stays at the loop's upper bound when no step exceeds maxValue
        int inSampleSize = Integer.MAX_VALUE;
        for (int i = 1; i < Integer.MAX_VALUE; i++) {
            if ((i * desiredMinSize) > maxValue) {
                inSampleSize = i - 1;
                break;
            }
        }

        return inSampleSize > 0 ? inSampleSize : 1;
    }

    /**
     * Queries the URI and reads its "_data" column. If the query returns a null cursor, it returns
     * the URI's path. If anything throws, for example a missing column (index -1) or an empty
     * cursor, it prints the error and returns the URI's string form.
     */
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null)) {
            if (cursor == null) {
                return contentUri.getPath();
            } else {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex("_data");
                String result = cursor.getString(idx);
                cursor.close();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentUri.toString();
    }

    /**
     * Scales so that the longer side equals maxDimension, rounding with +0.5. For example,
     * 4000x3000 with 1000 gives scale 0.25 and a result of 1000x750. Only outWidth and outHeight
     * are set; nothing is decoded.
     */
    public static BitmapFactory.Options calculateScaledOptions(int width, int height, int maxDimension) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        float scale = width < height ? (float) maxDimension / (float) height :
                (float) maxDimension / (float) width;
        options.outWidth = (int) (width * scale + 0.5f);
        options.outHeight = (int) (height * scale + 0.5f);
        return options;
    }
}
