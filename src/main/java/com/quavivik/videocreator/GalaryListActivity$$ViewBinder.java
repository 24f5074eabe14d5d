/*
 * Connects GalaryListActivity to its layout: bind looks up empty_view and titletext through the
 * Finder, casts them into the target's fields, and makes the confirm view call confirmDialog;
 * unbind clears both fields again.
 */
package com.quavivik.videocreator;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class GalaryListActivity$$ViewBinder<T extends GalaryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
    view = finder.findRequiredView(source, R.id.titletext, "field 'titletext'");
    target.titletext = finder.castView(view, R.id.titletext, "field 'titletext'");
    view = finder.findRequiredView(source, R.id.confirm, "method 'confirmDialog'");
    // The debouncing listener keeps a quick second tap from reaching confirmDialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.confirmDialog();
      }
    });
  }

  @Override public void unbind(T target) {
    target.empty_view = null;
    target.titletext = null;
  }
}
