/*
 * Mutable generic pair with a public name field and a public value field.
 */
package com.dorrevio.structure;

public class NameValue<TName,TValue> {
    public TName Name;
    public TValue Value;
}
