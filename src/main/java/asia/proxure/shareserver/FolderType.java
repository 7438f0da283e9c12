package asia.proxure.shareserver;

/**
 * フォルダのカテゴリを定義
 */
public enum FolderType {

    /** フォルダ */
    FOLDER,
    /** 共有フォルダ */
    SHAREFOLDER,
    /** ローカル機器内フォルダ */
    LOCALFOLDER;
}
