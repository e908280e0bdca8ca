package com.android.bc.bcsurface;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GLES 2 program that draws one YUV 4:2:0 frame (planar, or semi-planar with interleaved UV)
 * as RGB on a full-view quad, scaled and moved for digital zoom, with an optional radial lens
 * correction. It must be built and used on the GL thread of the surface that owns it.
 */
public class GLProgram {
    private static final String TAG = "GLProgram";

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform float uScale;\n"
            + "uniform vec2 uTranslate;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = vec4((aPosition.xy + uTranslate) * uScale, 0.0, 1.0);\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";

    // uSemi is 0 for planar frames (U and V in two textures) and 1 for semi-planar ones (U and V
    // interleaved in one luminance-alpha texture). uKd and uKs bend the picture around uCenter.
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexY;\n"
            + "uniform sampler2D uTexU;\n"
            + "uniform sampler2D uTexV;\n"
            + "uniform int uSemi;\n"
            + "uniform float uKd;\n"
            + "uniform float uKs;\n"
            + "uniform vec2 uCenter;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    vec2 d = vTexCoord - uCenter;\n"
            + "    float r2 = dot(d, d);\n"
            + "    vec2 tc = uCenter + d * (1.0 + uKd * r2 + uKs * r2 * r2);\n"
            + "    if (tc.x < 0.0 || tc.x > 1.0 || tc.y < 0.0 || tc.y > 1.0) {\n"
            + "        gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "        return;\n"
            + "    }\n"
            + "    float y = texture2D(uTexY, tc).r;\n"
            + "    float u;\n"
            + "    float v;\n"
            + "    if (uSemi == 1) {\n"
            + "        vec4 uv = texture2D(uTexU, tc);\n"
            + "        u = uv.r - 0.5;\n"
            + "        v = uv.a - 0.5;\n"
            + "    } else {\n"
            + "        u = texture2D(uTexU, tc).r - 0.5;\n"
            + "        v = texture2D(uTexV, tc).r - 0.5;\n"
            + "    }\n"
            + "    y = 1.164 * (y - 0.0625);\n"
            + "    gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
            + "}\n";

    private static final float[] SQUARE_VERTICES = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    // Texture rows run top down, so the top of the picture goes to the top of the quad.
    private static final float[] TEXTURE_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Which view of the player this program draws for; one program per surface.
     */
    private final int mWinPosition;

    private int mProgram = 0;
    private int mPositionHandle = -1;
    private int mTexCoordHandle = -1;
    private int mScaleHandle = -1;
    private int mTranslateHandle = -1;
    private int mTexYHandle = -1;
    private int mTexUHandle = -1;
    private int mTexVHandle = -1;
    private int mSemiHandle = -1;
    private int mKdHandle = -1;
    private int mKsHandle = -1;
    private int mCenterHandle = -1;

    private final int[] mTextures = new int[3];
    private boolean mIsTexturesCreated = false;
    private int mVideoWidth = -1;
    private int mVideoHeight = -1;
    private int mYUVType = YUVFrameData.YUV_TYPE_PLANAR;

    private float mKd = 0.0f;
    private float mKs = 0.0f;
    private float mCenterX = 0.5f;
    private float mCenterY = 0.5f;

    private final FloatBuffer mVertexBuffer = createFloatBuffer(SQUARE_VERTICES);
    private final FloatBuffer mTexCoordBuffer = createFloatBuffer(TEXTURE_COORDS);

    public GLProgram(int position) {
        mWinPosition = position;
    }

    /**
     * Compiles and links the shaders. Called when the GL surface is created; a new surface has a
     * new context, so the textures are made again at the next frame.
     */
    public void buildProgram() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mIsTexturesCreated = false;
        mVideoWidth = -1;
        mVideoHeight = -1;
        if (0 == mProgram) {
            Log.e(TAG, "(buildProgram) --- program " + mWinPosition + " not built");
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mScaleHandle = GLES20.glGetUniformLocation(mProgram, "uScale");
        mTranslateHandle = GLES20.glGetUniformLocation(mProgram, "uTranslate");
        mTexYHandle = GLES20.glGetUniformLocation(mProgram, "uTexY");
        mTexUHandle = GLES20.glGetUniformLocation(mProgram, "uTexU");
        mTexVHandle = GLES20.glGetUniformLocation(mProgram, "uTexV");
        mSemiHandle = GLES20.glGetUniformLocation(mProgram, "uSemi");
        mKdHandle = GLES20.glGetUniformLocation(mProgram, "uKd");
        mKsHandle = GLES20.glGetUniformLocation(mProgram, "uKs");
        mCenterHandle = GLES20.glGetUniformLocation(mProgram, "uCenter");
    }

