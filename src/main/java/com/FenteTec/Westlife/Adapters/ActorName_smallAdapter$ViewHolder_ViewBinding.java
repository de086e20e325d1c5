/*
 * Fills the holder's text view from a row view when constructed and clears it again on unbind.
 * This is the pair of steps ButterKnife uses to attach and release one holder.
 */
package com.FenteTec.Westlife.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.FenteTec.Westlife.R;

public class ActorName_smallAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ActorName_smallAdapter$ViewHolder target;

    public ActorName_smallAdapter$ViewHolder_ViewBinding(ActorName_smallAdapter$ViewHolder target,
                                                         View source) {
        this.target = target;

        // findRequiredViewAsType throws if tv_actor_name is absent from source or is not a
        // TextView, so a wrong layout fails here rather than at first use.
        target.textView = Utils.findRequiredViewAsType(source, R.id.tv_actor_name, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        ActorName_smallAdapter$ViewHolder target = this.target;
        // Unbinding twice is an error: the first call nulls target, and the second call hits this
        // check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;
    }
}
