/*
 * Lets the user crop an image to a square, with scale and rotate wheels, and returns the cropped
 * image's location and geometry to the caller. The storage-permission check wraps initData: the
 * call goes to PermissionAspect, and initCropScreen then wires the views, reads the input and
 * output URIs and options from the launching Intent, and opens the scale tab. Edits go to the
 * shared GestureCropImageView, whose listener keeps the angle and percent labels current. Tapping
 * the edit button crops and saves the image and sets an OK or error result; load failures and
 * missing URIs set an error result and close the screen.
 */
package com.dorralin.grapecollege.user;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.viewbind.annotation.Bind;
import com.garletix.qsbase.common.viewbind.annotation.OnClick;
import com.garletix.qsbase.mvp.QsABActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

import callback.BitmapCropCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.lang.annotation.Annotation;
import java.util.Locale;

/**
 * 图片裁剪
 */
public class PhotoCutActivity extends QsABActivity {
    @Bind(R.id.tv_edit) TextView tvEdit;
    @Bind(R.id.state_rotate) ViewGroup stateRotate;
    @Bind(R.id.state_scale) ViewGroup stateScale;
    @Bind(R.id.layout_rotate_wheel) ViewGroup layoutRotateWheel;
    @Bind(R.id.layout_scale_wheel) ViewGroup layoutScaleWheel;
    @Bind(R.id.ucrop) UCropView cropView;
    @Bind(R.id.text_view_rotate) TextView textViewRotate;
    @Bind(R.id.text_view_scale) TextView textViewScale;

    private GestureCropImageView cropImageView;

    /**
     * Wheel scroll distance is divided by these to get degrees of rotation and a share of the
     * scale range.
     */
    private static final int ROTATE_WHEEL_DIVISOR = 42;
    private static final int SCALE_WHEEL_DIVISOR = 15000;
    public static final int COMPRESS_QUALITY = 90;
    public static final int ACTION_ROTATE = 1;
    public static final int ACTION_SCALE = 2;
    public static final int ACTION_ASPECT = 3;
    /**
     * Starts as JPEG and is replaced only when the Intent names PNG, JPEG or WEBP exactly.
     */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private static JoinPoint.StaticPart initDataPart;
    private static Annotation initDataAnnotation;

    static {
        // Builds, once per class load, the static join point for initData's execution that each
        // initData call passes to the permission aspect.
        Factory factory = new Factory("PhotoCutActivity.java", PhotoCutActivity.class);
        initDataPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initData",
                "com.dorralin.grapecollege.user.PhotoCutActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 94);
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onRotate(float currentAngle) {
            updateAngleText(currentAngle);
        }

        @Override
        public void onScale(float currentScale) {
            updateScaleText(currentScale);
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to fully opaque over 300 ms once the image is loaded, then has
            // the options menu rebuilt.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // A failed load records an error result before closing, so the caller sees
            // RESULT_ERROR with the exception.
            setErrorResult(e);
            finish();
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the tab that is already selected does nothing; otherwise its id picks which
            // wheel is shown.
            if (!v.isSelected()) selectState(v.getId());
        }
    };

    @Override public int actionbarLayoutId() {return R.layout.actionbar_title_edit;}

