/*
 * Collects analytics events (sessions, page visits, custom events, errors), stores them in a
 * database and uploads them in batches. Public entry points and activity callbacks build events
 * and post them as messages to one background HandlerThread, whose handler dispatches by message
 * type, so queue changes, flushes and uploads run in order on that thread. Under the real-time
 * policy each queued event triggers an upload; otherwise the queue goes to the database once it
 * holds 50 events, and a periodic task posts uploads. An upload sends one batch of stored events,
 * then the in-memory queue. A failed queue batch is saved to the database, and stored rows are
 * deleted only after a successful response.
 */
package com.ralsatro.statis.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ralsatro.statis.Config;
import com.ralsatro.statis.Statis;
import com.ralsatro.statis.db.DBOperetor;
import com.ralsatro.statis.event.CrashEvent;
import com.ralsatro.statis.event.CrashEventHandler;
import com.ralsatro.statis.event.CustomEvent;
import com.ralsatro.statis.event.Event;
import com.ralsatro.statis.event.RedirectEvent;
import com.ralsatro.statis.event.StartupDurationEvent;
import com.ralsatro.statis.event.StartupEvent;
import com.ralsatro.statis.hook.ActivityListener;
import com.ralsatro.statis.hook.ActivityThreadHook;
import com.ralsatro.statis.http.AsyncHttpCallback;
import com.ralsatro.statis.http.AsyncHttpRequest;
import com.ralsatro.statis.http.AsyncHttpResponse;
import com.ralsatro.statis.http.AsyncHttpRunner;
import com.ralsatro.statis.task.TaskManager;
import com.ralsatro.statis.util.Common;
import com.ralsatro.statis.util.Logger;
import com.ralsatro.statis.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 事件管理工具类，事件的产生、事件持久化到数据库、上传事件都在这个类中
 */
public final class EventManager implements TimeManager.TimeProofListener, ActivityListener {

    /**
     * Short field keys for the per-event maps built by the map*Event methods and passed to
     * RequestHelper for the batch request.
     */
    private static final String CUSTOM_DUR = "edur";
    private static final String DEVICE_TIME = "dvt";
    /**
     * Period in milliseconds of the task registered in doInit that posts MSG_UPDATE_APP_DURATION,
     * so stay times are refreshed about every five seconds while an activity is visible.
     */
    private static final long DURATION_UPDATE_INTERVAL
            = 5000L;
    private static final String EVENT_ID = "eid";
    private static final String EVENT_PARAMS = "ep";
    private static final String EXCEPTION_NAME = "en";
    private static final String EXCEPTION_STACK = "es";
    /**
     * Under the interval policy, handleQueueEvent moves the whole queue into the database once it
     * reaches this length.
     */
    private static final int MAX_EVENTS_IN_CACHE = 50;
    /**
     * 批量上报时，一次网络请求中允许上报的最大记录数
     */
    private static final int MAX_REPORT_LENGTH = 50;

    /**
     * 最小会话间隔时间，如果用户的应用切换到后台后又超过这个值后再切换到前台，则重新发一次Session事件
     */
    private static final int MIN_SESSION_INTERVAL = 30000;
    /**
     * Message codes handled by handleMyMessage; each must stay distinct or the switch would route
     * messages to the wrong work.
     */
    private static final int MSG_END_SESSION = 106;
    private static final int MSG_INIT = 100;
    private static final int MSG_QUEUE_EVENT = 105;
    private static final int MSG_TIME_PROOFED = 104;
    /**
     * message type
     */
    private static final int MSG_UPDATE_APP_DURATION = 103;
    private static final int MSG_UPLOAD_EVENTS_ALL = 101;
    private static final int MSG_UPLOAD_EVENTS_NO_APPDUR = 102;
    private static final String PAGE_NAME = "pgn";
    private static final String PAGE_TYPE = "pgt";
    private static final String PRE_EVENT_ID = "peid";
    private static final String PRE_PAGE_NAME = "ppn";
    // keys of a event
    private static final String PROVEN_TIME = "pvt";
    /**
     * With this policy doInit registers a periodic task that posts MSG_UPLOAD_EVENTS_NO_APPDUR at
     * the configured report interval.
     */
    public static final int REPORT_POLICY_INTERVAL = 2;
    /**
     * 实时上报策略
     */
    public static final int REPORT_POLICY_REALTIME = 1;

