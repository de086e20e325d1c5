/*
 * Binds AlbumBySingerTwoActivity's view fields and click handlers to views found under a source
 * view, and undoes all of it in unbind. The constructor writes each found view into a field of the
 * target and sets debounced click listeners that call target methods. It keeps each clicked view
 * so unbind can remove that listener later. unbind may run only once: it clears the target
 * reference, nulls every bound field and detaches every listener.
 */
package com.FenteTec.Westlife.Activities;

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

import com.FenteTec.Westlife.CustomClass.PinnedHeader.PinnedHeaderListView;
import com.FenteTec.Westlife.R;

/**
 * Written by hand like SongListActivity_ViewBinding (no annotation processor). The click ids are
 * those of AlbumBySingerTwoActivity's @OnClick.
 */
public class AlbumBySingerTwoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  private AlbumBySingerTwoActivity target;
  /**
   * Each clickable view is kept only so unbind can remove its listener. Of these, only
   * iv_search_back is also written to the target.
   */
  private View backView;
  private View searchBackView;
  private View searchView;
  private View retryView;
  private View okayView;
  private View retryNameView;
  private View retryInternetNameView;
  private View searchCancelView;

  public AlbumBySingerTwoActivity_ViewBinding(final AlbumBySingerTwoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent from
    // the source view or has another type. A layout change to any of these ids therefore stops the
    // screen from opening.
    target.linearlayout = Utils.findRequiredViewAsType(source, R.id.linearlayout, "field 'linearlayout'", LinearLayout.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.lv_song = Utils.findRequiredViewAsType(source, R.id.lv_song, "field 'lv_song'", ListView.class);
    target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.tv_header = Utils.findRequiredViewAsType(source, R.id.tv_header_name, "field 'tv_header'", TextView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ll_dialog_list = Utils.findRequiredViewAsType(source, R.id.ll_dialog_list, "field 'll_dialog_list'", LinearLayout.class);
    target.ll_hint_list = Utils.findRequiredViewAsType(source, R.id.ll_hint_list, "field 'll_hint_list'", LinearLayout.class);
    target.pinnedHeaderListView = Utils.findRequiredViewAsType(source, R.id.pin_listview, "field 'pinnedHeaderListView'", PinnedHeaderListView.class);
    target.ll_no_data = Utils.findRequiredViewAsType(source, R.id.ll_no_data, "field 'll_no_data'", LinearLayout.class);
    target.ll_no_data_name = Utils.findRequiredViewAsType(source, R.id.ll_no_data_name, "field 'll_no_data_name'", LinearLayout.class);
    target.ll_no_internet = Utils.findRequiredViewAsType(source, R.id.ll_no_internet, "field 'll_no_internet'", LinearLayout.class);
    target.ll_no_internet_name = Utils.findRequiredViewAsType(source, R.id.ll_no_internet_name, "field 'll_no_internet_name'", LinearLayout.class);
    target.ll_no_record = Utils.findRequiredViewAsType(source, R.id.ll_no_record, "field 'll_no_record'", LinearLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_hint, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // Only the click is bound for this id; the view itself is not stored on the target.
    view = Utils.findRequiredView(source, R.id.iv_back_home, "method 'setIvBack'");
    backView = view;
    // Butter Knife's DebouncingOnClickListener shares one switch across all such listeners. After
    // a click it ignores further clicks on any of them until the main thread runs the re-enable
    // step it posts, so a fast double tap calls setIvBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvBack();
      }
    });
    // This id is both a field and a click target: it is found once, cast to ImageView for the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'iv_search_back' and method 'setIvSearchBack'");
    target.iv_search_back = Utils.castView(view, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    searchBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setIvSearchBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'setSearchLayout'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setSearchLayout();
      }
    });
    // btn_retry, btn_retry_name and btn_retry_internet_name each call a handler of their own.
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'setRetry'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setRetry();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_okay, "method 'SetOkay'");
    okayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetOkay();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry_name, "method 'SetRetryName'");
    retryNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetRetryName();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_retry_internet_name, "method 'SetRetryInternetName'");
    retryInternetNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SetRetryInternetName();
      }
    });
    // The id name iv_search_canclce is used as it stands in the resources; the handler it calls is
    // iv_search_cancel.
    view = Utils.findRequiredView(source, R.id.iv_search_canclce, "method 'iv_search_cancel'");
    searchCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.iv_search_cancel();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumBySingerTwoActivity target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.iv_search_back = null;
    target.linearlayout = null;
    target.ll_main = null;
    target.lv_song = null;
    target.ll_search = null;
    target.tv_header = null;
    target.et_search = null;
    target.ll_dialog_list = null;
    target.ll_hint_list = null;
    target.pinnedHeaderListView = null;
    target.ll_no_data = null;
    target.ll_no_data_name = null;
    target.ll_no_internet = null;
    target.ll_no_internet_name = null;
    target.ll_no_record = null;
    target.swipeRefreshLayout = null;

    // Each kept view loses its listener, so a click after unbind no longer reaches the activity.
    backView.setOnClickListener(null);
    backView = null;
    searchBackView.setOnClickListener(null);
    searchBackView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    retryView.setOnClickListener(null);
    retryView = null;
    okayView.setOnClickListener(null);
    okayView = null;
    retryNameView.setOnClickListener(null);
    retryNameView = null;
    retryInternetNameView.setOnClickListener(null);
    retryInternetNameView = null;
    searchCancelView.setOnClickListener(null);
    searchCancelView = null;
  }
}
