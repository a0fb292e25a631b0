/*
 * Command-line entry point that calls StartMenuHelper.init, runs makeDirectories on
 * copywareStartMenu_, then calls executeCopyMenu three times, each with a repository field first
 * and the matching copyware field second, for the start menu, quicklaunch and send-to pairs. Any
 * exception stops the remaining copies and is printed to standard error in place of the success
 * message.
 */
package net.jalmetor.win32;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class StartMenuInstall {
    private static final Logger logger = LoggerHelper.getLogger();

    public static void main(String[] args) {
        try {
            StartMenuHelper.init();
            StartMenuHelper.debug("executing an install");
            StartMenuHelper.copywareStartMenu_.makeDirectories();
            StartMenuHelper.executeCopyMenu(StartMenuHelper.repositoryStartMenu_, StartMenuHelper.copywareStartMenu_);
            StartMenuHelper.executeCopyMenu(StartMenuHelper.repositoryQuicklaunch_, StartMenuHelper.copywareQuicklaunch_);
            StartMenuHelper.executeCopyMenu(StartMenuHelper.repositorySendTo_, StartMenuHelper.copywareSendTo_);
            System.out.println("install completed successfully");
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
