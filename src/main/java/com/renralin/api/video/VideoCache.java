/*
 * Deletes a cached video file and logs whether anything was removed.
 */
package com.renralin.api.video;

import com.renralin.api.utils.AdLogger;

import java.io.File;

/**
 * The cached ad videos. A video that fails to play is discarded, so the next request downloads it
 * again.
 */
public class VideoCache {
    private static final String TAG = "VideoCache";

    public static void discard(File videoFile) {
        // A missing file counts as not deleted and is not an error.
        boolean deleted = videoFile.exists() && videoFile.delete();
        AdLogger.log(TAG, "discard " + videoFile + " deleted : " + deleted);
    }
}
