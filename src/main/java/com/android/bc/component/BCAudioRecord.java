/*
 * Records microphone audio and hands each chunk to a delegate on a background thread.
 * getRecordState probes microphone access with a short-lived 44100 Hz AudioRecord. initRecord
 * builds the real AudioRecord from the first audio config of a TalkAbility and attaches an echo
 * canceler and noise suppressor when available. startRecord runs the probe, calls initRecord if
 * needed, starts recording and launches RecordRunnable. stopRecord stops and frees everything and
 * clears mIsInit, so the next start rebuilds with possibly new settings. mAudioRecord is shared
 * between the caller and the reader thread.
 */
package com.android.bc.component;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.util.Log;

import com.android.bc.sdkdata.talk.TalkAbility;

public class BCAudioRecord {

    //采样率
    public static final int SAMPLE_RATE_16000 = 16000;

    //缓冲区字节大小
    public static final int BUFFER_MIN_SIZE = 1024 * 2;
    private static final String TAG = "BCAudioRecord";
    /**
     * STATE_SUCCESS = 检测通过
     * STATE_RECORDING = 正在使用录音功能
     * STATE_NO_PERMISSION = 被系统禁止
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_RECORDING = -3;
    public static final int STATE_NO_PERMISSION = -2;
    private AudioRecord mAudioRecord = null;
    private Boolean mIsInit = false;
    private Boolean mIsRecording = false;
    private Thread mRecordThread = null;
    private RecordRunnable mRecordRunnable = null;
    private IRecordDelegate mDelegate = null;
    private int mSampleRate = 0;
    private int mChannelConfig = 0;
    private int mBufferSize = 0;
    private int mRecordEncodeType;
    private AcousticEchoCanceler mAcousticEchoCanceler;
    private NoiseSuppressor mNoiseSuppressor;


    public int initRecord(TalkAbility talkAbility) {

        if (null == talkAbility) {
            Log.e(TAG, "(initRecord) --- talkAbility is null");
            return -1;
        }

        // Only the first config is used; an empty array throws ArrayIndexOutOfBoundsException
        // here.
        TalkAbility.AudioConfig talkAbilityAudioConfig = talkAbility.getAudioConfigTable().getAudioConfigs()[0];
        if (null == talkAbilityAudioConfig) {
            Log.e(TAG, "(initRecord) --- audioConfig is null");
            return -1;
        }

        // Once initialised, later calls return 0 without reading the new config until stopRecord
        // clears mIsInit.
        if (mIsInit) {
            return 0;
        }

        //音频通道(单声道)
        if (0 == talkAbilityAudioConfig.getSoundTrack()) {
            mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        } else if (1 == talkAbilityAudioConfig.getSoundTrack()) {
            mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        } else {
            mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        }

        //采样率
        mSampleRate = talkAbilityAudioConfig.getSampleRate();

        // 16 or 8 selects that sample size in bits; any other precision is recorded as 16-bit.
        if (16 == talkAbilityAudioConfig.getSamplePrecision()) {
            mRecordEncodeType = AudioFormat.ENCODING_PCM_16BIT;
        } else if (8 == talkAbilityAudioConfig.getSamplePrecision()) {
            mRecordEncodeType = AudioFormat.ENCODING_PCM_8BIT;
        } else {
            mRecordEncodeType = AudioFormat.ENCODING_PCM_16BIT;
        }

        int audioIn;
        // On API 16 and above the VOICE_COMMUNICATION source is used, which Android tunes for
        // voice calls; older devices use the plain MIC source.
        if (BCAudioRecord.chkNewDev()) {
            audioIn = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        } else {
            audioIn = MediaRecorder.AudioSource.MIC;
        }

        // An existing AudioRecord is reused. The buffer is fixed at 2048 bytes rather than taken
        // from getMinBufferSize.
        if (mAudioRecord == null) {
            mBufferSize = BCAudioRecord.BUFFER_MIN_SIZE;
            try {
                // Invalid parameters make the constructor throw; that is reported as -1.
                mAudioRecord = new AudioRecord(audioIn, mSampleRate, mChannelConfig, mRecordEncodeType, mBufferSize);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            // A record that failed to initialise, for example because of denied permission or an
            // unsupported rate, is released and nulled so a later call can retry.
            if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Log.e(TAG, "(initRecord) --- mAudioRecord not initialized");
                mAudioRecord.release();
                mAudioRecord = null;
                return -1;
            }
        }

        // Both effects attach to this record's audio session id and exist only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int id = mAudioRecord.getAudioSessionId();
            if (AcousticEchoCanceler.isAvailable()) {
                mAcousticEchoCanceler = AcousticEchoCanceler.create(id);
                if (null != mAcousticEchoCanceler) {
                    if (!mAcousticEchoCanceler.getEnabled()) {
                        mAcousticEchoCanceler.setEnabled(true);
                    }
                }
            }

            if (NoiseSuppressor.isAvailable()) {
                mNoiseSuppressor = NoiseSuppressor.create(id);
                if (null != mNoiseSuppressor) {
                    if (!mNoiseSuppressor.getEnabled()) {
                        mNoiseSuppressor.setEnabled(true);
                    }
                }
            }
        }

        // Set even when neither effect is available, since recording works without them.
        this.mIsInit = true;

        return 0;
    }

    public int startRecord(TalkAbility talkAbility) {

        if (null == talkAbility) {
            Log.e(TAG, "(startRecord) --- talkAbility is null");
            return -1;
        }

        if (mIsRecording) {
            return 0;
        }

        // The probe opens and closes a second AudioRecord before every start.
        int iStateChk = getRecordState();
        if (STATE_SUCCESS == iStateChk) {

            if (!mIsInit) {
                int iRet = initRecord(talkAbility);
                if (iRet < 0) {
                    Log.e(TAG, "(startRecord) --- init failed");
                    return -1;
                }
            }

            if (null == mAudioRecord) {
                Log.e(TAG, "(startRecord) --- mAudioRecord is null");
                return -1;
            }

            // The runnable's flag is set before its thread starts, so its loop runs from the first
            // check.
            mIsRecording = true;
            synchronized (this) {
                mAudioRecord.startRecording();

                mRecordRunnable = new RecordRunnable();
                mRecordRunnable.setRecordThreadRunning(true);
                mRecordThread = new Thread(mRecordRunnable);
                mRecordThread.start();
            }
        } else {
            return iStateChk;
        }
        return 0;
    }

    /**
     * Probes with 44100 Hz mono 16-bit input and a buffer 100 times the minimum; a 4096-byte
     * minimum gives 409600 bytes. If startRecording throws or a read returns 0 or less, the result
     * is STATE_NO_PERMISSION. If the record never enters the recording state, the result is
     * STATE_RECORDING. Any other exception, such as from the constructor, is printed and reported
     * as STATE_SUCCESS.
     */
    public int getRecordState() {
        try {

            final int SAMPLE_RATE = 44100;
            final int AUDIO_BUFFER_SCALE = 100;//缓存因子
            final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
            final int FORMAT  = AudioFormat.ENCODING_PCM_16BIT;
            final int MIN_BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    SAMPLE_RATE, CHANNEL, FORMAT, MIN_BUFFER_SIZE * AUDIO_BUFFER_SCALE);

            // MIN_BUFFER_SIZE shorts, which is twice that many bytes.
            short[] point = new short[MIN_BUFFER_SIZE];
            int readSize;
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                if (audioRecord != null) {
                    audioRecord.release();
                    Log.e(TAG, "startRecording Exception");
                }
                return STATE_NO_PERMISSION;
            }

            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {

                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();
                    Log.e(TAG, "AudioRecord is in RECORDSTATE_RECORDING");
                }
                return STATE_RECORDING;
            } else {
                readSize = audioRecord.read(point, 0, point.length);
                if (readSize <= 0) {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                    Log.e(TAG, "readSize <= 0");
                    return STATE_NO_PERMISSION;
                } else {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                    return STATE_SUCCESS;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return STATE_SUCCESS;
    }

    public int stopRecord() {
        // After the flags are cleared, the reader loop ends at its next check of its own flag or
        // of a null mAudioRecord. Clearing mIsInit makes the next startRecord call initRecord
        // again.
        if (mIsRecording) {
            mIsRecording = false;
            synchronized (this) {
                if (null != mAudioRecord) {
                    mRecordRunnable.setRecordThreadRunning(false);
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    mAudioRecord = null;

                    if (null != mAcousticEchoCanceler) {
                        mAcousticEchoCanceler.release();
                        mAcousticEchoCanceler = null;
                    }

                    if (null != mNoiseSuppressor) {
                        mNoiseSuppressor.release();
                        mNoiseSuppressor = null;
                    }

                    mIsInit = false;
                }
            }
        }

        return 0;
    }

    /**
     * Unlike stopRecord, this does not stop recording or clear either running flag. The effects
     * are released but their fields keep the references.
     */
    public void release() {
        if (mAudioRecord == null) {
            Log.e(TAG, "(release) --- is null");
            return;
        } else {
            synchronized (this) {
                mAudioRecord.release();
                mAudioRecord = null;
                mIsInit = false;

                if (null != mAcousticEchoCanceler) {
                    mAcousticEchoCanceler.release();
                }

                if (null != mNoiseSuppressor) {
                    mNoiseSuppressor.release();
                }
            }
        }
    }

    public AudioRecord getAudioRecord() {
        return mAudioRecord;
    }

    public void setAudioRecord(AudioRecord audioRecord) {
        this.mAudioRecord = audioRecord;
    }

    public int getBufferSize() {
        return mBufferSize;
    }

    public void setBufferSize(int bufferSize) {
        mBufferSize = bufferSize;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        mChannelConfig = channelConfig;
    }

    public IRecordDelegate getDelegate() {
        return mDelegate;
    }

    public Boolean getIsInit() {
        return mIsInit;
    }

    public void setIsInit(Boolean isInit) {
        this.mIsInit = isInit;
    }

    public Boolean getIsRecording() {
        return mIsRecording;
    }

    public void setIsRecording(Boolean isRecording) {
        this.mIsRecording = isRecording;
    }

    public int getRecordEncodeType() {
        return mRecordEncodeType;
    }

    public void setRecordEncodeType(int recordEncodeType) {
        mRecordEncodeType = recordEncodeType;
    }

    public RecordRunnable getRecordRunnable() {
        return mRecordRunnable;
    }

    public void setRecordRunnable(RecordRunnable recordRunnable) {
        mRecordRunnable = recordRunnable;
    }

    public Thread getRecordThread() {
        return mRecordThread;
    }

    public void setRecordThread(Thread recordThread) {
        this.mRecordThread = recordThread;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }

    /**
     * Sums the squares of the first codec bytes and returns 10*log10 of their mean. Example: codec
     * 2 with bytes 10 and -10 gives 200 / 2 = 100, which is 20. All-zero bytes give log10(0), and
     * casting that to int yields Integer.MIN_VALUE; codec 0 gives 0/0, which casts to 0. The int
     * sum can overflow past about 131072 bytes of full-scale samples.
     */
    public int getSoundValue(int codec, byte[] audioData) {
        int v = 0;
        if(audioData == null) {
            Log.e(TAG, "(getSoundValue) --- readBuffer is null");
            return -1;
        } else {
            if (0 <= codec && codec <= audioData.length) {
                for (int i = 0; i < codec; i++) {
                    v += audioData[i] * audioData[i];
                }
                double dB = 10 * Math.log10((double) v / codec);
                return (int) dB;
            } else {
                return -1;
            }
        }
    }

    public void setDelegate(IRecordDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * True on API 16 and above; initRecord uses it to choose the audio source.
     */
    public static boolean chkNewDev(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    }

    public interface IRecordDelegate {
        /**
         * Called on the recording thread for each chunk of at least 2048 bytes.
         */
        void recordDataUpdate(byte[] data, int length);
    }

    private class RecordRunnable implements Runnable {

        /**
         * Volatile so that stopRecord's write from another thread is seen by the loop.
         */
        private volatile Boolean mRecordThreadRunning = false;

        //mAudioRecord.read()的返回值iBufferReadResult只要在[0, AudioBufferSize]都是正常的
        //所以，我们不能认定iBufferReadResult == mAudioBufferSize 才是AudioRecord工作正常的表征
        @Override
        public void run() {
            // Sized from mBufferSize when the thread starts, so later setBufferSize calls do not
            // resize it.
            byte[] audioData = new byte[mBufferSize];
            while (this.mRecordThreadRunning) {
                // A local copy keeps this pass using one object even if stopRecord nulls the
                // field. Seeing null ends the thread.
                AudioRecord audioRecord = mAudioRecord;
                if (null != audioRecord) {

                    // iBufferReadResult->实际读取的数据长度
                    int iBufferReadResult = audioRecord.read(audioData, 0, mBufferSize);

                    if (iBufferReadResult < 0) {
                        Log.e(TAG, "(run) --- read error bufferReadResult " + iBufferReadResult);
                        break;
                    }

                    // Reads shorter than 2048 bytes are dropped. With the default buffer size,
                    // only full 2048-byte chunks are forwarded.
                    if ((BUFFER_MIN_SIZE <= iBufferReadResult)) {
                        int sendLen = iBufferReadResult;
                        if (iBufferReadResult != mBufferSize) {
                            Log.d(TAG, "(run) --- bufferReadResult != mBufferSize");
                            // A shorter read replaces audioData with an exact-length copy, so the
                            // array's length matches sendLen.
                            byte[] sendData = new byte[iBufferReadResult];
                            System.arraycopy(audioData, 0, sendData, 0, iBufferReadResult);
                            audioData = sendData;
                        }

                        if (null != mDelegate) {
                            // The same array is refilled by the next read, so the delegate must
                            // use or copy the data before returning.
                            mDelegate.recordDataUpdate(audioData, sendLen);
                        }
                    }
                } else {
                    Log.e(TAG, "(run) --- mAudioRecord is null");
                    break;
                }
            }
        }

        public Boolean getRecordThreadRunning() {
            return mRecordThreadRunning;
        }

        public void setRecordThreadRunning(Boolean recordThreadRunning) {
            this.mRecordThreadRunning = recordThreadRunning;
        }
    }
}