    private static final String SEQUENCE = "seq";
    private static final String SESSION = "sid";
    private static final String STAYDUR = "dur";
    private static final String STAY_TIME = "st";

    /**
     * Created lazily by get(), which also calls init().
     */
    private static EventManager sInstance;
    /**
     * Bound to mHandlerThread's looper by init(), so every message is handled one at a time on
     * that single thread.
     */
    Handler mHandler;
    /**
     * Page end events keyed by page name, added in onPageStart and taken out in onPageEnd; a
     * second start for the same name replaces the earlier entry.
     */
    private ConcurrentHashMap<String, Event> mEventsUnfinished;
    /**
     * 事件队列
     */
    private ConcurrentLinkedQueue<Event> mEventQueue;
    /**
     * True when the database may hold unsent events; uploadEvents then sends one stored batch and
     * resets it. Set after queue flushes and failed uploads.
     */
    private boolean mEventsPersisted;
    /**
     * Last page started or ended; passed to each new RedirectEvent as its previous page.
     */
    private String mLastPage;
    /**
     * True between onPageStart and the matching onPageEnd.
     */
    private boolean mPageActive;
    /**
     * Visible activity count: onActivityShow adds one and onActivityHidden subtracts one, so zero
     * means the app is in the background.
     */
    private int mActivityActive;
    /**
     * Duration event of the running session; stays null when duration tracking is off and is reset
     * to null by endSession.
     */
    private StartupDurationEvent mAppStartupDurEvent;
    Context mAppContext;
    private HandlerThread mHandlerThread;
    /**
     * Set at session start and overwritten when the last activity hides; endSession measures the
     * session up to this time rather than to when it runs.
     */
    private long mSessionEndTime;

    /**
     * Registers as the activity listener but starts no thread; get() calls init() right after
     * construction.
     */
    public EventManager() {
        this.mEventQueue = new ConcurrentLinkedQueue<Event>();
        this.mEventsUnfinished = new ConcurrentHashMap<String, Event>();
        this.mActivityActive = 0;
        ActivityThreadHook.getInstalledHook().setActivityListener(this);
    }

    /**
     * 一次用户当前会话开始标记为启动事件和前后台时长事件
     */
    private void beginSession() {
        // Start value only; onActivityHidden overwrites it when the app moves to the background.
        mSessionEndTime = System.currentTimeMillis();
        // A fresh random id shared through Common, read by every event created from now on.
        Common.common_sessionId = UUID.randomUUID().toString();
        // 新开始会话，时长还未统计
        StartupEvent startupEvent = new StartupEvent(TimeManager.get()
                .currentProofedTimeMillis(), Common.common_sessionId, 0L);
        queueEvent(startupEvent);
        // The duration event is saved at once with zero stay time; updateDuration and endSession
        // later save it again with the grown stay time.
        if (Config.trackAppDuration()) {
            mAppStartupDurEvent = new StartupDurationEvent(TimeManager.get()
                    .currentProofedTimeMillis(), Common.common_sessionId, 0L);
            DBOperetor.getInstance(mAppContext).saveStartupDurEvent(
                    mAppStartupDurEvent);
        }
    }

