/*
 * Keeps at most one art download running and reports its end to listeners, with a fallback for a
 * finish nobody heard. startDownload registers a Call under the uuid and streams the body into a
 * temporary part file. Under the manager's lock it renames that file to the final one, but only if
 * the call is still registered. cancelDownload removes the call so its later callbacks fall
 * silent. A finish goes straight to the current listeners, or is stored in unheardUuid for the
 * next listener added.
 */
package com.elvador.svg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.AppState;

import com.elvador.bean.ItemInfo;
import com.elvador.utils.DebugLog;
import com.elvador.utils.FileUtils;
import com.elvador.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Art files of the pictures: files/color/svg/&lt;uuid&gt;.bin, downloaded from
 * NetworkUtils.buildUrl(item.Art_data). One download runs at a time. Listeners may be called on
 * any thread; a failed download is reported as onFinished with an empty uuid.
 */
public class SvgManager {
    private static final String TAG = "SvgManager";
    /**
     * volatile for the double-checked creation in getInstance, so no thread sees a half-built
     * instance.
     */
    private static volatile SvgManager instance;

    /**
     * Art files can be large, so no whole-call timeout here, unlike the config client.
     */
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Copy-on-write, so the progress and finish loops can iterate while screens add or remove
     * listeners.
     */
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Calls in flight by uuid. A call that is no longer here was cancelled and reports nothing.
     */
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    /**
     * Uuid of a download that finished while no listener was there to hear it, empty when it
     * failed. The next listener added gets it once: a screen that found no file may add its
     * listener just after the file arrived or the download failed.
     */
    private volatile String unheardUuid;

    public interface DownloadListener {
        void onProgress(String uuid, int progress);

        void onFinished(String uuid, String path);
    }

    public static SvgManager getInstance() {
        if (instance == null) {
            synchronized (SvgManager.class) {
                if (instance == null) {
                    instance = new SvgManager();
                }
            }
        }
        return instance;
    }

    public static File getSvgFile(String uuid) {
        // Example: uuid abc maps to abc.bin in the svg folder; the other file getters below
        // resolve to this same file.
        return new File(FileUtils.getSvgDir(AppState.getInstance().getContext()), uuid + ".bin");
    }

    public static File getDownloadFile(String uuid) {
        return getSvgFile(uuid);
    }

    public static File getDownloadedFile(String uuid) {
        return getSvgFile(uuid);
    }

    public void addDownloadListener(DownloadListener listener) {
        String uuid;
        // Under the lock that a finishing download takes, so the listener hears a finish either
        // from the download or from here, never from both.
        synchronized (this) {
            listeners.addIfAbsent(listener);
            uuid = unheardUuid;
            // No replay when nothing was unheard, when the same uuid is downloading again, or when
            // the file of a success is gone; an empty uuid is a failure and needs no file.
            if (uuid == null || calls.containsKey(uuid) || (!uuid.isEmpty() && !getSvgFile(uuid).exists())) {
                return;
            }
            // Cleared so that only the first listener added gets the stored finish.
            unheardUuid = null;
        }
        // Called outside the lock, so the listener cannot block downloads that need the lock.
        listener.onFinished(uuid, uuid.isEmpty() ? null : getSvgFile(uuid).getAbsolutePath());
    }

