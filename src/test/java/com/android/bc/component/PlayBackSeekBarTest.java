package com.android.bc.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.android.bc.devicemanager.RemoteFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;

/** Which recorded file a time of the playback seek bar falls in, and which one comes next. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackSeekBarTest {
    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 3, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static RemoteFileInfo file(int startHour, int startMinute, int endHour, int endMinute) {
        RemoteFileInfo file = new RemoteFileInfo();
        file.setFileName("f" + startHour + startMinute);
        file.setFileType("Alarm");
        file.setFileStartTime(at(startHour, startMinute));
        file.setFileEndTime(at(endHour, endMinute));
        return file;
    }

    @Test
    public void aTimeFallsInTheFileThatHoldsItAndTheNextFileFollows() {
        PlayBackSeekBar seekBar = new PlayBackSeekBar(RuntimeEnvironment.getApplication());
        RemoteFileInfo first = file(7, 30, 7, 45);
        RemoteFileInfo overlapping = file(7, 40, 8, 0);
        ArrayList<RemoteFileInfo> files = new ArrayList<>();
        files.add(first);
        files.add(overlapping);
        files.add(file(12, 0, 12, 30));
        seekBar.setIsIPCDevice(true);
        seekBar.setFileInfo(files, new ArrayList<String>());

        // both ends belong to the file; a gap belongs to none
        assertEquals(0, seekBar.getFileIndexByTime(at(7, 30), files));
        assertEquals(2, seekBar.getFileIndexByTime(at(12, 30), files));
        assertEquals(-1, seekBar.getFileIndexByTime(at(9, 0), files));
        // next: the one after the file holding the time, else the first that starts later
        assertEquals(1, seekBar.getNextFile(at(7, 31), files));
        assertEquals(2, seekBar.getNextFile(at(9, 0), files));
        assertEquals(-1, seekBar.getNextFile(at(12, 10), files));

        // a time two files hold plays the later one, from just past the end of the earlier one
        seekBar.setCurrentTimeDate(at(7, 42));
        assertSame(overlapping, seekBar.getPlaybackFileInfo());
        assertTrue(seekBar.getCurrentTimeDate().after(first.getFileEndTime()));
    }

    @Test
    public void theTwoAndThirtyTicksModesAreUsedFromTheirOwnScale() {
        PlayBackSeekBar seekBar = new PlayBackSeekBar(RuntimeEnvironment.getApplication());
        assertEquals(2, seekBar.getGraduationCountByScale(2f));
        assertEquals(30, seekBar.getGraduationCountByScale(45f));
    }

    /** Native graphics measure the labels, which set the pixels per second. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSlowDragMovesTheTimeByItsWholeLength() {
        PlayBackSeekBar seekBar = new PlayBackSeekBar(RuntimeEnvironment.getApplication());
        seekBar.setScale(60f); // under a second per pixel
        seekBar.setCurrentTimeDate(at(12, 0));
        float seconds = 100 * seekBar.onePixToSecond();
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        for (int x = 1; x <= 100; x++) {
            seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        // dragging right goes back in time
        long moved = (at(12, 0).getTimeInMillis() - seekBar.getCurrentTimeDate().getTimeInMillis()) / 1000;
        assertEquals(seconds, moved, 1);
    }
}
