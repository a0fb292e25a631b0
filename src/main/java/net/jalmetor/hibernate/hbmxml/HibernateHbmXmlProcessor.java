/*
 * Rewrites Hibernate hbm.xml mapping files in place, checking each mapping against the mapped Java
 * classes by reflection. main registers extra Type classes from its arguments, then
 * processDirectory walks the current directory for *.hbm.xml files. processFile parses each file,
 * processClass fills and quotes the table name, and processSubElements sends each child element to
 * the property, collection, many-to-one, component or subclass handler. The handlers fill in
 * missing types, access strategies, underscore-suffixed field names, nested column elements and
 * foreign-key columns. They share the modified_ flag, which is reset for each file and decides
 * whether the file is written back, so an edit that does not set it is written only if another
 * edit does.
 */
package net.jalmetor.hibernate.hbmxml;

import electric.xml.Document;
import electric.xml.Element;
import electric.xml.Elements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jalmetor.bean.ClassHelper;
import net.jalmetor.bean.ReflectionTool;
import net.jalmetor.file.FileX;
import net.jalmetor.file.WildCardFilter;
import net.jalmetor.hibernate.PersistentObject;
import net.jalmetor.hibernate.SuffixAddingPropertyAccessor;
import net.jalmetor.hibernate.type.BigDecimalType;
import net.jalmetor.hibernate.type.DateXType;
import net.jalmetor.hibernate.type.MoneyType;
import net.jalmetor.hibernate.type.TimeDurationType;
import net.jalmetor.lang.ClassX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.logging.SimpleLoggingConfigurator;
import net.sf.hibernate.type.TimeZoneType;
import net.sf.hibernate.type.Type;

public class HibernateHbmXmlProcessor {
    
    private static final Logger logger = LoggerHelper.getLogger(HibernateHbmXmlProcessor.class);
    
    /**
     * Appended to entity column names by addForeignKeySuffix, giving names such as order_uid.
     */
    private static final String FOREIGN_KEY_SUFFIX = "uid";

    private static final String PROP_QUOTE_NAMES = "hbmxml.quote-names";
    
    private static final String PROP_DEFAULT_ACCESS = "hbmxml.default-access"; 

    private static final String PROP_REMOVE_SUFFIX = "hbmxml.remove-suffix";

    private ReflectionTool beanTool_ = new ReflectionTool(false);

    /**
     * Dirty flag for the file currently being processed; processFile clears it before parsing and
     * checks it before writing.
     */
    private boolean modified_ = false;

    /**
     * Keys are the Java classes a Type returns and values are the Type classes to write into the
     * type attribute. Lookup is by exact class, so a subclass of a mapped class gets no custom
     * type.
     */
    private Map<Class, Class> typeMapper_ = new HashMap();

    /**
     * Stays null until quoteSqlName first runs, then caches the hbmxml.quote-names setting for the
     * rest of the run.
     */
    private Boolean quoteNames_;
    
    private String defaultAccess_;
    
    /**
     * Only read in processFile; setting it to false would parse and report every file without
     * writing anything back.
     */
    private boolean writeResults_ = true;

    /**
     * Registers the built-in custom types before main adds its own. A later mapping for the same
     * returned class therefore replaces a built-in one. The default access comes from
     * hbmxml.default-access and is "field" when that is unset.
     */
    HibernateHbmXmlProcessor() {
        addTypeMapping(BigDecimalType.class);
        addTypeMapping(DateXType.class);
        addTypeMapping(MoneyType.class);
        addTypeMapping(TimeZoneType.class);
        addTypeMapping(TimeDurationType.class);
        
        defaultAccess_ = System.getProperty(PROP_DEFAULT_ACCESS, "field");
    }

    /**
     * Instantiates the Type through its no-argument constructor only to ask which Java class it
     * returns, and keys the map by that class. Registering a second Type for the same returned
     * class overwrites the first. Any failure, such as a missing constructor or a class that is
     * not a Type, is rethrown wrapped.
     */
    void addTypeMapping(Class typeMapClass) {

        try {
            Type type = (Type) typeMapClass.newInstance();
            typeMapper_.put(type.getReturnedClass(), typeMapClass);
            logger.info("defining mapping  " + StringX.padRight(type.getReturnedClass().getName(), 30, false) + "  to  "
                    + typeMapClass.getName());

        } catch (Exception e) {
            throw ExceptionPropagator.wrap("error processing type mapping for " + typeMapClass.getName(), e);
        }

    }

