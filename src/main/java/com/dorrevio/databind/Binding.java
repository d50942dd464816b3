/*
 * Holds one parsed property-and-expression pair. getProperty lowercases the name so that it
 * matches the lowercase handler keys, and it throws if the property was never set.
 */
package com.dorrevio.databind;

public class Binding {
	private String Property;
	private String Expression;

	public String getProperty() {
		return Property.toLowerCase();
	}

	public void setProperty(String property) {
		Property = property;
	}

	public String getExpression() {
		return Expression;
	}

	public void setExpression(String expression) {
		Expression = expression;
	}

}
