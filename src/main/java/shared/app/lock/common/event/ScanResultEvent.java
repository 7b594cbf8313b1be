/*
 * Event wrapping one Android BLE ScanResult so it can be posted on EventBus.
 */
package shared.app.lock.common.event;

import android.bluetooth.le.ScanResult;

public class ScanResultEvent {

    public final ScanResult scanResult;

    public ScanResultEvent(ScanResult scanResult) {
        this.scanResult = scanResult;
    }
}
