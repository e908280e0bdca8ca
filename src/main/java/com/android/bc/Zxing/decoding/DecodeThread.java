/*
 * Decodes camera preview frames on its own thread, one message at a time. The constructor fixes
 * the zxing hints. run() builds a looper, one reused reader and a handler, then opens a latch so
 * getHandler callers can post to it. Each decode message holds the frame bytes with width in arg1
 * and height in arg2, and its outcome goes back to the activity's handler as decode_succeeded or
 * decode_failed. A quit message ends the loop and the thread. start() must be called before
 * getHandler, or getHandler waits forever.
 */
package com.android.bc.Zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * Thread that decodes preview frames with zxing, one at a time, and reports decode_succeeded or
 * decode_failed to the activity's handler.
 */
final class DecodeThread extends Thread
{
    private static final String TAG = "DecodeThread";

    private final CaptureActivity mActivity;
    /**
     * Filled only in the constructor, before start(), and then read by the reader on the decode
     * thread.
     */
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    /**
     * Opens once mHandler is assigned; until then getHandler blocks.
     */
    private final CountDownLatch mHandlerInitLatch = new CountDownLatch(1);
    private Handler mHandler;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
        mActivity = activity;
        // The devices' UIDs come as QR codes.
        if (decodeFormats == null || decodeFormats.isEmpty())
        {
            // With no formats given, only QR codes are looked for, so null and an empty list both
            // become [QR_CODE].
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null)
        {
            mHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    /**
     * When the waiting thread is interrupted, the flag is restored and mHandler may still be null
     * on return.
     */
    Handler getHandler()
    {
        try
        {
            mHandlerInitLatch.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return mHandler;
    }

    @Override
    public void run()
    {
        // A looper must exist on this thread before the Handler below is created, because the
        // handler binds to it.
        Looper.prepare();
        // One reader serves every frame; decode() resets it after each attempt.
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(mHints);
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                if (message.what == R.id.decode)
                {
                    decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
                }
                else if (message.what == R.id.quit)
                {
                    // Ends Looper.loop() below, so run() returns and the thread ends;
                    // quitSynchronously joins it for at most 500 ms.
                    Looper.myLooper().quit();
                }
            }
        };
        // Counted down only after mHandler is set, so getHandler does not return null after a
        // normal start.
        mHandlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(MultiFormatReader reader, byte[] data, int width, int height)
    {
        Result rawResult = null;
        try
        {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data, width, height)));
            rawResult = reader.decodeWithState(bitmap);
        }
        catch (ReaderException | IllegalArgumentException e)
        {
            // A frame that zxing rejects for either reason counts as a frame without a code and is
            // reported as decode_failed.
            Log.d(TAG, "(decode) --- no code in frame");
        }
        finally
        {
            // Runs on success and failure alike, so nothing from one frame carries into the next.
            reader.reset();
        }

        // With no activity handler the result is dropped and no further frame is requested, so the
        // scan loop stops.
        Handler activityHandler = mActivity.getHandler();
        if (activityHandler != null)
        {
            if (rawResult != null)
            {
                Message.obtain(activityHandler, R.id.decode_succeeded, rawResult).sendToTarget();
            }
            else
            {
                // On this message CaptureActivityHandler asks the camera for the next frame.
                Message.obtain(activityHandler, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
