/*
 * Stores an enum constant as its name in a VARCHAR column and reads it back with Enum.valueOf
 * against the class given to the protected constructor; an unknown stored name makes valueOf throw
 * IllegalArgumentException.
 */
package net.jalmetor.hibernate.type;

public class EnumType<T extends Enum<T>> extends ObjectToStringType {

	private Class<T> enumClass_;
	protected EnumType(Class<T> enumClass) {
		enumClass_ = enumClass;
	}

	@Override
	public String convertObjectToString(Object obj) {
		Enum e = (Enum) obj;
		return e.name();
	}

	@Override
	public Object convertStringToObject(String s) {
		return Enum.valueOf(enumClass_, s);
	}

	@Override
	public Class getReturnedClass() {
		return enumClass_;
	}

	
}
