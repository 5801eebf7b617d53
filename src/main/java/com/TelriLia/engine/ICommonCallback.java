/*
 * Callback type for HttpEngine; the Object it receives is a Packet, delivered on the main thread.
 */
package com.TelriLia.engine;

/** Receives a request's Packet on the main thread. */
public interface ICommonCallback {
	void onGetDataByServer(Object object);
}
