// Stand-in for the mabeijianxi small-video recorder (not served by any registry): recording settings,
// made with the builder (spelled Buidler as the app spells it).
package mabeijianxi.camera.model;

public class MediaRecorderConfig {
    public final boolean doH264Compress;
    public final int smallVideoWidth, smallVideoHeight, recordTimeMax, recordTimeMin;
    public final int maxFrameRate, minFrameRate, captureThumbnailsTime;

    MediaRecorderConfig(Buidler b) {
        doH264Compress = b.doH264Compress;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        maxFrameRate = b.maxFrameRate;
        minFrameRate = b.minFrameRate;
        captureThumbnailsTime = b.captureThumbnailsTime;
    }

    public static class Buidler {
        boolean doH264Compress;
        int smallVideoWidth, smallVideoHeight, recordTimeMax, recordTimeMin;
        int maxFrameRate, minFrameRate, captureThumbnailsTime;

        public Buidler doH264Compress(boolean v) {
            doH264Compress = v;
            return this;
        }

        public Buidler smallVideoWidth(int v) {
            smallVideoWidth = v;
            return this;
        }

        public Buidler smallVideoHeight(int v) {
            smallVideoHeight = v;
            return this;
        }

        public Buidler recordTimeMax(int v) {
            recordTimeMax = v;
            return this;
        }

        public Buidler recordTimeMin(int v) {
            recordTimeMin = v;
            return this;
        }

        public Buidler maxFrameRate(int v) {
            maxFrameRate = v;
            return this;
        }

        public Buidler minFrameRate(int v) {
            minFrameRate = v;
            return this;
        }

        public Buidler captureThumbnailsTime(int v) {
            captureThumbnailsTime = v;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
