/*
 * Holds the portal address, read from system property ixrotro.url or a fixed default.
 */
package com.ixrotro.letvapp;

/**
 * 机顶盒常量
 */
public interface Cost {
	String url = System.getProperty("ixrotro.url", "http://203.0.113.10/index.htm?uid=1");
}
