package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Completion listener for requests whose result is not used. It keeps an owner only to match its
 * siblings.
 */
class NoOpCompleteListener2 implements OnWebServiceCompleteListener<NoOpResult> {
  final ToDoDataFragment owner;

  NoOpCompleteListener2(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceComplete(NoOpResult result) {
    // no op
  }
}
