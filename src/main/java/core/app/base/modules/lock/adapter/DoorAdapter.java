package core.app.base.modules.lock.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.Device;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import shared.app.lock.common.event.OpenLockRequestEvent;
import shared.app.lock.common.util.UserSession;

/**
 * The door list's rows: name, address, days left and the auto-open mark. A tap asks the lock
 * service to open that door; a door with a week or less left raises the expiry warning.
 */
public class DoorAdapter extends RecyclerView.Adapter<DoorAdapter.Holder> {

    public interface Listener {
        void onLongClick(int position);

        void onExpireSoon(String door, String days, int notificationId);
    }

    private static final int EXPIRE_SOON_DAYS = 7;

    /** The row last tapped; the screen retries that door when the lock is busy. */
    public int currentPosition;
    private List<Device> devices;
    private final EventBus lockClient;
    private Listener listener;
    private boolean itemClickable = true;
    private boolean autoOpen;

    public DoorAdapter(List<Device> devices, EventBus lockClient) {
        this.devices = devices;
        this.lockClient = lockClient;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** False while a door is opening, so that a second tap does not start another. */
    public void setItemClickable(boolean itemClickable) {
        this.itemClickable = itemClickable;
    }

    public void setAutoOpen(boolean autoOpen) {
        this.autoOpen = autoOpen;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_door, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Device device = devices.get(position);
        holder.name.setText(device.getName());
        holder.address.setText(device.getAddress());
        final double days = daysLeft(device);
        holder.days.setText(Double.isNaN(days) ? "未知" : days > 0 ? (int) days + "天" : "已过期");
        holder.auto.setVisibility(autoOpen && Boolean.TRUE.equals(device.getInputAuto()) ? View.VISIBLE : View.GONE);
        if (days > 0 && days <= EXPIRE_SOON_DAYS && listener != null) {
            listener.onExpireSoon(device.getName(), String.valueOf((int) days), device.hashCode());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!itemClickable) {
                    return;
                }
                if (days <= 0) {
                    Toast.makeText(v.getContext(), "门禁已过期", Toast.LENGTH_SHORT).show();
                    return;
                }
                currentPosition = holder.getAdapterPosition();
                itemClickable = false;
                lockClient.post(new OpenLockRequestEvent(device.getMacNum().toUpperCase(), device.getProductKey()));
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(holder.getAdapterPosition());
                }
                // not consumed, so that a drag can start
                return false;
            }
        });
    }

    /** Days from the server's time (or the phone's) to the device's limit date; NaN if unknown. */
    private static double daysLeft(Device device) {
        if (TextUtils.isEmpty(device.getLimitTime())) {
            return Double.NaN;
        }
        Long serverTime = UserSession.getInstance().getServerTime();
        long now = serverTime != null ? serverTime : System.currentTimeMillis();
        try {
            long limit = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(device.getLimitTime()).getTime();
            return (limit - now) / (double) (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            return Double.NaN;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final TextView days;
        final TextView auto;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_door_name);
            address = itemView.findViewById(R.id.tv_door_address);
            days = itemView.findViewById(R.id.tv_door_days);
            auto = itemView.findViewById(R.id.tv_door_auto);
        }
    }
}
