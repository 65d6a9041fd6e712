/*
 * Binds a list of ringtones to RecyclerView cards: a circular image, a title, a line joining
 * category and tag, and a row of action buttons whose visibility follows each ringtone's flags.
 * Every position reports one view type and inflates the same card layout. onBindViewHolder reads
 * isShowOption, isPlaying, isExist, getDownloadId and getDescription on every bind, so callers
 * switch a card between states by changing those values and notifying the adapter. All eleven
 * clickable views in a card route to one callback set through setItemClickCallback, which gets the
 * adapter position and the clicked view and tells buttons apart by that view.
 */
package com.alvara.aghani_khalijia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.alvara.aghani_khalijia.R;
import com.alvara.aghani_khalijia.model.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class RingtonesRecyclerViewAdapter extends RecyclerView.Adapter<RingtonesRecyclerViewAdapter.ViewHolder> {

    /**
     * Most recently bound ringtone; reassigned on every bind.
     */
    private Ringtone ringtone;
    private List<Ringtone> ringtoneList;
    private LayoutInflater inflater;
    private Context context;
    private ItemClickCallback itemClickCallback;

    public interface ItemClickCallback {
        void onItemClick(int p, View view);
    }

    /**
     * A single constant type means every position shares one pool of recycled holders; the layout
     * chosen never depends on viewType.
     */
    private static final int TYPE_LIST = 2;

    public RingtonesRecyclerViewAdapter(ArrayList<Ringtone> objects, Context context) {
        this.ringtoneList = objects;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        return ringtoneList.size();
    }

    @Override
    public RingtonesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.ringtones_card_type1, parent, false);
        RingtonesRecyclerViewAdapter.ViewHolder holder = new RingtonesRecyclerViewAdapter.ViewHolder(convertView, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        ringtone = ringtoneList.get(position);

        holder.tvTitle.setText(ringtone.getTitle());

        // Ringtone image drawn as a circle, or the default image when there is none
        if (ringtone.getImage() == null || ringtone.getImage().equals("")){

            // No image URL: the bundled default is decoded as a bitmap and centre-cropped before
            // the target rounds it.
            Glide.with(context).load(R.drawable.default_ringtone_img).asBitmap().centerCrop().into(new BitmapImageViewTarget(holder.ivRingtone) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    holder.ivRingtone.setImageDrawable(circularBitmapDrawable);
                }
            });

        }else{

            // URL given: thumbnail(0.2f) loads a copy at a fifth of the target size alongside the
            // full image and shows it first if it arrives first. Placeholder and error drawables
            // are set directly on the view and are not rounded, because only setResource applies
            // the circle.
            Glide.with(context)
                    .load(ringtone.getImage())
                    .asBitmap()
                    .thumbnail( 0.2f )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_ringtone_img)
                    .placeholder(R.drawable.default_ringtone_img)
                    .into(new BitmapImageViewTarget(holder.ivRingtone) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.ivRingtone.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }

        // Hide or show settings for the selected ringtone
        if (ringtone.isShowOption()){
            holder.containerSettings.setVisibility(View.VISIBLE);
        }else{
            holder.containerSettings.setVisibility(View.GONE);
        }

        // Change background and icon of the play button
        if (ringtone.isPlaying()){
            holder.containerPiste.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_view_selected_bg));
            holder.ibPlay.setImageResource(R.drawable.ic_stop_black_24dp);
        }else{
            holder.containerPiste.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_card_view_bg));
            holder.ibPlay.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
        }

        if (ringtone.isExist()){
            // With isExist true the subtitle gets the localized offline suffix, for example
            // category Pop and tag Live give Pop - Live ( offline text ), and delete is the only
            // one shown among delete, download and cancel.
            holder.tvOffline.setText(ringtone.getCategory() + " - " + ringtone.getTag() + " ( " + context.getString(R.string.offline) + " )");
            holder.ibDelete.setVisibility(View.VISIBLE);
            holder.ibDownload.setVisibility(View.GONE);
            holder.ibCancel.setVisibility(View.GONE);
        }
        else{
            holder.tvOffline.setText(ringtone.getCategory() + " - " + ringtone.getTag());
            holder.ibDelete.setVisibility(View.GONE);

            // Not existing: a nonzero download id shows cancel in place of download, zero shows
            // download, and delete stays hidden, so exactly one of the three buttons is visible in
            // each of the three cases.
            if (ringtone.getDownloadId() != 0){
                holder.ibDownload.setVisibility(View.GONE);
                holder.ibCancel.setVisibility(View.VISIBLE);
            }else {
                holder.ibDownload.setVisibility(View.VISIBLE);
                holder.ibCancel.setVisibility(View.GONE);
            }
        }

        // Show the description button if the ringtone have description
        if (ringtone.getDescription() != null && !ringtone.getDescription().equals("")){
            holder.ibDescription.setVisibility(View.VISIBLE);
        }else{
            holder.ibDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view once when the holder is created, so binding does not repeat findViewById
     * for each position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Views of my Item Layout
        private View rootView;

        private LinearLayout containerAlarm;
        private LinearLayout containerNotification;
        private LinearLayout containerRingtone;

        private View viewAlarm;
        private View viewNotification;
        private View viewRingtone;

        private LinearLayout containerSettings;

        private CardView containerPiste;
        private ImageView ivRingtone;
        private ImageButton ibPlay;
        private ImageButton ibDescription;
        private ImageButton ibShare;
        private ImageButton ibAlarm;
        private ImageButton ibRingtone;
        private ImageButton ibNotification;
        private ImageButton ibDownload;
        private ImageButton ibSettings;
        private ImageButton ibCancel;
        private ImageButton ibDelete;

        private TextView tvTitle;
        private TextView tvOffline;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Intialize my views
            this.rootView = itemView;

            containerAlarm = (LinearLayout) itemView.findViewById(R.id.containerAlarm);
            containerNotification = (LinearLayout) itemView.findViewById(R.id.containerNotification);
            containerRingtone = (LinearLayout) itemView.findViewById(R.id.containerRingtone);

            viewAlarm = itemView.findViewById(R.id.viewAlarm);
            viewNotification = itemView.findViewById(R.id.viewNotification);
            viewRingtone = itemView.findViewById(R.id.viewRingtone);

            containerSettings = (LinearLayout) itemView.findViewById(R.id.containerSettings);

            containerPiste = (CardView) itemView.findViewById(R.id.containerPiste);
            ivRingtone = (ImageView) itemView.findViewById(R.id.ivRingtone);
            ibPlay = (ImageButton) itemView.findViewById(R.id.ibPlay);
            ibDescription = (ImageButton) itemView.findViewById(R.id.ibDescription);
            ibShare = (ImageButton) itemView.findViewById(R.id.ibShare);
            ibAlarm = (ImageButton) itemView.findViewById(R.id.ibAlarm);
            ibRingtone = (ImageButton) itemView.findViewById(R.id.ibRingtone);
            ibNotification = (ImageButton) itemView.findViewById(R.id.ibNotification);
            ibDownload = (ImageButton) itemView.findViewById(R.id.ibDownload);
            ibSettings = (ImageButton) itemView.findViewById(R.id.ibSettings);
            ibCancel = (ImageButton) itemView.findViewById(R.id.ibCancel);
            ibDelete = (ImageButton) itemView.findViewById(R.id.ibDelete);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvOffline = (TextView) itemView.findViewById(R.id.tvOffline);

            // Set the click listener
            ibDescription.setOnClickListener(this);
            ibRingtone.setOnClickListener(this);
            ibNotification.setOnClickListener(this);
            ibAlarm.setOnClickListener(this);
            ibShare.setOnClickListener(this);
            ibSettings.setOnClickListener(this);
            ibDownload.setOnClickListener(this);
            ibCancel.setOnClickListener(this);
            ibDelete.setOnClickListener(this);
            ibPlay.setOnClickListener(this);
            // The card itself is registered too, so a tap on the card body reports containerPiste
            // as the view while taps on a button report that button.
            containerPiste.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No null check on the callback: setItemClickCallback must be called before the first
            // tap. The position passed can be RecyclerView.NO_POSITION if the item has been
            // removed.
            itemClickCallback.onItemClick(getAdapterPosition(),v);
        }
    }

    /**
     * Replaces any previous callback; one callback serves every holder, including ones already
     * created, because holders read this field at click time.
     */
    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

}
