/*
 * Loads images into a Fresco drawee view, picking a loading path from the URL suffix and
 * optionally rounding the corners. Each URL setter first changes one shared hierarchy builder
 * (placeholder, CENTER_CROP scale type, sometimes rounding), installs a newly built hierarchy, and
 * then installs a controller for the URL. Builder settings persist between calls, so rounding set
 * by setRoundedUrl still applies to later setUrl calls on the same view. A separate drawee holder
 * is attached and detached in step with the view's window and temporary-detach callbacks.
 */
package com.nortator.tvmgrserver.views;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nortator.tvmgrserver.R;
import com.nortator.tvmgrserver.TVMgrApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashSet;
import java.util.Set;

public class AsyncImageView extends SimpleDraweeView {
    /**
     * Used only to read the package name when setWebpDrawable builds a local resource URI.
     */
    private Context mContext;
    private final static float FOCUS_X = 0.5f;
    private final static float FOCUS_Y = 0.5f;
    /**
     * Static, so each view's init overwrites it with the pixel size of dp_14, and all views share
     * the last value written.
     */
    private static int RADIUS = 50;
    /**
     * Opaque white, painted over the corners when rounding uses OVERLAY_COLOR.
     */
    private static final int OVERLAY_COLOR = 0xFFFFFFFF;
    /**
     * Both are built once per view in init with the same radius; setRoundedUrl picks one of them
     * according to the scale type.
     */
    private RoundingParams mRoundingBitmapOnly;
    private RoundingParams mRoundingOverlayColor;

    /**
     * Scale types for which setRoundedUrl rounds the bitmap itself (BITMAP_ONLY); any other type
     * falls back to covering the corners with OVERLAY_COLOR.
     */
    private static final Set<ScalingUtils.ScaleType> SUPPORTS_BITMAP_ROUNDING =
            new HashSet<ScalingUtils.ScaleType>();
    static {
        SUPPORTS_BITMAP_ROUNDING.add(ScalingUtils.ScaleType.CENTER_CROP);
        SUPPORTS_BITMAP_ROUNDING.add(ScalingUtils.ScaleType.CENTER);
        SUPPORTS_BITMAP_ROUNDING.add(ScalingUtils.ScaleType.FOCUS_CROP);
    }

    /**
     * A null or empty URL returns null, so setController receives null; otherwise the animation
     * plays as soon as it is loaded.
     */
    private DraweeController getGifController(String url) {
        return TextUtils.isEmpty(url) ? null : Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setAutoPlayAnimations(true)
                .build();

    }

