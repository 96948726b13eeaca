/*
 * Runs HTTP requests on a new thread for each call and reports the outcome to an Android Handler
 * as a Message whose what field is the caller's tag. Text requests put a code in the Bundle: 0
 * with the body under result on HTTP 200, 2 for any other status, and 1 on an exception. Image
 * requests put the raw bytes, or null, under imgdata. The tag GET_IMG (-1) is reserved for images,
 * so the text senders refuse it. The Message is handled on the Handler's thread, not on the
 * worker.
 */
package com.garretia.jx.cn.basesdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    private static String TAG = "MicroMsg.NetworkUtil";

    public static final String Method_GET = "GET";
    public static final String Method_POST = "POST";

    public static final String UTF8 = "utf-8";
    public static final String ISO_8859_1 = "iso-8859-1";

    /**
     * Reserved message tag that selects the byte-array path in HttpsThread.run.
     */
    public static final int GET_IMG = -1;


    /**
     * httpData is encoded with charsetName, which is also used to decode the reply; a tag equal to
     * GET_IMG is rejected with only a debug log and no Message.
     */
    public static void sendURLPost(Handler handler, final String httpsUrl, final String httpData, final String charsetName, final int msgTag) {
        if(msgTag==GET_IMG){
            GameLog.Debug("msgTag Error!");
            return;
        }
        new HttpsThread(handler, httpsUrl, Method_POST, httpData, charsetName, msgTag).start();
    }

    public static void sendURLGet(Handler handler, final String httpsUrl, final String charsetName, final int msgTag){
        if(msgTag==GET_IMG){
            GameLog.Debug("msgTag Error!");
            return;
        }
        new HttpsThread(handler, httpsUrl, Method_GET, null, charsetName, msgTag).start();
    }

    /**
     * No charset is needed because the body is kept as bytes; the Handler receives tag -1.
     */
    public static void getImage(Handler handler, final String httpsUrl){
        new HttpsThread(handler, httpsUrl, Method_GET, null, null, GET_IMG).start();
    }

    /**
     * One-shot worker; each instance makes a single request and sends at most one Message.
     */
    static class HttpsThread extends Thread {
        private Handler handler;
        private String httpsUrl;
        private String httpData;
        private String method;

        private String charsetName;
        private int msgTag;

        public HttpsThread(Handler handler, String httpsUrl, String method, String httpData, String charsetName, int msgTag) {
            this.handler = handler;
            this.httpsUrl = httpsUrl;
            this.msgTag = msgTag;
            this.method = method;
            this.httpData = httpData;
            this.charsetName = charsetName;
        }

        @Override
        public void run() {
            // Message.obtain takes a Message from the pool; what carries the caller's tag so one
            // Handler can tell replies apart.
            Message message = Message.obtain();
            message.what  = msgTag;
            Bundle bundle = new Bundle();
            if(msgTag == GET_IMG){
                try {
                    byte[] imgData = httpURLConnectionGet(httpsUrl);
                    bundle.putByteArray("imgdata", imgData);
                } catch (Exception e) {
                    // A failed image fetch still sends a Message, with null data, so the Handler
                    // receives a result either way.
                    bundle.putByteArray("imgdata", null);
                    // Log.e throws on a null message, which exceptions such as NullPointerException
                    // can have.
                    Log.e(TAG, String.valueOf(e.getMessage()));
                }

                message.setData(bundle);
                // With a null Handler the request still runs, but its result is dropped.
                if(handler!=null) {
                    handler.sendMessage(message);
                }
            }else {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(httpsUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setAllowUserInteraction(false);
                    conn.setInstanceFollowRedirects(true);
                    // Output is enabled only when there is a body to send.
                    if (httpData != null) {
                        conn.setDoOutput(true);
                    }
                    conn.setDoInput(true);
                    conn.setRequestMethod(method);

                    // Only GET connects explicitly here; for a POST, getOutputStream opens the
                    // connection itself.
                    if (Method_GET.equals(method)) {
                        conn.connect();
                    }

                    //设置POST数据
                    if (httpData != null) {
                        OutputStream os = conn.getOutputStream();
                        os.write(httpData.getBytes(charsetName));
                        os.close();
                    }
                    //获取服务器端返回结果
                    int httpCode = conn.getResponseCode();
                    Log.i(TAG, "httpCode:" + httpCode);
                    if (httpCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();

                        // Lines are decoded with the caller's charset and each is followed by a
                        // newline, so the result ends in one, e.g. a body a CRLF b comes back as
                        // a, newline, b, newline.
                        BufferedReader in = new BufferedReader(new InputStreamReader(is, charsetName));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                            sb.append("\n");
                        }

                        is.close();

                        String sRet = sb.toString();
                        Log.i(TAG, sRet);

                        bundle.putInt("code", 0);
                        bundle.putString("result", sRet);
                    } else {
                        // Any status other than 200, including other 2xx codes such as 204, gives
                        // code 2 and no result.
                        bundle.putInt("code", 2);
                    }
                } catch (Exception e) {
                    // Covers malformed URLs, I/O failures and an unsupported charset name, all
                    // reported as code 1.
                    bundle.putInt("code", 1);
                    Log.e(TAG, String.valueOf(e.getMessage()));
                } finally {
                    // Releases the connection whether or not the request succeeded.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                message.setData(bundle);
                if(handler!=null) {
                    handler.sendMessage(message);
                }
            }
        }

        /**
         * Plain GET with default connection settings; run treats a null return and a thrown
         * exception alike, both giving null imgdata.
         */
        private static byte[] httpURLConnectionGet(String url) throws Exception {

            URL urlGet = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlGet.openConnection();
            if (conn == null) {
                Log.i(TAG,"open connection failed.");
            }
            // Any status of 300 or above returns null after disconnecting, e.g. a 404 gives null
            // imgdata.
            if (conn.getResponseCode() >= 300) {
                conn.disconnect();
                Log.w(TAG,"dz[httpURLConnectionGet 300]");
                return null;
            }
            try {
                return readStream(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        }

        /**
         * Copies the stream into memory 1 KB at a time until read returns -1, then closes both
         * streams; the whole body is held in one array.
         */
        private static byte[] readStream(InputStream inputStream) throws IOException {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] result = bos.toByteArray();
            bos.close();
            inputStream.close();
            return result;
        }
    }
}
