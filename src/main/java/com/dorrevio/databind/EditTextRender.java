/*
 * Supports text and hint bindings for EditText views, in addition to the inherited visibility,
 * width and height handlers. Each one sets the Velocity-evaluated expression result directly on
 * the view.
 */
package com.dorrevio.databind;

import android.widget.EditText;

public class EditTextRender extends BaseViewRender<EditText> {
	public EditTextRender() {
		super();
		registerHandler("text", new BindingHandler() {
			public void handler(String expression) {
				renderText(expression);
			}
		});
		registerHandler("hint", new BindingHandler() {
			public void handler(String expression) {
				renderHint(expression);
			}
		});
	}

	protected void renderText(String expression) {
		this.getRenderView().setText(evaluateExpression(expression));
	}

	protected void renderHint(String expression) {
		this.getRenderView().setHint(evaluateExpression(expression));
	}
}