    /**
     * Uses the same null/empty rule as getGifController, but starts the Animatable from the
     * final-image callback instead of using auto-play; the callback gets null for a still image,
     * which is then just shown.
     */
    private DraweeController getWebpController(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            DraweeController controller = Fresco
                    .newDraweeControllerBuilder()
                    .setUri(Uri.parse(url))
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                ImageInfo imageInfo,
                                Animatable animatable) {
                            if (animatable != null) {
                                animatable.start();
                            }
                        }
                    })
                    .build();
            return controller;
        }
    }

    public AsyncImageView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Shared and mutable: every setter changes it and builds a new hierarchy from it, so settings
     * accumulate across calls.
     */
    private GenericDraweeHierarchyBuilder builder;
    private DraweeHolder<GenericDraweeHierarchy> mDraweeHolder;

    /**
     * Every constructor runs this before a setter can be called, so the builder and both rounding
     * params are always set by then.
     */
    private void init() {
        RADIUS = this.getResources().getDimensionPixelOffset(R.dimen.dp_14);
        mRoundingBitmapOnly = RoundingParams.fromCornersRadius(RADIUS).setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        mRoundingOverlayColor = RoundingParams.fromCornersRadius(RADIUS).setRoundingMethod(RoundingParams.RoundingMethod.OVERLAY_COLOR)
                .setOverlayColor(OVERLAY_COLOR);
        builder = new GenericDraweeHierarchyBuilder(getResources());

        GenericDraweeHierarchy hierarchy = builder.build();
        // The holder is created with the application context, not the view's own context.
        Context context = TVMgrApplication.appContext;
        mDraweeHolder = DraweeHolder.create(hierarchy, context);
    }

    /**
     * Attaches and detaches the extra holder together with the view; the temporary-detach pair
     * below does the same.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDraweeHolder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDraweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        mDraweeHolder.onAttach(); // attach
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        mDraweeHolder.onDetach(); // onDetach
    }

    /**
     * Shows the given placeholder, or ic_launcher when it is null, centre-cropped, then loads an
     * auto-playing animation. A null url keeps the previous controller, and the method returns
     * true in every case.
     */
    public boolean setGifImageUrl(String url, Drawable placeHolder, ControllerListener listener) {
        if (placeHolder == null) {
            builder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_launcher),
                    ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        setHierarchy(builder.build());
        if (url != null) {
            setController(getGifController(url));
        }
        return true;
    }

    public boolean setImageUrl(String url, Drawable placeHolder, ControllerListener listener) {
        // The focus point applies only to scale type FOCUS_CROP, the one that reads a focus point; it is
        // set to the centre (0.5, 0.5).
        if (builder.getActualImageScaleType() == ScalingUtils.ScaleType.FOCUS_CROP) {
            builder.setActualImageFocusPoint(new PointF(FOCUS_X, FOCUS_Y));
        }
        if (placeHolder == null) {
            builder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_launcher),
                    ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The hierarchy is replaced before the controller, so the new placeholder and scale type
        // are in place when loading starts.
        setHierarchy(builder.build());

        if (url != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .build();
            // Passing the current controller lets Fresco reuse it instead of allocating a new one
            // on each URL change.
            DraweeController lastController = getController();
            PipelineDraweeController newController = (PipelineDraweeController) Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(lastController)
                    .build();
            setController(newController);
        }
        return true;
    }

    public boolean setRoundedUrl(String url) {
        return setRoundedUrl(url, null, null);
    }

    public boolean setRoundedUrl(String url, int placeHolder) {
        return setRoundedUrl(url, getResources().getDrawable(placeHolder), null);
    }

    public boolean setRoundedUrl(String url, Drawable placeHolder) {
        return setRoundedUrl(url, placeHolder, null);
    }

    public boolean setRoundedUrl(String url, Drawable placeHolder, ControllerListener listener) {
        ScalingUtils.ScaleType scaleType = builder.getActualImageScaleType();
        if (scaleType == ScalingUtils.ScaleType.FOCUS_CROP) {
            builder.setActualImageFocusPoint(new PointF(FOCUS_X, FOCUS_Y));
        }
        builder.setRoundingParams((RoundingParams) null);

        if (SUPPORTS_BITMAP_ROUNDING.contains(scaleType)) {
            builder.setRoundingParams(mRoundingBitmapOnly);
        } else {
            builder.setRoundingParams(mRoundingOverlayColor);
        }

        if (placeHolder == null) {
            builder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_launcher),
                    ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        setHierarchy(builder.build());

        if (url != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .build();
            DraweeController lastController = getController();
            PipelineDraweeController newController = (PipelineDraweeController) Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(request).setOldController(lastController)
                    .build();
            setController(newController);
        }
        return true;
    }

    public boolean setUrl(String url) {
        return setUrl(url, null, null);
    }

    /**
     * The resource id is resolved here; getDrawable throws for an unknown id before any loading
     * starts.
     */
    public boolean setUrl(String url, int placeHolder) {
        return setUrl(url, getResources().getDrawable(placeHolder), null);
    }

    public boolean setUrl(String url, int placeHolder, ControllerListener listener) {
        return setUrl(url, getResources().getDrawable(placeHolder), listener);
    }

    public boolean setUrl(String url, Drawable placeHolder) {
        return setUrl(url, placeHolder, null);
    }

    /**
     * Dispatches on a case-sensitive suffix: "a.gif" takes the GIF path, "a.webp" the WebP path,
     * and "a.GIF" or "a.jpg" go to setImageUrl. A null url changes nothing and still returns true,
     * as all three targets do.
     */
    public boolean setUrl(String url, Drawable placeHolder, ControllerListener listener) {
        if (url != null) {
            if (url.endsWith(".gif")) {
                return setGifImageUrl(url, placeHolder, listener);
            }

            if (url.endsWith(".webp")) {
                return setWebpImageUrl(url, placeHolder, listener);
            }
            return setImageUrl(url, placeHolder, listener);
        }
        return true;
    }

    public void setWebpDrawable(int drawableId) {
        Uri uri = Uri.parse("res://" + mContext.getPackageName() + "/"
                + drawableId);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri).setAutoPlayAnimations(true).build();
        setController(controller);
    }

    /**
     * The WebP path reached from setUrl; placeholder handling matches the other setters, and a
     * null url keeps the old controller.
     */
    public boolean setWebpImageUrl(String url, Drawable placeHolder, ControllerListener listener) {
        if (placeHolder == null) {
            builder.setPlaceholderImage(getResources().getDrawable(R.drawable.ic_launcher),
                    ScalingUtils.ScaleType.CENTER_CROP);
        } else {
            builder.setPlaceholderImage(placeHolder, ScalingUtils.ScaleType.CENTER_CROP);
        }
        builder.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        setHierarchy(builder.build());
        if (url != null) {
            setController(getWebpController(url));
        }
        return true;
    }

}
