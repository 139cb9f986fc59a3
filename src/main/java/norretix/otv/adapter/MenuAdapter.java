/*
 * Builds a side menu from four fixed entries, then the caller's items, then a version entry. Each
 * row is drawn with a localized name, an optional divider and an icon. Icons are kept as drawable
 * resource ids in string form and parsed back when a row is drawn.
 */
package norretix.otv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.application.MainApplication;
import norretix.otv.model.ItemMenu;
import norretix.otv.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {

    Context mContext;
    public List<ItemMenu> listMenu;

    public MenuAdapter(Context context, List<ItemMenu> items,String version){

        mContext = context;
        // SetMainMenu creates listMenu, so it must run before addAll; for example 3 items give 4
        // fixed, 3 given and 1 version entry, 8 rows in all.
        SetMainMenu();
        listMenu.addAll(items);
        // Marks the last row before the version entry with a divider; with an empty item list that
        // is the fourth fixed entry, which already has one.
        listMenu.get(listMenu.size()-1).setLine(true);
        SetVersion(version);
    }

    @Override
    public int getCount() {
        return listMenu.size();
    }

    @Override
    public ItemMenu getItem(int position) {
        return listMenu.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.item_menu,parent,false);
        TextView textView = (TextView) view.findViewById(R.id.tv_MenuName);

        if(MainApplication.getLanguage().equals("th"))
            textView.setText(listMenu.get(position).getNameTh());
        else
            textView.setText(listMenu.get(position).getNameEn());

        View line = view.findViewById(R.id.line);
        // The divider is only ever made visible here; other rows keep the layout's own visibility.
        if(listMenu.get(position).isLine())
            line.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
        // Any failure parsing or loading the icon id is swallowed and leaves the image view as
        // inflated; the version entry is built without an icon.
        try {
            Drawable resImg = mContext.getResources().getDrawable(Integer.parseInt(listMenu.get(position).getIcon()));
            imageView.setImageDrawable(resImg);
        }catch (Exception ex){

        }

        Helper.applyFont(mInflater.getContext(),view);

        return view;
    }

    public void SetMainMenu(){
        ItemMenu itemMenu1 = new ItemMenu();
        itemMenu1.setNameTh("หน้าแรก");
        itemMenu1.setNameEn("Home");
        itemMenu1.setId("M");
        // The drawable id is stored as text and parsed back with Integer.parseInt in getView.
        itemMenu1.setIcon(String.valueOf(R.drawable.ic_home_white_36dp));
        itemMenu1.setLine(false);
        ItemMenu itemMenu2 = new ItemMenu();
        itemMenu2.setNameTh(mContext.getString(R.string.Favorite));
        itemMenu2.setNameEn("Favorite");
        itemMenu2.setId("F");
        itemMenu2.setIcon(String.valueOf(R.drawable.ic_star_white_36dp));
        itemMenu2.setLine(false);
        ItemMenu itemMenu3 = new ItemMenu();
        itemMenu3.setNameTh("ประวัติการรับชม");
        itemMenu3.setNameEn("History");
        itemMenu3.setId("H");
        itemMenu3.setIcon(String.valueOf(R.drawable.ic_visibility_white_36dp));
        itemMenu3.setLine(false);
        ItemMenu itemMenu4 = new ItemMenu();
        itemMenu4.setNameTh("แลกคะแนน");
        itemMenu4.setNameEn("Redeem Point");
        itemMenu4.setId("R");
        itemMenu4.setIcon(String.valueOf(R.drawable.ic_copyright_white_36dp));
        itemMenu4.setLine(true);
        // Replaces any existing list, so calling this again drops every entry added before.
        listMenu = new ArrayList<>();
        listMenu.add(itemMenu1);
        listMenu.add(itemMenu2);
        listMenu.add(itemMenu3);
        listMenu.add(itemMenu4);
    }

    public void SetVersion(String version){

        ItemMenu itemMenu = new ItemMenu();
        itemMenu.setNameTh("เวอร์ชัน : "+ version);
        itemMenu.setNameEn("Version : "+ version);
        itemMenu.setId("V");
        itemMenu.setLine(true);
        listMenu.add(itemMenu);
    }


}
