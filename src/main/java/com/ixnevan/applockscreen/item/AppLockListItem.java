/*
 * Adapts a list of apps, each with a lock button, for a ListView. It keeps rows in its own public
 * data list, and getCount and getView read only that list, not ArrayAdapter's storage. add appends
 * rows, and refreshAdapter must follow so they appear. Each row shows an icon, a selected name and
 * a lock button whose background and opacity reflect isLock. Tapping the button passes the row
 * position to the AppLockButtonClickListener, if one was given.
 */
package com.ixnevan.applockscreen.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixnevan.applockscreen.R;

import java.util.ArrayList;

public class AppLockListItem extends ArrayAdapter {
    /**
     * Callers may edit this list directly, but the view updates only after refreshAdapter or
     * notifyDataSetChanged.
     */
    public ArrayList<Data> data = new ArrayList<>();

    private Context mContext = null;
    private LayoutInflater layoutInflater = null;
    /**
     * A scratch field that getView overwrites on every call; it holds only the most recently bound
     * row's holder.
     */
    private ViewH viewH = null;

    private AppLockButtonClickListener appLockButtonClickListener;
    public interface AppLockButtonClickListener {
        void AppLockButtonClickListener(int pos);
    }

    /**
     * This constructor sets no click listener and leaves mContext null; the inflater comes from
     * the context argument.
     */
    public AppLockListItem(@NonNull Context context, int resource) {
        super(context, resource);
        layoutInflater = LayoutInflater.from(context);
        appLockButtonClickListener = null;
    }

    public AppLockListItem(@NonNull Context context, int resource, AppLockButtonClickListener l) {
        super(context, resource);

        this.mContext = context;
        layoutInflater = LayoutInflater.from(this.mContext);

        appLockButtonClickListener = l;
    }

    /**
     * Appends one row; the list does not show it until refreshAdapter or notifyDataSetChanged is
     * called.
     */
    public void add(String appName, Drawable appIcon, String appPackageName, boolean isLock, View.OnClickListener listener) {
        Data adddata = new Data();

        adddata.add(appName, appIcon, appPackageName, isLock, listener);

        data.add(adddata);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public @NonNull View getView(final int pos, @Nullable View receivedView, @NonNull ViewGroup receivedViewGroup) {
        Context context = receivedViewGroup.getContext();
        final View view;

        // A new row is inflated once and its holder cached in the view tag; a recycled row gets
        // its holder back from that tag.
        if (receivedView == null) {
            viewH = new ViewH();
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            view = layoutInflater.inflate(R.layout.item_app_lock_list, null);

            viewH.appIcon = view.findViewById(R.id.app_icon);

            viewH.appName = view.findViewById(R.id.app_name);

            viewH.appLockButton = view.findViewById(R.id.btn_lock);

            view.setTag(viewH);
        } else {
            view = receivedView;
            viewH = (ViewH) view.getTag();
        }

        viewH.appIcon.setImageDrawable(data.get(pos).appIcon);
        viewH.appName.setText(data.get(pos).appName);
        // Selecting the TextView lets a marquee-ellipsized name scroll; without it a marquee does
        // not run.
        viewH.appName.setSelected(true);

        // Row 0 makes first_line INVISIBLE, keeping its space, while other rows make it GONE, so
        // it takes no space. Both cases are set because the view may be recycled from another
        // position.
        if (pos == 0)
            view.findViewById(R.id.first_line).setVisibility(View.INVISIBLE);
        else view.findViewById(R.id.first_line).setVisibility(View.GONE);


        // A locked app shows the lock background at full opacity, and an unlocked one shows the
        // unlock background at 0.4 alpha.
        if (data.get(pos).isLock) {
            viewH.appLockButton.setBackgroundResource(R.drawable.btn_app_lock);
            viewH.appLockButton.setAlpha(1f);
        } else {
            viewH.appLockButton.setBackgroundResource(R.drawable.btn_app_unlock);
            viewH.appLockButton.setAlpha(0.4f);            
        }

        // The listener is replaced on every bind, so a recycled button reports the position it now
        // shows, not the one it first had.
        viewH.appLockButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (appLockButtonClickListener != null)
                    appLockButtonClickListener.AppLockButtonClickListener(pos);
            }
        });

        return view;
    }

    public void refreshAdapter() {
        this.notifyDataSetChanged();
    }

    public class Data {
        public String appName;
        public Drawable appIcon;
        public String appPackageName;
        public boolean isLock;
        public View.OnClickListener onClickListener;

        public void add(String appName, Drawable appIcon, String appPackageName, boolean isLock, View.OnClickListener clickListener){
            this.appName = appName;
            this.appIcon = appIcon;
            this.appPackageName = appPackageName;
            this.isLock = isLock;
            if (clickListener != null) this.onClickListener = clickListener;
            else this.onClickListener = null;
        }
    }

    class ViewH{
        Switch appLockSwitch;
        Button appLockButton;
        ImageView appIcon;
        TextView appName;
    }
}
