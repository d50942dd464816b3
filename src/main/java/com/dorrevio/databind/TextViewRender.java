/*
 * Supports a text binding for TextView views, in addition to the inherited visibility, width and
 * height handlers, by setting the Velocity-evaluated expression result.
 */
package com.dorrevio.databind;

import android.widget.TextView;

public class TextViewRender extends BaseViewRender<TextView> {
	public TextViewRender() {
		super();
		registerHandler("text", new BindingHandler() {
			public void handler(String expression) {
				renderText(expression);
			}
		});
	}

	protected void renderText(String expression) {
		this.getRenderView().setText(evaluateExpression(expression));
	}
}
