/*
 * TempUtils configures a render through these calls with a view, bindings and context data, then
 * calls render().
 */
package com.dorrevio.databind;

import android.view.View;

import java.util.List;

public interface ViewRender {

	void render();

	void setContextData(String key,Object contextData) ;

	void setBindings(List<Binding> binding);

	void setView(View view);

}
