// Stand-in for PRDownloader's Error: why a download failed.
package com.downloader;

public class Error {
    private final String serverErrorMessage;

    /**
     * This Error holds only a message; PRDownloader's Error also tells server errors from
     * connection errors.
     */
    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
