/*
 * Lists viewing-history entries in an AdapterView, each row showing a thumbnail, the Thai name and
 * the episode part name. The entries are copied from the given content into a private list at
 * construction, so removals here leave the source untouched.
 */
package norretix.otv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.model.ItemContent;
import norretix.otv.model.ItemSubContent;
import norretix.otv.utils.Helper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    List<ItemSubContent> videoList = new ArrayList<>();
    Context mContext;

    public HistoryAdapter(Context context, ItemContent body) {
        videoList.addAll(body.getContents());
        mContext = context;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public ItemSubContent getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the season id parsed as a long; a non-numeric id makes parseLong throw
        // NumberFormatException.
        return Long.parseLong(videoList.get(position).getContentSeasonId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is not reused.
        View view = mInflater.inflate(R.layout.item_video,parent,false);
        ImageView iv_Video = (ImageView) view.findViewById(R.id.iv_Video);
        TextView tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
        TextView tv_videoDetail = (TextView) view.findViewById(R.id.tv_videoDetail);

        tv_videoName.setText(videoList.get(position).getNameTh());
        tv_videoDetail.setText(videoList.get(position).getEpisodePartName());

        Glide.with(mContext).load(videoList.get(position).getThumbnail()).into(iv_Video);

        Helper.applyFont(mInflater.getContext(),view);

        return view;
    }

    public void removeItem(int position) {
        // Removes from the local copy only and does not notify, so the caller needs
        // notifyDataSetChanged for the list to redraw. An out-of-range position throws.
        videoList.remove(position);
    }
}
