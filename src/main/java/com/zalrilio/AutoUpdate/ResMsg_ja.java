/*
 * Japanese text for the "ResMsg" bundle. ResourceBundle also reaches this class for country
 * variants such as ja_JP, since its candidate search drops the country and tries the language
 * alone.
 */
package com.zalrilio.AutoUpdate;

import java.util.ListResourceBundle;

public class ResMsg_ja extends ListResourceBundle {
	/**
	 * Each row is {key, text}. Keys must match the sibling locale classes exactly, because a key
	 * missing here falls back to a parent bundle or throws MissingResourceException.
	 */
	public static final Object[][] MSGS = new Object[][] {
			{ "Version", "バージョン" },
			{ "Error", "エラー" }, { "Err_Remove_File", "%1ファイルを削除できません。" },
			{ "Err_Server_File_Not_Find", "サーバーに %1ファイルがありません。" },
			{ "Err_Rename_File", " %1ファイルの名前の変更ができません。" },
			{ "Err_Connet_Server", " %1サーバーに接続できません。" },
			{ "Err_Downlaod_File", " %1ファイルをダウンロードできません。" },
			{ "Err_Writing_File", "%1ファイルを書き込めませんでした。" },
			{ "Verify_Fail", "%1ファイルが壊れている可能性があります。もう一度ソフトウェアシステムをダウンロードして下さい。" },
			{ "OK", "はい" },
			{ "Cancel", "取消" },
			{ "Update", "更新" },
			{ "Close", "閉じる" },
			{ "Update_Completed", "完成を更新して、再開してください。" },
			{ "Update_Completed2", "完成を更新して、再開してください。" },
			{ "Critical_Update", "新バージョン %1をダウンロードして下さい。" },
			{ "Checking for update", "アップデート状況の確認" },
			{ "Downloading...", "ダウンロード中・・・" },
			{ "Download", "ダウンロード" } };
	
	@Override
	public Object[][] getContents() {
		return MSGS;
	}
}
