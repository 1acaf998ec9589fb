/*
 * Show-queue priorities: High tasks jump the queue, and Normal ones are skipped.
 */
package com.m4399.dialog;

public enum Priority2 {
    Normal, Low, High
}
