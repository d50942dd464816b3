/*
 * Supports a "url" binding on ImageView. A result starting with "http" is loaded through xUtils
 * BitmapUtils, and an integer result is set as an image resource id. BitmapUtils and the display
 * config come first from context-data keys, then from same-named getters on the "context" object
 * found by reflection, and otherwise from new defaults.
 */
package com.dorrevio.databind;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.velocity.VelocityContext;

public class ImageViewRender extends BaseViewRender<ImageView> {

	public ImageViewRender() {
		super();
		this.registerHandler("url", new BindingHandler() {
			public void handler(String expression) {
				renderUrl(expression);
			}
		});
	}

	/**
	 * Matches by name alone among the public methods from getMethods(), inherited ones included,
	 * and ignores parameters.
	 */
	private boolean hasMethod(Method[] methods, String method) {
		boolean rval = false;
		if (methods != null) {
			for (Method item : methods) {
				if (item.getName().equals(method)) {
					rval = true;
					break;
				}
			}
		}
		return rval;
	}

	private Method getMethod(Method[] methods, String method) {
		Method rval = null;
		if (methods != null) {
			for (Method item : methods) {
				if (item.getName().equals(method)) {
					rval = item;
					break;
				}
			}
		}

		return rval;
	}

	protected void renderUrl(String expression) {
		VelocityContext vtctx = getVelocityContext();
		String val = evaluateExpression(expression);
		// The "http" prefix also covers https URLs. Any other result is only used if it is an
		// integer string.
		if (val.startsWith("http")) {
			BitmapUtils utils = null;
			BitmapDisplayConfig displayConfig = null;
			// The "context" entry must be non-null, since its class is inspected for getters.
			Object context = vtctx.get("context");
			Method[] methods = context.getClass().getMethods();

			// An explicit context-data entry takes precedence over the getter. A reflection
			// failure is printed and leaves utils null, so the default below is created instead.
			if (vtctx.containsKey("bitmaputils")) {
				utils = (BitmapUtils) vtctx.get("bitmaputils");
			} else if (hasMethod(methods, "getBitmapUtils")) {
				try {
					utils = (BitmapUtils) getMethod(methods, "getBitmapUtils")
							.invoke(context);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			if (utils == null) {
				utils = new BitmapUtils(this.getRenderView().getContext());
			}

			if (vtctx.containsKey("bitmapdisplayconfig")) {
				displayConfig = (BitmapDisplayConfig) vtctx
						.get("bitmapdisplayconfig");
			} else if (hasMethod(methods, "getBitmapDisplayConfig")) {
				try {
					displayConfig = (BitmapDisplayConfig) getMethod(methods,
							"getBitmapDisplayConfig").invoke(context);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			// The default config decodes as RGB_565 and caps the bitmap at the view's layout size
			// only when both dimensions are non-zero. For example, 200×100 gives a 200×100
			// maximum.
			if (displayConfig == null) {
				displayConfig = new BitmapDisplayConfig();
				displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				int width = this.getRenderView().getLayoutParams().width;
				int height = this.getRenderView().getLayoutParams().height;
				if (width != 0 && height != 0) {
					BitmapSize size = new BitmapSize(width, height);
					displayConfig.setBitmapMaxSize(size);
				}
			}
			utils.display(this.getRenderView(), val, displayConfig);
		} else {
			// A result that is neither an http string nor an integer leaves the image unchanged.
			if (isInt(val)) {
				this.getRenderView().setImageResource(getInt(val));
			}
		}
	}
}
