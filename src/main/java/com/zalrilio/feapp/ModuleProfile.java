/*
 * Declares an empty public class with no fields, methods or state.
 */
package com.zalrilio.feapp;

public class ModuleProfile{
}
