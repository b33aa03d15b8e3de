package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import info.regin.yesenglishstaff.login.Global;
import info.regin.yesenglishstaff.newdesign_staffmodule.new_dialogfragment.Create_MessageDialog;

/** Create_MessageDialog's form for a new regional-language template, posting to MessageUnicode/MessageAdd. */
public class Create_RegionalMessageDialog extends Create_MessageDialog {

    public Create_RegionalMessageDialog() {
        // Only the add address differs; the form, its checks and the save handling all come from
        // Create_MessageDialog.
        URL_ADD = Global.url + "MessageUnicode/MessageAdd";
    }
}
