/*
 * Shows the user's viewing history and opens a season when a row is tapped. onViewCreated shows a
 * progress indicator and enqueues GetHistory with the stored UserId and a fixed 20. When a body
 * comes back, it sets the title by language and binds a HistoryAdapter to lv_video.
 */
package norretix.otv.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.adapter.HistoryAdapter;
import norretix.otv.api.OtvService;
import norretix.otv.application.MainApplication;
import norretix.otv.model.ItemContent;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HistoryFragment extends Fragment {

    private TextView tv_Title;
    private ListView lv_video;
    private SharedPreferences sp;
    private HistoryAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        sp = getActivity().getSharedPreferences("Account", getActivity().MODE_PRIVATE);

        tv_Title=(TextView)view.findViewById(R.id.tv_title);
        lv_video=(ListView)view.findViewById(R.id.lv_video);
        Helper.showProcess(getActivity());
        // The 20 is a fixed argument to GetHistory. A missing UserId is sent as "0".
        Call<ItemContent> search =OtvService.getInstance().service.GetHistory(getString(R.string.app_id),String.valueOf(sp.getInt("UserId",0)),20);
        search.enqueue(new Callback<ItemContent>() {
            @Override
            public void onResponse(Call<ItemContent> call, Response<ItemContent> response) {

                Helper.HideProcess();

                // An error status has no body, so there is no list to show.
                if (response.body() == null) {
                    return;
                }

                // Any language other than "th" shows the English name.
                if(MainApplication.getLanguage().equals("th")){
                    tv_Title.setText(response.body().getNameTh());
                }else{
                    tv_Title.setText(response.body().getNameEn());
                }

                adapter = new HistoryAdapter(getContext(),response.body());
                lv_video.setAdapter(adapter);
                lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Opens the season using the id that HistoryAdapter reports for the tapped
                        // row.
                        PlaylistActivity.OpenVideoFragment(String.valueOf(id),"0",1);

                    }
                });

            }

            // A failed request hides the indicator and leaves the list empty.
            @Override
            public void onFailure(Call<ItemContent> call, Throwable t) {
                Helper.HideProcess();
            }
        });

        Helper.HideProcess();
        // Applied to the inflated layout right after the request is enqueued, before any rows
        // exist.
        Helper.applyFont(getContext(),view);
    }
}
