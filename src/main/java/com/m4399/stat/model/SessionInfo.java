package com.m4399.stat.model;

/**
 * The session a package is sent for. ReportBuilder hands it to the package as a whole.
 */
public class SessionInfo {
}
