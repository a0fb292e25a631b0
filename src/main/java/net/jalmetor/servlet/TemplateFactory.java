package net.jalmetor.servlet;

/**
 * Makes the templates a servlet serves; templater.TemplateFactory implements it.
 */
public interface TemplateFactory {
}
