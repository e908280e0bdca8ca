/*
 * Holds one YUV frame in two direct buffers: w*h bytes for y and w*h/2 for uv, plus its width,
 * height, layout type, frame type, timestamp and color format. putYUVData copies caller arrays
 * into the buffers. getBitmap converts the frame to ARGB pixels through a native call and builds a
 * Bitmap from them.
 */
package com.android.bc.bcsurface;

import android.graphics.Bitmap;

import com.android.bc.api.JniAPI;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class YUVFrameData {

    //PLANAR
    public static final int YUV_TYPE_PLANAR = 0;
    //Semi-planar
    public static final int YUV_TYPE_SEMI = 1;
    /**
     * Frame type values for setFrameType; FRAME_TYPE_NOT_I_FRAME is the default.
     */
    public static final int FRAME_TYPE_I_FRAME = 1;
    public static final int FRAME_TYPE_NOT_I_FRAME = 0;

    private ByteBuffer mYData;
    private ByteBuffer mUVData;
    private int mWidth;
    private int mHeight;
    private int mColorFormat;
    private int mYUVType;
    private long mPts;
    private int mFrameType = FRAME_TYPE_NOT_I_FRAME;
    private static final String TAG = "ImageData";

    public YUVFrameData(int width, int height) {
        mWidth = width;
        mHeight = height;
        mColorFormat = 0;
        mYUVType = YUV_TYPE_PLANAR;
        // For 640x480 this is 307200 bytes here and 153600 for uv below. Both planar and
        // semi-planar 4:2:0 frames fit these sizes.
        mYData = ByteBuffer.allocateDirect(width * height);
        mUVData = ByteBuffer.allocateDirect(width * height / 2);
    }

    /**
     * Copies exactly w*h and w*h/2 bytes. A shorter array throws IndexOutOfBoundsException.
     * Rewinding both positions afterwards lets the next call overwrite from byte 0 instead of
     * overflowing.
     */
    public void putYUVData(byte[] yData, byte[] uvData){
        mYData.put(yData, 0, mWidth * mHeight);
        mUVData.put(uvData, 0, mWidth * mHeight / 2);
        mYData.position(0);
        mUVData.position(0);
    }

    /**
     * The output buffer holds 4 bytes per pixel, so a 2x2 frame needs 16 bytes read as 4 ints.
     * asIntBuffer uses the buffer's default big-endian order, so each int's first byte lands in
     * the alpha position of ARGB_8888.
     */
    public Bitmap getBitmap(){

        int width = getWidth();
        int height = getHeight();

        int pixels[] = new int [width * height];
        ByteBuffer yData = getYData();
        ByteBuffer uvData = getUVData();
        //处理buffer，对应JniAPI中函数原型

        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);

        JniAPI.nativeYUV420TORGB32(width, height, yData, uvData, buffer);

        IntBuffer b = buffer.asIntBuffer();
        b.get(pixels);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public int getHeight() {
        return mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Rewinds and returns the shared buffer itself, not a copy, so a reader always starts at byte
     * 0.
     */
    public ByteBuffer getYData() {
        mYData.position(0);
        return mYData;
    }

    private void setYData(ByteBuffer YData) {
        this.mYData = YData;
    }

    public ByteBuffer getUVData() {
        mUVData.position(0);
        return mUVData;
    }

    private void setUVData(ByteBuffer UVData) {
        this.mUVData = UVData;
    }

    public int getColorFormat() {
        return mColorFormat;
    }

    public void setColorFormat(int colorFormat) {
        this.mColorFormat = colorFormat;
    }

    public int getYUVType() {
        return mYUVType;
    }

    public void setYUVType(int type){
        this.mYUVType = type;
    }

    public int getFrameType() {
        return mFrameType;
    }

    public void setFrameType(int frameType) {
        this.mFrameType = frameType;
    }

    public long getPts() {
        return mPts;
    }

    public void setPts(long pts) {
        this.mPts = pts;
    }
}
