/*
 * Edits the signed-in user's profile. The profile arrives as a serializable argument set by
 * newInstance. The view shows the names, email and birthday. Confirm sends the edited names and
 * email, the stored UserId, and the loaded password, birthday and sex. On a status of 1 the back
 * stack is cleared, a SettingFragment is shown, and DisplayName is rewritten from the new names;
 * any other reply goes back one screen.
 */
package norretix.otv.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.api.OtvService;
import norretix.otv.application.MainApplication;
import norretix.otv.model.ResultAdsPopup;
import norretix.otv.model.ResultProfile;
import norretix.otv.utils.Helper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private static final String PROFILE="profile";

    private TextView et_FirstName;
    private TextView et_LastName;
    private TextView et_email;

    /**
     * Read from the arguments in onCreate. onViewCreated and the confirm handler call methods on
     * it, so the fragment needs the PROFILE argument that newInstance sets.
     */
    ResultProfile _profile;

    private SharedPreferences sp;

    /**
     * setHasOptionsMenu(true) makes onCreateOptionsMenu run, and that method hides two menu items
     * while this screen is shown.
     */
    public ProfileFragment(){
        setHasOptionsMenu(true);
    }

    /**
     * Putting the profile in the arguments Bundle means the framework hands it back when it
     * recreates the fragment, which a constructor field would not survive.
     */
    public static ProfileFragment newInstance(ResultProfile resultProfile) {
        ProfileFragment fragment=new ProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PROFILE, resultProfile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            _profile = (ResultProfile) getArguments().getSerializable(PROFILE);
        }

        sp = getActivity().getSharedPreferences("Account", getActivity().MODE_PRIVATE);

        // The event's value is the stored UserId, or 0 when none is stored.
        Tracker t =  ((MainApplication) getActivity().getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Profile")
                .setAction("OTV")
                .setLabel("user_id")
                .setValue(sp.getInt("UserId",0))
                .build());
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        Button tv_cancel = (Button) view.findViewById(R.id.tv_Cancel);
        final Button bt_confirm = (Button) view.findViewById(R.id.bt_confirm);

        this.et_FirstName = (TextView) view.findViewById(R.id.et_FirstName);
        this.et_LastName = (TextView) view.findViewById(R.id.et_LastName);
        this.et_email = (TextView) view.findViewById(R.id.et_email);
        final TextView tvDate = (TextView) view.findViewById(R.id.tvDate) ;

        this.et_FirstName.setText(_profile.getFirstName());
        this.et_LastName.setText(_profile.getLastName());

        // FormatDateValue is the pattern used to parse the stored birthday. FormatDateShow is used
        // only for the visible text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.FormatDateValue));
        Date convertedDate=new Date();
        try {
            if(_profile.getBirthday()!=null){

                convertedDate = dateFormat.parse(_profile.getBirthday());
                // The raw birthday string is kept as the content description because the confirm
                // handler reads it back from there. The visible text uses the display format
                // instead.
                tvDate.setContentDescription(_profile.getBirthday());
                tvDate.setText(DateFormat.format(getString(R.string.FormatDateShow),convertedDate));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        this.et_email.setText(_profile.getEmail());

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        Helper.applyFont(getContext(),view);


        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Helper.showProcess(getActivity());

                // Both password arguments come from the loaded profile, so the existing password
                // is sent unchanged. The birthday, taken from tvDate's content description, and
                // the sex are sent as loaded; the names and email are sent as edited.
                OtvService.getInstance().service.UpdateProfile(getString(R.string.dev_id)
                        ,getString(R.string.secret_key)
                        ,getString(R.string.app_id)
                        ,String.valueOf(sp.getInt("UserId",0))
                        ,_profile.getPassword()
                        ,et_email.getText().toString()
                        ,_profile.getPassword()
                        ,et_FirstName.getText().toString()
                        ,et_LastName.getText().toString()
                        ,tvDate.getContentDescription().toString()
                        ,_profile.getSex())
                        .enqueue(new Callback<ResultAdsPopup>() {
                            @Override
                            public void onResponse(Call<ResultAdsPopup> call, Response<ResultAdsPopup> response) {

                                Helper.HideProcess();

                                // getStatus is compared with equals(1), so only a status of
                                // exactly 1 counts as success; an error status has no body.
                                if(response.body() != null && response.body().getStatus().equals(1)){

                                    // Popping with null and POP_BACK_STACK_INCLUSIVE clears every
                                    // back-stack entry, so pressing back from the new
                                    // SettingFragment does not return to this form.
                                    getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                    PlaylistActivity.OpenFragment().replace(R.id.fragment_container,new SettingFragment(),"SP").addToBackStack(null).commit();

                                    // DisplayName is the two names joined by one space, so "First"
                                    // and "Last" give "First Last". commit writes the value
                                    // synchronously.
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString("DisplayName",et_FirstName.getText().toString()+" "+et_LastName.getText().toString());
                                    editor.commit();
                                }else{
                                    // Any other status, or a missing body, returns to the previous
                                    // screen without saving DisplayName.
                                    getActivity().onBackPressed();
                                }

                            }

                            @Override
                            public void onFailure(Call<ResultAdsPopup> call, Throwable t) {
                                // On a network failure the form stays open with its edits.
                                Helper.HideProcess();
                            }
                        });

            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides the first two items of the menu by position while this screen is shown, so the
        // menu needs at least two items.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);

    }

}
