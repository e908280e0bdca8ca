/*
 * Stand-in for the camera SDK's native library: one simulated camera (IPC, NVR or battery camera)
 * as cameras.json describes it, with the settings it keeps, its disks and its recordings, and the
 * pictures it films (moving colour bars with a counter, in YUV420).
 */
package com.android.bc.api;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

class SimCamera {
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final int SCHEDULE_SIZE = 7 * 24;
    // resolutions of the encode profiles: main, sub, extend stream
    static final int[][] PROFILES = {{1920, 1080, 640, 360, 896, 512}, {1280, 720, 640, 360, 896, 512}};

    // ---- as cameras.json gives them
    String name;
    String uid;
    String address;
    int port;
    String kind;
    String songType;
    int qrCode;
    int channels;
    String user;
    String password;
    Map<String, Integer> abilities = new HashMap<>();
    Map<String, Integer> channelAbilities = new HashMap<>();
    Wifi wifi;
    List<Disk> disks = new ArrayList<>();
    List<Integer> recordDays = new ArrayList<>();
    List<RecFile> recordFiles = new ArrayList<>();

    static class Wifi {
        String ssid = "";
        String password = "";
        List<String> networks = new ArrayList<>();
    }

    static class Disk {
        int capacityGB;
        int freeGB;
    }

    static class RecFile {
        String start;
        String end;
        String type;
    }

    private static class Data {
        List<SimCamera> cameras;
    }

    // ---- what the camera keeps while the app runs: callback arguments by command and channel
    private transient Map<String, Object[]> mSettings;
    private transient Map<Integer, TreeMap<Integer, String>> mPresets;
    transient long mClockOffset;
    transient int mArmType = 3;
    transient int mUpgradeStatus;
    transient long mTalkBytes;
    // pan position and pan speed of each channel, moved by PTZ commands
    transient int[] mPan;
    transient int[] mPanSpeed;

    static List<SimCamera> load() {
        try (Reader reader = new InputStreamReader(JniAPI.class.getResourceAsStream("cameras.json"),
                StandardCharsets.UTF_8)) {
            List<SimCamera> cameras = new Gson().fromJson(reader, Data.class).cameras;
            for (SimCamera camera : cameras) {
                camera.reset();
            }
            return cameras;
        } catch (Exception e) {
            throw new IllegalStateException("cameras.json cannot be read", e);
        }
    }

    synchronized void reset() {
        mSettings = new HashMap<>();
        mPresets = new HashMap<>();
        mClockOffset = 0;
        mArmType = 3;
        mUpgradeStatus = 0;
        mPan = new int[channels];
        mPanSpeed = new int[channels];
        if (null == wifi && ability("wifi") > 0) {
            wifi = new Wifi();
        }
    }

    boolean isNvr() {
        return "NVR".equals(kind);
    }

    boolean isBattery() {
        return "BATTERY".equals(kind);
    }

    int ability(String key) {
        Integer value = abilities.get(key);
        return null == value ? 0 : value;
    }

    int channelAbility(String key) {
        Integer value = channelAbilities.get(key);
        return null == value ? 0 : value;
    }

    /** BC_DEVICE_TYPE_E value: IPC 2, NVR 3, Wi-Fi IPC 4, battery (solo Wi-Fi IPC) 7. */
    int deviceType() {
        if (isNvr()) {
            return 3;
        }
        if (isBattery()) {
            return 7;
        }
        return ability("wifi") > 0 ? 4 : 2;
    }

    boolean needApWizard() {
        return null != wifi && (null == wifi.ssid || wifi.ssid.isEmpty());
    }

    String channelName(int channel) {
        return channels > 1 ? name + " CH" + (channel + 1) : name;
    }

    // ---- the settings table

