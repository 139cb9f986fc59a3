/*
 * Shows one banner image and acts on a tap. onCreate copies four string arguments: Id, Img, URL
 * and Type. onViewCreated loads the image into im_cover with Glide. The click listener set in
 * onCreateView either hands the link to ACTION_VIEW or opens the season through PlaylistActivity.
 */
package norretix.otv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;

import com.bumptech.glide.Glide;

public class BannerFragment extends Fragment {

    /**
     * These fields are copied from the arguments in onCreate and read later by the image load and
     * the click listener. Each one stays null when no arguments were set.
     */
    private String ImgFile,ContentSeasonId,URL,Type;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            ContentSeasonId = getArguments().getString("Id");
            ImgFile = getArguments().getString("Img");
            URL = getArguments().getString("URL");
            Type=getArguments().getString("Type");
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view= inflater.inflate(R.layout.item_banner, container, false);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type must be present in the arguments, because equals is called on it. "W" sends
                // URL to ACTION_VIEW. Any other value opens ContentSeasonId in the video view.
                if(Type.equals("W")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    getActivity().startActivity(browserIntent);
                }else{
                    // The "0" and 1 are passed as fixed values, the same ones the category rows
                    // use when a content item is tapped.
                    PlaylistActivity.OpenVideoFragment(ContentSeasonId, "0", 1);
                }

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        ImageView imCover =(ImageView)view.findViewById(R.id.im_cover);

        // skipMemoryCache(false) keeps Glide's memory cache in use, so a banner page shown again
        // can reuse the image it already decoded.
        Glide.with(getContext()).load(ImgFile).skipMemoryCache(false).into(imCover);

        super.onViewCreated(view, savedInstanceState);
    }
}
