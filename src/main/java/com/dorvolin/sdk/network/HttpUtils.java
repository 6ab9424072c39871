/*
 * Sends a request's signed query as a form-encoded POST over HttpURLConnection and returns the
 * body as text, retrying when the text comes back empty. sendRequest allows three attempts.
 * sendRequestWithRetry chooses the path from the request's HTTP method. sendPostWithRetry loops
 * over sendPost, which writes the body, reads the reply through readResponse and logs it with
 * Unicode escapes decoded. Failures in the POST path are caught and surface as an empty string,
 * and an empty string is what triggers another attempt.
 */
package com.dorvolin.sdk.network;

import android.text.TextUtils;

import com.dorvolin.sdk.request.BaseRequest;
import com.dorvolin.sdk.utils.IoUtil;
import com.dorvolin.sdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {

    private static final int CONNECT_TIMEOUT = 1000 * 15;    // 连接超时时间
    private static final int READ_TIMEOUT = 1000 * 15;    // 读取数据超时时间

    private static final int DEFAULT_RETRY_COUNT = 3;    // 默认重试次数
    private static final int RETRY_DELAY_FACTOR = 10;

    /**
     * 发送请求网络请求的入口方法
     * @param request 网络请求参数的实体
     * @return  请求返回的结果
     */
    public static String sendRequest(BaseRequest request) {

        return sendRequestWithRetry(request, DEFAULT_RETRY_COUNT);
    }

    /**
     * 确定网络请求方法类型，Get OR POST
     */
    public static String sendRequestWithRetry(BaseRequest request, int retryCount) {
        String requestMethod = request.getHttpMethod();
        String content = "";
        // Any method other than POST and GET leaves content as "".
        if ("POST".equals(requestMethod)) {
            content = sendPostWithRetry(request, retryCount);
        } else if ("GET".equals(requestMethod)) {
            content = sendGet(request, retryCount);
        }
        return content;
    }

    private static String sendPostWithRetry(BaseRequest request, int retryCount) {
        String content = "";
        for (int i = 0; i < retryCount; ++i) {
            try {
                content = sendPost(request);
                if (TextUtils.isEmpty(content)) {
                    // The delay grows with the square of the attempt: 3·(i+1)² seconds, which is
                    // 3000, 12000 and 27000 ms for i = 0, 1 and 2. An interrupt ends the loop and
                    // returns the last, empty, content.
                    Thread.sleep(((i + 1) * 3) * (i + 1) * 1000);
                } else {
                    return content;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        return content;
    }



    private static String sendGet(BaseRequest request, int retryCount) {
        return null;
    }


    /**
     * 开始post网络请求
     */
    private static String sendPost(BaseRequest request) {
        String responseResult = "";  // 定义HTTP回复
        DataOutputStream dos = null;
        OutputStream out = null;
        HttpURLConnection conn = null;      // 用HttpURLConnection的openConnection（）方法先获取一个HttpURLConnection实例
        String reqUrl = request.getUrl();
        // The body is the signed query built by the request; getBytes encodes it in the platform
        // default charset.
        String reqContent = request.buildSignedQuery();
        Logger.logRequest("NetworkRequest----------> requestUrl : " + reqUrl + "&" + request.getRawParams());
        try {
            URL url = new URL(reqUrl);    // 定义待访问链接
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoInput(true);          // 允许输入流
            conn.setDoOutput(true);         // 允许输出流
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST"); // 请求方式
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");      // 设置请求体类型
            conn.setUseCaches(false);       // POST请求不能使用缓存

            // Getting the output stream opens the connection, so every setting above has to be
            // made first; request properties can no longer be set after the connection is open.
            out = conn.getOutputStream();
            dos = new DataOutputStream(out);
            dos.write(reqContent.getBytes());
            dos.flush();
            // The caller gets the raw text; the decoded copy is used only for the log line.
            responseResult = readResponse(conn);
            String decodedResult = decodeUnicodeEscapes(responseResult);
            Logger.info(conn.getURL()
                    .toString() + " response : " + decodedResult);
        } catch (Exception e1) {
            // Any exception leaves responseResult as it was, which is "" unless the read had
            // already finished. The retry loop treats "" as a failed attempt.
            e1.printStackTrace();
        } finally {
            IoUtil.close(out);
            IoUtil.close(dos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseResult;
    }

    /**
     * 读取返回结果集
     * @param  conn httpUrlConnection对象
     * @return 返回读取的结果集
     */
    private static String readResponse(HttpURLConnection conn) {
        String content = "";
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // Only HTTP 200 is read. Any other status returns "" without reading the error stream,
            // and the retry loop counts that as a failed attempt.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                // Copies 1024-byte chunks until the stream ends, then decodes all bytes at once as
                // UTF-8, so a multi-byte character split across two chunks still decodes intact.
                while ((len = is.read(buf)) > 0) {
                    baos.write(buf, 0, len);
                }
                byte[] data = baos.toByteArray();
                content = new String(data, "utf-8");
                return content;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.close(is);
            IoUtil.close(baos);
        }
        return content;
    }

    public static String decodeUnicodeEscapes(String str) {
        Matcher matcher = Pattern.compile("(\\\\u(\\p{XDigit}{4}))")
                .matcher(str);
        while (matcher.find()) {
            char ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }
}
