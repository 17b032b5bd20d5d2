/*
 * At class load, downloadDirName is set to the name of the public downloads directory, for example
 * Download. If a ggtest file exists at the storage root, toast d0 is shown first.
 */
package com.ixtatec.assistant;

import android.os.Environment;

import com.ixtatec.assistant.toolbox.terra.R;
import com.ixtatec.assistant.utilities.BottomToast;

import java.io.File;

public final class DownloadDirectory {
    public static final String downloadDirName;

    static {
        if (new File(Environment.getExternalStorageDirectory(), "ggtest").exists()) {
            BottomToast.showToastById(R.string.d0);
        }
        downloadDirName = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DOWNLOADS).getName();
    }
}
