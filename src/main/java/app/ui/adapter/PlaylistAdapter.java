/*
 * Lists playlists, each represented by a Song whose getLyrics() value serves as the playlist name,
 * and can show an options icon per row that opens a rename or delete popup through
 * PlaylistOptionsListener. Renaming goes through showNewPlaylistDialog, which writes the new name
 * with PlayerDbHelper and reports the row position to the ProgressListener without touching the
 * adapter's list. Filtering follows the same pattern as the other adapters: allPlaylists keeps the
 * constructor list, and a non-empty match replaces both playlists and PlaylistFragment.playlists.
 */
package app.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.db.PlayerDbHelper;
import app.ui.fragment.PlaylistFragment;
import player.listener.ProgressListener;
import player.model.Song;
import app.song.util.SongUtils;

import com.FenteTec.Westlife.R;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter implements Filterable {

    Context context;
    TextView nameView;
    ImageView optionsView;
    ArrayList<Song> playlists;
    /**
     * Unfiltered list searched by PlaylistFilter; it starts as the same reference as playlists.
     */
    private ArrayList<Song> allPlaylists;
    LayoutInflater inflater;
    private PlaylistFilter filter;
    /**
     * Used here to read names and rename, and by PlaylistMenuItemListener to delete.
     */
    PlayerDbHelper playlistDatabase;
    /**
     * When false, rows keep the options icon at the layout's own visibility and attach no click
     * listener.
     */
    boolean showOptions;
    ProgressListener listener;

    public PlaylistAdapter(Context context, ArrayList<Song> playlists, boolean showOptions, ProgressListener listener) {
        this.context = context;
        this.playlists = playlists;
        allPlaylists = playlists;
        this.showOptions = showOptions;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        playlistDatabase = new PlayerDbHelper(context);
    }

    /**
     * Opens a dialog to rename the playlist at position in the shown list. The soft keyboard is
     * forced open at start and hidden again by Done or Cancel. Done is greyed and made
     * non-clickable while the field is blank, and its handler also ignores a blank name. A
     * non-blank name renames the database entry keyed by the old name, passes position to the
     * listener and closes the dialog.
     */
    public void showNewPlaylistDialog(final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.alert_dialog_create_new_playlist);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        final Button done = (Button) dialog.findViewById(R.id.btn_done);
        final EditText nameEdit = (EditText) dialog.findViewById(R.id.edt_playList_name);
        TextView tv_p_dialog = (TextView) dialog.findViewById(R.id.tv_p_dialog);
        tv_p_dialog.setText(context.getResources().getString(R.string.rename_playlist));
        nameEdit.requestFocus();
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Suggest the first "Playlist N" name not yet taken
        int count = 1;
        ArrayList<Song> existingPlayLists = new ArrayList<Song>();

        existingPlayLists = playlistDatabase.getPlayListNames();
        String name = "Playlist " + 1;
        // The loop bound grows with count, so checking continues while names are taken: with
        // Playlist 1 and Playlist 2 existing, it checks 1, then 2, then 3, and ends with Playlist
        // 3.
        for (int i = 0; i < count; i++) {
            if (SongUtils.playlistExists(existingPlayLists, name)) {
                count++;
            }
            name = "Playlist " + count;
        }

        // The suggestion is pre-selected so typing replaces it; it is set before the TextWatcher
        // is attached, so the watcher doesn't run for this text.
        nameEdit.setText(name);
        nameEdit.selectAll();


        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // After trim, matches("") is true only for empty text, so a whitespace-only name
                // also disables Done.
                if (nameEdit.getText().toString().trim().matches("")) {
                    done.setTextColor(Color.parseColor("#BDBDBD"));
                    done.setClickable(false);
                } else {
                    done.setTextColor(Color.parseColor("#000000"));
                    done.setClickable(true);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String newName = nameEdit.getText().toString().trim();
                if (!newName.matches("")) {
                    // The old name is read from the shown list at position, so position must still
                    // index the same playlist when Done is pressed.
                    playlistDatabase.renamePlayList(newName, playlists.get(position).getLyrics());
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // The listener is told after the database write, because the adapter's own
                    // list still holds the old name.
                    listener.onProgress(position);
                    dialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                dialog.dismiss();

            }
        });

        dialog.show();


    }


    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new PlaylistFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int pos) {
        return playlists.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call; with showOptions, the row's listener captures pos, and
        // notifyDataSetChanged rebuilds rows so positions are recaptured.
        view = inflater.inflate(R.layout.playlist_frag_helper, null);

        nameView = (TextView) view.findViewById(R.id.tv_p_name_adapter);

        optionsView = (ImageView) view.findViewById(R.id.iv_p_option);

        if (showOptions) {
            optionsView.setVisibility(View.VISIBLE);
            optionsView.setOnClickListener(new PlaylistOptionsListener(this, pos));
        }

        // The shown name is getLyrics(), the same value used as the key for rename and delete.
        nameView.setText(playlists.get(pos).getLyrics());


        return view;
    }

    private class PlaylistFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // After trim, a blank query returns allPlaylists; otherwise it returns a new list of
            // playlists whose name contains the query regardless of case.
            String filterString = ((String) charSequence).trim();
            FilterResults results = new FilterResults();
            if (filterString != null && filterString.length() > 0) {
                ArrayList<Song> filterList = new ArrayList<Song>();
                for (int i = 0; i < allPlaylists.size(); i++) {
                    if (allPlaylists.get(i).getLyrics().toUpperCase().contains(filterString.toUpperCase())) {
                        filterList.add(allPlaylists.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = allPlaylists.size();
                results.values = allPlaylists;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // An empty result keeps the current list
            if (((ArrayList<Song>) filterResults.values).size() > 0) {
                // Sets the fragment's static list too, so the fragment and the adapter index the
                // same filtered list.
                PlaylistFragment.playlists = playlists = (ArrayList<Song>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
