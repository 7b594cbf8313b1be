/*
 * Event carrying one Device, which the home screen shows as its current door.
 */
package shared.app.lock.common.event;

import com.telrelix.baiyunuser.common.entity.Device;

public class ShowDeviceEvent {

    public final Device device;

    public ShowDeviceEvent(Device device) {
        this.device = device;
    }
}
