package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PublicGroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_PublicGroupWise's list of public groups (RegMessageSendTo_PublicGroupWise's
 * screen), sending the voice message in Global.message_id to every member of the group tapped
 * through PublicGroupVoice/MessageToPublicGroupWise.
 */
public class VoiceMessageSendTo_PublicGroupWise extends MessageSendTo_PublicGroupWise {

    public VoiceMessageSendTo_PublicGroupWise() {
        URL_MESSAGE = Global.url + "PublicGroupVoice/MessageToPublicGroupWise";
    }
}
