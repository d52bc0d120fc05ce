/*
 * Gives the WebView its browser-chrome behavior for a MyChartWebViewFragment. It reports closed
 * windows and error-page titles to the fragment's webViewManager, silences beforeunload prompts,
 * shows full-screen video over the activity window and runs the file chooser. File selection spans
 * several calls: onShowFileChooser stores the page's callback and accept types and shows a type
 * picker, and createFileChooserIntent builds the intent for the chosen type. Then
 * completeFileChooser or cancelFileChooser hands the result back and clears the stored state.
 */
package com.brivitra.patientengagement.core.mychartweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import java.util.Set;

@SuppressWarnings("WeakerAccess") class MyChartWebChromeClient extends WebChromeClient {

    /**
     * Output location handed to the camera in createFileChooserIntent; completeFileChooser reads
     * it because the capture result is written there rather than returned in the intent.
     */
    private Uri cameraImageUri;

    /**
     * MIME types the page accepts, kept from onShowFileChooser so the picker intents can filter by
     * them.
     */
    private String[] acceptTypes;

    /**
     * Pending WebView callback; it is non-null only while a chooser request is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private View customView;
    private CustomViewCallback customViewCallback;

    private MyChartWebViewFragment fragment;

    MyChartWebChromeClient(MyChartWebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        // Tells the manager, which by default closes the fragment, once the page closes its
        // window.
        fragment.webViewManager.onFailure(fragment);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // A 4xx/5xx status code or "Service Unavailable" in the title marks an error page.
        if (title.matches("(^|.*\\D)[45]\\d\\d(\\D.*|$)") || title.equalsIgnoreCase("Service Unavailable")) {
            fragment.webViewManager.onServerError(fragment);
        }
    }

    @Override
    public @Nullable Bitmap getDefaultVideoPoster() {
        // Transparent placeholder poster for full-screen video.
        return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Suppress beforeunload dialogs.
        result.confirm();
        // Returning true tells WebView the dialog was handled, and confirm lets the navigation go
        // ahead.
        return true;
    }

    @Override public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback,
                                        FileChooserParams fileChooserParams) {

        // Returning false tells WebView the chooser was not shown; without a context or fragment
        // manager the type picker cannot be shown.
        if (fragment.getContext() == null || fragment.getFragmentManager() == null) {
            return false;
        }

        this.filePathCallback = filePathCallback;
        acceptTypes = fileChooserParams.getAcceptTypes();

        // With no accept types, the request is declined and the callback is not kept.
        if (acceptTypes == null) {
            this.filePathCallback = null;
            return false;
        }

        Set<FileChooserType> allowedTypes = FileUtil.getAllowedTypesForMimeTypes(acceptTypes);
        FileUtil.showFragmentTypeSelection(fragment, allowedTypes);

        // Returning true commits to calling filePathCallback later, through completeFileChooser or
        // cancelFileChooser.
        return true;
    }

    void completeFileChooser(FileChooserType fileChooserType, Intent intent) {
        // With no pending request there is no callback to deliver to, so the user only sees an
        // attachment error toast.
        if (filePathCallback == null) {
            Toast.makeText(fragment.getContext(), R.string.wp_core_filechooser_attachmenterror, Toast.LENGTH_SHORT).show();
            return;
        }

        Uri fileUri = null;

        if (fileChooserType == FileChooserType.ImageTaker) {
            fileUri = cameraImageUri;
        } else if (intent != null) {
            fileUri = intent.getData();
        }

        if (fileUri != null) {
            filePathCallback.onReceiveValue(new Uri[]{ fileUri });
        } else {
            // An empty array reports that no file was picked.
            filePathCallback.onReceiveValue(new Uri[0]);
        }
        // Clearing both fields ends the request, so a second result arriving later goes to the
        // toast branch.
        filePathCallback = null;
        acceptTypes = null;
    }

    /**
     * Leaves the callback untouched when no chooser is open; the accept types are cleared either
     * way.
     */
    void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
            filePathCallback = null;
        }
        acceptTypes = null;
    }

    /**
     * Reverses onShowCustomView: it leaves full screen, detaches the video view and tells WebView
     * the view is hidden, clearing the stored callback so it is notified once.
     */
    @Override public void onHideCustomView() {
        if (customView == null || fragment.getActivity() == null) {
            return;
        }

        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup parentLayout = (ViewGroup) customView.getParent();
        parentLayout.removeView(customView);
        customView = null;

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    @Override public void onShowCustomView(View view, CustomViewCallback callback) {
        // Detaches any video view still shown before the new one replaces it.
        if (customView != null) {
            ViewGroup parentLayout = (ViewGroup) customView.getParent();
            parentLayout.removeView(customView);
        }

        if(fragment.getActivity() == null) {
            return;
        }

        customViewCallback = callback;
        customView = view;

        fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Matching the parent in both dimensions with centered gravity makes the video cover the
        // whole window.
        FrameLayout.LayoutParams covering = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        fragment.getActivity().getWindow().addContentView(customView, covering);
    }

    /**
     * Returns null when the fragment has no context, or when a temporary camera file cannot be
     * created; in the latter case the pending chooser is also cancelled. Picker intents read
     * acceptTypes, so call this after onShowFileChooser and before the request completes.
     */
    Intent createFileChooserIntent(FileChooserType fileChooserType) {
        Context context = fragment.getContext();

        if (context == null) {
            return null;
        }

        Intent result = null;

        switch (fileChooserType) {
            case ImageTaker:
                cameraImageUri = FileUtil.createTempImageUri(context);
                if (cameraImageUri != null) {
                    result = FileUtil.createImageCaptureIntent(context, cameraImageUri);
                }
                else {
                    cancelFileChooser();
                }
                break;
            case ImageChooser:
                result = FileUtil.createImagePickerIntent(acceptTypes);
                break;
            case VideoTaker:
                result = FileUtil.createVideoCaptureIntent();
                break;
            case VideoChooser:
                result = FileUtil.createVideoPickerIntent(acceptTypes);
                break;
            case FileChooser:
                result = FileUtil.createAnyFileIntent();
                break;
        }

        return result;
    }

}