    /**
     * Loads a frame into the textures: Y is width x height, U and V (or the interleaved UV of a
     * semi-planar frame) are half as wide and half as high.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer uv, int width, int height, int type) {
        if (null == y || null == uv || width <= 0 || height <= 0) {
            return;
        }
        if (!mIsTexturesCreated) {
            GLES20.glGenTextures(3, mTextures, 0);
            mIsTexturesCreated = true;
        }
        boolean isSizeChanged = width != mVideoWidth || height != mVideoHeight || type != mYUVType;
        mVideoWidth = width;
        mVideoHeight = height;
        mYUVType = type;

        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);

        y.position(0);
        loadTexture(mTextures[0], GLES20.GL_LUMINANCE, width, height, y, isSizeChanged);

        uv.position(0);
        if (YUVFrameData.YUV_TYPE_SEMI == type) {
            loadTexture(mTextures[1], GLES20.GL_LUMINANCE_ALPHA, chromaWidth, chromaHeight, uv,
                    isSizeChanged);
        } else {
            int planeSize = chromaWidth * chromaHeight;
            ByteBuffer u = uv.duplicate();
            u.position(0);
            u.limit(planeSize);
            ByteBuffer v = uv.duplicate();
            v.position(planeSize);
            loadTexture(mTextures[1], GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, u.slice(),
                    isSizeChanged);
            loadTexture(mTextures[2], GLES20.GL_LUMINANCE, chromaWidth, chromaHeight, v.slice(),
                    isSizeChanged);
        }
        y.position(0);
        uv.position(0);
    }

    /**
     * Draws the loaded frame over the viewport, scaled by scale and moved by (translateX,
     * translateY) in GL units, where the view spans 2.
     */
    public void drawFrame(float scale, float translateX, float translateY) {
        if (0 == mProgram || !mIsTexturesCreated) {
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);

        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTexCoordBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        GLES20.glUniform1f(mScaleHandle, scale);
        GLES20.glUniform2f(mTranslateHandle, translateX, translateY);
        GLES20.glUniform1i(mSemiHandle, YUVFrameData.YUV_TYPE_SEMI == mYUVType ? 1 : 0);
        GLES20.glUniform1f(mKdHandle, mKd);
        GLES20.glUniform1f(mKsHandle, mKs);
        GLES20.glUniform2f(mCenterHandle, mCenterX, mCenterY);

        bindTexture(GLES20.GL_TEXTURE0, mTextures[0], mTexYHandle, 0);
        bindTexture(GLES20.GL_TEXTURE1, mTextures[1], mTexUHandle, 1);
        bindTexture(GLES20.GL_TEXTURE2, mTextures[2], mTexVHandle, 2);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glFinish();

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
    }

    /**
     * Sets the lens correction: a texture point at squared distance r2 from the centre (in
     * texture units, 0 to 1) is read from 1 + kd * r2 + ks * r2 * r2 times as far. Zero for both
     * draws the frame as it is.
     */
    public void setDistortion(float kd, float ks, float centerX, float centerY) {
        mKd = kd;
        mKs = ks;
        mCenterX = centerX;
        mCenterY = centerY;
    }

    private void bindTexture(int unit, int texture, int handle, int index) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(handle, index);
    }

    private void loadTexture(int texture, int format, int width, int height, ByteBuffer data,
                             boolean isSizeChanged) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        if (isSizeChanged) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                    GLES20.GL_UNSIGNED_BYTE, data);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format,
                    GLES20.GL_UNSIGNED_BYTE, data);
        }
    }

    private static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (0 == vertexShader || 0 == fragmentShader) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (0 == program) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (GLES20.GL_TRUE != linkStatus[0]) {
            Log.e(TAG, "(createProgram) --- " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (0 == shader) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (0 == compiled[0]) {
            Log.e(TAG, "(loadShader) --- " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
