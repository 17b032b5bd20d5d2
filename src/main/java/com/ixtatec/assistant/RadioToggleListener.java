/*
 * Stores the radio menu setting in Builder and mirrors it on disk as a
 * Functions/radioMenuTransport directory in the Terraria app's data path. An existing directory is
 * removed first, and the directory is made again only while the setting is on.
 */
package com.ixtatec.assistant;

import com.facebook.share.model.AppInviteContent;
import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.widgets.ToggleButton;

import java.io.File;

final class RadioToggleListener implements ToggleButton.OnToggleChangedListener {
    @Override
    public void onToggleChanged(boolean toggled) {
        // The value is stored first and then read back through Builder.isRadioMenu() rather than taken from
        // toggled.
        AppInviteContent.Builder.setRadioMenu(toggled);
        try {
            boolean enabled = AppInviteContent.Builder.isRadioMenu();
            String dataPath = AppDataPaths.getAppDataPath(BoxApplication.getInstance(),
                    AppConstants.terrariaPackage);
            File radioFile = new File(dataPath, "Functions/radioMenuTransport");
            // File.delete removes a directory only when it is empty. Any exception in this block
            // is printed, and the setting already stored in Builder stays as it is.
            if (radioFile.exists() && radioFile.isDirectory())
                radioFile.delete();
            if (enabled)
                radioFile.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
