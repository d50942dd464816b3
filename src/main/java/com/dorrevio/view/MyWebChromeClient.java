package com.dorrevio.view;

import android.webkit.WebChromeClient;

/**
 * The app's WebChromeClient. Screens subclass it and override only what they need, such as
 * onProgressChanged; everything else keeps the platform's behaviour.
 */
public class MyWebChromeClient extends WebChromeClient {
}
