/*
 * Holds the properties of a Windows shortcut file in plain fields and moves them to and from the
 * file through the shell's COM link and file-persistence interfaces. load() fills every field from
 * an existing file; callers then read or change the fields through the getters and setters. save()
 * writes every field into the file, loading the file first when it exists so that link data these
 * fields don't cover is kept. OLE is initialized once when the class loads, before any COM object
 * is created.
 */
package net.jalmetor.win32;

import com.jniwrapper.Int;
import com.jniwrapper.Str;
import com.jniwrapper.UInt16;
import com.jniwrapper.UInt32;
import com.jniwrapper.win32.automation.OleStr;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.impl.IPersistFileImpl;
import com.jniwrapper.win32.com.types.ClsCtx;
import com.jniwrapper.win32.ole.OleFunctions;
import com.jniwrapper.win32.shell.impl.IShellLinkImpl;
import com.jniwrapper.win32.stg.types.StgMode;

import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.newfile.File;

public class ShellLink
{
    private static final Logger logger = LoggerHelper.getLogger();

    static {OleFunctions.oleInitialize();}

    private static final StgMode STG_MODE_READ_WRITE = new StgMode(2);
    private static final StgMode STG_MODE_READ = new StgMode(0);

    /**
     * load() fills all of these fields from the file, and save() writes all of them back.
     */
    private File file_;
    private String target_;
    private String arguments_;
    private String description_;
    private String iconLocation_;
    /**
     * Index of the icon within the file named by iconLocation_.
     */
    private int iconIndex_;
    private String workingDirectory_;
    /**
     * The hotkey and show command are raw native values, copied unchanged between the link and
     * these fields.
     */
    private int hotkey_;
    private int showCommand_;

    public ShellLink(File f) {
        file_ = f;
    }

    /**
     * Requires the file to exist. The 2048-character buffer is shared by the target and icon
     * reads, so each value is copied into its field before the next read overwrites the buffer.
     * With auto-delete off, neither COM object frees itself until the release calls at the end.
     */
    public void load() {
        if (! file_.exists()) {
            throw new RuntimeException("file " + file_.getCanonicalPath() + " not found.");
        }

        OleStr fileName = new OleStr(file_.getCanonicalPath());

        IShellLinkImpl shellLink = new IShellLinkImpl(ClsCtx.INPROC_SERVER);
        shellLink.setAutoDelete(false); // we release manually

        // The persistence interface is obtained from the same link object, so loading through it
        // fills the link that the getters read.
        IPersistFileImpl persistFile = new IPersistFileImpl(shellLink);
        persistFile.setAutoDelete(false); // we release manually

        persistFile.load(fileName, STG_MODE_READ);

        Str path = new Str(2048);
        Int pathLength = new Int(path.getMaxLength());

        UInt32 flags = new UInt32(4); // SLGP_RAWPATH

        shellLink.getPath(path, pathLength, null, flags);
        target_ = path.getValue();

        Int iconIndex = new Int(0);

        shellLink.getIconLocation(path, pathLength, iconIndex);
        iconLocation_ = path.getValue();
        iconIndex_ = (int) iconIndex.getValue();

        description_ = shellLink.getDescription(new Int(512)).getValue();

        hotkey_ = (int) shellLink.getHotkey().getValue();

        arguments_ = shellLink.getArguments(new Int(2048)).getValue();

        workingDirectory_ = shellLink.getWorkingDirectory(new Int(2048)).getValue();

        showCommand_ = (int) shellLink.getShowCmd().getValue();

        persistFile.release();

        shellLink.release();
    }

    /**
     * Only the parent directory must exist; a missing link file is created by the save. Every
     * field is written, whether it came from load() or from a setter.
     */
    public void save() {
        if (! file_.getParent().exists()) {
            throw new RuntimeException("parent directory does not exist for " + file_.getCanonicalPath());
        }

        IShellLinkImpl shellLink = new IShellLinkImpl(ClsCtx.INPROC_SERVER);
        shellLink.setAutoDelete(false); // we release manually

        IPersistFileImpl persistFile = new IPersistFileImpl(shellLink);
        persistFile.setAutoDelete(false); // we release manually

        OleStr fileName = new OleStr(file_.getCanonicalPath());

        // Loading an existing file first keeps its other link data in the saved result.
        if (file_.exists()) {
            persistFile.load(fileName, STG_MODE_READ_WRITE);
        }

        shellLink.setPath( new Str(target_) );

        shellLink.setIconLocation(
        		new Str(iconLocation_), new Int(iconIndex_));

        shellLink.setDescription(new Str(description_));

        shellLink.setArguments(new Str(arguments_));
        shellLink.setWorkingDirectory(new Str(workingDirectory_));
        shellLink.setHotkey(new UInt16(hotkey_));
        shellLink.setShowCmd(new Int(showCommand_));

        VariantBool remember = new VariantBool();
        persistFile.save(fileName, remember);
        remember.getBooleanValue();

        persistFile.release();

        shellLink.release();
    }

    public void setFile(File file) { file_ = file; }
    public File getFile() { return file_; }

    /**
     * These bean-style getters and setters are what StartMenuHelper reaches by property name
     * through reflection.
     */
    public String getDescription() {
        return description_;
    }

    public void setDescription(String caption) {
        description_ = caption;
    }

    public int getIconIndex() {
        return iconIndex_;
    }

    public void setIconIndex(int iconPosition) {
        iconIndex_ = iconPosition;
    }

    public String getIconLocation() {
        return iconLocation_;
    }

    public void setIconLocation(String iconPath) {
        iconLocation_ = iconPath;
    }

    public String getTarget() {
        return target_;
    }

    public void setTarget(String path) {
        target_ = path;
    }

    public String getWorkingDirectory() {
        return workingDirectory_;
    }

    public void setWorkingDirectory(String workDir) {
        workingDirectory_ = workDir;
    }

    /**
     * Loads a fixed shortcut, changes its description and saves it back in place.
     */
    public static void main(String[] args) {
        ShellLink shellLink = new ShellLink(new File("c:/a/astrolog.lnk"));
        shellLink.load();

        shellLink.setDescription("test");

        shellLink.save();

        shellLink.toString();

        System.exit(0);
    }


	/**
	 * @return Returns the arguments.
	 */
	public String getArguments() {
		return arguments_;
	}
	/**
	 * @param arguments The arguments to set.
	 */
	public void setArguments(String arguments) {
		this.arguments_ = arguments;
	}
	/**
	 * @return Returns the hotkey.
	 */
	public int getHotkey() {
		return hotkey_;
	}
	/**
	 * @param hotkey The hotkey to set.
	 */
	public void setHotkey(int hotkey) {
		this.hotkey_ = hotkey;
	}
	/**
	 * @return Returns the showCommand.
	 */
	public int getShowCommand() {
		return showCommand_;
	}
	/**
	 * @param showCommand The showCommand to set.
	 */
	public void setShowCommand(int showCommand) {
		this.showCommand_ = showCommand;
	}

}
