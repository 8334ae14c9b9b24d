package com.mivinex.pingke.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TraverseLocalAppService$TaskAppReceiver extends BroadcastReceiver {

      final TraverseLocalAppService service;

      public TraverseLocalAppService$TaskAppReceiver(TraverseLocalAppService traverseLocalAppService) {
            service = traverseLocalAppService;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
            service.taskApps = intent.getParcelableArrayListExtra("taskApp");
            Log.e("TAG", "get task app in traver ");
            new TaskAppChecker(this);
      }
}
