/*
 * Binds a list of categories to RecyclerView cards, each showing a title, an optional bracketed
 * note and an image loaded with Glide. onCreateViewHolder inflates the same card layout for every
 * position, and onBindViewHolder fills it from the category at that position. A tap on a card's
 * container goes through the holder to the one callback registered with setItemClickCallback, with
 * the adapter position and the tapped view, so that callback has to be set before cards are
 * tapped.
 */
package com.alvara.aghani_khalijia.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alvara.aghani_khalijia.R;
import com.alvara.aghani_khalijia.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesRecyclerViewAdapter extends RecyclerView.Adapter<CategoriesRecyclerViewAdapter.ViewHolder> {

    /**
     * Holds whichever category was bound last; onBindViewHolder overwrites it for each position.
     */
    private Category category;
    /**
     * The caller's list is kept by reference, so edits to it show only after the adapter is
     * notified.
     */
    private List<Category> categoryList;
    private LayoutInflater inflater;
    private Context context;
    private CategoriesRecyclerViewAdapter.ItemClickCallback itemClickCallback;


    public interface ItemClickCallback {
        void onItemClick(int p,View view);
    }

    public CategoriesRecyclerViewAdapter(ArrayList<Category> objects, Context context) {
        this.categoryList = objects;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    @Override
    public CategoriesRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.categories_card_type2, parent, false);
        CategoriesRecyclerViewAdapter.ViewHolder holder = new CategoriesRecyclerViewAdapter.ViewHolder(convertView, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        category = categoryList.get(position);
        holder.tvTitle.setText(category.getTitle());

        // Null and empty notes are treated alike; both branches set text and visibility because a
        // recycled holder still carries the previous category's state.
        if (category.getNote() == null || category.getNote().equals("")){
            holder.tvNote.setText("");
            holder.tvNote.setVisibility(View.GONE);
        }else{
            // A note of Pop is shown as ( Pop ).
            holder.tvNote.setText("( " + category.getNote() + " )");
            holder.tvNote.setVisibility(View.VISIBLE);
        }

        holder.tvTitle.setVisibility(View.VISIBLE);

        // Category image, or the default image when there is none
        if (category.getImage() == null || category.getImage().equals("")){
            // No image URL: the bundled default is loaded straight away as a centre-cropped
            // bitmap, so no placeholder or error image is needed.
            Glide.with(context)
                    .load(R.drawable.default_category_img)
                    .asBitmap()
                    .centerCrop()
                    .into(holder.ivCategory);
        }else{
            // URL given: the default image shows while loading and replaces the image if loading
            // fails; ALL keeps both the fetched data and the cropped result in the disk cache.
            Glide.with(context)
                    .load(category.getImage())
                    .centerCrop()
                    .crossFade()
                    .error(R.drawable.default_category_img)
                    .placeholder(R.drawable.default_category_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.ivCategory);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Views of my Item Layout
        private View rootView;
        private CardView containerCategory;
        private ImageView ivCategory;
        private TextView tvTitle;
        private TextView tvNote;
        private View view;


        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            // Intialize my views
            this.rootView = itemView;
            this.containerCategory = (CardView) itemView.findViewById(R.id.containerCategory);
            this.ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
            this.tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            this.tvNote = (TextView) itemView.findViewById(R.id.tvNote);
            this.view = itemView.findViewById(R.id.view);

            // Set the click listener
            containerCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The callback field is read at tap time, so a callback set after holders exist still
            // receives taps; the position can be RecyclerView.NO_POSITION if the item is no longer
            // bound.
            itemClickCallback.onItemClick(getAdapterPosition(),v);
        }
    }

    public void setItemClickCallback(final ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }
}
