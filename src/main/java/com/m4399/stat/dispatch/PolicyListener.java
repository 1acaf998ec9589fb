/*
 * Callback invoked with the policy after PolicyManager accepts a newer version.
 */
package com.m4399.stat.dispatch;

import com.m4399.stat.model.Policy;

public interface PolicyListener {
    void onPolicyUpdated(Policy policy);
}
