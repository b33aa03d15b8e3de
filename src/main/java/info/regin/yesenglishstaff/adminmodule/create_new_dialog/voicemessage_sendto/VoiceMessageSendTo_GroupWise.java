package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.regionalmessage_senttolist.RegMessageSendTo_GroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * RegMessageSendTo_GroupWise's list of student groups, sending the voice message in
 * Global.message_id to the parents of every member of the group tapped through
 * GroupWiseVoice/MessageToGroupWise.
 */
public class VoiceMessageSendTo_GroupWise extends RegMessageSendTo_GroupWise {

    public VoiceMessageSendTo_GroupWise() {
        // Only the send address differs from the parent; the group list and the tap that sends are
        // unchanged.
        URL_SEND = Global.url + "GroupWiseVoice/MessageToGroupWise";
    }
}
