/*
 * Opens a subkey of HKEY_CLASSES_ROOT for writing, sets its unnamed value to "updated", and closes
 * the handle.
 */
package net.jalmetor.win32.registry;

import com.jniwrapper.win32.registry.RegistryKey;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class RegTest {
    private static final Logger logger = LoggerHelper.getLogger();

    public static void main(String[] args) {

        RegistryKey regKey = RegistryKey.CLASSES_ROOT.openSubKey("...", true);
        regKey.values().put("","updated");
        regKey.close();
    }

}
