/*
 * Runs APK downloads with OkHttp, with one DownloadTask per package name kept for the life of the
 * single instance. getTask creates a task and takes its starting state from the disk and the
 * installed packages. start records the listener and downloads on a new thread into a .part file,
 * which is renamed when complete. pause and cancel only change the state: the download loop sees
 * the change at its next chunk and stops, leaving the partial file so that a later start resumes
 * with a Range request. Every change reaches the task's listener through notifyUpdate on the main
 * thread, and a package install broadcast marks a known task installed.
 */
package com.jalnoren.utils.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.util.IOUtil;
import com.jalnoren.util.LogUtil;
import com.jalnoren.utils.AppListManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用安装包下载：每个包名一个任务，下载到 AppConstants.DOWNLOAD_APK_PATH/&lt;包名&gt;.apk，暂停后可继续
 */
public class DownloadManager {

    public interface DownloadListener {
        void onUpdate(DownloadTask task);
    }

    private static DownloadManager instance;

    private final Map<String, DownloadTask> tasks = new HashMap<>();
    /**
     * One listener per task, which each start replaces; tasks that were never started have none,
     * so their updates are dropped.
     */
    private final Map<DownloadTask, DownloadListener> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Registered once with the app context when the single instance is built; the broadcast's
        // data URI is package:<name>, so getSchemeSpecificPart gives the package name.
        App.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadTask task = tasks.get(intent.getData().getSchemeSpecificPart());
                if (task != null) {
                    task.state = 6;
                    notifyUpdate(task);
                }
            }
        }, filter);
    }

    private static File apkFile(String packageName) {
        return new File(AppConstants.DOWNLOAD_APK_PATH, packageName + ".apk");
    }

    public DownloadTask getTask(String url, String packageName) {
        DownloadTask task = tasks.get(packageName);
        if (task == null) {
            task = new DownloadTask(packageName, url);
            // A finished APK on disk takes priority: a present file gives 5 even if the package is
            // installed, otherwise an installed package gives 6, otherwise 0.
            task.state = apkFile(packageName).exists() ? 5 : AppListManager.isInstalled(packageName) ? 6 : 0;
            tasks.put(packageName, task);
        } else if (task.url == null) {
            task.url = url;
        }
        return task;
    }

    public void start(final DownloadTask task, DownloadListener listener) {
        listeners.put(task, listener);
        // The state is set before the thread starts, so the loop's check for 1 holds from its
        // first chunk.
        task.state = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        }).start();
    }

    private void download(DownloadTask task) {
        File part = new File(AppConstants.DOWNLOAD_APK_PATH, task.appKey + ".apk.part");
        part.getParentFile().mkdirs();
        Request.Builder request = new Request.Builder().url(task.url);
        // Resuming: with 3000 bytes already in the part file, the request asks for bytes=3000-.
        if (part.length() > 0) {
            request.header("Range", "bytes=" + part.length() + "-");
        }
        InputStream in = null;
        FileOutputStream out = null;
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Only a 206 answer appends; a server that ignores the range answers 200, and the part
            // file is rewritten from byte 0.
            boolean append = response.code() == 206;
            task.downloadedSize = append ? part.length() : 0;
            // On a 206 answer, contentLength counts only the remaining bytes, so 3000 kept plus
            // 7000 sent gives a total of 10000.
            task.totalSize = task.downloadedSize + response.body().contentLength();
            in = response.body().byteStream();
            out = new FileOutputStream(part, append);
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                // Pause or cancel changed the state, so the loop leaves the part file as it is,
                // without renaming it or notifying again.
                if (task.state != 1) {
                    return;
                }
                out.write(buffer, 0, n);
                task.downloadedSize += n;
                notifyUpdate(task);
            }
            out.close();
            // The finished file takes the name <package>.apk, which getTask later reads as
            // downloaded.
            if (!part.renameTo(apkFile(task.appKey))) {
                throw new IOException("cannot keep " + part);
            }
            task.state = 5;
            notifyUpdate(task);
        } catch (IOException e) {
            LogUtil.e("DownloadManager", task.appKey + ": " + e);
            // A failure after pause or cancel is not reported again, since those calls already set
            // and announced the state.
            if (task.state == 1) {
                task.state = 4;
                notifyUpdate(task);
            }
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    private void notifyUpdate(final DownloadTask task) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // The listener is looked up when the post runs, so a listener set by a later start
                // receives the update.
                DownloadListener listener = listeners.get(task);
                if (listener != null) {
                    listener.onUpdate(task);
                }
            }
        });
    }

    public void pause(DownloadTask task) {
        if (task.state == 1) {
            task.state = 2;
            notifyUpdate(task);
        }
    }

    public void pauseAll() {
        for (DownloadTask task : tasks.values()) {
            pause(task);
        }
    }

    /**
     * 停止所有正在进行的下载（记为失败，可继续）
     */
    public void cancel() {
        for (DownloadTask task : tasks.values()) {
            if (task.state == 1) {
                task.state = 4;
                notifyUpdate(task);
            }
        }
    }
}
