/*
 * Generated view binding for GalaryEditPage: bind looks up each view by id in the source, stores
 * three of them in the activity's fields and attaches click listeners that call four of its
 * methods. unbind later clears the stored fields.
 */
package com.quavivik.videocreator;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.skydoves.elasticviews.ElasticImageView;

public class GalaryEditPage$$ViewBinder<T extends com.quavivik.videocreator.GalaryEditPage> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws if the id is absent, using the quoted text to name the field or
   * method it was looking for, so a layout missing any of these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titletext, "field 'titletext'");
    target.titletext = finder.castView(view, R.id.titletext, "field 'titletext'");
    view = finder.findRequiredView(source, R.id.musicLayout, "field 'musicLayout'");
    target.musicLayout = finder.castView(view, R.id.musicLayout, "field 'musicLayout'");
    view = finder.findRequiredView(source, R.id.adMusic, "field 'adMusic_' and method 'adMusic'");
    target.adMusic_ = finder.castView(view, R.id.adMusic, "field 'adMusic_'");
    // A DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap runs adMusic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.adMusic();
      }
    });
    view = finder.findRequiredView(source, R.id.adPhoto, "method 'adPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.adPhoto();
      }
    });
    view = finder.findRequiredView(source, R.id.settings, "method 'settings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.settings();
      }
    });
    view = finder.findRequiredView(source, R.id.convert, "method 'confirmDialog'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.confirmDialog();
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.titletext = null;
    target.musicLayout = null;
    target.adMusic_ = null;
  }
}
