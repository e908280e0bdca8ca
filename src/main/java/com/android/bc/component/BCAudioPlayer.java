/*
 * Plays PCM audio frames on a background thread. pushAudioData queues frames while playing; the
 * thread takes them oldest-first and writes each to an AudioTrack. The track is rebuilt whenever a
 * frame's stream type, sample rate or channel count differs from the last one. The queue is
 * guarded by the player's monitor. startPlay and stopPlay only set a volatile flag and manage the
 * thread; the thread releases the track itself when it exits.
 */
package com.android.bc.component;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.android.bc.devicemanager.BCAudioData;

import java.util.ArrayList;

public class BCAudioPlayer {
    //采样率
    public static final int AUDIO_SAMPLE_RATE  = 8000;
    //缓存因子
    public static final int AUDIO_BUFFER_SCALE = 4;
    public static final String TAG = "BCAudioPlayer";
    private Thread mPlayThread;
    /**
     * The play loop keeps running while this is true; stopPlay clears it to end the loop after its
     * current pass.
     */
    private volatile Boolean mIsPlaying = false;
    private AudioTrack mAudioTrack = null;
    private Object mAudioTrackLock = new Object();
    /**
     * Format of the current track, compared against each frame to decide whether to rebuild. The
     * first frame always builds a track because mAudioTrack starts null.
     */
    private int mSampleRate   = AUDIO_SAMPLE_RATE;
    private int mChannels     = 1;
    private int mStreamType   = AudioManager.STREAM_MUSIC;
    private ArrayList<BCAudioData> mAudioDataQueue = new ArrayList<BCAudioData>();

    public void pushAudioData(BCAudioData audioData) {
        // Frames pushed while not playing are dropped.
        if (mIsPlaying) {
            synchronized (this) {
                // Inserting at index 0 while the reader takes the last element gives first-in,
                // first-out order. Each insert shifts every queued element.
                mAudioDataQueue.add(0, audioData);
            }
        }
    }

    /**
     * 清空待播放的音频数据。
     */
    public void clearPlayer(){
        synchronized (this) {
            mAudioDataQueue.clear();
        }
    }

    /**
     * 播放音频
     * @param frameDesc 音频帧
     * @return 0 成功, -1 失败
     */
    private int playing(BCAudioData frameDesc){

        int iRet = -1;
        if (null != frameDesc){

            byte[] pFrameData = frameDesc.getMeida();
            int nFrameDataSize = frameDesc.getLength();
            if (pFrameData != null && nFrameDataSize > 0){

                if ((null == mAudioTrack)
                        || (frameDesc.getStreamType()  != mStreamType)
                        || (frameDesc.getSampleRate()  != mSampleRate)
                        || (frameDesc.getChannels()    != mChannels))
                {
                    mSampleRate    = frameDesc.getSampleRate();
                    mStreamType    = frameDesc.getStreamType();
                    mChannels      = frameDesc.getChannels();

                    // Stereo is the fallback, so a channel count other than 1 or 2 is logged and
                    // then played as stereo.
                    int channel    =  AudioFormat.CHANNEL_OUT_STEREO;
                    int encoding = AudioFormat.ENCODING_PCM_16BIT;

                    if (1 == mChannels) {
                        channel = AudioFormat.CHANNEL_OUT_MONO;
                    } else if (2 == mChannels) {
                        channel = AudioFormat.CHANNEL_OUT_STEREO;
                    } else {
                        Log.e(TAG, "(playing) --- channel info error");
                    }

                    // The old track is stopped and released before being replaced, so only one
                    // track is held at a time.
                    if (null != mAudioTrack) {
                        mAudioTrack.stop();
                        mAudioTrack.release();
                    }

                    // The buffer is four times the platform minimum; if the minimum were 1280
                    // bytes, the track would get 5120.
                    int  minBufferSize = AudioTrack.getMinBufferSize( mSampleRate, channel, encoding );

                    mAudioTrack = new AudioTrack(
                            mStreamType,
                            mSampleRate,
                            channel,
                            encoding,
                            minBufferSize * AUDIO_BUFFER_SCALE,
                            AudioTrack.MODE_STREAM);

                    mAudioTrack.play();
                }

                // In stream mode this blocks until the bytes are queued. A return of 0 or a
                // negative error code counts as failure.
                int iVal = mAudioTrack.write(pFrameData, 0, nFrameDataSize);

                iRet = (iVal > 0) ? 0 : -1;

            } else {
                Log.e(TAG, "(playing) --- DataFrameDesc is error ...");
            }
        }

        return iRet;
    }

    public void startPlay(){

        // Waits for an earlier play thread to finish releasing its track before starting a new
        // one. If interrupted, it restores the interrupt flag and carries on.
        if (!mIsPlaying) {
            if (null != mPlayThread) {
                try {
                    mPlayThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            mIsPlaying = true;
            mPlayThread    = new Thread(new AudioRunnable());
            mPlayThread.start();
        }
    }

    public void stopPlay()
    {
        if (mIsPlaying) {
            // The flag is cleared before the queue, so the thread stops taking frames. It releases
            // the track on its own thread once its current write returns.
            mIsPlaying = false;
            synchronized (this) {
                mAudioDataQueue.clear();
            }
        }
    }

    private class AudioRunnable implements Runnable {

        @Override
        public void run() {

            // A track still held from an earlier run is restarted by stopping and playing it
            // again.
            if( null != mAudioTrack ){
                mAudioTrack.stop();
                mAudioTrack.play();
            }

            while (mIsPlaying) {
                BCAudioData FR = null;
                // Locks the outer player, the same monitor that pushAudioData, clearPlayer and
                // stopPlay use for the queue.
                synchronized (BCAudioPlayer.this) {
                    if (mAudioDataQueue.size() > 0) {
                        FR = mAudioDataQueue.get(mAudioDataQueue.size() - 1);
                        mAudioDataQueue.remove(FR);
                    }
                }

                if (null == FR) {
                    try {
                        // With an empty queue the loop polls every 10 ms. An interrupt is only
                        // printed and does not end the loop; only mIsPlaying does.
                        Thread.sleep(10);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                int iFR = playing(FR);
                if (iFR < 0) {
                    Log.e(TAG, "(run) --- play failed");
                }
            }

            // Cleanup runs on the play thread, which is why startPlay joins the old thread before
            // creating a new one.
            if( null != mAudioTrack ){
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }
}
