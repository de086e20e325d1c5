/*
 * Inflates the picker layout, sends both buttons to one click handler and, on a tap, starts the
 * chosen activity.
 */
package com.FenteTec.Westlife.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.FenteTec.Westlife.Activities.NavigationDrawerActivity;
import com.FenteTec.Westlife.Player.Activitys.MainActivity;
import com.FenteTec.Westlife.R;

/**
 * The app picker shown on the splash: Lyrics opens the album list, Music the player; either way
 * the splash is finished.
 */
public class AppSelectionFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_selection, container, false);
        view.findViewById(R.id.btn_lyrics).setOnClickListener(this);
        view.findViewById(R.id.btn_music).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only btn_lyrics opens the album list; any other clicked view, btn_music included, opens
        // the player.
        Class<?> target = v.getId() == R.id.btn_lyrics ? NavigationDrawerActivity.class : MainActivity.class;
        startActivity(new Intent(getActivity(), target));
        // Finishing the host takes it off the activity stack, so Back from the new screen does not
        // return to the picker.
        getActivity().finish();
    }
}