    /**
     * Loads the class by name, so an unknown name raises a wrapped ClassNotFoundException instead
     * of returning false.
     */
    boolean hasTypeMapping(String javaClassName) {
        try {
            return (typeMapper_.containsKey(Class.forName(javaClassName)));
        } catch (ClassNotFoundException e) {
            throw ExceptionPropagator.wrap(e);
        }
    }

    Class getTypeMapping(Class javaClass) {
        return typeMapper_.get(javaClass);
    }

    /**
     * Only class elements directly under the root are processed. The file is rewritten only when
     * writing is enabled and some step set modified_ while processing this file.
     */
    public void processFile(FileX file) {
        try {
            System.out.println("processing file " + file.getPath());
            // Cleared first so that changes made to one file do not cause the next file to be
            // rewritten.
            modified_ = false;
            Document doc = new Document(file);
            Elements classes = doc.getRoot().getElements("class");
            while (classes.hasMoreElements())
                processClass(classes.next());
            if (writeResults_ && modified_)
                file.write(doc.toString());
        } catch (Exception e) {
            throw ExceptionPropagator.wrap(e);
        }
    }

    private void processProperty(Class javaClass, Element element) {
        try {
            // Read before processPropertyName may rename the element, so this keeps the name as
            // written in the file, for example "owner_".
            String attrName = element.getAttribute("name");

            // A missing type attribute gives null, so the type is found by reflection and written
            // back, using getName (for example "int" or "java.lang.String"). Later runs then skip
            // the lookup.
            Class propClass = getType(element.getAttribute("type"));
            if (propClass == null) {
                propClass = getType(javaClass, attrName);
                element.setAttribute("type", propClass.getName());
                modified_ = true;
            }
            // Also normalizes the name and access attributes. The returned name is the one without
            // the trailing underscore when suffix removal applies.
            String propName = processPropertyName(javaClass, element, propClass);

            String sqlName = element.getAttribute("column");
            if (sqlName == null)
                sqlName = processColumnName(propName);
            // A nested column, as an earlier run writes it, is kept as it is.
            boolean nestedColumn = element.getElement("column") != null;
            if (sqlName != null && !nestedColumn) {
                // Compares against the quoted form so that a column already quoted by an earlier
                // run does not count as a change.
                if (!quoteSqlName(sqlName).equals(element.getAttribute("column")))
                    modified_ = true;
                element.setAttribute("column", quoteSqlName(sqlName));
            }

            System.out.print("        property=" + StringX.padRight(propName, 15, false) + "  type="
                    + StringX.padRight(propClass.getName(), 30, false));
           
            if (nestedColumn) {
                // kept as it is
            } else if (propClass.equals(boolean.class) || propClass.equals(Boolean.class)) {

                // The column attribute is removed because the name now lives in the nested
                // element, and keeping both would duplicate it.
                element.removeAttribute("column");
                Element col = element.addElement("column");
                col.setAttribute("name", quoteSqlName(sqlName));
                col.setAttribute("sql-type", "tinyint");
                col.setAttribute("not-null", String.valueOf(propClass.isPrimitive()));
                modified_ = true;
            } else if (propClass.isPrimitive() && !element.getTagName().equals("version")) {
                //  add not-null constraint when primitive unless it is designated as a version field
                element.removeAttribute("column");
                Element col = element.addElement("column");
                col.setAttribute("name", quoteSqlName(sqlName));
                col.setAttribute("not-null", String.valueOf(true));
                modified_ = true;
            } else if (sqlName.equalsIgnoreCase(propName) && PersistentObject.class.isAssignableFrom(propClass)) {
                //	add uid suffix to mappings that only specify an entity argument
                element.setAttribute("column", addForeignKeySuffix(attrName));
                modified_ = true;
            }
                
            // The lookup uses the resolved Java class. Version elements also pass through here, so
            // they can get a custom type as well.
            Class customProp = getTypeMapping(propClass);

            if (customProp != null) {
                modified_ = true;
                // Replaced before the Property is filled, so the customizer sees the Type class
                // name as the type.
                element.setAttribute("type", customProp.getName());
                Object instance = customProp.newInstance();
                if (instance instanceof ColumnCustomizer) {
                    // A customizer is asked only when no nested column exists yet. This keeps the
                    // boolean and primitive branches, and earlier runs, from being overridden. A
                    // null result leaves the element's column attribute as it is.
                    if (element.getElement("column") == null) {
                        ColumnCustomizer customizer = (ColumnCustomizer) instance;
                        Property property = new Property();
                        property.setColumn(element.getAttribute("column"));
                        property.setLength(element.getAttribute("length"));
                        property.setName(element.getAttribute("name"));
                        property.setType(element.getAttribute("type"));
                        Column columnDefinition = customizer.customizeColumnDefinition(property);
                        if (columnDefinition != null) {
                            element.removeAttribute("column");
                            Element col = element.addElement("column");
                            col.setAttribute("name", quoteSqlName(columnDefinition.getName()));
                            col.setAttribute("sql-type", columnDefinition.getSqlType());
                            // not-null is the inverse of the customizer's nullable flag.
                            col.setAttribute("not-null", String.valueOf(!columnDefinition.isNullable()));
                        }
                    }
                }
                System.out.println("  --> " + customProp.getName());
            } else
                System.out.println();
        } catch (Exception e) {
            // Any failure, including an unresolved field or type, is rethrown wrapped. No caller
            // catches it, so it stops the whole directory run.
            throw ExceptionPropagator.wrap(e);
        }

    }

