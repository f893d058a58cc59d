// Stand-in for ffmpeg4android (com.netcompss), which no registry here serves: the app imports
// this class but calls none of its members.
package com.netcompss.ffmpeg4android;

public final class GeneralUtils {
    private GeneralUtils() {
    }
}
