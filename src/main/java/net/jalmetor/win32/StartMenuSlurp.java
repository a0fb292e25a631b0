/*
 * Command-line entry point that mirrors the install program with the argument order reversed: each
 * executeCopyMenu call passes the copyware field first and the repository field second.
 * makeDirectories still runs on copywareStartMenu_ first, and an exception skips the remaining
 * copies and prints its stack trace instead of the success message.
 */
package net.jalmetor.win32;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

public class StartMenuSlurp {
    private static final Logger logger = LoggerHelper.getLogger();

    public static void main(String[] args) {
        try {
            StartMenuHelper.init();
            StartMenuHelper.debug("executing a slurp");
            StartMenuHelper.copywareStartMenu_.makeDirectories();
            StartMenuHelper.executeCopyMenu(StartMenuHelper.copywareStartMenu_, StartMenuHelper.repositoryStartMenu_);
            StartMenuHelper.executeCopyMenu(StartMenuHelper.copywareQuicklaunch_, StartMenuHelper.repositoryQuicklaunch_);
            StartMenuHelper.executeCopyMenu(StartMenuHelper.copywareSendTo_, StartMenuHelper.repositorySendTo_);
            System.out.println("slurp completed successfully");
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

}
