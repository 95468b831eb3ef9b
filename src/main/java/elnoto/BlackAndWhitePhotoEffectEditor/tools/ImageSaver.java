/*
 * A lazily created singleton that returns a cold Observable. On each subscription it takes the
 * GPUImage view's filtered bitmap, can stamp a watermark in the lower-right, and writes the result
 * as a JPEG at quality 80 to the app folder under a timestamped name. It emits the file's absolute
 * path once the media scanner reports back. The work runs on whichever thread subscribes, and
 * every failure path ends in onError.
 */
package elnoto.BlackAndWhitePhotoEffectEditor.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import elnoto.BlackAndWhitePhotoEffectEditor.ImageUtils;
import elnoto.BlackAndWhitePhotoEffectEditor.R;

public class ImageSaver {

    private static ImageSaver instance;
    private ImageSaver() {
    }


    /**
     * The instance is created on the first call and returned unchanged after that.
     */
    public static ImageSaver getInstance() {
        if (instance == null) {
            instance = new ImageSaver();
        }
        return instance;
    }

    public Observable<String> saveImageAsync(Activity activity, GPUImageView imageView, boolean addWaterMark) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    Bitmap bitmap = imageView.getGPUImage().getBitmapWithFilterApplied();
                    // The name is precise to the second and uses Locale.US so the digits stay
                    // ASCII. Two saves within the same second get the same name, and
                    // FileOutputStream replaces the earlier file.
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                    String date = df.format(new Date().getTime());
                    bitmap = ImageUtils.copyBitmap(bitmap);

                    String path = ImageUtils.getAppFolderPath();
                    File imageFile = new File(path + "/IMG_B_W_" + date + AppConstants.jpgExtension);
                    try {
                        bitmap = ImageUtils.copyBitmap(bitmap);
                        // A watermark failure is caught and printed, and the bitmap without the
                        // watermark is still saved. The factor 0.075 makes the mark 7.5% of the
                        // image height.
                        if (addWaterMark) {
                            try {
                                Bitmap result = BitmapUtils.overlayWatermark(
                                        bitmap,
                                        BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_watermark_a),
                                        0.075f
                                );
                                bitmap = ImageUtils.copyBitmap(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //noinspection ResultOfMethodCallIgnored
                        imageFile.getParentFile().mkdirs();

                        // If the folder could not be created, this throws FileNotFoundException,
                        // which the catch below sends to onError.
                        FileOutputStream fos = new FileOutputStream(imageFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();

                        // onNext and onComplete run only inside the scan callback, so subscribers
                        // receive the path only after the scanner has handled the file.
                        MediaScannerConnection.scanFile(activity, new String[]{imageFile.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path,
                                                                Uri uri) {

                                        emitter.onNext(imageFile.getAbsolutePath());
                                        emitter.onComplete();
                                    }
                                });
                    } catch (FileNotFoundException e) {
                        // Both catch branches print the error and pass it to onError. The inner
                        // try is there in case onError itself throws.
                        try {
                            e.printStackTrace();
                            emitter.onError(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            emitter.onError(ex);
                        }
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                            emitter.onError(e);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            emitter.onError(ex);
                        }
                    }
                } catch (Exception e) {
                    // The outer catch covers failures that occur before the file is named, such as
                    // capturing the filtered bitmap or copying it.
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
