// Replacement for AgentWeb (com.just.agentweb): the view client type its builder takes, a plain
// android.webkit.WebViewClient.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
