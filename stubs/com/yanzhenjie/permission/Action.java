/*
 * Stand-in for com.yanzhenjie.permission.Action (AndPermission; no registry serves it here),
 * written from the project's callers.
 */
package com.yanzhenjie.permission;

/**
 * What a request runs with its granted or denied permissions.
 */
public interface Action<T> {
    void onAction(T data);
}
