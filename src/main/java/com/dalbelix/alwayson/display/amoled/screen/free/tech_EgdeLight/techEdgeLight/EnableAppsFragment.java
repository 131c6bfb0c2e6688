/*
 * Lists the apps that do not carry FLAG_SYSTEM, plus the default SMS app and a phone-calls entry.
 * Entries whose package matches a saved AppDbModel are marked with status 1 and that record's
 * colours, and the user's selections and colour edits are written back through AppViewModel.
 * onCreateView binds the RecyclerView and subscribes to the saved records. The first emission
 * starts LoadAppsTask, which fills appList in the background and then hands it to a new
 * AppListAdapter. Lifecycle callbacks cancel that task and remove the overlay views from the
 * WindowManager.
 */
package com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.BlockerPrefs;

import com.dalbelix.alwayson.display.amoled.screen.free.R;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_EgdeLight.techEdgeLight.tech_achievement.TechAchievementView;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppDbModel;
import com.dalbelix.alwayson.display.amoled.screen.free.tech_Room.customRoomDatabase.AppViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the adapter's AppActionListener, so row edits come back here and are persisted through
 * viewModel.
 */
public class EnableAppsFragment extends Fragment implements AppActionListener {
    private ArrayList<AppInfo> appList;
    private RecyclerView recyclerView;
    AppViewModel viewModel;
    View overlayView;
    TechAchievementView achievementView;
    WindowManager windowManager;
    Handler handler = new Handler();
    /**
     * Counts saved-record emissions since the view was created; only the first one starts a load.
     */
    int loadCount = 0;
    /**
     * Kept so every teardown callback can cancel an in-flight load.
     */
    LoadAppsTask loadTask;
    Runnable hideRunnable;


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


    }

    /**
     * Runs on the AsyncTask worker thread and replaces appList with a new list. setupRecycler
     * later reads that list on the main thread, so appList is the state shared between the two
     * steps.
     */
    private void loadApps(List<AppDbModel> savedApps) {


        try {

            List<PackageInfo> packs = Objects.requireNonNull(getActivity()).getPackageManager().getInstalledPackages(0);

            appList = new ArrayList<>();
            appList.clear();

            String defaultApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
            for (int i = 0; i < packs.size(); i++) {


                PackageInfo p = packs.get(i);

                // Skips FLAG_SYSTEM packages. The default SMS app is added separately after the
                // loop, so it still appears when it carries that flag.
                if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;

                try {

                    AppInfo newInfo = new AppInfo();

                    newInfo.setAppName(p.applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                    newInfo.setPackageName(p.packageName);
                    newInfo.setIcon(p.applicationInfo.loadIcon(getActivity().getPackageManager()));
                    newInfo.setStatus(0);

                    // The loop does not break, so if several records share this package name, the
                    // last one's colours win. For example, a record with names equal to
                    // p.packageName sets status 1 and copies colorBg and colorBorder.
                    if (savedApps.size() > 0) {
                        for (AppDbModel app : savedApps) {
                            if (app.names.equals(p.packageName)) {
                                newInfo.setStatus(1);
                                newInfo.setColor1(app.colorBg);
                                newInfo.setColor2(app.colorBorder);
                            }
                        }
                    }


                    appList.add(newInfo);

                } catch (Exception e) {
                    // A failure while loading one app's label or icon drops only that app; the
                    // loop goes on with the rest.
                    e.printStackTrace();
                }

            }

            // Throws NameNotFoundException if the default SMS package is not installed. The catch
            // at the end then skips the SMS and calls entries, but the user apps already in
            // appList are kept.
            ApplicationInfo defApp = getActivity().getPackageManager().getApplicationInfo(defaultApp, 0);

            AppInfo sms = new AppInfo();
            AppInfo calls = new AppInfo();

            sms.setAppName(getActivity().getPackageManager().getApplicationLabel(defApp).toString());
            sms.setPackageName(defaultApp);
            sms.setIcon(getActivity().getPackageManager().getApplicationIcon(defApp));
            sms.setStatus(0);


            if (savedApps.size() > 0) {
                for (AppDbModel app : savedApps) {
                    if (app.names.equals(defaultApp)) {
                        sms.setStatus(1);
                        sms.setColor1(app.colorBg);
                        sms.setColor2(app.colorBorder);

                    }
                }
            }

            // The calls entry never has setStatus called, so its status stays whatever AppInfo
            // starts with.
            calls.setAppName("Phone Calls");
            calls.setPackageName("com.somethings");
            calls.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_phoneico));


            // For these two SMS packages, SMS goes to index 1 and calls to index 2. For example, 5
            // user apps give [app0, sms, calls, app1..app4], 7 entries in all. For any other SMS
            // package, SMS is appended at the end and no calls entry is added.
            if (sms.getPackageName().equals("com.android.mms") ||
                    sms.getPackageName().equals("com.google.android.apps.messaging")) {
                appList.add(1, sms);
                appList.add(2, calls);

            } else {
                appList.add(sms);
                Log.d("facebbok", "ohters");
            }


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Static, and holds the fragment only through a WeakReference, so the pending task does not
     * keep the fragment strongly reachable.
     */
    private static class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<EnableAppsFragment> fragmentRef;
        List<AppDbModel> records;

        LoadAppsTask(EnableAppsFragment fragment, List<AppDbModel> savedApps) {
            this.fragmentRef = new WeakReference<>(fragment);
            records = savedApps;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            fragmentRef.get().loadApps(records);
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
            // cancelled load never reaches setupRecycler.
            fragmentRef.get().setupRecycler();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification_settings_, container, false);

        bindViews(v);

        try {
            observeApps();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return v;

    }

    private void bindViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        BlockerPrefs prefs = new BlockerPrefs(getActivity());

    }

    private void observeApps() {
        // The ViewModel is scoped to this fragment, but the observer below uses the activity as
        // its lifecycle owner, so it stays registered across view recreation.
        viewModel = ViewModelProviders.of(EnableAppsFragment.this).get(AppViewModel.class);
        if (getActivity() == null) return;
        viewModel.getAllNames().observe(getActivity(), new Observer<List<AppDbModel>>() {
            @Override
            public void onChanged(List<AppDbModel> records) {
                // Emissions after the first, such as those caused by saveApp or removeApp, only
                // raise the count and do not rebuild the list.
                loadCount++;
                // Starts one task per counting cycle. onDestroyView resets the count to 0, so the next
                // emission after that loads again.
                if (loadCount == 1) {
                    loadTask = new LoadAppsTask(EnableAppsFragment.this, records);
                    loadTask.execute();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Resetting before cancelling lets the next emission seen by the activity-scoped observer
        // start a fresh load for the new view.
        loadCount = 0;
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }



    /**
     * Builds a new adapter from the current appList each time. Setting the listener connects row
     * actions to the callbacks below.
     */
    private void setupRecycler() {
        try {
            AppListAdapter adapter = new AppListAdapter(getActivity(), appList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setListener(EnableAppsFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSecondColorChanged(String packageName, int color2, int color1) {
        try {

            // The unused lookup throws NameNotFoundException for a package that is not installed.
            // The catch then skips the update, so only color2 for installed packages is stored as
            // the border colour.
            ApplicationInfo applicationInfo = Objects.requireNonNull(getActivity()).getPackageManager().getApplicationInfo(packageName, 0);
            viewModel.updateBorder(packageName, color2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFirstColorChanged(String packageName, int color1, int color2) {
        try {
            // As in the border callback, the lookup acts as an installed-package check before
            // color1 is stored as the background.
            ApplicationInfo applicationInfo = Objects.requireNonNull(getActivity()).getPackageManager().getApplicationInfo(packageName, 0);
            viewModel.updateBg(packageName, color1);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveApp(AppDbModel app) {
        try {
            // The record is inserted only if app.names resolves to an installed package.
            ApplicationInfo applicationInfo = Objects.requireNonNull(getActivity()).getPackageManager().getApplicationInfo(app.names, 0);
            viewModel.insert(app);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void removeApp(String pkgName) {
        try {
            // Unlike the other callbacks, deletion has no installed-package check.
            viewModel.deleteByName(pkgName);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        try {
            // Hiding and removal sit in separate try blocks, so removal is still attempted if
            // hiding throws.
            if (overlayView != null && overlayView.isShown()) {
                overlayView.setVisibility(View.GONE);
            }

        } catch (Exception ev) {
            ev.printStackTrace();
        }

        try {
            if (overlayView != null)
                windowManager.removeViewImmediate(overlayView);
        } catch (Exception ev) {
            ev.printStackTrace();
        }


        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            if (handler != null) {
                // Pending hideRunnable callbacks are dropped first, so none can run after the
                // views are hidden and removed.
                handler.removeCallbacks(hideRunnable);
            }

            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }

            if (achievementView.getVisibility() == View.VISIBLE) {
                achievementView.setVisibility(View.GONE);
            }
        } catch (Exception ev) {
            Log.d("onStop", "onStop: " + ev.getMessage());
            ev.printStackTrace();
        }

        try {

            // Both removals share one try block. If removing overlayView throws, achievementView
            // is not removed.
            windowManager.removeViewImmediate(overlayView);
            windowManager.removeViewImmediate(achievementView);

        } catch (Exception ev) {
            ev.printStackTrace();
        }
        // The load is cancelled here as well as in onDestroyView, so a task still running when the
        // fragment stops cannot call setupRecycler afterwards.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        super.onStop();
    }
}
