/*
 * Rewrites Hibernate hbm.xml mapping files in place so that they match the Java classes they map.
 * main registers extra type mappings, then processDirectory hands every *.hbm.xml file to
 * processFile, which parses it and passes each top-level class element to processClass.
 * processSubElements then sends each child element to a handler for properties, collections,
 * many-to-one links, components or subclasses. The handlers use reflection on the bean class to
 * fill in missing types and columns, normalize access attributes, quote SQL names and substitute
 * custom Hibernate types from typeMapper_. Every edit sets the shared modified_ flag, and a file
 * is written back only when that flag is set.
 */
package net.jalmetor.hibernate3.hbmxml;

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
import net.jalmetor.hibernate3.PersistentObject;
import net.jalmetor.hibernate3.PrefixAddingPropertyAccessor;
import net.jalmetor.hibernate3.SuffixAddingPropertyAccessor;
import net.jalmetor.hibernate3.type.BigDecimalType;
import net.jalmetor.hibernate3.type.DateXType;
import net.jalmetor.hibernate3.type.MoneyType;
import net.jalmetor.hibernate3.type.TimeDurationType;
import net.jalmetor.lang.ClassX;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.logging.SimpleLoggingConfigurator;

import org.hibernate.type.TimeZoneType;
import org.hibernate.type.Type;

public class HibernateHbmXmlProcessor {
	private static final Logger logger = LoggerHelper.getLogger(HibernateHbmXmlProcessor.class);
	/**
	 * Appended by addForeignKeySuffix to build foreign key column names such as customer_uid.
	 */
	private static final String FOREIGN_KEY_SUFFIX = "uid";
	/**
	 * Read once, on the first quoteSqlName call, and the result is cached for every later file.
	 */
	private static final String PROP_QUOTE_NAMES="hbmxml.quote-names";
	/**
	 * Read only in the constructor; when absent, the default access is "field".
	 */
	private static final String PROP_DEFAULT_ACCESS="hbmxml.default-access";
	/**
	 * Read on every field-access property; any value other than "true" keeps trailing underscores
	 * in property names.
	 */
	private static final String PROP_REMOVE_SUFFIX="hbmxml.remove-suffix";

	/**
	 * Supplies the class helpers that hasField, hasBeanMethods and getType use to find fields and
	 * methods.
	 */
	private ReflectionTool beanTool_ = new ReflectionTool(false);
	/**
	 * Set by any edit; processFile clears it first, so it covers only the file being processed.
	 */
	private boolean modified_ = false;
	/**
	 * Maps the Java class a Hibernate Type returns to that Type class. A later registration for
	 * the same returned class replaces the earlier one.
	 */
	private Map<Class,Class> typeMapper_ = new HashMap<Class,Class>();
	/**
	 * Stays null until the first quoteSqlName call, so "not yet read" can be told apart from
	 * false.
	 */
	private Boolean quoteNames_;
	/**
	 * Used by setAccessAttribute for elements that have no access attribute.
	 */
	private String defaultAccess_;
	/**
	 * When false, files are still parsed and edited in memory but never written back.
	 */
	private boolean writeResults_ = true;

	HibernateHbmXmlProcessor() {
		// add the default type mappers
		addTypeMapping( BigDecimalType.class );
		addTypeMapping( DateXType.class );
		addTypeMapping( MoneyType.class );
		addTypeMapping( TimeZoneType.class );
		addTypeMapping( TimeDurationType.class );
		// Type mappings are registered before defaultAccess_ is read, so a failing Type
		// constructor stops construction first.
		defaultAccess_ = System.getProperty(PROP_DEFAULT_ACCESS, "field");
	}

	/**
	 * Instantiates the class only to ask which Java class it returns, so the class needs a public
	 * no-argument constructor and must implement Type. Any failure is wrapped and rethrown.
	 */
	void addTypeMapping(Class mappingClass) {
		try {
			Type type = (Type)mappingClass.newInstance();
			typeMapper_.put( type.getReturnedClass(), mappingClass );
			logger.info("defining mapping  " + StringX.padRight( type.getReturnedClass().getName(), 30, false ) + "  to  " + mappingClass.getName() );
		} catch( Exception e ) {
			throw ExceptionPropagator.wrap( "error processing type mapping for " + mappingClass.getName(), e );
		}
	}

