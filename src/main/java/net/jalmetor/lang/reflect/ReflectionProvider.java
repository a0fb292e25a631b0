package net.jalmetor.lang.reflect;

/**
 * ReflectionProvider can return the reflected AST of compiled classes, such as with Java's regular reflection, or code DOM classes from an AST parse tree, or instrumented byte code
 *
 *
 */
public interface ReflectionProvider {

    /**
     * The AbstractReflectionProvider base answers true to both forms for any input.
     */
    public boolean canProvideFor (Class<?> clazz);
    public boolean canProvideFor (String name);
    
    public <T> IClass<T> get (Class<T> clazz) ;
    
    public IClass<?> get (String name);

}
