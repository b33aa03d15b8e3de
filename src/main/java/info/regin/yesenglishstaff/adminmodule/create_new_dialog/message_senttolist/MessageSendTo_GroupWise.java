package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_GroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_GroupWise's list of student groups, sending the SMS template in
 * Global.message_id to the parents of every member of the group tapped through
 * GroupWise/MessageToGroupWise.
 */
public class MessageSendTo_GroupWise extends RegMessageSendTo_GroupWise {

    public MessageSendTo_GroupWise() {
        // Only the send address differs from the parent; the groups listed and the tap that sends
        // stay the parent's.
        URL_SEND = Global.url + "GroupWise/MessageToGroupWise";
    }
}