    /**
     * Resolves the access strategy and field name of a mapping element against javaClass. It
     * expects the access attribute to be present already, which processSubElements ensures by
     * calling setAccessAttribute first. An access value that is neither "property" nor "field",
     * such as the SuffixAddingPropertyAccessor class name written by an earlier run, leaves the
     * element untouched.
     */
    private String processPropertyName(Class javaClass, Element element, Class propClass) {
        String propName = element.getAttribute("name");
        String access = element.getAttribute("access");

        // add name_ to field mapping if field is not found
        
        if (access.equals("method")) {
        	access = "property";
        	element.setAttribute("access", access);
        	modified_ = true;
        }
        
        
        // With property access, the name must have a matching getter and setter, otherwise the
        // element is rejected with an exception.
        if (access.equals("property")) {
            if (!hasBeanMethods(javaClass, propName)) {
                throw new RuntimeException("error unable to find field or getter/setter pair for "
                        + javaClass.getName() + "." + propName);
            }
        } else if (access.equals("field")) {
            // Example: for name "amount" on a class with only the field amount_, the name first
            // becomes "amount_". With hbmxml.remove-suffix unset or "true", it then goes back to
            // "amount" with SuffixAddingPropertyAccessor as access, and "amount" is returned.
            if (!hasField(javaClass, propName)) {
                String propName_ = propName + "_";
                if (!hasField(javaClass, propName_))
                    throw new RuntimeException("error field not found " + javaClass.getName() + "." + propName);
                propName = propName_;
                element.setAttribute("name", propName);
                modified_ = true;
            }

            //remove _ and add SuffixAddingPropertyAccessor
            if (propName.charAt(propName.length() - 1) == '_' && System.getProperty(PROP_REMOVE_SUFFIX,"true").equals("true")) {
                propName = propName.substring(0, propName.length() - 1);
                element.setAttribute("access", SuffixAddingPropertyAccessor.class.getName());
                element.setAttribute("name", propName);
                modified_ = true;
            }
        }
        return propName;
    }

    /**
     * Visits only files matching *.hbm.xml, and descends into subdirectories when subdirs is true.
     * A failure in one file stops the remaining files.
     */
    void processDirectory(FileX dir, boolean subdirs) {
        System.out.println("processing directory " + dir.getCanonicalPath());
        Iterator files = dir.iterator(subdirs, false, new WildCardFilter("*.hbm.xml"));
        while (files.hasNext())
            processFile((FileX) files.next());
    }

