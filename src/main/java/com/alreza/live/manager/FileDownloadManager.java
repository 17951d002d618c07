/*
 * Downloads a URL to a local file in the background and reports start, byte progress and the
 * outcome to an optional listener. download checks its arguments and starts one AsyncTask per
 * call. The task fetches the body through ApiProvider with a blocking Retrofit call and streams it
 * to disk. Its progress and its true or false result come back through onProgressUpdate and
 * onPostExecute to the listener.
 */
package com.alreza.live.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;

import com.alreza.live.base.util.IoUtils;
import com.alreza.live.base.util.Logger;
import com.alreza.live.data.api.ApiProvider;

/**
 * 文件下载管理器
 */

public class FileDownloadManager {

    private static FileDownloadManager instance;

    /**
     * Created lazily on the first call, with no locking around the null check.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    private FileDownloadManager() {
    }

    public void download(String url, String filePath, DownloadListener listener) {
        // A null or empty url or path returns silently: no task starts and the listener gets no
        // callbacks at all.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return;
        }

        new DownloadTask(url, filePath, listener).execute(url, filePath);
    }

    private class DownloadTask extends AsyncTask<String, Long, Boolean> {

        private String url;
        private String filePath;
        private DownloadListener listener;

        public DownloadTask(String url, String filePath, DownloadListener listener) {
            this.url = url;
            this.filePath = filePath;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            Logger.info("下载开始，保存到路径：%s", filePath);
            if (listener != null) {
                listener.onDownloadStart(url);
            }
        }

        /**
         * Runs on the AsyncTask worker thread and ignores its varargs, reading url and filePath
         * from the fields. Retrofit gives a null body for a non-2xx response, so that case returns
         * false, as does an IOException from execute.
         */
        @Override
        protected Boolean doInBackground(String... strings) {
            Call<ResponseBody> call = ApiProvider.getInstance().download(url);
            try {
                ResponseBody body = call.execute().body();
                if (body == null) {
                    return false;
                }
                return writeResponseToFile(body, filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            reportProgress(values);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            reportResult(aBoolean);
        }

        private boolean writeResponseToFile(ResponseBody body, String filePath) {
            boolean res = false;
            File destinationFile = new File(filePath);

            InputStream is = null;
            OutputStream os = null;

            try {
                // Any existing file is removed and missing parent directories are created before
                // writing starts.
                if (destinationFile.exists()) destinationFile.delete();
                File file = destinationFile.getParentFile();
                if(!file.exists()) {
                    file.mkdirs();
                }

                byte data[] = new byte[4096];
                long total = 0;
                // OkHttp reports -1 here when the response carries no length, so listeners can
                // receive a total of -1.
                long fileSize = body.contentLength();

                is = body.byteStream();
                os = new FileOutputStream(destinationFile);

                int count;
                while ((count = is.read(data)) != -1) {
                    os.write(data, 0, count);
                    total += count;
                    Logger.info("下载进度：%d/%d", total, fileSize);
                    // One update per read of up to 4096 bytes. A 10000-byte body read in full
                    // buffers publishes 4096/10000, then 8192/10000, then 10000/10000.
                    publishProgress(total, fileSize);
                }

                os.flush();

                res = true;
            } catch (IOException e) {
                res = false;
            } finally {
                IoUtils.close((Closeable) is);
                IoUtils.close(os);
            }

            return res;
        }

        /**
         * values holds exactly the pair published while writing: downloaded bytes first, total
         * second.
         */
        protected void reportProgress(Long... values) {
            if (listener != null) {
                listener.onDownloadProgress(url, values[0], values[1]);
            }
        }

        protected void reportResult(final Boolean success) {
            if (listener != null) {
                listener.onDownloadFinish(url, success);
            }
        }
    }

    public interface DownloadListener {
        void onDownloadStart(String url);
        void onDownloadProgress(String url, long downloaded, long total);
        void onDownloadFinish(String url, boolean success);
    }

}
