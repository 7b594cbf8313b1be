/*
 * Callback pair that receives an FFBLEResult on success or on error.
 */
package com.talnolin.mis.ffair.comp.ble;

public interface FFBLECallback {

    void success(FFBLEResult result);

    void error(FFBLEResult result);
}
