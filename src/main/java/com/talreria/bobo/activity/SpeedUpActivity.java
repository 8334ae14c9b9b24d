/*
 * Lists the installed user apps and opens the system uninstall screen for them. The list is
 * fetched from AppUtils on an IO thread and copied into the list the adapter shows. An
 * UninstallEvent arriving on RxBus starts the uninstall screen for its package, and when that
 * screen returns, the list is fetched again. The event subscription is composed with
 * bindToLifecycle so it follows this activity's lifecycle.
 */
package com.talreria.bobo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talreria.bobo.R;
import com.talreria.bobo.adapter.SpeedupAdapter;
import com.talreria.bobo.bean.AppInfo;
import com.talreria.bobo.bean.event.UninstallEvent;
import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.RxBus;
import com.talreria.bobo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpeedUpActivity extends BaseActivity  {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.lv_protect)
    ListView mLvProtect;

    /**
     * Owned here and shared with the adapter; it is only changed in place, so the adapter keeps
     * seeing the same instance.
     */
    private List<AppInfo> appList;
    private SpeedupAdapter appAdapter;

    /**
     * Opens the system uninstall screen for pkgName; EXTRA_RETURN_RESULT asks for a result, and
     * request code 1937 is the value onActivityResult checks.
     */
    private void uninstallPackage(String pkgName) {
        Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        Uri packageUri = Uri.parse("package:" + pkgName);
        uninstallIntent.setData(packageUri);
        uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(uninstallIntent, 1937);
    }

    private void setupList() {
        setActionBarColor(Color.parseColor("#88000000"));
        appList = new ArrayList<>();
        // The adapter starts with the empty list; loadApps fills it asynchronously.
        appAdapter = new SpeedupAdapter(appList, context);
        mLvProtect.setAdapter(appAdapter);
        loadApps();
    }

    /**
     * Fetches installed user apps on an IO thread and swaps them into appList on the main thread.
     * If fetching throws, nothing is emitted and the shown list stays as it was.
     */
    private void loadApps() {
        Observable
                .create(new Observable.OnSubscribe<List<AppInfo>>() {
                    @Override
                    public void call(Subscriber<? super List<AppInfo>> subscriber) {
                        try {
                            List<AppInfo> newList = AppUtils.getInstalledUserApps(context);
                            subscriber.onNext(newList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AppInfo>>() {
                    @Override
                    public void call(List<AppInfo> list) {
                        // Clearing and refilling the existing list, then notifying, updates the
                        // adapter without replacing its data source.
                        appList.clear();
                        appList.addAll(list);
                        appAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void setupListeners() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RxBus.getInstance().toObservable(UninstallEvent.class)
                .compose(bindToLifecycle())
                .subscribe(new Action1<UninstallEvent>() {
                    @Override
                    public void call(UninstallEvent uninstallEvent) {
                        try {
                            String pkgName = uninstallEvent.getPackageName();
                            // Null or empty package names are ignored; any exception is caught
                            // here and shown as a toast instead of propagating out of the
                            // subscriber.
                            if (!TextUtils.isEmpty(pkgName)) {
                                uninstallPackage(pkgName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastQuietly(context, "SpeedUpUninstallEventError");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code, so the list matches the device whether the user confirmed
        // or cancelled the uninstall.
        if (requestCode == 1937) {
            loadApps();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_up);
        ButterKnife.bind(this);
        setupList();
        setupListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
