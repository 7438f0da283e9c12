/*
 * Edit kinds passed to AppEnvironment.validateName; FILE_RENAME also adds recording-name checks in
 * SaveNameClickListener.
 */
package asia.proxure.keepdata;

public enum EditAction {
    NEW_MEMO,
    NEW_FOLDER,
    NEW_BINDER,
    FILE_RENAME,
    FOLDER_RENAME,
    BINDER_RENAME,
    NEW_SLIDE,
    SAVE_AS_SLIDE,
    SAVE_EXSIT_SLIDE
}
