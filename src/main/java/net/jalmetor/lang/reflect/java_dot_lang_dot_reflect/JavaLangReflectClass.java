/*
 * Adapts a java.lang.Class to the IClass interface. Name, modifiers and annotations are read
 * directly from the wrapped class. isAnnotationPresent and getModifierSet are inherited from
 * AbstractCodeElement and built on these.
 */
package net.jalmetor.lang.reflect.java_dot_lang_dot_reflect;

import java.lang.annotation.Annotation;

import net.jalmetor.lang.reflect.AbstractCodeElement;
import net.jalmetor.lang.reflect.IClass;

/**
 * wraps Java reflection to provide uniform common interface
 *
 *
 */
public class JavaLangReflectClass<T> extends AbstractCodeElement implements IClass<T> {

    private Class<T> _class;

    public JavaLangReflectClass (Class<T> clazz) {
        _class = clazz;
    }
    
    @Override
    public <U extends Annotation> U getAnnotation(Class<U> annotationClass) {
        // Returns null when the annotation is absent. AbstractCodeElement.isAnnotationPresent
        // relies on that.
        return _class.getAnnotation(annotationClass);
    }

    public boolean hasAnnotation(Class<? extends Annotation> annotationClass) {
        // Gives the same answer as the inherited isAnnotationPresent.
        return getAnnotation(annotationClass) != null;
    }

    public String getName() {
        return _class.getName();
    }

    public Annotation[] getAnnotations() {
        return _class.getAnnotations();
    }


    public int getModifiers() {
        // This is the raw java.lang.reflect.Modifier bit mask. getModifierSet converts it.
        return _class.getModifiers();
    }

    /**
     * same as getName for classes
     */
    public String getSignature() {
        return getName();
    }
}
