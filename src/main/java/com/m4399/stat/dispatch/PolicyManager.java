/*
 * Holds one process-wide server policy. It loads the policy from the private ".policy" file when
 * the instance is created and updates config and version when a newer response arrives. It writes
 * the policy back only when save is called. ReportSender passes parsed responses to updatePolicy
 * and then calls save, and a registered listener hears of each accepted update.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.stat.model.Policy;
import com.m4399.stat.model.PolicyResponse;
import com.m4399.stat.report.StatPreferences;
import com.m4399.stat.report.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

public class PolicyManager {
    private static PolicyManager instance = null;
    private PolicyListener listener;
    private Context context;
    private Policy policy = new Policy();

    PolicyManager(Context context) {
        this.context = context;
    }

    /**
     * The first caller's context is kept for the life of the process, and load runs only when the
     * instance is created.
     */
    public synchronized static PolicyManager getInstance(Context context) {
        if (instance==null) {
            instance = new PolicyManager(context);
            instance.load();
        }
        return instance;
    }
    public Policy getPolicy() {
        return policy;
    }
    /**
     * Only a strictly higher version is accepted; null, equal or older responses are ignored.
     * Fields are copied into the existing Policy object, so references from getPolicy see the
     * change. The gzip flag goes to the send config prefs, but the file is not written here.
     */
    public void updatePolicy(PolicyResponse policyResponse) {
        // policy is changed
        if(policyResponse!=null && policyResponse.version>policy.version) {
            policy.config = policyResponse.config;
            policy.version = policyResponse.version;
            SharedPreferences prefs = StatPreferences.getSendConfigPrefs(context);
            prefs.edit().putInt("gzip", policyResponse.gzip).apply();
            if(listener!=null) {
                listener.onPolicyUpdated(policy);
            }
        }
    }

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    /**
     * A missing file keeps the default Policy; a read or parse failure is printed and leaves the
     * current policy in place.
     */
    public void load() {
        File policyFile = new File(context.getFilesDir() , ".policy");
        if(!policyFile.exists()) {return;}

        byte[] buffer = null;
        FileInputStream in = null;
        try {
            in = context.openFileInput(".policy");
            buffer = StringUtils2.readStream(in);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            StringUtils2.closeQuietly(in);
        }

        if(buffer != null) {
            try {
                policy = Policy.fromJson(new String(buffer, Charset.forName("UTF-8")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serialization or write failures are printed and otherwise ignored.
     */
    public void save() {
        if(policy==null) return;

        try {
            final byte[] data = policy.toJson().getBytes(Charset.forName("UTF-8"));

            final File policyFile = new File(context.getFilesDir() , ".policy");
            StringUtils2.writeBytesToFile(policyFile, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
