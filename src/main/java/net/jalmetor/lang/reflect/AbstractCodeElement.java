/*
 * Implements two ICodeElement methods for every element type. Each is derived from a subclass's
 * getAnnotation or getModifiers.
 */
package net.jalmetor.lang.reflect;

import java.lang.annotation.Annotation;
import java.util.Set;

import net.jalmetor.lang.ModifierX;

/**
 * base implementation for interface ICodeElement
 *
 */
public abstract class AbstractCodeElement implements ICodeElement {

    @Override
    public boolean isAnnotationPresent(Class<? extends Annotation> annotationClass) {
        return getAnnotation(annotationClass) != null;
    }

    @Override
    public Set<ModifierX> getModifierSet() {
        // Turns the raw modifier bit mask into a set through ModifierX.
        return ModifierX.getModifierSet(getModifiers());
    }
}
