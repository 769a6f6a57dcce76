/*
 * Binds IdCardCameraActivity's camera surface, the overlay rectangle and the shutter image by id.
 * Only the shutter gets a click listener, a debouncing one that calls onViewClicked. unbind nulls
 * all three fields and detaches that listener.
 */
package com.caltebex.sns.ui.me.Authentication;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltebex.sns.R;
import com.caltebex.sns.ui.task.View.CameraSurfaceView;
import com.caltebex.sns.ui.task.View.CameraTopRectView;

/**
 *  - 自定义相机
 */
public class IdCardCameraActivity_ViewBinding implements Unbinder {
  private IdCardCameraActivity target;

  private View ivTakePicView;

  /**
   * Binds against the activity's decor view, so setContentView must have run first.
   */
  public IdCardCameraActivity_ViewBinding(IdCardCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public IdCardCameraActivity_ViewBinding(final IdCardCameraActivity target, View source) {
    this.target = target;

    View view;
    // The two camera views are bound without listeners. A missing id or a wrong view type throws
    // here.
    target.cameraSurfaceView = Utils.findRequiredViewAsType(source, R.id.cameraSurfaceView, "field 'cameraSurfaceView'", CameraSurfaceView.class);
    target.rectOnCamera = Utils.findRequiredViewAsType(source, R.id.rectOnCamera, "field 'rectOnCamera'", CameraTopRectView.class);
    view = Utils.findRequiredView(source, R.id.iv_take_pic, "field 'ivTakePic' and method 'onViewClicked'");
    target.ivTakePic = Utils.castView(view, R.id.iv_take_pic, "field 'ivTakePic'", ImageView.class);
    ivTakePicView = view;
    // Debouncing keeps a quick double tap from starting two captures and two delayed previews.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdCardCameraActivity target = this.target;
    // Calling unbind a second time throws here, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraSurfaceView = null;
    target.rectOnCamera = null;
    target.ivTakePic = null;

    ivTakePicView.setOnClickListener(null);
    ivTakePicView = null;
  }
}
