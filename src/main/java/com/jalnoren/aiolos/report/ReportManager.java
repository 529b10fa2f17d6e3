/*
 * Tracks the host app's foreground sessions and uploads buffered analytics events to a server. The
 * lifecycle calls onAppStart, onAppStop, onAppPause and onExit work out durations from TimeUtil
 * timestamps, add them to a total kept in preferences, notify registered UsageListeners and queue
 * a session record in EventCache. Start, stop and exit then call requestTimestamp. When the
 * network, LocationInfo and UploadGate allow it, that method GETs a server timestamp and chains
 * into uploadLogs, which flattens cached events and other trackers into JSON, encrypts, encodes
 * and POSTs it, and clears those caches when the reply status is "1". The lifecycle and upload
 * paths read the stored context, so init or attachContext must run first. All state lives in one
 * eagerly created singleton and is shared with the network callbacks.
 */
package com.jalnoren.aiolos.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.aiolos.AppSettings;
import com.jalnoren.aiolos.CrashManager;
import com.jalnoren.aiolos.SdkConfig;
import com.jalnoren.aiolos.log.LogUtil;
import com.jalnoren.aiolos.security.Crypto;
import com.jalnoren.aiolos.security.UrlHelper;
import com.jalnoren.aiolos.net.HttpClient;
import com.jalnoren.aiolos.model.AppInfo;
import com.jalnoren.aiolos.model.DeviceInfo;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.model.UploadPayload;
import com.jalnoren.aiolos.util.Codec;
import com.jalnoren.aiolos.util.KeyProvider;
import com.jalnoren.aiolos.util.NetworkUtil;
import com.jalnoren.aiolos.util.PrefsUtil;
import com.jalnoren.aiolos.util.StateUtil;
import com.jalnoren.aiolos.util.TimeUtil;
import com.jalnoren.aiolos.interfaces.IGetAppLastUseDurationListener;
import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.interfaces.UsageListener;
import com.jalnoren.aiolos.okhttp3.Call;
import com.jalnoren.aiolos.okhttp3.Callback;
import com.jalnoren.aiolos.okhttp3.Headers;
import com.jalnoren.aiolos.okhttp3.Response;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志上报统筹类
 */
public class ReportManager {

    /**
     * Read by PatchProxy.proxy at the top of most methods. When a loaded patch supplies a
     * replacement, isSupported is true and the method returns early with the patch's result
     * instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created during class initialization, so the timeoutHandler field below binds to the Looper
     * of whichever thread first loads ReportManager.
     */
    private final static ReportManager instance = new ReportManager();

    /**
     * Start of the current foreground span. onAppStart resets it on each start after a stop, so
     * the durations computed by stop, pause and exit cover only the latest span.
     */
    private long sessionStartTime;  // session开始时间
    /**
     * Left at 0 by onAppStop when StateUtil reports the app in background. onAppStart then skips
     * the session-gap check entirely.
     */
    private long endTime;           // session结束时间
    private long currentTime;       // 当前时间
    private long elapsedTime;       // 距上次结束的间隔时间
    private String sendTimeKey = "eventlogic_sendtime";
    private String lastUseDurationKey = "aiolos_last_use_duration";  // 获取本次使用时长的key
    private Context context;
    private Session currentSession;

    /**
     * Stays "0" until the first new session replaces it with a random UUID, and is set back to "0"
     * when a gap ends the session.
     */
    private String sessionId = "0";                            // 当前会话的唯一标识
    private String appKey;
    private String channelId;
    private boolean isNewSession;                               // 是否是新的会话
    private IOnExitListener exitListener;             // 退出监听
    /**
     * Value of the "timestamp" header from the last successful GET. It stays null until then, and
     * buildPayloadJson sends it as "ntp".
     */
    private String serverTimestamp;
    /**
     * Set only by attachContext; markLongUse does nothing while it is false.
     */
    private boolean longUseEnabled;                         // 是否监测使用时长
    private IGetAppLastUseDurationListener lastUseDurationListener;
    /**
     * Keyed by the listener's class name, so adding a second instance of the same class replaces
     * the first.
     */
    private Map<String, UsageListener> listeners = new HashMap<>();

