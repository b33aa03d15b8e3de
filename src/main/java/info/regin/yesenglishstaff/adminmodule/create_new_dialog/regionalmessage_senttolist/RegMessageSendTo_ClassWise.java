package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_ClassWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_ClassWise's list of the year's classes, sending the regional template in
 * Global.message_id to every student of each division of the one tapped through
 * BulkMessageUnicode/SendClassSectionWise.
 */
public class RegMessageSendTo_ClassWise extends MessageSendTo_ClassWise {

    public RegMessageSendTo_ClassWise() {
        // Only the send address changes. It ends in "AccademicId=", so a value must follow the "="
        // directly.
        URL_SEND_BASE = Global.url + "BulkMessageUnicode/SendClassSectionWise?AccademicId=";
    }
}
