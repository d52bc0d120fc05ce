package com.brivitra.patientengagement.todo.adapter;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

class HostErrorListener implements OnWebServiceErrorListener {
  final ToDoDataFragment owner;

  HostErrorListener(ToDoDataFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onWebServiceError(WebServiceFailedException wsfEx) {
    // A context that is not an IComponentHost goes straight to the toast.
    if (owner.getContext() instanceof IComponentHost) {
      IComponentHost parent = (IComponentHost) owner.getContext();
      if (!parent.showWebServiceError(wsfEx)) {
        //Since the parent component is not handling this error, we need to handle it
        ToDoHelper.showServerErrorToast(owner.getActivity());
      }
    } else {
      ToDoHelper.showServerErrorToast(owner.getActivity());
    }
    // The state listener is reset whichever way the error was shown.
    if (owner.stateListener != null) {
      owner.stateListener.onReset();
    }
  }
}
