package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_ClassDivision;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_ClassDivision's list of the year's divisions, sending the SMS template in
 * Global.message_id to every student of the one tapped through BulkMessage/SendMessageClassWise.
 */
public class MessageSendTo_ClassDivision extends RegMessageSendTo_ClassDivision {

    public MessageSendTo_ClassDivision() {
        // Only the send address differs from the parent. It ends in "AccademicId=", so a value
        // goes straight after the "=".
        URL_SEND_BASE = Global.url + "BulkMessage/SendMessageClassWise?AccademicId=";
    }
}
