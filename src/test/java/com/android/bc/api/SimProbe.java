package com.android.bc.api;

/** Test-side view of what a simulated camera was sent, and of the user its login was granted as. */
public final class SimProbe {
    private SimProbe() {
    }

    public static int panSpeed(String uid, int channel) {
        return SimEngine.cameraByUid(uid).mPanSpeed[channel];
    }

    /** The arm mode the camera holds (0 away, 1 home, 2 sleep, 3 disarmed). */
    public static int armType(String uid) {
        return SimEngine.cameraByUid(uid).mArmType;
    }

    public static long talkBytes(String uid) {
        return SimEngine.cameraByUid(uid).mTalkBytes;
    }

    /** The camera now treats the logged-in session as this user (e.g. one without admin rights). */
    public static void grantAs(int handle, String user) {
        SimEngine.session(handle).user = user;
    }

    /** The cameras as stubs/com/android/bc/api/cameras.json gives them, undoing what earlier tests set. */
    public static void reloadCameras() {
        synchronized (SimEngine.class) {
            SimEngine.cameras().clear();
            SimEngine.cameras().addAll(SimCamera.load());
        }
    }
}
