package com.android.bc.Zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.android.bc.R;
import com.android.bc.Zxing.CaptureActivity;
import com.android.bc.Zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * Runs the scan loop of CaptureActivity on the main thread: starts the preview, asks for frames
 * for the decode thread, and hands a decoded code to the activity. After a success it waits for
 * restart_preview.
 */
public final class CaptureActivityHandler extends Handler
{
    private enum State
    {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity mActivity;
    private final DecodeThread mDecodeThread;
    private State mState;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet)
    {
        mActivity = activity;
        mDecodeThread = new DecodeThread(activity, decodeFormats, characterSet);
        mDecodeThread.start();
        mState = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == R.id.auto_focus)
        {
            // Focus goes on only while looking for a code.
            if (mState == State.PREVIEW)
            {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        }
        else if (message.what == R.id.restart_preview)
        {
            restartPreviewAndDecode();
        }
        else if (message.what == R.id.decode_succeeded)
        {
            mState = State.SUCCESS;
            mActivity.handleDecode((Result) message.obj, null);
        }
        else if (message.what == R.id.decode_failed)
        {
            // Nothing found in this frame: try the next one.
            mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously()
    {
        mState = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
        try
        {
            mDecodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        // A result may still be queued: drop it.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode()
    {
        if (mState == State.SUCCESS)
        {
            mState = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            mActivity.drawViewfinder();
        }
    }
}