    /**
     * Delivers the 3 s exit timeout posted by requestTimestamp(3). Upload callbacks clear all of
     * its pending messages before calling onExit themselves, so a successful or failed POST in
     * time suppresses this one.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public boolean handleMessage(Message msg) {
            // Same PatchProxy early-return pattern as the outer class methods.
            PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, "handleMessage(Message)", new Class[]{Message.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Runs when the delayed message arrives, that is, when the exit upload has not
            // finished within 3 s. exitListener was stored by onExit before the request was
            // queued.
            if (exitListener != null) {
                exitListener.onExit();
            }
            return false;
        }

    });

    /**
     * Preference keys for the base user fields. setBaseUserField and clearBaseUserField write
     * them, markLongUse writes tenKey, and buildPayloadJson reads every one of them into the
     * payload.
     */
    private String yearKey = "base_u_y";
    private String monthKey = "base_u_m";
    private String bsxKey = "base_u_s";
    private String bagKey = "base_u_g";
    private String tagKey = "base_u_t";
    private String tenKey = "base_u_n";
    private String uctKey = "base_u_c";

    /**
     * 管理使用情况的封装类
     */
    class Session {

        public static ChangeQuickRedirect changeQuickRedirect;

        private String eventId;
        private long startTime;
        private long duration;
        private String sessionId;
        /**
         * sendSessionRecord writes a record only when this is true; the lifecycle methods set it
         * just before calling it.
         */
        private boolean valid;

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    /**
     * Returns the single eager instance; the synchronized modifier only guards this read.
     */
    public static synchronized ReportManager getInstance() {
        return instance;
    }

    private ReportManager() {
    }

    /**
     * 初始化
     *
     * @param context
     * @param appKey
     * @param channelId
     */
    public void init(Context context, String appKey, String channelId) {
        // Marks the next onAppStart as a new session even though endTime is still 0.
        this.context = context;
        this.appKey = appKey;
        this.channelId = channelId;
        this.isNewSession = true;
    }

