/*
 * Empty class with no fields, methods or constructors.
 */
package com.jt.liaop.core.base.placeholder;

public class Placeholder {
}
