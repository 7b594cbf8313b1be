package com.talnolin.mis.ffair.comp.ble;

/**
 * The outcome of a BLE operation, handed to an FFBLECallback.
 */
public class FFBLEResult {
}
