/*
 * Binds a manuPage to its layout. bind stores the slider view in mDemoSlider and attaches
 * debounced click listeners that call menuConvert and menuConverter. The text passed with each
 * lookup names the field or method if a view is missing. unbind clears only the field, leaving the
 * listeners attached.
 */
package com.quavivik.videocreator;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.glide.slider.library.SliderLayout;

public class manuPage$$ViewBinder<T extends manuPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.slider, "field 'mDemoSlider'");
    target.mDemoSlider = finder.castView(view, R.id.slider, "field 'mDemoSlider'");
    view = finder.findRequiredView(source, R.id.menu_convert, "method 'menuConvert'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.menuConvert();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_converter, "method 'menuConverter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.menuConverter();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mDemoSlider = null;
  }
}
