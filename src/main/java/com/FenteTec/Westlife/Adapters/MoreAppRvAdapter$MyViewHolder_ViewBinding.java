/*
 * Attaches the card, image and name views of a more-apps holder when constructed and clears them
 * on unbind. ButterKnife.bind in MyViewHolder finds this class by its name.
 */
package com.FenteTec.Westlife.Adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.FenteTec.Westlife.R;

public class MoreAppRvAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private MoreAppRvAdapter.MyViewHolder target;

    public MoreAppRvAdapter$MyViewHolder_ViewBinding(MoreAppRvAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or names a different view type, so a
        // mismatched layout fails while the holder is being created.
        target.iv_app_image = Utils.findRequiredViewAsType(source, R.id.iv_app_image, "field 'iv_app_image'", ImageView.class);
        target.tv_app_name = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tv_app_name'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, R.id.cv_more_app, "field 'cardView'", CardView.class);
    }

    @Override
    public void unbind() {
        MoreAppRvAdapter.MyViewHolder target = this.target;
        // A second unbind fails here because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_app_image = null;
        target.tv_app_name = null;
        target.cardView = null;
    }
}
