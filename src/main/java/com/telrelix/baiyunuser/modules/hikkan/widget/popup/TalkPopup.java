package com.telrelix.baiyunuser.modules.hikkan.widget.popup;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

import com.telrelix.baiyunuser.R;
import com.videogo.openapi.EZConstants;

/**
 * Shown while talking to the device. A half-duplex device talks only while the button is held;
 * a full-duplex one talks all the time. Closing the popup stops the talk.
 */
public class TalkPopup extends ButtonPopup {

    public interface TalkCallback {
        void onTalkStatusChanged(boolean pushing);

        void onTalkStopped();
    }

    public TalkPopup(Context context, EZConstants.EZTalkbackCapability capability, final TalkCallback callback) {
        super(context);
        if (capability == EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex) {
            Button talk = addButton(context.getString(R.string.camera_talk_hold));
            talk.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    callback.onTalkStatusChanged(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    callback.onTalkStatusChanged(false);
                }
                return false;
            });
        } else {
            addButton(context.getString(R.string.camera_talk_on)).setEnabled(false);
        }
        addButton(context.getString(R.string.camera_close)).setOnClickListener(view -> dismiss());
        setOnDismissListener(callback::onTalkStopped);
    }
}
