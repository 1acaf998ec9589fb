/*
 * Keeps a device's IMEI, MAC address and Android ID, plus a guid and fingerprint derived from
 * them, and restores them lazily from whichever store has them. Every public getter first runs
 * loadIdentity. That does nothing once any of the three hardware ids is non-empty. Otherwise it
 * tries SharedPreferences, then a ".disys" JSON file on external storage, then the live system
 * values, and copies what it found into the store that lacked it. File writes run as background
 * tasks, and preference writes use apply.
 */
package com.m4399.stat.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.m4399.stat.BackgroundTasks;
import com.m4399.stat.SafeTask;
import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.StatPreferences;
import com.m4399.stat.report.StorageUtils;
import com.m4399.stat.report.StringUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DeviceIdentity {
    /**
     * isEmpty looks only at these three ids, so a guid or fingerprint alone never counts as a
     * loaded identity.
     */
    private String imei = "";
    private String macAddress = "";
    private String androidId = "";

    private String guid = "";
    private String fingerprint = "";


    /**
     * getString throws JSONException when any of the four required keys is missing, and the catch
     * keeps whatever fields were already assigned, for example a new imei with the old macAddress.
     * A top-level value that is not an object raises ClassCastException, which the catch in
     * loadFromExternalFile absorbs.
     */
    private void parseJson(String json) {
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject object = (JSONObject) tokener.nextValue();
            imei = object.getString(DeviceInfoKeys.IMEI);
            macAddress = object.getString(DeviceInfoKeys.MAC_ADDRESS);
            androidId = object.getString(DeviceInfoKeys.ANDROID_ID);
            guid = object.getString(DeviceInfoKeys.GUID);
            fingerprint = object.optString(DeviceInfoKeys.FINGERPRINT);
            // These fallbacks run after all reads, so pickFirstId and generateFingerprint see the
            // values just parsed.
            if(TextUtils.isEmpty(guid)) {
                guid = pickFirstId();
            }
            if(TextUtils.isEmpty(fingerprint)) {
                fingerprint = generateFingerprint();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the current time with guid, so two calls give different results; the value stays
     * stable only because it is stored and read back.
     */
    private String generateFingerprint() {
        return StringUtils2.md5(System.currentTimeMillis()+guid);
    }

    /**
     * Priority is IMEI, then MAC, then Android ID; for example, with an empty imei and a set
     * macAddress it returns macAddress, and with all three empty it returns "".
     */
    private String pickFirstId() {
        if(!TextUtils.isEmpty(imei)) {
            return imei;
        }
        if(!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        if(!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return "";
    }

    /**
     * Returns null when all three hardware ids are empty; a JSONException is rethrown unchecked.
     */
    private String toJsonString() {
        String json = null;
        if (!isEmpty()) {
            try {
                final JSONObject object = new JSONObject();
                object.put(DeviceInfoKeys.IMEI, imei);
                object.put(DeviceInfoKeys.MAC_ADDRESS, macAddress);
                object.put(DeviceInfoKeys.ANDROID_ID, androidId);
                object.put(DeviceInfoKeys.GUID, guid);
                object.put(DeviceInfoKeys.FINGERPRINT, fingerprint);
                json = object.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return json;
    }

    private void loadFromSystem(Context context) {
        imei = DeviceInfo.getImei(context);
        macAddress = DeviceInfo.getMacAddressWithFallback(context);
        androidId = DeviceInfo.getAndroidId(context);
        // guid must be set before the fingerprint because the fingerprint hashes it.
        guid = pickFirstId();
        fingerprint = generateFingerprint();
        saveAll(context);
    }

    /**
     * If the system also returns no ids, the identity stays empty and the next getter call repeats
     * the whole chain, including another save.
     */
    private void loadIdentity(Context context) {
        if (isEmpty()) {
            loadFromPreferences(context);
            if (!isEmpty()) {
                saveToExternalFile(context);
            } else {
                loadFromExternalFile(context);
                if (!isEmpty()) {
                    saveToPreferences(context);
                } else {
                    loadFromSystem(context);
                }
            }
        }
    }

    private void saveAll(Context context) {
        saveToPreferences(context);
        saveToExternalFile(context);
    }

    private void saveToPreferences(Context context) {
        final SharedPreferences.Editor editor = StatPreferences.getDeviceIdPrefs(context).edit();
        editor.putString(DeviceInfoKeys.IMEI, imei);
        editor.putString(DeviceInfoKeys.MAC_ADDRESS, macAddress);
        editor.putString(DeviceInfoKeys.ANDROID_ID, androidId);
        editor.putString(DeviceInfoKeys.GUID, guid);
        editor.putString(DeviceInfoKeys.FINGERPRINT, fingerprint);
        editor.apply();

    }

    /**
     * The JSON is built on the calling thread, so the background task writes the state as it was
     * at submission. Any failure in the task is logged and not rethrown.
     */
    private void saveToExternalFile(final Context ctx) {
        final String json = toJsonString();
        BackgroundTasks.submit(new SafeTask() {

            @Override
            public void execute() {
                try {
                    final String state = Environment.getExternalStorageState();
                    String p;
                    // When external storage reports MEDIA_REMOVED, the target directory comes from
                    // StorageUtils' list of storages instead of the primary external directory.
                    if(TextUtils.equals(state, Environment.MEDIA_REMOVED)) {
                        p = StorageUtils.selectPath(StorageUtils.getStorages(ctx));
                    } else{
                        p = Environment.getExternalStorageDirectory().getPath();
                    }

                    File file = new File(p, ".disys");

                    StringUtils2.writeStringToFile(file, json);

                } catch (Exception e) {
                    Logger.log(e);
                }

            }
        });


    }

    /**
     * Absent keys read as "", so a fresh install leaves the identity empty and loadIdentity moves
     * on. A regenerated guid or fingerprint is not written back here.
     */
    private void loadFromPreferences(Context context) {
        final SharedPreferences prefs = StatPreferences.getDeviceIdPrefs(context);

        imei = prefs.getString(DeviceInfoKeys.IMEI, "");
        macAddress = prefs.getString(DeviceInfoKeys.MAC_ADDRESS, "");
        androidId = prefs.getString(DeviceInfoKeys.ANDROID_ID, "");
        guid = prefs.getString(DeviceInfoKeys.GUID, "");

        if(TextUtils.isEmpty(guid)) {
            guid = pickFirstId();
        }
        fingerprint = prefs.getString(DeviceInfoKeys.FINGERPRINT, "");
        if (TextUtils.isEmpty(fingerprint)) {
            fingerprint = generateFingerprint();
        }
    }

    /**
     * Checks the primary external directory first, then each listed storage, stopping at the first
     * existing file. If none exists, f points at the last candidate and nothing is read.
     */
    private void loadFromExternalFile(Context context) {
        File f = new File(Environment.getExternalStorageDirectory().getPath(), ".disys");

        if (!f.exists()) {
            List<StorageInfo> storages = StorageUtils.getStorages(context);
            for (StorageInfo storage : storages) {
                f = new File(storage.getPath(), ".disys");
                if (f.exists()) {
                    break;
                }
            }
        }

        if (f.exists()) {
            try {
                FileInputStream input = new FileInputStream(f);
                // Sizes the buffer from available() and reads once, then decodes the bytes as
                // UTF-8.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                String json = new String(buffer, "UTF-8");
                input.close();

                parseJson(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when imei, macAddress and androidId are all empty.
     */
    public Boolean isEmpty() {
        return TextUtils.isEmpty(imei) && TextUtils.isEmpty(macAddress) && TextUtils.isEmpty(androidId);
    }

    /**
     * Each getter may do disk reads and queue a background file write on the first call, or on
     * every call while no id can be found.
     */
    public String getGuid(Context context) {
        loadIdentity(context);
        return guid;
    }

    public String getFingerprint(Context context) {
        loadIdentity(context);
        return fingerprint;
    }

    public String getImei(Context context) {
        loadIdentity(context);
        return imei;
    }

    public String getMacAddress(Context context) {
        loadIdentity(context);
        return macAddress;
    }

    public String getAndroidId(Context context) {
        loadIdentity(context);
        return androidId;
    }
}
