/*
 * Error callback that swallows every WebServiceFailedException, so a failure of the request it is
 * set on reaches no screen and leaves the owner untouched.
 */
package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener for requests whose failures are deliberately ignored. It keeps an owner only to
 * match its siblings.
 */
class ViewedEventsErrorListener implements OnWebServiceErrorListener {
  final ToDoDataFragment owner;

  ViewedEventsErrorListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceError(WebServiceFailedException wsfEx) {

  }
}
