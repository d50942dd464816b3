/*
 * Binding expressions are evaluated with Apache Velocity against a key-value context, and the
 * results are applied to one wrapped Android view. The constructor registers handlers for
 * visibility, width and height, keyed by lowercase property name, and subclasses add more through
 * registerHandler. Callers must set the view, the bindings and the context data before render().
 * render() sends each binding to the handler for its property and skips properties that have no
 * handler.
 */
package com.dorrevio.databind;

import android.text.TextUtils;
import android.view.View;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public abstract class BaseViewRender<T> implements ViewRender {
	/**
	 * Copied into a fresh VelocityContext on every evaluation. Nothing here removes entries, so
	 * keys set for an earlier view stay visible when this instance is reused.
	 */
	private HashMap<String, Object> contextData = new HashMap<String, Object>();
	private List<Binding> bindings;
	private View view;
	private HashMap<String, BindingHandler> handlers = new HashMap<String, BindingHandler>();
	
	public BaseViewRender(){
		this.registerHandler("visibility", new BindingHandler(){
			public void handler(String expression){
				renderVisib(expression);
			}
		});
		this.registerHandler("width", new BindingHandler(){
			public void handler(String expression){
				renderWidth(expression);
			}
		});
		this.registerHandler("height", new BindingHandler(){
			public void handler(String expression){
				renderHeight(expression);
			}
		});
	}

	public List<Binding> getBindings() {
		return bindings;
	}


	public void setBindings(List<Binding> bindings) {
		this.bindings = bindings;
	}


	public View getView() {
		return view;
	}


	public void setView(View view) {
		this.view = view;
	}

	/**
	 * The cast is unchecked: a view of the wrong type only fails with ClassCastException where a
	 * subclass uses it as the concrete widget.
	 */
	@SuppressWarnings("unchecked")
	public T getRenderView(){
		return (T)view;
	}
	
	public void render() {
		// setBindings must have been called first, because a null list throws NullPointerException
		// here.
		for(Binding bd :this.bindings){
			if(handlers.containsKey(bd.getProperty())){
				this.handlers.get(bd.getProperty()).handler(bd.getExpression());
			}
			
		}
		
	}

	protected void registerHandler(String property,BindingHandler handler){
		this.handlers.put(property, handler);
	}
	
	protected VelocityContext getVelocityContext(){
		VelocityContext vtctx = new VelocityContext();
		for(Map.Entry<String, Object> item : this.contextData.entrySet()){
			vtctx.put(item.getKey(), item.getValue());
		}
		return vtctx;
	}
	
	protected String evaluateExpression(String expression){
		VelocityContext vtctx = getVelocityContext();
		String parsedExpression;
		StringWriter sw = new StringWriter();
		String val;
		// Any operator character sends the expression through a #set wrapper. For example, with
		// a=2, "$a + 1" becomes "#set($result=$a + 1)" followed by "$result" and renders "3". A
		// "-" inside plain text also takes this path, which is why a failure falls back to plain
		// evaluation.
		if(expression.contains("+")||expression.contains("-")||expression.contains("*")||expression.contains("/")||expression.contains(">")||expression.contains("<")||expression.contains("!")||expression.contains("==")||(expression.contains("?")&&expression.contains(":"))){
			// Operators present: evaluate as a Velocity #set expression, falling back to plain template evaluation
			parsedExpression = "#set($result=" + expression + ")\r\n$result";
			try{
				Velocity.evaluate(vtctx, sw, "Velocity", parsedExpression);
				val = sw.toString();
			}catch(Exception e){
				Velocity.evaluate(vtctx, sw, "Velocity", expression);
				val=sw.toString();
			}
			
		}else{
			Velocity.evaluate(vtctx, sw, "Velocity", expression);
			val=sw.toString();
		}
		return val;
	}
	
	/**
	 * Case-insensitive: "TRUE" and "1" give true, and every other string gives false.
	 */
	protected boolean getBool(String str){
		return (str.toLowerCase().equals("true")||str.toLowerCase().equals("1"));
	}
	
	/**
	 * Throws NumberFormatException on non-integers, so callers check isInt first.
	 */
	protected Integer getInt(String str){
		return Integer.valueOf(str);
	}
	protected boolean isBool(String str){
		return (!TextUtils.isEmpty(str) && (str.toLowerCase().equals("true")||str.toLowerCase().equals("false")||str.toLowerCase().equals("1")||str.toLowerCase().equals("0")));
	}

	
	/**
	 * True only when the whole string parses as an int. For example, "-5" is true, while "5.0", ""
	 * and values beyond int range are false.
	 */
	protected boolean isInt(String str){
		boolean rval = false;
		if(!TextUtils.isEmpty(str)){
			try{
				@SuppressWarnings("unused")
				int a = Integer.parseInt(str);
				rval = true;
			}
			catch(Exception e){
				rval = false;
				
			}
		}
		return rval;
	}

	public HashMap<String, Object> getContextData() {
		return contextData;
	}

	public void setContextData(String key,Object value) {
		this.contextData.put(key, value);
	}
	
	protected void renderVisib(String expression){
		String val =evaluateExpression(expression);
		// A result that isn't a boolean leaves visibility unchanged, and false hides the view with
		// GONE rather than INVISIBLE.
		if(isBool(val)){
			if(getBool(val)){
				view.setVisibility(View.VISIBLE);
			}else{
				view.setVisibility(View.GONE);
			}
		}
	}
	
	protected void renderWidth(String expression){
		String val = evaluateExpression(expression);
		// The value is taken as pixels, and a non-integer result is ignored. The view must already
		// have layout params.
		if(isInt(val)){
			view.getLayoutParams().width = getInt(val);
		}
	}
	
	protected void renderHeight(String expression){
		String val = evaluateExpression(expression);
		if(isInt(val)){
			view.getLayoutParams().height = getInt(val);
		}
	}
}
