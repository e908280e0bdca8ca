/*
 * Shows YUV video frames in an OpenGL ES 2.0 view through the inner renderer, which passes
 * buffers, size, format, scale, offset and distortion values to a GLProgram. update() hands a
 * frame's buffers to the renderer on the caller's thread and asks for a redraw; onDrawFrame then
 * uploads and draws them on the GL thread. Both sides share the buffers, size and format under the
 * renderer's monitor. A Matrix's X scale and translation are turned into a scale and an offset in
 * the -1..1 clip-space range.
 */
package com.android.bc.bcsurface;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLFrameSurface extends GLSurfaceView {

    /**
     * Created once in initViews and used by every public method, so the view is unusable until a
     * constructor has run.
     */
    private GLFrameRenderer mGLFRenderer;
    /**
     * Last matrix given by either setter; only setVMatrix also changes what is drawn.
     */
    private Matrix mMatrix;

    public GLFrameSurface(Context context) {
        super(context);
        initViews();
    }

    public GLFrameSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drawing happens only on requestRender, which update, setVMatrix and setDistortion all
        // call. GLSurfaceView allows this call only after setRenderer, which the constructors have
        // already run.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void initViews() {
        // Must come before setRenderer; GLSurfaceView rejects a client version set after the
        // renderer.
        setEGLContextClientVersion(2);
        mGLFRenderer = new GLFrameSurface.GLFrameRenderer(this, getResources().getDisplayMetrics());
        setRenderer(mGLFRenderer);
        // An identity matrix gives scale 1. Because the view has no size yet, the translation also
        // falls back to 0.
        setVMatrix(new Matrix());
    }

    public void update(YUVFrameData imageData) {
        mGLFRenderer.update(imageData);
        requestRender();
    }

    public void setVMatrix(Matrix matrix) {
        mMatrix = matrix;
        mGLFRenderer.setTrasformWithMatrix(matrix);
    }

    public Matrix getViewMatrix() {
        return mMatrix;
    }

    /**
     * Unlike setVMatrix, this only records the matrix and leaves the drawn transform unchanged.
     */
    public void setViewMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    public void setDistortion(float kd, float ks, float centerX, float centerY) {
        mGLFRenderer.setDistortion(kd, ks, centerX, centerY);
    }

    /**
     * Runs on the GLSurfaceView render thread. onSurfaceCreated must build the program before
     * onDrawFrame can upload textures with it.
     */
    private class GLFrameRenderer implements GLSurfaceView.Renderer {

        private static final String TAG = "GLFrameRenderer";
        private GLProgram mProgram;
        private GLSurfaceView mTargetSurface;
        private ByteBuffer y;
        private ByteBuffer uv;
        private int mVideoWidth, mVideoHeight;
        private int mFormatType;
        private float mScale, mTranslateX, mTranslateY;
        private boolean hasDrawImage;

        public GLFrameRenderer(GLSurfaceView surface, DisplayMetrics dm) {
            this.mProgram =  new GLProgram(0);
            this.mTargetSurface = surface;
            mScale = 1.0f;
            mTranslateX = 0.0f;
            mTranslateY = 0.0f;
            mFormatType = YUVFrameData.YUV_TYPE_PLANAR;
        }

        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            //获取着色器程序
            mProgram.buildProgram();
            //设置清屏颜色
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            //视口变换
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl10) {

            // update() swaps y, uv, their size and format under this same lock, so a draw never
            // pairs a new frame's planes or size with an old frame's.
            synchronized (this) {
                if(y != null && uv != null){
                    // Textures are rebuilt from the stored buffers on every draw, even when no new
                    // frame has arrived since the last one.
                    mProgram.buildTextures(y, uv, mVideoWidth, mVideoHeight, mFormatType);
                    mProgram.drawFrame(mScale, mTranslateX, mTranslateY);
                }
                else{
                    // Until the first frame arrives, the view shows the transparent black set in
                    // onSurfaceCreated.
                    gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);
                }
            }
        }

        public void update(int w, int h, ByteBuffer ydata, ByteBuffer uvData, int type){
            // A frame with zero or negative width or height is ignored, so the previous frame
            // keeps being drawn.
            if (w > 0 && h > 0) {
                synchronized (this) {
                    if (w != mVideoWidth || h != mVideoHeight) {
                        this.mVideoWidth = w;
                        this.mVideoHeight = h;
                        int yarraySize = w * h;
                        int uvarraySize = yarraySize / 2;

                    }
                    // Only the references are stored; the draw later reads these same buffer
                    // objects on the GL thread.
                    y = ydata;
                    uv = uvData;
                    if(type != mFormatType) {
                        this.mFormatType = type;
                    }
                }
            }
        }

        public void update(YUVFrameData imageData){
            update(imageData.getWidth(), imageData.getHeight(), imageData.getYData(), imageData.getUVData(), imageData.getYUVType());
        }

        /**
         * Example: X scale 2, X translation 100 px and width 1000 give 100 / 2 * 2 / 1000 = 0.1. Y
         * is negated because view Y grows downward and GL Y grows upward: Y translation 50 px,
         * scale 2 and height 500 give -0.1. These fields are written without the lock that
         * onDrawFrame holds.
         */
        public void setTrasformWithMatrix(Matrix matrix) {
            float values[] = new float[9];
            matrix.getValues(values);

            mScale = values[Matrix.MSCALE_X];
            int width = mTargetSurface.getWidth();
            int height = mTargetSurface.getHeight();
            // A zero scale or a view not yet laid out would divide by zero, so the offset is reset
            // to 0 instead.
            if ( (0.0f != mScale) && (0 != width) && (0 != height) ) {
                mTranslateX = values[Matrix.MTRANS_X] / mScale * 2.0f / mTargetSurface.getWidth();
                mTranslateY = -values[Matrix.MTRANS_Y] / mScale * 2.0f / mTargetSurface.getHeight();
            } else {
                mTranslateX = 0.0f;
                mTranslateY = 0.0f;
            }

            mTargetSurface.requestRender();
        }

        public void setDistortion(float kd, float ks, float centerX, float centerY) {
            mProgram.setDistortion(kd, ks, centerX, centerY);
            mTargetSurface.requestRender();
        }
    }
}
