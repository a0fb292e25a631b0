/*
 * Resolves IClass wrappers from a class name or a Class object. Names are loaded with the thread's
 * context class loader and then handled like a Class. Subclasses decide how a wrapper is built
 * through createIClass.
 */
package net.jalmetor.lang.reflect;

import java.util.concurrent.ConcurrentHashMap;

import net.jalmetor.lang.ExceptionPropagator;

/**
 * base ReflectionProvider that loads classes by name through the context class loader
 */
public abstract class AbstractReflectionProvider implements ReflectionProvider {

    private ConcurrentHashMap<Class<?>, IClass> _classMap = new ConcurrentHashMap<Class<?>, IClass>();

    private Class<?> loadClass (String name) {
        try {
            return Thread.currentThread().getContextClassLoader().loadClass(name);
        } catch (Exception e) {
            // A class that cannot be found surfaces as the exception ExceptionPropagator.wrap
            // returns, not as a checked exception.
            throw ExceptionPropagator.wrap(e);
        }
    }

    @Override
    public boolean canProvideFor(String name) {
        // Accepts every name and class, so this provider never declines a request.
        return true;
    }

    @Override
    public boolean canProvideFor(Class<?> clazz) {
        return true;
    }
    
    @Override
    public IClass<?> get(String name) {
        return get(loadClass(name));
    }
    
    @Override
    public <T> IClass<T> get (Class<T> clazz) {
        // If the map has an entry for the class, it is returned. Otherwise the wrapper comes from
        // createIClass.
        IClass<T> clazzReflection = _classMap.get(clazz);
        if (clazzReflection == null) {
            clazzReflection = createIClass(clazz);
        }
        return clazzReflection;
    }
    
    protected abstract <T> IClass<T> createIClass (Class<T> clazz);
}
