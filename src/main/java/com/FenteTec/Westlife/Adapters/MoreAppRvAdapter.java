/*
 * Shows cards for other apps, each with a name and a rounded icon, and opens a link built from the
 * app's package name when tapped. Icons are cached as files, named by each app's icon value, in
 * the ConnectionHelper storage directory. A missing file is downloaded from the icon base URL and
 * written there. A file that exists is loaded from disk, or from the URL again when useLocalFile
 * is false. Every card is resized to the width and height given to the constructor.
 */
package com.FenteTec.Westlife.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.FenteTec.Westlife.R;
import com.FenteTec.Westlife.UtilityClass.AppConstants;
import com.FenteTec.Westlife.UtilityClass.ConnectionHelper;

import lyrics.app.data.model.AssignedApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class MoreAppRvAdapter extends RecyclerView.Adapter<MoreAppRvAdapter.MyViewHolder> {

    private String targetUrl;
    private ArrayList<AssignedApp> items;
    /**
     * Decides only whether an icon already cached is read from disk; missing icons are always
     * downloaded.
     */
    Boolean useLocalFile = false;
    private ConnectionHelper storageUtil;
    int cardWidth, cardHeight;

    public MoreAppRvAdapter(Context mContext, ArrayList<AssignedApp> items, Boolean useLocalFile, int width, int height) {
        this.cardWidth = width;
        this.cardHeight = height;
        this.items = items;
        this.storageUtil = new ConnectionHelper(mContext);
        this.useLocalFile = useLocalFile;
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return (items != null ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        AssignedApp item = items.get(position);

        final Context context = holder.rootView.getContext();

        holder.tv_app_name.setText(item.getName());
        // Selecting the label is what starts marquee scrolling when its layout uses marquee
        // ellipsizing.
        holder.tv_app_name.setSelected(true);
        holder.tv_app_name.requestFocus();

        // The cache file name is the icon value itself, so two apps with the same icon value share
        // one file.
        File appIconFile = new File(storageUtil.getStorageDir(), items.get(position).getIcon());

        if (appIconFile.exists()) {
            if (useLocalFile) {
                // RoundedCorners(20) rounds with a 20-pixel radius, the same in all three loads.
                Glide.with(context).load(appIconFile).apply(new RequestOptions().transform(new RoundedCorners(20))).into(holder.iv_app_image);
            } else {
                Glide.with(context).load(AppConstants.GetMoreAppIcon() + items.get(position).getIcon()).apply(new RequestOptions().transform(new RoundedCorners(20))).into(holder.iv_app_image);
            }
        } else {
            // Download the icon as a bitmap and cache it on disk
            Glide.with(context)
                    .asBitmap()
                    .load(AppConstants.GetMoreAppIcon() + items.get(position).getIcon())
                    .apply(new RequestOptions().transform(new RoundedCorners(20)))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // A card recycled for another app meanwhile keeps that app's icon.
                            if (holder.getLayoutPosition() == position) {
                                holder.iv_app_image.setImageBitmap(bitmap);
                            }
                            File file = new File(storageUtil.getStorageDir(), items.get(position).getIcon());
                            try {
                                // An existing file is deleted and recreated so the new bitmap
                                // replaces it; the next bind of this app finds the file and skips
                                // the download.
                                if (file.exists()) {
                                    file.delete();
                                }
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                FileOutputStream out = new FileOutputStream(file);
                                // For PNG the quality argument is ignored, since PNG is lossless.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The link is the rate_us_link string with the package name appended, opened with
                // ACTION_VIEW, so whichever app handles that link shows it.
                targetUrl = context.getString(R.string.rate_us_link) + items.get(position).getPackageName();
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(targetUrl)));
            }
        });

        // Set on every bind so recycled cards keep the size given to the constructor.
        holder.cardView.getLayoutParams().width = cardWidth;
        holder.cardView.getLayoutParams().height = cardHeight;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singel_raw_more_app, parent, false);

        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        // Padding is in pixels, with none at the bottom.
        v.setPadding(5, 5, 5, 0);

        return new MyViewHolder(v);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cv_more_app)
        CardView cardView;
        @BindView(R.id.iv_app_image)
        ImageView iv_app_image;
        @BindView(R.id.tv_app_name)
        TextView tv_app_name;

        View rootView;


        MyViewHolder(View itemView) {
            super(itemView);
            // Fills cardView, iv_app_image and tv_app_name through the generated binding before
            // rootView is stored.
            ButterKnife.bind(this, itemView);

            rootView = itemView;
        }
    }

}
