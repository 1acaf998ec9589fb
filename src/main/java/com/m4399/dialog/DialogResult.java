package com.m4399.dialog;

/**
 * The result returned by showDialog, which click listeners may override.
 */
public enum DialogResult {
    OK,
    Cancel
}