    /**
     * Each argument may list several Type class names separated by colons, for example
     * "a.XType:b.YType", and empty entries are skipped. These are registered after the built-ins,
     * so they override built-ins for the same returned class. The current directory is then
     * processed with subdirectories included.
     */
    public static void main(String[] args) throws Exception {

        new SimpleLoggingConfigurator().addConsoleAppender();

        HibernateHbmXmlProcessor processor = new HibernateHbmXmlProcessor();

        // read type mappings
        for (int i = 0; i < args.length; i++) {
            String[] types = args[i].split(":");
            for (int j = 0; j < types.length; j++) {
                String type = types[j].trim();
                if (type.length() != 0)
                    processor.addTypeMapping(Class.forName(type));

            }
        }

        processor.processDirectory(new FileX("."), true);

    }

    void processClass(Element classElem) {
        try {
            String className = classElem.getAttribute("name");
            // The mapped class must be loadable, because every check on the child elements
            // reflects on it.
            Class javaClass = Class.forName(className);
            
            String sqlName = classElem.getAttribute("table");
            if (sqlName == null && classElem.getName().equals("class"))
                sqlName = ClassX.getShortName(className).toLowerCase();
            if (!quoteSqlName(sqlName).equals(classElem.getAttribute("table")))
                modified_ = true;
            classElem.setAttribute("table", quoteSqlName(sqlName));

            processSubElements(javaClass, classElem.getElements());

        } catch (Exception e) {
            throw ExceptionPropagator.wrap(e);
        }

    }

    void processComponent(Class outerClass, Element componentElem) {

        String componentClassName = componentElem.getAttribute("class");
        String propName = componentElem.getAttribute("name");

        // Unlike processProperty, a class found by reflection is not written back into the class
        // attribute.
        Class clazz = getType(componentClassName);
        if (clazz == null)
            clazz = getType(outerClass, propName);

        // The component's own name and access are checked against the outer class, while its
        // children are checked against the component class.
        processPropertyName(outerClass, componentElem, clazz);

        processSubElements(clazz, componentElem.getElements());

    }

    void processSubClass(Class javaClass, Element classElem) {
        // The children are checked against the subclass named by its name attribute, and the
        // subclass gets no table handling.
        processSubElements(getType(classElem.getAttribute("name")), classElem.getElements());
    }

    private void processSubElements(Class javaClass, Elements elements) {
        while (elements.hasMoreElements()) {
            Element eachElem = elements.next();
            String elemName = eachElem.getName();

            if (elemName.equals("property")) {
            	// Access is set before each handler runs, because processPropertyName reads it
            	// without a null check.
            	setAccessAttribute(eachElem);
                processProperty(javaClass, eachElem);
            }
            
            else if (elemName.equals("set")) {
            	setAccessAttribute(eachElem);
                processSet(javaClass, eachElem);
            }
            
            else if (elemName.equals("map")) {
            	setAccessAttribute(eachElem);
                processMap(javaClass, eachElem);
            }

            else if (elemName.equals("many-to-one")) {
            	setAccessAttribute(eachElem);
                processManyToOne(javaClass, eachElem);
            } else if (elemName.equals("id")) {
            	// id and list elements only get their access attribute normalized.
            	setAccessAttribute(eachElem);
            }
            else if (elemName.equals("list")) {
            	setAccessAttribute(eachElem);
            }
            else if (elemName.equals("discriminator")) {
            }

            else if (elemName.equals("component")) {
            	setAccessAttribute(eachElem);
                processComponent(javaClass, eachElem);
            }

            else if (elemName.equals("version")) {
            	setAccessAttribute(eachElem);
                // The version element goes through the same property handling, which skips the
                // primitive not-null column for it. Any not-null attribute on the version element
                // itself is then dropped.
                processProperty(javaClass, eachElem);
                eachElem.removeAttribute("not-null");
            }

            else if (elemName.equals("cache")) {
            }

            else if (elemName.equals("subclass")) {
                processSubClass(javaClass, eachElem);
            }

            else
                throw new RuntimeException("don't know how to handle element " + elemName);

        }
    }

     boolean hasField(Class clazz, String name) {
        // Matches the exact field name only. Callers try the underscore variant themselves.
        ClassHelper classHelper = beanTool_.getClassHelper(clazz);
        Field field = classHelper.getField(name);
        return (field != null);
    }
    
