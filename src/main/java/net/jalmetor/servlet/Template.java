package net.jalmetor.servlet;

/**
 * A page template served by a servlet; templater.Template implements it.
 */
public interface Template {
}
