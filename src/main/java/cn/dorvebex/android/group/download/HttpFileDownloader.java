/*
 * Downloads one file over HTTP into a save directory and reports progress and the result. The
 * constructor stores its arguments and starts the download at once, so building the object does
 * the network work and can throw. The download sends a GET request with an optional login cookie,
 * picks a display name, and sends the expected length to the handler. It then streams the body to
 * a temporary file and passes the details to the listener. Network errors become plain exceptions
 * with a fixed message, and the HTTP client is shut down on every exit.
 */
package cn.dorvebex.android.group.download;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.guideline.download.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpFileDownloader {

    private long resourceId;
	private String fileUrl;
	private String saveDir;
	private String fileName;
	private Handler handler;
    /**
     * Set only after the body has been fully written and flushed.
     */
    private boolean completed = false;
	
	public HttpFileDownloader(long resourceId, String fileUrl, String saveDir, String fileName, Handler handler, DownloadListener listener) throws Exception {
        this.resourceId = resourceId;
		this.fileUrl = fileUrl;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.handler = handler;
		// Runs the whole transfer on the constructor's thread.
		this.download(listener);
	}

    /**
     * Downloads the file into the save directory and reports the result to the listener.
     *
     * @return false if the response has no content stream, true otherwise
     * @throws Exception on network failure or a non-200 response
     */
	public boolean download(DownloadListener listener) throws Exception {
		// Applied to both the connection timeout and the socket read timeout, in milliseconds.
		int connectTimeoutMillis = 5000;
		HttpGet httpget = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,connectTimeoutMillis);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT,connectTimeoutMillis);
		try {
            // cookie store
            Cookie cookie = HttpUtil.buildLoginCookie(String.valueOf(this.resourceId), AppConstants.appName);
            CookieStore cookieStore = null;
            if (cookie != null) {
                cookieStore = new BasicCookieStore();
                cookieStore.addCookie(cookie);
            }
            // With no cookie, the client keeps its default empty store.
            if (cookieStore != null) {
                httpclient.setCookieStore(cookieStore);
            }
			httpget = new HttpGet(HttpUtil.serverUrl(this.fileUrl));
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String filelastname = "";
                Header header = response.getFirstHeader("Content-Disposition");
                if (header != null) {
                    int idx = header.getValue().indexOf("filename=");
                    // The filename is taken only when the header has text before it. For example,
                    // "attachment; filename=a.pdf" gives "a.pdf"; the 9 skips the characters of
                    // "filename=".
                    if (idx > 0) {
                        filelastname = header.getValue().substring(idx + 9);
                    }
                }
				if (TextUtils.isEmpty(filelastname) && TextUtils.isEmpty(fileName)) {
					throw new Exception("网络文件不存在");
				}
				// A non-empty name given to the constructor wins over the header name.
				String displayName = TextUtils.isEmpty(fileName) ? filelastname : fileName;
				// 中文乱码
				try {
					// If decoding fails, the undecoded name is kept.
					displayName = URLDecoder.decode(displayName, "UTF-8");
				} catch (Exception e) {}
				int filelength = 0;
				Header contentLength = response.getFirstHeader("Content-Length");
				if (contentLength != null) {
					// A missing header leaves the length at 0, which sets onePercent to 0 below.
					filelength = Integer.parseInt(contentLength.getValue());
				}
				// download
				String raw_name = FileUtils.getTempFileName(this.fileUrl);
				InputStream is = null;
				FileOutputStream os = null;
				try {
					// Sent before reading starts, so the handler learns the expected size even if
					// the transfer later fails.
					Message m = new Message();
					m.what = 0;
					m.getData().putInt("filelength", filelength);
					handler.sendMessage(m);
					is = response.getEntity().getContent();					
					// Download the file
					if (is != null) {
						os = new FileOutputStream(new File(saveDir + File.separator + raw_name));
						byte[] buffer = new byte[4096];
						int ch = 0;
						// One percent of the total, e.g. 200000 bytes gives 2000; files under 100
						// bytes give 0, which the onePercent > 0 check guards.
						int onePercent = filelength / 100; // 每次增长进度条的长度
						int nextPercent = 1; // 累加，判断增长长度是否大于设定值
						int downLoadFileSize = 0;
						while ((ch = is.read(buffer)) > 0) {
							os.write(buffer, 0, ch);
							downLoadFileSize += ch;
							if (onePercent > 0 && downLoadFileSize / onePercent == nextPercent) {
								nextPercent++;
							}
						}
						os.flush();
                        completed = true;
                        if (completed && listener != null) {
                            // 下载完成，记录下载信息
                            listener.onResult(downLoadFileSize, displayName, raw_name, this.fileUrl);
                        }
					} else {
						if (is != null) {
							is.close();
							is = null;
						}
						// No stream means no file is created, and the method returns false instead
						// of throwing.
						httpget.abort();
						httpclient.getConnectionManager().shutdown();
						return false;
					}
				} catch (Exception e) {
					// A failure during the transfer is logged and passed on to the caller; the
					// listener is not called.
					Log.e("FileDownloader", e.getMessage());
					throw e;
				} finally {
					if (is != null) {
						is.close();
						is = null;
					}
					if (os != null) {
						os.close();
						os = null;
					}
				}
			} else {					
				Log.e("FileDownloader", "httpGetDownload Method failed: " + response.getStatusLine());
				// This and the earlier missing-name exception pass through the generic catch below
				// unchanged.
				throw new Exception("文件下载失败，请稍后再试");
			}			
			return true;
		} catch (UnknownHostException e) {
            Log.e("FileDownloader", "httpGetDownload Method failed: " + e.getMessage());
			// The original network exception is replaced, so only this message reaches the caller.
			throw new Exception("网络异常");
		} catch (SocketException e) {
			throw new Exception("网络异常");
		} catch (SocketTimeoutException e) {
			throw new Exception("网络异常");
		} catch (Exception e) {
			throw e;
		} finally {
			if (httpget != null) {
				httpget.abort();
			}
			// Runs on every exit, including early returns and exceptions, so each client serves
			// exactly one request.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
