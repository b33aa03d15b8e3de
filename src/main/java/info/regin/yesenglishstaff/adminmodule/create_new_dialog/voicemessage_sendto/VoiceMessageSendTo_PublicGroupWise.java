package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_PublicGroupWise's list of public groups, sending the voice message in
 * Global.message_id to every member of the group tapped through
 * PublicGroupVoice/MessageToPublicGroupWise.
 */
public class VoiceMessageSendTo_PublicGroupWise extends RegMessageSendTo_PublicGroupWise {

    public VoiceMessageSendTo_PublicGroupWise() {
        // The constructor body runs after the parent's field initialisers, so this voice address
        // replaces the parent's.
        URL_SEND = Global.url + "PublicGroupVoice/MessageToPublicGroupWise";
    }
}