    /**
     * Runs on the handler thread as the first message posted by init(), so the listener, crash
     * handler and tasks are in place before later messages are handled.
     */
    private void doInit() {
        // for time proofed
        TimeManager.get().setTimeProofListener(this);

        // setup exception handler
        CrashEventHandler.getInstance().init(mAppContext);

        // setup task manager
        TaskManager taskManager = TaskManager.get();
        taskManager.start();
        // 间隔周期上传事件策略
        if (Config.getReportPolicy() == REPORT_POLICY_INTERVAL) {
            // The task only posts a message, so the upload itself still runs on the handler
            // thread.
            Runnable task = new Runnable() {

                @Override
                public void run() {
                    Logger.d("REPORT_POLICY_INTERVAL: "
                            + Config.getReportTimeInterval());
                    mHandler.obtainMessage(MSG_UPLOAD_EVENTS_NO_APPDUR)
                            .sendToTarget();
                }
            };
            taskManager.registerTask(0L, Config.getReportTimeInterval(), task);
        }

        // upload events persisted
        mHandler.obtainMessage(MSG_UPLOAD_EVENTS_ALL).sendToTarget();

        // update app duration event
        Runnable task = new Runnable() {

            // Registered whatever the report policy; posting keeps updateDuration on the handler
            // thread.
            @Override
            public void run() {
                mHandler.obtainMessage(MSG_UPDATE_APP_DURATION).sendToTarget();
            }
        };
        taskManager.registerTask(1000L, DURATION_UPDATE_INTERVAL,
                task);
        Logger.i("EventManager init");
    }

