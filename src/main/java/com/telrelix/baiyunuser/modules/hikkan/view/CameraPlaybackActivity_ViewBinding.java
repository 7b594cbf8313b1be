/*
 * Binds the views of CameraPlaybackActivity's layout into the activity's fields and wires click
 * handlers, in the form ButterKnife generates. The constructor looks up each view by id under the
 * given root and stores it on the target. For clickable views it also keeps its own reference and
 * installs a debouncing listener that calls target.onClick(v), so a single activity method handles
 * every click and has to tell views apart by the view passed in. unbind() reverses this once: it
 * clears the target's fields, detaches each listener and drops the kept references, and a second
 * call throws.
 */
package com.telrelix.baiyunuser.modules.hikkan.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.modules.hikkan.widget.timeshaftbar.TimerShaftBar;

public class CameraPlaybackActivity_ViewBinding implements Unbinder {
    /**
     * Cleared first in unbind(), so a non-null value means the bindings are still live.
     */
    private CameraPlaybackActivity target;

    /**
     * Kept only for views that received a click listener, so unbind() can detach each one; views
     * bound without a listener are not stored here.
     */
    private View svPlaybackView;
    private View ibPlaybackPauseView;
    private View ibPlaybackSoundView;
    private View ibPlaybackCaptureView;
    private View ibPlaybackRecordView;
    private View ibPlaybackRecordingView;
    private View ibPlaybackFullscreenView;
    private View ivLoadingPlayView;
    private View llDeviceRecordView;
    private View llRecordSourceView;
    private View tvCloudDateTitleView;
    private View tvDeviceDateTitleView;

