package norretix.otv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import norretix.otv.R;
import norretix.otv.model.ItemBanner;

import com.bumptech.glide.Glide;

/**
 * Shared UI helpers: the app font, alerts, the one progress dialog and the banner popup.
 */
public class Helper {

    private static final String FONT = "fonts/Garuda.ttf";
    private static Typeface typeface;
    private static ProgressDialog progressDialog;

    /**
     * Sets the app font on every TextView in the view's tree, the view itself included.
     */
    public static void applyFont(Context context, View view) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(context, group.getChildAt(i));
            }
        }
    }

    /**
     * Shows an alert with an OK and a Cancel button as asked; a null listener just closes it.
     */
    public static void showAlert(Context context, String title, String message, boolean withOk, boolean withCancel,
                                 DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (withOk) {
            builder.setPositiveButton(android.R.string.ok, okListener);
        }
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, cancelListener);
        }
        builder.show();
    }

    public static void showProcess(Context context) {
        HideProcess();
        progressDialog = ProgressDialog.show(context, null, null, true);
    }

    public static void HideProcess() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A full-screen popup showing the banner image, closed by btnClose. The caller shows it.
     */
    public static PopupWindow popupWindow(Activity activity, LayoutInflater inflater, ItemBanner banner) {
        View popupView = inflater.inflate(R.layout.popup_ads, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Glide.with(activity).load(banner.getImgFile()).into((ImageView) popupView.findViewById(R.id.imageAds));
        popupView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        applyFont(activity, popupView);
        return popupWindow;
    }
}
