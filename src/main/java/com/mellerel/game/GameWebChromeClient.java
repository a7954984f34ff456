/*
 * Inherits the X5 WebChromeClient's behaviour unchanged, overriding no callback.
 */
package com.mellerel.game;

import com.tencent.smtt.sdk.WebChromeClient;

public class GameWebChromeClient extends WebChromeClient {
}
