/*
 * Binds an AddMoreFilterActivity's view fields to the views in its layout, wires the next button
 * to the activity's click method, and undoes both in unbind. The one-argument constructor looks
 * views up under the window's decor view. Every lookup is required, so a missing id or a view of
 * the wrong type fails while the binding is being built. unbind can run only once per binding.
 */
package com.mirilix.mainadmin.addMoreSociety;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirilix.mainadmin.R;

public class AddMoreFilterActivity_ViewBinding implements Unbinder {
  private AddMoreFilterActivity target;

  /**
   * Kept only so unbind can detach the listener, since no field on the activity holds the next
   * button.
   */
  private View btnNextView;

  @UiThread
  public AddMoreFilterActivity_ViewBinding(AddMoreFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddMoreFilterActivity_ViewBinding(final AddMoreFilterActivity target, View source) {
    this.target = target;

    // Reused for the one view that needs a listener as well as a reference.
    View view;
    target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", TextView.class);
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_city'", TextView.class);
    target.ps_bar = Utils.findRequiredViewAsType(source, R.id.ps_bar, "field 'ps_bar'", ProgressBar.class);
    target.card_location = Utils.findRequiredViewAsType(source, R.id.card_location, "field 'card_location'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.cir_imag_logo = Utils.findRequiredViewAsType(source, R.id.cir_imag_logo, "field 'cir_imag_logo'", ImageView.class);
    target.lin_country = Utils.findRequiredViewAsType(source, R.id.lin_country, "field 'lin_country'", LinearLayout.class);
    target.lin_state = Utils.findRequiredViewAsType(source, R.id.lin_state, "field 'lin_state'", LinearLayout.class);
    target.lin_city = Utils.findRequiredViewAsType(source, R.id.lin_city, "field 'lin_city'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'click'");
    btnNextView = view;
    // A debouncing listener filters out rapid repeated taps before forwarding to the activity's
    // click method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddMoreFilterActivity target = this.target;
    // Reading and then nulling target first makes a second unbind throw instead of silently
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_country = null;
    target.tv_state = null;
    target.tv_city = null;
    target.ps_bar = null;
    target.card_location = null;
    target.iv_back = null;
    target.cir_imag_logo = null;
    target.lin_country = null;
    target.lin_state = null;
    target.lin_city = null;

    // The anonymous listener captures the activity, so removing it stops the button from keeping
    // the activity reachable.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
