package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.ToDoChange;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;

class ChangesListener implements OnWebServiceCompleteListener<ChangesResponse> {
  final ToDoDataFragment owner;

  ChangesListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceComplete(ChangesResponse response) {
    // Lists are built before the response is stored or passed on, so listeners only ever see
    // prepared changes.
    for (ToDoChange toDoChange : response.getChanges()) {
      toDoChange.buildChangeList();
    }
    owner.toDoResponse = response;
    if (owner.loadListener != null) {
      owner.loadListener.onToDoLoaded(response);
    }
    owner.notifyStateChanged();
  }
}
