// Stand-in for the Aliyun VOD player SDK's signing helper (obfuscated as com.aliyun.vodplayer.a.a_2), which is not to be had here.
package com.aliyun.vodplayer.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 of a string with a key, Base64-encoded: the signature of the video service's requests.
 */
public class a_2 {

    public static String a(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new SignatureException(e.toString());
        }
    }
}
