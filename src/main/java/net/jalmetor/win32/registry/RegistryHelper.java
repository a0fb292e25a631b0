/*
 * Moves registry subtrees to and from XML: exportReg loads a key, rewrites its string paths and
 * adds a key element marked with root and clear to a registry document, and importReg reads each
 * top-level key element back and writes it into the registry. The root attribute carries the
 * absolute path, because the nested elements hold only names.
 */
package net.jalmetor.win32.registry;

import java.util.Iterator;

import net.jalmetor.file.FileX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class RegistryHelper {
    private static final Logger logger = LoggerHelper.getLogger();

    static void showUsage() {
        System.err.println();
        System.err.println(" export fileToExportTo RegistryKeyToExport");
        System.err.println(" import fileToImport");
        System.err.println();
        System.err.println("  example export ");
        System.err.println("reghelper export javasoft.xml HKEY_LOCAL_MACHINE\\Software\\JavaSoft");
        System.err.println();
        System.err.println();
        System.err.println("  example import ");
        System.err.println("reghelper import javasoft.xml");
        System.err.println();
        System.err.println();
    }
    public static void importReg(FileX importFile) {
        try {

            SAXReader xmlReader = new SAXReader();
            // This parser feature rejects any document that declares a DOCTYPE.
            xmlReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element rootElement = xmlReader.read(importFile).getRootElement();

            for (Iterator it = rootElement.elementIterator("key"); it.hasNext();) {
                Element regKeyEntry = (Element) it.next();
                RegKey regKey = new RegKey();
                // The path must be set before fromXML, because nested keys derive their paths from
                // it while fromXML sets only the name.
                regKey.absolutePath_=regKeyEntry.attributeValue("root");
                // parseBoolean gives false for a missing attribute and true only for "true" in any
                // case.
                boolean clear = Boolean.parseBoolean(regKeyEntry.attributeValue("clear"));
                regKey.fromXML(regKeyEntry);
                // Only a key already in the registry can be cleared. It is cleared as the registry
                // holds it, not as the XML lists it.
                if ( clear && regKey.registryKeyExists() ) {
                    RegKey.getRegKey(regKey.getAbsolutePath()).delete();
                }
                // After a clear the key is gone, so insert has the parent create it again before
                // writing its subkeys and values.
                regKey.insert();
                System.out.println("registry import to "+regKey.getAbsolutePath() + " completed");
            }
        } catch (Exception e) {
            throw ExceptionPropagator.wrap(e);
        }
    }


    /**
     * The key and its whole subtree are loaded, then string paths are rewritten before
     * serializing.
     */
    public static void exportReg(FileX exportFile, String keyName, boolean append) {
        try {
            RegKey regKey = RegKey.getRegKey(keyName);
            regKey.makePathsRelative();
            Document xmlDocument;
            Element rootElement;

            // With append set but no existing file, a new document is created as if append were
            // off.
            if ( append && exportFile.exists() ) {
                // load existing registry template
                SAXReader xmlreader = new SAXReader();
                xmlreader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                xmlDocument=xmlreader.read(exportFile);
                rootElement=xmlDocument.getRootElement();
            } else {
                xmlDocument = DocumentHelper.createDocument();
                rootElement = DocumentHelper.createElement("registry");
                rootElement.addAttribute("version","1.0");
                xmlDocument.add(rootElement);
            }

                // convert to xml
            Element keyElement = regKey.toXML();
            // Each exported key carries its full path and clear="true", so importReg empties it
            // before writing when it exists.
            keyElement.addAttribute("root", regKey.getAbsolutePath() );
            // mark the entry to be cleared under its root on import
            keyElement.addAttribute("clear", "true");
            rootElement.add(keyElement);
            // The whole document is rewritten, including any key elements loaded from the existing
            // file.
            exportFile.write(xmlDocument.asXML());
            System.out.println("registry export completed");

        } catch (Exception e) {
            throw ExceptionPropagator.wrap(e);
        }

    }
}
