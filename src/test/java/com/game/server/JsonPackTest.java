/*
 * Tests the text pack that JsonPack builds: two 8-digit hex lengths, then the head JSON, then the
 * body JSON. With the signing flag, an MD5 of head plus body is appended. It also checks that the
 * Base64 forms decode back to the plain pack.
 */
package com.game.server;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonPackTest {

    private static PackHead head() {
        PackHead head = new PackHead();
        head.setPacklx(3);
        head.setPlat("Android");
        head.setUserid(42);
        return head;
    }

    private static Map<String, Object> body() {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("msg", "你好");
        body.put("n", 7);
        return body;
    }

    @Test
    public void packHasHexLengthsHeadBodyAndOptionalMd5() throws Exception {
        String pack = JsonPack.GetJsonByPack(head(), body(), false);
        // The first eight characters hold the head length and the next eight the body length, so
        // head JSON always starts at index 16.
        int headLength = Integer.parseInt(pack.substring(0, 8), 16);
        int bodyLength = Integer.parseInt(pack.substring(8, 16), 16);
        // Lengths are compared with String.length, so they count characters, not UTF-8 bytes: 你好
        // adds two to the body length, not six.
        assertEquals(16 + headLength + bodyLength, pack.length());
        String headJson = pack.substring(16, 16 + headLength);
        // body() uses a LinkedHashMap, so keys keep insertion order and the body JSON can be
        // compared as exact text.
        assertEquals("{\"msg\":\"你好\",\"n\":7}", pack.substring(16 + headLength));
        PackHead read = JsonPack.GetPackHead_(headJson);
        assertEquals(3, read.getPacklx());
        assertEquals("Android", read.getPlat());
        assertEquals(42, read.getUserid());

        String signed = JsonPack.GetJsonByPack(head(), body(), true);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(pack.substring(16).getBytes(StandardCharsets.UTF_8));
        // %032x of an unsigned BigInteger pads to 32 lower-case hex digits, so the expected suffix
        // is the MD5 of everything after the two lengths.
        assertEquals(pack + String.format("%032x", new BigInteger(1, md5)), signed);
        assertEquals("{\"msg\":\"你好\",\"n\":7}", JsonPack.GetPackByJson(signed));
    }

    @Test
    public void base64FormsRoundTrip() throws Exception {
        String encoded = JsonPack.GetJsonByPackBase64(head(), body(), true);
        assertEquals(JsonPack.GetJsonByPack(head(), body(), true), JsonPack.getFromBase64(encoded));
        assertEquals("{\"msg\":\"你好\",\"n\":7}", JsonPack.GetPackByJsonBase64(encoded));
    }
}
