package net.jalmetor.lang.reflect;

/**
 * is a standard Java field (such as public, protected, or private attribute having a class type, which can have annotations and potentially even strong type for get and set value.  If the field is of primitive Java type, it should be boxed.
 *
 *
 */
public interface IField<T> extends ICodeElement {

    public IClass<T> getType ();

    public T get (Object obj);

    /**
     * value has type T, so primitive fields take the boxed wrapper, not the primitive.
     */
    public void set (Object obj, T value);
}
