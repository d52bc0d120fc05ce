/*
 * Completion callback that discards every NoOpResult, so a request that needs a listener can run
 * with nothing done on success; neither the owner nor the result is read.
 */
package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Completion listener for requests whose result is not used. It keeps an owner only to match its
 * siblings.
 */
class ViewedEventsCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {
  final ToDoDataFragment owner;

  ViewedEventsCompleteListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceComplete(NoOpResult result) {
    // no op
  }
}
