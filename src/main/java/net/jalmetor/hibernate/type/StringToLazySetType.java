/*
 * Persists a set of persistent objects in one VARCHAR column as their uids joined by colons, and
 * loads it back as a set that resolves the uids only on first use. Reading wraps the column text
 * in a LazySet, whose add, query and iteration methods first turn each uid into an object through
 * HibernateSession.load and fill a HashSet, after which the text is dropped. Writing turns the set
 * back into colon text. The type is mutable, and its snapshots are HashSet copies compared with
 * the current value by their elements.
 */
package net.jalmetor.hibernate.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.jalmetor.hibernate.HibernateSession;
import net.jalmetor.hibernate.PersistentObject;
import net.jalmetor.lang.ExceptionPropagator;
import net.jalmetor.lang.StringX;
import net.jalmetor.logging.Logger;
import net.jalmetor.logging.LoggerHelper;
import net.jalmetor.util.Tokenizer;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.ObjectNotFoundException;
import net.sf.hibernate.type.NullableType;

public class StringToLazySetType<T> extends NullableType{


	private static final Logger logger = LoggerHelper.getLogger();
	/**
	 * Class passed to HibernateSession.load for every uid; each element that is written back is
	 * cast to PersistentObject.
	 */
	private Class elementClass_;
	protected StringToLazySetType(Class<T> elementClass) {
		super();
		elementClass_=elementClass;
	}


	/**
	 * The snapshot is a plain HashSet copy; building it iterates the value, so a LazySet is loaded
	 * at this point.
	 */
	@Override
	public Object deepCopyNotNull(Object value) throws HibernateException {
		return new HashSet((Set)value);
	}

	public int sqlType() {
		return java.sql.Types.VARCHAR;
	}

	/**
	 * SQL NULL gives null; otherwise the text becomes an unloaded LazySet, so no element is
	 * fetched while the row is read.
	 */
	public Object get(ResultSet resultSet, String name) throws HibernateException, SQLException {
      String stringValue = resultSet.getString(name);
      if (stringValue==null) {
      	return null;
      }
      return fromStringValue(stringValue);
	}
	
	/**
	 * Splits the text on colons, skips blank tokens, parses each remaining token as a Long id and
	 * loads that object into the given set.
	 */
	void convertUidsToSet(String uids,Set set) {
		Tokenizer tokenizer= new Tokenizer(uids,":");
		while(tokenizer.next()){
			String uid = tokenizer.currentToken();
			if(StringX.isBlank(uid)) {
				continue;
			}
			try {
				Long id = new Long(uid);
				PersistentObject elem = HibernateSession.load(elementClass_,id);
				// An element whose row is gone is logged and left out. One that cannot be parsed or
				// loaded otherwise is logged and rethrown, so the set is never saved without it.
				if(elem==null){
					logger.error("cannot find "+elementClass_.getName() + "@"+id);
					continue;
				}
				set.add(elem);
			} catch (Exception e) {
				logger.error("error processing '"+tokenizer.currentToken()+ "' in '"+uids+"' into a set of "+elementClass_.getName() ,e);
				if (!(e.getCause() instanceof ObjectNotFoundException))
					throw ExceptionPropagator.wrap(e);
			}
			
		}
	}
	/**
	 * Writes a colon before each uid and one after the last, so uids 12 and 40 give ":12:40:" in
	 * the set's iteration order, while an empty set yields no characters at all.
	 */
	String convertSetToUids(Set set) {
		StringBuffer buffer = new StringBuffer();
		Iterator iter = set.iterator();
		while(iter.hasNext()){
			PersistentObject element =( PersistentObject)iter.next();
			buffer.append(":");
			buffer.append(element.getUid());
		}
		if (buffer.length()>0) {
			buffer.append(":");
        }

		return buffer.toString();
	}

	/**
	 * The colon text comes from iterating the set, so binding a LazySet loads it first.
	 */
	public void set(PreparedStatement statement, Object object, int index) throws HibernateException, SQLException {
	    statement.setString(index, toString(object));
	}

	public boolean equals(Object obj1, Object obj2) throws HibernateException
	{
	  if (obj1 == obj2) {
		  return true;
	  }
	  if ( obj1 == null || obj2==null) {
		  return false;  
	  }
    // The snapshot is a HashSet and a loaded value a LazySet, so only the elements are compared.
    return new HashSet((Set)obj1).equals(obj2);
	}
	public boolean hasNiceEquals()
	{
		  return true;
	}
	/**
	 * Marked mutable, so the value is snapshotted with deepCopyNotNull rather than shared.
	 */
	public boolean isMutable()
	{
		  return true;
	}

	public String getName()
	{
		  return "lazy-set";
	}

	  public Class getReturnedClass() {
	      return Set.class;
	  }

	public String toString(Object value) {
		return convertSetToUids((Set)value);
	}
	public Object fromStringValue(String xml) {
		return new LazySet(xml);
	}
	/**
	 * Holds either the unparsed colon text or, once loaded, the elements in delegate_; a null
	 * setAsString_ marks the loaded state.
	 */
	class LazySet implements Set{

		private HashSet delegate_ = new HashSet();
		private String setAsString_;
		
		LazySet (String setAsString) {
			setAsString_=setAsString;			
		}
		public boolean add(Object o) {
			load();
			return delegate_.add(o);
		}

		public boolean addAll(Collection c) {
			load();
			return delegate_.addAll(c);
		}

		/**
		 * Drops the pending text without loading it, so clearing never fetches elements and leaves
		 * an empty, loaded set.
		 */
		public void clear() {
			setAsString_=null;
			delegate_.clear();
			
		}

		public boolean contains(Object o) {
			load();
			return delegate_.contains(o);
		}

		public boolean containsAll(Collection c) {
			load();
			return delegate_.containsAll(c);
		}

		public boolean isEmpty() {
			load();
			return delegate_.isEmpty();
		}

		public Iterator iterator() {
			load();
			return delegate_.iterator();
		}

		public boolean remove(Object o) {
			load();
			return delegate_.remove(o);
		}

		public boolean removeAll(Collection c) {
			load();
			return delegate_.removeAll(c);
		}

		public boolean retainAll(Collection c) {
			load();
			return delegate_.retainAll(c);
		}

		public int size() {
			load();
			return delegate_.size();
		}

		public Object[] toArray() {
			load();
			return delegate_.toArray();
		}

		public Object[] toArray(Object[] a) {
			load();
			return delegate_.toArray(a);
		}
		/**
		 * Does work only while text is pending, because setAsString_ is cleared afterwards. If
		 * convertUidsToSet throws, the text is kept, so the next call retries, and the elements
		 * added before the failure stay in delegate_.
		 */
		void load() {
			if(setAsString_==null) {
				return;
			}
			convertUidsToSet(setAsString_,delegate_);
			setAsString_=null;
		}
		/**
		 * Returns the pending text unchanged while the set is unloaded, so it can be read without
		 * fetching anything; once loaded, the text is rebuilt from the elements.
		 */
		String getSetAsString() {
			if (setAsString_==null) {
				return convertSetToUids(delegate_);
			} 
			return setAsString_;
		}
		/**
		 * Replaces any pending text; on an already loaded set, the next load adds the new uids'
		 * objects to the existing elements.
		 */
		void setSetAsString(String setAsString) {
			setAsString_=setAsString;
		}
		
	}

}
