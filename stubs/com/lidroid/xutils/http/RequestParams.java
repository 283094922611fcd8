/*
 * Replacement for xUtils 2 (not served by any registry): query and body parameters; a file makes the body multipart.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<NameValuePair> query = new ArrayList<NameValuePair>();
	/**
	 * A second body parameter of the same name replaces the first here; xUtils keeps both.
	 */
	private final Map<String, Object> body = new LinkedHashMap<String, Object>();

	public void addQueryStringParameter(String name, String value) {
		query.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, String value) {
		body.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		body.put(name, file);
	}

	public List<NameValuePair> getQueryStringParams() {
		return query;
	}

	public HttpEntity getEntity() {
		if (!hasFile()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, Object> e : body.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), (String) e.getValue()));
			}
			return new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(StandardCharsets.UTF_8);
		for (Map.Entry<String, Object> e : body.entrySet()) {
			if (e.getValue() instanceof File) {
				builder.addBinaryBody(e.getKey(), (File) e.getValue());
			} else {
				builder.addTextBody(e.getKey(), String.valueOf(e.getValue()), ContentType.create("text/plain", StandardCharsets.UTF_8));
			}
		}
		return builder.build();
	}

	private boolean hasFile() {
		for (Object value : body.values()) {
			if (value instanceof File) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "query=" + query + " body=" + body;
	}
}
