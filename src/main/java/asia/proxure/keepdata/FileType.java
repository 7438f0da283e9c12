package asia.proxure.keepdata;

/**
 * ファイルタイプを表すEnum
 *
 */
public enum FileType {

    /** ファイル */
    FILE,

    /** フォルダ */
    FOLDER,

    /** アップロードフォルダ */
    UPLOAD_FOLDER,

    /** ローカルルートフォルダ */
    LOCAL_FOLDER,

    /** お気に入りルートフォルダ */
    FAV_FOLDER,

    /** マイスライドルートフォルダ */
    SLD_FOLDER,

    /** 親フォルダ */
    PARENT_FOLDER;
}
