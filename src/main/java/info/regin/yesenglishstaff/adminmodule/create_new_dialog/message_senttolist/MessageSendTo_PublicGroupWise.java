package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_PublicGroupWise's list of public groups, sending the SMS template in
 * Global.message_id to every member of the group tapped through
 * PublicGroupWise/MessageToPublicGroupWise.
 */
public class MessageSendTo_PublicGroupWise extends RegMessageSendTo_PublicGroupWise {

    public MessageSendTo_PublicGroupWise() {
        // The constructor body runs after the parent's field initialisers, so this address
        // replaces whatever the parent gave.
        URL_SEND = Global.url + "PublicGroupWise/MessageToPublicGroupWise";
    }
}
