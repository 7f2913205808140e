// Replacement for AgentWeb (com.just.agentweb): the chrome client type its builder takes, a plain
// android.webkit.WebChromeClient.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
