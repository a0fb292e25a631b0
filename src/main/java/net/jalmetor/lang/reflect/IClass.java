package net.jalmetor.lang.reflect;

/**
 * Represents a compiled or interpreted class (including interfaces, enums, etc.).
 */
public interface IClass<T> extends ICodeElement {
}
