/*
 * Plays 16-bit PCM audio frames through an AudioTrack on a background thread. Producers hand
 * frames to addAudioData, which pushes them onto the front of a shared list, and the thread
 * started by startPlay pulls from the back, so frames play oldest first, and passes each to
 * playing. playing asks isAudioDataChanged whether the frame's sample rate, channel count or
 * output stream differs from the last one seen, and if so rebuilds and starts a new track before
 * writing the bytes. stopPlay only clears a volatile flag; the thread sees it on its next loop
 * pass and stops the track itself.
 */
package com.android.bc.global;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.android.bc.devicemanager.AudioFrameDesc;
import com.android.bc.devicemanager.DataFrameDesc;

import java.util.ArrayList;

public class BCAudioPlayer
{
    public static final String TAG = "BCAudioPlayer";
    public static final int AUDIO_SAMPLE_RATE = 8000;
    /**
     * Milliseconds the play thread sleeps when the buffer is empty, so the polling loop does not
     * spin.
     */
    public static final int AUDIO_SLEEP_DUR = 10;
    /**
     * Multiplier on the platform minimum buffer size: with a minimum of 640 bytes, for example,
     * the track is built with 2560 bytes.
     */
    public static final int AUDIO_BUFFER_SCALE = 4;
    /**
     * Last audio format seen; isAudioDataChanged compares each frame's format against it and
     * replaces it when they differ.
     */
    private AudioFrameDesc mAudioFrameDesc = new AudioFrameDesc();
    private AudioTrack mAudioTrack;
    /**
     * Frames waiting to play, newest at index 0; every access is synchronized on the list because
     * the producer and the play thread share it.
     */
    private ArrayList<DataFrameDesc> mAudioBuffer;
    private Thread mPlayThread;
    /**
     * Written by startPlay and stopPlay and read by the play thread's loop; volatile so the thread
     * sees the change.
     */
    private volatile Boolean mIsPlaying = false;

    public BCAudioPlayer()
    {
        int SAMPLE_RATE_IN_HZ = AUDIO_SAMPLE_RATE;
        int CHANNEL_TYPE = AudioFormat.CHANNEL_IN_STEREO;
        int AUDIO_FORMAT_TYPE = AudioFormat.ENCODING_PCM_16BIT;

        int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                                                  CHANNEL_TYPE,
                                                  AUDIO_FORMAT_TYPE);

