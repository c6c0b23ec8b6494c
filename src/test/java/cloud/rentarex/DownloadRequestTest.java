package cloud.rentarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.dorralin.grapecollege.ShadowNumericInetAddressUtils;
import com.dorralin.grapecollege.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.rn.config.RnPaths;
import cloud.obvivia.OssManager;
import ossserver.OssServer;

/**
 * A download through OssManager and the real OSS SDK from the object-storage stand-in: the object
 * is written to RnPaths.ZIP_DIR/grape.zip when its type is "file".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericInetAddressUtils.class)
public class DownloadRequestTest {

    private static DownloadRequest request(String key) {
        DownloadRequest request = OssManager.getInstance().newDownloadRequest().setBucket("grape-rn").setObjectKey(key);
        request.accessKeyId = "STS.download";
        request.accessKeySecret = "download-secret";
        request.stsToken = "download-token";
        return request;
    }

    private static byte[] await(File file, int length) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && (!file.exists() || file.length() < length)) Thread.sleep(50);
        return Files.readAllBytes(file.toPath());
    }

    @Test public void downloadWritesTheBundleZip() throws Exception {
        OssServer oss = TestSupport.oss();
        byte[] zip = new byte[5000];
        for (int i = 0; i < zip.length; i++) zip[i] = (byte) (i * 31);
        oss.putObject("rn/grape.zip", "file", zip);
        File target = new File(RnPaths.ZIP_DIR, "grape.zip");
        target.delete();

        request("rn/grape.zip").download();
        assertArrayEquals(zip, await(target, zip.length));

        // A missing object and an object of another type write nothing.
        target.delete();
        oss.putObject("rn/cover.png", "image", new byte[]{1, 2, 3});
        request("rn/missing.zip").download();
        request("rn/cover.png").download();
        Thread.sleep(1000);
        assertFalse(target.exists());
    }
}
