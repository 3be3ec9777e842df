/*
 * Downloads the APK at the URL passed as the first execute argument into apkPath. It resumes from
 * the bytes already on disk by sending an HTTP Range request. All the work and every listener call
 * happen inside doInBackground on the worker thread, because onProgressUpdate and onPostExecute
 * only defer to the base class. The task ends with onFileDownloaded on success, or with onError on
 * any IOException, including cancellation of the task. The result string is always null.
 */
package app.update.download;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import app.update.callback.DownloadListener;

import com.common.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class DownloadFileTask extends AsyncTask<String, Integer, String> {
    private final String logTag = "Update-DownloadFileTask";
    private final DownloadListener listener;
    private final String apkPath;

    public DownloadFileTask(String apkPath, DownloadListener listener) {
        this.apkPath = apkPath;
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected String doInBackground(String... strings) {
        LogUtils.log(logTag, "下载地址:" + strings[0]);
        LogUtils.log(logTag, "本地APK地址:" + apkPath);
        // onStart fires before any file or network work, so the listener hears it even when the
        // URL turns out to be malformed.
        listener.onStart();
        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;
        RandomAccessFile raf = null;
        try {
            File file = new File(apkPath);
            // An existing partial file is kept, and its length becomes the resume offset below.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                file.createNewFile();
            } else {
                LogUtils.log(logTag, "本地已有文件长度..>" + file.length());
            }

            String apkUrl = strings[0];
            // 如果有空格需要转义
            if (!TextUtils.isEmpty(apkUrl) && apkUrl.contains(" ")) {
                try {
                    apkUrl = URLEncoder.encode(apkUrl, "utf-8").replaceAll("\\+", "%20")
                            .replaceAll("%3A", ":").replaceAll("%2F", "/")
                            .replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.log(logTag, "下载地址1:" + apkUrl);
            }

            URL url = new URL(apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);

            long localLen = file.length();
            // With 1000 bytes on disk the header reads bytes=1000-, asking the server for the rest
            // only.
            if (localLen > 0) {
                LogUtils.log(logTag, "本地已有文件，从 " + localLen + " 处开始下载......>");
                connection.setRequestProperty("Range", "bytes=" + localLen + "-");
            }

            connection.connect();
            if (localLen > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // The server ignored the range and sends the whole file: write it from the start.
                localLen = 0;
            }

            long contentLength = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                contentLength = connection.getContentLengthLong();
            } else {
                contentLength = connection.getContentLength();
            }
            // The full size is the offset plus this response's length: 1000 bytes on disk plus a
            // 206 response of 3000 bytes gives 4000. An unknown length is -1, which skips the
            // completeness check below.
            long totalLen = localLen + contentLength;

            LogUtils.log(logTag, "需要下载文件总长度:" + totalLen);

            inputStream = new BufferedInputStream(connection.getInputStream());
            raf = new RandomAccessFile(file, "rw");

            byte[] readByte = new byte[1024 * 4];
            int len = -1;
            long total = localLen;
            // 注意：里面执行了拼凑，前多长，后跟多长（断点续传）
            // 设置随机写文件的时候从哪个地方开始写
            raf.seek(total);

            while ((len = inputStream.read(readByte)) != -1) {
                // Checked once per 4 KB read. Throwing an IOException sends cancellation through
                // the same catch, so the listener gets onError with "download cancelled".
                if (isCancelled()) {
                    throw new IOException("download cancelled");
                }
                total += len;
                // 用当前下载的长度除以总的长度。
                float progress = (total * 100.f) / totalLen;
                //更新进度
                publishProgress((int) progress);
                // Progress runs from 0 to 100 and is based on all bytes so far: after 2000 of the
                // 3000 new bytes above it is (1000+2000)*100/4000 = 75. The listener hears it
                // before the chunk is written.
                listener.onProgressChanged(progress, totalLen);
                raf.write(readByte, 0, len);
                LogUtils.log(logTag, "已下载长度...>" + total +
                        "<.progress.>" + progress);
            }
            // When the length is known, a stream that ends early counts as a failure, so
            // onFileDownloaded fires only when the byte count matches.
            if (contentLength >= 0 && total != totalLen) {
                throw new IOException("download incomplete: " + total + "/" + totalLen);
            }
            LogUtils.log(logTag, "更新包下载成功:" + apkPath);
            listener.onFileDownloaded(file);

        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onError(e.getMessage());
                }
            }
        }

        return null;
    }
}
