/*
 * Japanese message table that RS.set("ja") loads into RS's map, replacing whatever language was
 * loaded before.
 */
package com.zalrilio.AutoUpdate;

import java.util.ListResourceBundle;

public class ResMsgE_ja
    extends ListResourceBundle
{
    /**
     * Keys stay in English and must match those of the other tables; Update_Completed2 has no %1
     * here, so the parameter passed with it is not inserted.
     */
    public static final Object[][] MSGS = {
        { "Cancel", "取消" },
        { "Checking for update", "アップデート状況の確認" },
        { "Close", "閉じる" },
        { "Critical_Update", "新バージョン %1をダウンロードして下さい。"},
        { "Download", "ダウンロード" },
        { "Downloading...", "ダウンロード中・・・" },
        { "Err_Connet_Server", " %1サーバーに接続できません。"},
        { "Err_Downlaod_File", " %1ファイルをダウンロードできません。"},
        { "Error", "エラー" },
        { "Err_Remove_File", "%1ファイルを削除できません。"},
        { "Err_Rename_File", " %1ファイルの名前の変更ができません。"},
        { "Err_Server_File_Not_Find", "サーバーに %1ファイルがありません。"},
        { "Err_Writing_File", "%1ファイルを書き込めませんでした。"},
        { "OK", "はい" },
        { "Update", "更新" },
        { "Update_Completed", "完成を更新して、再開してください。"},
        { "Update_Completed2", "完成を更新して、再開してください。"},
        { "Verify_Fail", "%1ファイルが壊れている可能性があります。もう一度ソフトウェアシステムをダウンロードして下さい。"},
        { "Version", "バージョン" },
   };

    /**
     * Lets RS.set(ResourceBundle) and other bundle lookups read these same rows.
     */
    public Object[][] getContents() {
        return MSGS;
    }
}
