// Stand-in for the Qiniu Android SDK (not served): upload settings. The upload host is read from the
// system property "qiniu.upHost" (a stand-in upload server on this machine in tests).
package com.qiniu.android.storage;

public final class Configuration {

    public final int chunkSize;
    public final int putThreshold;

    private Configuration(Builder builder) {
        chunkSize = builder.chunkSize;
        putThreshold = builder.putThreshold;
    }

    public String upHost() {
        return System.getProperty("qiniu.upHost", "http://upload.qiniup.com");
    }

    public static class Builder {
        private int chunkSize = 256 * 1024;
        private int putThreshold = 512 * 1024;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            putThreshold = size;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
