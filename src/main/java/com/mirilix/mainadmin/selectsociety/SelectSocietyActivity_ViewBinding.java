/*
 * Looks up the select-society screen's views under a root view, stores them in the activity's
 * fields, and sends continue-button clicks to the activity's btn_continue method. Each lookup
 * throws if its id is missing or the view has the wrong type. So binding must happen after the
 * layout is in place, and unbind clears every field and the listener exactly once.
 */
package com.mirilix.mainadmin.selectsociety;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mirilix.mainadmin.R;
import com.mirilix.mainadmin.spsEditText.SpsEditText;

public class SelectSocietyActivity_ViewBinding implements Unbinder {
  private SelectSocietyActivity target;

  /**
   * Kept here so unbind can detach the listener after the activity's own field is cleared.
   */
  private View btnContinueView;

  public SelectSocietyActivity_ViewBinding(SelectSocietyActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectSocietyActivity_ViewBinding(final SelectSocietyActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recy_society_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'btn_continue'");
    target.btn_continue = Utils.castView(view, R.id.btn_continue, "field 'btn_continue'", Button.class);
    btnContinueView = view;
    // A debouncing listener stops quick repeated taps from calling btn_continue more than once for
    // a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_continue();
      }
    });
    target.searchView = Utils.findRequiredViewAsType(source, R.id.sv_society, "field 'searchView'", SearchView.class);
    target.rel_nodata = Utils.findRequiredViewAsType(source, R.id.rel_nodata, "field 'rel_nodata'", RelativeLayout.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.spsEditText = Utils.findRequiredViewAsType(source, R.id.spEditText, "field 'spsEditText'", SpsEditText.class);
    target.ps_bar = Utils.findRequiredViewAsType(source, R.id.ps_bar, "field 'ps_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectSocietyActivity target = this.target;
    // A second call throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.btn_continue = null;
    target.searchView = null;
    target.rel_nodata = null;
    target.tv_no_data = null;
    target.spsEditText = null;
    target.ps_bar = null;

    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
