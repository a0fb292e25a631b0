/*
 * Command-line import: configures log4j's basic console setup, requires exactly one argument, and
 * hands that file to RegistryHelper.importReg.
 */
package net.jalmetor.win32.registry;

import net.jalmetor.file.FileX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.apache.log4j.BasicConfigurator;

public class RegistryImport {
    private static final Logger logger = LoggerHelper.getLogger();

    public static void main(String[] args) {
        BasicConfigurator.configure();
        // showUsage exits with status 10, so importReg runs only with exactly one argument.
        if (args.length != 1) {
            System.err.println("must pass 1 parm for import");
            showUsage();
        }
        RegistryHelper.importReg(new FileX(args[0]));
    }

    static void showUsage() {
        System.err.println();
        System.err.println("regimport.exe filename");
        System.err.println();
        System.err.println("  where filename is the name of the exported registry file to import.");
        System.err.println();
        System.exit(10);
    }
}
