/*
 * Parses a view's content description of the form {p1#e1,p2#e2} into Binding objects. It returns
 * null when the text is empty, shorter than two characters or not wrapped in braces.
 */
package com.dorrevio.databind;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Locator {
	public List<Binding> search(String text) throws Exception {
		List<Binding> result = null;

		if (!TextUtils.isEmpty(text) && text.length() >= 2) {
			// Both braces are needed; they are the first and last characters stripped here.
			if (text.charAt(0) == '{' && text.charAt(text.length() - 1) == '}') {
				// Format: {property#expression,property#expression}
				String[] arr = text.substring(1, text.length() - 1).split(
						"\\#");
				result = new ArrayList<Binding>();
				Binding bind =null;

				// Trace for "{text#$a,visibility#$b}": splitting gives ["text", "$a,visibility",
				// "$b"]. Index 0 is the first property. The middle element splits at its last
				// comma into expression "$a" and the next property "visibility". The last element
				// is the final expression. Expressions may contain commas but not '#'.
				for (int i=0;i<arr.length;i++) {

					if (i==0) {
						bind = new Binding();
						bind.setProperty(arr[i]);
					} else if (i==arr.length-1) {

						bind.setExpression(arr[i]);
						result.add(bind);
						
					} else {
						int lastindex = arr[i].lastIndexOf(",");
						String exp = arr[i].substring(0, lastindex);
						String property = arr[i].substring(lastindex + 1);
						bind.setExpression(exp);
						result.add(bind);

						bind = new Binding();
						bind.setProperty(property);
					}

				}
			}
		}
		return result;
	}
}
