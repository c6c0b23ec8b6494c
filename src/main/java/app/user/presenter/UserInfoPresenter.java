/*
 * Edits the user's profile and avatar for a UserInfoFragment. Save and upload requests go through
 * ThreadAspect closures to static do-methods that call the HTTP APIs. takePhoto and pickAlbum go
 * through PermissionAspect with their @Permission annotation before their bodies start the camera
 * or a content picker. Results come back through handleActivityResult: a camera or album image is
 * sent to an ImageCrop screen, and the cropped file's path is uploaded with a token from
 * getOssStsToken, after which a profile save is requested. photoUri carries the camera file from
 * takePhoto to the camera and crop results.
 */
package app.user.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.user.fragment.UserInfoFragment;
import com.garletix.qsbase.common.aspect.Permission;
import com.garletix.qsbase.common.aspect.PermissionAspect;
import com.garletix.qsbase.common.aspect.ThreadAspect;
import com.garletix.qsbase.common.aspect.ThreadPoint;
import com.garletix.qsbase.common.aspect.ThreadType;
import com.garletix.qsbase.common.log.L;
import com.garletix.qsbase.common.utils.QsHelper;
import com.garletix.qsbase.common.widget.toast.QsToast;

import app.api.OssApi;
import app.api.UserApi;

import app.base.Constants;
import app.base.BaseResponse;

import app.config.AppConstants;
import app.config.UserConfig;

import app.crop.ImageCrop;

import app.event.CourseEvents;
import app.event.LoginEvents;

import presenter.grape.GrapeCollegePresenter;

import app.request.StsTokenResponse;
import app.request.UserProfileRequest;

import app.user.constant.UserConstants;

