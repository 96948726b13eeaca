/*
 * Frames a head object and a body object as text: two 8-digit hex lengths, then the head JSON, the
 * body JSON and an optional MD5 digest, with Base64 wrappers for transport. GetJsonByPack builds
 * the frame with Jackson. GetPackByJson reads the two lengths back to cut out the body, and the
 * Base64 variants wrap or unwrap around these two. GetPackHead_ turns head JSON back into a
 * PackHead with Gson.
 */
package com.game.server;

import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

public class JsonPack {

    private static Gson gson = new Gson();

    /**
     * 发包的方法
     * PackHead 是包头  是一些必要的信息
     * Object 是  包体 发送一个类即可
     *
     * @param isMd5 是否需要签名
     * @remark 返回的是包头的大小, 包体的大小, 然后是包头和包体
     */
    public static String GetJsonByPack(PackHead packHead, Object pack, Boolean isMd5)
            throws JsonProcessingException {

        // 包头转换成json格式
        // A null head or body leaves its JSON empty, with a length of 0.
        String json = "", packHeadJson = "";

        if (packHead != null) {
            ObjectMapper mapper = new ObjectMapper();
            packHeadJson = mapper.writeValueAsString(packHead);
        }

        // 包体转换成json格式
        if (pack != null) {
            ObjectMapper mapper = new ObjectMapper();
            json = mapper.writeValueAsString(pack);
        }
        //拼接包头和包体
        String packText = packHeadJson + json;

        //md5
        if (isMd5) {
            // The digest covers the head JSON plus the body JSON as UTF-8 bytes, and is taken
            // before the length prefix is added.
            String md5 = MD5.getMessageDigest(packText.getBytes(Charset.forName("UTF-8")));
            packText += md5;
        }

        //拼接包头和包体长度
        packText = IntToStr16(packHeadJson.length()) + IntToStr16(json.length()) + packText;

        // Example: head "{}" and body {"a":1} give "00000002" + "00000007" + "{}{"a":1}", plus the
        // digest if isMd5; the lengths count UTF-16 chars, and neither length includes the digest.
        return packText;
    }

    /**
     * 根据传入的包头和包体生成包  再进行Base64转码
     */
    public static String GetJsonByPackBase64(PackHead packHead, Object pack, Boolean isMd5)
            throws JsonProcessingException {
        return GetBase64(GetJsonByPack(packHead, pack, isMd5));
    }

    /**
     * 获取json包
     */
    public static String GetPackByJson(String pack)
            throws JsonParseException, JsonMappingException, IOException {

        // 包头长度
        int nBegin = 0;
        // Expects the layout GetJsonByPack writes; a string shorter than its length fields throws
        // StringIndexOutOfBoundsException, and non-hex length text throws NumberFormatException.
        int nEnd = 8;
        String a = pack.substring(nBegin, nEnd);
        int packlen = Str16ToInt(a);

        // 包体长度
        nBegin = nEnd;
        nEnd += 8;
        String b = pack.substring(nBegin, nEnd);
        int packdatalen = Str16ToInt(b);

        // For the example frame, packlen 2 and packdatalen 7 give begin 16+2=18 and end 16+7+2=25,
        // which spans just the body; the head and any trailing digest are dropped.
        nBegin = nEnd + packlen;
        nEnd += packdatalen + packlen;

        pack = pack.substring(nBegin, nEnd);

        return pack;
    }

    public static String GetPackByJsonBase64(
            String pack) throws JsonParseException, JsonMappingException, IOException {
        pack = getFromBase64(pack);
        // getFromBase64 returns null on bad input instead of throwing, so the null becomes an
        // IOException here.
        if (pack == null) {
            throw new IOException("not Base64");
        }
        return GetPackByJson(pack);
    }

    /**
     * 获取 包头数结构
     */
    public static PackHead GetPackHead_(String strPackHead) {
        return gson.fromJson(strPackHead, PackHead.class);
    }

    /**
     * 16进制转Int
     */
    public static int Str16ToInt(String hex16) {
        // Parses as a signed int, so a field above 7fffffff throws NumberFormatException.
        return Integer.valueOf(hex16, 16);
    }

    /**
     * Int转16进制字符串
     */
    public static String IntToStr16(int dwIntLen) {
        // Zero-padded lowercase hex, at least 8 digits; 255 gives "000000ff".
        return String.format("%08x", dwIntLen);
    }

    public static String GetBase64(String str) {
        if (null == str) {
            return null;
        }
        // NO_WRAP keeps the output on one line; the bytes use the platform default charset.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Base64转码
     */
    public static String getFromBase64(String str) {
        String result = null;
        if (null != str) {

            try {
                // Any decode or charset failure is printed and leaves result null, and that null
                // is logged too.
                byte[] bytes = Base64.decode(str, Base64.DEFAULT);
                result = new String(bytes, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("superMsg", "获得的结果转码  :" + result);
        return result;
    }

}
