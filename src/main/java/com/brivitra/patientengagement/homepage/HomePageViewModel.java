/*
 * Gives the home page's view models a shared loading status, starting at NOT_STARTED, which their
 * load listeners write and views read through getLoadingStatus.
 */
package com.brivitra.patientengagement.homepage;

import androidx.lifecycle.ViewModel;

/**
 * Base of the home page's models (feed, menus): holds how far their loading has got.
 */
public abstract class HomePageViewModel extends ViewModel {

    public enum LoadingStatus {
        NOT_STARTED,
        LOADING,
        SUCCESS,
        FAILURE,
        CANCELED
    }

    /**
     * Written by the model's load listeners.
     */
    public LoadingStatus _loadingStatus = LoadingStatus.NOT_STARTED;

    public LoadingStatus getLoadingStatus() {
        return _loadingStatus;
    }
}
