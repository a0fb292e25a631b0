/*
 * Stores a set as its toString text in a VARCHAR column and reads it back through
 * HashSetX.createStringSet, reporting HashSet as the returned class.
 */
package net.jalmetor.hibernate.type;

import java.util.HashSet;

import net.jalmetor.collections.HashSetX;

public class StringToSetType  extends ObjectToStringType{

	@Override
	public String convertObjectToString(Object obj){
		return obj.toString();
	}

	@Override
	public Object convertStringToObject(String s) {
		return HashSetX.createStringSet(s);
	}

	public Class getReturnedClass() {
		return HashSet.class;
	}

}
