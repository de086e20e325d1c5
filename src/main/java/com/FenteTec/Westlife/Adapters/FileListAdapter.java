/*
 * Renders file-browser rows, each a name beside an icon that marks a folder, a music file or any
 * other file.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;

import lyrics.app.data.model.FileItem;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    ArrayList<FileItem> files;
    LayoutInflater inflater;

    public FileListAdapter(Context context, ArrayList<FileItem> arrayList) {
        this.files = arrayList;
        // The inflater comes from the context's system service, so any Context works, not only an
        // Activity.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(final int position) {
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = this.inflater.inflate(R.layout.file_list_item, parent, false);
        final TextView textView = v.findViewById(R.id.fname);
        textView.setText(this.files.get(position).getName());
        final ImageView imageView = v.findViewById(R.id.imgfile);
        // Directories are checked first, so a folder whose name passes
        // ConnectionHelper.isMusicFile still gets the folder icon. Only entries that are not
        // directories are tested by name, and those that fail fall back to the plain file icon.
        imageView.setImageResource(this.files.get(position).isDirectory() ? R.drawable.vac_folder : (ConnectionHelper.isMusicFile(this.files.get(position).getName()) ? R.drawable.vac_ic_music : R.drawable.vac_file));
        return v;
    }
}
