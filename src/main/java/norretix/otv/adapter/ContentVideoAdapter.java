/*
 * Shows the part items of one episode as cover cards in a RecyclerView, picking the Thai or
 * English name by the app language and loading thumbnails with Glide. A click reports both the
 * part item and its position to the listener. Every read goes through episode.getPartItems(), so
 * the count and the bound rows follow that list.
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
import norretix.otv.model.ItemEpisode;
import norretix.otv.model.ItemPartItem;
import norretix.otv.utils.Helper;

import com.bumptech.glide.Glide;

public class ContentVideoAdapter extends RecyclerView.Adapter<ContentVideoAdapter.ViewHolder> {

    private Context mContext;
    private ItemEpisode episode;

    public interface OnItemClickListener{
        void onItemClick(ItemPartItem item,int position);
    }

    private final OnItemClickListener listener;

    public ContentVideoAdapter(Context baseContext, ItemEpisode episode,OnItemClickListener listener) {
        mContext = baseContext;
        this.episode = episode;
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View CoverItem;

        public ViewHolder(View v) {
            super(v);
            CoverItem = v;
        }

        /**
         * The position is captured when the row is bound; if items move without a rebind, the
         * click reports the position from that bind.
         */
        public void bind(final ItemPartItem item, final OnItemClickListener listener , final int position) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item,position);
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

        // Only "th" picks the Thai name; any other language code shows the English name.
        if(MainApplication.getLanguage().equals("th")){
            tv_name.setText(episode.getPartItems().get(position).getNameTh());
        }else {
            tv_name.setText(episode.getPartItems().get(position).getNameEn());
        }

        // Bypasses Glide's memory cache, so thumbnails are fetched again on each bind.
        Glide.with(mContext).load(episode.getPartItems().get(position).getThumbnail()).skipMemoryCache(true).into(img);

        Helper.applyFont(mContext,holder.CoverItem);

        holder.bind(episode.getPartItems().get(position),listener,position);

    }

    @Override
    public int getItemCount() {
        // Size of the episode's part list, read on each call.
        return episode.getPartItems().size();
    }

}
