/*
 * Getter-only record of version code, description and download URL. code is a string, so comparing
 * versions needs parsing by the caller.
 */
package com.dalvebex.didist.entity;

/**
 * 服务器上最新的版本：版本号、说明和安装包地址
 */
public class VersionUpload {
	private String code;
	private String descript;
	private String down_url;

	public String getCode() {
		return code;
	}

	public String getDescript() {
		return descript;
	}

	public String getDown_url() {
		return down_url;
	}
}
