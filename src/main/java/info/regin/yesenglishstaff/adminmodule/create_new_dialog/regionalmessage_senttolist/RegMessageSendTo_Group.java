package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_Group;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_Group's picker of a group's students, sending the regional template in
 * Global.message_id to the parent of each one ticked through GroupUnicode/SendMessageToGroup.
 */
public class RegMessageSendTo_Group extends MessageSendTo_Group {

    public RegMessageSendTo_Group() {
        // Only the send address differs from MessageSendTo_Group; the students offered and how
        // they are ticked stay the parent's.
        URL_MESSAGE = Global.url + "GroupUnicode/SendMessageToGroup";
    }
}
