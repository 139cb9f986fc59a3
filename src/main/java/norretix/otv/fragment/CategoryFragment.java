/*
 * Builds one category screen from two network requests keyed by the MenuId argument. onCreate
 * reads the id and sends an analytics event whose value is that id parsed as a long, so the id has
 * to be numeric. Once the view exists, SetBanner fills an auto-scrolling pager with one
 * BannerFragment per banner. SetCategory sets the title and appends one horizontal row per content
 * group to content_layout. The two callbacks are independent, so banners and rows can arrive in
 * either order.
 */
package norretix.otv.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.adapter.BannerAdapter;
import norretix.otv.adapter.ContentAdapter;
import norretix.otv.api.OtvService;
import norretix.otv.application.MainApplication;
import norretix.otv.model.ItemBanner;
import norretix.otv.model.ItemContent;
import norretix.otv.model.ItemSubContent;
import norretix.otv.model.ResultBanner;
import norretix.otv.model.ResultCategory;
import norretix.otv.utils.Helper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {

    /**
     * This inflater comes from the activity's system service in onViewCreated and builds each
     * category row.
     */
    private LayoutInflater vi;
    private TextView tv_Title;
    private AutoScrollViewPager pager;
    private String _catId ;
    private LinearLayout content_layout ;
    /**
     * Holds the pages handed to BannerAdapter, in the order the server returns them. Only the
     * banner callback fills it.
     */
    private List<BannerFragment> listBanner =new ArrayList<>();

    /**
     * Account preferences. The row click handler treats a stored UserId of 0 as not logged in.
     */
    private SharedPreferences sp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            _catId= getArguments().getString("MenuId");
        }

        super.onCreate(savedInstanceState);

        // Long.parseLong throws NumberFormatException when MenuId is missing or not a number. This
        // line also needs the fragment attached, because it calls getActivity().
        Tracker t =  ((MainApplication) getActivity().getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Categories")
                .setAction("OTV")
                .setLabel("cate_id")
                .setValue(Long.parseLong(_catId))
                .build());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_category, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sp = getActivity().getSharedPreferences("Account", getActivity().MODE_PRIVATE);

        vi= (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        pager = (AutoScrollViewPager) view.findViewById(R.id.flipper);
        content_layout = (LinearLayout)view.findViewById(R.id.content_layout);
        tv_Title=(TextView)view.findViewById(R.id.tv_title);

        // Both requests fill views found just above, so they must start only after pager,
        // content_layout and tv_Title are set.
        SetBanner();
        SetCategory();
    }

    private void SetCategory() {

        // The four string resources identify the app and caller to the service. _catId picks the
        // category whose title, items and recommended groups come back.
        OtvService.getInstance().service
                .GetCategory(getString(R.string.dev_id)
                        ,getString(R.string.secret_key)
                        ,getString(R.string.app_id)
                        ,getString(R.string.version_id)
                        ,_catId)
                .enqueue(new Callback<ResultCategory>() {
                    @Override
                    public void onResponse(Call<ResultCategory> call, Response<ResultCategory> response) {

                        // An error status has no body, and a fragment that was left has no
                        // activity; either way the screen stays as it is.
                        if (response.body() == null || !isAdded()) {
                            return;
                        }

                        // Any language other than "th" falls back to the English name.
                        if(MainApplication.getLanguage().equals("th")){
                            tv_Title.setText(response.body().getNameTh());
                        }else{
                            tv_Title.setText(response.body().getNameEn());
                        }

                        // Wraps the category's own items as a group, so the same row code that
                        // draws the recommended groups can draw them.
                        ItemContent itemContent=new ItemContent();
                        itemContent.setId(response.body().getId());
                        itemContent.setNameTh(response.body().getNameTh());
                        itemContent.setNameEn(response.body().getNameEn());
                        itemContent.setContents(response.body().getItems());

                        // Inserting at index 0 makes the category's own items the first row. For
                        // example, with two recommended groups the screen shows three rows, this
                        // one first. The list inside the response body is changed in place.
                        response.body().getRecommend().add(0,itemContent);

                        for(ItemContent item:response.body().getRecommend()) {

                            // The row is inflated with a null parent, so it stays unattached until
                            // addView adds it to content_layout.
                            View v=vi.inflate(R.layout.item_category, null);
                            TextView tv_title=(TextView)v.findViewById(R.id.tv_title) ;

                            if(MainApplication.getLanguage().equals("th")){
                                tv_title.setText(item.getNameTh());
                            }else{
                                tv_title.setText(item.getNameEn());
                            }

                            // INVISIBLE, not GONE, keeps the menu button's space in the row
                            // layout.
                            v.findViewById(R.id.btn_menu).setVisibility(View.INVISIBLE);

                            RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.lv_Cover);
                            LinearLayoutManager mLayoutManager =new LinearLayoutManager(getActivity().getBaseContext());
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            // Each row scrolls sideways through its own group's contents.
                            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                            ContentAdapter mAdapter=new ContentAdapter(getActivity().getBaseContext(), item.getContents(), new ContentAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ItemSubContent item) {

                                    // A login is needed when either the detail flag or the video
                                    // flag is set. A stored UserId of 0 counts as no login and
                                    // shows an alert instead of opening the video. Items with
                                    // neither flag open directly.
                                    if(item.getRequiredLogin().getViewContentDetail()||item.getRequiredLogin().getViewContentVideo()){

                                        if(sp.getInt("UserId",0)!=0){
                                            PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(),"0",1);
                                        }else{
                                            Helper.showAlert(getActivity(),getString(R.string.Alert),getString(R.string.PleaseLogin),true,false,null,null);
                                        }

                                    }else{
                                        PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(),"0",1);
                                    }

                                }
                            });
                            mRecyclerView.setAdapter(mAdapter);

                            // Rows are appended, so the order on screen follows the recommend
                            // list, with the category's own row first.
                            content_layout.addView(v);
                        }

                        Helper.applyFont(getActivity().getBaseContext(),content_layout);
                    }

                    // A network failure leaves the title and rows empty, and nothing retries the
                    // request.
                    @Override
                    public void onFailure(Call<ResultCategory> call, Throwable t) {

                    }
                });

    }

    private void SetBanner() {

        // The fixed "4" goes with every banner request, together with the category id.
        OtvService.getInstance().service.GetBannerCategory(getString(R.string.app_id),"4",_catId).enqueue(new Callback<ResultBanner>() {
            @Override
            public void onResponse(Call<ResultBanner> call, Response<ResultBanner> response) {

                if (response.body() == null || !isAdded()) {
                    return;
                }
                // The list outlives the view, so a view made again starts it afresh.
                listBanner.clear();
                for(ItemBanner item:response.body().getItem()){

                    Bundle bundle = new Bundle();
                    bundle.putString("Id",item.getContentSeasonId());
                    bundle.putString("Img",item.getImgFile());
                    bundle.putString("Type",item.getTargetType());
                    bundle.putString("URL",item.getLinkUrl());
                    BannerFragment bf = new BannerFragment();
                    bf.setArguments(bundle);
                    // Banners are appended in the order the server returns them.
                    listBanner.add(bf);


                }

                if(listBanner != null){
                    // The child fragment manager is used because the banner pages are fragments
                    // nested inside this one.
                    BannerAdapter adapter = new BannerAdapter(getChildFragmentManager(), listBanner);
                    pager.setAdapter(adapter);
                    // Auto-scroll starts only after the adapter with the banner pages has been
                    // set.
                    pager.startAutoScroll();
                }

            }

            // On failure the pager keeps no adapter, so it shows nothing and never scrolls.
            @Override
            public void onFailure(Call<ResultBanner> call, Throwable t) {

            }
        });

    }

}
