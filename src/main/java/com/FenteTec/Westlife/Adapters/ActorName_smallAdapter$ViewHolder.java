/*
 * Holds the actor-name text view that the matching ButterKnife binding fills from a row.
 */
package com.FenteTec.Westlife.Adapters;

import android.widget.TextView;

import butterknife.BindView;

import com.FenteTec.Westlife.R;

class ActorName_smallAdapter$ViewHolder {
    @BindView(R.id.tv_actor_name)
    TextView textView;
}