import cloud.melsatia.UploadCallback;
import cloud.obvivia.OssManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UserInfoPresenter extends GrapeCollegePresenter<UserInfoFragment> {
    private static JoinPoint.StaticPart saveUserDataPart = null;
    private static JoinPoint.StaticPart uploadHeaderPart = null;
    private static JoinPoint.StaticPart takePhotoPart = null;
    /**
     * Permission annotations are cached after the first reflective lookup in takePhoto() and
     * pickAlbum().
     */
    private static Annotation takePhotoAnnotation;
    private static JoinPoint.StaticPart pickAlbumPart = null;
    private static Annotation pickAlbumAnnotation;
    /**
     * The file Uri of the last camera output. It is set in doTakePhoto, then read by the camera
     * result to start the crop and by the crop result to delete the temporary photo. Nothing in
     * this class clears it.
     */
    private Uri photoUri;

    static {
        // Fills the static parts before any aspect-routed method can build a join point from them.
        initJoinPoints();
    }

    // Join point data handed to the thread and permission aspects
    private static void initJoinPoints() {
        Factory factory = new Factory("UserInfoPresenter.java", UserInfoPresenter.class);
        saveUserDataPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "requestSaveUserData", "com.dorralin.grapecollege.user.presenter.UserInfoPresenter",
                "com.dorralin.grapecollege.common.http.model.req.ModelUserReq", "modelUser", "", "void"), 53);
        uploadHeaderPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "requestUserHeaderUploadInfo", "com.dorralin.grapecollege.user.presenter.UserInfoPresenter",
                "java.lang.String", "path", "", "void"), 81);
        // The names "takePhoto" and "pickAlbum" must match the method names and the
        // getDeclaredMethod lookups.
        takePhotoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "takePhoto", "com.dorralin.grapecollege.user.presenter.UserInfoPresenter", "", "", "", "void"), 104);
        pickAlbumPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "pickAlbum", "com.dorralin.grapecollege.user.presenter.UserInfoPresenter", "", "", "", "void"), 141);
    }

    static final void doSaveUserData(UserInfoPresenter presenter, UserProfileRequest modelUser, JoinPoint joinPoint) {
        // The loading indicator opens first and is closed at the end of this method whether or not
        // the save succeeded.
        presenter.getView().loading(presenter.getString(R.string.saving));
        UserApi userApi = presenter.createHttpRequest(UserApi.class);
        BaseResponse response = userApi.updateProfile(modelUser);
        if (presenter.checkResponse(response)) {
            UserConfig.getInstance().userName = modelUser.name;
            Constants.MajorType majorType = Constants.fromName(modelUser.major);
            // This is computed before major is overwritten; comparing after the assignment would
            // always find the values equal. For example, a stored major A and a new major B give
            // true, and CourseFilter is posted later.
            boolean majorIsChanged = !UserConfig.getInstance().major.equals(majorType.name());
            UserConfig.getInstance().major = majorType.name();

            UserConfig.getInstance().nceeYear = modelUser.nceeYear;
            UserConfig.getInstance().studentId = modelUser.schoolId;
            UserConfig.getInstance().classId = modelUser.schoolName;
            UserConfig.getInstance().gender = modelUser.className;
            UserConfig.getInstance().commit();

            // Both events and the success toast happen only when the response check passes, and
            // CourseFilter only when the major changed.
            QsHelper.getInstance().eventPost(new LoginEvents.LogoutEvent());
            if (majorIsChanged) QsHelper.getInstance().eventPost(new CourseEvents.CourseFilter());
            QsToast.show(presenter.getString(R.string.save_success));
        }
        presenter.getView().loadingClose();
    }

    @ThreadPoint(ThreadType.HTTP)
    public void requestSaveUserData(UserProfileRequest modelUser) {
        try {
            // The profile request travels in the closure state to doSaveUserData, which runs when
            // the aspect invokes the closure.
            JoinPoint joinPoint = Factory.makeJP(saveUserDataPart, this, this, modelUser);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, modelUser, joinPoint};
            aspect.onHttpExecutor(new SaveUserInfoClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    static final void doUploadHeader(final UserInfoPresenter presenter, String path, JoinPoint joinPoint) {
        presenter.getView().loading(presenter.getString(R.string.saving));
        OssApi api = presenter.createHttpRequest(OssApi.class);
        StsTokenResponse response = api.getOssStsToken();

        // Only a passing token check starts an upload. The token response also carries the local
        // file path into the upload request.
        if (presenter.checkResponse(response, true)) {
            response.filePath = path;
            OssManager.getInstance().newUploadRequest()
                    .setStsInfo(response)
                    .setCompletedCallback(new UploadCallback() {
                        @Override
                        public void onUploaded(String photoUrl) {
                            // On success the returned URL is stored in UserConfig before
                            // requestSaveUserData is called. That save runs as a further request
                            // through the thread aspect, and doSaveUserData closes the loading
                            // indicator.
                            L.i(presenter.initTag(), "photoUrl=" + photoUrl);
                            UserConfig.getInstance().userPhotoUrl = photoUrl;
                            presenter.requestSaveUserData(new UserProfileRequest());
                        }

                        @Override
                        public void onUploadFailed(String err) {
                            // On failure the indicator is closed here, since no save will follow.
                            presenter.getView().loadingClose();
                            QsToast.show(err);
                        }
                    }
            ).upload();
        }
    }

    @ThreadPoint(ThreadType.HTTP)
    private void requestUserHeaderUploadInfo(final String path) {
        try {
            JoinPoint joinPoint = Factory.makeJP(uploadHeaderPart, this, this, path);
            ThreadAspect aspect = ThreadAspect.aspectOf();
            Object[] args = {this, path, joinPoint};
            aspect.onHttpExecutor(new UploadHeaderClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of takePhoto(), run after the permission aspect proceeds. It creates an empty,
     * millisecond-timestamp-named file for the camera to write into.
     */
    static final void doTakePhoto(UserInfoPresenter presenter, JoinPoint joinPoint) {
        // No file is created and no camera starts unless storage is mounted and the photo
        // directory exists or can be made.
        if (presenter.isExternalStorageMounted()) {
            File parentDir = presenter.getPhotoDir();
            if (parentDir != null) {
                // An existing file with the same millisecond name is removed first, so
                // createNewFile starts from an empty file.
                File file = new File(parentDir, System.currentTimeMillis() + ".jpg");
                if (file.exists()) {
                    boolean delete = file.delete();
                    L.i(presenter.initTag(), "delete old file:" + delete);
                }
                try {
                    boolean newFile = file.createNewFile();
                    L.i(presenter.initTag(), "create new file:" + newFile);
                } catch (IOException e) {
                    // A failed create is only printed; the camera is still launched with the same
                    // target.
                    e.printStackTrace();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT < 24) {
                    // Below API 24 the file Uri itself is handed to the camera.
                    presenter.photoUri = Uri.fromFile(file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, presenter.photoUri);
                } else {
                    presenter.photoUri = Uri.fromFile(file);
                    File output = new File(presenter.photoUri.getPath());
                    Uri outputUri = FileProvider.getUriForFile(presenter.getContext(), presenter.getContext().getPackageName() + ".provider", output);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If no activity handles ACTION_IMAGE_CAPTURE, nothing starts and no message is
                // shown, though the empty file remains.
                if (intent.resolveActivity(presenter.getContext().getPackageManager()) != null) {
                    presenter.getView().startActivityForResult(intent, UserConstants.REQUEST_CAMERA);
                }
            }
        } else {
            QsToast.show(presenter.getString(R.string.your_sd_card_disable));
        }
    }

    // Name is looked up by reflection below
    @Permission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
    public void takePhoto() {
        try {
            // Builds the join point and closure, then lets PermissionAspect decide, using the
            // cached @Permission, whether doTakePhoto runs.
            JoinPoint joinPoint = Factory.makeJP(takePhotoPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new TakePhotoClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = takePhotoAnnotation;
            if (annotation == null) {
                // getDeclaredMethod throws NoSuchMethodException if the method is renamed, and
                // sneakyThrow rethrows it to the caller.
                annotation = UserInfoPresenter.class.getDeclaredMethod("takePhoto").getAnnotation(Permission.class);
                takePhotoAnnotation = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            // The caught throwable propagates unchanged, even when it is checked; the outer throw
            // is never reached.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of pickAlbum(). It opens a picker for any image MIME type.
     */
    static final void doPickAlbum(UserInfoPresenter presenter, JoinPoint joinPoint) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        presenter.getView().startActivityForResult(intent, UserConstants.REQUEST_ALBUM);
    }

    // Name is looked up by reflection below
    @Permission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public void pickAlbum() {
        try {
            JoinPoint joinPoint = Factory.makeJP(pickAlbumPart, this, this);
            PermissionAspect aspect = PermissionAspect.aspectOf();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new PickAlbumClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = pickAlbumAnnotation;
            if (annotation == null) {
                // Uses the same lookup-and-cache scheme as takePhoto. The cache is static, so one
                // lookup serves every instance.
                annotation = UserInfoPresenter.class.getDeclaredMethod("pickAlbum").getAnnotation(Permission.class);
                pickAlbumAnnotation = annotation;
            }
            aspect.onPermissionExecute(proceedingJoinPoint, (Permission) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }


    /**
     * Routes the three request codes started here: camera (2), album (6) and crop (4). Other codes
     * are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UserConstants.REQUEST_CAMERA:
                // The camera writes to the Uri given in EXTRA_OUTPUT, so this result is read from
                // photoUri rather than from data.
                if (resultCode == Activity.RESULT_OK && photoUri != null) {
                    L.i(initTag(), "onActivityResult by camera...uri=" + photoUri.getPath());
                    cropPhoto(photoUri);
                } else {
                    L.e(initTag(), "onActivityResult by camera... fail");
                }
                break;
            case UserConstants.REQUEST_ALBUM:
                // The picker returns the chosen image's Uri in data; only that the Uri is present
                // is checked.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    L.i(initTag(), "onActivityResult by album...  uri=" + uri.getPath());
                    cropPhoto(uri);
                } else {
                    L.e(initTag(), "onActivityResult by album... fail");
                }
                break;
            case UserConstants.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cropped file's Uri is read from this extra key. A missing extra skips
                    // the upload and the cleanup without a log line.
                    Uri cropUri = data.getParcelableExtra("com.dorralin.grapecollege.OutputUri");
                    if (cropUri != null) {
                        L.i(initTag(), "onActivityResult by photo cut...." + cropUri.getPath());
                        // The upload starts before the camera temp file is deleted. The crop
                        // output is a separate file with its own name, so deleting photoUri's file
                        // does not touch it.
                        requestUserHeaderUploadInfo(cropUri.getPath());
                        if (photoUri != null) {//delete tmp photo
                            File file = new File(photoUri.getPath());
                            if (file.exists()) {
                                boolean success = file.delete();
                                L.i(initTag(), "delete camera photo.." + success);
                            }
                        }
                    }
                } else {
                    L.e(initTag(), "onActivityResult by photo cut... fail");
                }
                break;
            default:
                break;
        }
    }

    // 开始截图
    private void cropPhoto(Uri uri) {
        if (uri != null) {
            // The cropped file is named user_header_ plus a 14-digit year-to-second stamp and a
            // .png suffix, and it is placed in the photo directory.
            SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String name = UserConstants.USER_HEADER_KEY + "_" + dateFmt.format(System.currentTimeMillis()) + ".png";
            File parentPath = getPhotoDir();

            File cutFile = new File(parentPath, name);
            Uri cutUri = Uri.fromFile(cutFile);
            ImageCrop crop = ImageCrop.of(uri, cutUri);
            ImageCrop.Options options = new ImageCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            crop.withOptions(options);
            Intent intent = crop.getIntent(getView().getContext());
            // The crop screen's result comes back to handleActivityResult under REQUEST_CROP.
            getView().startActivityForResult(intent, UserConstants.REQUEST_CROP);
        }
    }

    @Nullable
    private File getPhotoDir() {
        // Returns AppConstants.IMAGE_DIR, creating it with its parents when missing. If creation
        // fails, a toast is shown and null is returned, which doTakePhoto checks.
        File parentDir = new File(AppConstants.IMAGE_DIR);
        if (!parentDir.exists()) {
            boolean mkdirs = parentDir.mkdirs();
            if (!mkdirs) {
                QsToast.show(getString(R.string.make_dir_fail));
                parentDir = null;
            }
        }
        return parentDir;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
