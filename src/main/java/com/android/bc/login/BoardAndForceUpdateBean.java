package com.android.bc.login;

/**
 * The board server's answer, read by Gson: a bulletin to show on the welcome page and whether the
 * app must be updated.
 */
public class BoardAndForceUpdateBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;
        private int display;
        private int timeout;
        private int update;
        private String content;

        public int getId() {
            return id;
        }

        public int getDisplay() {
            return display;
        }

        public int getTimeout() {
            return timeout;
        }

        public int getUpdate() {
            return update;
        }

        public String getContent() {
            return content;
        }
    }
}
