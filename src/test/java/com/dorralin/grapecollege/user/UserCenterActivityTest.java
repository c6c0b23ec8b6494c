/*
 * Tests the user centre screen end to end with Robolectric against three local servers from
 * TestSupport: the API server holding users and schools, an OSS object store for avatars, and the
 * device's shadowed storage, camera and toasts. Each test logs in a new phone number, gives that
 * user a known name on both the server and in UserConfig, and then opens UserCenterActivity only
 * when it needs it. Helpers tap list rows, picker rows and fragments by tag, and settle after each
 * tap. An Events subscriber on the default EventBus records what the screens post, so tests can
 * assert events as well as stored values. The photo tests chain real activities: capture or album,
 * then PhotoCutActivity, then an upload to OSS whose result is checked in both the store and the
 * server.
 */
package com.dorralin.grapecollege.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorralin.grapecollege.R;
import com.dorralin.grapecollege.ShadowNumericInetAddressUtils;
import com.dorralin.grapecollege.TestSupport;
import com.dorralin.grapecollege.account.Sessions;
import com.dorralin.grapecollege.common.dialog.FuckingGreatDialog;
import com.dorralin.grapecollege.user.fragment.SchoolListFragment;
import com.dorralin.grapecollege.welcome.fragment.MaterialChooseListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.Store;
import app.config.AppConstants;
import app.config.UserConfig;
import app.event.CourseEvents;
import app.event.LoginEvents;
import ossserver.OssServer;

