/*
 * Backs a song list view in which each row shows a 1-based number, title and artist, and its
 * filter narrows the rows by text found in title or artist. The songs field is the list shown and
 * is replaced by filter results, while filteredSongs keeps the full list captured on the first
 * filter run. Tapping a row stores the song's id through ConnectionHelper and loads a Facebook
 * interstitial ad. Once the ad is dismissed or fails, the lyrics screen opens for that row.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.FenteTec.Westlife.Activities.LyricsScrollingActivity;
import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import app.model.Song;

import java.util.ArrayList;

public class SongListAdapter extends BaseAdapter {

  public Context context;
  /**
   * The list currently shown: getCount, getView and the click handlers all index into it, and
   * publishResults replaces it.
   */
  public ArrayList<Song> songs;
  public String lineNumber;
  /**
   * Null until the first filter run, which points it at the songs list of that moment, so later
   * searches scan that full list rather than an earlier result.
   */
  public ArrayList<Song> filteredSongs;
  /**
   * Replaced on every row tap; onAdLoaded shows whichever ad this holds at that moment.
   */
  InterstitialAd interstitialAd;
  public ConnectionHelper prefs;

  public SongListAdapter(final ArrayList<Song> songs, Context context) {
    this.songs = songs;
    this.context = context;
    prefs = new ConnectionHelper(context);
  }

  public Filter createFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence charSequence) {
        FilterResults results = new FilterResults();
        ArrayList<Song> filteredSongs = new ArrayList<>();
        if (SongListAdapter.this.filteredSongs == null) {
          SongListAdapter.this.filteredSongs = SongListAdapter.this.songs;
        }
        if (charSequence != null) {
          if (SongListAdapter.this.filteredSongs != null && SongListAdapter.this.filteredSongs
              .size() > 0) {
            for (final Song song : SongListAdapter.this.filteredSongs) {
              // Only the song's title and artist are lowercased, and the query text is used as
              // passed in; e.g. the query "love" keeps a song titled "Love Me".
              if (song.getTitle().toLowerCase().contains(charSequence.toString())
                  || song.getArtist().toLowerCase().contains(charSequence.toString())) {
                filteredSongs.add(song);
              }
            }
          }
          results.values = filteredSongs;
        }
        return results;
      }

      @Override
      protected void publishResults(CharSequence charSequence, FilterResults results) {
        // A search with no hits leaves the shown list unchanged instead of emptying it.
        if (((ArrayList<Song>) results.values).size() > 0) {
          SongListAdapter.this.songs = (ArrayList<Song>) results.values;
          SongListAdapter.this.notifyDataSetChanged();
        }
      }
    };
  }

  @Override public int getCount() {
    try {
      return songs.size();
    } catch (Exception e) {
      return 0;
    }
  }

  @Override public Object getItem(int pos) {
    return null;
  }

  @Override public long getItemId(int pos) {
    return 0;
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    View view;
    view = LayoutInflater.from(context).inflate(R.layout.single_raw_list_cell, parent, false);

    final LinearLayout llSingleSong = view.findViewById(R.id.ll_main_single_raw);
    TextView tvSongTitle = view.findViewById(R.id.tv_single_raw);
    TextView tvSongArtist = view.findViewById(R.id.tv_artist_year);
    TextView tvLineNumber = view.findViewById(R.id.tv_line_number);

    //position + 1 is taken at it will start numbers from 1 not 0
    lineNumber = String.valueOf(position + 1);

    tvLineNumber.setText(lineNumber);
    tvSongTitle.setText(songs.get(position).getTitle());
    tvSongArtist.setText(songs.get(position).getArtist());

    // The listener keeps this row's position, and the song is looked up in songs only when the row
    // is tapped.
    llSingleSong.setOnClickListener(new ItemClickListener(position));

    return view;
  }

  class ItemClickListener implements View.OnClickListener {
    final int position;

    ItemClickListener(int position) {
      this.position = position;
    }

    @Override public void onClick(View v) {
      // The stored id is that of the tapped song.
      prefs.saveLastSongId(songs.get(position).getId());
      interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_intrestitial));
      // No screen opens here; navigation happens only in AdCallback.
      interstitialAd.loadAd();
      interstitialAd.setAdListener(new AdCallback());
    }

    /**
     * A loaded ad is shown; its dismissal or a load error then opens LyricsScrollingActivity.
     */
    class AdCallback implements InterstitialAdListener {

      @Override public void onInterstitialDisplayed(Ad ad) {

      }

      @Override public void onInterstitialDismissed(Ad ad) {
        Intent intent = new Intent(context, LyricsScrollingActivity.class);
        // "Position" is the index in the shown list, which may be filtered, and "SongList" carries
        // only this one Song as a Parcelable.
        intent.putExtra("Position", position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SongList", songs.get(position));
        intent.putExtras(bundle);
        context.startActivity(intent);
      }

      @Override public void onError(Ad ad, AdError adError) {
        // Same navigation as on dismissal, so a failed ad still leads to the lyrics.
        Intent intent = new Intent(context, LyricsScrollingActivity.class);
        intent.putExtra("Position", position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SongList", songs.get(position));
        intent.putExtras(bundle);
        context.startActivity(intent);
      }

      @Override public void onAdLoaded(Ad ad) {
        interstitialAd.show();
      }

      @Override public void onAdClicked(Ad ad) {

      }

      @Override public void onLoggingImpression(Ad ad) {

      }
    }


  }
}
