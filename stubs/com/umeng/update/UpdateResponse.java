package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK: the description of an available update (its version name, its log
 * and its download address), as the update check found it published.
 */
public class UpdateResponse {
    public final boolean hasUpdate = true;
    public final String version;
    public final String updateLog;
    public final String path;

    UpdateResponse(String version, String updateLog, String path) {
        this.version = version;
        this.updateLog = updateLog;
        this.path = path;
    }
}
