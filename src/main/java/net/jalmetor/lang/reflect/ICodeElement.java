package net.jalmetor.lang.reflect;

import java.lang.annotation.Annotation;
import java.util.Set;

import net.jalmetor.lang.ModifierX;

/**
 * base for abstractions of all code elements, such as getName, getSignature, isAnnotationPresent, getAnnotations, getModifiers
 * 
 *
 */
public interface ICodeElement {

    public String getName ();
    
    public String getSignature ();
    
    /**
     * Implementations should agree with getAnnotation returning non-null for the same class.
     */
    public boolean isAnnotationPresent (Class<? extends Annotation> annotationClass);
    
    public <T extends Annotation> T getAnnotation (Class<T> annotationClass);
    
    public Annotation[] getAnnotations ();
        
    /**
     * Same int flags as Class.getModifiers; getModifierSet gives them as ModifierX values.
     */
    public int getModifiers ();
    
    public Set<ModifierX> getModifierSet ();
}
