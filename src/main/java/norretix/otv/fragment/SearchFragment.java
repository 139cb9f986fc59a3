/*
 * Shows a keyword box and a result list. The search button trims the keyword and sends it with the
 * app id to the search call, and each answer with a body gets a new VideoAdapter over its results,
 * so the last search's rows replace the earlier ones. The progress indicator shown before the
 * request is hidden in both callbacks. An answer without a body and a failed call both leave the
 * list as it was and show no message.
 */
package norretix.otv.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.adapter.VideoAdapter;
import norretix.otv.api.OtvService;
import norretix.otv.model.ResultVideo;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches by keyword and lists the results; a tap opens the video. An empty keyword sends nothing.
 */
public class SearchFragment extends Fragment {

    /**
     * Both views are looked up in onViewCreated, before the button can call Search.
     */
    private EditText et_search;
    private ListView lv_video;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the view to the container itself.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        et_search = (EditText) view.findViewById(R.id.et_search);
        lv_video = (ListView) view.findViewById(R.id.lv_video);
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Search();
            }
        });
        // The tap opens episode "0" at part 1, the same start GetRelated gives a related season.
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item id for the row is the content season id.
                PlaylistActivity.OpenVideoFragment(String.valueOf(id), "0", 1);
            }
        });
        Helper.applyFont(getContext(), view);
    }

    private void Search() {
        String keyword = et_search.getText().toString().trim();
        if (keyword.isEmpty()) {
            return;
        }
        Helper.showProcess(getActivity());
        OtvService.getInstance().service.Search(getString(R.string.app_id), keyword).enqueue(new Callback<ResultVideo>() {
            @Override
            public void onResponse(Call<ResultVideo> call, Response<ResultVideo> response) {
                Helper.HideProcess();
                // With no body there is nothing to list, so the previous results stay on screen.
                if (response.body() == null) {
                    return;
                }
                lv_video.setAdapter(new VideoAdapter(getContext(), response.body().getResults()));
            }

            @Override
            public void onFailure(Call<ResultVideo> call, Throwable t) {
                // A failed call only hides the progress; the user sees no message.
                Helper.HideProcess();
            }
        });
    }
}
