/*
 * Holds the Context and Intent given at construction so that handleIntent, when called, hands them
 * unchanged to MyReceiver.handleReceivedIntent.
 */
package com.baidu.mshield.recv;

import android.content.Context;
import android.content.Intent;

import tasks.ReceiverTaskBase;

public class MyReceiverTask
  extends ReceiverTaskBase
{
  public final Context context;
  public final Intent intent;
  
  public MyReceiverTask(MyReceiver paramMyReceiver, Context paramContext, Intent paramIntent) {
    context = paramContext;
    intent = paramIntent;
  }
  
  @Override
  public void handleIntent()
  {
    MyReceiver.handleReceivedIntent(context, intent);
  }
}
