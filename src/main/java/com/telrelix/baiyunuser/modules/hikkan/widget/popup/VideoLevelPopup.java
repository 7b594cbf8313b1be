package com.telrelix.baiyunuser.modules.hikkan.widget.popup;

import android.content.Context;

import com.telrelix.baiyunuser.R;
import com.videogo.openapi.EZConstants.EZVideoLevel;
import com.videogo.openapi.bean.EZVideoQualityInfo;

import java.util.ArrayList;

/**
 * Offers the video levels the camera has; the one picked goes to the callback.
 */
public class VideoLevelPopup extends ButtonPopup {
    private static final int[] LEVEL_NAMES = {R.string.video_level_fluent, R.string.video_level_balance,
            R.string.video_level_high, R.string.video_level_super_clear};

    public interface VideoLevelCallback {
        void onVideoLevelSelected(EZVideoLevel level);
    }

    /** Without a list (the camera's levels not loaded) there is nothing to offer. */
    public VideoLevelPopup(Context context, ArrayList<EZVideoQualityInfo> qualityInfos, final VideoLevelCallback callback) {
        super(context);
        for (int i = 0; qualityInfos != null && i < qualityInfos.size(); i++) {
            final EZVideoLevel level = EZVideoLevel.getVideoLevel(qualityInfos.get(i).getVideoLevel());
            addButton(context.getString(LEVEL_NAMES[level.getVideoLevel()]))
                    .setOnClickListener(view -> callback.onVideoLevelSelected(level));
        }
    }
}
