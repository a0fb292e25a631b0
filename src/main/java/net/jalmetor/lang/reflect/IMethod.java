/*
 * Describes a callable method in the reflection abstraction: its return and parameter types as
 * IClass wrappers. It is invoked through fixed-arity overloads that take zero to five arguments
 * after the target instance.
 */
package net.jalmetor.lang.reflect;

public interface IMethod extends ICodeElement {

    public IClass<?> getReturnType ();
    
    public IClass<?>[] getParameterTypes ();
    
    public Object invoke(Object instance);

    public Object invoke(Object instance, Object arg0);

    public Object invoke(Object instance, Object arg0, Object arg1);

    public Object invoke(Object instance, Object arg0, Object arg1, Object arg2);

    public Object invoke(Object instance, Object arg0, Object arg1, Object arg2, Object arg3);

    public Object invoke(Object instance, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4);
}
