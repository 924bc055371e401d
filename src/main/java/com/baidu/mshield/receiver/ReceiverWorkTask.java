/*
 * Wraps a received Context and Intent in a ReceiverJobBase job so that runWork later passes them
 * to ReceiverWork, first to processIntent and then to dispatchIntent.
 */
package com.baidu.mshield.receiver;

import android.content.Context;
import android.content.Intent;

import jobs.ReceiverJobBase;

public class ReceiverWorkTask
  extends ReceiverJobBase
{
  public final Context context;
  public final Intent intent;
  
  public ReceiverWorkTask(ReceiverWork paramReceiverWork, Context paramContext, Intent paramIntent) {
    context = paramContext;
    intent = paramIntent;
  }
  
  @Override
  public void runWork()
  {
    Context localContext = context;
    Intent localIntent = intent;
    // Both static calls get the same pair captured at construction, in this order.
    ReceiverWork.processIntent(localContext, localIntent);
    ReceiverWork.dispatchIntent(localContext, localIntent);
  }
}
