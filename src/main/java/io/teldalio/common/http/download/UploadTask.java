/*
 * Sends one file to a URL as the single part of a multipart/form-data POST, reports byte progress,
 * then hands the converted reply to a ProgressListener. call drives the steps: upload builds the
 * part header and footer and opens the connection, uploadFile streams header, file and footer
 * while counting bytes, and convertResponse turns the reply into T through the Converter.
 * Cancellation is polled between and during these steps, and a canceled task skips onFinished.
 */
package io.teldalio.common.http.download;

import io.teldalio.common.http.Converter;
import io.teldalio.common.http.ErrorType;
import io.teldalio.common.http.InvocationError;
import io.teldalio.common.http.ProgressListener;
import io.teldalio.common.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

public class UploadTask<T> extends CallableTask<Boolean> {

    /**
     * Multipart syntax puts two hyphens before the boundary to open a part, and two more after it
     * to close the body; the header and footer built in upload use these.
     */
    public final static String BOUNDARY = "7cd4a6d158c";
    public final static String MP_BOUNDARY = "--" + BOUNDARY;
    public final static String END_MP_BOUNDARY = "--" + BOUNDARY + "--";
    public final static String MULTIPART_FORM_DATA = "multipart/form-data";


    /**
     * Starts empty so upload can iterate without a null check; a non-null map from the constructor
     * replaces it.
     */
    private Map<String, String> headers = Collections.emptyMap();
    private URL url;
    private Converter responseConverter;
    private String uploadName;
    private File uploadFile;
    private ProgressListener<T> listener;
    private Type type;

    public UploadTask(String url, String uploadName, File file, Map<String, String> headers, Converter converter, Type type,
                      ProgressListener<T> listener) throws MalformedURLException {
        // Parsing here means a malformed URL fails at construction rather than inside call.
        this.url = new URL(url);
        this.uploadName = uploadName;
        this.uploadFile = file;
        if (headers != null) {
            this.headers = headers;
        }
        this.responseConverter = converter;
        this.listener = listener;
        this.type = type;
    }


    @Override
    public Boolean call() throws Exception {
        try {
            listener.onStarted();
            HttpURLConnection connection = upload();
            // A null connection means the task was canceled, so onFinished is not called.
            if (connection != null) {
                listener.onFinished(convertResponse(connection, type));
            }
            // Runs after success or a cancel, but is skipped when anything above throws.
            getTaskController().stop();
        } catch (Throwable throwable) {
            // Any Throwable, including one raised by a listener callback, becomes an
            // UNKNOWN_ERROR, and the method still returns TRUE.
            listener.onError(new InvocationError(ErrorType.UNKNOWN_ERROR, throwable));
        }
        return Boolean.TRUE;
    }

    private HttpURLConnection upload() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // This is set before the caller's headers, so a caller header named Content-Type replaces
        // it.
        connection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
        connection.setRequestMethod("POST");

        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append(MP_BOUNDARY).append("\r\n");
        // uploadName is used as both the form field name and the file name.
        headerBuilder.append("Content-Disposition: form-data; name=").append("\"").append(uploadName)
                .append("\"; filename=").append("\"").append(uploadName).append("\"\r\n");
        headerBuilder.append("Content-Type: application/octet-stream").append("\r\n\r\n");

        StringBuilder footerBuilder = new StringBuilder();
        footerBuilder.append("\r\n").append(END_MP_BOUNDARY).append("\r\n");

        OutputStream outputStream = null;
        FileInputStream fileInputStream = null;
        try {
            if (isCanceled()) {
                return null;
            }
            // Output must be enabled before getOutputStream is called.
            connection.setDoOutput(true);
            outputStream = connection.getOutputStream();
            fileInputStream = new FileInputStream(uploadFile);
            // getBytes uses the platform default charset, and the lengths of the resulting arrays
            // feed the progress total.
            uploadFile(outputStream, fileInputStream, headerBuilder.toString().getBytes(),
                    footerBuilder.toString().getBytes(), uploadFile.length());
            if (isCanceled()) {
                return null;
            }
        } finally {
            // Both streams close on every path; the connection stays open so convertResponse can
            // read the reply.
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(outputStream);
        }

        return connection;
    }

    private void uploadFile(OutputStream outputStream, InputStream inputStream, byte[] header, byte[] footer, long fileSize) throws IOException {
        // For example, a 200-byte header, a 2500-byte file and a 40-byte footer give a total of
        // 2740; with full 1024-byte reads, progress reports 0, 200, 1224, 2248, 2700 and 2740.
        long total = header.length + fileSize + footer.length;
        long uploadSize = 0;
        listener.onProgress(uploadSize, total);
        outputStream.write(header);
        uploadSize += header.length;
        listener.onProgress(uploadSize, total);

        // the footer is only sent when the upload was not canceled
        if (!isCanceled()) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                if (isCanceled()) {
                    // A cancel in the middle returns without writing the footer.
                    return;
                }
                uploadSize += len;
                outputStream.write(buffer, 0, len);
                listener.onProgress(uploadSize, total);
            }

            outputStream.write(footer);
            uploadSize += footer.length;
            listener.onProgress(uploadSize, total);
        }
    }

    /**
     * Buffers the whole body in memory and decodes it as UTF-8 before conversion; with no
     * converter the result is null.
     */
    private T convertResponse(HttpURLConnection response, Type type) throws IOException {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = response.getInputStream();
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                // A cancel stops reading, and the bytes read so far are still passed to the
                // converter.
                if (isCanceled()) {
                    break;
                }
                outputStream.write(buffer, 0, len);
            }
            return (responseConverter != null) ? responseConverter.convertToObject(new String(outputStream.toByteArray(), "utf-8"), type) : null;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

}
