/*
 * Holds one public, non-final action name for a completed mod download.
 */
package com.melvabex.sdk.business.downloader.oversea;

public class DownloadActions {
    public static String modCompleteAction = "receive_action_download_mod_complete";
}
