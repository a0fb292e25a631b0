/*
 * Command-line export: strips a "/append" flag in any position, needs exactly two other arguments
 * (file and key path), adds the ".registry" extension if missing and passes all three to
 * RegistryHelper.exportReg.
 */
package net.jalmetor.win32.registry;

import java.util.ArrayList;
import java.util.List;

import net.jalmetor.collections.CollectionX;
import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.apache.log4j.BasicConfigurator;

public class RegistryExport {
    public static final String EXTENSION_NAME = ".registry";
    private static final Logger logger = LoggerHelper.getLogger();
    /**
     * Set by processArgs, so it must run before exportReg reads the flag.
     */
    private static boolean append_ = false;

    public static void main(String[] args) {

        BasicConfigurator.configure();
        String[] params = processArgs(args);
        // showUsage exits with status 10, so the export is never reached with a wrong count.
        if (params.length != 2) {
            System.err.println("must pass 2 parms for export");
            showUsage();
        }
        // The check ignores case: "java" becomes "java.registry", while "X.REGISTRY" is kept.
        if (!params[0].toLowerCase().endsWith(EXTENSION_NAME)) {
            params[0] += EXTENSION_NAME;
        }
        RegistryHelper.exportReg(new FileX(params[0]), params[1], append_);
    }

    static String[] processArgs(String[] args) {

        List regeditParms = new ArrayList();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            // The flag matches ignoring case and is not passed on as a parameter.
            if ( arg.equalsIgnoreCase("/append") ) {
                append_=true;
            } else {
                regeditParms.add(arg);
            }
        }
        return (String[])CollectionX.toArray(regeditParms, String.class);
    }


    static void showUsage() {
        System.err.println();
        System.err.println("regexport.exe filename registryKey");
        System.err.println();
        System.err.println("  where filename is the name of the exported registry file to import.");
        System.err.println("  and registry key is the  filename is the name of the exported registry file to import.");
        System.err.println();
        System.exit(10);
    }

}
