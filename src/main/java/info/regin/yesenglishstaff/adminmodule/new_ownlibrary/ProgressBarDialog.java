package info.regin.yesenglishstaff.adminmodule.new_ownlibrary;

/** The admin module's name for the staff module's progress dialog. */
public class ProgressBarDialog extends info.regin.yesenglishstaff.newdesign_staffmodule.new_ownlibrary.ProgressBarDialog {
}