    public void addListener(DownloadListener listener) {
        addDownloadListener(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void removeListener(DownloadListener listener) {
        removeDownloadListener(listener);
    }

    /**
     * Starts the download of the item's art file when the file is absent, so it is on its way
     * before a colouring screen opens (the screens only listen). Calling it again for the same
     * item changes nothing.
     */
    public void prepare(ItemInfo item) {
        if (item == null || TextUtils.isEmpty(item.Uuid)) {
            return;
        }
        if (getSvgFile(item.Uuid).exists()) {
            // The screen will find the file itself, so an earlier unheard finish is stale.
            unheardUuid = null;
        } else {
            startDownload(item);
        }
    }

    /**
     * Same as prepare.
     */
    public void setItemInfo(ItemInfo item) {
        prepare(item);
    }

    /**
     * Same as prepare.
     */
    public void setCurrentItem(ItemInfo item) {
        prepare(item);
    }

    /**
     * Same as prepare: the item is released to the player once its unlock is done.
     */
    public void release(ItemInfo item) {
        prepare(item);
    }

    /**
     * Downloads the art file of the item; the file appears only once complete. A second start of
     * a download in flight is ignored; a download of another item in flight is cancelled.
     */
    public synchronized void startDownload(ItemInfo item) {
        if (item == null || TextUtils.isEmpty(item.Uuid)) {
            return;
        }
        final String uuid = item.Uuid;
        if (calls.containsKey(uuid)) {
            return;
        }
        // ConcurrentHashMap iteration tolerates cancelDownload removing keys as it goes;
        // afterwards only the new call will be registered.
        for (String other : calls.keySet()) {
            cancelDownload(other);
        }
        // A new download makes any stored finish stale.
        unheardUuid = null;

        Request request;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException; that is reported like
            // any failed download.
            request = new Request.Builder().url(NetworkUtils.buildUrl(item.Art_data)).build();
        } catch (IllegalArgumentException e) {
            DebugLog.logError("SvgManager: bad url for " + uuid + ": " + e.getMessage());
            notifyFinished("", null);
            return;
        }
        DebugLog.logInfo(TAG, "download " + uuid + " from " + request.url());
        final Call call = httpClient.newCall(request);
        // Registered before enqueue, so a callback on another thread always finds it.
        calls.put(uuid, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                onDownloadFailed(uuid, call, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File partFile;
                // try-with-resources closes the body on every path, including the failure returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        onDownloadFailed(uuid, call, "HTTP " + response.code());
                        return;
                    }
                    // A name of its own, so a cancelled call never touches the file of a new one.
                    partFile = File.createTempFile(uuid + ".bin.", ".part", new File(FileUtils.getSvgDir(AppState.getInstance().getContext())));
                    try {
                        writeBody(uuid, call, body, partFile);
                    } catch (IOException e) {
                        // The part file is removed before the error is passed on, so a failed or
                        // cancelled write leaves nothing behind.
                        partFile.delete();
                        throw e;
                    }
                } catch (IOException e) {
                    onDownloadFailed(uuid, call, e.getMessage());
                    return;
                }

                File svgFile = getSvgFile(uuid);
                List<DownloadListener> heard;
                // Removal, rename and the listener snapshot happen under the lock that
                // addDownloadListener takes, so a listener added now sees either the finished file
                // or unheardUuid.
                synchronized (SvgManager.this) {
                    // Cancelled meanwhile: the caller does not want the file.
                    if (!calls.remove(uuid, call)) {
                        partFile.delete();
                        return;
                    }
                    // The old file is deleted first, since renameTo is not guaranteed to replace
                    // an existing file.
                    svgFile.delete();
                    if (partFile.renameTo(svgFile)) {
                        // A snapshot taken under the lock; the listeners are called after the lock
                        // is released.
                        heard = new ArrayList<>(listeners);
                        if (heard.isEmpty()) {
                            unheardUuid = uuid;
                        }
                    } else {
                        partFile.delete();
                        heard = null;
                    }
                }
                if (heard == null) {
                    DebugLog.logError("SvgManager: rename failed for " + uuid);
                    notifyFinished("", null);
                    return;
                }
                DebugLog.logInfo(TAG, "downloaded " + svgFile.getAbsolutePath());
                for (DownloadListener listener : heard) {
                    listener.onFinished(uuid, svgFile.getAbsolutePath());
                }
            }
        });
    }

    /**
     * Progress in whole percent from Content-Length; none is reported when the length is unknown.
     */
    private void writeBody(String uuid, Call call, ResponseBody body, File partFile) throws IOException {
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Checked for each chunk, so a cancel stops the write at the next read. The thrown
                // error deletes the part file and reaches onDownloadFailed, which stays silent for
                // a call that is no longer registered.
                if (call.isCanceled()) {
                    throw new IOException("Canceled");
                }
                out.write(buffer, 0, read);
                written += read;
                if (total > 0) {
                    // Example: with total 200, after 50 bytes this gives 50*100/200 = 25; long
                    // arithmetic keeps written*100 from overflowing on large files.
                    int percent = (int) (written * 100 / total);
                    // Only changes are reported, so there is at most one call per whole percent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        for (DownloadListener listener : listeners) {
                            listener.onProgress(uuid, percent);
                        }
                    }
                }
            }
        }
    }

    private void onDownloadFailed(String uuid, Call call, String message) {
        DebugLog.logError("SvgManager: download of " + uuid + " failed: " + message);
        // A cancelled call is no longer registered and reports nothing.
        if (calls.remove(uuid, call)) {
            notifyFinished("", null);
        }
    }

    private void notifyFinished(String uuid, String path) {
        synchronized (this) {
            // The empty check and the store share the lock with addDownloadListener, so a finish
            // cannot be lost between them.
            if (listeners.isEmpty()) {
                // Failures land here as an empty uuid, which the next listener hears with a null
                // path.
                unheardUuid = uuid;
                return;
            }
        }
        for (DownloadListener listener : listeners) {
            listener.onFinished(uuid, path);
        }
    }

    /**
     * Stops the download of the uuid, if one runs; its listeners hear nothing more of it. The
     * caller deletes the art file.
     */
    public synchronized void cancelDownload(String uuid) {
        if (uuid == null) {
            return;
        }
        // A stored finish for this uuid is dropped, so a screen added later is not told of a file
        // the caller is deleting.
        if (uuid.equals(unheardUuid)) {
            unheardUuid = null;
        }
        Call call = calls.remove(uuid);
        if (call != null) {
            // The call's own thread deletes its partial file.
            call.cancel();
            DebugLog.logInfo(TAG, "download cancelled: " + uuid);
        }
    }
}
