/*
 * Fills a list with one row per installed-app PackageInfo, showing the app's label and icon. Rows
 * are recycled through a ViewHolder kept in the view's tag. The label and icon are looked up from
 * the supplied PackageManager each time a row is bound, so nothing is cached per package.
 */
package com.selriza.adapter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriza.R;

import java.util.List;

/**
 * This adapter class are used to show list of application which is install on Android devices.
 *
 */

public class AppListAdapter extends BaseAdapter {
    List<PackageInfo> packageList;
    /**
     * An Activity rather than a plain Context, because getView takes its LayoutInflater directly
     * from it.
     */
    Activity context;
    PackageManager packageManager;

    public AppListAdapter(Activity context, List<PackageInfo> packageList, PackageManager packageManager) {
        this.context = context;
        this.packageList = packageList;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds a row position to a view. When the list passes a convertView it is reused, so
     * inflation and findViewById run only for fresh rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_applist, null);
            viewHolder.apkName = convertView.findViewById(R.id.appname);
            viewHolder.iv_app_icon = convertView.findViewById(R.id.iv_app_icon);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        PackageInfo pkg = (PackageInfo) this.getItem(position);
        // Both icon and label come from the package's applicationInfo; the label is a
        // CharSequence, turned into a String for the TextView.
        Drawable drawableIcon = packageManager.getApplicationIcon(pkg.applicationInfo);
        String appName = packageManager.getApplicationLabel(pkg.applicationInfo).toString();

        viewHolder.apkName.setText(appName);
        viewHolder.iv_app_icon.setImageDrawable(drawableIcon);

        return convertView;
    }

    private class ViewHolder {
        TextView apkName;
        ImageView iv_app_icon;

    }

}
