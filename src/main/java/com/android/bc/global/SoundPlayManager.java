/*
 * Loads one capture sound into a single-stream SoundPool when constructed and plays it on request.
 * release frees the pool and nulls it, after which playCaptureSound does nothing.
 */
package com.android.bc.global;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.android.bc.R;

/**
 * Plays the short sounds of the app, such as the one of a snapshot.
 */
public class SoundPlayManager
{
    private SoundPool mSoundPool;
    private final int mCaptureSoundId;
    
    public SoundPlayManager(Context context)
    {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();
        // With one stream, at most one sound plays at a time.
        mSoundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
        mCaptureSoundId = mSoundPool.load(context, R.raw.beep, 1);
    }
    
    public void playCaptureSound()
    {
        if (null != mSoundPool)
        {
            // Full volume on left and right, priority 1, no loop (0) and normal rate (1.0).
            mSoundPool.play(mCaptureSoundId, 1f, 1f, 1, 0, 1f);
        }
    }
    
    public void release()
    {
        if (null != mSoundPool)
        {
            mSoundPool.release();
            mSoundPool = null;
        }
    }
}
