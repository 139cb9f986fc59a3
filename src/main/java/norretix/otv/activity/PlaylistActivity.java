/*
 * Runs the app's home screen: a navigation drawer with an account box and a server-supplied menu,
 * an auto-scrolling banner pager, and a vertical list of category rows, each holding a horizontal
 * list of covers, with other screens swapped in as fragments over one container. onCreate stores
 * the fragment manager and action bar in static fields, so the static helpers OpenFragment and
 * OpenVideoFragment work only after an instance has run onCreate. Each section is filled by its
 * own asynchronous Retrofit call whose callback builds the views; the calls are queued in a fixed
 * order, but their replies may arrive in any order. The "Account" preference UserId, with 0
 * meaning logged out, selects the login-only paths throughout. A back press that pops a screen
 * first refreshes the history row through UpdateHistory.
 */
package norretix.otv.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import norretix.otv.R;
import norretix.otv.adapter.BannerAdapter;
import norretix.otv.adapter.ContentAdapter;
import norretix.otv.adapter.MenuAdapter;
import norretix.otv.api.OtvService;
import norretix.otv.application.MainApplication;
import norretix.otv.fragment.BannerFragment;
import norretix.otv.fragment.CategoryFragment;
import norretix.otv.fragment.FavoriteFragment;
import norretix.otv.fragment.HistoryFragment;
import norretix.otv.fragment.SearchFragment;
import norretix.otv.fragment.SettingFragment;
import norretix.otv.fragment.VideoFragment;
import norretix.otv.model.ItemBanner;
import norretix.otv.model.ItemContent;
import norretix.otv.model.ItemMenu;
import norretix.otv.model.ItemSubContent;
import norretix.otv.model.ResultAdsPopup;
import norretix.otv.model.ResultBanner;
import norretix.otv.model.ResultHighLight;
import norretix.otv.model.ResultLogin;
import norretix.otv.model.ResultMenu;
import norretix.otv.utils.Helper;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaylistActivity extends AppCompatActivity {

    /**
     * Static so other classes can open fragments without a reference to the activity; onCreate
     * sets it, so a call to OpenFragment before any instance exists dereferences null, and each
     * newly created instance replaces the stored manager.
     */
    private static FragmentManager fm;

    /**
     * Set in onCreate right after setSupportActionBar, and handed out through getAb to callers
     * that have no activity reference.
     */
    private static ActionBar ab;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The "Account" preferences; a missing UserId reads as 0, which every check in this class
     * treats as logged out.
     */
    private SharedPreferences sp;
    private TextView tv_DisplayName, tv_point;
    private LinearLayout box_NotLogin, box_isLogin;
    private Toolbar toolbar;
    private AutoScrollViewPager pager;
    /**
     * Stored by SetCategory's callback and reused by UpdateHistory to inflate the replacement
     * history row.
     */
    private LayoutInflater vi;
    /**
     * Holds whichever ContentAdapter was built last; each row's RecyclerView keeps its own
     * adapter, so this field refers only to the most recent row.
     */
    private ContentAdapter mAdapter;
    private LinearLayout content_layout;
    /**
     * Filled by SetBanner's callback, one fragment per banner item, and passed to BannerAdapter as
     * the pager's pages.
     */
    List<BannerFragment> listBanner = new ArrayList<BannerFragment>();

    public static ActionBar getAb() {
        return ab;
    }

    /**
     * Starts a transaction on the shared manager with the slide-in-left and slide-out-right
     * animations for both entering and popping; the caller adds the replace, the back-stack entry
     * and the commit.
     */
    public static FragmentTransaction OpenFragment() {
        return fm.beginTransaction().setCustomAnimations(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right
        );
    }

    /**
     * Clears the whole back stack first, so the video screen sits directly above the home list and
     * one back press returns home. popBackStackImmediate runs the pops synchronously, so the
     * replace is committed onto an empty stack. Cover taps in this class pass episode "0" and part
     * 1; the ad popup passes its own episode id.
     */
    public static void OpenVideoFragment(String ContentSeasonId, String EpisodeId, Integer PartId) {
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        OpenFragment().replace(R.id.fragment_container, VideoFragment.newInstance(ContentSeasonId, EpisodeId, PartId)).addToBackStack(null).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        // Must be read before SetAccount, the drawer toggle and the row click handlers, which all
        // look up UserId through it.
        sp = getSharedPreferences("Account", Context.MODE_PRIVATE);
        // Must be stored before SetAction, which may call OpenFragment during this same onCreate.
        fm = getSupportFragmentManager();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        box_NotLogin = (LinearLayout) findViewById(R.id.box_NotLogin);
        box_isLogin = (LinearLayout) findViewById(R.id.box_isLogin);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_DisplayName = (TextView) findViewById(R.id.tv_DisplayName);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        tv_point = (TextView) findViewById(R.id.tv_point);
        pager = (AutoScrollViewPager) findViewById(R.id.flipper);

        setSupportActionBar(toolbar);
        // Read only after setSupportActionBar has installed the toolbar; before that there is no
        // support action bar to return.
        ab = getSupportActionBar();

        // Built after the drawer and toolbar are found, because the toggle's constructor takes
        // both.
        mDrawerToggle = setupDrawerToggle();
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // SetAccount sets the box visibility at once and then queues its requests; SetMenu,
        // SetBanner and SetCategory each only queue a call and return, so their views appear
        // later; SetAction may then push the settings screen on top.
        SetAccount();
        SetMenu();
        SetBanner();
        SetCategory();
        SetAction();
        // Sets the font on the drawer views that exist now; category rows added later get it at
        // the end of LoopCat, and the refreshed history row gets it in UpdateHistory.
        Helper.applyFont(getBaseContext(), mDrawerLayout);

        // Sends one analytics event each time onCreate runs, which includes the restart that
        // SetLang triggers.
        Tracker t = ((MainApplication) getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("FirstPage")
                .setAction("OTV")
                .setLabel("Hello Hello Hello")
                .setValue(1)
                .build());

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_Search:
                // Clears the back stack before pushing search, so search always sits directly
                // above the home list.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                OpenFragment().replace(R.id.fragment_container, new SearchFragment()).addToBackStack(null).commit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the restored state is applied, so the toolbar's drawer icon matches whether
        // the drawer is open.
        mDrawerToggle.syncState();
        // Shows the launch ad only while the application-wide flag is set; the popup's image and
        // close button both clear it, so after either tap later onPostCreate calls skip the
        // request.
        if (MainApplication.getIsAdShow()) {
            AdPopup();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes this activity handles itself; it switches fullscreen
        // by orientation and then reapplies the chosen language over any system locale change.
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
        orientVideoDescriptionFragment(newConfig.orientation);
        setLocal(newConfig.locale);
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means the home list is showing, so back asks for confirmation;
        // confirming launches the home screen instead of finishing, which leaves this activity in
        // its task.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Helper.showAlert(this, getString(R.string.ExitApp), getString(R.string.YouWantExit), true, true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    },
                    null
            );
        } else {
            // Starts the history refresh before popping, so the home list's history row can pick
            // up entries recorded while the pushed screen was open; the refresh completes
            // asynchronously after the pop.
            UpdateHistory();
            super.onBackPressed();
        }
    }

    /**
     * Switches between fullscreen without action bar (landscape) and normal layout.
     *
     * @param orientation orientation of the new configuration.
     */
    private void orientVideoDescriptionFragment(int orientation) {
        // Landscape hides the status bar and action bar; any other orientation restores both.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        // Both accessibility descriptions for opening and closing the drawer use the app name
        // string.
        return new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Refreshes the display name and point total on every opening, so changes made
                // elsewhere show without restarting.
                if (sp.getInt("UserId", 0) != 0) {
                    tv_DisplayName.setText(sp.getString("DisplayName", ""));
                }
                // Sent on every opening, with user id "0" when logged out.
                Call<ResultLogin> response2 = OtvService.getInstance().service.GetPoint(
                        getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(sp.getInt("UserId", 0)));
                response2.enqueue(new Callback<ResultLogin>() {
                    @Override
                    public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                        // An error status, as for user id 0, has no body; the total stays as it is.
                        if (response.body() == null) {
                            return;
                        }
                        // Label, one space, then the server value; with a TotalPoint string of
                        // "Points" and a reply of 120, the view shows "Points 120".
                        String point = getString(R.string.TotalPoint)+" "+response.body().getPoint();
                        tv_point.setText(point);
                    }

                    @Override
                    public void onFailure(Call<ResultLogin> call, Throwable t) {
                    }
                });
                super.onDrawerOpened(drawerView);
            }
        };
    }

    /**
     * Shows a short toast and returns false when UserId is 0; returns true otherwise. Callers
     * return before closing the drawer when it fails.
     */
    private boolean CheckLogin (){
        boolean flag=true;
        if (sp.getInt("UserId", 0) == 0) {
            Toast.makeText(PlaylistActivity.this,
                    "\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e02\u0e49\u0e32\u0e2a\u0e39\u0e48\u0e23\u0e30\u0e1a\u0e1a\u0e01\u0e48\u0e2d\u0e19",
                    Toast.LENGTH_SHORT).show();
            flag=false;
        }
        return flag;
    }

    /**
     * Finishing after startActivity removes this instance from the task, so back from the new
     * activity does not return here; overridePendingTransition must follow startActivity or finish
     * to affect that transition.
     */
    private void OpenActivity(Intent intent) {
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Logged out: only the login box is visible, and tapping it opens MainActivity and finishes
     * this one. Logged in: only the account box is visible with the stored name, and two requests
     * are queued, one for the point total and one registering the push token.
     */
    private void SetAccount() {
        if (sp.getInt("UserId", 0) == 0) {
            box_NotLogin.setVisibility(View.VISIBLE);
            box_isLogin.setVisibility(View.GONE);
            box_NotLogin.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PlaylistActivity.this, MainActivity.class);
                            OpenActivity(intent);
                        }
                    }
            );
        } else {
            box_isLogin.setVisibility(View.VISIBLE);
            box_NotLogin.setVisibility(View.GONE);
            tv_DisplayName.setText(sp.getString("DisplayName", ""));
            Call<ResultLogin> response2 = OtvService.getInstance().service.GetPoint(
                    getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id), String.valueOf(sp.getInt("UserId", 0)));
            response2.enqueue(new Callback<ResultLogin>() {
                @Override
                public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                    if (response.body() == null) {
                        return;
                    }
                    String point = getString(R.string.TotalPoint)+" "+response.body().getPoint();
                    tv_point.setText(point);
                }

                @Override
                public void onFailure(Call<ResultLogin> call, Throwable t) {

                }
            });
            // Registers the application's current push token together with the user id and stored
            // email; the reply is only logged, whatever its status, and a failure is ignored.
            Call<ResultLogin> response = OtvService.getInstance().service.RegisterToken(
                    getString(R.string.dev_id), getString(R.string.secret_key), getString(R.string.app_id),
                    String.valueOf(sp.getInt("UserId", 0)), sp.getString("Email", ""), MainApplication.getToken(), "4");
            response.enqueue(new Callback<ResultLogin>() {
                @Override
                public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                    Log.d("OTV", "TokenComplete");
                }

                @Override
                public void onFailure(Call<ResultLogin> call, Throwable t) {

                }
            });
        }
    }

    private void SetMenu() {
        // The drawer stays empty if this call fails or its reply has no body, since nothing else
        // fills the list.
        Call<ResultMenu> response = OtvService.getInstance().service.GetMenu(
                getString(R.string.app_id), getString(R.string.version_id)
        );
        response.enqueue(new Callback<ResultMenu>() {
            @Override
            public void onResponse(Call<ResultMenu> call, Response<ResultMenu> response) {
                if (response.body() == null) {
                    return;
                }
                // The menu items and the version from the same reply go to the adapter together.
                MenuAdapter adapter = new MenuAdapter(getBaseContext(), response.body().getItems(), response.body().getVersion());
                ListView listView = (ListView) findViewById(R.id.lv_Menu);
                assert listView != null;
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Every tapped entry is dispatched by its id in ChoseOpenMenu.
                        ItemMenu itemMenu = (ItemMenu) parent.getItemAtPosition(position);
                        ChoseOpenMenu(itemMenu);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResultMenu> call, Throwable t) {

            }
        });
    }

    private void SetBanner() {
        // Each banner item becomes a BannerFragment whose arguments carry the season id, image,
        // target type and link under the keys Id, Img, Type and URL.
        Call<ResultBanner> response = OtvService.getInstance().service.GetBanner(
                getString(R.string.app_id), "3"
        );
        response.enqueue(new Callback<ResultBanner>() {
            @Override
            public void onResponse(Call<ResultBanner> call, Response<ResultBanner> response) {
                if (response.body() == null) {
                    return;
                }
                for (ItemBanner item : response.body().getItem()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Id", item.getContentSeasonId());
                    bundle.putString("Img", item.getImgFile());
                    bundle.putString("Type", item.getTargetType());
                    bundle.putString("URL", item.getLinkUrl());
                    BannerFragment bf = new BannerFragment();
                    bf.setArguments(bundle);
                    listBanner.add(bf);
                }
                // The adapter uses this activity's fragment manager; the pager then advances every
                // 3000 ms.
                BannerAdapter adapter = new BannerAdapter(getSupportFragmentManager(), listBanner);
                pager.setAdapter(adapter);
                pager.setInterval(3000);
                pager.startAutoScroll();
            }

            @Override
            public void onFailure(Call<ResultBanner> call, Throwable t) {

            }
        });
    }

    private void SetCategory() {
        // Category rows appear only after this reply; with a failure or an empty body the home
        // list stays empty.
        final Call<ResultHighLight> response = OtvService.getInstance().service.GetHilight(
                getString(R.string.app_id), getString(R.string.version_id)
        );
        response.enqueue(new Callback<ResultHighLight>() {
            @Override
            public void onResponse(Call<ResultHighLight> call, Response<ResultHighLight> response) {
                if (response.body() == null) {
                    return;
                }
                // Stored in the field, not only passed on, because UpdateHistory inflates its
                // replacement row with the same inflater.
                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The history category is added to this same list, so it must accept additions.
                final List<ItemContent> ListCat = response.body().getItems();

                if (sp.getInt("UserId", 0) != 0) {
                    // Fetches up to 20 history entries as one extra category, added after the
                    // highlight list, so it is the last row. Both branches call LoopCat exactly
                    // once, so with a login the rows are built only after the history reply or its
                    // failure; without a history body they are built without that row.
                    Call<ItemContent> response3 = OtvService.getInstance().service.GetHistory(
                            getString(R.string.app_id), String.valueOf(sp.getInt("UserId", 0)), 20
                    );
                    response3.enqueue(new Callback<ItemContent>() {
                        @Override
                        public void onResponse(Call<ItemContent> call, Response<ItemContent> response) {
                            if (response.body() != null) {
                                ListCat.add(response.body());
                            }
                            LoopCat(vi, ListCat);
                        }

                        @Override
                        public void onFailure(Call<ItemContent> call, Throwable t) {
                            LoopCat(vi, ListCat);
                        }
                    });
                } else {
                    LoopCat(vi, ListCat);
                }
            }

            @Override
            public void onFailure(Call<ResultHighLight> call, Throwable t) {

            }
        });
    }

    /**
     * Appends one row per category to content_layout in list order without removing existing rows;
     * each row holds a title, a button that opens the full category, and a horizontal cover list
     * with its own adapter.
     */
    private void LoopCat(LayoutInflater vi, List<ItemContent> listCat) {
        for (final ItemContent item : listCat) {
            View view = vi.inflate(R.layout.item_category, null);
            // The row is tagged with its category id, so UpdateHistory finds the history row "101".
            view.setTag(item.getId());
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_Cover);
            ImageButton btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);

            // The language "th" shows the Thai name; any other language shows the English name.
            if (MainApplication.getLanguage().equals("th")) {
                tv_title.setText(item.getNameTh());
            } else {
                tv_title.setText(item.getNameEn());
            }

            btn_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arg = new Bundle();
                    arg.putString("MenuId", item.getId());
                    CategoryFragment cf = new CategoryFragment();
                    cf.setArguments(arg);

                    // The history row's button goes through the "H" menu entry, which checks login
                    // and avoids stacking a second history screen; any other id opens a
                    // CategoryFragment with that MenuId over a cleared back stack.
                    if (item.getId().equals("101")) {
                        ItemMenu item = new ItemMenu();
                        item.setId("H");
                        ChoseOpenMenu(item);
                    } else {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        OpenFragment().replace(R.id.fragment_container, cf).addToBackStack(null).commit();
                    }

                }
            });

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new ContentAdapter(getBaseContext(), item.getContents(),
                    new ContentAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(ItemSubContent item) {
                            // A cover needing login for its detail or its video opens only for a
                            // logged-in user, otherwise an alert is shown; covers needing neither
                            // open for anyone. Both opening paths start at episode "0", part 1.
                            if (item.getRequiredLogin().getViewContentDetail() || item.getRequiredLogin().getViewContentVideo()) {
                                if (sp.getInt("UserId", 0) != 0) {
                                    PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(), "0", 1);
                                } else {
                                    Helper.showAlert(PlaylistActivity.this, getString(R.string.Alert), getString(R.string.PleaseLogin), true, false,
                                            null,
                                            null);
                                }
                            } else {
                                PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(), "0", 1);
                            }
                        }
                    }
            );
            mRecyclerView.setAdapter(mAdapter);
            content_layout.addView(view);
        }
        // Sets the font on every row at once after the loop, rather than per row.
        Helper.applyFont(getBaseContext(), content_layout);
    }

    /**
     * Any action on the launching intent but the launcher's MAIN opens the settings screen. SetLang
     * restarts this activity with action "ChangeLang" so the user lands back on settings after the
     * language switch.
     */
    private void SetAction(){
        Intent intent = getIntent();
        // An intent with no action leaves the home list showing, as does the launcher's MAIN
        // action.
        if(intent.getAction()!=null && !intent.getAction().equals(Intent.ACTION_MAIN)){
            OpenFragment().replace(R.id.fragment_container, new SettingFragment(),"SP").addToBackStack(null).commit();
        }

    }

    /**
     * Dispatches a drawer entry by id: "M" clears the back stack to reach the home list, "F" and
     * "H" open favorites and history after a login check, "R" shows the redeem popup, "V" does
     * nothing, and any other id opens a CategoryFragment with that id. The drawer is closed
     * afterwards except for "V" and a failed login check, which return first.
     */
    private void ChoseOpenMenu(ItemMenu itemMenu) {
        switch (itemMenu.getId()) {
            case "M":
                // Pops only when something is stacked, so choosing the home entry while home is
                // showing just closes the drawer.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case "F":
                if(CheckLogin()){
                    // Looked up by its tag so a second tap while favorites is already shown does
                    // not stack another copy; the history branch uses "HF" the same way.
                    if (getSupportFragmentManager().findFragmentByTag("FF") == null) {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                                android.R.anim.slide_in_left, android.R.anim.slide_out_right
                        ).replace(R.id.fragment_container, new FavoriteFragment(),"FF").addToBackStack(null).commit();
                    }
                }else{
                    return;
                }
                break;
            case "R":
                AdPopupRedeem();
                break;
            case "H":
                if(CheckLogin()){
                    if (getSupportFragmentManager().findFragmentByTag("HF") == null) {
                        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                                android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                                android.R.anim.slide_in_left, android.R.anim.slide_out_right
                        ).replace(R.id.fragment_container, new HistoryFragment(), "HF").addToBackStack(null).commit();
                    }
                }else{
                    return;
                }
                break;
            case "V":
                return;
            default:
                Bundle arg = new Bundle();
                arg.putString("MenuId", itemMenu.getId());
                CategoryFragment cf = new CategoryFragment();
                cf.setArguments(arg);

                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Unlike OpenFragment, this transaction sets no custom animations.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cf).addToBackStack(null).commit();
        }
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    private void AdPopup(){
        // The popup is built from the banner data of this reply; if the call fails or the body is
        // empty, no popup appears and the flag stays set for the next onPostCreate.
        Call<ResultAdsPopup> response = OtvService.getInstance().service.GetBannerFirst();
        response.enqueue(new Callback<ResultAdsPopup>() {
            @Override
            public void onResponse(Call<ResultAdsPopup> call, final Response<ResultAdsPopup> response) {
                if (response.body() == null) {
                    return;
                }
                final PopupWindow popupWindow = Helper.popupWindow(PlaylistActivity.this, getLayoutInflater(),response.body().getBannerData());
                ImageView imageView = (ImageView) popupWindow.getContentView().findViewById(R.id.imageAds);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MainApplication.setIsAdShow(false);

                        // The click reads the final response captured from the outer callback.
                        // Target type "W" opens the link in a viewer through ACTION_VIEW and
                        // leaves the popup showing; any other type opens the video fragment for
                        // the banner's season and episode at part 1 and dismisses the popup.
                        if (response.body().getBannerData().getTargetType().equals("W")) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.body().getBannerData().getLinkUrl()));
                            startActivity(browserIntent);
                        } else {
                            PlaylistActivity.OpenVideoFragment(response.body().getBannerData().getContentSeasonId(),
                                    response.body().getBannerData().getContentEpisodeId(), 1);
                            popupWindow.dismiss();
                        }

                    }
                });
                Button btnClose = (Button) popupWindow.getContentView().findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        MainApplication.setIsAdShow(false);
                    }
                });

                // A PopupWindow needs a parent view attached to a window; the drawer layout is one
                // even when no view holds focus.
                popupWindow.showAtLocation(mDrawerLayout, Gravity.NO_GRAVITY, 0, 0);
            }

            @Override
            public void onFailure(Call<ResultAdsPopup> call, Throwable t) {

            }
        });

    }

    private void AdPopupRedeem(){
        // Reached from the "R" menu entry; only the first item of the reply is shown, so a reply
        // with a body but an empty item list makes get(0) throw IndexOutOfBoundsException.
        Call<ResultBanner> response = OtvService.getInstance().service.GetBanner(
                getString(R.string.app_id), "18");
        response.enqueue(new Callback<ResultBanner>() {
            @Override
            public void onResponse(Call<ResultBanner> call, Response<ResultBanner> response) {
                if (response.body() == null) {
                    return;
                }
                PopupWindow popupWindow = Helper.popupWindow(PlaylistActivity.this, getLayoutInflater(),response.body().getItem().get(0));
                popupWindow.showAtLocation(mDrawerLayout, Gravity.NO_GRAVITY, 0, 0);
            }
            @Override
            public void onFailure(Call<ResultBanner> call, Throwable t) {

            }
        });

    }

    /**
     * Compares the language stored under "local" in the "Config" preferences with the new
     * configuration's language; when they differ, the application's language is forced back onto
     * the resources. For example, with "th" stored and the system switched to English, "th"
     * differs from "en" and the Thai resources are restored.
     */
    private void setLocal(Locale newLocale) {
        SharedPreferences sp = getSharedPreferences("Config", MODE_PRIVATE);
        String lang = sp.getString("local", "");
        if(!lang.equals(newLocale.getLanguage())) {
            Locale locale = new Locale(MainApplication.getLanguage());
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Public with a single View parameter, the form android:onClick handlers need; the clicked
     * view must be a TextView, since the result is written into it.
     */
    public void showTimePickerDialog(final View v) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The Date constructor takes the year minus 1900 and a zero-based month,
                        // matching DatePicker's zero-based monthOfYear; picking 5 January 2016
                        // gives year 2016, month 0, day 5, so "05-01-2016".
                        CharSequence s = DateFormat.format("dd-MM-yyyy",new Date(year - 1900, monthOfYear, dayOfMonth));
                        ((TextView) v).setText(s);
                        // The content description uses the pattern from the FormatDateValue
                        // string, which may differ from the visible text.
                        v.setContentDescription(DateFormat.format(getString(R.string.FormatDateValue), new Date(year - 1900, monthOfYear, dayOfMonth)).toString());
                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH)
        );
        // Limits the picker to today or earlier, so no future date can be chosen.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    /**
     * Closes the drawer and opens settings only when no fragment tagged "SP" exists, the tag
     * SetAction also uses, so settings is never stacked twice.
     */
    public void SettingAccount(View v) {
        mDrawerLayout.closeDrawer(Gravity.START);

        if (getSupportFragmentManager().findFragmentByTag("SP") == null) {
            OpenFragment().replace(R.id.fragment_container, new SettingFragment(),"SP").addToBackStack(null).commit();
        }
    }

    /**
     * Button text exactly "English" stores "th"; any other text stores "en". commit writes before
     * the value is read back and the activity restarts.
     */
    public void SetLang(View view) {
        SharedPreferences sharedpreferences = getSharedPreferences("Config", MODE_PRIVATE);

        if (((Button) view).getText().equals("English"))
            sharedpreferences.edit().putString("local", "th").commit();

        else
            sharedpreferences.edit().putString("local", "en").commit();

        // The application language, the default Locale and the base resources are all set before
        // the restart, so the new instance inflates its views with the new strings.
        MainApplication.setLanguage(sharedpreferences.getString("local", ""));
        Locale locale = new Locale(MainApplication.getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Reuses this activity's own intent with the action "ChangeLang", so SetAction in the new
        // instance opens settings; OpenActivity then finishes this instance.
        Intent intent = getIntent();
        intent.setAction("ChangeLang");
        OpenActivity(intent);
    }

    /**
     * Logged out users get no refresh and no progress indicator; logged in users see the progress
     * indicator until the history reply or failure arrives, on every path.
     */
    public void UpdateHistory(){
        if (sp.getInt("UserId", 0) != 0) {
            Helper.showProcess(this);
            Call<ItemContent> response3 = OtvService.getInstance().service.GetHistory(
                    getString(R.string.app_id), String.valueOf(sp.getInt("UserId", 0)), 20
            );
            response3.enqueue(new Callback<ItemContent>() {
                @Override
                public void onResponse(Call<ItemContent> call, Response<ItemContent> response) {
                    // Replaces the history row, which LoopCat tagged "101" and which SetCategory
                    // appends after all highlight categories. Before the rows are built, or when
                    // the first history fetch failed, there is no such row and nothing changes. The
                    // replacement is added back at the end, so it stays last.
                    View old = content_layout.findViewWithTag("101");
                    if (old == null || response.body() == null) {
                        Helper.HideProcess();
                        return;
                    }
                    content_layout.removeView(old);
                    // Reuses the inflater stored by SetCategory's callback, which has run, since
                    // LoopCat built the old row with it.
                    View view = vi.inflate(R.layout.item_category, null);
                    view.setTag("101");
                    TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                    RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.lv_Cover);
                    ImageButton btn_menu = (ImageButton) view.findViewById(R.id.btn_menu);
                    // Builds the row the same way LoopCat does, with the same title choice, button
                    // routing and cover-click rules; a change to one should be matched in the
                    // other.
                    final ItemContent item = response.body();

                    if (MainApplication.getLanguage().equals("th")) {
                        tv_title.setText(item.getNameTh());
                    } else {
                        tv_title.setText(item.getNameEn());
                    }

                    btn_menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle arg = new Bundle();
                            arg.putString("MenuId", item.getId());
                            CategoryFragment cf = new CategoryFragment();
                            cf.setArguments(arg);

                            if (item.getId().equals("101")) {
                                ItemMenu item = new ItemMenu();
                                item.setId("H");
                                ChoseOpenMenu(item);
                            } else {
                                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                OpenFragment().replace(R.id.fragment_container, cf).addToBackStack(null).commit();
                            }

                        }
                    });

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
                    // The replacement adapter is stored in the shared field as well, so the field
                    // then refers to the history row's adapter.
                    mAdapter = new ContentAdapter(getBaseContext(), item.getContents(),
                            new ContentAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(ItemSubContent item) {
                                    if (item.getRequiredLogin().getViewContentDetail() || item.getRequiredLogin().getViewContentVideo()) {
                                        if (sp.getInt("UserId", 0) != 0) {
                                            PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(), "0", 1);
                                        } else {
                                            Helper.showAlert(PlaylistActivity.this, getString(R.string.Alert), getString(R.string.PleaseLogin), true, false,
                                                    null,
                                                    null);
                                        }
                                    } else {
                                        PlaylistActivity.OpenVideoFragment(item.getContentSeasonId(), "0", 1);
                                    }
                                }
                            }
                    );
                    mRecyclerView.setAdapter(mAdapter);
                    // Sets the font on this row only, since LoopCat's pass over the whole layout
                    // ran before this row existed.
                    Helper.applyFont(getBaseContext(), view);
                    content_layout.addView(view);
                    // Hidden on every path, including the early return and the failure callback,
                    // so the progress indicator never stays up.
                    Helper.HideProcess();
                }

                @Override
                public void onFailure(Call<ItemContent> call, Throwable t) {
                    Helper.HideProcess();
                }
            });
        }
    }

}
