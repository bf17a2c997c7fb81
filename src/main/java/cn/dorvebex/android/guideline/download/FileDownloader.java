/*
 * Downloads one file over HTTP into the app's download directory, posting progress to an Android
 * Handler and the outcome to a DownloadStatusListener. The constructor stores its arguments and
 * runs download at once, so the whole transfer happens on the constructing thread. download adds
 * token and app_name query parameters when they are missing and attaches a login cookie through
 * getCookieStore. It follows up to two redirects by hand and takes the original file name from the
 * last redirect target. The body is streamed to a file named with the current time plus the
 * original extension.
 */
package cn.dorvebex.android.guideline.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileDownloader {
    /**
     * Not used to build the request; it is only echoed in progress messages and in onResult so the
     * receiver can tell downloads apart.
     */
    private String realUrl;
    private String url;
    private Handler handler;
    private long userId;

    public FileDownloader(
            long userId,
            String realUrl,
            String url,
            Handler handler,
            DownloadStatusListener downloadStatusListener
    ) throws Exception {
        this.userId = userId;
        this.realUrl = realUrl;
        this.handler = handler;
        this.url = url;
        // The boolean from download is discarded, so a false result is visible to the caller only
        // through the listener's onError, or not at all when the content stream is null.
        download(downloadStatusListener);
    }

    /**
     * Returns true once the body is written and false when the server reports code 0, 55000 or
     * 55001 or the stream is null; every other failure is thrown as an Exception. onError is
     * called without the null check that guards onResult.
     */
    public boolean download(DownloadStatusListener downloadStatusListener)
            throws Exception {
        String filename = "";
        String url = this.url;
        // The check is a plain substring test, so "token=" anywhere in the URL skips it. Example:
        // "h/f?id=3" becomes "h/f?id=3&token=abc". An unset preference appends an empty token.
        if(!url.contains("token=")) {
            String token = PrefsHolder.userPrefs.getString("user_token", "");
            if(url.contains("?")){
                url += "&";
            }else{
                url += "?";
            }
            url += "token=" + token;
        }
        if(!url.contains("app_name=")) {
            if(url.contains("?")){
                url += "&";
            }else{
                url += "?";
            }
            url += "app_name=" + AppConstants.appName;
        }
        int code = 0;
        HttpGet httpget = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();
        // Automatic redirects are off so the Location header stays readable; the file name is
        // taken from it.
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, false);
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
        try {
            httpclient = getCookieStore(httpclient,userId);
            httpget = new HttpGet(HttpUtil.serverUrl(url));
            httpget.setHeader("User-Agent", HttpUtil.userAgent);

            HttpResponse response = null;
            HttpEntity entity = null;
            response = httpclient.execute(httpget);
            code = response.getStatusLine().getStatusCode();
            // The first hop accepts 301 or 302 but the second only 302. A third redirect, or a 301
            // on the second hop, leaves code other than 200 and ends in the failure branch.
            // Redirected requests send the app name as User-Agent instead of HttpUtil.userAgent.
            if (code == HttpStatus.SC_MOVED_PERMANENTLY || code == HttpStatus.SC_MOVED_TEMPORARILY) {// 301 或302
                String redUrl = response.getFirstHeader("Location").getValue();
                if (response.getEntity() != null) response.getEntity().consumeContent();
                httpget = new HttpGet(HttpUtil.serverUrl(redUrl));
                httpget.addHeader("User-Agent", AppConstants.appName);
                response = httpclient.execute(httpget);
                code = response.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_MOVED_TEMPORARILY) {
                    redUrl = response.getFirstHeader("Location").getValue();
                    if (response.getEntity() != null) response.getEntity().consumeContent();
                    httpget = new HttpGet(HttpUtil.serverUrl(redUrl));
                    httpget.addHeader("User-Agent", AppConstants.appName);
                    response = httpclient.execute(httpget);
                    code = response.getStatusLine().getStatusCode();
                }
                // the file name is taken from the last redirect target
                filename = redUrl.substring(redUrl.lastIndexOf("/")+1);
                // For example, a target ending in "/docs/a%20b.pdf" yields "a b.pdf".
                filename = URLDecoder.decode(filename,"utf-8");
            }
            if (code == HttpStatus.SC_OK) {
                // An empty name means no redirect happened, so a direct 200 is read as an error
                // reply whose JSON body carries code and err_msg.
                if(TextUtils.isEmpty(filename)){
                    //error:网络文件不存在
                    entity = response.getEntity();
                    String js_String = EntityUtils.toString(entity);
                    String err_msg = "网络文件不存在";
                    if(TextUtils.isEmpty(js_String)){
                        throw new Exception("网络文件不存在");
                    }else{
                        // Resetting code to 0 means an unparseable body reaches onError with the
                        // default message. optString returns an empty string for a missing key, so
                        // a parsed body with another code and no err_msg falls through and
                        // downloads with an empty name and no extension.
                        code = 0;
                        try{
                            JSONObject obj = new JSONObject(js_String);
                            err_msg = obj.optString("err_msg");
                            code =obj.optInt("code");
                        }catch (Exception e){

                        }
                    }
                    if(code ==0||code ==55000||code ==55001) {
                        downloadStatusListener.onError(code,err_msg);
                        httpget.abort();
                        httpclient.getConnectionManager().shutdown();
                        return false;
                    }
                    if(!TextUtils.isEmpty(err_msg)){
                            throw new Exception(err_msg);
                    }

                }
                int dot = filename.lastIndexOf(".");
                // The extension keeps its dot: "a b.pdf" is saved as "<millis>.pdf".
                String ext = dot >= 0 ? filename.substring(dot) : "";
                String fileName = System.currentTimeMillis()+ext;
                InputStream inputStream = null;
                FileOutputStream out = null;
                try {
                    // Without a Content-Length header the length stays 0, so no progress messages
                    // are posted. A value beyond int range makes parseInt throw.
                    int filelength = 0;
                    Header[] headers = response.getAllHeaders();
                    for(Header header1 : headers){
                        if(header1.getName().equalsIgnoreCase("Content-Length")){
                            filelength = Integer.parseInt(header1.getValue());
                            break;
                        }
                    }
                    Message msg = new Message();
                    msg.what = 0;
                    msg.getData().putInt("filelength",filelength);
                    handler.sendMessage(msg);
                    entity = response.getEntity();
                    inputStream = entity.getContent();

                    if (inputStream == null) {
                        httpget.abort();
                        httpclient.getConnectionManager().shutdown();
                        return false;
                    }
                    File folder = StorageDirs.getDownloadDir();
                    File file = new File(folder + AppConstants.fileSeparator + fileName);
                    out = new FileOutputStream(file);
                    byte buf[] = new byte[1024 * 4];
                    int len;
                    // num is bytes per percent. With filelength 1000, num is 10; after 25 bytes,
                    // 25/10 = 2 ≥ 1, so 2% is sent and temp_current becomes 3, and the next
                    // message waits for 30 bytes. Files under 100 bytes give num 0 and no
                    // progress.
                    int num = filelength / 100;
                    int current = 0;
                    int temp_current =1;
                    while ((len = inputStream.read(buf)) > 0) {
                        out.write(buf, 0, len);
                        current += len;
                        // progress is reported once per percent
                        if(num > 0 && (current/num)>=temp_current){
                            temp_current = current/num + 1;
                            Message msg2 = new Message();
                            msg2.what = 1;
                            // The long cast keeps current*100 from overflowing int once current
                            // passes about 21 million bytes.
                            msg2.getData().putString("currentlength", "" + (long) current * 100 / filelength);
                            msg2.getData().putString("url_real", realUrl);
                            handler.sendMessage(msg2);
                        }
                    }
                    out.flush();
                    if (downloadStatusListener != null) {
                        // Receives the byte count, the decoded original name, the stored timestamp
                        // name and realUrl.
                        downloadStatusListener.onResult(current, filename, fileName,realUrl);
                    }

                } catch (Exception e) {
                    // Errors while copying are logged and passed on to the caller.
                    Log.e("FileDownloader", e.getMessage());
                    throw e;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            } else {

                Log.e("FileDownloader", "httpGetDownload Method failed: " + response.getStatusLine());
                throw new Exception("文件下载失败，请稍后再试");
            }
        } catch (UnknownHostException uhex) {
            Log.e("FileDownloader", "httpGetDownload Method failed: " + uhex.getMessage());
            // Network failures are replaced by a generic message and lose their cause; anything
            // else is rethrown unchanged.
            throw new Exception("网络异常");
        } catch (SocketException soex) {
            throw new Exception("网络异常");
        } catch (SocketTimeoutException se) {
            throw new Exception("网络异常");
        } catch (Exception ex) {
            throw ex;
        } finally {
            // This runs on every exit, including the early returns that already aborted and shut
            // down, so those calls happen twice on those paths.
            if (httpget != null) {
                httpget.abort();
            }
            httpclient.getConnectionManager().shutdown();
        }
        return true;
    }

    /**
     * 添加cookie
     */
    private DefaultHttpClient getCookieStore(DefaultHttpClient httpclient,long uid){
        // Builds a store holding only the login cookie for uid and replaces the client's own store
        // with it. If buildLoginCookie returns null, the client keeps its existing store. The same
        // client instance is returned.
        BasicCookieStore cs = null;
        Cookie cookie = HttpUtil.buildLoginCookie(String.valueOf(uid),AppConstants.appName);
        if(cookie!=null){
            cs = new BasicCookieStore();
            cs.addCookie(cookie);
        }
        if(cs!=null){
            httpclient.setCookieStore(cs);
        }
        return httpclient;
    }
}
