package info.regin.yesenglishstaff.adminmodule.create_new_dialog.voicemessage_sendto;

import info.regin.yesenglishstaff.adminmodule.create_new_dialog.message_senttolist.MessageSendTo_PublicGroup;
import info.regin.yesenglishstaff.login.Global;

/**
 * MessageSendTo_PublicGroup's picker of a public group's members, sending the voice message in
 * Global.message_id to each one ticked through PublicGroupVoice/SendMessageToPublicGroup.
 */
public class VoiceMessageSendTo_PublicGroup extends MessageSendTo_PublicGroup {

    public VoiceMessageSendTo_PublicGroup() {
        // Only the send address differs from MessageSendTo_PublicGroup; members offered and
        // ticking stay the parent's.
        URL_MESSAGE = Global.url + "PublicGroupVoice/SendMessageToPublicGroup";
    }
}
