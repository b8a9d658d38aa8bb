/*
 * Simplified Chinese text for the "ResMsgE" bundle, which ResourceBundle picks for a zh_GB locale;
 * ListResourceBundle loads these pairs once and then looks them up by key.
 */
package com.zalrilio.AutoUpdate;

import java.util.ListResourceBundle;

public class ResMsgE_zh_GB extends ListResourceBundle {
	/**
	 * Each row is {key, text}. Keys must match the sibling locale classes exactly, because a key
	 * missing here falls back to a parent bundle or throws MissingResourceException.
	 */
	public static final Object[][] MSGS = new Object[][] { { "Version", "版本" },
			{ "Error", "错误" }, { "Err_Remove_File", "移除档案 %1 失败" },
			{ "Err_Server_File_Not_Find", "伺服器缺少了档案 %1" },
			{ "Err_Rename_File", "重新命名档案 %1 失败" },
			{ "Err_Connet_Server", "连接系统伺服器失败 %1" },
			{ "Err_Downlaod_File", "下载档案 %1 失败" },
			{ "Err_Writing_File", "写入档案 %1 失败" },
			{ "Verify_Fail", "档案 %1 验證失败，请重新启动程式再试一次" },
			{ "OK", "确定" },
			{ "Cancel", "取消" },
			{ "Update", "更新" },
			{ "Close", "关闭" },
			{ "Update_Completed", "更新完成，请重新启动交易平台。" },
			{ "Update_Completed2", "更新完成，请重新启动\"%1\"。" },
			{ "Critical_Update", "请下载最新版本 %1" },
			{ "Checking for update", "正在检查更新元件" },
			{ "Downloading...", "下载中..." },
			{ "Download", "下载" } };
	
	@Override
	public Object[][] getContents() {
		return MSGS;
	}
}