    public void onAppStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "if()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // First start: endTime is 0, so the gap block is skipped and isNewSession comes from init.
        // Later starts: with endTime 1000 and currentTime 1040, elapsedTime is 40, which exceeds
        // the default interval of 30 and starts a new session.
        currentTime = TimeUtil.now();
        if (endTime != 0) {
            sessionStartTime = currentTime;
            elapsedTime = sessionStartTime - endTime;
            long interval = 30;
            // In this branch interval becomes 30 × 60 = 1800, so the same 40-unit gap keeps the
            // existing sessionId.
            if (AppSettings.platform == "3") {
                // 会话保持30分钟
                interval = 30l * 60l;
            }
            if (elapsedTime > interval) {
                // 如果离上次关闭时间已超过会话间隔，那么划分为新的会话
                sessionId = "0";
                isNewSession = true;

                // 新会话，状态要重置
                StateUtil.state = -1;

            }
        }
        // True after init or after a gap longer than the interval. A new UUID is made and
        // published to AppSettings, and the start event is recorded and persisted.
        if (isNewSession) {
            sessionId = "" + UUID.randomUUID();
            AppSettings.sessionId = sessionId;
            // 会话开始，记一个事件
            Aiolos.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            try {
                // 事件记录完以后，需要落地
                EventCache.getInstance().persist();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The total that stop, pause and exit added to preferences is handed to the listener
            // and then reset to 0, so each saved total is reported at most once. If no listener is
            // set, the total is still reset.
            long lastDuration = PrefsUtil.getLong(context, lastUseDurationKey, 0);                  // 这里是要补传的数据
            if (lastDuration > 0 && null != lastUseDurationListener) {
                lastUseDurationListener.receive(lastDuration);
            }
            if (lastDuration > 0) {
                PrefsUtil.putLong(context, lastUseDurationKey, 0);
            }
        }
        // Nonzero once any start has run, because the gap block already sets it whenever endTime
        // was recorded.
        if (sessionStartTime == 0) {
            sessionStartTime = currentTime;            // 如果是第一次进入，那么把开始时间记录一下
        }
        if (currentSession == null) {
            currentSession = new Session();
        }

        // notifyElapsed runs before isNewSession is cleared, so listeners still see true on the
        // first start of a session.
        if (StateUtil.isNewStart(context)) {
            notifyElapsed(elapsedTime);
        }

        // Later starts count as the same session unless the gap check above sets this back to
        // true.
        isNewSession = false;                     // 之后的进入不再视为新会话
        try {
            // Type 1 marks a start. On success it only uploads and does not notify exit or crash
            // handling.
            requestTimestamp(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "int()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // endTime is reset first, so a stop while StateUtil reports background leaves it at 0. The
        // whole stop is then skipped: no duration, no record and no upload.
        endTime = 0;
        if (!StateUtil.isInBackground(context)) {
            try {
                endTime = TimeUtil.now();
                // Example: with sessionStartTime 1000 and endTime 1120, du is 120. A stored total
                // of 30 becomes 150.
                long du = endTime - sessionStartTime;    // 间隔时间
                // Unlike pause and exit, stop notifies listeners through onUsage rather than
                // onEnd.
                notifyUsage(du);

                // 累加到本次使用时长
                long lastDuration = du + PrefsUtil.getLong(context, lastUseDurationKey, 0);
                PrefsUtil.putLong(context, lastUseDurationKey, lastDuration);               // 立即存储

                if (currentSession != null) {
                    currentSession.setStartTime(sessionStartTime);
                    currentSession.setSessionId(sessionId);
                    currentSession.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                    currentSession.setDuration(du);
                    // 这里是判断是否属于长时间使用
                    markLongUse(du);
                    currentSession.setValid(true);
                    // 会话结束记录
                    sendSessionRecord();
                    // Dropped after recording, so a later pause or exit without a new start adds
                    // to the duration total but queues no second session record.
                    currentSession = null;
                }
                // Type 2 marks a stop. The session record was persisted just before, so it can go
                // out in this upload.
                requestTimestamp(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onAppPause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "new()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Same accounting as onAppStop but with no background check and no upload; the record only
        // waits in EventCache for a later request.
        endTime = TimeUtil.now();
        long du = endTime - sessionStartTime;
        notifyEnd(du);
        // 累加到本次使用时长
        long lastDuration = du + PrefsUtil.getLong(context, lastUseDurationKey, 0);
        PrefsUtil.putLong(context, lastUseDurationKey, lastDuration);               // 立即存储

        if (currentSession != null) {
            currentSession.setStartTime(sessionStartTime);
            currentSession.setSessionId(sessionId);
            currentSession.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
            currentSession.setDuration(du);
            // 这里是判断是否属于长时间使用
            markLongUse(du);
            currentSession.setValid(true);
            // 会话结束记录
            sendSessionRecord();
            currentSession = null;
        }
    }

    /**
     * 退出时结算本次使用时长并上报
     *
     * @param listener
     */
    public void onExit(IOnExitListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "onExit(IOnExitListener)", new Class[]{IOnExitListener.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Closes the current span exactly as onAppPause does before deciding how to exit.
            endTime = TimeUtil.now();
            long du = endTime - sessionStartTime;
            notifyEnd(du);
            long lastDuration = du + PrefsUtil.getLong(context, lastUseDurationKey, 0);
            PrefsUtil.putLong(context, lastUseDurationKey, lastDuration);               // 立即存储

            if (currentSession != null) {
                currentSession.setStartTime(sessionStartTime);
                currentSession.setSessionId(sessionId);
                currentSession.setEventId("app-234e475b42244c488f7b7c6c6a16dc6c");
                currentSession.setDuration(du);
                // 这里是判断是否属于长时间使用
                markLongUse(du);
                currentSession.setValid(true);
                // 会话结束记录
                sendSessionRecord();
                currentSession = null;
            }
            // Stored before the request is queued, so the GET and POST callbacks and the timeout
            // handler can reach it.
            this.exitListener = listener;
            // 1. 有上报条件时立即上报日志，否则直接通知退出
            // 2. 发送成功/或超时后，才用exitListener通知退出
            if (NetworkUtil.isNetworkAvailable(context) && LocationInfo.getInstance().isReady() && UploadGate.getInstance().isOpen()) {
                requestTimestamp(3);
            } else {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知使用情况
     *
     * @param duration
     */
    public void notifyElapsed(long duration) {
        // Passes the gap since the last stop, the session flag and the session id to every
        // registered listener in HashMap order, which is unspecified.
        if (PatchProxy.proxy(new Object[]{new Long(duration)}, this, changeQuickRedirect, false, "do(long)", new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> iter = listeners.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, UsageListener> entry = iter.next();
                entry.getValue().onElapsed(isNewSession, duration, sessionId);
            }
        }
    }

    /**
     * 通知使用情况
     *
     * @param duration
     */
    public void notifyUsage(long duration) {
        // Reports the foreground span that onAppStop measured, together with the current session
        // flag.
        if (PatchProxy.proxy(new Object[]{new Long(duration)}, this, changeQuickRedirect, false, "if(long)", new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> iter = listeners.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, UsageListener> entry = iter.next();
                entry.getValue().onUsage(isNewSession, duration);
            }
        }
    }

    private void notifyEnd(long duration) {
        if (PatchProxy.proxy(new Object[]{new Long(duration)}, this, changeQuickRedirect, false, "for(long)", new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the span measured by onAppPause or onExit.
        if (listeners != null && listeners.size() > 0) {
            Iterator<Map.Entry<String, UsageListener>> iter = listeners.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, UsageListener> entry = iter.next();
                entry.getValue().onEnd(duration);
            }
        }
    }

    /**
     * 设置获取上一次应用使用时长的监听
     *
     * @param lastUseDurationListener
     */
    public void setLastUseDurationListener(IGetAppLastUseDurationListener lastUseDurationListener) {
        this.lastUseDurationListener = lastUseDurationListener;
    }

    public void addListener(UsageListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, "do(a)", new Class[]{UsageListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the runtime class name as the key, so registering an instance of the same class
        // again overwrites the earlier entry.
        String cls = listener.getClass().getName();
        listeners.put(cls, listener);
    }

    /**
     * 发送会话记录
     */
    private void sendSessionRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "try()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Requires both a live Session and the valid flag. It is called only from the three
        // lifecycle paths after they fill the Session.
        if (currentSession != null && currentSession.isValid()) {
            EventRecord record = new EventRecord();
            record.setEventId(currentSession.getEventId());
            // Start time and duration are stored as decimal strings, for example 1000 becomes
            // "1000".
            record.setStartTime("" + currentSession.getStartTime());
            record.setSessionId(currentSession.getSessionId());
            record.setDuration("" + currentSession.getDuration());
            // Type "10" marks these session-end records among the other cached events.
            record.setType("10");
            record.setChannel(AppSettings.channelCode);
            EventCache.getInstance().addRecord(record);
            try {
                // Persisted right away, so a record queued just before exit survives if the upload
                // does not complete.
                EventCache.getInstance().persist();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 开启使用时长监测
     */
    public void attachContext(final Context context) {
        // Also replaces the context set by init, and turns on the long-use flag checked in
        // markLongUse.
        this.context = context;
        this.longUseEnabled = true;
    }

    /**
     * 使用时长超过10时，标记为长时间使用
     *
     * @param du 本次使用时长
     */
    private void markLongUse(long du) {
        if (PatchProxy.proxy(new Object[]{new Long(du)}, this, changeQuickRedirect, false, "int(long)", new Class[]{Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Example: du of 11 stores "1" under tenKey, while du of 10 stores nothing. Nothing in
        // this class clears the value once set; clearBaseUserField has no case for it.
        if (longUseEnabled) {
            if (du > 10) {
                PrefsUtil.putString(context, tenKey, "1");
            }
        }
    }

    /**
     * 获取服务器时间戳后上报日志；退出的情况下，3s后没处理完，就通知退出
     *
     * @param type 1 : start, 2 : temp stop, 3 : exit, 4 : crash
     */
    public void requestTimestamp(final int type) {
        if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false, "do(int)", new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns with no callback. For type 3, onExit checks the network first, so it takes its
        // own immediate-exit branch in that case.
        if (!NetworkUtil.isNetworkAvailable(this.context)) {
            // 没有网络的情况下，不获取时间戳
            return;
        }
        LogUtil.info("开始");
        // When location is not ready or the gate is closed, nothing is requested and no timeout is
        // posted.
        if (LocationInfo.getInstance().isReady() && UploadGate.getInstance().isOpen()) {
            // The upload URL is AppSettings.baseUrl joined with the segment from
            // UrlHelper.decodeString, followed by a fixed path. The same URL serves both the GET
            // and the later POST.
            final String url = UrlHelper.buildUrl(AppSettings.baseUrl, UrlHelper.decodeString("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
            HttpClient.getInstance().get(url, new Callback() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, "onFailure(Call,IOException)", new Class[]{Call.class, IOException.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // A failed GET only logs. For type 3 the exit then depends on the timeout
                    // message posted below.
                    LogUtil.error("1001", e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "onResponse(Call,Response)", new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        if (!response.isSuccessful()) {
                            LogUtil.error("1002", String.valueOf(response.code()));
                            return;
                        }
                        Headers headers = response.headers();
                        // A missing header yields null, which leaves "ntp" out of the payload.
                        serverTimestamp = headers.get("timestamp");
                        //获取响应完成后，上报日志事件
                        uploadLogs(url, type);
                    } catch (Exception e) {
                        LogUtil.error("1003", e.getMessage());
                        e.printStackTrace();
                    } finally {
                        // Closed in every case, including the early return on a non-2xx status.
                        response.close();
                    }
                }

            });
            // Only exit waits on a timeout. Crash (type 4) relies entirely on the POST callbacks
            // to hand control back.
            if (type == 3) {
                // 退出时需要延迟一下；如果3s内没有完成，那么通知退出
                if (timeoutHandler != null) {
                    // This message is posted once the GET is queued, so the 3 s runs across both
                    // the timestamp request and the upload. It is the only exit callback when the
                    // GET fails, returns non-2xx, finds no cached records, or the POST returns
                    // non-2xx; an upload that ends in time removes it.
                    timeoutHandler.sendMessageDelayed(new Message(), 3 * 1000);
                }
            }
        }
    }

    private void uploadLogs(String url, final int type) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(type)}, this, changeQuickRedirect, false, "do(String,int)", new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Returns with no callback, so for type 3 only the timeout signals exit.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<String> records = EventCache.getInstance().getRecords();
        if (records != null && records.size() > 0) {
            // The payload combines app and device info with the raw record strings.
            // buildPayloadJson pulls in the other trackers.
            AppInfo appInfo = AppInfoProvider.getInstance().getAppInfo();
            DeviceInfo deviceInfo = DeviceInfoProvider.getInstance().getDeviceInfo();
            UploadPayload uploadPayload = new UploadPayload();
            uploadPayload.setAppInfo(appInfo);
            uploadPayload.setDeviceInfo(deviceInfo);
            uploadPayload.setEvents(records);
            String payload = encodePayload(uploadPayload);
            Map<String, String> params = new HashMap<>();
            params.put("data", payload);
            // The trailing "8.6" argument is the same string buildPayloadJson sends as "sve".
            HttpClient.getInstance().post(url, params, new Callback() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (PatchProxy.proxy(new Object[]{call, e}, this, changeQuickRedirect, false, "onFailure(Call,IOException)", new Class[]{Call.class, IOException.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    LogUtil.error("1004", e.getMessage());
                    // 未能上报，按类型继续处理
                    if (type == 3) {
                        // 如果是退出，那么通知退出；3s的超时不再通知
                        timeoutHandler.removeCallbacksAndMessages(null);
                        if (exitListener != null) {
                            exitListener.onExit();
                        }
                    } else if (type == 4) {
                        // crash时交给默认的异常处理
                        CrashManager.get().defaultUnCaughtExceptionHandler();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, "onResponse(Call,Response)", new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    try {
                        if (!response.isSuccessful()) {
                            LogUtil.error("1005", String.valueOf(response.code()));
                            return;
                        }
                        String result = response.body().string();
                        // Reads "status" from the JSON body. A missing key or a body that is not
                        // JSON throws and is logged as 1006.
                        String status = new JSONObject(result).getString("status");
                        // Only status "1" clears caches and triggers the exit or crash handoff.
                        // Any other status logs 1007 and, for type 3, leaves exit to the timeout.
                        if ("1".equals(status)) {
                            // 上传成功，清理本地缓存
                            EventCache.getInstance().clearSent();
                            ParentCache.getInstance().clear();
                            AccountCache.getInstance().clear();
                            FlowRecorder.getInstance().clear();
                            UtmTracker.getInstance().clear();
                            PageTracker.getInstance().clear();
                            CrashManager.get().clearCrashCache();
                            if (SdkConfig.getInstance().isDebug())
                                Log.e("com.ralbetec.jalnoren", "【jalnoren-aiolos】upload success!");
                            if (type == 3) {
                                // 如果是退出，那么通知退出；3s的超时不再通知
                                timeoutHandler.removeCallbacksAndMessages(null);
                                if (exitListener != null) {
                                    exitListener.onExit();
                                }
                            } else if (type == 4) {
                                // crash时交给默认的异常处理
                                CrashManager.get().defaultUnCaughtExceptionHandler();
                            }
                            LogUtil.info("成功");
                        } else {
                            LogUtil.error("1007", String.valueOf(status));
                        }
                    } catch (Exception e) {
                        LogUtil.error("1006", e.getMessage());
                        e.printStackTrace();
                    } finally {
                        response.close();
                    }
                }

            }, "8.6");
        }
    }

    /**
     * 打包并加密
     *
     * @param uploadPayload
     * @return
     */
    private String encodePayload(UploadPayload uploadPayload) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uploadPayload}, this, changeQuickRedirect, false, "do(e)", new Class[]{UploadPayload.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        JSONObject j = buildPayloadJson(uploadPayload);
        if (SdkConfig.getInstance().isDebug())
            Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】j:" + j.toString());
        // The plain JSON is logged only in debug mode. It is encrypted with KeyProvider's key, and
        // Codec.encode then turns the result into the string sent as the "data" form field.
        String content = Crypto.encrypt(j.toString(), KeyProvider.getKey());
        return Codec.encode(content);
    }

    /**
     * 把payload打平为JSON
     *
     * @param payload
     * @return
     */
    private JSONObject buildPayloadJson(UploadPayload payload) {
        try {
            // The PatchProxy check sits inside the try, so anything it throws is also rethrown
            // through sneakyThrow.
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payload}, this, changeQuickRedirect, false, "if(e)", new Class[]{UploadPayload.class}, JSONObject.class);
            if (proxyResult.isSupported) {
                return (JSONObject) proxyResult.result;
            }
            AppInfo appInfo = payload.getAppInfo();
            DeviceInfo deviceInfo = payload.getDeviceInfo();
            List<String> records = payload.getEvents();

            JSONObject json = new JSONObject();
            // Platform "2" adds device identifiers only when AppSettings.identifiersEnabled is
            // true. Platform "3" adds the game id instead.
            if (AppSettings.platform.equals("2")) {
                // 获取IMEI
                if (AppSettings.identifiersEnabled) {
                    json.put("ime", deviceInfo.getImei());
                    json.put("mac", deviceInfo.getMac());
                    json.put("aid", deviceInfo.getAndroidId());
                    json.put("bti", deviceInfo.getBti());
                }
            } else if (AppSettings.platform.equals("3")) {
                json.put("gid", AppSettings.gameId);
            }

            json.put("aky", appInfo.getAppKey());
            json.put("did", deviceInfo.getDeviceId());
            json.put("bid", deviceInfo.getBundleId());
            json.put("dtp", deviceInfo.getDeviceType());
            json.put("dbr", deviceInfo.getDeviceBrand());
            json.put("dla", deviceInfo.getLanguage());
            json.put("dre", deviceInfo.getRegion());

            json.put("dve", deviceInfo.getDeviceVersion());
            json.put("dvt", deviceInfo.getDeviceVersionType());
            json.put("apk", appInfo.getPackageName());
            json.put("ave", appInfo.getVersionName());
            json.put("ach", appInfo.getVersionCode());

            // 地理位置信息
            json.put("ctr", LocationInfo.getInstance().getCountry());
            json.put("pro", LocationInfo.getInstance().getProvince());
            json.put("cty", LocationInfo.getInstance().getCity());
            json.put("car", LocationInfo.getInstance().getCarrier());

            // "sty" is sent only after a state type has been saved; the default of -1 means none
            // was saved.
            if (PrefsUtil.getLong(context, PrefsUtil.stateTypeKey, -1) != -1) {
                json.put("sty", StateUtil.getStateType(context));//启动状态
            }

            JSONArray r = new JSONArray();
            JSONObject temp;
            if (null != records && records.size() > 0) {
                for (String e : records) {
                    // Each cached record must be a JSON object string. One malformed entry throws
                    // and aborts the whole upload.
                    temp = new JSONObject(e);
                    r.put(temp);
                }
            }
            json.put("data", r);
            // 以下都是选填参数

            //account数据
            JSONArray dataArray = AccountCache.getInstance().toJsonArray();
            // A null array leaves the field out. account and parent are wrapped as {"data":
            // [...]}, while flow is sent as a bare array even when empty.
            if (null != dataArray) {
                JSONObject accountJSONObject = new JSONObject();
                accountJSONObject.put("data", dataArray);
                json.put("account", accountJSONObject);
            }

            dataArray = ParentCache.getInstance().toJsonArray();
            if (null != dataArray) {
                JSONObject parentJSONObject = new JSONObject();
                parentJSONObject.put("data", dataArray);
                json.put("parent", parentJSONObject);
            }

            dataArray = FlowRecorder.getInstance().toJsonArray();
            if (null != dataArray) {
                json.put("flow", dataArray);
            }

            // utm, page and crash are added only when non-empty.
            dataArray = UtmTracker.getInstance().toJsonArray();
            if (dataArray != null && dataArray.length() > 0) {
                json.put("utm", dataArray);
            }

            Map<String, String> utmParams = UtmTracker.getInstance().getParams();
            if (utmParams != null && utmParams.size() > 0) {
                // UTM params are merged at top level and replace any earlier key with the same
                // name, such as "did". The fields written after this loop, "yea" through "sve",
                // win over them.
                Iterator iter = utmParams.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                    json.put(entry.getKey(), entry.getValue());
                }
            }

            // Page and crash data are included only when SwitchConfig enables them. crashEnabled
            // decides whether cached crash data is sent.
            if (SwitchConfig.getInstance().getConfig().pageEnabled) {
                // 开启页面追踪
                dataArray = PageTracker.getInstance().toJsonArray();
                if (dataArray != null && dataArray.length() > 0) {
                    json.put("page", dataArray);
                }
            }

            if (SwitchConfig.getInstance().getConfig().crashEnabled) {
                // 开启Crash日志收集
                dataArray = CrashManager.get().readCrashDataFromCache();
                if (dataArray != null && dataArray.length() > 0) {
                    json.put("crash", dataArray);
                }
            }
            if (SwitchConfig.getInstance().getConfig().collectEnabled) {
                // 开启信息采集
                JSONObject data = CollectRecorder.getInstance().getData();
                if (data != null)
                    json.put("collect", data);
            }

            // Unset fields are sent as empty strings rather than left out.
            json.put("yea", PrefsUtil.getString(context, yearKey, ""));
            json.put("mon", PrefsUtil.getString(context, monthKey, ""));
            json.put("bsx", PrefsUtil.getString(context, bsxKey, ""));
            json.put("bag", PrefsUtil.getString(context, bagKey, ""));
            json.put("tag", PrefsUtil.getString(context, tagKey, ""));
            json.put("ten", PrefsUtil.getString(context, tenKey, ""));
            json.put("uct", PrefsUtil.getString(context, uctKey, ""));

            // JSONObject.put with a null value removes the key, so "ntp" is absent until a
            // timestamp header has arrived.
            json.put("ntp", serverTimestamp);               // 服务器返回的时间戳
            json.put("sve", "8.6");

            return json;
        } catch (Throwable thrown) {
            // Any checked exception, such as JSONException, leaves this method without being
            // declared; callers catch it as Exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 设置基础用户信息索引
     *
     * @param key
     * @param value
     */
    public void setBaseUserField(String key, String value) {
        if (PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, "do(String,String)", new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null or empty values are ignored. A value of spaces passes this check and is stored as
        // "" after trimming.
        if (value == null || "".equals(value)) return;
        value = value.trim();
        // A null key throws NullPointerException in a String switch.
        switch (key) {
            case "bym":     // 0
                // "1990-05" stores "1990" and "05". A value without "-" stores nothing, and parts
                // after the second "-" are dropped.
                String[] split = value.split("-");
                if (split.length > 1) {
                    String y = split[0];
                    String m = split[1];
                    PrefsUtil.putString(context, yearKey, y);
                    PrefsUtil.putString(context, monthKey, m);
                }
                break;
            case "bsx":     // 1
                PrefsUtil.putString(context, bsxKey, value);
                break;
            case "bag":     // 2
                PrefsUtil.putString(context, bagKey, value);
                break;
            case "uct":     // 3
                PrefsUtil.putString(context, uctKey, value);
                break;
            case "tag":// 4
                // 以";"拼接，不重复添加
                String val = PrefsUtil.getString(context, tagKey, "");
                // The first tag becomes "x;". Every tag, including the last, is followed by ";".
                if (val == null || "".equals(val)) {
                    val = val + value + ";";
                    PrefsUtil.putString(context, tagKey, val);
                } else {
                    // Example: stored "a;b;" splits into ["a","b"] because trailing empty strings
                    // are dropped. Adding "b" changes nothing; adding "c" stores "a;b;c;".
                    split = val.split(";");
                    if (split.length > 0) {
                        boolean isExist = false;
                        for (String tagValue : split) {
                            if (tagValue.equals(value)) {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            val = val + value + ";";
                            PrefsUtil.putString(context, tagKey, val);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除基础用户信息中的特定字段
     *
     * @param key
     */
    public void clearBaseUserField(String key) {
        if (PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, "do(String)", new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing writes "" rather than removing the key, and buildPayloadJson sends empty
        // strings the same way.
        switch (key) {
            case "bym":     // 0
                PrefsUtil.putString(context, yearKey, "");
                PrefsUtil.putString(context, monthKey, "");
                break;
            case "bsx":     // 1
                PrefsUtil.putString(context, bsxKey, "");
                break;
            case "bag":     // 2
                PrefsUtil.putString(context, bagKey, "");
                break;
            case "tag":     // 3
                PrefsUtil.putString(context, tagKey, "");
                break;
            case "uct":// 4
                PrefsUtil.putString(context, uctKey, "");
                break;
            default:
                break;
        }
    }

    public void release() {

    }

    // 不声明受检异常地重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast is unchecked and the original Throwable is thrown as
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(e)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
