/*
 * Callback run by HexTableViewer after its input is set or refreshed.
 */
package com.cylano.util.ui;

import java.util.EventListener;

public interface InputListener extends EventListener {
	void inputChange();
}
