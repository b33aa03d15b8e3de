package info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PublicGroup;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_PublicGroup's picker of a public group's members, sending the regional template in
 * Global.message_id to each one ticked through PublicGroupUnicode/SendMessageToPublicGroup.
 */
public class RegMessageSendTo_PublicGroup extends MessageSendTo_PublicGroup {

    public RegMessageSendTo_PublicGroup() {
        // The constructor body runs after the parent's field initialisers, so this address
        // replaces the parent's for every send.
        URL_MESSAGE = Global.url + "PublicGroupUnicode/SendMessageToPublicGroup";
    }
}
