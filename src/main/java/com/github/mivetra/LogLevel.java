/*
 * Each constant carries a lowercase label, returned by getName and kept separate from the enum's
 * own name().
 */
package com.github.mivetra;

/**
 * Level of a log element; the name is sent in its "level" field.
 */
public enum LogLevel {
    INFO("info"),
    ERROR("error");

    private final String name;

    LogLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
