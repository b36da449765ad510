/*
 * Lets the user pick a launcher activity and saves it as a favourite slot in AppPreferences, then
 * closes. The slot index arrives in the "position" intent extra. A tap writes type 1 and a
 * "package:activity" string under keys that end in that index. Each grid cell loads its icon and
 * label in an AppIconTask, and the first icon to finish hides the progress bar. Whenever the
 * activity pauses, it asks MainAppService to reload its panel.
 */
package com.tordabex.easytouch.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordabex.easytouch.R;
import com.tordabex.easytouch.service.MainAppService;
import com.tordabex.easytouch.utils.DeviceUtils;
import com.tordabex.easytouch.utils.preferences.AppPreferences;

import java.util.List;

public class PickUpAppActivity extends BaseActivity {

    private static final String TAG = PickUpAppActivity.class.getSimpleName();
    private AppAdapter appAdapter;
    private GridView gridView;
    private PackageManager packageManager;
    private ProgressBar progressBar;
    private Context context;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // A missing extra yields -1. finish() only schedules closing, so the rest of onCreate
        // still runs.
        this.position = getIntent().getIntExtra("position", -1);
        if (position == -1) {
            finish();
        }
        setContentView(R.layout.activity_pick_up_app);
        initAdapter();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This runs on every pause, including the pause after a pick, so the service reloads after
        // each change.
        Intent intent = new Intent(this, MainAppService.class);
        intent.setAction("com.tordabex.easytouch.assistive_reloadpanel_action");
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initAdapter() {
        packageManager = getPackageManager();
        // The launcher activity list is queried once here, so it stays fixed for the life of this
        // activity. initAdapter must precede initViews, which attaches this adapter.
        appAdapter = new AppAdapter(context);
    }

    private void initViews() {
        progressBar = findViewById(R.id.open_app_progressbar);
        gridView = findViewById(R.id.open_app_grid_view);

        // The bar stays visible until an AppIconTask publishes progress after loading an icon.
        progressBar.setVisibility(View.VISIBLE);
        gridView.setAdapter(appAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo app = appAdapter.getApp(position);
                // The value is the package name and the activity class name joined by a colon,
                // such as "com.example.app:com.example.app.MainActivity".
                String value = app.activityInfo
                        .packageName + ":" + app.activityInfo.name;
                // The click parameter position shadows the field, so the field is reached through
                // PickUpAppActivity.this. For slot 3 the keys are "favor_item_type3" and
                // "favor_item_data3".
                AppPreferences.getInstance(context)
                        .putInt("favor_item_type" + PickUpAppActivity.this
                                .position, 1);
                AppPreferences.getInstance(context)
                        .putString("favor_item_data" + PickUpAppActivity.this
                                .position, value);
                // No result is set. The choice is passed only through the preferences written
                // above.
                PickUpAppActivity.this.finish();
            }
        });
    }

    class AppIconTask extends AsyncTask {

        private ImageView iconView;
        private TextView labelView;
        private Drawable icon;
        private ResolveInfo resolveInfo;

        public AppIconTask(ImageView iconView, TextView labelView, ResolveInfo resolveInfo) {
            this.iconView = iconView;
            this.labelView = labelView;
            this.resolveInfo = resolveInfo;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadIcon(params);
        }

        @Override
        protected void onPostExecute(Object drawable) {
            showIcon((Drawable) drawable);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            hideProgress((Drawable[]) values);
        }

        protected Drawable loadIcon(Object[] params) {
            // loadIcon on a ResolveInfo can be slow, which is why it runs in doInBackground.
            icon = resolveInfo.loadIcon(packageManager);
            // publishProgress routes the call to onProgressUpdate on the UI thread, where the
            // progress bar can be changed. Every task does this, and after the first call the bar
            // is already gone.
            publishProgress(new Drawable[]{icon});
            return icon;
        }

        protected void hideProgress(Drawable... values) {
            super.onProgressUpdate(values);
            progressBar.setVisibility(View.GONE);
        }

        protected void showIcon(Drawable result) {
            // With no icon, the image view is hidden and the label is left unset.
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageDrawable(result);
                labelView.setText(resolveInfo.loadLabel(packageManager));
            }
        }
    }

    private class AppAdapter extends BaseAdapter {
        /**
         * Resolved launcher activities from DeviceUtils, indexed by grid position.
         */
        private List<ResolveInfo> apps = null;
        private LayoutInflater inflater;

        public AppAdapter(Context context) {
            apps = DeviceUtils.getLauncherActivities(getPackageManager());
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return getApp(position);
        }

        public ResolveInfo getApp(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewToUse = null;

            final AppViewHolder holder;
            if (convertView == null || convertView.getTag() == null) {
                holder = new AppViewHolder();
                viewToUse = inflater.inflate(R.layout.pick_up_app_item, null, false);
                holder.icon = viewToUse.findViewById(R.id.application_icon_image);
                holder.label = viewToUse.findViewById(R.id.application_label_text);
            } else {
                viewToUse = convertView;
                holder = (AppViewHolder) viewToUse.getTag();
            }
            final ResolveInfo app = getApp(position);
            // A task is started for every bind, and it reads the shared packageManager field.
            final AppIconTask task = new AppIconTask(holder.icon, holder.label, app);
            task.execute(new String[]{""});
            return viewToUse;
        }
    }

    private class AppViewHolder {
        ImageView icon;
        TextView label;
    }
}
