/*
 * Mirrors one registry key as a tree of RegKey children and RegValue entries, filled either from
 * the live registry through jniwrapper's RegistryKey or from dom4j elements through fromXML.
 * insert writes the tree back, delete removes it, and toXML serializes it. A path such as
 * "HKEY_CURRENT_USER\Software\Foo" is split into a hive name, mapped to a RegistryKey constant,
 * and a relative path opened under it. Read handles are cached in registryKey_, while every write
 * handle is opened fresh and closed by the method that opened it. Only name_, subKeys_ and values_
 * come from XML; the transient fields are rebuilt from the parent chain or the registry.
 */
package net.jalmetor.win32.registry;

import com.jniwrapper.win32.registry.RegistryKey;
import com.jniwrapper.win32.registry.RegistryKeyValues;

import java.util.Iterator;
import java.util.List;

import net.jalmetor.collections.CollectionX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class RegKey {
    private static final Logger logger = LoggerHelper.getLogger();
    private String name_;
    private RegKey[] subKeys_;
    private RegValue[] values_;
    /**
     * Taken from the registry handle or set by the importer; otherwise getAbsolutePath builds it
     * from the parent chain on first use.
     */
    transient String absolutePath_;
    transient RegKey parent_;
    transient String relativePath_;

    /**
     * Only read handles are stored here; getRegistryKey(true) never caches its handle.
     */
    transient RegistryKey registryKey_;

    /**
     * Used for XML loading; every field stays null until fromXML or the caller sets it.
     */
    public RegKey() {
    }

    RegKey(RegistryKey registryKey) {
        this(registryKey, null, true);
    }

    /**
     * With recurseImport false, subKeys_ and values_ stay null, so walks such as insert, toXML or
     * makePathsRelative need a key built with recursion; getValue alone loads values on demand.
     */
    private RegKey(RegistryKey registryKey, RegKey parent, boolean recurseImport) {

        registryKey_ = registryKey;
        name_ = getLastPath(registryKey.getName());
        absolutePath_ = registryKey.getAbsolutePath();
        parent_ = parent;

        if ( recurseImport ) {
            initSubKeys();
            initValues();
        }
    }


    public RegKey createSubKey(String keyName) {

        // The write handle is closed right after the child is created; the new child keeps its own
        // handle.
        RegistryKey regKey = getRegistryKey(true);
        RegistryKey subRegKey = regKey.createSubKey(keyName);
        regKey.close();

        // don't recursively init the new key
        return new RegKey(subRegKey, this, false);
    }


    private void initSubKeys() {
        // The array is sized by the subkey count, then filled in iteration order, with each child
        // loading its own subtree recursively, depth first.
        subKeys_ = new RegKey[registryKey_.getSubKeyCount()];
        int i = 0;
        for (Iterator it = registryKey_.getSubkeys().iterator(); it.hasNext();) {
            RegistryKey childRegKey = (RegistryKey) it.next();
            subKeys_[i++] = new RegKey(childRegKey, this, true);
        }
    }

    private void initValues() {
        // init any values
        values_ = new RegValue[registryKey_.values().size()];
        int i = 0;
        for (Iterator it = registryKey_.values().getEntries().iterator(); it.hasNext();) {
            RegistryKeyValues.RegistryValueEntry entry = (RegistryKeyValues.RegistryValueEntry) it.next();
            values_[i++] = new RegValue(entry, this);
        }
    }

    public void insert() {
        // If the key is missing, the parent creates it and the new child's cached handle is used,
        // so insert never opens a write handle for a key that does not exist yet.
        RegistryKey regKey = registryKeyExists() ? getRegistryKey(true) : getParent().createSubKey(name_).getRegistryKey();
        insert(regKey);
        regKey.close();
    }


    /**
     * The handle is used only for the path check; children are written by their own insert, which
     * opens or creates each subkey, and values through RegValue.insert, which writes via setValue
     * on this key. Subkeys are inserted before values.
     */
    public void insert(RegistryKey regKey) {
        // sanity check
        if ( ! regKey.getAbsolutePath().equals(getAbsolutePath())) {
            throw new RuntimeException("absolute paths not equal "+regKey.getAbsolutePath() + "  " + getAbsolutePath());
        }
        for (int i=0; i<subKeys_.length; i++) {
            // let this create a new subkey for us if needed
            RegKey subKey = subKeys_[i];
            subKey.insert();
        }
        for (int i=0; i<values_.length; i++) {
            values_[i].insert();
        }

    }
     public void delete() {
        RegistryKey regKey = getRegistryKey(true);
        RegistryKeyValues regKeyValues = regKey.values();

        // The entries are copied to an array first, so removing values does not disturb the
        // collection being iterated.
        RegistryKeyValues.RegistryValueEntry[] entries = (RegistryKeyValues.RegistryValueEntry[])CollectionX.toObjectArray(regKeyValues.getEntries(), RegistryKeyValues.RegistryValueEntry.class);
        for (int i = 0; i < entries.length; i++) {
            try {
                // An ArrayIndexOutOfBoundsException on one value is swallowed so the remaining
                // values are still removed.
                regKeyValues.remove(entries[i].getKey());
            } catch (ArrayIndexOutOfBoundsException e) {
                // ignored
            }
        }
        regKey.close();

        // Only the subkeys in subKeys_ are deleted, depth first, so each key is empty before its
        // parent deletes it. To clear a key as the registry holds it, load it with getRegKey.
        for (int i=0; i<subKeys_.length; i++) {
            subKeys_[i].delete();
        }
        RegKey parent = getParent();
        RegistryKey parentRegistryKey = parent.getRegistryKey(true);
        parentRegistryKey.deleteSubKey(name_);

        parentRegistryKey.close();
        // Clearing the cached handle makes a later read reopen the key instead of returning a
        // handle to the deleted key.
        registryKey_=null;
    }

     String getRelativePath() {
        if ( relativePath_ == null ) {
            // Called for its side effect of filling absolutePath_. Example:
            // "HKEY_CURRENT_USER\Software\Foo" gives "Software\Foo"; a hive name alone has no
            // backslash, so indexOf plus one is 0 and the whole string is kept.
            getAbsolutePath();
            int i = absolutePath_.indexOf('\\') + 1;
            relativePath_ = absolutePath_.substring(i);
        }
        return relativePath_;
    }

    String getAbsolutePath() {
        if (absolutePath_ == null ) {
            if ( parent_ == null ) throw new RuntimeException("absolute path not set");
            String parentPath = getParent().getAbsolutePath();
            // Example: parent "HKEY_CURRENT_USER\Software" and name "Foo" give
            // "HKEY_CURRENT_USER\Software\Foo".
            absolutePath_ = parentPath + '\\' + name_;
        }
        return absolutePath_;
    }

    RegistryKey getRoot() {
        return RegKey.getRoot(getAbsolutePath());
    }

    private static String getLastPath(String absKeyPath) {
        // Example: "A\B\C" gives "C".
        int splitPoint = absKeyPath.lastIndexOf('\\');
        if ( splitPoint < 0 ) return absKeyPath; // root entries have no separator
        return absKeyPath.substring(splitPoint + 1);
    }

    private static String getRelativePath(String absoluteKeyPath) {
        return absoluteKeyPath.substring(absoluteKeyPath.indexOf('\\') + 1);
    }


    /**
     * Example: "HKEY_USERS\S-1\X" gives "HKEY_USERS".
     */
    private static String getRootPath(String absoluteKeyPath) {
        int splitPoint = absoluteKeyPath.indexOf('\\');
        if ( splitPoint < 0 ) return absoluteKeyPath; // for root entries handle gracefully
        return absoluteKeyPath.substring(0,splitPoint);
    }

    /**
     * The hive name is matched ignoring case against four hives; any other name throws.
     */
    private static RegistryKey getRoot(String absoluteKeyPath) {
        String rootKeyName = getRootPath(absoluteKeyPath);
        if (rootKeyName.equalsIgnoreCase("HKEY_LOCAL_MACHINE"))  return RegistryKey.LOCAL_MACHINE;
        if (rootKeyName.equalsIgnoreCase("HKEY_CLASSES_ROOT") )  return RegistryKey.CLASSES_ROOT;
        if (rootKeyName.equalsIgnoreCase("HKEY_USERS") )  return RegistryKey.USERS;
        if (rootKeyName.equalsIgnoreCase("HKEY_CURRENT_USER") )  return RegistryKey.CURRENT_USER;
        throw new RuntimeException("don't know how to handle root " + rootKeyName);
    }

    public RegistryKey getRegistryKey() {
        return getRegistryKey(false);
    }

    /**
     * A write request always opens a new handle, which the caller must close. A read request
     * reuses the cached handle, opening and caching it on first use.
     */
    public RegistryKey getRegistryKey(boolean write) {
        if ( write || registryKey_==null ) {
            RegistryKey root = getRoot();
            // A root-only key is the root itself.
            RegistryKey regKey = getAbsolutePath().indexOf('\\') < 0 ? root : root.openSubKey(getRelativePath(), write);
            if ( !write ) registryKey_=regKey;
            return regKey;
        }
        return registryKey_;
    }
    public RegKey getParent() {
        // The parent is rebuilt from this key's relative path, without a parent of its own and
        // without loaded children. One level below the root, the parent is the root.
        if ( parent_== null ) {
           String relativeKeyPath = getRelativePath();
            int splitPoint = relativeKeyPath.lastIndexOf('\\');

           // Example: relative path "Software\Foo" splits at index 8, so "Software" is opened
           // under the hive; relative path "Software" has no backslash, so the hive itself is the
           // parent.
           parent_ = new RegKey(splitPoint < 0 ? getRoot() : getRoot().openSubKey(relativeKeyPath.substring(0, splitPoint), false), null, false);
       }
       return parent_;
    }
    boolean registryKeyExists() {
        RegKey regKeyParent = getParent();
        RegistryKey parent = regKeyParent.getRegistryKey(false);
        // Looks up name_ under the parent's cached read handle, so a key without a parent resolves
        // one through getParent first.
        return parent.exists(name_);
    }
    /**
     * A hive-only path gives a key on the hive with nothing loaded; any deeper path opens the
     * subkey for reading and loads its whole subtree.
     */
    public static RegKey getRegKey(String absoluteKeyPath) {
        RegistryKey root = RegKey.getRoot(absoluteKeyPath);
        int firstIdx = absoluteKeyPath.indexOf("\\");
        if (firstIdx < 0)
            return new RegKey(root, null, false);
        else
            return new RegKey(root.openSubKey(RegKey.getRelativePath(absoluteKeyPath)));
    }

    public void setValue(String name, Object value, RegistryTypeHandler type) {
        // Each call opens and closes its own write handle, so inserting many values opens one
        // handle per value.
        RegistryKey regKey = getRegistryKey(true);
        regKey.values().put(name, value, type.getType());
        regKey.close();
    }

    // make any paths found relative if we know them

    // note this is called by regexport.exe not copyware
    public void makePathsRelative() {

        // Subkeys are handled before this key's values; both arrays must be loaded.
        for (int i=0; i<subKeys_.length; i++) {
            RegKey subKey = subKeys_[i];
            subKey.makePathsRelative();
        }
        for (int i=0; i<values_.length; i++) {
            RegValue value = values_[i];
            value.makePathsRelative();
        }
    }
    public String toString() {
        return getAbsolutePath();
    }


    /* xml support...   */

    public Element toXML() {
        // Values are emitted before subkeys, and each subkey nests its own key element
        // recursively.
        Element element = DocumentHelper.createElement("key");
        element.addAttribute("name", name_);
        for (int i = 0; i < values_.length; i++) {
            element.add(values_[i].toXML());
        }
        for (int i = 0; i < subKeys_.length; i++) {
            element.add(subKeys_[i].toXML());
        }
        return element;
    }
    public void fromXML(Element element) {
        // Only direct child key and value elements are selected; deeper ones are read by the
        // recursive fromXML of each child. Nothing is read from the registry here.
        name_ = element.attributeValue("name");
        List subKeyElements = element.selectNodes("key");
        subKeys_ = new RegKey[subKeyElements.size()];
        int i=0;
        for (Iterator it = subKeyElements.iterator(); it.hasNext();) {
            Element subKeyElement = (Element) it.next();
            RegKey regKey = new RegKey();
            regKey.fromXML(subKeyElement);
            // Setting the parent lets the child compute its absolute path from this key's path
            // later.
            regKey.parent_=this;
            subKeys_[i++] = regKey;
        }

        List valueElements = element.selectNodes("value");
        values_ = new RegValue[valueElements.size()];
        i=0;
        for (Iterator it = valueElements.iterator(); it.hasNext();) {
            Element valueElement = (Element) it.next();
            RegValue value = new RegValue();
            value.fromXML(valueElement);
            value.parent_=this;
            values_[i++] = value;
        }
    }

    public boolean exists(String valuename) {
        return getRegistryKey().exists(valuename);
    }

    /**
     * The child is opened under this key's read handle, with no subkeys or values loaded.
     */
    public RegKey subKey(String keyname) {
        return new RegKey(this,keyname);
    }
    private RegKey(RegKey parent, String keyname) {
        parent_=parent;
        name_= keyname;
        registryKey_ = parent.getRegistryKey().openSubKey(keyname);
        // The path comes from the opened handle rather than being built from the parent chain.
        absolutePath_= registryKey_.getAbsolutePath();
    }

    public RegValue getValue(String valueName) {
        // this prevents having to iterate over values before any of the other methods are called. kinda stupid
        if ( values_ == null ) initValues();

        for (int i = 0; i < values_.length; i++) {
            RegValue value = values_[i];
            // Names match ignoring case, the first match wins, and null is returned when none
            // matches.
            if ( value.getName().equalsIgnoreCase(valueName) ) return value;
        }
        return null;
    }
}
