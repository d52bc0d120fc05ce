/*
 * Broadcast receiver that ignores the intent's contents and, on each broadcast, clears the owner's
 * tasks and then calls refreshToDoResponse.
 */
package com.brivitra.patientengagement.todo.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
  final ToDoDataFragment owner;

  RefreshReceiver(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    owner.resetTasks();
    owner.refreshToDoResponse();
  }
}
