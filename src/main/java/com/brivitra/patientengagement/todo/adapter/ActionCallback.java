package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.todo.models.TaskSummary;

class ActionCallback implements ToDoDataFragment.TaskLoadTask.ResultCallback {
  final ToDoDataFragment owner;

  ActionCallback(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onEmpty() {
    // nothing was loaded, so let the state listener close
    if (owner.stateListener != null) {
      owner.stateListener.onReset();
      // This notice sits inside the listener check, so an empty result with no state listener
      // announces nothing, unlike onLoaded.
      owner.notifyStateChanged();
    }
  }

  @Override
  public void onLoaded(TaskSummary response) {
    owner.setTaskSummary(response);
    owner.notifyStateChanged();
  }
}