    @Override public int layoutId() {return R.layout.activity_cut_photo;}

    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @Override public void initData(Bundle savedInstanceState) {
        try {
            // Packs this activity, the Bundle and the join point so the closure can call the real
            // body with the same arguments.
            JoinPoint joinPoint = Factory.makeJP(initDataPart, this, this, savedInstanceState);
            Object[] state = {this, savedInstanceState, joinPoint};
            Annotation annotation = initDataAnnotation;
            if (annotation == null) {
                // The Permission annotation is read by reflection on the first call only and kept
                // in the static field for later calls.
                annotation = PhotoCutActivity.class.getDeclaredMethod("initData", Bundle.class).getAnnotation(Permission.class);
                initDataAnnotation = annotation;
            }
            // The aspect receives the closure and the required permission; the crop screen is only
            // set up through this call.
            PermissionAspect.aspectOf().onPermissionExecute(new PhotoCutInitClosure(state).linkClosureAndJoinPoint(69648), (Permission) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, is rethrown as a RuntimeException because
            // initData cannot declare it.
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Body of initData, run once the storage permission is granted, through PhotoCutInitClosure.
     */
    static final void initCropScreen(PhotoCutActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.tvEdit.setText(activity.getString(R.string.complete));
        Intent intent = activity.getIntent();
        // setupViews has to come before handleIntent, since it assigns cropImageView, which
        // applyCropOptions and setImageUri then use; showScaleState comes last for the same
        // reason.
        activity.setupViews();
        activity.handleIntent(intent);
        activity.showScaleState();
    }

    private void setupViews() {
        setupCropView();
        stateRotate.setOnClickListener(clickListener);
        stateScale.setOnClickListener(clickListener);
        setupRotateWheel();
        setupScaleWheel();
    }

    @OnClick({R.id.view_back, R.id.tv_edit})
    public void onItemViewClick(View v) {
        switch (v.getId()) {
            case R.id.view_back:
                activityFinish();
                break;
            case R.id.tv_edit:
                cropAndReturn();
                break;
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // cropImageView is only assigned in setupCropView, so it is still null if the crop screen
        // was never set up.
        if (cropImageView != null) cropImageView.cancelAllAnimations();
    }

    private void handleIntent(@NonNull Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.dorralin.grapecollege.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.dorralin.grapecollege.OutputUri");
        String compressionFormatName = intent.getStringExtra("com.dorralin.grapecollege.CompressionFormatName");
        // An empty or unknown format name leaves compressFormat at its JPEG default.
        if (!TextUtils.isEmpty(compressionFormatName)) {
            // Names must match the enum names exactly, so "png" in lower case leaves the default
            // JPEG.
            if (compressionFormatName.equals(Bitmap.CompressFormat.PNG.name())) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else if (compressionFormatName.equals(Bitmap.CompressFormat.JPEG.name())) {
                compressFormat = Bitmap.CompressFormat.JPEG;
            } else if (compressionFormatName.equals(Bitmap.CompressFormat.WEBP.name())) {
                compressFormat = Bitmap.CompressFormat.WEBP;
            }
        }
        // Options are applied before setImageUri, so the view's limits are set before the image is
        // loaded.
        applyCropOptions(intent);
        // Both URIs are required; if either is missing, the result is an error holding a
        // NullPointerException with the data_error text.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException(getString(R.string.data_error)));
            finish();
        }
    }

    private void applyCropOptions(@NonNull Intent intent) {
        // Defaults when the Intent lacks a key: max bitmap size 0, scale multiplier 10, wrap
        // animation 500 ms; the aspect ratio is fixed at 1 whatever the Intent holds.
        cropImageView.setMaxBitmapSize(intent.getIntExtra("com.dorralin.grapecollege.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.dorralin.grapecollege.MaxScaleMultiplier", 10));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.dorralin.grapecollege.ImageToCropBoundsAnimDuration", 500));
        //修改比例，默认1:1
        cropImageView.setTargetAspectRatio(1);

        int maxResultImageSizeX = intent.getIntExtra("com.dorralin.grapecollege.MaxSizeX", 0);
        int maxResultImageSizeY = intent.getIntExtra("com.dorralin.grapecollege.MaxSizeY", 0);
        // Limits are set only as a pair: MaxSizeX 800 with MaxSizeY 0 sets neither.
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxResultImageSizeX);
            cropImageView.setMaxResultImageSizeY(maxResultImageSizeY);
        }
    }

    private void setupCropView() {
        cropImageView = cropView.getCropImageView();
        cropView.getOverlayView().setVisibility(View.VISIBLE);
        cropImageView.setTransformImageListener(transformListener);
    }

    private void setupRotateWheel() {
        ((HorizontalProgressWheelView) findViewById(R.id.rotate_scroll_wheel)).setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                // Each scroll step rotates by delta / 42 degrees, so a delta of 84 turns the image
                // 2 degrees.
                cropImageView.postRotate(delta / ROTATE_WHEEL_DIVISOR);
            }

            @Override
            public void onScrollEnd() {
                // When the finger lifts, the image is animated back so it covers the crop frame
                // again.
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                // Stops any running wrap-back animation so it does not fight the new scroll.
                cropImageView.cancelAllAnimations();
            }
        });
        ((HorizontalProgressWheelView) findViewById(R.id.rotate_scroll_wheel)).setMiddleLineColor(getResources().getColor(R.color.colorAccent));
        findViewById(R.id.wrapper_reset_rotate).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {resetRotation();}
        });
        findViewById(R.id.wrapper_rotate_by_angle).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {rotateByAngle(90);}
        });
    }

    private void setupScaleWheel() {
        ((HorizontalProgressWheelView) findViewById(R.id.scale_scroll_wheel)).setScrollingListener(new HorizontalProgressWheelView.ScrollingListener() {
            @Override
            public void onScroll(float delta, float totalDistance) {
                if (delta > 0) {
                    // The step is delta times (max − min) / 15000: with min 1, max 10 and delta
                    // 1500 it is 0.9, so a current scale of 2 asks for 2.9; a negative delta
                    // lowers the target and goes to zoomOutImage instead.
                    cropImageView.zoomInImage(cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / SCALE_WHEEL_DIVISOR));
                } else {
                    cropImageView.zoomOutImage(cropImageView.getCurrentScale() + delta * ((cropImageView.getMaxScale() - cropImageView.getMinScale()) / SCALE_WHEEL_DIVISOR));
                }
            }

            @Override
            public void onScrollEnd() {
                cropImageView.setImageToWrapCropBounds();
            }

            @Override
            public void onScrollStart() {
                cropImageView.cancelAllAnimations();
            }
        });
        ((HorizontalProgressWheelView) findViewById(R.id.scale_scroll_wheel)).setMiddleLineColor(getResources().getColor(R.color.colorAccent));
    }

    private void updateAngleText(float angle) {
        // Shows one decimal in the device locale, so 12.34 becomes "12.3°", or "12,3°" where a
        // comma is the decimal mark.
        if (textViewRotate != null) textViewRotate.setText(String.format(Locale.getDefault(), "%.1f°", angle));
    }

    private void updateScaleText(float scale) {
        // Scale becomes a whole percent by truncation: 1.256 gives (int) 125.6 = 125, shown as
        // "125%".
        if (textViewScale != null) textViewScale.setText(String.format(Locale.getDefault(), "%d%%", (int) (scale * 100)));
    }

    private void resetRotation() {
        // Rotating by minus the current angle brings it back to 0 degrees, then the image is
        // wrapped to the crop bounds.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        cropImageView.setImageToWrapCropBounds();
    }

    private void rotateByAngle(int angle) {
        // Each tap on the rotate button adds 90 degrees and then wraps the image back into the
        // crop bounds.
        cropImageView.postRotate(angle);
        cropImageView.setImageToWrapCropBounds();
    }

    private void showScaleState() {
        selectState(R.id.state_scale);
    }

    private void selectState(@IdRes int stateViewId) {
        // One tab is selected and one wheel shown, matching the given id; an id matching neither
        // tab clears both and hides both wheels, and both gestures stay enabled in every state.
        stateRotate.setSelected(stateViewId == R.id.state_rotate);
        stateScale.setSelected(stateViewId == R.id.state_scale);
        layoutRotateWheel.setVisibility(stateViewId == R.id.state_rotate ? View.VISIBLE : View.GONE);
        layoutScaleWheel.setVisibility(stateViewId == R.id.state_scale ? View.VISIBLE : View.GONE);
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);
    }

    protected void cropAndReturn() {
        // Saves with the chosen format at quality 90; the PNG format ignores the quality value.
        cropImageView.cropAndSaveImage(compressFormat, COMPRESS_QUALITY, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                L.i(initTag(), "crop photo success...");
                // Sends back the view's aspect ratio, which applyCropOptions set to 1.
                setResultData(resultUri, cropImageView.getTargetAspectRatio(), offsetX, offsetY, imageWidth, imageHeight);
                activityFinish();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                L.e(initTag(), "crop photo fail...");
                // On failure the error result is recorded before closing, so the caller gets
                // RESULT_ERROR instead of RESULT_OK.
                setErrorResult(t);
                activityFinish();
            }
        });
    }

    protected void setResultData(Uri resultUri, float resultAspectRatio, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // The OutputUri key is the same one read from the input Intent, but here it carries the
        // URI the crop was saved to.
        Intent intent = new Intent()
                .putExtra("com.dorralin.grapecollege.OutputUri", resultUri)
                .putExtra("com.dorralin.grapecollege.CropAspectRatio", resultAspectRatio)
                .putExtra("com.dorralin.grapecollege.ImageWidth", imageWidth)
                .putExtra("com.dorralin.grapecollege.ImageHeight", imageHeight)
                .putExtra("com.dorralin.grapecollege.OffsetX", offsetX)
                .putExtra("com.dorralin.grapecollege.OffsetY", offsetY);
        setResult(RESULT_OK, intent);
    }

    /**
     * Sends the Throwable as a Serializable extra under the Error key, with UCrop's error result
     * code.
     */
    protected void setErrorResult(Throwable t) {setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.dorralin.grapecollege.Error", t));}
}
