package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.models.response.ChangesResponse;

class ChangesErrorListener implements OnWebServiceErrorListener {
  final ToDoDataFragment owner;

  ChangesErrorListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceError(WebServiceFailedException wsfEx) {
    // An empty response replaces the old one so that later state checks see no changes instead of
    // stale ones.
    owner.toDoResponse = new ChangesResponse();
    if (owner.loadListener != null) {
      owner.loadListener.onLoadFailed(wsfEx);
    }
    // State listeners are notified even after a failure, so a loading indicator can end.
    owner.notifyStateChanged();
  }
}
