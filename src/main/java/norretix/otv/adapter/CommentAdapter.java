/*
 * Shows one expandable group whose header counts the comments and whose children are an input row
 * followed by one row per comment. The input row's button sends the typed text for the current
 * user and episode, then reloads the comments. When the reload returns any, it swaps them into
 * mComment, grows the parent's height by one measured comment row and notifies the list. A user id
 * of "0" gets a login alert instead of any request.
 */
package norretix.otv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.api.OtvService;
import norretix.otv.model.ResultLogin;
import norretix.otv.model.ResultVideo;
import norretix.otv.utils.Helper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Current comment data, replaced from the reload callback, so counts and rows read it fresh on
     * each call.
     */
    private ResultVideo mComment;
    private final String mUserId;
    private final String mEpisodeId;

    public CommentAdapter(Context context, ResultVideo body, String episodeId, String userId) {

        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mComment = body;
        mUserId = userId;
        mEpisodeId = episodeId;

    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One extra child for the input row at position 0; for example 3 comments give 4 children,
        // and child 2 shows comment index 1.
        return mComment.getComment().size()+1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_comment_group, null);

        TextView tvComment = (TextView) view.findViewById(R.id.tv_Total_Comment);

        // Builds a padded label from the current comment count: a space, the count, a space, the
        // localized word, then two spaces.
        String comment = " " + mComment.getComment().size() + " " + mContext.getString(R.string.Comment) + "  ";

        tvComment.setText(comment);

        Helper.applyFont(mContext, view);

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        View view = null;

        // Position 0 is always the input row, and every other position maps to comment
        // childPosition - 1. A new view is inflated on each call and convertView is not reused.
        if (childPosition == 0) {

            view = mInflater.inflate(R.layout.item_comment_edit, null);

            final Button btn_comment = (Button) view.findViewById(R.id.btn_comment);
            final EditText et_comment = (EditText) view.findViewById(R.id.et_comment);

            btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user id of "0" is treated as not logged in and takes the alert branch
                    // below.
                    if (!mUserId.equals("0")) {
                        // Points are requested alongside the comment and the outcome is ignored;
                        // both calls are enqueued, so neither blocks the click handler.
                        OtvService.getInstance().service.AddPoint(mContext.getString(R.string.dev_id),
                                mContext.getString(R.string.secret_key),
                                mContext.getString(R.string.app_id),
                                mUserId,
                                mEpisodeId,
                                "comment",
                                1).enqueue(new Callback<ResultLogin>() {
                            @Override
                            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {
                            }

                            @Override
                            public void onFailure(Call<ResultLogin> call, Throwable t) {
                            }
                        });

                        // The comment text is read when this call is built, before the field is
                        // cleared at the end of the click, so clearing cannot empty what was sent.
                        OtvService.getInstance().service.AddComment(mContext.getString(R.string.dev_id),
                                mContext.getString(R.string.secret_key),
                                mContext.getString(R.string.app_id),
                                mUserId,
                                mEpisodeId,
                                et_comment.getText().toString()).enqueue(new Callback<ResultLogin>() {
                            @Override
                            public void onResponse(Call<ResultLogin> call, Response<ResultLogin> response) {

                                // Runs only after the add request gets an HTTP response, error
                                // statuses included, so when the server accepted the comment the
                                // reload sees it.
                                OtvService.getInstance().service.GetComment(mContext.getString(R.string.app_id),
                                        mEpisodeId, 0).enqueue(new Callback<ResultVideo>() {
                                    @Override
                                    public void onResponse(Call<ResultVideo> call, Response<ResultVideo> response) {

                                        // An error status has no body, and an empty list has no
                                        // row to measure; either way the list stays as it was.
                                        if (response.body() == null || response.body().getComment().isEmpty()) {
                                            return;
                                        }
                                        mComment = response.body();

                                        // The new row is measured at the parent's exact width with
                                        // unbounded height. getChildView with position 1 builds
                                        // the first comment's row, which exists because of the
                                        // empty check above. Its height is added to the parent's
                                        // fixed height so the list has room for one more row
                                        // before the refresh.
                                        int desiredWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                                        View newComment = getChildView(groupPosition,1,false,null,parent);
                                        newComment.measure(desiredWidth,View.MeasureSpec.UNSPECIFIED);
                                        parent.getLayoutParams().height+= newComment.getMeasuredHeight();

                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Call<ResultVideo> call, Throwable t) {

                                    }
                                });
                            }

                            @Override
                            public void onFailure(Call<ResultLogin> call, Throwable t) {

                            }
                        });

                    } else {
                        Helper.showAlert(parent.getContext(),
                                mContext.getString(R.string.Alert),
                                mContext.getString(R.string.PleaseLogin),
                                true,
                                false,
                                null,null);
                    }
                    // Cleared on both branches, right after any requests are enqueued.
                    et_comment.setText("");
                }
            });


        } else {
            view = mInflater.inflate(R.layout.item_comment, null);

            TextView tvName = (TextView) view.findViewById(R.id.tv_DisplayName);
            TextView tvComment = (TextView) view.findViewById(R.id.tv_Comment);

            // Offset by one to skip the input row at position 0.
            tvName.setText(mComment.getComment().get(childPosition - 1).getDisplayName());
            tvComment.setText(mComment.getComment().get(childPosition - 1).getComment());
        }

        Helper.applyFont(mContext, view);

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
