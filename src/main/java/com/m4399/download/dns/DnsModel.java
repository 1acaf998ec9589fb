/*
 * Holds a DNS server list and a client IP, both parsed from a JSON response object.
 */
package com.m4399.download.dns;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DnsModel extends ServerModel {

	private String dns;
	private String userIp;

	protected DnsModel(){
		dns = "";
		userIp = "";
	}

	public String getDNS(){
		return dns;
	}

	public String getUserIP(){
		return userIp;
	}

	@Override
	public void parse(JSONObject object) {
		JSONArray dnsArray = JSONUtils.getJSONArray("dns", object);
		if (dnsArray != null) {
			int size = dnsArray.length();
			for (int i = 0; i < size; i++) {
				// Entries are joined with commas; for example, ["a","b"] gives "a,b". parse
				// appends to the current value, so a second parse on the same instance extends the
				// list instead of replacing it.
				if (!TextUtils.isEmpty(dns)) {
					dns += ",";
				}
				dns += JSONUtils.getString(i, dnsArray);
			}
		}
		userIp = JSONUtils.getString("cli", object);
	}

	@Override
	public void clear() {

	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