        // Initial track used before any frame arrives; playing replaces it on the first frame
        // whose format differs from mAudioFrameDesc.
        mAudioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL,
                                     SAMPLE_RATE_IN_HZ,
                                     CHANNEL_TYPE,
                                     AUDIO_FORMAT_TYPE,
                                     bufSize*AUDIO_BUFFER_SCALE,
                                     AudioTrack.MODE_STREAM);

        mAudioBuffer = new ArrayList<DataFrameDesc>();
    }

    /**
     * Returns 0 when write reports a positive count, and -1 on a null frame, missing media, a
     * non-positive length, a missing audio descriptor or a write result of zero or less.
     */
    public int playing(DataFrameDesc dataFrameDesc)
    {
        int ret = -1;

        if (null == dataFrameDesc)
        {
        	Log.e(TAG, "(playing) --- dataFrameDesc is null");
        }
        else
        {
            byte[] audioBuf = dataFrameDesc.getMedia();
            int audioOffset = 0;
            int audioLen = dataFrameDesc.getLength();
            AudioFrameDesc audioFrameDesc = dataFrameDesc.getAudioInfo();

            if (null == dataFrameDesc.getMedia())
            {
            	Log.e(TAG, "(playing) --- media is null");
            }
            else if (audioLen <= 0)
            {
            	Log.e(TAG, "(playing) --- length is error");
            }
            else if (null == audioFrameDesc)
            {
            	Log.e(TAG, "(playing) --- audioFrameDesc is null");
            }
            else
            {
                // Besides answering, this call records the new format, so a second frame with the
                // same format returns false and reuses the track.
                Boolean shouldChangeAudioTrack = isAudioDataChanged(audioFrameDesc);

                if (shouldChangeAudioTrack)
                {
                	int audioRate = audioFrameDesc.getSampleRate();
                	int audioChannel = AudioFormat.CHANNEL_IN_STEREO;
                    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

                    // Channel counts other than 1 or 2 are logged and fall back to stereo.
                    if (1 == audioFrameDesc.getChannels())
                    {
                    	audioChannel = AudioFormat.CHANNEL_OUT_MONO;
                    }
                    else if (2 == audioFrameDesc.getChannels())
                    {
                    	audioChannel = AudioFormat.CHANNEL_IN_STEREO;
                    }
                    else
                    {
                    	Log.e(TAG, "(playing) --- channel info error");
                    }

                    // The old track is stopped and released before a new one is built, so its
                    // native resources are freed.
                    if (null != mAudioTrack)
                    {
                    	mAudioTrack.stop();
                    	mAudioTrack.release();
                    }
                    int bufDize = AudioTrack.getMinBufferSize(audioRate,
                                                              audioChannel,
                                                              audioFormat);

                    // The stream type comes from the frame's output field, so a change of output
                    // alone also forces a new track.
                    mAudioTrack = new AudioTrack(audioFrameDesc.getOutPut(),
                                                 audioRate,
                                                 audioChannel,
                    		                     audioFormat,
                                                 bufDize*AUDIO_BUFFER_SCALE,
                                                 AudioTrack.MODE_STREAM);
                    // A new track stays silent until play is called.
                    mAudioTrack.play();
                }

                int wrote = mAudioTrack.write(audioBuf, audioOffset, audioLen);

                if (wrote <= 0)
                {
                    ret = -1;
                }
                else
                {
                    ret = 0;
                }
            }
        }

        return ret;
    }

    /**
     * Returns true when the descriptor is null or when its sample rate, channel count or output
     * differs from the stored one; in the latter case the stored descriptor becomes a clone of the
     * new one, so only the first frame of each new format reports a change.
     */
    public Boolean isAudioDataChanged(AudioFrameDesc audioFrameDesc)
    {
    	Boolean isChanged = true;

        if (null == audioFrameDesc)
        {
        	Log.e(TAG, "(isAudioDataChange) --- audioFrameDesc is null");
        }
        else
        {
            if (mAudioFrameDesc.getSampleRate() == audioFrameDesc.getSampleRate() &&
            	mAudioFrameDesc.getChannels() == audioFrameDesc.getChannels() &&
                mAudioFrameDesc.getOutPut() == audioFrameDesc.getOutPut())
            {
            	isChanged = false;
            }
            else
            {
                mAudioFrameDesc = (AudioFrameDesc)audioFrameDesc.clone();
            	isChanged = true;
            }
        }

        return isChanged;
    }

    /**
     * Does nothing while already playing. Otherwise it waits for any previous play thread to exit,
     * which it does once stopPlay has cleared the flag, so an old and a new thread do not drain
     * the buffer together.
     */
    public void startPlay()
    {
        if (!mIsPlaying)
        {
            if (null != mPlayThread)
            {
                try
                {
                    mPlayThread.join();
                }
                catch (InterruptedException e)
                {
                    // An interrupt during the wait is restored on the calling thread, and playback
                    // still starts.
                    Thread.currentThread().interrupt();
                }
            }
            // Set before start so the new thread's loop condition already holds.
            mIsPlaying = true;
            mPlayThread = new Thread(new AudioRunnable());
            mPlayThread.start();
        }
    }

    /**
     * Returns at once; the play thread finishes its current frame, leaves its loop and stops the
     * track. Frames still in the buffer stay there for the next startPlay.
     */
    public void stopPlay()
    {
        if (mIsPlaying)
        {
            mIsPlaying = false;
        }
    }

    public void addAudioData(DataFrameDesc df)
    {
        if (null == df)

        {
            Log.e(TAG, "(addAudioData) --- is null");
        }
        else
        {
            // the play thread takes frames from the other end of the buffer
            synchronized(mAudioBuffer)
            {
                mAudioBuffer.add(0, df);
            }
        }
    }

    /**
     * Body of the play thread: takes the oldest frame and plays it, or sleeps briefly when none is
     * queued, until mIsPlaying turns false.
     */
    private class AudioRunnable implements Runnable
    {
		@Override
		public void run()
		{
			if (null != mAudioTrack)
			{
				mAudioTrack.stop();
				mAudioTrack.play();
			}

			while (mIsPlaying)
			{
				DataFrameDesc curDf = null;
	
				synchronized(mAudioBuffer)
				{
					if (mAudioBuffer.size() > 0)
					{
						// The last element is the oldest frame, since addAudioData inserts at
						// index 0.
						curDf = mAudioBuffer.get(mAudioBuffer.size() - 1);
						mAudioBuffer.remove(curDf);
					}
				}
	
				if (null != curDf)
				{
					// Called outside the lock so producers can keep adding frames while write
					// blocks.
					int ret = playing(curDf);
	
					if (ret < 0)
					{
						Log.e(TAG, "(run) --- play failed");
					}
				}
				else
				{
					try
					{
						Thread.sleep(AUDIO_SLEEP_DUR);
					}
					catch (InterruptedException e)
					{
						// An interrupt only cuts the sleep short; the loop keeps running until the
						// flag clears.
						e.printStackTrace();
					}
				}
			}

			if (null == mAudioTrack)
			{
				Log.e(TAG, "(run) --- mAudioTrack is null");
			}
			else
			{
				// Stopped but not released, so a later startPlay can reuse the same track.
				mAudioTrack.stop();
			}
		}
    }
}
