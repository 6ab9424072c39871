/*
 * Checks the body BaseRequest builds: URL-encoded pairs sorted by key, then a last sign pair. The
 * sign is the MD5 hex of the app key followed by the same pairs unencoded. The static token is set
 * for the test and reset after it.
 */
package com.dorvolin.sdk.request;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        // TOKEN is static and read by every request, so it is reset to keep it out of later tests.
        BaseRequest.TOKEN = "";
    }

    @Test
    public void bodyIsTheSortedEncodedPairsSignedWithTheAppKey() throws Exception {
        BaseRequest.TOKEN = "tok en";
        // A space and an & in the code test the encoding: an unencoded & would split the body into
        // a false extra pair.
        String body = new CheckSmsRequest(context, "13800000000", "12 34&5").buildSignedQuery();

        String[] pairs = body.split("&");
        String sign = pairs[pairs.length - 1];
        assertTrue(sign.startsWith("sign="));
        List<String> keys = new ArrayList<>();
        StringBuilder plain = new StringBuilder();
        // The last pair is the sign, so the loop stops before it and rebuilds the decoded pairs in
        // their body order.
        for (int i = 0; i < pairs.length - 1; i++) {
            String[] kv = pairs[i].split("=", 2);
            keys.add(kv[0]);
            plain.append(i == 0 ? "" : "&").append(kv[0]).append('=').append(URLDecoder.decode(kv[1], "UTF-8"));
        }
        List<String> sorted = new ArrayList<>(keys);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, keys);
        assertTrue(plain.toString().contains("code=12 34&5"));
        assertTrue(plain.toString().contains("token=tok en"));
        assertTrue(plain.toString().contains("app_id=1001"));

        // the app key of assets/sswl_config.json, then the unencoded pairs
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("3f1c9a7e5b2d4c6f8a0e1b3d5f7a9c2e" + plain).getBytes("UTF-8"));
        // %032x pads to 32 hex digits, because BigInteger drops the digest's leading zero bytes.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign.substring("sign=".length()));
    }
}