/**
 * The user centre: edit and save the profile, choose a school, change the avatar, change the
 * textbook, and the checks on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericInetAddressUtils.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterActivityTest {
    /**
     * Static, so it keeps counting across all tests of the run and each test logs in a different,
     * fresh user.
     */
    private static int phones;

    private ApiServer server;
    private String phone;
    private OssServer oss;
    private ActivityController<UserCenterActivity> controller;
    private final Events events = new Events();

    @Before public void setUp() {
        oss = TestSupport.oss();
        // A bucket is created before every test. The album test deletes it to make the upload
        // fail.
        oss.createBucket();
        server = TestSupport.server();
        // The counter fills the last four digits, for example the first test gets 1370007 + 0001 =
        // 13700070001.
        phone = "1370007" + String.format("%04d", ++phones);
        Sessions.login(phone);
        // a pupil who has named himself before
        me().name = "葡萄";
        // The name is set in both the server user and UserConfig, and committed, so the stored and
        // local names agree before the screen opens.
        UserConfig.getInstance().userName = "葡萄";
        UserConfig.getInstance().commit();
        // Storage and camera permissions are granted up front, so the photo flows never stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registered before any screen opens and unregistered in tearDown, so every event of the
        // test is caught.
        EventBus.getDefault().register(events);
    }

    @After public void tearDown() {
        EventBus.getDefault().unregister(events);
        if (controller != null) controller.destroy();
    }

    private UserCenterActivity open() {
        controller = Robolectric.buildActivity(UserCenterActivity.class).setup();
        TestSupport.settle();
        return controller.get();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static TextView view(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Taps the list row that shows the text (the rows of a list screen are single TextViews). */
    private static void tapRow(ListView list, String rowText) {
        // Rows are built fresh through the adapter's getView rather than read from the ListView's
        // children, so a row that is off screen or not laid out yet is still found. The position
        // is passed as the item id too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row instanceof TextView && rowText.equals(((TextView) row).getText().toString())) {
                list.performItemClick(row, i, i);
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** Opens the school list from the user centre and goes down to the district. */
    private static SchoolListFragment schoolsOf(UserCenterActivity activity, String province, String city, String district) {
        // Each tap goes one level deeper in the same list fragment: province, then city, then
        // district. After that the list shows the district's schools.
        activity.findViewById(R.id.tv_school).performClick();
        TestSupport.settle();
        SchoolListFragment schools = (SchoolListFragment) activity.getSupportFragmentManager().findFragmentByTag("SchoolListFragment");
        assertEquals(text(R.string.choose_school), view(activity, R.id.tv_title).getText().toString());
        tapRow(schools.getListView(), province);
        tapRow(schools.getListView(), city);
        tapRow(schools.getListView(), district);
        return schools;
    }

    private static boolean shown(UserCenterActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is present but hidden counts as not shown, which is how the tests tell
        // the school list was left.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** Settles until the condition holds (work of the crop view and the OSS client runs on their own threads). */
    private static void waitFor(BooleanSupplier condition) {
        // Waits by wall-clock time and settles between checks. After 20 seconds it fails with
        // "timed out" instead of looping forever.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) TestSupport.settle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A photo as the camera or the album would give it. */
    private static void writePhoto(File file) throws IOException {
        // A 320 by 240 image in one solid colour, written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 40, 160));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps the row of the bottom picker that shows the text. */
    private static void pick(UserCenterActivity activity, String rowText) {
        // The picker is found by its fragment tag, and its rows are the TextView children of
        // ll_content_top, matched by exact text.
        FuckingGreatDialog dialog = (FuckingGreatDialog) activity.getSupportFragmentManager().findFragmentByTag("FuckingGreatDialog");
        assertNotNull("no picker shown", dialog);
        ViewGroup top = (ViewGroup) dialog.getView().findViewById(R.id.ll_content_top);
        for (int i = 0; i < top.getChildCount(); i++) {
            TextView row = (TextView) top.getChildAt(i);
            if (rowText.equals(row.getText().toString())) {
                row.performClick();
                TestSupport.settle();
                return;
            }
        }
        throw new AssertionError("no row " + rowText);
    }

    /** The logged-in user as the server stand-in holds it. */
    private Store.User me() {
        // Looked up by the phone this test logged in with, so each call reads the store's user as
        // it is now.
        return server.store().userByPhone(phone);
    }

    @Test public void savesNameClassYearAndMajorFromThePickers() {
        UserCenterActivity activity = open();
        TextView save = view(activity, R.id.tv_edit);
        // With nothing edited, the save button starts disabled.
        assertFalse(save.isEnabled());

        ((EditText) view(activity, R.id.et_name)).setText("小葡萄");
        ((EditText) view(activity, R.id.et_class)).setText("高二(3)班");
        activity.findViewById(R.id.vg_wen_li).performClick();
        TestSupport.settle();
        pick(activity, text(R.string.major_science_beauty));
        activity.findViewById(R.id.vg_gaokao_time).performClick();
        TestSupport.settle();
        // The year picked is this year plus one, with this year first raised to at least 2018, so
        // the smallest it can be is 2019.
        int next = Math.max(Integer.parseInt(new java.text.SimpleDateFormat("yyyy").format(new java.util.Date())), 2018) + 1;
        pick(activity, String.valueOf(next));
        assertEquals(String.valueOf(next), view(activity, R.id.tv_gaokao_time).getText().toString());
        assertTrue(save.isEnabled());

        save.performClick();
        TestSupport.settle();

        // Saving writes the name, class, major and year to the server user and to UserConfig,
        // posts the two events checked below, toasts success, and disables save again.
        Store.User me = me();
        assertEquals("小葡萄", me.name);
        assertEquals("高二(3)班", me.className);
        assertEquals("SCIENCE", me.major);
        assertEquals(next, me.nceeYear);
        assertEquals("小葡萄", UserConfig.getInstance().userName);
        assertEquals("SCIENCE", UserConfig.getInstance().major);
        assertEquals(next, UserConfig.getInstance().nceeYear);
        assertEquals("高二(3)班", UserConfig.getInstance().gender);
        assertTrue(events.has(LoginEvents.LogoutEvent.class));
        assertTrue(events.has(CourseEvents.CourseFilter.class));
        assertEquals(text(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(save.isEnabled());
    }

    /** Nothing changed, an over-long name, an empty name, and back with unsaved changes. */
    @Test public void checksTheNameAndAsksBeforeDroppingChanges() {
        UserCenterActivity activity = open();
        TextView save = view(activity, R.id.tv_edit);
        EditText name = (EditText) view(activity, R.id.et_name);
        String stored = me().name;

        // Saving with nothing changed does nothing at all: there is no toast and no event.
        save.performClick();
        TestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(events.has(LoginEvents.LogoutEvent.class));

        // Sixteen characters are typed, but the field keeps only the first fifteen and shows the
        // limit toast.
        name.setText("一二三四五六七八九十一二三四五六");
        TestSupport.settle();
        assertEquals("一二三四五六七八九十一二三四五", name.getText().toString());
        assertEquals("字数已达提交上限", ShadowToast.getTextOfLatestToast());

        // An empty name enables save because it differs from the stored name, but saving is
        // refused with a toast, and the server keeps the old name.
        name.setText("");
        assertTrue(save.isEnabled());
        save.performClick();
        TestSupport.settle();
        assertEquals(text(R.string.name_can_not_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(stored, me().name);
        assertFalse(events.has(LoginEvents.LogoutEvent.class));

        // Back with unsaved changes keeps the activity open and shows the picker. Only the give-up
        // row finishes it, and nothing is saved.
        activity.findViewById(R.id.view_back).performClick();
        TestSupport.settle();
        assertFalse(activity.isFinishing());
        pick(activity, text(R.string.gaveup_change));
        assertTrue(activity.isFinishing());
        assertEquals(stored, me().name);
    }

    @Test public void choosesASchoolRegionByRegionTenAPageAndSavesIt() {
        UserCenterActivity activity = open();
        ((EditText) view(activity, R.id.et_class)).setText("高一(2)班");
        SchoolListFragment schools = schoolsOf(activity, "北京市", "北京市", "海淀区");
        // The district's schools arrive ten at a time, and the row for typing a school is visible.
        // onLoad fetches the remaining two, making twelve.
        assertEquals(10, schools.getData().size());
        assertEquals(View.VISIBLE, schools.getView().findViewById(R.id.vg_edit_item).getVisibility());
        schools.onLoad();
        TestSupport.settle();
        assertEquals(12, schools.getData().size());

        // Picking a school goes back from the list to the profile fragment and keeps the class
        // typed earlier. The school reaches the server only when save is pressed.
        tapRow(schools.getListView(), "北京市翠微中学");
        assertFalse(shown(activity, "SchoolListFragment"));
        assertTrue(shown(activity, "UserInfoFragment"));
        assertEquals("北京市翠微中学", view(activity, R.id.tv_school).getText().toString());
        assertEquals("the class typed before keeps", "高一(2)班", view(activity, R.id.et_class).getText().toString());
        view(activity, R.id.tv_edit).performClick();
        TestSupport.settle();

        assertEquals("高一(2)班", me().className);
        assertEquals("s111", me().schoolId);
        assertEquals("北京市翠微中学", me().schoolName);
        assertEquals("s111", UserConfig.getInstance().studentId);
        assertEquals("北京市翠微中学", UserConfig.getInstance().classId);
    }

    @Test public void takesASchoolTypedByHand() {
        UserCenterActivity activity = open();
        SchoolListFragment schools = schoolsOf(activity, "广东省", "广州市", "天河区");
        // This district lists two schools. The typed-school save stays disabled until its field
        // has text, and a typed name is then used like a picked school.
        assertEquals(2, schools.getData().size());
        TextView typed = (TextView) schools.getView().findViewById(R.id.tv_save);
        assertFalse(typed.isEnabled());
        ((EditText) schools.getView().findViewById(R.id.et_name)).setText("广州市执信中学");
        assertTrue(typed.isEnabled());
        typed.performClick();
        TestSupport.settle();

        assertTrue(shown(activity, "UserInfoFragment"));
        assertEquals("广州市执信中学", view(activity, R.id.tv_school).getText().toString());
        view(activity, R.id.tv_edit).performClick();
        TestSupport.settle();
        assertEquals("广州市执信中学", me().schoolName);
        assertEquals("广州市执信中学", UserConfig.getInstance().classId);
    }

    @Test public void changesTheTextbookFromTheTypeList() {
        UserCenterActivity activity = open();
        // The type list has three entries. Tapping one saves it at once without the profile's save
        // button: the type id and its volume id go to UserConfig and the server, and a course list
        // is posted whose third item has the chosen type id.
        activity.findViewById(R.id.vg_material).performClick();
        TestSupport.settle();
        MaterialChooseListFragment types = (MaterialChooseListFragment) activity.getSupportFragmentManager().findFragmentByTag("MaterialChooseListFragment");
        assertEquals(text(R.string.choose_material), view(activity, R.id.tv_title).getText().toString());
        assertEquals(3, types.getData().size());

        tapRow(types.getListView(), "北师大版");

        assertEquals("102", UserConfig.getInstance().textbookTypeId);
        assertEquals("北师大版", UserConfig.getInstance().province);
        assertEquals("1021", UserConfig.getInstance().textbookVolumeId);
        assertEquals("102", me().textbookTypeId);
        assertEquals("1021", me().textbookVolumeId);
        CourseEvents.CourseListLoaded loaded = events.last(CourseEvents.CourseListLoaded.class);
        assertEquals(3, loaded.items.size());
        assertEquals("102", loaded.items.get(2).typeId);
        assertFalse(shown(activity, "MaterialChooseListFragment"));
        assertEquals("北师大版", view(activity, R.id.tv_material).getText().toString());
    }

    @Test public void takesAPhotoCropsItAndUploadsItAsTheAvatar() throws IOException {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the capture intent resolves
        // under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        // The app's folders are fixed when AppConstants loads, in an earlier test's storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        UserCenterActivity activity = open();
        // With storage removed, the photograph row only toasts and starts no activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        activity.findViewById(R.id.vg_header).performClick();
        TestSupport.settle();
        pick(activity, text(R.string.photograph));
        assertEquals(text(R.string.your_sd_card_disable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.findViewById(R.id.vg_header).performClick();
        TestSupport.settle();
        pick(activity, text(R.string.photograph));
        // The camera is asked to write to a file in IMAGE_DIR, passed through the app's content
        // authority. That file already exists before the camera returns, and the test fills it
        // with a photo before sending RESULT_OK.
        Intent toCamera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());
        Uri output = toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dorralin.grapecollege.provider", output.getAuthority());
        File photo = new File(AppConstants.IMAGE_DIR, output.getLastPathSegment());
        assertTrue(photo.exists());
        writePhoto(photo);
        shadowOf(activity).receiveResult(toCamera, Activity.RESULT_OK, null);
        TestSupport.settle();

        // A camera result starts PhotoCutActivity with the photo's file Uri as input and JPEG as
        // the output format.
        Intent toCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoCutActivity.class.getName(), toCrop.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), toCrop.getParcelableExtra("com.dorralin.grapecollege.InputUri"));
        assertEquals("JPEG", toCrop.getStringExtra("com.dorralin.grapecollege.CompressionFormatName"));
        // The crop screen runs for real from that intent. Its scale label fills only once the
        // image has loaded on another thread, so the test waits for it.
        final PhotoCutActivity cut = Robolectric.buildActivity(PhotoCutActivity.class, toCrop).setup().get();
        waitFor(() -> view(cut, R.id.text_view_scale).getText().length() > 0);
        // One tap on the rotate wrapper turns the image 90 degrees, which shows as 90.0°.
        cut.findViewById(R.id.wrapper_rotate_by_angle).performClick();
        assertEquals("90.0°", view(cut, R.id.text_view_rotate).getText().toString());
        // Saving the crop finishes the screen with RESULT_OK and an output Uri pointing at a
        // non-empty file.
        view(cut, R.id.tv_edit).performClick();
        waitFor(cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        Uri croppedUri = shadowOf(cut).getResultIntent().getParcelableExtra("com.dorralin.grapecollege.OutputUri");
        File cropped = new File(croppedUri.getPath());
        assertTrue(cropped.length() > 0);

        // Handing the crop result back starts the upload. The test waits until the server user's
        // picture is set, which happens only after the upload.
        shadowOf(activity).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        waitFor(() -> me().picture != null);
        TestSupport.settle();

        String url = UserConfig.getInstance().userPhotoUrl;
        String prefix = "https://grape-user-profile.oss-cn-beijing.aliyuncs.com/";
        // The stored URL is the bucket prefix, then an object key starting with profile/. The
        // object under that key holds exactly the cropped bytes as image/jpeg. The camera file has
        // been deleted and the progress dialog is gone.
        assertTrue(url, url.startsWith(prefix + "profile/"));
        OssServer.StoredObject object = oss.object(url.substring(prefix.length()));
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), object.content);
        assertEquals("image/jpeg", object.contentType);
        assertEquals(url, me().picture);
        assertFalse(photo.exists());
        assertEquals(text(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonProgressDialog"));
    }

    /** The album item, and an upload the storage refuses. */
    @Test public void picksFromTheAlbumAndReportsAFailedUpload() throws IOException {
        UserCenterActivity activity = open();
        activity.findViewById(R.id.vg_header).performClick();
        TestSupport.settle();
        pick(activity, text(R.string.selecte_from_album));
        // The album is asked for any image type through ACTION_GET_CONTENT. The file Uri it
        // returns is passed to the crop step unchanged.
        Intent toAlbum = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, toAlbum.getAction());
        assertEquals("image/*", toAlbum.getType());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        writePhoto(picked);
        shadowOf(activity).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.settle();
        Intent toCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), toCrop.getParcelableExtra("com.dorralin.grapecollege.InputUri"));

        // With the bucket gone the upload fails. The storage error text reaches a toast, the
        // progress dialog is dismissed, and neither the local photo URL nor the server picture is
        // set.
        oss.deleteBucket();
        // The crop screen is not run here. Its result is sent back directly, with the picked file
        // as the output.
        shadowOf(activity).receiveResult(toCrop, Activity.RESULT_OK, new Intent().putExtra("com.dorralin.grapecollege.OutputUri", Uri.fromFile(picked)));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        TestSupport.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("bucket does not exist"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CommonProgressDialog"));
        assertNull(UserConfig.getInstance().userPhotoUrl);
        assertNull(me().picture);
    }

    /** Subscribes to the events the profile screens post. */
    public static class Events {
        /**
         * Keeps every event of the three subscribed types in the order it arrived. The methods are
         * synchronized because posts can come from other threads, such as the upload's, while the
         * test thread reads.
         */
        private final List<Object> posted = new ArrayList<>();

        @Subscribe public synchronized void on(LoginEvents.LogoutEvent event) {
            posted.add(event);
        }

        @Subscribe public synchronized void on(CourseEvents.CourseFilter event) {
            posted.add(event);
        }

        @Subscribe public synchronized void on(CourseEvents.CourseListLoaded event) {
            posted.add(event);
        }

        synchronized boolean has(Class<?> type) {
            // Matches with isInstance, so a subclass of the asked type counts too.
            for (Object event : posted) if (type.isInstance(event)) return true;
            return false;
        }

        synchronized <T> T last(Class<T> type) {
            // Scans all events and keeps the last match, so it returns the newest one, or null if
            // none was posted.
            T found = null;
            for (Object event : posted) if (type.isInstance(event)) found = type.cast(event);
            return found;
        }
    }
}