    /** The arguments of the callback that answers getCmd on the channel (-1 for the device). */
    synchronized Object[] get(BC_CMD_E getCmd, int channel) {
        Object[] values = mSettings.get(getCmd.name() + "/" + channel);
        if (null == values) {
            values = defaults(getCmd, channel);
        }
        values = values.clone();
        if (BC_CMD_E.E_BC_CMD_GET_SYS == getCmd) {
            Calendar clock = clock();
            int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
                    Calendar.MINUTE, Calendar.SECOND};
            for (int i = 0; i < fields.length; i++) {
                values[4 + i] = clock.get(fields[i]) + (Calendar.MONTH == fields[i] ? 1 : 0);
            }
        }
        return values;
    }

    synchronized void put(BC_CMD_E getCmd, int channel, Object... values) {
        if (BC_CMD_E.E_BC_CMD_GET_SYS == getCmd) {
            Calendar set = Calendar.getInstance();
            set.set((Integer) values[4], (Integer) values[5] - 1, (Integer) values[6], (Integer) values[7],
                    (Integer) values[8], (Integer) values[9]);
            mClockOffset = set.getTimeInMillis() - System.currentTimeMillis();
        }
        mSettings.put(getCmd.name() + "/" + channel, values);
    }

    Calendar clock() {
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(System.currentTimeMillis() + mClockOffset);
        return clock;
    }

    private Object[] defaults(BC_CMD_E getCmd, int channel) {
        int[] schedule = new int[SCHEDULE_SIZE];
        Arrays.fill(schedule, 1);
        switch (getCmd) {
            case E_BC_CMD_GET_ADVRECORD:
                return new Object[]{true, 1, 1, true};
            case E_BC_CMD_GET_EMAIL:
                return new Object[]{"", "", "", "", "", "smtp.example.com", true, 465, 1, true, true, 0, 1, bytes("")};
            case E_BC_CMD_GET_SYS:
                return new Object[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, bytes(name)};
            case E_BC_CMD_GET_DST:
                return new Object[]{0, 1, 3, 2, 0, 2, 0, 0, 10, 5, 0, 3, 0, 0};
            case E_BC_CMD_GET_AUTO_UPDATE:
                return new Object[]{ability("autoUpdate")};
            case E_BC_CMD_GET_RF_CFG:
                // kept under 100 + the detector's id
                return new Object[]{false, channel - 100, ability("rfNumbers") > 0, 0, true, true, false, true,
                        schedule, 1, 2};
            case E_BC_CMD_GET_OSD:
                return new Object[]{bytes(channelName(channel)), true, 0, true, 1};
            case E_BC_CMD_GET_CAMERA_CFG:
                return new Object[]{0};
            case E_BC_CMD_GET_COMPRESS:
                return new Object[]{0, 25, 4096, true, 0, 15, 512, true, 0, 15, 1024, false, false};
            case E_BC_CMD_GET_MOTION:
                byte[] recordChannels = new byte[channels];
                recordChannels[Math.max(channel, 0)] = 1;
                return new Object[]{true, new byte[]{0, 6, 12, 18}, new byte[]{0, 0, 0, 0},
                        new byte[]{5, 11, 17, 23}, new byte[]{59, 59, 59, 59}, new byte[]{50, 50, 50, 50},
                        schedule, recordChannels, false, false, true};
            case E_BC_CMD_GET_LED_STATE:
                return new Object[]{1, 0};
            case E_BC_CMD_GET_CAMERA:
            case E_BC_CMD_GET_DEFAULT_CAMERA:
                return new Object[]{128L, 128L, 128L, 128L, 128L, true, false, false, 0, 0,
                        100L, 1L, 100L, 1L, 125L, 0L, 125L, 0L, 50L, 0, 1L, 0,
                        255L, 0L, 128L, 255L, 0L, 128L, 0, 0, 255L, 0L, 128L, 255L, 0L, 128L, 1L, 0, 0L};
            case E_BC_CMD_GET_EMAIL_TASK:
            case E_BC_CMD_GET_PUSH_TASK:
            case E_BC_CMD_GET_AUDIO_TASK:
            case E_BC_CMD_GET_RECORDSCHED:
                return new Object[]{true, 0, schedule};
            case E_BC_CMD_GET_CROP_CFG:
                return new Object[]{0, 0, PROFILES[0][0], PROFILES[0][1], PROFILES[0][0], PROFILES[0][1]};
            default:
                return new Object[0];
        }
    }

    synchronized TreeMap<Integer, String> presets(int channel) {
        TreeMap<Integer, String> presets = mPresets.get(channel);
        if (null == presets) {
            presets = new TreeMap<>();
            mPresets.put(channel, presets);
        }
        return presets;
    }

    // ---- recordings

    /** Start times of the camera's recordings between from and to, with their file names. */
    synchronized List<Object[]> recordings(int channel, Calendar from, Calendar to) {
        List<Object[]> found = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ", Locale.US);
        for (int daysAgo : recordDays) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_YEAR, -daysAgo);
            for (RecFile file : recordFiles) {
                try {
                    Calendar begin = Calendar.getInstance();
                    begin.setTime(format.parse(day.format(date.getTime()) + file.start));
                    Calendar end = Calendar.getInstance();
                    end.setTime(format.parse(day.format(date.getTime()) + file.end));
                    if (!end.before(from) && !begin.after(to)) {
                        long seconds = (end.getTimeInMillis() - begin.getTimeInMillis()) / 1000;
                        String fileName = String.format(Locale.US, "/mnt/sda/rec/CH%02d_%s_%s.mp4", channel,
                                new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(begin.getTime()), file.type);
                        found.add(new Object[]{fileName, file.type, format.format(begin.getTime()),
                                format.format(end.getTime()), (int) (seconds * 256 * 1024 / 8), begin, end});
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("bad record time in cameras.json: " + file.start, e);
                }
            }
        }
        return found;
    }

    /** Formatting a disk erases the recordings it holds. */
    synchronized void format(int disk) {
        if (disk >= 0 && disk < disks.size()) {
            disks.get(disk).freeGB = disks.get(disk).capacityGB;
            recordDays = new ArrayList<>();
        }
    }

    static byte[] bytes(String text) {
        return (null == text ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    // ---- pictures

    // BT.601 Y, U, V of white, yellow, cyan, green, magenta, red, blue, black
    private static final int[][] BARS = {{235, 128, 128}, {210, 16, 146}, {170, 166, 16}, {145, 54, 34},
            {106, 202, 222}, {81, 90, 240}, {41, 240, 110}, {16, 128, 128}};
    // 3x5 digits, one row of three bits per entry
    private static final int[] DIGITS = {075557, 022222, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    /** Fills an I420 frame (Y plane, then U and V planes) with bars moved by shift, and the label's digits. */
    static void paint(byte[] y, byte[] uv, int width, int height, int shift, String label) {
        int barWidth = Math.max(1, width / BARS.length);
        for (int col = 0; col < width; col++) {
            int[] bar = BARS[(((col + shift) % width + width) % width / barWidth) % BARS.length];
            for (int row = 0; row < height; row++) {
                y[row * width + col] = (byte) bar[0];
            }
            if (0 == col % 2) {
                for (int row = 0; row < height / 2; row++) {
                    uv[row * width / 2 + col / 2] = (byte) bar[1];
                    uv[width * height / 4 + row * width / 2 + col / 2] = (byte) bar[2];
                }
            }
        }
        int scale = Math.max(2, height / 60);
        for (int i = 0; i < label.length(); i++) {
            char c = label.charAt(i);
            int glyph = c >= '0' && c <= '9' ? DIGITS[c - '0'] : 0;
            for (int gy = -1; gy < 6; gy++) {
                for (int gx = -1; gx < 4; gx++) {
                    boolean on = gy >= 0 && gy < 5 && gx >= 0 && gx < 3 && 0 != (glyph & (1 << ((4 - gy) * 3 + 2 - gx)));
                    for (int py = 0; py < scale; py++) {
                        for (int px = 0; px < scale; px++) {
                            int xx = scale * (2 + i * 4 + gx) + px;
                            int yy = scale * (2 + gy) + py;
                            if (xx >= 0 && xx < width && yy >= 0 && yy < height) {
                                y[yy * width + xx] = (byte) (on ? 235 : 16);
                            }
                        }
                    }
                }
            }
        }
    }
}
