/*
 * Shows one image full screen inside a zoomable Fresco drawee view. The path and a type tag come
 * from the fragment arguments in onViewCreated. The "Download" type is loaded as a local file
 * through a resized Fresco pipeline request. Any other type gets a drawee hierarchy with a
 * rotating progress image and is loaded through Glide. Single confirmed taps are reported to the
 * hosting activity, which is captured as a FullScreenListener in onAttach.
 */
package elnoto.BlackAndWhitePhotoEffectEditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils.ScaleType;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import elnoto.BlackAndWhitePhotoEffectEditor.zoom.TapGestureListener;
import elnoto.BlackAndWhitePhotoEffectEditor.zoom.ZoomableDraweeView;

public class FullScreenImageFragment extends Fragment {

    private ZoomableDraweeView imageView;
    private FullScreenListener listener;


    /**
     * Both fields are overwritten from the arguments bundle before initImageView reads them.
     */
    private String imagePath, type = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Without arguments the view is left uninitialised and no image is loaded.
        if (bundle != null) {
            imagePath = bundle.getString("image");
            type = bundle.getString("type");
            initImageView(view);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_image, container, false);
    }


    private void initImageView(View view) {
        if (getActivity() != null) {
            imageView = view.findViewById(R.id.iv_full);

            // Lets a parent view take touch events even while the image is zoomed.
            imageView.setAllowTouchInterceptionWhileZoomed(true);
            imageView.setTapListener(new TapGestureListener(imageView) {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    listener.onFullScreenTap();
                    // Tap handling still falls through to the base listener after notifying the
                    // host.
                    return super.onSingleTapConfirmed(event);
                }
            });


            // The type string is compared exactly, so only the value set by newDownloadInstance
            // selects the Fresco file path branch.
            if (type.equals("Download")) {

                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                // Passing the old controller lets Fresco reuse it instead of building a fresh one
                // for the view.
                builder.setOldController(imageView.getController());

                ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(imagePath)));
                // Decoding is bounded to 1080 by 1920, and progressive rendering shows partial
                // images while they load.
                imageRequestBuilder.setResizeOptions(new ResizeOptions(1080, 1920));
                imageRequestBuilder.setProgressiveRenderingEnabled(true);
                builder.setImageRequest(imageRequestBuilder.build());


                builder.setAutoPlayAnimations(true);
                imageView.setController(builder.build());


            } else {

                // The spinner drawable comes from the application's resources and theme rather
                // than the fragment's.
                Drawable progress = ResourcesCompat.getDrawable(App.getInstance().getResources(),
                        R.drawable.ic_autorenew_black_24dp, App.getInstance().getTheme());


                GenericDraweeHierarchyBuilder hierarchy = new GenericDraweeHierarchyBuilder(getActivity().getResources());
                hierarchy.setActualImageScaleType(ScaleType.FIT_CENTER);
                hierarchy.setProgressBarImageScaleType(ScaleType.CENTER_INSIDE);
                // The progress image rotates once every 1000 ms, and the loaded image fades in
                // over 700 ms.
                hierarchy.setProgressBarImage(new AutoRotateDrawable(progress, 1000));
                hierarchy.setFadeDuration(700);
                hierarchy.setFailureImageScaleType(ScaleType.CENTER_INSIDE);

                imageView.setHierarchy(hierarchy.build());

                (Glide.with(getActivity())
                        .load(imagePath)
                        .fitCenter()
                        .dontAnimate())
                        .into(imageView);


            }

        }
    }

    /**
     * Factory for the "Download" variant. path is stored under "image" and later read as a file
     * path.
     */
    public static FullScreenImageFragment newDownloadInstance(String path) {
        Bundle arguments = new Bundle();
        arguments.putString("image", path);
        arguments.putString("type", "Download");

        FullScreenImageFragment fragment = new FullScreenImageFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the host does not implement FullScreenListener, the cast exception is only printed
        // and listener stays null.
        try {
            listener = (FullScreenListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
