/*
 * Shows vote choices as rows of a platform two-line layout, filling only the first line with the
 * choice text in large primary-colored type.
 */
package norretix.otv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.model.ItemChoice;
import norretix.otv.utils.Helper;

import java.util.List;

public class VoteAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept by reference, so changes the caller makes to the list show in counts and rows read
     * afterwards.
     */
    List<ItemChoice> choiceList;

    public VoteAdapter(Context context, List<ItemChoice> body) {
        mContext = context;
        choiceList = body;
    }

    @Override
    public int getCount() {
        return choiceList.size();
    }

    @Override
    public ItemChoice getItem(int position) {
        return choiceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the choice id parsed as a long; a non-numeric id throws
        // NumberFormatException.
        return Long.parseLong(choiceList.get(position).getChoiceId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        // setTextSize(float) takes scaled pixels, so this is 24sp.
        tv.setTextSize(24);
        tv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        tv.setText(choiceList.get(position).getChoiceText());

        Helper.applyFont(mContext, view);

        return view;
    }
}
