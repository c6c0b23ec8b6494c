/*
 * Builds a signed request URL from two parameter maps. Each entry is percent-encoded as
 * name=value, the pairs are sorted and joined with &, and the query is wrapped with the HTTP
 * method and an encoded "/" to form the string to sign. The signature is computed with the stored
 * secret, then encoded and appended as the last parameter. Building a URL changes no fields, so
 * one instance can build many URLs.
 */
package com.aliyun.vodplayer.d;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class a_2 {

    private String accessKeyId;
    private String accessKeySecret;

    public a_2(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    // HMAC signature of the string to sign, keyed with the secret followed by "&"; empty on failure
    private String sign(String accessKeySecret, String queryString) {
        String signature = "";
        try {
            signature = com.aliyun.vodplayer.a.a_2.a(queryString, accessKeySecret + "&");
        } catch (SignatureException ex) {
            ex.printStackTrace();
        }
        return signature;
    }

    /**
     * Orders strings by String.compareTo, which is UTF-16 code unit order, so uppercase names sort
     * before lowercase ones; compare casts both arguments and throws ClassCastException for
     * anything that is not a String.
     */
    private class a_3 implements Comparator {
        public int a(String str1, String str2) {
            return str1.compareTo(str2);
        }

        @Override
        public int compare(Object object1, Object object2) {
            return a((String) object1, (String) object2);
        }
    }

    private String joinSorted(List<String> paramList) {
        String result = "";
        // Sorts the already encoded name=value strings and reorders the caller's list in place; an
        // empty list yields an empty string.
        Collections.sort(paramList, new a_3());
        for (int i = 0; i < paramList.size(); i++) {
            result += paramList.get(i);
            if (i != paramList.size() - 1) {
                result += "&";
            }
        }
        return result;
    }

    private List<String> encodeParams(Map<String, String> commonParams, Map<String, String> apiParams) {
        List<String> paramList = new ArrayList<String>();
        if (commonParams != null) {
            Iterator<String> it = commonParams.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                String value = commonParams.get(name);
                // A null value comes back from a unchanged and is concatenated as the text null; a
                // name present in both maps is kept twice.
                value = a(name) + "=" + a(value);
                paramList.add(value);
            }
        }
        if (apiParams != null) {
            Iterator<String> it = apiParams.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                String value = apiParams.get(name);
                value = a(name) + "=" + a(value);
                paramList.add(value);
            }
        }
        return paramList;
    }

    private String stringToSign(String method, String queryString) {
        // For GET and the query A=1&B=2 this gives GET&%2F&A%3D1%26B%3D2, because the query is
        // encoded a second time.
        return method + "&" + a("/") + "&" + a(queryString);
    }

    // URL-encodes the value, then uses %20 for spaces, %2A for '*' and keeps '~' unescaped
    public String a(String value) {
        if (value != null) {
            try {
                // For "a b*~" the encoder yields a+b*%7E, and the replacements turn it into
                // a%20b%2A~.
                value = URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }
        return value;
    }

    // Builds the request URL from the sorted, encoded parameters and appends their signature
    public String a(String baseURL, String method, Map<String, String> commonParams, Map<String, String> apiParams) {
        List<String> paramList = encodeParams(commonParams, apiParams);
        String queryString = joinSorted(paramList);
        String stringToSign = stringToSign(method, queryString);
        String signature = sign(this.accessKeySecret, stringToSign);
        // The sorted query that was signed also goes into the URL, so the parameter order matches
        // the signature; a failed signing leaves Signature= with an empty value.
        return baseURL + "?" + queryString + "&" + a("Signature") + "=" + a(signature);
    }
}