    /**
     * Checks whether the bean has a getter and a setter for the name provided.
     * The getter is looked up as get[Name], then is[Name], then has[Name];
     * the setter as set[Name] taking the getter's return type and returning void.
     * 
     * @param javaClass
     * @param propertyName
     * @return true if both exist
     */
    boolean hasBeanMethods(Class javaClass, String propertyName) {
        // normalize
        String propName = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        String getter = "get" + propName;
        String setter = "set" + propName;

        // get getter method
        ClassHelper classHelper = beanTool_.getClassHelper(javaClass);
        Method method = null;

        // An exception from the get lookup is treated as "not found" so that the is and has forms
        // are still tried.
        try {
            method = classHelper.getMethod(getter, 0, false, false);
        } catch (Exception e) {
        }

        // if not found, get "is" method
        if (method == null) {
            String is = "is" + propName;
            method = classHelper.getMethod(is, 0, false, false);

            // then "has" method, and validate return type of boolean
            if (method == null) {
                String has = "has" + propName;
                method = classHelper.getMethod(has, 0, false, false);
            }

            // Only is and has getters are checked for a boolean return type. One that returns
            // something else throws instead of returning false.
            if (method != null)
                if (!method.getReturnType().equals(Boolean.TYPE) && !method.getReturnType().equals(Boolean.class))
                    throw new RuntimeException("boolean method name does not return a boolean " + method);
        }

        if (method == null)
            return false;

        // find setter
        Method setterMethod = classHelper.getMethod(setter, new Class[] { method.getReturnType() });
        if (setterMethod == null)
            return false;

        // verify setter has proper return type (void)
        if (!setterMethod.getReturnType().getName().equals("void"))
            return false;

        return true;
    }

    void processSet(Class javaClass, Element setElem) {

        // The foreign-key column is named after the owning class, so a set on Order gets
        // `order_uid`.
        String column = addForeignKeySuffix(ClassX.getShortName(javaClass).toLowerCase());

        Element oneToMany = setElem.getElement("one-to-many");
        // A set without a one-to-many child is reported on stderr and left completely unprocessed,
        // including its name and access.
        if (oneToMany == null) {
            System.err.println("error not one-to-many element found in set");
            return;
        }

        // resolve the property name and access of the collection
        processPropertyName(javaClass, setElem, getType(oneToMany.getAttribute("class")));

        //set foreign key value if not already
        Element keyElement = setElem.getElement("key");
        // Expects a key element. Only an absent or blank column is filled, so an explicit key
        // column is kept.
        String val = keyElement.getAttribute("column");
        if (val == null || val.trim().length() == 0) {
            keyElement.setAttribute("column", column);
            modified_ = true;
        }

    }
    
    void processMap(Class javaClass, Element mapElem) {

        // Built the same way as in processSet, for example `order_uid` for Order. Unlike sets,
        // maps without a one-to-many child are skipped silently.
        String column = addForeignKeySuffix(ClassX.getShortName(javaClass).toLowerCase());

        Element oneToMany = mapElem.getElement("one-to-many");
        if (oneToMany == null)
            return;
        
        // resolve the property name and access of the collection
        processPropertyName(javaClass, mapElem, getType(oneToMany.getAttribute("class")));

        //set foreign key value if not already
        Element keyElement = mapElem.getElement("key");
        String val = keyElement.getAttribute("column");
        if (val == null || val.trim().length()==0) {
            keyElement.setAttribute("column", column);
            modified_ = true;
        }
                
        // A map keyed by another element, such as index-many-to-many, has no index to fill in.
        Element indexElement = mapElem.getElement("index");
        if (indexElement == null)
            return;
        val = indexElement.getAttribute("column");
        if (val == null || val.trim().length()==0) {
            // The index column receives the same name as the key column when it is unset.
            indexElement.setAttribute("column", column);
            modified_ = true;
        }

    }

