/*
 * Holds one mutable static string naming this build's package.
 */
package com.alrenor.origincolor.constants;

/**
 * 版本包名的配置
 *
 */

public class PackageConfig {

    public static String PACKAGE_NAME = "com.color.by.number.art.year.super";

}
