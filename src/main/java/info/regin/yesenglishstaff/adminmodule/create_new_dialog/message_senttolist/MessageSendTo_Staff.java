package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_Staff;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_Staff's picker of staff, sending the SMS template in Global.message_id to each
 * one ticked through Staff/SendMessageToStaffs.
 */
public class MessageSendTo_Staff extends RegMessageSendTo_Staff {

    public MessageSendTo_Staff() {
        // Overrides just the parent's send address; the staff list and ticking behave exactly as
        // the parent defines them.
        URL_MESSAGE = Global.url + "Staff/SendMessageToStaffs";
    }
}