    void processManyToOne(Class javaClass, Element manyToOne) {

        String propName = manyToOne.getAttribute("name");

        Class propClass = getType(manyToOne.getAttribute("class"));
        if (propClass == null) {
            propClass = getType(javaClass, propName);
            // The class found by reflection is written back so that later runs need no lookup.
            manyToOne.setAttribute("class", propClass.getName());
            modified_ = true;
        }

        propName = processPropertyName(javaClass, manyToOne, propClass);

        String sqlName = manyToOne.getAttribute("column");
        if (sqlName == null)
            sqlName = processColumnName(propName);

        // if sql column same as property name - add _uid suffix
        if (sqlName.equals(propName)) {
            sqlName = addForeignKeySuffix(sqlName);
            manyToOne.setAttribute("column", sqlName);
            modified_ = true;
        }

    }

    /**
     * Class.forName cannot load primitive names, so these are mapped here. Null returns null so
     * callers fall back to reflection.
     */
    Class getType(String s) {

        if (s == null)
            return null;

        if (s.equals("boolean"))
            return boolean.class;
        if (s.equals("short"))
            return short.class;
        if (s.equals("byte"))
            return byte.class;
        if (s.equals("long"))
            return long.class;
        if (s.equals("int"))
            return int.class;
        if (s.equals("double"))
            return double.class;
        if (s.equals("float"))
            return float.class;
        if (s.equals("char"))
            return char.class;

        try {
            // A name that is neither a primitive nor a loadable class raises a wrapped exception,
            // not null. Only a null name falls back to reflection.
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw ExceptionPropagator.wrap(e);
        }
    }

    String quoteSqlName(String s) {
        // The setting is read once. When it is unset, quoting is on. Otherwise Boolean's string
        // constructor turns only "true" (in any case) into true.
        if (quoteNames_ == null) {
            String propVal = System.getProperty(PROP_QUOTE_NAMES);
            if (propVal == null)
                quoteNames_ = true;
            else
                quoteNames_ = new Boolean(propVal);
            logger.debug("quoteNames=" + quoteNames_);
        }

        // The backtick prefix check makes quoting idempotent, so "`order`" is returned unchanged.
        if (quoteNames_ && !s.startsWith("`"))
            s = "`" + s + "`";
        return s;
    }

    /**
     * Looks for the field by name, then by name plus underscore, then for getX, then for isX, and
     * returns the first type found. Unlike hasBeanMethods, it does not try has-prefixed getters.
     * It throws when none of these exists.
     */
    Class getType(Class javaClass, String javaPropName) {
        ClassHelper classHelper = beanTool_.getClassHelper(javaClass);
        Field f = classHelper.getField(javaPropName);
        if (f == null)
            f = beanTool_.getClassHelper(javaClass).getField(javaPropName + "_");

        if (f != null)
            return f.getType();

        String capitalized = Character.toUpperCase(javaPropName.charAt(0)) + javaPropName.substring(1);

        String getter = "get" + capitalized;
        Method m = classHelper.getMethod(getter);
        if (m == null) {
            String is = "is" + capitalized;
            m = classHelper.getMethod(is);
        }

        if (m != null)
            return m.getReturnType();

        throw new RuntimeException("unable to determine type for " + javaClass.getName() + "." + javaPropName);
    }

    /**
     * Identity mapping: column names are the property names unchanged.
     */
    String processColumnName(String s) {
        return s;
    }

    String addForeignKeySuffix(String s) {

        // Example: "order" becomes `order_uid`, and "owner_" becomes `owner_uid` without a doubled
        // underscore. The result is quoted when quoting is on.
        if (s.endsWith("_"))
            s = s + FOREIGN_KEY_SUFFIX;
        else
            s = s + "_" + FOREIGN_KEY_SUFFIX;

        s = quoteSqlName(s);

        return s;

    }

    /**
     * A missing access attribute gets the default access, and "method" is normalized to
     * "property". The attribute is written, and the file marked modified, only when the value
     * changes. For example, with the default "field", an element without access gets
     * access="field".
     */
    void setAccessAttribute(Element eachElem) {

        String access = eachElem.getAttribute("access");
        String defaultAccess = access;
        if (defaultAccess == null)
            defaultAccess = this.defaultAccess_;

        if (defaultAccess.equals("method"))
            defaultAccess = "property";

        if (!defaultAccess.equals(access)) {
            eachElem.setAttribute("access", defaultAccess);
            modified_ = true;
        }

    }

}
