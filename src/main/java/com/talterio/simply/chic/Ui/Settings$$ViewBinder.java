/*
 * Binds the views of the Settings layout to fields of a Settings instance and routes taps on four
 * views to its handler methods. bind must run on an inflated layout, as Settings.onCreate does
 * after setContentView, and unbind clears only the stored view fields.
 */
package com.talterio.simply.chic.Ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talterio.simply.chic.R;

public class Settings$$ViewBinder<T extends Settings> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView throws if the id is absent from source; the quoted text names the
    // field or method in that error message.
    view = finder.findRequiredView(source, R.id.maxFileSizeBottom, "field 'mMaxSizeText'");
    target.mMaxSizeText = finder.castView(view, R.id.maxFileSizeBottom, "field 'mMaxSizeText'");
    view = finder.findRequiredView(source, R.id.fileFormatText, "field 'mFileFormatText'");
    target.mFileFormatText = finder.castView(view, R.id.fileFormatText, "field 'mFileFormatText'");
    view = finder.findRequiredView(source, R.id.vibration, "field 'mVibration'");
    target.mVibration = finder.castView(view, R.id.vibration, "field 'mVibration'");
    // btn_imback is both stored as a field and given a click handler, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.btn_imback, "field 'btn_imback' and method 'btn_imback'");
    target.btn_imback = finder.castView(view, R.id.btn_imback, "field 'btn_imback'");
    // A debouncing listener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.btn_imback();
      }
    });
    // The maxSize, fileFormat and clearCache rows get click handlers only; no field keeps them.
    view = finder.findRequiredView(source, R.id.maxSize, "method 'maxSize'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.maxSize();
      }
    });
    view = finder.findRequiredView(source, R.id.fileFormat, "method 'fileFormat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.fileFormat();
      }
    });
    view = finder.findRequiredView(source, R.id.clearCache, "method 'clearCache'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.clearCache();
      }
    });
  }

  /**
   * Only the four stored fields are nulled; the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mMaxSizeText = null;
    target.mFileFormatText = null;
    target.mVibration = null;
    target.btn_imback = null;
  }
}
