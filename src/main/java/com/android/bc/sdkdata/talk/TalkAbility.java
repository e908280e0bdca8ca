package com.android.bc.sdkdata.talk;

/**
 * How a device takes talk audio (E_BC_CMD_GET_TALK_ABILITY): a table of audio configurations, of
 * which the first is used to record and send. Until the device answers, the first entry asks for
 * 8 kHz 16 bit mono PCM.
 */
public class TalkAbility implements Cloneable {

    /**
     * One audio configuration: encoding type, sample rate, bits per sample, bytes per encoded
     * block and sound track (0 mono, 1 stereo).
     */
    public static class AudioConfig implements Cloneable {
        private int mAudioType;
        private int mSampleRate = 8000;
        private int mSamplePrecision = 16;
        private int mLengthPerEncoder = 640;
        private int mSoundTrack;

        public Object clone() {
            AudioConfig o = null;
            try {
                o = (AudioConfig) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        public int getAudioType() {
            return mAudioType;
        }

        public void setAudioType(int audioType) {
            mAudioType = audioType;
        }

        public int getSampleRate() {
            return mSampleRate;
        }

        public void setSampleRate(int sampleRate) {
            mSampleRate = sampleRate;
        }

        public int getSamplePrecision() {
            return mSamplePrecision;
        }

        public void setSamplePrecision(int samplePrecision) {
            mSamplePrecision = samplePrecision;
        }

        public int getLengthPerEncoder() {
            return mLengthPerEncoder;
        }

        public void setLengthPerEncoder(int lengthPerEncoder) {
            mLengthPerEncoder = lengthPerEncoder;
        }

        public int getSoundTrack() {
            return mSoundTrack;
        }

        public void setSoundTrack(int soundTrack) {
            mSoundTrack = soundTrack;
        }
    }

    /**
     * The audio configurations a device offers.
     */
    public static class AudioConfigTable implements Cloneable {
        private AudioConfig[] mAudioConfigs = new AudioConfig[] {new AudioConfig()};

        public Object clone() {
            AudioConfigTable o = null;
            try {
                o = (AudioConfigTable) super.clone();
                o.mAudioConfigs = new AudioConfig[mAudioConfigs.length];
                for (int i = 0; i < mAudioConfigs.length; i++) {
                    o.mAudioConfigs[i] = (AudioConfig) mAudioConfigs[i].clone();
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        public AudioConfig[] getAudioConfigs() {
            return mAudioConfigs;
        }
    }

    private AudioConfigTable mAudioConfigTable = new AudioConfigTable();

    public Object clone() {
        TalkAbility o = null;
        try {
            o = (TalkAbility) super.clone();
            o.mAudioConfigTable = (AudioConfigTable) mAudioConfigTable.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public AudioConfigTable getAudioConfigTable() {
        return mAudioConfigTable;
    }
}
