/*
 * Shows a list of videos with thumbnail, Thai name and detail text. The given list is copied at
 * construction, so later changes to the caller's list are not seen.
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
import norretix.otv.model.ItemVideo;
import norretix.otv.utils.Helper;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    /**
     * Private copy filled in the constructor; nothing else in this class changes it.
     */
    List<ItemVideo> videoList = new ArrayList<>();

    Context mContext;

    public VideoAdapter(Context context, List<ItemVideo> body) {
        videoList.addAll(body);
        mContext = context;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public ItemVideo getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the season id parsed as a long; a non-numeric value throws
        // NumberFormatException.
        return Long.parseLong(videoList.get(position).getContentSeasonId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new row; convertView is ignored.
        View view = mInflater.inflate(R.layout.item_video,parent,false);
        ImageView iv_Video = (ImageView) view.findViewById(R.id.iv_Video);
        TextView tv_videoName = (TextView) view.findViewById(R.id.tv_videoName);
        TextView tv_videoDetail = (TextView) view.findViewById(R.id.tv_videoDetail);

        tv_videoName.setText(videoList.get(position).getNameTh());
        tv_videoDetail.setText(videoList.get(position).getDetail());

        // Glide loads the thumbnail into the row's image view asynchronously, with its default
        // caching.
        Glide.with(mContext).load(videoList.get(position).getThumbnail()).into(iv_Video);

        Helper.applyFont(mInflater.getContext(),view);

        return view;
    }
}
