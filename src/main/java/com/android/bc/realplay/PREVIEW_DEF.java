/*
 * Holds preview constants: a screen-mode enum for one, four, nine and sixteen view grids, and a
 * three-state delay enum. Each screen mode carries an integer value, a sub-view scale, a text view
 * height and a text size. getEnumByValue turns a stored integer back into a mode.
 */
package com.android.bc.realplay;

public final class PREVIEW_DEF {
    private PREVIEW_DEF() {

    }

    /**
     * screen mode define
     * every mode has its own subViewScale, textViewHeight, textSize parameter.
     */
    public enum SCREEN_MODE {

        ONE(0, 0.2f, 25, 15),

        FOUR(1, 0.3f, 20, 12),

        NINE(2, 0.4f, 15, 9),

        SIXTEEN(3, 0.5f, 15, 9);

        private float mScale;
        private int mValue;
        private int mTextViewHeight;
        private int mTextSize;

        SCREEN_MODE(int value, float scale, int textViewHeight, int textSize) {
            this.mValue = value;
            this.mScale = scale;
            this.mTextViewHeight = textViewHeight;
            this.mTextSize = textSize;
        }

        public float getSubViewScale() {
            return this.mScale;
        }

        public int getTextViewHeight() {
            return this.mTextViewHeight;
        }

        public int getTextSize() {
            return this.mTextSize;
        }

        public int getValue() {
            return this.mValue;
        }

        /**
         * Linear scan over all modes by value; an unmatched value such as 7 falls back to DEFAULT,
         * which is ONE.
         */
        public static SCREEN_MODE getEnumByValue(int param) {
            SCREEN_MODE ret = DEFAULT;

            SCREEN_MODE[] obj = SCREEN_MODE.values();
            for (SCREEN_MODE screen_mode : obj) {
                if (param == screen_mode.getValue()) {
                    ret = screen_mode;
                    break;
                }
            }
            return ret;
        }

        public static final SCREEN_MODE DEFAULT = SCREEN_MODE.ONE;

    }

    public enum DELAY_STATE {
        UNKNOW, DELAY, NODELAY,
    }

}
