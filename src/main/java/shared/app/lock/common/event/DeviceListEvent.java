/*
 * Event carrying a list of Device entities; the list reference is stored as given.
 */
package shared.app.lock.common.event;

import com.telrelix.baiyunuser.common.entity.Device;

import java.util.List;

public class DeviceListEvent {

    public final List<Device> devices;

    public DeviceListEvent(List<Device> devices) {
        this.devices = devices;
    }
}
