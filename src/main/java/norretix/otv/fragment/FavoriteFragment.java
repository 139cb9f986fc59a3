/*
 * Lists the signed-in user's favourites and lets the user open or remove them. onViewCreated shows
 * a progress indicator and asks the service for favourites by the stored UserId. When a body comes
 * back, it sets the title by language and fills lv_video with a HistoryAdapter. A tap opens the
 * row's id as a season. A long press asks for confirmation, sends a delete request for that row's
 * season, and removes the row when the server reports success. The delete callback reads the same
 * adapter field that the list shows.
 */
package norretix.otv.fragment;

import android.content.DialogInterface;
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
import norretix.otv.model.ResultLogin;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends Fragment {

    private TextView tv_Title;
    private ListView lv_video;
    /**
     * Account preferences. UserId defaults to 0 when none is stored, and that 0 is sent as it is.
     */
    private SharedPreferences sp;
    /**
     * This field is set only when the favourites arrive. The long-press listener is installed
     * after it, so the field is filled by the time any delete runs.
     */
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
        // String.valueOf turns the stored int id into the text the service takes, so a missing id
        // is sent as "0".
        Call<ItemContent> search =OtvService.getInstance().service.GetFavorite(getString(R.string.app_id),String.valueOf(sp.getInt("UserId",0)));
        search.enqueue(new Callback<ItemContent>() {
            @Override
            public void onResponse(Call<ItemContent> call, Response<ItemContent> response) {

                Helper.HideProcess();

                // An error status has no body, so there is no list to show.
                if (response.body() == null) {
                    return;
                }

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

                        // The id here is the one HistoryAdapter reports for the tapped row, and it
                        // is opened as the season id.
                        PlaylistActivity.OpenVideoFragment(String.valueOf(id),"0",1);

                    }
                });

                lv_video.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                        // Nothing is deleted until the dialog's listener runs.
                        Helper.showAlert(getActivity(), getString(R.string.Alert), "ต้องการลบวิดีโอ", true, true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // position is captured at the long press. The item is looked up
                                // only when the user confirms, and that same position is removed
                                // on success.
                                OtvService.getInstance().service.DeleteFav(getString(R.string.dev_id)
                                        ,getString(R.string.secret_key)
                                        ,getString(R.string.app_id)
                                        ,String.valueOf(sp.getInt("UserId",0))
                                        ,adapter.getItem(position).getContentSeasonId())
                                        .enqueue(new Callback<ResultLogin>() {
                                            @Override
                                            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                                                // The row is removed only when the server reports the
                                                // favourite deleted, and only while the screen is shown.
                                                if (!isAdded() || response.body() == null || !Integer.valueOf(1).equals(response.body().getStatus())) {
                                                    return;
                                                }
                                                // removeItem followed by notifyDataSetChanged
                                                // redraws the list without that row.
                                                adapter.removeItem(position);
                                                adapter.notifyDataSetChanged();

                                                Helper.showAlert(getActivity(),getString(R.string.Alert),"Remove Favorite !",true,false,null,null);

                                            }

                                            // A failed delete request leaves the row in place and
                                            // shows no message.
                                            @Override
                                            public void onFailure(Call<ResultLogin> call, Throwable t) {

                                            }
                                        });
                            }
                        }, null);

                        // Returning true consumes the long press, so no ordinary item click
                        // follows it.
                        return true;
                    }
                });

            }

            // Hides the progress indicator shown before the request when the request fails.
            @Override
            public void onFailure(Call<ItemContent> call, Throwable t) {
                Helper.HideProcess();
            }
        });

        Helper.HideProcess();
        // Runs right after the request is enqueued, before any response, on the views as first
        // inflated.
        Helper.applyFont(getContext(),view);
    }
}
