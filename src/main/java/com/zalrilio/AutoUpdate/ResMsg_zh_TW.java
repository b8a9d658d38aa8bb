/*
 * Traditional Chinese text for the "ResMsg" bundle, which ResourceBundle picks for a zh_TW locale;
 * ListResourceBundle loads these pairs once and then looks them up by key.
 */
package com.zalrilio.AutoUpdate;

import java.util.ListResourceBundle;

public class ResMsg_zh_TW extends ListResourceBundle {
	/**
	 * Each row is {key, text}. Keys must match the sibling locale classes exactly, because a key
	 * missing here falls back to a parent bundle or throws MissingResourceException.
	 */
	public static final Object[][] MSGS = new Object[][] { { "Version", "版本" },
			{ "Error", "錯誤" }, { "Err_Remove_File", "移除檔案 %1 失敗" },
			{ "Err_Server_File_Not_Find", "伺服器缺少了檔案 %1" },
			{ "Err_Rename_File", "重新命名檔案 %1 失敗" },
			{ "Err_Connet_Server", "連接系統伺服器失敗 %1" },
			{ "Err_Downlaod_File", "下載檔案 %1 失敗" },
			{ "Err_Writing_File", "寫入檔案 %1 失敗" },
			{ "Verify_Fail", "檔案 %1 驗證失敗，請重新啟動程式再試一次" },
			{ "OK", "確定" },
			{ "Cancel", "取消" },
			{ "Update", "更新" },
			{ "Close", "關閉" },
			{ "Update_Completed", "更新完成，請重新啟動交易平台。" },
			{ "Update_Completed2", "更新完成，請重新啟動\"%1\"。" },
			{ "Critical_Update", "請下載最新版本 %1" },
			{ "Checking for update", "正在檢查更新元件" },
			{ "Downloading...", "下載中..." },
			{ "Download", "下載" } };
	
	@Override
	public Object[][] getContents() {
		return MSGS;
	}
}
