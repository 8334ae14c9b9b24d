package com.talreria.bobo.service;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.talreria.bobo.utils.AppUtils;
import com.talreria.bobo.utils.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {
    private int jobId = 0;

    public JobInfo buildJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(jobId++, new ComponentName(this, JobSchedulerService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        builder.setPeriodic(180000L);
        return builder.build();
    }

    public void scheduleJob(JobInfo jobInfo) {
        Logger.logDebug("JobSchedulerService", "scheduleJob: ");
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(jobInfo);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Logger.logDebug("JobSchedulerService", "onStartJob: " + params.getJobId() + com.bumptech.glide.util.Util.isOnMainThread());
        if (!AppUtils.isServiceRunning(this, "com.talreria.bobo.service.MyService")) {
            Intent intent = new Intent(this, MyService.class);
            startService(intent);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.logDebug("JobSchedulerService", "onStopJob: " + params.getJobId());
        return false;
    }

    @Override
    public void onCreate() {
        Logger.logDebug("JobSchedulerService", "onCreate: ");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logDebug("JobSchedulerService", "onStartCommand: ");
        JobInfo jobInfo = buildJobInfo();
        scheduleJob(jobInfo);
        return JobService.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Logger.logDebug("JobSchedulerService", "onDestroy: ");
        super.onDestroy();
    }
}
