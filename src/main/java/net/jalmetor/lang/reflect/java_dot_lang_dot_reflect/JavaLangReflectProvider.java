/*
 * Reflection provider backed by plain Java reflection. It plugs into AbstractReflectionProvider by
 * building a JavaLangReflectClass for each class it is asked about.
 */
package net.jalmetor.lang.reflect.java_dot_lang_dot_reflect;

import java.util.concurrent.ConcurrentHashMap;

import net.jalmetor.lang.reflect.AbstractReflectionProvider;
import net.jalmetor.lang.reflect.IClass;

/**
 * wraps Java reflection to provide uniform common interface
 *
 *
 */
public class JavaLangReflectProvider extends AbstractReflectionProvider {

    private ConcurrentHashMap<Class<?>, IClass> _classMap = new ConcurrentHashMap<Class<?>, IClass>();

    @Override
    protected <T> IClass<T> createIClass(Class<T> clazz) {
        // Each call builds a new wrapper around the given Class.
        return new JavaLangReflectClass(clazz);
    }
}
