/*
 * Holds the global debug switch that the application reads at startup.
 */
package com.dranedor.common;

public class CommonConfig {
    //开发环境线上环境配置
    public static boolean isDeubg = true;
}
