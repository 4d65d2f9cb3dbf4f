/*
 * Single no-argument callback; implementers put the work to run when notified in onDownloaded.
 */
package com.miteto.challenge.dances.battle.panel;

public interface BlogDownloadCallback {
    void onDownloaded();
}