	/**
	 * An unknown class name raises a wrapped exception instead of returning false.
	 */
	boolean hasTypeMapping(String className) {
		try {
			return typeMapper_.containsKey( Class.forName( className ) );
		} catch( ClassNotFoundException e ) {
			throw ExceptionPropagator.wrap( e );
		}
	}

	Class getTypeMapping(Class typeClass) {
		return typeMapper_.get( typeClass );
	}

	public void processFile(FileX file) {
		try {
			System.out.println("processing file " + file.getPath());
			// Reset so that the write decision below reflects only edits made to this file.
			modified_ = false;
			Document document = new Document(file);
			// Only direct children of the root named "class" are processed; other top-level
			// elements stay untouched.
			for (Elements elements = document.getRoot().getElements("class"); elements.hasMoreElements();) {
				processClass(elements.next());
			}
			if ( writeResults_ && modified_ ) {
				file.write(document.toString());
			}
		} catch (Exception e) {
			throw ExceptionPropagator.wrap(e);
		}
	}

	/**
	 * Used for both property and version elements. It resolves the Java type, normalizes the name,
	 * then rewrites the column and the type in that order, because the column branches depend on
	 * the resolved type.
	 */
	private void processProperty(Class beanClass, Element property) {
		try {
			String name = property.getAttribute("name");
			Class type = getType(property.getAttribute("type"));

			// When the type attribute is missing, the type is taken from the bean's field or
			// getter, and the attribute is filled in.
			if (type == null) {
				type = getType(beanClass, name);
				property.setAttribute("type", type.getName());
				modified_ = true;
			}

			// _propertyName -> propertyName (PrefixAddingPropertyAccessor)
			// propertyName_ -> propertyName (SuffixAddingPropertyAccessor)
			String propertyName = processPropertyName(beanClass, property, type);

			String column = property.getAttribute("column");
			// processColumnName returns its input unchanged, so the default column is the
			// normalized property name. For example, a field amount_ becomes property amount and
			// column amount.
			if (column == null) {
				column = processColumnName(propertyName);
			};

			// A nested column, as an earlier run writes it, is kept as it is.
			boolean nestedColumn = property.getElement("column") != null;
			if ( column != null && !nestedColumn ) {
				// Compares before setting so that an already quoted column such as `amount` does
				// not mark the file as modified.
				if (!quoteSqlName(column).equals(property.getAttribute("column"))) {
					modified_ = true;
				}
				property.setAttribute("column", quoteSqlName(column));
			}

			System.out.print("        property=" + StringX.padRight(propertyName, 15, false) + "  type=" + StringX.padRight(type.getName(), 30, false));

			// An existing nested column element leaves the property's column untouched, so a
			// second run does not wrap it again.
			if (nestedColumn) {
				// kept as it is
			} else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
				property.removeAttribute("column");
				Element columnElement = property.addElement("column");
				columnElement.setAttribute("name", quoteSqlName(column));
				columnElement.setAttribute("sql-type", "tinyint");
				columnElement.setAttribute("not-null", String.valueOf(type.isPrimitive()));
				modified_ = true;
			} else if (type.isPrimitive() && ! property.getTagName().equals( "version" )) {
				property.removeAttribute("column");
				Element columnElement = property.addElement("column");
				columnElement.setAttribute("name", quoteSqlName(column));
				columnElement.setAttribute("not-null", String.valueOf(true));
				modified_ = true;
			} else if (column.equalsIgnoreCase(propertyName) && PersistentObject.class.isAssignableFrom(type)) {
				property.setAttribute("column", addForeignKeySuffix( name ));
				modified_ = true;
			}
			// A registered custom type replaces the type attribute with the Hibernate Type class
			// name.
			Class typeMapping = getTypeMapping( type );
			if ( typeMapping != null ) {
				modified_ = true;
				property.setAttribute( "type", typeMapping.getName() );
				Object customizerObject = typeMapping.newInstance();
				// The customizer sees the attributes as they are now, including the already
				// replaced type. It runs only when no column element exists yet, and a returned
				// Column replaces the column attribute with a nested element whose not-null is the
				// inverse of isNullable.
				if ((customizerObject instanceof ColumnCustomizer) && property.getElement("column") == null) {
					ColumnCustomizer customizer = (ColumnCustomizer)customizerObject;
					Property propertyObject = new Property();
					propertyObject.setColumn( property.getAttribute( "column" ) );
					propertyObject.setLength( property.getAttribute("length") );
					propertyObject.setName( property.getAttribute("name") );
					propertyObject.setType( property.getAttribute("type") );
					Column columnDef = customizer.customizeColumnDefinition(propertyObject);
					if ( columnDef != null ) {
						property.removeAttribute("column");
						Element columnElement = property.addElement("column");
						columnElement.setAttribute("name", quoteSqlName(columnDef.getName()));
						columnElement.setAttribute("sql-type", columnDef.getSqlType() );
						columnElement.setAttribute("not-null", String.valueOf(!columnDef.isNullable()));
					}
				}
				System.out.println("  --> " + typeMapping.getName());
			} else {
				System.out.println();
			}
		} catch (Exception e) {
			throw ExceptionPropagator.wrap(e);
		}
	}

	/**
	 * Returns the Java-side property name and adjusts the access and name attributes. access must
	 * be non-null, which processSubElements ensures by calling setAccessAttribute first. An access
	 * that names an accessor class, as an earlier run writes it, matches neither branch, and the
	 * name is returned unchanged.
	 */
	private String processPropertyName(Class beanClass, Element property, Class propertyType) {
		String name = property.getAttribute("name");
		String access = property.getAttribute("access");

		if (access.equals("method")) {
			access = "property";
			property.setAttribute("access", access);
			modified_ = true;
		}

		if (access.equals("property")) {
			// ok, we have a property access define
			// this means it must have beanjava property
			// getters and setters
			if (! hasBeanMethods(beanClass, name)) {
				throw new RuntimeException( "error unable to find field or getter/setter pair for " + beanClass.getName() + "." + name );
			}
		} else if (access.equals("field")) {
			// Field access falls back to a field named with a trailing underscore. For example,
			// name amount with only a field amount_ renames the attribute to amount_.
			if (! hasField(beanClass, name)) {
				String s = name + "_";
				if (! hasField(beanClass, s)) {
					throw new RuntimeException("error field not found " + beanClass.getName() + "." + name);
				} else {
					name = s;
					property.setAttribute("name", name);
					modified_ = true;
				}
			}
			// The trailing underscore is then stripped again, and the suffix accessor is recorded
			// to map amount back to the field amount_.
			if ( name.charAt( name.length() - 1 ) == '_' && System.getProperty(PROP_REMOVE_SUFFIX, "true").equals("true") ) {
				name = name.substring( 0, name.length() - 1 );
				property.setAttribute("access", SuffixAddingPropertyAccessor.class.getName() );
				property.setAttribute("name", name );
				modified_ = true;
			}
			// A leading underscore is stripped the same way. For example, _total becomes total
			// with PrefixAddingPropertyAccessor.
			if ( name.charAt( 0 ) == '_' ) {
				name = name.substring( 1, name.length() );
				property.setAttribute("access", PrefixAddingPropertyAccessor.class.getName() );
				property.setAttribute("name", name );
				modified_ = true;
			}
		}
		return name;
	}

	/**
	 * Every matching file is processed in turn, and an exception from one file stops the walk.
	 */
	void processDirectory(FileX directory, boolean recursive) {
		System.out.println("processing directory " + directory.getCanonicalPath());
		for (Iterator iterator = directory.iterator(recursive, false, new WildCardFilter("*.hbm.xml")); iterator.hasNext();) {
			processFile((FileX)iterator.next());
		}
	}

	/**
	 * each argument is a colon separated list of additional type mapping classes;
	 * all *.hbm.xml files below the current directory are processed
	 */
	public static void main(String[] args) throws Exception {
		// Each argument is split on ':' and trimmed, so "a.X: b.Y:" registers a.X and b.Y and
		// skips the empty piece.
		new SimpleLoggingConfigurator().addConsoleAppender();
		HibernateHbmXmlProcessor processor = new HibernateHbmXmlProcessor();

		for ( int loop = 0; loop < args.length; loop++ ) {
			String[] types = args[loop].split(":");
			for ( int loop2 = 0; loop2 < types.length; loop2++ ) {
				String type = types[loop2].trim();
				if ( type.length() != 0 ) {
					processor.addTypeMapping( Class.forName( type ) );
				}
			}
		}

		// Starts from the working directory and descends into subdirectories.
		processor.processDirectory( new FileX("."), true );
	}

	/**
	 * Loads the bean class named by the element, so that class must be on the classpath. A missing
	 * table defaults to the lower-cased short class name; for example, com.acme.Customer gives
	 * `customer`.
	 */
	void processClass(Element class_) {
		try {
			String beanClassName = class_.getAttribute("name");
			Class beanClass = Class.forName(beanClassName);

			String table = class_.getAttribute("table");
			if (table == null) {
				if (class_.getName().equals("class")) {
					table = ClassX.getShortName(beanClassName).toLowerCase();
				}
			}

			if (!quoteSqlName(table).equals(class_.getAttribute("table"))) {
				modified_ = true;
			}
			class_.setAttribute("table", quoteSqlName(table));

			Elements elements = class_.getElements();
			processSubElements(beanClass, elements);
		} catch (Exception e) {
			throw ExceptionPropagator.wrap(e);
		}
	}

	/**
	 * A component's children are resolved against the component's own class, which comes from its
	 * class attribute or else from the owning bean's field or getter.
	 */
	void processComponent(Class beanClass, Element component) {
		String propertyClassName = component.getAttribute("class");
		String name = component.getAttribute("name");
		Class type = getType(propertyClassName);
		if (type == null) {
			type = getType(beanClass, name);
		}

		name = processPropertyName(beanClass, component, type);
		Elements elements = component.getElements();
		processSubElements(type, elements);
	}

	/**
	 * Children of a subclass are resolved against the subclass named by its name attribute.
	 */
	void processSubClass(Class beanClass, Element subclass) {
		String subClassName = subclass.getAttribute("name");
		Class type = getType(subClassName);
		processSubElements(type, subclass.getElements());
	}

	/**
	 * Dispatches on the tag name, and any unlisted tag aborts the file. Access attributes are set
	 * before each handler because processPropertyName needs a non-null access. discriminator,
	 * cache and subclass elements get no access attribute, and id and list elements get nothing
	 * else.
	 */
	private void processSubElements(Class beanClass, Elements elements) {
		while (elements.hasMoreElements()) {
			Element element = elements.next();
			String tagName = element.getName();
			if (tagName.equals("property")) {
				setAccessAttribute(element);
				processProperty(beanClass, element);

			} else if (tagName.equals("set")) {
				setAccessAttribute(element);

				processSet(beanClass, element);

			} else if (tagName.equals("map")) {
				setAccessAttribute(element);

				processMap(beanClass, element);

			} else if (tagName.equals("many-to-one")) {
				setAccessAttribute(element);

				processManyToOne(beanClass, element);

			} else if (tagName.equals("id")) {
				setAccessAttribute(element);

			} else if (tagName.equals("list")) {
				setAccessAttribute(element);

			} else if (tagName.equals("discriminator")) {
				// skip the discriminator

			} else if ( tagName.equals("component")) {
				setAccessAttribute(element);

				processComponent(beanClass, element);

			} else if ( tagName.equals("version")) {
				// A version element goes through processProperty like a property, then loses any
				// not-null attribute.
				setAccessAttribute(element);

				processProperty(beanClass, element);
				element.removeAttribute("not-null");

			} else if ( tagName.equals("cache")) {


			} else if ( tagName.equals("subclass")) {

				processSubClass( beanClass, element );

			} else {
				throw new RuntimeException("don't know how to handle element " + tagName);
			}
		}
	}

	boolean hasField(Class beanClass, String name) {
		Field field = beanTool_.getClassHelper(beanClass).getField(name);
		return (field != null);
	}

	/**
	 * Capitalizes the name and looks for getX, then isX, then hasX; the is and has forms must
	 * return boolean or Boolean. For example, active needs getActive, isActive or hasActive, plus
	 * a void setActive taking the getter's return type. An empty name fails at the first
	 * character.
	 */
	boolean hasBeanMethods(Class beanClass, String name) {
		// ok, try searching for get/set & is
		char[] methodName = name.toCharArray();
		methodName[0] = Character.toUpperCase(methodName[0]);

		String getMethodName = "get" + new String(methodName);
		String setMethodName = "set" + new String(methodName);

		ClassHelper classHelper = beanTool_.getClassHelper(beanClass);
		Method getMethod = null;
		try {
			// Exceptions from the get lookup are swallowed so that the is and has forms are still
			// tried.
			getMethod = classHelper.getMethod(getMethodName, 0, false, false );
		} catch( Exception e ) {
			// ignore the exception & search other methods
		}
		if (getMethod == null) {
			// see if it is boolean
			getMethod = classHelper.getMethod("is" + new String(methodName), 0, false, false);
			if (getMethod == null) {
				getMethod = classHelper.getMethod("has" + new String(methodName), 0, false, false );
			}
			if (getMethod != null && !( getMethod.getReturnType().equals(boolean.class) || getMethod.getReturnType().equals(Boolean.class) ) ) {
				// hm, we found the method but it is not boolean
				// it is an error
				throw new RuntimeException("boolean method name does not return a boolean " + getMethod);
			}
		}
		if (getMethod == null) {
			return false;
		}
		Method setMethod = classHelper.getMethod(setMethodName, new Class[] { getMethod.getReturnType() } );
		if (setMethod == null) {
			return false;
		}
		if (!setMethod.getReturnType().getName().equals("void")) {
			return false;
		}
		return true;
	}

	/**
	 * The default key column comes from the owning class. For example, Customer gives
	 * `customer_uid`, and OrderItem_ gives `orderitem_uid`. A key element must be present; an
	 * existing key column is left as it is.
	 */
	void processSet(Class beanClass, Element set) {
		// key: class name followed by _uid,
		//      uid w/o underscore if the class name ends in _
		String defaultKeyName = addForeignKeySuffix( ClassX.getShortName(beanClass).toLowerCase() );
		Element oneToMany = set.getElement("one-to-many");
		if (oneToMany == null) {
			// A set without a one-to-many child is only reported; it is neither processed nor
			// changed.
			System.err.println("error not one-to-many element found in set");
		} else {
			String propertyClassName = oneToMany.getAttribute("class");
			Class type = getType(propertyClassName);
			processPropertyName(beanClass, set, type);
			Element key = set.getElement("key");
			String columnName = key.getAttribute("column");
			if (columnName == null || columnName.trim().length() == 0) {
				key.setAttribute("column", defaultKeyName);
				modified_ = true;
			}
		}
	}

	/**
	 * Works like processSet. Without a one-to-many child, the map is skipped without a message. A
	 * blank index column gets the same default name as the key.
	 */
	void processMap(Class beanClass, Element map) {
		// key: class name followed by _uid,
		//      uid w/o underscore if the class name ends in _
		String defaultKeyName = addForeignKeySuffix( ClassX.getShortName(beanClass).toLowerCase() );
		Element oneToMany = map.getElement("one-to-many");
		if (oneToMany != null) {
			String propertyClassName = oneToMany.getAttribute("class");
			Class type = getType(propertyClassName);
			processPropertyName(beanClass, map, type);
			Element key = map.getElement("key");
			String columnName = key.getAttribute("column");
			if (columnName == null || columnName.trim().length() == 0) {
				key.setAttribute("column", defaultKeyName);
				modified_ = true;
			}
			// A map keyed by map-key or another element has no index to fill in.
			Element index = map.getElement("index");
			if (index == null) {
				return;
			}
			columnName = index.getAttribute( "column" );
			if (columnName == null || columnName.trim().length() == 0) {
				index.setAttribute("column", defaultKeyName);
				modified_ = true;
			}
		}
	}

	/**
	 * Infers a missing class attribute from the bean's field or getter. When the column equals the
	 * property name, the column gets the foreign key suffix. Unlike processProperty, this
	 * comparison is case-sensitive, and a suffixed column such as `customer_uid` no longer matches
	 * on a later run.
	 */
	void processManyToOne(Class beanClass, Element manyToOne) {
		String name = manyToOne.getAttribute("name");
		String propertyClassName = manyToOne.getAttribute("class");
		Class type = getType(propertyClassName);
		if (type == null) {
			type = getType(beanClass, name);
			manyToOne.setAttribute("class", type.getName());
			modified_ = true;
		}
		name = processPropertyName(beanClass, manyToOne, type);
		String column = manyToOne.getAttribute("column");
		if (column == null) {
			column = processColumnName(name);
		}

		// add the foreign key suffix when the column is named like the property
		if (column.equals(name)) {
			manyToOne.setAttribute("column", addForeignKeySuffix( column ));
			modified_ = true;
		}
	}

	/**
	 * Class.forName cannot load primitive names, so these eight are mapped by hand. Returns null
	 * only for a null name.
	 */
	Class getType(String propertyClassName) {
		if (propertyClassName == null) {
			return null;
		}

		if (propertyClassName.equals("boolean")) {
			return boolean.class;
		} else if (propertyClassName.equals("short")) {
			return short.class;
		} else if (propertyClassName.equals("byte")) {
			return byte.class;
		} else if (propertyClassName.equals("long")) {
			return long.class;
		} else if (propertyClassName.equals("int")) {
			return int.class;
		} else if (propertyClassName.equals("double")) {
			return double.class;
		} else if (propertyClassName.equals("float")) {
			return float.class;
		} else if (propertyClassName.equals("char")) {
			return char.class;
		}
		// Any other name must be a loadable class; an unknown name raises a wrapped exception.
		try {
			return Class.forName(propertyClassName);
		} catch (ClassNotFoundException e) {
			throw ExceptionPropagator.wrap( e );
		}
	}

	/**
	 * Wraps a name in backticks, for example customer becomes `customer`. A name that already
	 * starts with a backtick is returned as is, so repeated runs do not quote it twice. Boolean
	 * parsing makes any property value other than "true", in any case, turn quoting off.
	 */
	String quoteSqlName(String sqlName) {
		// names are quoted unless the quote-names property says otherwise
		if ( quoteNames_ == null ) {
			String quoteSQLProperty = System.getProperty( PROP_QUOTE_NAMES );
			if (quoteSQLProperty == null) {
				quoteNames_ = Boolean.TRUE;
			} else {
				quoteNames_ = new Boolean(quoteSQLProperty);
			}
			logger.debug( "quoteNames=" + quoteNames_ );
		}
		if (quoteNames_ && !sqlName.startsWith("`")) {
			return "`" + sqlName + "`";
		} else {
			return sqlName;
		}
	}

	/**
	 * Resolves the type from the field name, then from name_, then from the return type of getX or
	 * isX. A bean with none of these aborts with a RuntimeException.
	 */
	Class getType(Class beanClass, String name) {
		ClassHelper classHelper =  beanTool_.getClassHelper(beanClass);
		Field field = classHelper.getField(name);
		if (field == null) {
			field = beanTool_.getClassHelper(beanClass).getField( name + "_" );
		}
		if (field != null) {
			return field.getType();
		}

		// convert name to bean name
		char[] fieldName = name.toCharArray();
		fieldName[0] = Character.toUpperCase( fieldName[0] );
		// Adding a char to a String concatenates them, so customer becomes Customer here.
		String propertyName = fieldName[0] + name.substring(1);

		Method method = classHelper.getMethod("get" + propertyName);
		if ( method == null ) {
			method = classHelper.getMethod( "is" + propertyName );
		}

		if ( method != null ) {
			return method.getReturnType();
		}

		throw new RuntimeException("unable to determine type for " + beanClass.getName() + "." + name);
	}

	/**
	 * Returns the name unchanged; every default column passes through here.
	 */
	String processColumnName( String name ) {
		return name;
	}

	/**
	 * For example, customer gives `customer_uid` and order_ gives `order_uid`, since an existing
	 * trailing underscore is reused. The result is quoted.
	 */
	String addForeignKeySuffix( String fkeyName ) {
		String retVal;
		if (fkeyName.endsWith("_")) {
			retVal = fkeyName + FOREIGN_KEY_SUFFIX;
		} else {
			retVal = fkeyName + "_" + FOREIGN_KEY_SUFFIX;
		}
		return quoteSqlName( retVal );
	}

	/**
	 * A missing access gets defaultAccess_, and "method" becomes "property". The attribute is
	 * written, and the file marked modified, only when the value actually changes.
	 */
	void setAccessAttribute(Element element) {
		String originalAccess = element.getAttribute("access");
		String access = originalAccess;
		if (access == null) {
			access = defaultAccess_;
		}
		if (access.equals("method")) {
			access = "property";
		}
		if ( ! access.equals( originalAccess ) ) {
			element.setAttribute("access", access);
			modified_ = true;
		}
	}
}
