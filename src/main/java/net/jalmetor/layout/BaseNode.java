/*
 * Root of the expression nodes; each subclass computes its value on demand.
 */
package net.jalmetor.layout;

abstract class BaseNode {
    abstract double getValue();


}
