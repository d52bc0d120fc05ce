/*
 * When a load request completes, stores the LoadResult as the owner's currentRequest and then
 * calls fetchTasks with it, so fetchTasks already sees the new request.
 */
package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.LoadResult;

class ModelLoadListener implements OnWebServiceCompleteListener<LoadResult> {
  final ToDoDataFragment owner;

  ModelLoadListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceComplete(LoadResult response) {
    owner.currentRequest = response;
    owner.fetchTasks(response);
  }
}
