/*
 * Shows a screen listing apps fetched from a remote service, with feedback and optional settings
 * buttons. loadData first starts a loader that reads the last cached app list from preferences,
 * then requests a fresh list over the network; a successful response is written back to the same
 * preference key and the loader runs again, so cached data shows first and is then refreshed.
 * AppsLoader parses the cached JSON off the main thread, and MeegaAppsResults flags which listed
 * packages are installed on the device. onLoadFinished rebuilds one row per app, and a row's click
 * either launches the installed app or opens its store page.
 */
package com.lantarix.meegasdk.core.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;
import com.lantarix.meegasdk.core.R;
import com.lantarix.meegasdk.core.app.GlobalConfig;
import com.lantarix.meegasdk.core.io.bean.MeegaApp;
import com.lantarix.meegasdk.core.io.net.MeegaRequest;
import com.lantarix.meegasdk.core.io.net.RequestManager;
import com.lantarix.meegasdk.core.log.LogDog;
import com.lantarix.meegasdk.core.ui.BaseLazyFragment;
import com.lantarix.meegasdk.core.util.AppUtils;
import com.lantarix.meegasdk.core.util.FeedbackUtils;
import com.lantarix.meegasdk.core.util.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;

public class MoreFragment extends BaseLazyFragment implements
        LoaderManager.LoaderCallbacks,
        View.OnClickListener {

    /**
     * Read from the global context when the fragment object is constructed, so GlobalConfig must
     * be ready before any instance is created.
     */
    private final String freeAppsLabel = GlobalConfig.getContext().getString(R.string.more_meega_apps_free);
    private final String openAppsLabel = GlobalConfig.getContext().getString(R.string.more_meega_apps_open);

    private LinearLayout appsContainer;
    private View appsCategoryTitle;
    private View myAppsScrollView;
    private LinearLayout myAppsContainer;
    private View myAppsCategoryTitle;
    private View feedbackButton;
    private View settingsButton;
    private View settingsDivider;
    private View footer;

    private Callback callback;

    /**
     * Both lists are cleared and refilled on each load result; rows are built from apps, while
     * installedApps holds the subset found on the device.
     */
    private List<MeegaApp> installedApps = new ArrayList<>();
    private List<MeegaApp> apps = new ArrayList<>();

    @Override
    protected final View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_more, null);

        appsContainer = (LinearLayout) view.findViewById(R.id.meegaAppsContainer);
        appsCategoryTitle = view.findViewById(R.id.meegaAppsCategoryTitle);
        myAppsScrollView = view.findViewById(R.id.myAppsScrollView);
        myAppsContainer = (LinearLayout) view.findViewById(R.id.myAppsContainer);
        myAppsCategoryTitle = view.findViewById(R.id.myAppsCategoryTitle);
        feedbackButton = view.findViewById(R.id.btn_feedback);
        feedbackButton.setOnClickListener(this);
        settingsButton = view.findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);
        settingsDivider = view.findViewById(R.id.settingsDivider);

        // The settings button and divider become visible only when a callback is present;
        // otherwise they keep the layout's visibility.
        if (callback != null) {
            settingsButton.setVisibility(View.VISIBLE);
            settingsDivider.setVisibility(View.VISIBLE);
        }

        footer = view.findViewById(R.id.footer);

        // Logged each time the view is created.
        LogDog.createEvent("more_show").send();

        return view;
    }

    @Override
    protected final void loadData() {
        // forceLoad is needed because AsyncTaskLoader's default onStartLoading does nothing and
        // AppsLoader does not override it.
        getLoaderManager().initLoader(0, null, this).forceLoad();

        MeegaRequest mr = new MeegaRequest<MeegaAppsResponse>(
                Request.Method.GET,
                "https://apps.example/api/v1/apps",
                MeegaAppsResponse.class,
                new Response.Listener<MeegaAppsResponse>() {
                    @Override
                    public void onResponse(MeegaAppsResponse response) {
                        // The whole response is serialized again with the shared Gson and stored
                        // under cache_key_more, the key AppsLoader reads.
                        PreferenceUtils.putString("cache_key_more", GlobalConfig.getGson().toJson(response));
                        // initLoader with the same id returns the existing loader, so forceLoad is
                        // what makes it read the newly written cache.
                        getLoaderManager().initLoader(0, null, MoreFragment.this).forceLoad();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                },
                GlobalConfig.getGson()
        );

        // Tagged with this fragment so onDestroy can cancel it by that tag.
        mr.setTag(this);
        RequestManager.addRequest(mr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request tagged in loadData.
        RequestManager.cancelRequests(this);
    }

    @Override
    public Loader<MeegaAppsResults> onCreateLoader(int id, Bundle args) {
        // Creates the loader on GlobalConfig's context rather than on the fragment's activity.
        return new AppsLoader(GlobalConfig.getContext());
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        // The cast is needed because the callbacks are declared raw; null data (nothing cached
        // yet) leaves both lists empty and hides the apps section.
        MeegaAppsResults data = (MeegaAppsResults) o;

        apps.clear();
        installedApps.clear();

        if (data != null) {
            apps.addAll(data.getAllApps());
            installedApps.addAll(data.getInstalledApps());
        }

        if (apps.isEmpty()) {
            appsContainer.setVisibility(View.GONE);
            appsCategoryTitle.setVisibility(View.GONE);
        } else {
            appsContainer.setVisibility(View.VISIBLE);
            appsCategoryTitle.setVisibility(View.VISIBLE);

            // Old rows are removed first, since this runs once for the cached list and again after
            // the network refresh.
            appsContainer.removeAllViews();

            LayoutInflater li = LayoutInflater.from(getActivity());

            for (final MeegaApp app : apps) {
                View child = li.inflate(R.layout.layout_meega_app, null);

                ImageView appIcon = (ImageView) child.findViewById(R.id.appIcon);
                TextView appName = (TextView) child.findViewById(R.id.appName);
                TextView appDescription = (TextView) child.findViewById(R.id.appDescription);
                TextView btnAction = (TextView) child.findViewById(R.id.btnAction);

                // No callback is passed, so nothing is notified when the icon load ends.
                Picasso.with(GlobalConfig.getContext())
                        .load(app.getIconUrl())
                        .into(appIcon, null);

                appName.setText(app.getName());
                appDescription.setText(app.getDescription());
                // The label follows the installed flag set when the results were built, not the
                // state at display time.
                btnAction.setText(app.isInstalled() ? openAppsLabel : freeAppsLabel);

                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag was captured at load time, so an app installed or removed since
                        // then takes the other branch until the next load.
                        if (app.isInstalled()) {
                            AppUtils.launchApp(GlobalConfig.getContext(), app.getPackageName());
                            LogDog.createEvent("meega_apps_click").addProperty("installed", "true").addProperty("package_name", app.getPackageName()).send();
                        } else {
                            AppUtils.openInPlayStore(GlobalConfig.getContext(), app.getPackageName());
                            LogDog.createEvent("meega_apps_click").addProperty("installed", "false").addProperty("package_name", app.getPackageName()).send();
                        }
                    }
                });

                appsContainer.addView(child);
            }
        }

        // The footer is shown after every load result, even when no apps are listed.
        footer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onClick(View v) {
        if (v == settingsButton) {
            if (callback != null) {
            }
        } else if (v == feedbackButton) {
            // Opens a feedback email composer from the hosting activity.
            FeedbackUtils.composeFeedbackEmail(getActivity());
        }
    }

    public interface Callback {
    }

    /**
     * Static, so the loader keeps no reference to the fragment.
     */
    static class AppsLoader extends AsyncTaskLoader<MeegaAppsResults> {

        AppsLoader(Context context) {
            super(context);
        }

        @Override
        public MeegaAppsResults loadInBackground() {
            String cacheMoreJson = PreferenceUtils.getString("cache_key_more", "");

            // With no cached JSON yet, null is returned, which onLoadFinished treats as an empty
            // list.
            if (TextUtils.isEmpty(cacheMoreJson)) {
                return null;
            }

            MeegaAppsResponse response = GlobalConfig.getGson().fromJson(
                    cacheMoreJson,
                    MeegaAppsResponse.class
            );

            // Building the results also checks each package on the device, so that package-manager
            // work runs on this background thread.
            return new MeegaAppsResults(response.getApps());
        }
    }

    static class MeegaAppsResults {
        /**
         * Lombok generates package-private getters, which onLoadFinished uses.
         */
        @Getter(AccessLevel.PACKAGE) private List<MeegaApp> installedApps = new ArrayList<>();
        @Getter(AccessLevel.PACKAGE) private List<MeegaApp> allApps = new ArrayList<>();

        /**
         * Null apps leave both lists empty. Installed apps stay in allApps and are also copied to
         * installedApps; 5 apps with 2 of them installed give allApps 5 entries and installedApps
         * 2.
         */
        MeegaAppsResults(List<MeegaApp> apps) {
            if (apps != null) {
                allApps.addAll(apps);

                for (MeegaApp app : apps) {
                    if (AppUtils.isPackageInstalled(GlobalConfig.getContext(), app.getPackageName())) {
                        // Marks the MeegaApp instance itself, and the row labels and click handler
                        // read that same instance.
                        app.markInstalled();
                        installedApps.add(app);
                    }
                }
            }
        }
    }

    /**
     * Format shared by the network response and the cached JSON, so a change to its serialized
     * name affects both parsing and the cache.
     */
    class MeegaAppsResponse {
        @SerializedName("a")
        @Getter private List<MeegaApp> apps;
    }
}
