package com.github.mivetra;

import androidx.annotation.NonNull;

import com.github.mivetra.error.ErrorResult;

/**
 * 日志回调类。
 * <p>
 * 此类提供对结果和错误事件的抽象。
 */
public abstract class LogCallback {

    /**
     * 处理结果的抽象方法。
     * <p>
     * 子类应该实现此方法来处理结果。
     *
     * @param result 结果对象，不应为 null。
     */
    public abstract void onResult(@NonNull Object result);

    /**
     * 处理错误事件的抽象方法。
     * <p>
     * 子类应该实现此方法来处理错误事件。
     *
     * @param event 表示错误事件的 ErrorResult 对象，不应为 null。
     */
    public abstract void onEvent(@NonNull ErrorResult event);
}