    /**
     * Each lookup searches under source by id. ButterKnife's findRequiredView throws
     * IllegalStateException naming the quoted field when the id is absent, and castView throws
     * when the view is not of the stated class. A layout change that drops or retypes a view
     * therefore fails here rather than later as a null field.
     */
    public CameraPlaybackActivity_ViewBinding(CameraPlaybackActivity target, View source) {
        this.target = target;

        // viewPlaybackControl needs no listener, so the single findRequiredViewAsType call both
        // finds and casts it.
        target.viewPlaybackControl = Utils.findRequiredViewAsType(source, R.id.viewPlaybackControl, "field 'viewPlaybackControl'", LinearLayout.class);
        // Clickable views follow three steps: find the raw view and keep it, cast it onto the
        // target field, then install the listener. The description string names both the field and
        // onClick, so a failure message points at both bindings.
        svPlaybackView = Utils.findRequiredView(source, R.id.svPlayback, "field 'svPlayback' and method 'onClick'");
        target.svPlayback = Utils.castView(svPlaybackView, R.id.svPlayback, "field 'svPlayback'", SurfaceView.class);
        // The debouncing listener ignores a further click that arrives before the previous one has
        // been posted back to the main thread, then calls doClick.
        svPlaybackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The listener captures the constructor's target parameter, not the field, so it
                // keeps a reference to the activity until unbind() removes it from the view.
                target.onClick(v);
            }
        });
        ibPlaybackPauseView = Utils.findRequiredView(source, R.id.ibPlaybackPause, "field 'ibPlaybackPause' and method 'onClick'");
        target.ibPlaybackPause = Utils.castView(ibPlaybackPauseView, R.id.ibPlaybackPause, "field 'ibPlaybackPause'", ImageButton.class);
        ibPlaybackPauseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ibPlaybackSoundView = Utils.findRequiredView(source, R.id.ibPlaybackSound, "field 'ibPlaybackSound' and method 'onClick'");
        target.ibPlaybackSound = Utils.castView(ibPlaybackSoundView, R.id.ibPlaybackSound, "field 'ibPlaybackSound'", ImageButton.class);
        ibPlaybackSoundView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ibPlaybackCaptureView = Utils.findRequiredView(source, R.id.ibPlaybackCapture, "field 'ibPlaybackCapture' and method 'onClick'");
        target.ibPlaybackCapture = Utils.castView(ibPlaybackCaptureView, R.id.ibPlaybackCapture, "field 'ibPlaybackCapture'", ImageButton.class);
        ibPlaybackCaptureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ibPlaybackRecordView = Utils.findRequiredView(source, R.id.ibPlaybackRecord, "field 'ibPlaybackRecord' and method 'onClick'");
        target.ibPlaybackRecord = Utils.castView(ibPlaybackRecordView, R.id.ibPlaybackRecord, "field 'ibPlaybackRecord'", ImageButton.class);
        ibPlaybackRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ibPlaybackRecordingView = Utils.findRequiredView(source, R.id.ibPlaybackRecording, "field 'ibPlaybackRecording' and method 'onClick'");
        target.ibPlaybackRecording = Utils.castView(ibPlaybackRecordingView, R.id.ibPlaybackRecording, "field 'ibPlaybackRecording'", ImageButton.class);
        ibPlaybackRecordingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Plain fields such as this container get no listener and need no kept-view entry.
        target.flPlaybackRecordContainer = Utils.findRequiredViewAsType(source, R.id.flPlaybackRecordContainer, "field 'flPlaybackRecordContainer'", FrameLayout.class);
        ibPlaybackFullscreenView = Utils.findRequiredView(source, R.id.ibPlaybackFullscreen, "field 'ibPlaybackFullscreen' and method 'onClick'");
        target.ibPlaybackFullscreen = Utils.castView(ibPlaybackFullscreenView, R.id.ibPlaybackFullscreen, "field 'ibPlaybackFullscreen'", ImageButton.class);
        ibPlaybackFullscreenView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Of the loading views only ivLoadingPlay is clickable; tvLoadingHint and ivLoadingAnim
        // are plain fields.
        target.tvLoadingHint = Utils.findRequiredViewAsType(source, R.id.tvLoadingHint, "field 'tvLoadingHint'", TextView.class);
        ivLoadingPlayView = Utils.findRequiredView(source, R.id.ivLoadingPlay, "field 'ivLoadingPlay' and method 'onClick'");
        target.ivLoadingPlay = Utils.castView(ivLoadingPlayView, R.id.ivLoadingPlay, "field 'ivLoadingPlay'", ImageView.class);
        ivLoadingPlayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivLoadingAnim = Utils.findRequiredViewAsType(source, R.id.ivLoadingAnim, "field 'ivLoadingAnim'", ImageView.class);
        target.ivRecordIcon = Utils.findRequiredViewAsType(source, R.id.ivRecordIcon, "field 'ivRecordIcon'", ImageView.class);
        target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'tvRecordTime'", TextView.class);
        // Of the record selector views, only llDeviceRecord and llRecordSource get click
        // listeners; ivCloudRecord, tvCloudRecord and llCloudRecord are bound as plain fields.
        target.ivCloudRecord = Utils.findRequiredViewAsType(source, R.id.ivCloudRecord, "field 'ivCloudRecord'", ImageView.class);
        target.tvCloudRecord = Utils.findRequiredViewAsType(source, R.id.tvCloudRecord, "field 'tvCloudRecord'", TextView.class);
        target.llCloudRecord = Utils.findRequiredViewAsType(source, R.id.llCloudRecord, "field 'llCloudRecord'", LinearLayout.class);
        target.ivDeviceRecord = Utils.findRequiredViewAsType(source, R.id.ivDeviceRecord, "field 'ivDeviceRecord'", ImageView.class);
        target.tvDeviceRecord = Utils.findRequiredViewAsType(source, R.id.tvDeviceRecord, "field 'tvDeviceRecord'", TextView.class);
        llDeviceRecordView = Utils.findRequiredView(source, R.id.llDeviceRecord, "field 'llDeviceRecord' and method 'onClick'");
        target.llDeviceRecord = Utils.castView(llDeviceRecordView, R.id.llDeviceRecord, "field 'llDeviceRecord'", LinearLayout.class);
        llDeviceRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        llRecordSourceView = Utils.findRequiredView(source, R.id.llRecordSource, "field 'llRecordSource' and method 'onClick'");
        target.llRecordSource = Utils.castView(llRecordSourceView, R.id.llRecordSource, "field 'llRecordSource'", LinearLayout.class);
        llRecordSourceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The cloud and device sections are bound in the same order and shape. Each has date minus
        // and plus views without listeners, a clickable date title, a TimerShaftBar, a
        // RelativeLayout, a no-records TextView, and then the section container.
        target.ivCloudDateMinus = Utils.findRequiredViewAsType(source, R.id.ivCloudDateMinus, "field 'ivCloudDateMinus'", ImageView.class);
        target.llCloudDateMinus = Utils.findRequiredViewAsType(source, R.id.llCloudDateMinus, "field 'llCloudDateMinus'", LinearLayout.class);
        // Only the date title is wired to onClick in this section.
        tvCloudDateTitleView = Utils.findRequiredView(source, R.id.tvCloudDateTitle, "field 'tvCloudDateTitle' and method 'onClick'");
        target.tvCloudDateTitle = Utils.castView(tvCloudDateTitleView, R.id.tvCloudDateTitle, "field 'tvCloudDateTitle'", TextView.class);
        tvCloudDateTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivCloudDatePlus = Utils.findRequiredViewAsType(source, R.id.ivCloudDatePlus, "field 'ivCloudDatePlus'", ImageView.class);
        target.llCloudDatePlus = Utils.findRequiredViewAsType(source, R.id.llCloudDatePlus, "field 'llCloudDatePlus'", LinearLayout.class);
        // Typed as the project's TimerShaftBar, so castView fails if the layout declares a
        // different class for this id.
        target.tfbCloudRecordList = Utils.findRequiredViewAsType(source, R.id.tfbCloudRecordList, "field 'tfbCloudRecordList'", TimerShaftBar.class);
        target.rlCloudTimeRuler = Utils.findRequiredViewAsType(source, R.id.rlCloudTimeRuler, "field 'rlCloudTimeRuler'", RelativeLayout.class);
        target.tvNoCloudRecords = Utils.findRequiredViewAsType(source, R.id.tvNoCloudRecords, "field 'tvNoCloudRecords'", TextView.class);
        target.llCloud = Utils.findRequiredViewAsType(source, R.id.llCloud, "field 'llCloud'", LinearLayout.class);
        // Device section, mirroring the cloud section above field for field.
        target.ivDeviceDateMinus = Utils.findRequiredViewAsType(source, R.id.ivDeviceDateMinus, "field 'ivDeviceDateMinus'", ImageView.class);
        target.llDeviceDateMinus = Utils.findRequiredViewAsType(source, R.id.llDeviceDateMinus, "field 'llDeviceDateMinus'", LinearLayout.class);
        tvDeviceDateTitleView = Utils.findRequiredView(source, R.id.tvDeviceDateTitle, "field 'tvDeviceDateTitle' and method 'onClick'");
        target.tvDeviceDateTitle = Utils.castView(tvDeviceDateTitleView, R.id.tvDeviceDateTitle, "field 'tvDeviceDateTitle'", TextView.class);
        tvDeviceDateTitleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivDeviceDatePlus = Utils.findRequiredViewAsType(source, R.id.ivDeviceDatePlus, "field 'ivDeviceDatePlus'", ImageView.class);
        target.llDeviceDatePlus = Utils.findRequiredViewAsType(source, R.id.llDeviceDatePlus, "field 'llDeviceDatePlus'", LinearLayout.class);
        target.tfbDeviceRecordList = Utils.findRequiredViewAsType(source, R.id.tfbDeviceRecordList, "field 'tfbDeviceRecordList'", TimerShaftBar.class);
        target.rlDeviceTimeRuler = Utils.findRequiredViewAsType(source, R.id.rlDeviceTimeRuler, "field 'rlDeviceTimeRuler'", RelativeLayout.class);
        target.tvNoDeviceRecords = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceRecords, "field 'tvNoDeviceRecords'", TextView.class);
        // llDevice is the last lookup; if any required view before it is missing, the constructor
        // throws and the target keeps the fields assigned so far.
        target.llDevice = Utils.findRequiredViewAsType(source, R.id.llDevice, "field 'llDevice'", LinearLayout.class);
    }

    /**
     * Must be called at most once; a second call finds target null and throws.
     */
    @Override
    public void unbind() {
        CameraPlaybackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before any other work, so even if a later step threw, a retry would
        // report the bindings as cleared.
        this.target = null;

        // Nulling the activity's view fields releases its references to the view tree.
        target.viewPlaybackControl = null;
        target.svPlayback = null;
        target.ibPlaybackPause = null;
        target.ibPlaybackSound = null;
        target.ibPlaybackCapture = null;
        target.ibPlaybackRecord = null;
        target.ibPlaybackRecording = null;
        target.flPlaybackRecordContainer = null;
        target.ibPlaybackFullscreen = null;
        target.tvLoadingHint = null;
        target.ivLoadingPlay = null;
        target.ivLoadingAnim = null;
        target.ivRecordIcon = null;
        target.tvRecordTime = null;
        target.ivCloudRecord = null;
        target.tvCloudRecord = null;
        target.llCloudRecord = null;
        target.ivDeviceRecord = null;
        target.tvDeviceRecord = null;
        target.llDeviceRecord = null;
        target.llRecordSource = null;
        target.ivCloudDateMinus = null;
        target.llCloudDateMinus = null;
        target.tvCloudDateTitle = null;
        target.ivCloudDatePlus = null;
        target.llCloudDatePlus = null;
        target.tfbCloudRecordList = null;
        target.rlCloudTimeRuler = null;
        target.tvNoCloudRecords = null;
        target.llCloud = null;
        target.ivDeviceDateMinus = null;
        target.llDeviceDateMinus = null;
        target.tvDeviceDateTitle = null;
        target.ivDeviceDatePlus = null;
        target.llDeviceDatePlus = null;
        target.tfbDeviceRecordList = null;
        target.rlDeviceTimeRuler = null;
        target.tvNoDeviceRecords = null;
        target.llDevice = null;

        // Removing each listener drops the view's reference to the anonymous listener and, through
        // it, to the captured activity; the kept references are then nulled as well.
        svPlaybackView.setOnClickListener(null);
        svPlaybackView = null;
        ibPlaybackPauseView.setOnClickListener(null);
        ibPlaybackPauseView = null;
        ibPlaybackSoundView.setOnClickListener(null);
        ibPlaybackSoundView = null;
        ibPlaybackCaptureView.setOnClickListener(null);
        ibPlaybackCaptureView = null;
        ibPlaybackRecordView.setOnClickListener(null);
        ibPlaybackRecordView = null;
        ibPlaybackRecordingView.setOnClickListener(null);
        ibPlaybackRecordingView = null;
        ibPlaybackFullscreenView.setOnClickListener(null);
        ibPlaybackFullscreenView = null;
        ivLoadingPlayView.setOnClickListener(null);
        ivLoadingPlayView = null;
        llDeviceRecordView.setOnClickListener(null);
        llDeviceRecordView = null;
        llRecordSourceView.setOnClickListener(null);
        llRecordSourceView = null;
        tvCloudDateTitleView.setOnClickListener(null);
        tvCloudDateTitleView = null;
        tvDeviceDateTitleView.setOnClickListener(null);
        // After this the binding holds no view or activity references.
        tvDeviceDateTitleView = null;
    }
}
