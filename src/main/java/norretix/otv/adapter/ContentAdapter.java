/*
 * Binds a list of sub-content items into cover cards in a RecyclerView, showing the Thai or
 * English name by the app language and loading each thumbnail with Glide. Clicking a card passes
 * its item to the listener given at construction.
 */
package norretix.otv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.application.MainApplication;
import norretix.otv.model.ItemSubContent;
import norretix.otv.utils.Helper;

import com.bumptech.glide.Glide;

import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference; the item count and every bind read it directly.
     */
    private List<ItemSubContent> contentList;

    public interface OnItemClickListener{
        void onItemClick(ItemSubContent item);
    }

    private final OnItemClickListener listener;

    public ContentAdapter(Context baseContext, List<ItemSubContent> contents,OnItemClickListener listener) {
        mContext = baseContext;
        contentList = contents;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View CoverItem;

        public ViewHolder(View v) {
            super(v);
            CoverItem = v;
        }

        public void bind(final ItemSubContent item, final OnItemClickListener listener) {

            // Each bind sets a fresh listener on the recycled view, replacing the previous one, so
            // a click always reports the item bound last.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cover,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ImageView img = (ImageView) holder.CoverItem.findViewById(R.id.im_cover);
        TextView tv_name = (TextView) holder.CoverItem.findViewById(R.id.tv_NameContent);

        // Only the language code "th" selects the Thai name; any other code falls back to English.
        if(MainApplication.getLanguage().equals("th")){
            tv_name.setText(contentList.get(position).getNameTh());
        }else {
            tv_name.setText(contentList.get(position).getNameEn());
        }

        // skipMemoryCache(true) keeps these thumbnails out of Glide's memory cache, so each bind
        // loads them again from disk or network.
        Glide.with(mContext).load(contentList.get(position).getThumbnail()).skipMemoryCache(true).into(img);

        Helper.applyFont(mContext,holder.CoverItem);

        holder.bind(contentList.get(position),listener);

    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

}
