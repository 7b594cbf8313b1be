/*
 * Binds views from a camera live-play layout to fields of CameraRealPlayActivity and routes clicks
 * on twelve controls to that activity's single onClick method, using Butter Knife. The constructor
 * looks up each id under source, stores the view in the activity, and attaches a listener. Each
 * clickable view is also kept in a private field of this class so that unbind can detach its
 * listener later. unbind may run only once: it clears the activity's view fields, then removes
 * every listener, and a second call throws.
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

public class CameraRealPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private CameraRealPlayActivity target;

  /**
   * This field and the other private View fields below hold each clickable view. They let unbind
   * remove listeners even after the activity's own fields have been cleared.
   */
  private View viewFullScreenBack;

  private View viewPlay;

  private View viewLoadingPlay;

  private View viewControlPause;

  private View viewControlSound;

  private View viewControlVideoLevel;

  private View viewControlPTZ;

  private View viewControlTalk;

  private View viewControlScreenshot;

  private View viewControlRecord;

  private View viewControlRecordStart;

  private View viewControlFullscreen;

  /**
   * source is the root to search, usually the activity's decor view. Every lookup is required, so
   * a missing id or a view of the wrong class stops binding with an exception whose message
   * carries the quoted field or method description.
   */
  public CameraRealPlayActivity_ViewBinding(final CameraRealPlayActivity target, View source) {
    this.target = target;

    // This variable is reused for each clickable view, because both the typed field cast and the
    // listener need the same raw View.
    View view;
    target.viewPlayerControl = Utils.findRequiredViewAsType(source, R.id.viewPlayerControl, "field 'viewPlayerControl'", LinearLayout.class);
    target.viewFunctionControl = Utils.findRequiredViewAsType(source, R.id.viewFunctionControl, "field 'viewFunctionControl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ibFullScreenBack, "field 'ibFullScreenBack' and method 'onClick'");
    target.ibFullScreenBack = Utils.castView(view, R.id.ibFullScreenBack, "field 'ibFullScreenBack'", ImageButton.class);
    viewFullScreenBack = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All twelve controls share one handler, so the activity must tell them apart by the id of
        // v.
        target.onClick(v);
      }
    });
    // The surface view also counts as a clickable control, so a tap on the video area goes through
    // the same onClick.
    view = Utils.findRequiredView(source, R.id.svPlay, "field 'svPlay' and method 'onClick'");
    target.svPlay = Utils.castView(view, R.id.svPlay, "field 'svPlay'", SurfaceView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvLoadingHint = Utils.findRequiredViewAsType(source, R.id.tvLoadingHint, "field 'tvLoadingHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivLoadingPlay, "field 'ivLoadingPlay' and method 'onClick'");
    target.ivLoadingPlay = Utils.castView(view, R.id.ivLoadingPlay, "field 'ivLoadingPlay'", ImageView.class);
    viewLoadingPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivLoadingAnim = Utils.findRequiredViewAsType(source, R.id.ivLoadingAnim, "field 'ivLoadingAnim'", ImageView.class);
    target.tvPlaySpeed = Utils.findRequiredViewAsType(source, R.id.tvPlaySpeed, "field 'tvPlaySpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibControlPause, "field 'ibControlPause' and method 'onClick'");
    target.ibControlPause = Utils.castView(view, R.id.ibControlPause, "field 'ibControlPause'", ImageButton.class);
    viewControlPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibControlSound, "field 'ibControlSound' and method 'onClick'");
    target.ibControlSound = Utils.castView(view, R.id.ibControlSound, "field 'ibControlSound'", ImageButton.class);
    viewControlSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This is a TextView rather than a button, yet it is bound for clicks like the image buttons.
    view = Utils.findRequiredView(source, R.id.tvControlVideoLevel, "field 'tvControlVideoLevel' and method 'onClick'");
    target.tvControlVideoLevel = Utils.castView(view, R.id.tvControlVideoLevel, "field 'tvControlVideoLevel'", TextView.class);
    viewControlVideoLevel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The views bound here receive no listener, so unbind only nulls them and has no listener of
    // theirs to remove.
    target.ivRecordIcon = Utils.findRequiredViewAsType(source, R.id.ivRecordIcon, "field 'ivRecordIcon'", ImageView.class);
    target.tvRecordTime = Utils.findRequiredViewAsType(source, R.id.tvRecordTime, "field 'tvRecordTime'", TextView.class);
    target.viewPlayerRecord = Utils.findRequiredViewAsType(source, R.id.viewPlayerRecord, "field 'viewPlayerRecord'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ibControlPTZ, "field 'ibControlPTZ' and method 'onClick'");
    target.ibControlPTZ = Utils.castView(view, R.id.ibControlPTZ, "field 'ibControlPTZ'", ImageButton.class);
    viewControlPTZ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibControlTalk, "field 'ibControlTalk' and method 'onClick'");
    target.ibControlTalk = Utils.castView(view, R.id.ibControlTalk, "field 'ibControlTalk'", ImageButton.class);
    viewControlTalk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibControlScreenshot, "field 'ibControlScreenshot' and method 'onClick'");
    target.ibControlScreenshot = Utils.castView(view, R.id.ibControlScreenshot, "field 'ibControlScreenshot'", ImageButton.class);
    viewControlScreenshot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibControlRecord, "field 'ibControlRecord' and method 'onClick'");
    target.ibControlRecord = Utils.castView(view, R.id.ibControlRecord, "field 'ibControlRecord'", ImageButton.class);
    viewControlRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibControlRecordStart, "field 'ibControlRecordStart' and method 'onClick'");
    target.ibControlRecordStart = Utils.castView(view, R.id.ibControlRecordStart, "field 'ibControlRecordStart'", ImageButton.class);
    viewControlRecordStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.flControlRecordContainer = Utils.findRequiredViewAsType(source, R.id.flControlRecordContainer, "field 'flControlRecordContainer'", FrameLayout.class);
    // The fullscreen control has no field on the activity and only its click is bound. For that
    // reason unbind clears only its listener.
    view = Utils.findRequiredView(source, R.id.ibControlFullscreen, "method 'onClick'");
    viewControlFullscreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CameraRealPlayActivity target = this.target;
    // Guards against a second unbind. Without it, the listener fields would already be null and
    // the calls below would fail with a NullPointerException instead of a clear message.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so that a later call fails at the guard even if something
    // below throws.
    this.target = null;

    // After this point the activity's view fields are null, so any activity code that reads them
    // after unbind would get a NullPointerException.
    target.viewPlayerControl = null;
    target.viewFunctionControl = null;
    target.ibFullScreenBack = null;
    target.svPlay = null;
    target.tvLoadingHint = null;
    target.ivLoadingPlay = null;
    target.ivLoadingAnim = null;
    target.tvPlaySpeed = null;
    target.ibControlPause = null;
    target.ibControlSound = null;
    target.tvControlVideoLevel = null;
    target.ivRecordIcon = null;
    target.tvRecordTime = null;
    target.viewPlayerRecord = null;
    target.ibControlPTZ = null;
    target.ibControlTalk = null;
    target.ibControlScreenshot = null;
    target.ibControlRecord = null;
    target.ibControlRecordStart = null;
    target.flControlRecordContainer = null;

    // The anonymous listeners hold the activity through the final constructor parameter, not
    // through this.target. Removing them is therefore what stops later clicks from reaching
    // onClick.
    viewFullScreenBack.setOnClickListener(null);
    viewFullScreenBack = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewLoadingPlay.setOnClickListener(null);
    viewLoadingPlay = null;
    viewControlPause.setOnClickListener(null);
    viewControlPause = null;
    viewControlSound.setOnClickListener(null);
    viewControlSound = null;
    viewControlVideoLevel.setOnClickListener(null);
    viewControlVideoLevel = null;
    viewControlPTZ.setOnClickListener(null);
    viewControlPTZ = null;
    viewControlTalk.setOnClickListener(null);
    viewControlTalk = null;
    viewControlScreenshot.setOnClickListener(null);
    viewControlScreenshot = null;
    viewControlRecord.setOnClickListener(null);
    viewControlRecord = null;
    viewControlRecordStart.setOnClickListener(null);
    viewControlRecordStart = null;
    viewControlFullscreen.setOnClickListener(null);
    viewControlFullscreen = null;
  }
}
