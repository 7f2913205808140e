// Replacement for the Downloader library (com.download.library): the extra information handed to
// the listener with each report; the app reads none of it.
package com.download.library;

public class Extra {
}
