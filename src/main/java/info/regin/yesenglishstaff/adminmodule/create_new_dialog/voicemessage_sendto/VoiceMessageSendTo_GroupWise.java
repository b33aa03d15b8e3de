package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_GroupWise;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_GroupWise's list of student groups (RegMessageSendTo_GroupWise's screen), sending
 * the voice message in Global.message_id to the parents of every member of the group tapped
 * through GroupWiseVoice/MessageToGroupWise.
 */
public class VoiceMessageSendTo_GroupWise extends MessageSendTo_GroupWise {

    public VoiceMessageSendTo_GroupWise() {
        URL_MESSAGE = Global.url + "GroupWiseVoice/MessageToGroupWise";
    }
}
