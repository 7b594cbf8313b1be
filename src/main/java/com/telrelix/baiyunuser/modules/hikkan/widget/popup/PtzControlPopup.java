package com.telrelix.baiyunuser.modules.hikkan.widget.popup;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.telrelix.baiyunuser.R;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;

import app.lib.common.hikkan.helper.util.ToastUtil;

/**
 * Turns the camera's head: it moves while a direction button is held and stops on release.
 */
public class PtzControlPopup extends ButtonPopup {
    private static final int SPEED = 1;

    public PtzControlPopup(final Context context, final String deviceSerial, final int cameraNo) {
        super(context);
        int[] labels = {R.string.camera_ptz_left, R.string.camera_ptz_up, R.string.camera_ptz_down, R.string.camera_ptz_right};
        EZPTZCommand[] commands = {EZPTZCommand.EZPTZCommandLeft, EZPTZCommand.EZPTZCommandUp,
                EZPTZCommand.EZPTZCommandDown, EZPTZCommand.EZPTZCommandRight};
        for (int i = 0; i < commands.length; i++) {
            final EZPTZCommand command = commands[i];
            addButton(context.getString(labels[i])).setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    move(context, view, deviceSerial, cameraNo, command, EZPTZAction.EZPTZActionSTART);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    move(context, view, deviceSerial, cameraNo, command, EZPTZAction.EZPTZActionSTOP);
                }
                return false;
            });
        }
        addButton(context.getString(R.string.camera_close)).setOnClickListener(view -> dismiss());
    }

    /** The button shows as selected while the camera moves that way. */
    private static void move(final Context context, final View button, String deviceSerial, int cameraNo,
                             EZPTZCommand command, final EZPTZAction action) {
        HikkanOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, command, action, SPEED, new IHikkanCallback() {
            @Override
            public void onSuccess(int code, Object t) {
                button.setSelected(action == EZPTZAction.EZPTZActionSTART);
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(context, msg + "(" + code + ")");
            }
        });
    }
}
