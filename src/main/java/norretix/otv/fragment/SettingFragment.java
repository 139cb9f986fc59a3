/*
 * Builds the settings screen and shows the profile button only when the "Account" preferences hold
 * a non-zero UserId, as MainActivity saves on login. A tap sends the developer id, secret key, app
 * id and stored user id to the profile call. An answer with a body opens a ProfileFragment for it
 * in the activity's fragment container, and adding that change to the back stack lets Back return
 * here.
 */
package norretix.otv.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.api.OtvService;
import norretix.otv.model.ResultProfile;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Account settings: the language button (PlaylistActivity.SetLang) and, for a logged-in user, the
 * profile editor.
 */
public class SettingFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Final so the click listener below can read the stored user id.
        final SharedPreferences sp = getActivity().getSharedPreferences("Account", getActivity().MODE_PRIVATE);
        View btnProfile = view.findViewById(R.id.btn_profile);
        // 0 is the default for a missing UserId, so no stored user means no profile button.
        if (sp.getInt("UserId", 0) == 0) {
            btnProfile.setVisibility(View.GONE);
        }
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.showProcess(getActivity());
                OtvService.getInstance().service.GetProfile(getString(R.string.dev_id), getString(R.string.secret_key),
                        getString(R.string.app_id), String.valueOf(sp.getInt("UserId", 0))).enqueue(new Callback<ResultProfile>() {
                    @Override
                    public void onResponse(Call<ResultProfile> call, Response<ResultProfile> response) {
                        // Hidden before the body check, so an empty answer does not leave the
                        // progress showing.
                        Helper.HideProcess();
                        if (response.body() == null) {
                            return;
                        }
                        // Built from the answer of this call, so the profile editor always starts
                        // from the profile as last fetched.
                        PlaylistActivity.OpenFragment().replace(R.id.fragment_container, ProfileFragment.newInstance(response.body())).addToBackStack(null).commit();
                    }

                    @Override
                    public void onFailure(Call<ResultProfile> call, Throwable t) {
                        // A failed call only hides the progress; nothing else is shown.
                        Helper.HideProcess();
                    }
                });
            }
        });
        Helper.applyFont(getContext(), view);
    }
}
