package com.android.bc.Zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Shared owner of the phone's camera for the QR scanner: opens and closes it, starts and stops the
 * preview, lights the torch, and hands single preview frames and autofocus results to a handler.
 */
public final class CameraManager
{
    private static final String TAG = "CameraManager";

    private static CameraManager sCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private boolean mIsPreviewing;
    private boolean mIsHasCamera = true;
    private Point mPreviewSize;
    private CameraManagerDelegate mCameraManagerDelegate;

    private Handler mPreviewHandler;
    private int mPreviewMessage;
    private Handler mAutoFocusHandler;
    private int mAutoFocusMessage;

    /**
     * Told when opening the camera shows that it can not be had (no camera or no permission).
     */
    public interface CameraManagerDelegate
    {
        void refreshCameraPermissionChangeView();
    }

    public static void init(Context context)
    {
        if (sCameraManager == null)
        {
            sCameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get()
    {
        return sCameraManager;
    }

    private CameraManager(Context context)
    {
        mContext = context;
    }

    public void setCameraManagerDelegate(CameraManagerDelegate cameraManagerDelegate)
    {
        mCameraManagerDelegate = cameraManagerDelegate;
    }

    /**
     * Opens the camera and shows its preview on the holder. A camera that can not be opened throws
     * IOException and tells the delegate.
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        if (mCamera == null)
        {
            try
            {
                mCamera = Camera.open();
            }
            catch (RuntimeException e)
            {
                mCamera = null;
            }
            mIsHasCamera = mCamera != null;
            if (mCamera == null)
            {
                if (mCameraManagerDelegate != null)
                {
                    mCameraManagerDelegate.refreshCameraPermissionChangeView();
                }
                throw new IOException("camera can not be opened");
            }
            mCamera.setPreviewDisplay(holder);
            // The largest preview up to 1280 pixels wide: sharp enough to read a code, small
            // enough to decode quickly.
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size best = null;
            if (parameters.getSupportedPreviewSizes() != null)
            {
                for (Camera.Size size : parameters.getSupportedPreviewSizes())
                {
                    if (size.width <= 1280 && (best == null || size.width * size.height > best.width * best.height))
                    {
                        best = size;
                    }
                }
            }
            if (best != null)
            {
                parameters.setPreviewSize(best.width, best.height);
                mCamera.setParameters(parameters);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewSize = new Point(size.width, size.height);
            // The phone is held upright while scanning.
            mCamera.setDisplayOrientation(90);
        }
    }

    public void closeDriver()
    {
        if (mCamera != null)
        {
            mCamera.release();
            mCamera = null;
            mIsPreviewing = false;
        }
    }

    public void startPreview()
    {
        if (mCamera != null && !mIsPreviewing)
        {
            mCamera.startPreview();
            mIsPreviewing = true;
        }
    }

    public void stopPreview()
    {
        if (mCamera != null && mIsPreviewing)
        {
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mPreviewHandler = null;
            mAutoFocusHandler = null;
            mIsPreviewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as message: arg1 width, arg2 height, obj the
     * YUV420 bytes.
     */
    public void requestPreviewFrame(Handler handler, int message)
    {
        if (mCamera != null && mIsPreviewing)
        {
            mPreviewHandler = handler;
            mPreviewMessage = message;
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message)
    {
        if (mCamera != null && mIsPreviewing)
        {
            mAutoFocusHandler = handler;
            mAutoFocusMessage = message;
            try
            {
                mCamera.autoFocus(mAutoFocusCallback);
            }
            catch (RuntimeException e)
            {
                Log.e(TAG, "(requestAutoFocus) --- " + e.getMessage());
            }
        }
    }

    /**
     * Torch on; cameras without a flash ignore it.
     */
    public void on()
    {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void off()
    {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String flashMode)
    {
        if (mCamera != null)
        {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);
        }
    }

    /**
     * False when the phone has no camera or the last opening failed.
     */
    public boolean getIsHasCamera()
    {
        return mIsHasCamera && Camera.getNumberOfCameras() > 0;
    }

    /**
     * The square in the middle of the given area where the code is looked for, 3/4 of its
     * shorter side.
     */
    public static Rect getFramingRect(int width, int height)
    {
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The luminance of the framing square of a preview frame, the Y plane of its YUV420 data.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height)
    {
        Rect rect = getFramingRect(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                                            rect.width(), rect.height(), false);
    }

    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback()
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            Handler handler = mPreviewHandler;
            mPreviewHandler = null;
            if (handler != null && mPreviewSize != null)
            {
                handler.obtainMessage(mPreviewMessage, mPreviewSize.x, mPreviewSize.y, data)
                        .sendToTarget();
            }
        }
    };

    private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            Handler handler = mAutoFocusHandler;
            mAutoFocusHandler = null;
            if (handler != null)
            {
                // Focus again a little later, as long as the preview goes on.
                handler.sendMessageDelayed(handler.obtainMessage(mAutoFocusMessage, success), 1500L);
            }
        }
    };
}
