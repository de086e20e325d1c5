/*
 * Binds NavigationDrawerActivity's drawer, list, search and empty-state views to its fields and
 * wires six clickable views to its methods through debounced listeners. The constructor needs
 * every id to be present under the source view. unbind may run only once: it clears the target
 * reference, nulls the fields and removes each listener the constructor set.
 */
package com.FenteTec.Westlife.Activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.FenteTec.Westlife.R;

public class NavigationDrawerActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the null check there guards against a second call.
   */
  private NavigationDrawerActivity target;

  /**
   * These six views are held only so unbind can detach their listeners.
   */
  private View retryInternetView;

  private View retryView;

  private View searchView;

  private View clearView;

  private View searchInnerView;

  private View backHomeView;

  public NavigationDrawerActivity_ViewBinding(final NavigationDrawerActivity target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.tv_header_name = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header_name'", TextView.class);
    // iv_back_home is stored on the target and also opens the menu through setMenuOpen when
    // clicked.
    view = Utils.findRequiredView(source, R.id.iv_back_home, "field 'iv_back_home' and method 'setMenuOpen'");
    target.iv_back_home = Utils.castView(view, R.id.iv_back_home, "field 'iv_back_home'", ImageView.class);
    backHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setMenuOpen();
      }
    });
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.ll_no_internet = Utils.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'll_no_internet'", LinearLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.lv_movie_list, "field 'listView'", ListView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_movie_list, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // iv_search is likewise both a field and a click target; its click calls SetSearchBack.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'iv_search' and method 'SetSearchBack'");
    target.iv_search = Utils.castView(view, R.id.iv_search, "field 'iv_search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetSearchBack();
      }
    });
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // Bound as a plain View with no cast, so any view type under this id is accepted.
    target.dummy_swipe_view = Utils.findRequiredView(source, R.id.dummy_swipe_view, "field 'dummy_swipe_view'");
    // Both retry buttons route to SetRetry, each with its own listener.
    view = Utils.findRequiredView(source, R.id.btn_retry_internet, "method 'SetRetry'");
    retryInternetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetRetry();
      }
    });
    // Kept in a separate field from retryInternetView so unbind can remove each listener on its
    // own.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'SetRetry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetRetry();
      }
    });
    // iv_clear calls setSearchCancel and iv_search_inner calls setSearchLayout; neither view is
    // stored on the target.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'setSearchCancel'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_inner, "method 'setSearchLayout'");
    searchInnerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchLayout();
      }
    });
  }

  @Override
  public void unbind() {
    NavigationDrawerActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields nulled here match the fields set in the constructor one for one, so a field added
    // there must be cleared here too.
    target.drawerLayout = null;
    target.ll_no_record = null;
    target.ll_main = null;
    target.ll_search = null;
    target.navigationView = null;
    target.tv_header_name = null;
    target.iv_back_home = null;
    target.ll_no_data = null;
    target.ll_no_internet = null;
    target.linearLayout = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
    target.iv_search = null;
    target.et_search = null;
    target.dummy_swipe_view = null;

    // Each kept view is detached and then forgotten, so none keeps a listener that calls into the
    // cleared target.
    retryInternetView.setOnClickListener(null);
    retryInternetView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    searchInnerView.setOnClickListener(null);
    searchInnerView = null;
    backHomeView.setOnClickListener(null);
    backHomeView = null;
  }
}
