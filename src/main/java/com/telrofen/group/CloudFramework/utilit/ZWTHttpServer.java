/*
 * Sends one HTTP or HTTPS request and returns the response body as bytes. SendHttpRequest opens
 * the connection and uses one timeout for both connecting and reading. When params is non-null it
 * POSTs them as a JSON body through writeJsonBody. A 200 response is read fully through the
 * inherited GetInputStream, and is unzipped first when the server reports gzip encoding. Any other
 * status, and any exception, comes back as text bytes starting with "HTTP:" rather than being
 * thrown.
 */
package com.telrofen.group.CloudFramework.utilit;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ZWTHttpServer extends ZWTObject {
    
    /**
     * Must run before getResponseCode, because request properties cannot be changed once connect()
     * has run. It always returns true, and any I/O failure propagates to the caller's catch.
     */
    private static boolean writeJsonBody(URLConnection urlConnection,byte[] params) throws Exception {
        urlConnection.setDoInput(true);//允许输入流
        urlConnection.setDoOutput(true);//允许输出流
        urlConnection.setUseCaches(false);//不允许使用缓存
        urlConnection.setRequestProperty("Content-Type", "application/json");

        //与后台建立连接
        urlConnection.connect();
        //建立输出流，向指向的URL传入参数
        DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
        dos.write(params);
        dos.flush();
        dos.close();
        return true;
    }
    public byte[] SendHttpRequest(String url, byte[] params ,int timeOut){
        byte[] recvData = null;
        // A null or empty URL returns null without opening a connection.
        if(url == null || url.length() == 0){
            return recvData;
        }
        boolean is_http = true;
        if(url.length() > 5 &&url.substring(0,5).equals("https")){
            is_http = false;
        }

        URLConnection urlConnection = null;
        try {
            URL web_url = new URL(url);
            urlConnection = web_url.openConnection();
            // The timeout is in milliseconds, and 0 means no timeout for both connecting and
            // reading.
            urlConnection.setConnectTimeout(timeOut);//设置一个超时时间，毫秒为单位
            urlConnection.setReadTimeout(timeOut);
            // 设置请求头信息
            urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:22.0) Gecko/20100101 Firefox/22.0");
        }catch (Exception e){
            // Failures while parsing the URL or opening the connection return the exception text,
            // e.g. "HTTP:connection error java.net.MalformedURLException ...".
            recvData = ("HTTP:connection error "+e.toString()).getBytes();
            return  recvData;
        }


        int http_code = 0;
        try {
            if(!is_http) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;
                SSLContext ctx = SSLContext.getInstance("TLS");    //创建ssl的context

                ctx.init(null, null, null);                    //使用系统默认的信任证书初始化SSL对象

                // The socket factory has to be installed before the connection is made, so it
                // comes before writeJsonBody and getResponseCode.
                httpsUrlConnection.setSSLSocketFactory(ctx.getSocketFactory());
                if (params != null){
                    httpsUrlConnection.setRequestMethod("POST");
                    httpsUrlConnection.setInstanceFollowRedirects(true);
                    // The body is sent with chunked transfer encoding in 5-byte chunks instead of
                    // a Content-Length header.
                    httpsUrlConnection.setChunkedStreamingMode(5);

                    writeJsonBody(httpsUrlConnection,params);
                }
                // getResponseCode sends the request if it is not yet sent, so when params is null
                // the default GET is issued here.
                http_code = httpsUrlConnection.getResponseCode();

            }else{
                HttpURLConnection httpUrlConnection = (HttpURLConnection)urlConnection;
                if (params != null){
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setInstanceFollowRedirects(true);
                    httpUrlConnection.setChunkedStreamingMode(5);

                    writeJsonBody(httpUrlConnection, params);
                }
                http_code = httpUrlConnection.getResponseCode();
            }

            if (HttpURLConnection.HTTP_OK == http_code) {

                    InputStream in = urlConnection.getInputStream();

                    String contentEncoding = urlConnection.getContentEncoding();
                    // Only the exact value "gzip" triggers decompression; other encodings are
                    // returned as received.
                    if(contentEncoding != null && contentEncoding.length() == 4 && contentEncoding.equals("gzip")){
                        //服务器采用GZIP压缩之后,发送出来的是压缩后的流

                        GZIPInputStream gzipInputStream = new GZIPInputStream(in);
                        in = gzipInputStream;
                    }
                    // GetInputStream drains and closes the stream, and closing the GZIP wrapper
                    // also closes the connection's stream.
                    recvData = GetInputStream(in);

            }else{
                    // For any status other than 200, the body is not read; e.g. a 404 returns the
                    // bytes of "HTTP:404".
                    recvData = ("HTTP:"+http_code).getBytes();
            }
        }catch (Exception e){
            recvData = ("HTTP:connection error "+e.toString()).getBytes();
        }finally {
            if (urlConnection != null) {
                if(!is_http)
                    ((HttpsURLConnection)urlConnection).disconnect();
                else
                    ((HttpURLConnection)urlConnection).disconnect();
            }
        }
        return recvData;
    }


}
