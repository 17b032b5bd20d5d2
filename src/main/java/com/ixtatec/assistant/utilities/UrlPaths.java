/*
 * Holds relative API paths and type names, all assigned once when the class loads.
 */
package com.ixtatec.assistant.utilities;

import android.os.Environment;

import com.ixtatec.assistant.toolbox.terra.R;

import java.io.File;

public final class UrlPaths {
	public static String boxMaterialTabPath;
	public static String materialDetailPath;
	public static String pluginDownloadPath;
	public static String materialType;
	public static String archiveType;
	public static String raiderListPath; //玩家攻略
	public static String articleDetailPath; //获取文章内容

	static {
		// If the ggtest marker file exists, loading this class also shows a toast.
		boolean isTest = new File(Environment.getExternalStorageDirectory(), "ggtest").exists();
		if (isTest) {
      BottomToast.showToastById(R.string.d0);
		}
		boxMaterialTabPath = "/box/material_tab";
		materialDetailPath = "/terraria_box/material_detail";
		pluginDownloadPath = "/api/get/plugin_download_urls";
		archiveType = "archive";
		materialType = "material";
		raiderListPath = "/terraria_box/raider_list";
		articleDetailPath = "/terraria_box/article_detail";
	}
}
