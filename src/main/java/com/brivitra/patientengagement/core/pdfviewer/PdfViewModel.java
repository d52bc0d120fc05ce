/*
 * Resolves a PDF URI to a local File and publishes it through LiveData for the fragment to
 * observe. File URIs are published directly, and http or https URIs are downloaded on a background
 * AsyncTask into a cache temp file. Any other scheme, and every failure, publishes null. pdfUri
 * remembers the last requested URI, so repeated loadPdf calls for the same URI do nothing unless
 * the published file has disappeared. A file that this model downloaded itself is deleted when the
 * model is cleared.
 */
package com.brivitra.patientengagement.core.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PdfViewModel extends ViewModel {
    /**
     * Holds the resolved file, where null means not loaded or failed. Values are posted, so
     * getValue only reflects a post once the main thread has processed it.
     */
    private MutableLiveData<File> pdfFileLiveData = new MutableLiveData<>();
    private Uri pdfUri;
    /**
     * Non-null only while a download is running. onPostExecute clears it, and loadPdf checks it
     * before treating a missing file as stale.
     */
    private PdfDownload pdfDownloadTask;
    /**
     * Records the file produced by this model's own download, so that onCleared deletes only that
     * file.
     */
    private File downloadedPdfFile;

    private void startDownload(Uri pdfUri, Context context) {
        pdfDownloadTask = new PdfDownload(this, context.getCacheDir());
        // Likely to be a url, attempt to download
        try {
            // A URI that does not parse as a URL is reported as a failure right away, and the task
            // is discarded without being run.
            URL pdfUrl = new URL(pdfUri.toString());
            pdfDownloadTask.execute(pdfUrl);
        } catch (MalformedURLException e) {
            pdfDownloadTask = null;
            pdfFileLiveData.postValue(null);
        }
    }

    /* package */ void deletePdfFile() {
        // This deletes whatever file is currently published, which may be a caller's file when the
        // fragment requested delete-after-display.
        File file = pdfFileLiveData.getValue();
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    /*package*/MutableLiveData<File> getPdfFileLiveData() {
        return pdfFileLiveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A file supplied through a file URI is left in place. Only a file still published from
        // this model's own download is removed.
        if (downloadedPdfFile != null && downloadedPdfFile.equals(pdfFileLiveData.getValue())) {
            deletePdfFile();
        }
    }

    /*package*/void loadPdf(Uri pdfUri, Context context) {
        // If the published file no longer exists and no download is in progress, the state is
        // reset. Forgetting pdfUri lets the same URI pass the equality check below and load again.
        if (pdfFileLiveData.getValue() != null && !pdfFileLiveData.getValue().exists() && pdfDownloadTask == null) {
            pdfFileLiveData.postValue(null);
            this.pdfUri = null;
        }
        if (pdfUri == null) {
            this.pdfUri = null;
            if (pdfFileLiveData.getValue() != null) {
                pdfFileLiveData.postValue(null);
            }
        } else if (!pdfUri.equals(this.pdfUri)) {
            this.pdfUri = pdfUri;
            // If the scheme is file, then pull data from internal storage
            if ("file".equals(pdfUri.getScheme()) && pdfUri.getPath() != null) {
                File file = new File(pdfUri.getPath());
                pdfFileLiveData.postValue(file);
            } else if ("http".equals(pdfUri.getScheme()) || "https".equals(pdfUri.getScheme())) {
                startDownload(pdfUri, context);
                // more handling will be done in the onPostExecute method
            } else {
                // Unknown scheme
                pdfFileLiveData.postValue(null);
            }
        }
    }

    /**
     * Writes a PDF file from an InputStream to a temporary file in the cache directory.
     *
     * @param pdfInputStream The InputStream to read from.
     * @param cacheDir The directory where the PDF file will be cached.
     * @return The Uri of the new temporary file, if the file was successfully downloaded, and null otherwise.
     */
    /*package*/static Uri writeToTempFile(InputStream pdfInputStream, File cacheDir) {
        // Data is copied in 16384-byte chunks until read returns -1.
        final int bufferSize = 16384;
        BufferedOutputStream out = null;
        Uri pdfFileUri = null;
        try {
            byte[] data = new byte[bufferSize];
            // createTempFile with a null suffix produces a name like "PDF_123.tmp" in cacheDir.
            File tempPdfFile = File.createTempFile("PDF_", null, cacheDir);
            out = new BufferedOutputStream(new FileOutputStream(tempPdfFile));
            int count;
            // The input stream is not closed here; the caller owns it.
            while ((count = pdfInputStream.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.flush();
            pdfFileUri = Uri.fromFile(tempPdfFile);
        } catch (Exception ex) {
            // On failure no file Uri is returned
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException inner) {
                }
            }
        }
        return pdfFileUri;
    }



    /**
     * The download runs on a background thread, and its result is handed back to the view model on
     * the main thread in onPostExecute.
     */
    private static class PdfDownload extends AsyncTask<URL, Void, File>
    {
        private PdfViewModel viewModel;
        private File cacheDir;

        /*package*/PdfDownload(PdfViewModel viewModel, File cacheDir) {
            this.viewModel = viewModel;
            this.cacheDir = cacheDir;
        }

        @Override
        protected File doInBackground(URL... pdfUrlArray) {
            // With no URL there is nothing to fetch, so the result is null, which is reported as a
            // failure.
            if (pdfUrlArray.length == 0) { return null; }
            URL pdfUrl = pdfUrlArray[0];
            HttpURLConnection connection = null;
            Uri fileUri = null;
            try {
                connection = (HttpURLConnection) pdfUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();

                fileUri = writeToTempFile(connection.getInputStream(), cacheDir);

            } catch (IOException ex) {
                // The download failed, so no file is returned
            } finally {
                if (null != connection) {
                    try {
                        // The response stream is closed before disconnecting, and a close failure
                        // is ignored so that disconnect still runs.
                        connection.getInputStream().close();
                    } catch (IOException inner) {}
                    connection.disconnect();
                }
            }

            // A failed or empty write yields null, which the fragment shows as a download error.
            if (fileUri != null && fileUri.getPath() != null) {
                return new File(fileUri.getPath());
            }
            return null;
        }

        @Override
        protected void onPostExecute(File pdfFile) {
            if (viewModel != null) {
                // Clearing the task reference lets a later loadPdf treat a deleted file as stale
                // and start loading again.
                viewModel.pdfDownloadTask = null;
                viewModel.downloadedPdfFile = pdfFile;
                viewModel.getPdfFileLiveData().postValue(pdfFile);
            }
        }
    }
}