    /**
     * Sorts the events by concrete type into five lists of maps and sends them in one batch
     * request. needClear is true for batches read from the database, false for batches taken from
     * the in-memory queue.
     */
    private void doUpload(final List<Event> events, final boolean needClear) {
        List<Map<String, String>> startupEventsToUpload = new ArrayList<Map<String, String>>();
        List<Map<String, String>> durationEventsToUpload = new ArrayList<Map<String, String>>();
        List<Map<String, String>> redirectEventsToUpload = new ArrayList<Map<String, String>>();
        List<Map<String, Object>> userEventsToUpload = new ArrayList<Map<String, Object>>();
        List<Map<String, String>> crashEventsToUpload = new ArrayList<Map<String, String>>();
        Event curEvent = null;
        Map<String, String> startupEvent = null;
        Map<String, String> durationEvent = null;
        Map<String, String> redirectEvent = null;
        Map<String, Object> userEvent = null;
        Map<String, String> crashEvent = null;
        for (int i = 0; i < events.size(); ++i) {
            curEvent = events.get(i);
            // Each event is mapped into the list of the first type it matches; continue skips the
            // later checks.
            if (curEvent instanceof StartupEvent) {
                startupEvent = new HashMap<String, String>();
                mapStartupEvent((StartupEvent) curEvent, startupEvent);
                startupEventsToUpload.add(startupEvent);
                continue;
            }

            if (curEvent instanceof StartupDurationEvent) {
                durationEvent = new HashMap<String, String>();
                mapDurationEvent((StartupDurationEvent) curEvent, durationEvent);
                durationEventsToUpload.add(durationEvent);
                continue;
            }

            if (curEvent instanceof RedirectEvent) {
                redirectEvent = new HashMap<String, String>();
                mapRedirectEvent((RedirectEvent) curEvent, redirectEvent);
                redirectEventsToUpload.add(redirectEvent);
                continue;
            }

            if (curEvent instanceof CustomEvent) {
                userEvent = new HashMap<String, Object>();
                mapCustomEvent((CustomEvent) curEvent, userEvent);
                userEventsToUpload.add(userEvent);
                continue;
            }

            if (curEvent instanceof CrashEvent) {
                crashEvent = new HashMap<String, String>();
                mapCrashEvent((CrashEvent) curEvent, crashEvent);
                crashEventsToUpload.add(crashEvent);
            }
        }
        AsyncHttpRequest request = RequestHelper.getBatchReportRequest(
                startupEventsToUpload, durationEventsToUpload,
                redirectEventsToUpload, userEventsToUpload,
                crashEventsToUpload);
        // The same list travels as the request's caller cookie, so the callback works on exactly
        // this batch.
        request.setCallerCookie(events);
        AsyncHttpRunner.getInstance().run(request, new AsyncHttpCallback() {

            @Override
            public void onRequestCompleted(AsyncHttpResponse response) {
                Logger.d("onRequestCompleted: " + response);
                // Success means a non-null response with OKAY status; the model's code only picks
                // the log message, so a nonzero code still deletes stored rows below.
                if (response != null
                        && response.getStatus() == AsyncHttpResponse.Status.OKAY) {
                    BatchReportModel model = (BatchReportModel) response
                            .getEntity();
                    @SuppressWarnings("unchecked")
                    List<Event> uploadEvents = (List<Event>) response
                            .getRequest().getCallerCookie();
                    if (model != null) {
                        if (model.getCode() == 0) {
                            Logger.i("成功上报" + uploadEvents.size() + "条数据");
                        } else {
                            Logger.w("数据上报失败 失败原因"
                                    + model.getDesc());
                        }
                    }
                    // Only database batches are deleted; queue batches were never stored.
                    if (needClear) {
                        DBOperetor.getInstance(mAppContext).deleteEvents(
                                uploadEvents);
                    }
                    uploadEvents.clear();
                } else {
                    // On failure a queue batch is saved to the database and the flag set, so the
                    // next upload retries it from there; a database batch simply stays stored.
                    if (!needClear) {
                        // Copied because the cookie is this same list and is cleared just below,
                        // before the posted save runs on the handler thread.
                        final List<Event> failedEvents = new ArrayList<Event>(events);
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                DBOperetor.getInstance(mAppContext).saveEvents(failedEvents);
                                mEventsPersisted = true;
                            }
                        });
                    }
                    if (response != null) {
                        @SuppressWarnings("unchecked")
                        List<Event> uploadEvents = (List<Event>) response
                                .getRequest().getCallerCookie();
                        uploadEvents.clear();
                    }
                }
            }
        });
    }

    /**
     * Runs 30 s after the last activity hides unless onActivityShow cancels it. Stay time is
     * mSessionEndTime minus the device time: started at 1,000,000 and hidden at 1,120,000 gives
     * 120,000 ms, though this runs at 1,150,000.
     */
    private void endSession() {
        if (mAppStartupDurEvent != null) {
            mAppStartupDurEvent.setStayTime(mSessionEndTime
                    - mAppStartupDurEvent.getDeviceTime());
            DBOperetor.getInstance(mAppContext).saveStartupDurEvent(
                    mAppStartupDurEvent);
            // Cleared so a later beginSession creates a new duration event.
            mAppStartupDurEvent = null;
        }
    }

    /**
     * Get the EventManager singleton
     *
     * @return EventManager
     */
    public static synchronized EventManager get() {
        // Synchronized so only one instance is made; init() then starts the thread and posts
        // MSG_INIT.
        if (EventManager.sInstance == null) {
            EventManager.sInstance = new EventManager();
            EventManager.sInstance.init();
        }
        return EventManager.sInstance;
    }

    /**
     * Called from the handler created in init(), so each case runs on the handler thread.
     */
    final void handleMyMessage(Message msg) {
        switch (msg.what) {
            case MSG_QUEUE_EVENT:
                handleQueueEvent((Event) msg.obj);
                break;
            case MSG_UPLOAD_EVENTS_ALL:
                uploadEvents(true);
                break;
            case MSG_UPLOAD_EVENTS_NO_APPDUR:
                uploadEvents(false);
                break;
            case MSG_INIT:
                doInit();
                break;
            case MSG_TIME_PROOFED:
                processTimeProofed();
                break;
            case MSG_UPDATE_APP_DURATION:
                updateDuration();
                break;
            case MSG_END_SESSION:
                endSession();
                break;
            default:
                Logger.w("unknown message type: " + msg.what);
                break;
        }

    }

    /**
     * Under the real-time policy each event triggers an upload, which sends nothing while offline
     * and leaves the queue intact. Otherwise the 50th queued event causes all 50 to be saved and
     * the queue emptied.
     */
    private void handleQueueEvent(Event event) {
        Logger.i("Generated Event: " + event);
        mEventQueue.add(event);
        if (Config.getReportPolicy() == REPORT_POLICY_REALTIME) {
            // 实时上报策略
            uploadEvents(false);
        } else {
            if (mEventQueue.size() >= MAX_EVENTS_IN_CACHE) {
                List<Event> events = new ArrayList<Event>(
                        mEventQueue);
                DBOperetor.getInstance(mAppContext).saveEvents(events);
                mEventQueue.clear();
                mEventsPersisted = true;
            }
        }
    }

    private void init() {
        mAppContext = Statis.getAppContext();
        // Starts true so the first upload, posted by doInit, also sends events stored by earlier
        // runs.
        mEventsPersisted = true;
        mHandlerThread = new HandlerThread("event_manager");
        mHandlerThread.start();
        // Anonymous handler forwarding every message to handleMyMessage on the new thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                handleMyMessage(msg);
            }
        };
        mHandler.obtainMessage(MSG_INIT).sendToTarget();
    }

    /**
     * Like every map method, writes device and proofed times as decimal strings and the event uid
     * under the sequence key.
     */
    private final void mapCrashEvent(CrashEvent event,
                                     Map<String, String> values) {
        values.put(SESSION, event.getSessionID());
        values.put(EXCEPTION_NAME, event.getExceptionName());
        values.put(EXCEPTION_STACK, event.getExceptionStack());
        values.put(DEVICE_TIME, Long.toString(event.getDeviceTime()));
        values.put(PROVEN_TIME, Long.toString(event.getProofTime()));
        values.put(SEQUENCE, event.getUid());
    }

    /**
     * The map holds Object values so the extra parameter can go in as getExtraParameter returns
     * it.
     */
    private final void mapCustomEvent(CustomEvent event,
                                      Map<String, Object> values) {
        values.put(SESSION, event.getSessionID());
        values.put(EVENT_ID, event.getEventID());
        values.put(PRE_EVENT_ID, event.getPerEventID());
        if (event.getExtraParameter() != null && "null".equals(event.getExtraParameter())) {
        }
        values.put(EVENT_PARAMS, event.getExtraParameter());
        values.put(CUSTOM_DUR, Long.toString(event.getDuration()));
        values.put(DEVICE_TIME, Long.toString(event.getDeviceTime()));
        values.put(PROVEN_TIME, Long.toString(event.getProofTime()));
        values.put(SEQUENCE, event.getUid());
    }

    private final void mapDurationEvent(StartupDurationEvent event,
                                        Map<String, String> values) {
        values.put(SESSION, event.getSessionID());
        values.put(STAYDUR, Long.toString(event.getStayTime()));
        values.put(DEVICE_TIME, Long.toString(event.getDeviceTime()));
        values.put(PROVEN_TIME, Long.toString(event.getProofTime()));
        values.put(SEQUENCE, event.getUid());
    }

    private final void mapRedirectEvent(RedirectEvent event,
                                        Map<String, String> values) {
        values.put(SESSION, event.getSessionID());
        values.put(PAGE_NAME, event.getPageName());
        values.put(PRE_PAGE_NAME, event.getPerPageName());
        // Type 0 marks a page start and 1 a page end, as set in onPageStart and onPageEnd.
        values.put(PAGE_TYPE, Integer.toString(event.getType()));
        values.put(STAY_TIME, Long.toString(event.getStayTime()));
        values.put(DEVICE_TIME, Long.toString(event.getDeviceTime()));
        values.put(PROVEN_TIME, Long.toString(event.getProofTime()));
        values.put(SEQUENCE, event.getUid());
    }

    private final void mapStartupEvent(StartupEvent event,
                                       Map<String, String> values) {
        values.put(SESSION, event.getSessionID());
        values.put(DEVICE_TIME, Long.toString(event.getDeviceTime()));
        values.put(PROVEN_TIME, Long.toString(event.getProofTime()));
        values.put(SEQUENCE, event.getUid());
    }

    /**
     * Once TimeManager knows the device clock offset, every event still with a zero proof time
     * gets device time plus the offset: device time 1,000,000 with offset 5,000 gives 1,005,000.
     * Only queued events are written back via updateEvents; unfinished page ends change in memory
     * only.
     */
    private void processTimeProofed() {
        List<Event> updateList = new ArrayList<Event>();
        long diff = TimeManager.get().proofedTimeDiff();
        for (Event e : mEventQueue) {
            if (e.getProofTime() == 0) {
                e.setProofTime(e.getDeviceTime() + diff);
                updateList.add(e);
            }
        }
        for (Map.Entry<String, Event> entry : mEventsUnfinished.entrySet()) {
            Event e = entry.getValue();
            if (e.getProofTime() == 0) {
                e.setProofTime(e.getDeviceTime() + diff);
            }
        }
        if (updateList.size() > 0) {
            DBOperetor.getInstance(mAppContext).updateEvents(updateList);
        }
    }

    /**
     * Callable from any thread; the event enters mEventQueue only when the handler thread handles
     * the message.
     */
    private void queueEvent(Event event) {
        mHandler.obtainMessage(MSG_QUEUE_EVENT, event).sendToTarget();
    }

    /**
     * Does nothing while no activity is visible, so background time is not added. Otherwise sets
     * the session and open-page stay times to now minus their device times.
     */
    private void updateDuration() {
        if (mActivityActive != 0) {
            if (Config.trackAppDuration() && mAppStartupDurEvent != null) {
                mAppStartupDurEvent.setStayTime(System.currentTimeMillis()
                        - mAppStartupDurEvent.getDeviceTime());
                DBOperetor.getInstance(mAppContext).saveStartupDurEvent(
                        mAppStartupDurEvent);
                Logger.d("update StartupDurationEvent");
            }
            // update cache event for redirect
            for (Event e : mEventsUnfinished.values()) {
                if (e instanceof RedirectEvent) {
                    RedirectEvent r = (RedirectEvent) e;
                    r.setStayTime(System.currentTimeMillis()
                            - r.getDeviceTime());
                }
            }
        }
    }

    /**
     * Nothing happens while offline, so queued events stay for the next call.
     */
    private void uploadEvents(boolean uploadAppDur) {
        if (NetworkUtil.isConnected()) {
            if (mEventsPersisted) {
                // At most MAX_REPORT_LENGTH stored events go in this one request; the flag is
                // reset right after the call.
                uploadEventsPersisted(uploadAppDur);
                mEventsPersisted = false;
            }
            // The queue is copied and cleared before sending. If the request fails, these events
            // are saved to the database for a later upload.
            if (mEventQueue.size() > 0) {
                // The queue is copied and emptied first, so events queued during the request are
                // not in this batch.
                List<Event> events = new ArrayList<Event>(mEventQueue);
                mEventQueue.clear();
                doUpload(events, false);
            }
        }
    }

    /**
     * includeAppDuration is handed to selectEvents: true from MSG_UPLOAD_EVENTS_ALL, false from
     * the periodic and real-time paths.
     */
    private void uploadEventsPersisted(boolean includeAppDuration) {
        if (NetworkUtil.isConnected()) {
            List<Event> events = DBOperetor.getInstance(mAppContext)
                    .selectEvents(MAX_REPORT_LENGTH, includeAppDuration);
            Logger.i("events num: " + events.size());
            if (!events.isEmpty()) {
                doUpload(events, true);
            }
        }
    }

    @Override
    public final void onActivityHidden(Activity activity) {
        // When the last visible activity hides, ending the session is delayed by
        // MIN_SESSION_INTERVAL so a quick return can keep it.
        --mActivityActive;
        if (mActivityActive == 0) {
            mHandler.sendEmptyMessageDelayed(MSG_END_SESSION,
                    MIN_SESSION_INTERVAL);
            mSessionEndTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onActivityShow(Activity activity) {
        ++mActivityActive;
        // On the first visible activity a pending end message means the app came back within 30 s:
        // hidden at t and shown at t+20 s keeps the session, while t+40 s finds endSession already
        // run and starts a new one.
        if (mActivityActive == 1) {
            if (mHandler.hasMessages(MSG_END_SESSION)) {
                mHandler.removeMessages(MSG_END_SESSION);
            } else {
                beginSession();
            }
        }
    }

    /**
     * 错误事件
     */
    public final void onError(Exception ex) {
        Logger.i("onError" + ex.toString());
        PrintStream ps = null;
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            ps = new PrintStream(bos);
            ex.printStackTrace(ps);
            String stackInfo = bos.toString();
            CrashEvent event = new CrashEvent(TimeManager.get()
                    .currentTimeMillis(), Common.common_sessionId, ex.getClass()
                    .getName(), stackInfo);
            queueEvent(event);
        } catch (Exception e) {
            ex.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }

    }

    /**
     * The given text is stored as the stack, under the fixed exception name "unknowException".
     */
    public final void onError(String exceptionName) {
        Logger.i("onError" + exceptionName);
        CrashEvent event = new CrashEvent(TimeManager.get().currentTimeMillis(), Common.common_sessionId,
                "unknowException", exceptionName);
        queueEvent(event);
    }

    /**
     * 动作事件
     *
     * @param duration  自定义事件时长
     */
    public final void onEvent(String eventId, Map<String, String> extParams,
                              int duration) {
        // Null or empty ids are logged and dropped; no event is queued.
        if (eventId == null || "".equals(eventId)) {
            Logger.e("eventID must not be null");
            return;
        }

        CustomEvent event = new CustomEvent(TimeManager.get()
                .currentProofedTimeMillis(), Common.common_sessionId, eventId,extParams, duration);
        queueEvent(event);
    }

    /**
     * Ignored with a warning when no page is active. Looks up the stored end event by the given
     * name; if none matches, the page is still marked inactive but nothing is queued. Stay time is
     * now minus the event's device time.
     */
    public final void onPageEnd(String pageName) {
        if (pageName == null) {
            throw new IllegalArgumentException(
                    "pageName must not be null or empty");
        }
        if (!mPageActive) {
            Logger.w("page may not call onPageStart(): " + pageName);
        } else {
            mPageActive = false;
            mLastPage = pageName;
            Logger.i("onPageEnd: " + pageName);

            RedirectEvent event = (RedirectEvent) mEventsUnfinished.get(pageName);
            if (event != null) {
                event.setType(1);
                event.setStayTime(System.currentTimeMillis()
                        - event.getDeviceTime());
                mEventsUnfinished.remove(event.getPageName());
                queueEvent(event);
            }
        }
    }

    /**
     * Ends the still-active page first. Builds a start event (type 0) queued now and an end event
     * (type 1) held in mEventsUnfinished until onPageEnd; both name mLastPage as previous page.
     */
    public final void onPageStart(String pageName) {
        if (pageName == null) {
            throw new IllegalArgumentException(
                    "pageName must not be null or empty");
        }
        /* call pageStart twice, then call onPageEnd first */
        if (mPageActive) {
            Logger.w("page may not call onPageEnd(): " + mLastPage);
            onPageEnd(mLastPage);
        }

        Logger.i("onPageStart: " + pageName);

        // setup pageStartEvent
        RedirectEvent pageStartEvent = new RedirectEvent(TimeManager.get().currentProofedTimeMillis(),
                Common.common_sessionId, pageName, 0, 1L, mLastPage);

        // setup pageEndEvent
        RedirectEvent pageEndEvent = new RedirectEvent(TimeManager.get().currentProofedTimeMillis(),
                Common.common_sessionId, pageName, 1, 1L, mLastPage);

        mEventsUnfinished.put(pageEndEvent.getPageName(), pageEndEvent);
        queueEvent(pageStartEvent);
        mLastPage = pageName;
        mPageActive = true;
    }

    /**
     * Called by TimeManager; the argument is only logged, and processTimeProofed reads the offset
     * from TimeManager itself on the handler thread.
     */
    @Override
    public final void onTimeProofed(long timeDifference) {
        Logger.i("timeDifference :" + timeDifference);
        mHandler.obtainMessage(MSG_TIME_PROOFED).sendToTarget();
    }

}
