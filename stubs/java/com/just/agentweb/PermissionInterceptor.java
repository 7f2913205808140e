// Replacement for AgentWeb (com.just.agentweb): asked before a web action that needs permissions.
package com.just.agentweb;

public interface PermissionInterceptor {

    /**
     * @return true 拦截（不再继续该动作）
     */
    boolean intercept(String url, String[] permissions, String action);
}
