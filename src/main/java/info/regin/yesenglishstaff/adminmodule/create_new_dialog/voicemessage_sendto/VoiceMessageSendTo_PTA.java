package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PTA;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_PTA's picker of PTA members, sending the voice message in Global.message_id to
 * each one ticked through PtaVoice/SendMessageToPta.
 */
public class VoiceMessageSendTo_PTA extends RegMessageSendTo_PTA {

    public VoiceMessageSendTo_PTA() {
        // The constructor body runs after the parent's field initialisers, so this address
        // replaces the parent's.
        URL_MESSAGE = Global.url + "PtaVoice/SendMessageToPta";
    }
}
