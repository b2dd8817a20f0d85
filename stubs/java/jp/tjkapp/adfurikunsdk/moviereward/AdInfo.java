/*
 * Holds three custom-parameter limits, fixed at construction.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/** Stand-in for Adfurikun's app ad info: the limits on custom parameters. */
class AdInfo {
    private final int maxKeyLength;
    private final int maxValueLength;
    private final int maxKeyNum;

    AdInfo(int maxKeyLength, int maxValueLength, int maxKeyNum) {
        this.maxKeyLength = maxKeyLength;
        this.maxValueLength = maxValueLength;
        this.maxKeyNum = maxKeyNum;
    }

    int getCustomMaxKeyLength() {
        return maxKeyLength;
    }

    int getCustomMaxValueLength() {
        return maxValueLength;
    }

    int getCustomMaxKeyNum() {
        return maxKeyNum;
    }
}
