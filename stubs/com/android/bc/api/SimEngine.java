/*
 * Stand-in for the camera SDK's native library: the engine behind JniAPI. It keeps one session per
 * device handle (the login the app gave, the connection state, the Device and Channel objects
 * registered for it, the open live and playback streams), answers requests later on its own
 * worker thread through JniApiUtility.dispatch, and films the open streams there at 10 frames a
 * second.
 */
package com.android.bc.api;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.bc.bcsurface.YUVFrameData;
import com.android.bc.devicemanager.Device;
import com.android.bc.sdkdata.device.BC_DEVICE_STATE_E;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class SimEngine {
    private static final String TAG = "SimEngine";
    static final int FRAME_INTERVAL_MS = 100;
    static final int REPLY_DELAY_MS = 20;
    static final int CONNECT_DELAY_MS = 150;
    static final int AUDIO_RATE = 8000;
    private static final String WORKER = "SimCameraSDK";

    static final int CLOSED = BC_DEVICE_STATE_E.BC_DEVICE_STATE_CLOSED.getValue();
    static final int OPENING = BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPENING.getValue();
    static final int OPEN = BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_SUCCEED.getValue();
    static final int FAILED = BC_DEVICE_STATE_E.BC_DEVICE_STATE_OPEN_FAILED.getValue();
    static final int PASSWORD_ERROR = BC_DEVICE_STATE_E.BC_DEVICE_STATE_PASSWORD_ERROR.getValue();

    /** The login the app gave for a handle, and what the simulated SDK holds for it. */
    static class Session {
        final int handle;
        String name;
        String uid;
        String ip;
        int port;
        int loginType;
        String user;
        String password;
        String openedKey;
        int state = CLOSED;
        SimCamera camera;
        Object device;
        final Map<Integer, Object> channels = new HashMap<>();
        final Map<String, Stream> streams = new HashMap<>();
        boolean autoOpen;
        boolean alarmReport;
        boolean talkOpen;
        Calendar seek;

        Session(int handle) {
            this.handle = handle;
        }

        String key() {
            return loginType + "|" + (1 == loginType ? uid : ip + ":" + port) + "|" + user + "|" + password;
        }
    }

    /** A live or playback stream of one channel. */
    static class Stream {
        final boolean playback;
        final int channel;
        final int width;
        final int height;
        final byte[] y;
        final byte[] uv;
        YUVFrameData frame;
        boolean started;
        boolean muted = true;
        boolean announced;
        int frames;
        int streamType;
        FileOutputStream record;
        String recordName;
        // playback: the file, the time reached and the time the pts counts from
        Object[] file;
        Calendar position;
        long ptsBase;

        Stream(boolean playback, int channel, boolean large) {
            this.playback = playback;
            this.channel = channel;
            width = large ? 640 : 320;
            height = large ? 360 : 180;
            y = new byte[width * height];
            uv = new byte[width * height / 2];
        }
    }

    private static List<SimCamera> sCameras;
    private static final Map<Integer, Session> sSessions = new HashMap<>();
    private static int sNextHandle;
    private static ScheduledExecutorService sWorker;
    private static long sTicks;
    static String sRecordFolder;
    static boolean sRecordCallback;
    static int sNetworkType;
    static boolean sInBackground;

    static synchronized List<SimCamera> cameras() {
        if (null == sCameras) {
            sCameras = SimCamera.load();
        }
        return sCameras;
    }

    static synchronized SimCamera cameraByUid(String uid) {
        for (SimCamera camera : cameras()) {
            if (camera.uid.equalsIgnoreCase(uid)) {
                return camera;
            }
        }
        return null;
    }

    private static synchronized ScheduledExecutorService worker() {
        if (null == sWorker) {
            ScheduledThreadPoolExecutor worker = new ScheduledThreadPoolExecutor(1, runnable -> {
                Thread thread = new Thread(runnable, WORKER);
                thread.setDaemon(true);
                return thread;
            });
            worker.scheduleAtFixedRate(SimEngine::tick, FRAME_INTERVAL_MS, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
            sWorker = worker;
        }
        return sWorker;
    }

    // ---- sessions

    static synchronized int addSession(String name, String uid, String ip, String port, int loginType,
                                       String user, String password) {
        Session session = new Session(sNextHandle++);
        sSessions.put(session.handle, session);
        setLogin(session, name, uid, ip, port, loginType, user, password);
        return session.handle;
    }

    static synchronized void setLogin(Session session, String name, String uid, String ip, String port,
                                      int loginType, String user, String password) {
        session.name = name;
        session.uid = null == uid ? "" : uid.trim();
        session.ip = null == ip ? "" : ip.trim();
        try {
            session.port = Integer.parseInt(port.trim());
        } catch (Exception e) {
            session.port = 0;
        }
        session.loginType = loginType;
        session.user = null == user ? "" : user;
        session.password = null == password ? "" : password;
        // a login that no longer matches the connection drops it
        if (CLOSED != session.state && !session.key().equals(session.openedKey)) {
            close(session.handle);
        }
    }

    static synchronized Session session(int handle) {
        return sSessions.get(handle);
    }

    /** The session of a device that is logged in, or null. */
    static synchronized Session open(int handle) {
        Session session = sSessions.get(handle);
        return null != session && OPEN == session.state ? session : null;
    }

    static synchronized void removeSession(int handle) {
        close(handle);
        sSessions.remove(handle);
    }

    /** Connects and logs in, blocking the caller as the network does until the login's replies are in. */
    static int connect(int handle) {
        Session session;
        String key;
        synchronized (SimEngine.class) {
            session = sSessions.get(handle);
            if (null == session) {
                return -1;
            }
            key = session.key();
            if (OPEN == session.state && key.equals(session.openedKey)) {
                return 0;
            }
            session.state = OPENING;
        }
        try {
            Thread.sleep(CONNECT_DELAY_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        SimCamera found = null;
        synchronized (SimEngine.class) {
            for (SimCamera camera : cameras()) {
                boolean same = 1 == session.loginType ? camera.uid.equalsIgnoreCase(session.uid)
                        : camera.address.equals(session.ip) && camera.port == session.port;
                if (same) {
                    found = camera;
                }
            }
            if (null == found) {
                session.state = FAILED;
            } else if (!found.user.equals(session.user) || !found.password.equals(session.password)) {
                session.state = PASSWORD_ERROR;
            } else {
                session.state = OPEN;
                session.camera = found;
                session.openedKey = key;
            }
        }
        reply(handle, -1, BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE, session.state);
        if (OPEN != session.state) {
            // a refused login has no results for the caller to wait for
            reply(handle, -1, BC_CMD_E.E_BC_CMD_LOGIN, PASSWORD_ERROR == session.state ? 10 : 2);
            return -1;
        }
        final SimCamera camera = found;
        reply(handle, -1, BC_CMD_E.E_BC_CMD_LOGIN, 0);
        call(handle, () -> {
            Object device = session.device;
            if (null != device) {
                // not a registered command: the SDK calls this one directly
                ((Device) device).hasSeekCallback(0 == camera.ability("seek"));
            }
        });
        reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_ABILITY, 0);
        if (camera.ability("talk") > 0) {
            reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_TALK_ABILITY, 0, 0, AUDIO_RATE, 16, 1024, 1);
        }
        reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_USERCFG, 0, SimCamera.bytes(camera.user),
                SimCamera.bytes(camera.password), SimCamera.bytes("1"), SimCamera.bytes(""),
                SimCamera.bytes(""), SimCamera.bytes(""), 0, 1, 0, 0, 0);
        reply(handle, -1, BC_CMD_E.E_BC_CMD_CAMERA_STATE, 0);
        if (camera.needApWizard()) {
            reply(handle, -1, BC_CMD_E.E_BC_CMD_GET_AP_MODE_INFO, 0, 1, SimCamera.bytes(camera.name + "-AP"));
        }
        if (1 == session.loginType && (!camera.address.equals(session.ip) || camera.port != session.port)) {
            reply(handle, -1, BC_CMD_E.E_BC_CMD_LOGIN_INFO_CHANGE, 0, true, camera.address, camera.port, camera.uid);
        }
        return delivered(handle, 0);
    }

    /**
     * Returns result once the replies queued so far have been delivered (the worker runs them in
     * order); on the worker itself they can only follow, and a callback stuck on a lock the caller
     * holds lets the caller go after a while.
     */
    private static int delivered(int handle, int result) {
        if (WORKER.equals(Thread.currentThread().getName())) {
            return result;
        }
        CountDownLatch done = new CountDownLatch(1);
        call(handle, done::countDown);
        try {
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    static void close(int handle) {
        synchronized (SimEngine.class) {
            Session session = sSessions.get(handle);
            if (null == session || CLOSED == session.state) {
                return;
            }
            for (Stream stream : new ArrayList<>(session.streams.values())) {
                endRecord(session, stream);
            }
            session.streams.clear();
            session.talkOpen = false;
            session.alarmReport = false;
            session.state = CLOSED;
            session.openedKey = null;
        }
        reply(handle, -1, BC_CMD_E.E_BC_CMD_CONNECTION_STATE_CHANGE, CLOSED);
    }

    // ---- results, delivered on the worker

    /** Queues the callback of cmd with (cmd value, args...) for the device (channel -1) or a channel. */
    static void reply(int handle, int channel, BC_CMD_E cmd, Object... args) {
        Object[] all = new Object[args.length + 1];
        all[0] = cmd.getValue();
        System.arraycopy(args, 0, all, 1, args.length);
        deliver(handle, channel, cmd, all);
    }

    /** Queues the callback of cmd with exactly these arguments. */
    static void deliver(final int handle, final int channel, final BC_CMD_E cmd, final Object... args) {
        call(handle, () -> {
            Object target = target(handle, channel);
            if (null != target) {
                JniApiUtility.dispatch(target, cmd.getValue(), args);
            }
        });
    }

    static void call(int handle, Runnable runnable) {
        worker().schedule(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "(call) --- " + handle, e);
            }
        }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static synchronized Object target(int handle, int channel) {
        Session session = sSessions.get(handle);
        if (null == session) {
            return null;
        }
        return channel < 0 ? session.device : session.channels.get(channel);
    }

    // ---- streams

    static synchronized Stream stream(int handle, int channel, boolean playback) {
        Session session = sSessions.get(handle);
        return null == session ? null : session.streams.get((playback ? "P" : "L") + channel);
    }

    static synchronized Stream openStream(Session session, int channel, boolean playback, boolean large) {
        Stream old = session.streams.get((playback ? "P" : "L") + channel);
        if (null != old) {
            endRecord(session, old);
        }
        Stream stream = new Stream(playback, channel, large);
        session.streams.put((playback ? "P" : "L") + channel, stream);
        return stream;
    }

    static synchronized boolean closeStream(int handle, int channel, boolean playback) {
        Session session = sSessions.get(handle);
        Stream stream = null == session ? null : session.streams.remove((playback ? "P" : "L") + channel);
        if (null == stream) {
            return false;
        }
        endRecord(session, stream);
        return true;
    }

    /** Starts the stream on the worker, after its state callback. */
    static void start(final int handle, final Stream stream) {
        call(handle, () -> {
            Object target = target(handle, stream.channel);
            if (null != target) {
                BC_CMD_E cmd = stream.playback ? BC_CMD_E.E_BC_CMD_PLAYBACKBYNAME : BC_CMD_E.E_BC_CMD_REALPLAY;
                JniApiUtility.dispatch(target, cmd.getValue(), 2);
            }
            stream.started = true;
        });
    }

    static synchronized boolean startRecord(int handle, int channel, boolean playback) {
        Stream stream = stream(handle, channel, playback);
        if (null == stream || null == sRecordFolder || null != stream.record) {
            return false;
        }
        Session session = sSessions.get(handle);
        String name = sRecordFolder + (sRecordFolder.endsWith("/") ? "" : "/") + session.camera.channelName(channel)
                .replace(' ', '_') + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(Calendar.getInstance().getTime()) + "_" + stream.width + "x" + stream.height + ".yuv";
        try {
            stream.record = new FileOutputStream(name);
            stream.recordName = name;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "(startRecord) --- " + name, e);
            return false;
        }
    }

    static synchronized boolean stopRecord(int handle, int channel, boolean playback) {
        Stream stream = stream(handle, channel, playback);
        if (null == stream || null == stream.record) {
            return false;
        }
        endRecord(sSessions.get(handle), stream);
        return true;
    }

    private static void endRecord(Session session, Stream stream) {
        if (null == stream.record) {
            return;
        }
        try {
            stream.record.close();
        } catch (IOException e) {
            Log.e(TAG, "(endRecord) --- " + stream.recordName, e);
        }
        stream.record = null;
        if (sRecordCallback) {
            reply(session.handle, stream.channel, BC_CMD_E.E_BC_CMD_RECORD_INFO, 0, 0, SimCamera.bytes(stream.recordName));
        }
    }

    /** One frame time: every started stream gets a frame (and sound when not muted). */
    private static void tick() {
        List<Object[]> work = new ArrayList<>();
        synchronized (SimEngine.class) {
            sTicks++;
            for (Session session : sSessions.values()) {
                if (OPEN != session.state) {
                    continue;
                }
                SimCamera camera = session.camera;
                for (int ch = 0; ch < camera.channels; ch++) {
                    camera.mPan[ch] += camera.mPanSpeed[ch];
                }
                for (Stream stream : session.streams.values()) {
                    Object target = session.channels.get(stream.channel);
                    if (stream.started && null != target) {
                        work.add(new Object[]{session, stream, target});
                    }
                }
                if (session.alarmReport && null != session.device && 0 == sTicks % 50) {
                    work.add(new Object[]{session, sTicks / 50, session.device});
                }
            }
        }
        // the camera's own lock is taken outside the engine's (JniAPI takes them in that order)
        for (Object[] item : work) {
            try {
                if (item[1] instanceof Long) {
                    SimCamera camera = ((Session) item[0]).camera;
                    int[] report = new int[camera.channels];
                    for (int ch = 0; ch < report.length; ch++) {
                        boolean detecting = (Boolean) camera.get(BC_CMD_E.E_BC_CMD_GET_MOTION, ch)[0];
                        report[ch] = detecting && 0 == ((Long) item[1] + ch) % 3 ? 1 : 0;
                    }
                    JniApiUtility.dispatch(item[2], BC_CMD_E.E_BC_CMD_ALARM_REPORT.getValue(),
                            BC_CMD_E.E_BC_CMD_ALARM_REPORT.getValue(), 0, report);
                } else {
                    film((Session) item[0], (Stream) item[1], item[2]);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "(tick) --- ", e);
            }
        }
    }

    private static void film(Session session, Stream stream, Object channel) {
        BC_CMD_E bufferCmd = stream.playback ? BC_CMD_E.E_BC_CMD_PLAYBACK_DIRECT_BUF : BC_CMD_E.E_BC_CMD_LIVE_DIRECT_BUF;
        BC_CMD_E videoCmd = stream.playback ? BC_CMD_E.E_BC_CMD_PLAYBACK_VIDEO_DATA : BC_CMD_E.E_BC_CMD_LIVE_VIDEO_DATA;
        BC_CMD_E audioCmd = stream.playback ? BC_CMD_E.E_BC_CMD_PLAYBACK_AUDIO_DATA : BC_CMD_E.E_BC_CMD_LIVE_AUDIO_DATA;
        if (!stream.announced) {
            stream.announced = true;
            // the channel answers with the frame object to fill (nativeSet*FrameObj)
            JniApiUtility.dispatch(channel, bufferCmd.getValue(), stream.width, stream.height);
        }
        long pts;
        String label;
        if (stream.playback) {
            Calendar end = (Calendar) stream.file[6];
            if (!stream.position.before(end)) {
                return;
            }
            pts = stream.position.getTimeInMillis() - stream.ptsBase;
            label = new SimpleDateFormat("HHmmss", Locale.US).format(stream.position.getTime());
            stream.position.add(Calendar.MILLISECOND, FRAME_INTERVAL_MS);
        } else {
            pts = (long) stream.frames * FRAME_INTERVAL_MS;
            label = String.format(Locale.US, "%d%06d", stream.channel + 1, stream.frames);
        }
        int shift = stream.frames * 4 + session.camera.mPan[stream.channel] * stream.width / 1000;
        SimCamera.paint(stream.y, stream.uv, stream.width, stream.height, shift, label);
        stream.frames++;
        YUVFrameData frame;
        synchronized (SimEngine.class) {
            frame = stream.frame;
            if (null != stream.record) {
                try {
                    stream.record.write(stream.y);
                    stream.record.write(stream.uv);
                } catch (IOException e) {
                    Log.e(TAG, "(film) --- record", e);
                }
            }
        }
        if (null != frame && frame.getWidth() == stream.width && frame.getHeight() == stream.height) {
            ByteBuffer yData = frame.getYData().duplicate();
            yData.put(stream.y);
            ByteBuffer uvData = frame.getUVData().duplicate();
            uvData.put(stream.uv);
            JniApiUtility.dispatch(channel, videoCmd.getValue(), false, null, null, stream.width, stream.height, pts, 0L);
        } else {
            JniApiUtility.dispatch(channel, videoCmd.getValue(), true, stream.y.clone(), stream.uv.clone(),
                    stream.width, stream.height, pts, 0L);
        }
        if (!stream.muted) {
            byte[] pcm = tone(stream.playback ? 660 : 440, stream.frames);
            JniApiUtility.dispatch(channel, audioCmd.getValue(), pcm, pcm.length, AUDIO_RATE, 1);
        }
    }

    /** 100 ms of a 16-bit mono sine tone, continuing from the previous piece. */
    static byte[] tone(int hz, int piece) {
        int samples = AUDIO_RATE * FRAME_INTERVAL_MS / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            long n = (long) piece * samples + i;
            short value = (short) (8000 * Math.sin(2 * Math.PI * hz * n / AUDIO_RATE));
            pcm[2 * i] = (byte) value;
            pcm[2 * i + 1] = (byte) (value >> 8);
        }
        return pcm;
    }

    /** Writes the channel's current picture to path (PNG or JPEG by its extension). */
    static boolean snap(Session session, int channel, int width, int height, String path) {
        int w = Math.max(2, width) & ~1;
        int h = Math.max(2, height) & ~1;
        byte[] y = new byte[w * h];
        byte[] uv = new byte[w * h / 2];
        SimCamera.paint(y, uv, w, h, session.camera.mPan[channel] * w / 1000, "" + (channel + 1));
        ByteBuffer argb = ByteBuffer.allocate(w * h * 4);
        yuvToArgb(w, h, ByteBuffer.wrap(y), ByteBuffer.wrap(uv), argb);
        int[] pixels = new int[w * h];
        argb.asIntBuffer().get(pixels);
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(path.toLowerCase(Locale.US).endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "(snap) --- " + path, e);
            return false;
        }
    }

    /** I420 (Y plane, then U and V planes of a quarter each) to 0xAARRGGBB ints, BT.601. */
    static void yuvToArgb(int width, int height, ByteBuffer y, ByteBuffer uv, ByteBuffer out) {
        int quarter = width * height / 4;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = (y.get(row * width + col) & 0xff) - 16;
                int index = (row / 2) * (width / 2) + col / 2;
                int d = (uv.get(index) & 0xff) - 128;
                int e = (uv.get(quarter + index) & 0xff) - 128;
                int r = clamp((298 * c + 409 * e + 128) >> 8);
                int g = clamp((298 * c - 100 * d - 208 * e + 128) >> 8);
                int b = clamp((298 * c + 516 * d + 128) >> 8);
                out.putInt((row * width + col) * 4, 0xff000000 | (r << 16) | (g << 8) | b);
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }

    /** Bits a second of the started streams, as their cameras' encode settings give them. */
    static long totalBitrate() {
        List<Object[]> streams = new ArrayList<>();
        synchronized (SimEngine.class) {
            for (Session session : sSessions.values()) {
                for (Stream stream : session.streams.values()) {
                    if (stream.started && OPEN == session.state) {
                        streams.add(new Object[]{session.camera, stream});
                    }
                }
            }
        }
        long bits = 0;
        for (Object[] item : streams) {
            Stream stream = (Stream) item[1];
            Object[] encode = ((SimCamera) item[0]).get(BC_CMD_E.E_BC_CMD_GET_COMPRESS, stream.channel);
            bits += 1024L * (Integer) encode[0 == stream.streamType && !stream.playback ? 2 : 6];
        }
        return bits;
    }

    static synchronized List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (Session session : sSessions.values()) {
            logs.add(session.name + " " + (1 == session.loginType ? session.uid : session.ip + ":" + session.port)
                    + " state " + session.state + " streams " + session.streams.size());
        }
        return logs;
    }
}
