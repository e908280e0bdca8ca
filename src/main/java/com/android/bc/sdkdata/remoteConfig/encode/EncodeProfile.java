/*
 * Builds one encode table line from three ResolutionProfile values, one per stream, fixed at
 * construction. Each profile carries the lists of frame and bit rates its resolution allows.
 * Neither class has setters, so after construction values change only through the lists the
 * getters hand out. clone copies deeply: each profile is cloned and copies its own two lists, so
 * the copy shares no list with the original.
 */
package com.android.bc.sdkdata.remoteConfig.encode;

import java.util.ArrayList;

/**
 * One line of a channel's encode table (E_BC_CMD_CHANNEL_ENCODE_TABLE): a resolution for each of
 * the main, sub and extended streams, with the frame and bit rates each one offers.
 */
public class EncodeProfile implements Cloneable {

    /**
     * A resolution of one stream: its id and name, its picture size, the frame and bit rates it
     * offers and the default ones.
     */
    public static class ResolutionProfile implements Cloneable {
        private int mResolutionID;
        private String mResolutionName;
        private long mDefFrameRate;
        private long mDefBitRate;
        /**
         * The constructor keeps the caller's list itself, so changes the caller makes to it later
         * show in this profile.
         */
        private ArrayList<Long> mFrameRates;
        private ArrayList<Long> mBitRates;
        /**
         * Width and height are stored apart from the name, and nothing here keeps the two in step.
         */
        private int mWidth;
        private int mHeight;

        public ResolutionProfile(int resolutionID, String resolutionName, long defFrameRate,
                                 long defBitRate, ArrayList<Long> frameRates,
                                 ArrayList<Long> bitRates, int width, int height) {
            mResolutionID = resolutionID;
            mResolutionName = resolutionName;
            mDefFrameRate = defFrameRate;
            mDefBitRate = defBitRate;
            mFrameRates = frameRates;
            mBitRates = bitRates;
            mWidth = width;
            mHeight = height;
        }

        public Object clone() {
            ResolutionProfile o = null;
            try {
                o = (ResolutionProfile) super.clone();
                // new ArrayList copies the list, and Long values are immutable, so this is a full
                // copy. It throws NullPointerException if either list is null.
                o.mFrameRates = new ArrayList<>(mFrameRates);
                o.mBitRates = new ArrayList<>(mBitRates);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }

        public int getResolutionID() {
            return mResolutionID;
        }

        public String getResolutionName() {
            return mResolutionName;
        }

        public long getDefFrameRate() {
            return mDefFrameRate;
        }

        public long getDefBitRate() {
            return mDefBitRate;
        }

        /**
         * Returns the live list, not a copy. Adding to it changes this profile, but not a clone
         * taken earlier.
         */
        public ArrayList<Long> getFrameRates() {
            return mFrameRates;
        }

        public ArrayList<Long> getBitRates() {
            return mBitRates;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    private ResolutionProfile mMainProfile;
    private ResolutionProfile mSubProfile;
    private ResolutionProfile mExtendsProfile;

    public EncodeProfile(ResolutionProfile mainProfile, ResolutionProfile subProfile,
                         ResolutionProfile extendsProfile) {
        mMainProfile = mainProfile;
        mSubProfile = subProfile;
        mExtendsProfile = extendsProfile;
    }

    public Object clone() {
        EncodeProfile o = null;
        try {
            o = (EncodeProfile) super.clone();
            // Calls clone on each profile without a null check, so all three profiles must be
            // non-null for clone to succeed.
            o.mMainProfile = (ResolutionProfile) mMainProfile.clone();
            o.mSubProfile = (ResolutionProfile) mSubProfile.clone();
            o.mExtendsProfile = (ResolutionProfile) mExtendsProfile.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public ResolutionProfile getMainProfile() {
        return mMainProfile;
    }

    public ResolutionProfile getSubProfile() {
        return mSubProfile;
    }

    public ResolutionProfile getExtendsProfile() {
        return mExtendsProfile;
    }
}
