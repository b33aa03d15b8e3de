package info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PTA;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_PTA's picker of PTA members, sending the SMS template in Global.message_id to
 * each one ticked through Pta/SendMessageToPta.
 */
public class MessageSendTo_PTA extends RegMessageSendTo_PTA {

    public MessageSendTo_PTA() {
        // Replaces only the send address; the parent's member list and its ticking work unchanged
        // for this send.
        URL_MESSAGE = Global.url + "Pta/SendMessageToPta";
    }
}
